/*
 * The presenter passes the close button's label as cta.
 */
package discountinfo;

import com.privaria.bff.mobile.client.cloudinary.CloudinaryImage;

public interface DiscountInformationView {
    void showInformation(String title, String body, String cta, CloudinaryImage thumbnail);
}
