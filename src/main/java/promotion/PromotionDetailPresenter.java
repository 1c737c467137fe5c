/*
 * Drives the promotion detail screen from a PromotionItem. setPromotionItem renders the terms and
 * the close button and gives the terms toggle its collapsed look, and sheet state changes keep the
 * toggle's text, icon and colours in step. redeem checks a menu link against the menu held by
 * OrderSelections and opens the matching food item; any other link is handed back through
 * finishWithDeeplink. Each callback does nothing while no view is attached.
 */
package promotion;

import android.net.Uri;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.syrafen.privaria.R;
import com.syrafen.privaria.promotions.PromotionItem;

import javax.inject.Inject;

import session.OrderSelections;

/**
 * A promotion's details: the image once laid out, the terms sheet opened and closed by its toggle,
 * and the redeem link. A link to a menu item ("sonic://menu/item/{id}?deal={id}&selections=a,b")
 * opens that item when the loaded menu has it; any other link goes back to the caller.
 */
public class PromotionDetailPresenter {
    private final OrderSelections orderSelections;
    private PromotionDetailView view;
    private PromotionItem promotionItem;

    @Inject
    public PromotionDetailPresenter(OrderSelections orderSelections) {
        this.orderSelections = orderSelections;
    }

    public void attachView(PromotionDetailView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void setPromotionItem(PromotionItem promotionItem) {
        // The item is kept even when no view is attached, but it is only rendered when one is.
        this.promotionItem = promotionItem;
        if (view == null || promotionItem == null) {
            return;
        }
        view.setLegalText(promotionItem.getTermsAndConditions());
        // A light interface gets the dark close icon, and any other interface gets the light one.
        view.setNavigationButton(promotionItem.isUseLightUserInterface()
                ? R.drawable.ic_close_dark : R.drawable.ic_close_light);
        // Gives the toggle its collapsed look; the sheet itself is not moved.
        onSheetStateChanged(BottomSheetBehavior.STATE_COLLAPSED);
    }

    public void onImageLayout() {
        if (view != null && promotionItem != null) {
            view.showFullscreenImage(promotionItem);
        }
    }

    public void onLegalToggleClicked(int sheetState) {
        if (view == null) {
            return;
        }
        // Any state other than expanded, such as collapsed or dragging, makes the toggle expand
        // the sheet.
        if (sheetState == BottomSheetBehavior.STATE_EXPANDED) {
            view.collapseLegal();
        } else {
            view.expandLegal();
        }
    }

    public void onSheetStateChanged(int newState) {
        if (view == null) {
            return;
        }
        // Only STATE_EXPANDED counts, so dragging or settling states show the collapsed look.
        boolean expanded = newState == BottomSheetBehavior.STATE_EXPANDED;
        view.setToggleText(expanded ? R.string.promotion_detail_hide_legal : R.string.promotion_detail_show_legal);
        view.setToggleIcon(expanded ? R.drawable.ic_collapse_legal : R.drawable.ic_expand_legal);
        view.setToggleTextColor(expanded ? R.color.dark_navy : R.color.blue_shade);
        view.setToggleTint(expanded ? R.color.dark_navy : R.color.blue_shade);
    }

    public void redeem(Uri uri) {
        if (view == null) {
            return;
        }
        FoodMenu menu = orderSelections.getMenu();
        if ("menu".equals(uri.getHost()) && uri.getPathSegments().size() == 2
                && "item".equals(uri.getPathSegments().get(0)) && menu != null) {
            FoodItem item = menu.getFoodItem(uri.getPathSegments().get(1));
            if (item != null) {
                String deal = uri.getQueryParameter("deal");
                String selections = uri.getQueryParameter("selections");
                // A missing selections parameter gives an empty array, and the deal flag is false
                // when deal is absent.
                view.openFoodDetail(item, deal, deal != null,
                        selections == null ? new String[0] : selections.split(","));
                return;
            }
        }
        // Reached by links that are not menu item links, when no menu is loaded, or when the menu
        // lacks the item id.
        view.finishWithDeeplink(uri);
    }
}
