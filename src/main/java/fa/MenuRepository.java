package fa;

import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.service.BffService;

import javax.inject.Inject;
import javax.inject.Singleton;

import da.UiCallback;

/**
 * The menu the home screen shows: the pickup store's menu, or the national one while no store is
 * chosen. The last one loaded is kept for the screens that look items up in it.
 */
@Singleton
public class MenuRepository {
    private final BffService service;
    private FoodMenu menu;

    @Inject
    public MenuRepository(BffService service) {
        this.service = service;
    }

    /** Null until a menu has loaded. */
    public FoodMenu getMenu() {
        return menu;
    }

    public void load(String storeId, UiCallback<FoodMenu> callback) {
        service.getMenu2(storeId, true, new UiCallback<FoodMenu>() {
            @Override
            public void onData(FoodMenu data) {
                menu = data;
                callback.onData(data);
            }

            @Override
            public void onFailure(boolean signedOut) {
                callback.onFailure(signedOut);
            }
        });
    }
}
