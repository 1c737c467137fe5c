package session;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodOffers;
import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.app.AppPreferences;
import com.syrafen.privaria.util.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import settings.DebugPreferences;

/**
 * What the current order is made against: the chosen store, its menu and the offers that apply.
 * The menu is fetched from the backend (the store's menu, or the national one without a store; a
 * custom menu set in the debug screen over both) the first time a screen asks for it; answers
 * reach the callers on the main thread.
 */
@Singleton
public class OrderSelections {
    private static final String TAG = "OrderSelections";

    /** Receives the menu, or null when it could not be had. */
    public interface MenuCallback {
        void onMenu(@Nullable FoodMenu menu);
    }

    private final BffService bffService;
    private final AppPreferences appPreferences;
    private final DebugPreferences debugPreferences;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final List<MenuCallback> waiting = new ArrayList<>();
    @Nullable
    private Store store;
    @Nullable
    private FoodMenu menu;
    @Nullable
    private FoodOffers offers;

    @Inject
    public OrderSelections(BffService bffService, AppPreferences appPreferences, DebugPreferences debugPreferences) {
        this.bffService = bffService;
        this.appPreferences = appPreferences;
        this.debugPreferences = debugPreferences;
    }

    @Nullable
    public Store getStore() {
        return store;
    }

    /** A new store drops the menu of the old one. */
    public void setStore(@Nullable Store store) {
        this.store = store;
        this.menu = null;
    }

    @Nullable
    public FoodMenu getMenu() {
        return menu;
    }

    public void setMenu(@Nullable FoodMenu menu) {
        this.menu = menu;
    }

    @Nullable
    public FoodOffers getOffers() {
        return offers;
    }

    public void setOffers(@Nullable FoodOffers offers) {
        this.offers = offers;
    }

    /** Call on the main thread. The menu held, or the one fetched for the store. */
    public void loadMenu(MenuCallback callback) {
        if (menu != null) {
            callback.onMenu(menu);
            return;
        }
        waiting.add(callback);
        if (waiting.size() > 1) {
            return;
        }
        String menuId = debugPreferences.hasCustomMenu() ? debugPreferences.getCustomMenu()
                : store != null ? store.getNumber() : null;
        bffService.getMenu2(menuId, appPreferences.isCombosEnabled(), new BffService.ResultCallback<FoodMenu>() {
            @Override
            public void onResult(FoodMenu result) {
                mainThread.post(() -> deliver(result));
            }

            @Override
            public void onContractError(BffService.Contract.ContractException error) {
                fail("menu refused: " + error.getMessage());
            }

            @Override
            public void onNetworkError() {
                fail("no network for the menu");
            }

            @Override
            public void onError(Throwable error) {
                fail("menu failed: " + error);
            }
        });
    }

    private void fail(String why) {
        Logger.warn(TAG, why);
        mainThread.post(() -> deliver(null));
    }

    private void deliver(@Nullable FoodMenu result) {
        if (result != null) {
            menu = result;
        }
        List<MenuCallback> callbacks = new ArrayList<>(waiting);
        waiting.clear();
        for (MenuCallback callback : callbacks) {
            callback.onMenu(result);
        }
    }
}
