package com.syrafen.privaria.ui.screen.mobilepay;

import static com.syrafen.privaria.ui.screen.mobilepay.StallBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.privaria.bff.mobile.client.model.AuthToken;
import com.privaria.bff.mobile.client.model.LoginCredentials;
import com.privaria.bff.mobile.client.model.Visit;
import com.privaria.stub.BackendStub;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.app.di.AppComponent;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;
import com.syrafen.privaria.ui.screen.mobilepayentercode.MobilePayEnterCodeActivity;
import com.syrafen.privaria.ui.screen.mobilepayorder.MobilePayOrderActivity;
import com.syrafen.privaria.testing.StandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.concurrent.atomic.AtomicReference;

import xe.StoreSession;

/** Mobile pay against the backend stand-in: a Wednesday noon, Pat at store 4127, opened from the order drawer's stall row. */
@RunWith(RobolectricTestRunner.class)
public class MobilePayFlowTest {
    private static BackendStub stub;

    @BeforeClass
    public static void startBackend() throws Exception {
        stub = new BackendStub(0, Paths.get("stubs/data"), Clock.fixed(Instant.parse("2026-12-16T18:00:00Z"), ZoneOffset.UTC));
        stub.start();
        System.setProperty("privaria.bffUrl", stub.getBaseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        stub.stop();
        System.clearProperty("privaria.bffUrl");
    }

    /** The answer of a backend call ("none" for an empty one). */
    private static <T> Object await(java.util.function.Consumer<MainThreadCallback<T>> call) {
        AtomicReference<Object> answer = new AtomicReference<>();
        call.accept(new MainThreadCallback<T>() {
            @Override
            protected void onAnswer(T result) {
                answer.set(result != null ? result : "none");
            }

            @Override
            protected void onFailure(Throwable error) {
                answer.set(error);
            }
        });
        waitFor(() -> answer.get() != null);
        if (answer.get() instanceof Throwable) {
            throw new AssertionError((Throwable) answer.get());
        }
        return answer.get();
    }

    @Test
    public void stallCodeBeginsVisitTheStallRingsUpTheOrderItIsPaidWithTheSavedCardAndTheVisitEnds() {
        AppComponent app = ((App) RuntimeEnvironment.getApplication()).getAppComponent();
        AuthToken token = (AuthToken) MobilePayFlowTest.<AuthToken>await(cb -> app.getBffService().login2(new LoginCredentials("pat@example.com", "Sunshine-2026"), cb));
        app.getSessionManager().signIn(token);
        new StoreSession(RuntimeEnvironment.getApplication()).setCurrentStoreId("4127");

        // As the order drawer's stall row opens it (DashboardActivity.openMobilePay).
        MobilePayEnterCodeActivity enterCode = Robolectric.buildActivity(MobilePayEnterCodeActivity.class,
                StandIn.startedBy(home -> MobilePayEnterCodeActivity.start(home, "stall"))).setup().get();
        assertEquals(enterCode.getString(R.string.mobile_pay_enter_code_title_stall),
                ((TextView) enterCode.findViewById(R.id.mobile_pay_enter_code_text_title)).getText().toString());
        enterCode.findViewById(R.id.mobile_pay_enter_code_button_1).performClick();
        enterCode.findViewById(R.id.mobile_pay_enter_code_button_2).performClick();
        enterCode.findViewById(R.id.mobile_pay_enter_code_button_next).performClick();
        waitFor(enterCode::isFinishing);
        Intent next = shadowOf(enterCode).getNextStartedActivity();
        assertEquals(MobilePayOrderActivity.class.getName(), next.getComponent().getClassName());

        MobilePayOrderActivity order = Robolectric.buildActivity(MobilePayOrderActivity.class, next).setup().get();
        waitFor(() -> order.findViewById(R.id.mobile_pay_visit_placeholder_text_title) != null);
        Visit visit = (Visit) MobilePayFlowTest.<Visit>await(cb -> app.getBffService().getCurrentVisit2(cb));
        assertEquals(12, visit.getLocator());

        stub.ringUp(visit.getVisitId(), "1201");
        waitFor(() -> order.findViewById(R.id.mobile_pay_order_entry_text_description) != null);
        View pay = order.findViewById(R.id.mobile_pay_order_widget_button_pay);
        waitFor(pay::isEnabled);
        String method = ((TextView) order.findViewById(R.id.mobile_pay_order_widget_text_payment_method)).getText().toString();
        assertTrue(method, method.contains("visa ending 1111"));

        pay.performClick();
        View done = order.findViewById(R.id.mobile_pay_order_widget_button_done);
        waitFor(() -> done.getVisibility() == View.VISIBLE);

        done.performClick();
        waitFor(order::isFinishing);
        Object current = MobilePayFlowTest.<Visit>await(cb -> app.getBffService().getCurrentVisit2(cb));
        assertEquals("none", current);
    }
}
