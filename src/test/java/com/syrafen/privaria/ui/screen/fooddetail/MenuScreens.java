package com.syrafen.privaria.ui.screen.fooddetail;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privaria.bff.mobile.client.model.FoodMenu;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** For the menu screens' tests: the app's menu, the food detail opened from home, the screens after. */
final class MenuScreens {
    private MenuScreens() {
    }

    /** The menu as the app fetches it for the order (no store chosen: the national menu). */
    static FoodMenu menu() {
        AtomicReference<FoodMenu> menu = new AtomicReference<>();
        ((App) RuntimeEnvironment.getApplication()).getAppComponent().getActivityComponent().getOrderSelections()
                .loadMenu(menu::set);
        await(() -> menu.get() != null);
        return menu.get();
    }

    /** What the home screen's menu does on a tap of an item that can be ordered. */
    static OrderAheadFoodDetailActivity openFromHome(String productId, String categoryId) {
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).get();
        home.openFoodDetailItem(menu().getFoodItem(productId), categoryId, true, null, null, false);
        return next(home, OrderAheadFoodDetailActivity.class);
    }

    static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    /** The first modifier card of the first modifier section in the container. */
    static View firstCard(ViewGroup sections) {
        return ((ViewGroup) ((ViewGroup) sections.getChildAt(0)).getChildAt(0)).getChildAt(0);
    }
}
