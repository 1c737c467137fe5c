package fa;

import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.app.AppPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

import com.syrafen.privaria.ui.mvp.MainThreadCallback;
import settings.DebugPreferences;

/**
 * The menu the home screen shows: the pickup store's menu, or the national one while no store is
 * chosen (a custom menu set in the debug screen over both), with combos unless they are switched
 * off. The last one loaded is kept for the screens that look items up in it.
 */
@Singleton
public class MenuRepository {
    private final BffService service;
    private final AppPreferences appPreferences;
    private final DebugPreferences debugPreferences;
    private FoodMenu menu;

    @Inject
    public MenuRepository(BffService service, AppPreferences appPreferences, DebugPreferences debugPreferences) {
        this.service = service;
        this.appPreferences = appPreferences;
        this.debugPreferences = debugPreferences;
    }

    /** Null until a menu has loaded. */
    public FoodMenu getMenu() {
        return menu;
    }

    public void load(String storeId, MainThreadCallback<FoodMenu> callback) {
        String menuId = debugPreferences.hasCustomMenu() ? debugPreferences.getCustomMenu() : storeId;
        service.getMenu2(menuId, appPreferences.isCombosEnabled(), new MainThreadCallback<FoodMenu>() {
            @Override
            protected void onAnswer(FoodMenu data) {
                menu = data;
                callback.onResult(data);
            }

            @Override
            protected void onFailure(Throwable error) {
                callback.onError(error);
            }
        });
    }
}
