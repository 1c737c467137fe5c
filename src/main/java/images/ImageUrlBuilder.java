package images;

import android.content.Context;

import com.syrafen.privaria.R;

import javax.inject.Inject;

/**
 * Image URLs on the image service (the cloudinary_base_url setting) at a width the service keeps
 * cached: widths go up in steps of 100 pixels.
 */
public class ImageUrlBuilder {
    private static final int WIDTH_STEP = 100;

    private final String baseUrl;

    @Inject
    public ImageUrlBuilder(Context context) {
        baseUrl = context.getString(R.string.cloudinary_base_url);
    }

    public int getImageWidth(int width) {
        return Math.max(WIDTH_STEP, (width + WIDTH_STEP - 1) / WIDTH_STEP * WIDTH_STEP);
    }

    public String buildImageUrl(String imageId, int width) {
        return baseUrl + "w_" + getImageWidth(width) + "/" + imageId;
    }
}
