/*
 * Starts the web view screen with a URL in extraUrl and a title in extraTitle. It checks that the
 * toolbar shows the title in upper case and that the WebView was asked to load exactly that URL.
 */
package com.syrafen.privaria.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.screen.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Test
    public void loadsThePageUnderTheUpperCasedTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("extraUrl", "http://127.0.0.1:8085/legal/terms")
                .putExtra("extraTitle", "Terms");

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        assertEquals("TERMS", ((TextView) activity.findViewById(R.id.toolbar_text_title)).getText().toString());
        WebView web = activity.findViewById(R.id.web);
        // Robolectric's WebView shadow records the last URL passed to it for loading, so the
        // request can be checked without any page being fetched.
        assertEquals("http://127.0.0.1:8085/legal/terms", shadowOf(web).getLastLoadedUrl());
    }
}
