/*
 * Checks that the discount information modal, started against the StandIn backend, shows the
 * title, text and button label the backend sends, asks for its detail image, and closes when its
 * button is tapped. One StandIn is created before the class's tests and stopped after them. Before
 * the activity is built, Glide's network loader is replaced by an OkHttp client whose interceptor
 * records each image URL and answers it with an empty 404. The image host is therefore never
 * reached, yet the test can still see which image was asked for.
 */
package com.syrafen.privaria.ui.screen.discount;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.syrafen.privaria.testing.StandIn;
import com.syrafen.privaria.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The home screen's discount banner opens this one (DashboardActivity.openDiscountInformation), with no food category. */
@RunWith(RobolectricTestRunner.class)
public class DiscountInformationModalActivityTest {
    /**
     * Shared by every test in the class: startBackend creates it and stopBackend stops it.
     */
    private static StandIn standIn;

    @BeforeClass
    public static void startBackend() throws Exception {
        standIn = new StandIn();
    }

    @AfterClass
    public static void stopBackend() {
        standIn.stop();
    }

    @Test
    public void theDiscountsDetailsFromTheBackendShowAndTheirButtonClosesTheModal() {
        // Images are asked for here and answered with nothing: their host is the image service's.
        List<String> images = new CopyOnWriteArrayList<>();
        // The replacement goes into the application's Glide registry before the activity is built,
        // so the modal's image request already goes through the recording client below.
        Glide.get(RuntimeEnvironment.getApplication()).getRegistry().replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(new OkHttpClient.Builder().addInterceptor(chain -> {
                    images.add(chain.request().url().toString());
                    // Answered without any network call: an empty 404 ends the load once the URL
                    // has been recorded.
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(404).message("none")
                            .body(ResponseBody.create("", null)).build();
                }).build()));
        DiscountInformationModalActivity modal = Robolectric.buildActivity(DiscountInformationModalActivity.class,
                StandIn.startedBy(DiscountInformationModalActivity::start)).setup().get();

        TextView cta = modal.findViewById(R.id.information_bottom_cta);
        // The backend content is bound asynchronously. Waiting for the button label lets the title
        // and text checks below read values set from the response.
        await(() -> "Got it".equals(cta.getText().toString()));
        assertEquals("Ring in the Savings", ((TextView) modal.findViewById(R.id.toolbar_text_title)).getText().toString());
        assertEquals("Order ahead or at the stall and save $1 on Onion Rings.",
                ((TextView) modal.findViewById(R.id.information_text)).getText().toString());
        // Image loading is asynchronous as well, so the list is polled until the interceptor has
        // seen a request. Only the first recorded URL is checked.
        await(() -> !images.isEmpty());
        assertTrue(images.get(0), images.get(0).endsWith("/offers/rings-detail.png"));

        // performClick runs the listener synchronously, so isFinishing can be asserted right after
        // it.
        cta.performClick();
        assertTrue(modal.isFinishing());
    }
}
