package images;

import android.content.Context;

import com.syrafen.privaria.R;
import com.syrafen.privaria.app.di.AppModule;

import javax.inject.Inject;

/**
 * Builds the URL of an image (gift card designs and the like) from its id, at the width it is
 * shown, on the image server set by the image_base_url setting (a path: on the backend's host).
 */
public class ImageUrlBuilder {
    /** Card corners are this share of the card's width. */
    private static final float CORNER_RATIO = 0.04f;

    private final String baseUrl;

    @Inject
    public ImageUrlBuilder(Context context) {
        this.baseUrl = AppModule.backendUrl(context, context.getString(R.string.image_base_url));
    }

    /** For example "card7" at 600 px gives "{base}w_600/card7". */
    public String buildUrl(String imageId, int widthPixels) {
        return baseUrl + "w_" + widthPixels + "/" + imageId;
    }

    /** The corner radius of a card image shown at the given width. */
    public int getCornerRadius(int widthPixels) {
        return Math.round(widthPixels * CORNER_RATIO);
    }

    /** A promotion's fullscreen image cropped to the view's size, e.g. "{base}w_600,h_900,c_fill/full1.webp". */
    public String getFullscreenImageUrl(com.syrafen.privaria.promotions.PromotionItem promotionItem, int widthPixels, int heightPixels) {
        return baseUrl + "w_" + widthPixels + ",h_" + heightPixels + ",c_fill/" + promotionItem.getFullscreenImageUrl();
    }

    /** The width to ask for: widths go up in steps of 100 pixels, which the server keeps cached. */
    public int getImageWidth(int widthPixels) {
        return Math.max(100, (widthPixels + 99) / 100 * 100);
    }
}
