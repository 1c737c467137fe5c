package tooltip;

/**
 * The dashboard's first-run tooltips: first the profile button's, then the order button's.
 */
public interface DashboardTooltipView {
    void showProfileTooltip();

    void showOrderTooltip();

    /** The profile tooltip's button was used and its fade-out is over. */
    void onProfileTooltipDelayDone();

    /** The order tooltip was dismissed and its fade-out is over. */
    void onOrderTooltipDelayDone();

    void closeScreen();
}
