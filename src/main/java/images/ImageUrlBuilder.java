package images;

import android.content.Context;

import androidx.annotation.Nullable;

import com.privaria.bff.mobile.client.cloudinary.CloudinaryImage;
import com.privaria.bff.mobile.client.model.FoodImage;
import com.privaria.bff.mobile.client.model.FoodItem;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.di.AppModule;

import javax.inject.Inject;

/**
 * Builds the URL of an image (gift card designs and the like) from its id, at the width it is
 * shown, on the image server set by the image_base_url setting (a path: on the backend's host),
 * and a menu item's image URL sized for the view that shows it. Some screens name it
 * shared.mobile.app.images.ImageUrlBuilder.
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

    /**
     * The item's image URL for a view of width x height px (0 when not laid out), or null. The
     * detail image is preferred over the list image; a Cloudinary image is fitted into the view's
     * size (when known) by a transformation.
     */
    @Nullable
    public String buildUrl(FoodItem foodItem, int width, int height) {
        CloudinaryImage cloudinary = foodItem.getCloudinaryDetailImage() != null
                ? foodItem.getCloudinaryDetailImage() : foodItem.getCloudinaryListImage();
        if (cloudinary != null) {
            CloudinaryImage sized = new CloudinaryImage(cloudinary);
            if (width > 0 && height > 0) {
                sized.addTransformation("c_fit,w_" + width + ",h_" + height);
            }
            return sized.asUrl();
        }
        FoodImage image = foodItem.getDetailImage() != null ? foodItem.getDetailImage() : foodItem.getListImage();
        return image != null ? image.getBuiltUrl() : null;
    }
}
