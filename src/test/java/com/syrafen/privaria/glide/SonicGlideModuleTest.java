/*
 * Checks that the Glide instance built for the test application lists the OkHttp integration's
 * loader first for a GlideUrl, so network image loads go through OkHttp.
 */
package com.syrafen.privaria.glide;

import static org.junit.Assert.assertTrue;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SonicGlideModuleTest {
    @Test
    public void glideLoadsUrlsThroughOkHttpOnceTheModuleIsRegistered() {
        // Glide.get builds the singleton on first use; the URL is never fetched here, only used as
        // a model to look up the registered loaders.
        List<ModelLoader<GlideUrl, ?>> loaders = Glide.get(RuntimeEnvironment.getApplication())
                .getRegistry().getModelLoaders(new GlideUrl("http://127.0.0.1/image.png"));
        // Index 0 is the loader Glide tries first for this model.
        assertTrue(loaders.get(0) instanceof OkHttpUrlLoader);
    }
}
