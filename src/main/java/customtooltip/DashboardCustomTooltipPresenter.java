package customtooltip;

import android.content.Intent;

import javax.inject.Inject;

/**
 * Shows the text of the launching intent over the button its "side" names ("button_order" is the
 * order button, any other side the profile button); a tap closes it.
 */
public class DashboardCustomTooltipPresenter {
    static final String SIDE_ORDER = "button_order";

    private DashboardCustomTooltipView view;

    @Inject
    public DashboardCustomTooltipPresenter() {
    }

    public void attachView(DashboardCustomTooltipView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void onLayoutReady(Intent intent) {
        if (view == null) {
            return;
        }
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        String button = intent.getStringExtra("button");
        if (SIDE_ORDER.equals(intent.getStringExtra("side"))) {
            view.showOrderTooltip(title, message, button);
        } else {
            view.showProfileTooltip(title, message, button);
        }
    }

    public void onBackgroundClicked() {
        if (view != null) {
            view.closeScreen();
        }
    }
}
