package com.syrafen.privaria.ui.screen.foodnutrition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.service.RetrofitBffService;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.testing.RecordingView;
import com.syrafen.privaria.testing.StubMenu;

import java.util.List;

import nutrition.FoodNutritionView;
import nutrition.NutritionItem;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Nutrition by size, fetched through the app's backend client from a MockWebServer.
 */
@RunWith(RobolectricTestRunner.class)
public class FoodNutritionPresenterTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void answer(MockWebServer server, String plu, String calories) {
        server.enqueue(new MockResponse().setBody("{\"standardPLU\":\"" + plu + "\",\"nutrients\":["
                + "{\"name\":\"Calories\",\"value\":\"" + calories + "\",\"units\":\"kcal\"},"
                + "{\"name\":\"Sugars\",\"value\":\"30\",\"units\":\"g\",\"percentDV\":\"12\"}]}"));
    }

    @SuppressWarnings("unchecked")
    private static List<NutritionItem> rowsShown(RecordingView<FoodNutritionView> screen) throws InterruptedException {
        for (int i = 0; i < 100 && !screen.called("showNutritionItems"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (List<NutritionItem>) screen.last("showNutritionItems")[0];
    }

    @Test
    public void eachSizeShowsItsOwnNutrition() throws Exception {
        FoodMenu menu = StubMenu.load();
        FoodItem limeade = menu.getFoodItem("3001");
        App app = (App) RuntimeEnvironment.getApplication();
        FoodNutritionPresenter presenter = new FoodNutritionPresenter(app,
                new RetrofitBffService(null, null, null, server.url("/").toString(), false, false, null));
        RecordingView<FoodNutritionView> screen = new RecordingView<>(FoodNutritionView.class);
        presenter.attachView(screen.view);
        answer(server, "2101", "130");

        presenter.loadNutrition(limeade, limeade.getSizes()[0]);

        List<FoodVariant> variants = (List<FoodVariant>) screen.last("showVariants")[0];
        assertEquals(2, variants.size());
        assertTrue(variants.get(0).isSelected());
        List<NutritionItem> rows = rowsShown(screen);
        assertEquals("130 kcal", rows.get(0).getAmount());
        assertEquals("12", rows.get(1).getPercentDailyValue());
        assertEquals("/nutrition/2101", server.takeRequest().getPath());

        screen = new RecordingView<>(FoodNutritionView.class);
        presenter.attachView(screen.view);
        answer(server, "2102", "250");
        presenter.onVariantClicked(1);
        assertEquals("250 kcal", rowsShown(screen).get(0).getAmount());
        assertEquals("/nutrition/2102", server.takeRequest().getPath());
    }
}
