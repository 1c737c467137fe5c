package shared.mobile.app.images;

import androidx.annotation.Nullable;

import com.privaria.bff.mobile.client.cloudinary.CloudinaryImage;
import com.privaria.bff.mobile.client.model.FoodImage;
import com.privaria.bff.mobile.client.model.FoodItem;

import javax.inject.Inject;

/**
 * Image URLs sized for the view that shows them. A menu item's detail image is preferred over its
 * list image; a Cloudinary image is fitted into the view's size (when known) by a transformation.
 */
public class ImageUrlBuilder {
    @Inject
    public ImageUrlBuilder() {
    }

    /** The item's image URL for a view of width x height px (0 when not laid out), or null. */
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
