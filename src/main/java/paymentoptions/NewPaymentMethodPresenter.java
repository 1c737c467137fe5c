/*
 * Stores the two enable flags given to initOptions, passes them on to the view, and checks them
 * again on each tap. initOptions must run after attachView; until it runs, both flags are false
 * and every tap is ignored.
 */
package paymentoptions;

import javax.inject.Inject;

/**
 * An option whose wallet limit is reached stays shown but does nothing when tapped.
 */
public class NewPaymentMethodPresenter {
    private NewPaymentMethodView view;
    private boolean addSvcEnabled;
    private boolean addCardEnabled;

    @Inject
    public NewPaymentMethodPresenter() {
    }

    public void attachView(NewPaymentMethodView view) {
        this.view = view;
    }

    public void initOptions(boolean addSvcEnabled, boolean addCardEnabled) {
        this.addSvcEnabled = addSvcEnabled;
        this.addCardEnabled = addCardEnabled;
        view.updateOptions(addSvcEnabled, addCardEnabled);
    }

    public void onAddCardClicked() {
        if (addCardEnabled) {
            view.openAddPaymentCard();
        }
    }

    public void onAddSvcClicked() {
        if (addSvcEnabled) {
            view.openAddGiftCard();
        }
    }

    /**
     * Guarded by the same gift card flag as onAddSvcClicked.
     */
    public void onAddPhysicalSvcClicked() {
        if (addSvcEnabled) {
            view.openAddExistingGiftCard();
        }
    }
}
