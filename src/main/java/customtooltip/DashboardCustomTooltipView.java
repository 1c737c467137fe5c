package customtooltip;

/**
 * A tooltip over one of the dashboard's buttons with a text the caller gives.
 */
public interface DashboardCustomTooltipView {
    void showOrderTooltip(String title, String message, String buttonText);

    void showProfileTooltip(String title, String message, String buttonText);

    void closeScreen();
}
