/*
 * Draws one small dot view per ViewPager page in a centered row and marks the current page with
 * the selected background. setViewPager builds the dots and listens for page changes. The dots are
 * rebuilt when a background changes, and when the adapter's count changes through the
 * DataSetObserver the caller registers. All four animators load the same scale_up resource. Two
 * play it backward through ReverseInterpolator for dots without the selection, and two play it
 * forward for the selected dot. The rebuild pair run for zero time.
 */
package com.syrafen.privaria.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.syrafen.privaria.R;

public class ViewPageIndicator extends LinearLayout {
    private final int indicatorMargin = 10;
    private final int indicatorSize = 20;
    private final int defaultSelectedBackground = R.drawable.viewpager_indicator_dark_navy_selected;
    private final int defaultUnselectedBackground = R.drawable.viewpager_indicator_dark_navy_unselected;
    private final int scaleUpAnimatorRes = R.animator.scale_up;
    /**
     * Reused on every page change: previousAnimator plays backward on the dot losing the
     * selection, currentAnimator forward on the dot gaining it.
     */
    private Animator previousAnimator;
    private Animator currentAnimator;
    private Animator unselectedAnimator;
    private Animator selectedAnimator;
    private ViewPager viewPager;
    /**
     * Index of the selected dot, or -1 when there is none, so onPageSelected has no old dot to
     * restore.
     */
    private int currentPosition;
    private int selectedBackground = R.drawable.viewpager_indicator_dark_navy_selected;
    private int unselectedBackground = R.drawable.viewpager_indicator_dark_navy_unselected;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        public void onPageSelected(int position) {
            // An empty adapter has no dots, so the selection change is skipped.
            if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0) {
                // A running animator is ended before it is retargeted, so the dot it was on keeps
                // its final values instead of stopping midway.
                if (previousAnimator.isRunning()) {
                    previousAnimator.end();
                    previousAnimator.cancel();
                }

                if (currentAnimator.isRunning()) {
                    currentAnimator.end();
                    currentAnimator.cancel();
                }

                View currentIndicator;
                if (currentPosition >= 0) {
                    currentIndicator = getChildAt(currentPosition);
                    if (currentIndicator != null) {
                        currentIndicator.setBackgroundResource(unselectedBackground);
                        previousAnimator.setTarget(currentIndicator);
                        previousAnimator.start();
                    }
                }

                // getChildAt returns null for an index with no dot, e.g. in a single-page pager,
                // which gets no dots, so nothing changes.
                currentIndicator = getChildAt(position);
                if (currentIndicator != null) {
                    currentIndicator.setBackgroundResource(selectedBackground);
                    currentAnimator.setTarget(currentIndicator);
                    currentAnimator.start();
                }

                currentPosition = position;
            }

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    };
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        public void onChanged() {
            super.onChanged();
            if (viewPager == null) {
                return;
            }

            // Only a change in page count rebuilds. A count of 1 always differs from the zero dots
            // it produces, so it rebuilds on every change.
            int count = viewPager.getAdapter().getCount();
            if (count == getChildCount()) {
                return;
            }

            // Example: a selection at 4 with the count shrinking to 3 gives -1; otherwise the
            // position follows the pager's current item.
            if (currentPosition < count) {
                currentPosition = viewPager.getCurrentItem();
            } else {
                currentPosition = -1;
            }

            ViewPageIndicator.this.rebuildIndicators();
        }
    };

    public ViewPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initAnimators(context, attrs);
    }

    private void rebuildIndicators() {
        this.removeAllViews();
        if (this.viewPager != null && this.viewPager.getAdapter() != null) {
            int count = this.viewPager.getAdapter().getCount();
            // A single page gets no dots at all.
            if (count > 1) {
                int currentItem = this.viewPager.getCurrentItem();

                for (int i = 0; i < count; ++i) {
                    if (currentItem == i) {
                        this.addIndicatorView(this.selectedBackground, this.selectedAnimator);
                    } else {
                        this.addIndicatorView(this.unselectedBackground, this.unselectedAnimator);
                    }
                }
            }

        }
    }

    private void addIndicatorView(int background, Animator animator) {
        if (animator.isRunning()) {
            animator.end();
            animator.cancel();
        }

        View indicator = new View(this.getContext());
        indicator.setBackgroundResource(background);
        // Size and margins are raw pixels: 20 by 20 with 10 on each side, so neighbouring dots sit
        // 20 apart.
        this.addView(indicator, indicatorSize, indicatorSize);
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        params.leftMargin = indicatorMargin;
        params.rightMargin = indicatorMargin;
        indicator.setLayoutParams(params);
        // One animator serves every new dot; the end() above brings the previous dot to its final
        // values before the animator moves on.
        animator.setTarget(indicator);
        animator.start();
    }

    private void initAnimators(Context context, AttributeSet attrs) {
        this.previousAnimator = this.createInterpolatedAnimator(context);
        this.currentAnimator = this.createPlainAnimator(context);
        this.unselectedAnimator = this.createInterpolatedAnimator(context);
        // Zero duration lets a rebuild put each dot in its end state without visible motion.
        this.unselectedAnimator.setDuration(0L);
        this.selectedAnimator = this.createPlainAnimator(context);
        this.selectedAnimator.setDuration(0L);
        // Orientation and gravity are set only for views built from XML attributes.
        if (attrs != null) {
            this.setOrientation(HORIZONTAL);
            this.setGravity(Gravity.CENTER);
        }

    }

    private Animator createPlainAnimator(Context context) {
        return AnimatorInflater.loadAnimator(context, this.scaleUpAnimatorRes);
    }

    private Animator createInterpolatedAnimator(Context context) {
        Animator animator = AnimatorInflater.loadAnimator(context, this.scaleUpAnimatorRes);
        animator.setInterpolator(new ReverseInterpolator());
        return animator;
    }

    public void setSelectedIndicatorBackground(int backgroundRes) {
        this.selectedBackground = backgroundRes;
        this.rebuildIndicators();
    }

    public void setUnselectedIndicatorBackground(int backgroundRes) {
        this.unselectedBackground = backgroundRes;
        this.rebuildIndicators();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if (viewPager != null && viewPager.getAdapter() != null) {
            // Set to -1 so the onPageSelected call below treats no dot as previously selected.
            this.currentPosition = -1;
            this.rebuildIndicators();
            // Removing first keeps a repeated setViewPager call from registering the listener
            // twice.
            viewPager.removeOnPageChangeListener(this.pageListener);
            viewPager.addOnPageChangeListener(this.pageListener);
            // Called directly because the pager reports no selection for the page it already
            // shows.
            this.pageListener.onPageSelected(viewPager.getCurrentItem());
        }

    }

    /**
     * Nothing in this class registers the observer; the owner registers it with the adapter so
     * that count changes rebuild the dots.
     */
    public DataSetObserver getDataSetObserver() {
        return this.dataSetObserver;
    }

    private static class ReverseInterpolator implements Interpolator {
        private ReverseInterpolator() {
        }

        /**
         * Maps 0 to 1, 0.25 to 0.75 and 1 to 0, so the animation runs from its end values back to
         * its start.
         */
        public float getInterpolation(float value) {
            return Math.abs(1.0F - value);
        }
    }
}
