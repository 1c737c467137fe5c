package shared.mobile.app.images;

import android.content.Context;

import javax.inject.Inject;

/**
 * The name some screens give images.ImageUrlBuilder, whose URLs it builds.
 */
public class ImageUrlBuilder extends images.ImageUrlBuilder {
    @Inject
    public ImageUrlBuilder(Context context) {
        super(context);
    }
}
