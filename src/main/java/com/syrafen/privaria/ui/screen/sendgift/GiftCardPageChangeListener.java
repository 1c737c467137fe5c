/*
 * Forwards each newly selected pager page index to the activity's presenter as the chosen design.
 * The presenter uses that index into its design list and re-checks the next button.
 */
package com.syrafen.privaria.ui.screen.sendgift;

import androidx.viewpager.widget.ViewPager;

/**
 * Tells the presenter which design the pager shows.
 */
class GiftCardPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final SendGiftActivity activity;

    GiftCardPageChangeListener(SendGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.presenter.onDesignSelected(position);
    }
}
