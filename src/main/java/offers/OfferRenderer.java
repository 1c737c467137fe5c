/*
 * Rebuilds a screen's offer list as plain text lines, one per offer, inside the container the
 * activity's layout supplies.
 */
package offers;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privaria.bff.mobile.client.model.Offer;
import com.privaria.bff.mobile.client.model.RewardContent;
import com.syrafen.privaria.R;

import java.util.List;

import javax.inject.Inject;

/**
 * Lists offers by title in the screen's offers container (R.id.offers_container); the container
 * is hidden when there are none.
 */
public class OfferRenderer {
    @Inject
    public OfferRenderer() {
    }

    public void render(Activity activity, List<Offer> offers) {
        ViewGroup container = activity.findViewById(R.id.offers_container);
        // Screens without the container are left untouched.
        if (container == null) {
            return;
        }
        // Old lines are removed first, so repeated calls don't stack.
        container.removeAllViews();
        for (Offer offer : offers) {
            RewardContent content = offer.getRewardContent();
            TextView line = new TextView(activity);
            // Falls back to the offer's id when there is no reward title.
            line.setText(content != null && content.getTitle() != null ? content.getTitle() : offer.getId());
            container.addView(line);
        }
        container.setVisibility(offers.isEmpty() ? ViewGroup.GONE : ViewGroup.VISIBLE);
    }
}
