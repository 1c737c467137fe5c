package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;


public class FoodTabBar extends TabBarView {

    public FoodTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs only when the base class accepts the position. It then marks the tab whose id matches
     * tabIds at that position and clears all the others. Each tab container must hold a TabItem as
     * its first child (a TabItemView).
     */
    @Override
    public boolean selectTab(int position) {
        boolean slideSelected = super.selectTab(position);
        if (slideSelected) {
            int selectedItemId = tabIds.get(position);
            for (int i = 0; i < tabContainers.size(); i++) {
                FrameLayout frameLayout = (FrameLayout) tabContainers.get(i);
                TabItemView tabItem = (TabItemView) frameLayout.getChildAt(0);
                if (tabItem.getId() == selectedItemId) {
                    tabItem.setSelected(true);
                } else {
                    tabItem.setSelected(false);
                }
            }
        }
        return slideSelected;
    }

}
