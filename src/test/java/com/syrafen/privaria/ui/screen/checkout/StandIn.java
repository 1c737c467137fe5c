package com.syrafen.privaria.ui.screen.checkout;

import static com.syrafen.privaria.ui.screen.mobilepay.StallBackend.waitFor;

import com.privaria.bff.mobile.client.model.AuthToken;
import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.LoginCredentials;
import com.privaria.stub.BackendStub;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.app.bag.BagItem;
import com.syrafen.privaria.app.bag.OrderAheadBag;
import com.syrafen.privaria.app.di.AppComponent;
import com.syrafen.privaria.testing.StubMenu;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;

import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.concurrent.atomic.AtomicReference;

import xe.StoreSession;

/** The backend stand-in on a Wednesday noon (stores open), the app pointed at it, and Pat signed in. */
public final class StandIn {
    private static FoodMenu menu;

    private StandIn() {
    }

    public static BackendStub start() throws Exception {
        BackendStub stub = new BackendStub(0, Paths.get("stubs/data"), Clock.fixed(Instant.parse("2026-12-16T18:00:00Z"), ZoneOffset.UTC));
        stub.start();
        System.setProperty("privaria.bffUrl", stub.getBaseUrl());
        return stub;
    }

    public static void stop(BackendStub stub) {
        stub.stop();
        System.clearProperty("privaria.bffUrl");
    }

    /** The app's answer to a backend call. */
    public static <T> T answer(java.util.function.Consumer<MainThreadCallback<T>> call) {
        AtomicReference<Object> answer = new AtomicReference<>();
        call.accept(new MainThreadCallback<T>() {
            @Override
            protected void onAnswer(T result) {
                answer.set(result);
            }

            @Override
            protected void onFailure(Throwable error) {
                answer.set(new AssertionError(error));
            }
        });
        waitFor(() -> answer.get() != null);
        if (answer.get() instanceof AssertionError) {
            throw (AssertionError) answer.get();
        }
        @SuppressWarnings("unchecked") T result = (T) answer.get();
        return result;
    }

    /** Pat signed in, at the store (as picked in the app). */
    public static AppComponent signIn(String storeId) {
        AppComponent app = ((App) RuntimeEnvironment.getApplication()).getAppComponent();
        AuthToken token = answer(cb -> app.getBffService().login2(new LoginCredentials("pat@example.com", "Sunshine-2026"), cb));
        app.getSessionManager().signIn(token);
        new StoreSession(RuntimeEnvironment.getApplication()).setCurrentStoreId(storeId);
        return app;
    }

    public static OrderAheadBag bag() {
        return ((App) RuntimeEnvironment.getApplication()).getAppComponent().getActivityComponent().getOrderAheadBag();
    }

    /** The app's bag with a line of the stand-in's menu item added. */
    public static OrderAheadBag bagWith(String productId, int count, double price) throws Exception {
        if (menu == null) {
            menu = StubMenu.load();
        }
        FoodItem item = menu.getFoodItem(productId);
        OrderAheadBag bag = bag();
        bag.addItem(new BagItem.Builder().setId(item.getId()).setParentId(item.getId()).setPlu(item.getPlu())
                .setName(item.getName()).setCount2(count).setAveragePrice(price).build(), menu);
        return bag;
    }
}
