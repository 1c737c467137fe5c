package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One tab of a TabBarView: the name of a section (its screens hand in the section's position).
 * Each tab gets its own view id, which the tab bar keeps in tabIds.
 */
public class TabItemView extends AppCompatTextView {
    public TabItemView(Context context, int index) {
        super(context);
        setId(View.generateViewId());
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setAllCaps(true);
        setSelected(false);
    }

    public void setName(String name) {
        setText(name);
    }

    /** A selected tab is bold and fully opaque, the others are dimmed. */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        setAlpha(selected ? 1f : 0.6f);
    }
}
