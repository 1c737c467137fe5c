package util;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.privaria.bff.mobile.client.model.FoodCategory;
import com.privaria.bff.mobile.client.model.FoodModifierSection;
import com.syrafen.privaria.R;

/**
 * Titles of modifier sections and the colours of menu categories.
 */
public final class SectionTitleFormatter {
    /** The menu's name for the section that builds the item (its standard toppings). */
    private static final String BUILD_SECTION = "_BUILD_";

    private SectionTitleFormatter() {
    }

    /** The section's name, or the build title for the build section. */
    public static String format(Context context, FoodModifierSection section) {
        if (BUILD_SECTION.equalsIgnoreCase(section.getName())) {
            return context.getString(R.string.food_detail_build_section_title);
        }
        return section.getName();
    }

    /** The category's colour from the menu, or the brand red when it has none. */
    public static int getCategoryBackgroundColor(Context context, FoodCategory category) {
        Integer color = category.getBackgroundColor();
        return color != null ? color : ContextCompat.getColor(context, R.color.red_sonic);
    }

    /** The colour for text and icons on the category's colour: dark on a "dark" tint, else white. */
    public static int getCategoryTintColor(Context context, FoodCategory category) {
        return "dark".equalsIgnoreCase(category.getUiTint()) ? Color.BLACK : Color.WHITE;
    }
}
