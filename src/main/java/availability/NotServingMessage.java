package availability;

import android.content.Context;

import androidx.annotation.Nullable;

import com.syrafen.privaria.R;

/**
 * Why an item cannot be ordered right now, for the food detail screen: the menu's own message
 * (day-parted items give one) or a general one.
 */
public class NotServingMessage {
    @Nullable
    private final String message;

    public NotServingMessage(@Nullable String message) {
        this.message = message;
    }

    public String getText(Context context) {
        return message != null && !message.isEmpty() ? message : context.getString(R.string.food_detail_not_serving);
    }
}
