/*
 * Lays out tabs side by side in a horizontally scrolling strip and draws a bar under the selected
 * one, animating it between tabs. addTab wraps each tab in a padded, clickable container and
 * appends it to both the strip and tabContainers. The position a click reports is fixed when the
 * tab is added. selectTab updates the tab views' selected flag, moves the indicator and scrolls
 * the container into view. The indicator's edges are fields shared with the inner TabStrip, which
 * recomputes them on layout and paints them on draw, while the click path also sets
 * selectionLocked, which the animator's end clears.
 */
package com.syrafen.privaria.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling row of section tabs with an indicator under the selected one. Each tab sits in its
 * own FrameLayout container (tabContainers), and tabIds holds the view id of each tab in order.
 * Clicking a tab selects it and tells the listener its position; the selection stays locked while
 * the indicator slides there, so scroll-driven selections don't fight a click.
 */
public class TabBarView extends HorizontalScrollView {
    public interface OnTabClickedListener {
        void onTabClicked(int position);
    }

    /**
     * tabIds and tabContainers grow together in addTab, so index i in each list refers to the same
     * tab.
     */
    protected final List<Integer> tabIds = new ArrayList<>();
    protected final List<View> tabContainers = new ArrayList<>();

    private final TabStrip strip;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorMargin;
    private int indicatorHeight;
    private float indicatorLeft;
    private float indicatorRight;
    /**
     * -1 means no tab has been selected yet, and onDraw paints nothing until a selection exists.
     */
    private int selectedIndex = -1;
    private boolean selectionLocked;
    private ValueAnimator indicatorAnimator;
    private OnTabClickedListener listener;

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new TabStrip(context);
        addView(strip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setIndicatorMargin(int margin) {
        indicatorMargin = margin;
        strip.invalidate();
    }

    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        strip.invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        strip.invalidate();
    }

    public void setOnTabClickedListener(OnTabClickedListener listener) {
        this.listener = listener;
    }

    public void addTab(TabItemView tab) {
        FrameLayout container = new FrameLayout(getContext());
        // Adds 16 dp of horizontal padding on each side, converted to pixels: at density 2.0 that
        // is 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        container.setPadding(padding, 0, padding, 0);
        container.addView(tab, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Read before the container is added, so the first tab gets 0, the second 1, and so on.
        // The click lambda keeps this value.
        final int position = tabContainers.size();
        container.setOnClickListener(v -> onTabClicked(position));
        strip.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        tabContainers.add(container);
        tabIds.add(tab.getId());
    }

    public int getTabCount() {
        return tabContainers.size();
    }

    public boolean hasSelectedTab() {
        return selectedIndex >= 0;
    }

    /** True from a tab click until the indicator has reached the clicked tab. */
    public boolean isSelectionLocked() {
        return selectionLocked;
    }

    public boolean isIndicatorAnimating() {
        return indicatorAnimator != null && indicatorAnimator.isRunning();
    }

    public boolean isAnimating() {
        return isIndicatorAnimating();
    }

    /**
     * Marks the tab at position and slides the indicator under it. Positions outside the tabs are
     * refused (false).
     */
    public boolean selectTab(int position) {
        if (position < 0 || position >= tabContainers.size()) {
            return false;
        }
        // The old index is range-checked so that the first selection, made while selectedIndex is
        // -1, deselects nothing.
        if (selectedIndex >= 0 && selectedIndex < tabContainers.size()) {
            tabOf(selectedIndex).setSelected(false);
        }
        selectedIndex = position;
        tabOf(position).setSelected(true);
        View container = tabContainers.get(position);
        // The indicator spans the container inset by indicatorMargin on both sides. A container
        // from 100 to 300 px with a margin of 8 gives an indicator from 108 to 292. Before layout
        // both bounds are 0, and onLayout corrects them.
        moveIndicator(container.getLeft() + indicatorMargin, container.getRight() - indicatorMargin);
        // Scrolls so the tab's left edge, less the margin, sits at the view's left edge, clamped
        // at 0.
        smoothScrollTo(Math.max(0, container.getLeft() - indicatorMargin), 0);
        return true;
    }

    private View tabOf(int position) {
        return ((ViewGroup) tabContainers.get(position)).getChildAt(0);
    }

    private void onTabClicked(int position) {
        // The lock is set only when a valid tab was selected and the indicator actually started
        // animating. An instant jump (first selection, or before layout) leaves the lock off,
        // because no end callback would clear it. The listener hears the click either way.
        if (!selectTab(position) || !isIndicatorAnimating()) {
            selectionLocked = false;
        } else {
            selectionLocked = true;
        }
        if (listener != null) {
            listener.onTabClicked(position);
        }
    }

    private void moveIndicator(float toLeft, float toRight) {
        // Cancelling a running animation fires its end callback, which clears selectionLocked.
        // onTabClicked sets the lock again after selectTab returns.
        if (indicatorAnimator != null) {
            indicatorAnimator.cancel();
        }
        // A zero-width indicator (nothing drawn yet) or a view not yet laid out has nothing to
        // slide from, so the indicator jumps to the target and is redrawn.
        if (indicatorLeft == indicatorRight || !isLaidOut()) {
            indicatorLeft = toLeft;
            indicatorRight = toRight;
            strip.invalidate();
            return;
        }
        final float fromLeft = indicatorLeft;
        final float fromRight = indicatorRight;
        // Animates a fraction from 0 to 1 over 200 ms and interpolates both edges from their
        // captured start values. At fraction 0.5, an edge moving from 100 to 300 is at 200.
        indicatorAnimator = ValueAnimator.ofFloat(0f, 1f);
        indicatorAnimator.setDuration(200);
        indicatorAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            indicatorLeft = fromLeft + (toLeft - fromLeft) * fraction;
            indicatorRight = fromRight + (toRight - fromRight) * fraction;
            strip.invalidate();
        });
        indicatorAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                selectionLocked = false;
            }
        });
        indicatorAnimator.start();
    }

    /** The row of tab containers; it draws the indicator along its bottom edge. */
    private final class TabStrip extends LinearLayout {
        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // Container bounds may change on layout, so the indicator snaps to the selected
            // container unless an animation is moving it. This also fixes edges that selectTab
            // computed before the first layout.
            if (selectedIndex >= 0 && selectedIndex < tabContainers.size() && !isIndicatorAnimating()) {
                View container = tabContainers.get(selectedIndex);
                indicatorLeft = container.getLeft() + indicatorMargin;
                indicatorRight = container.getRight() - indicatorMargin;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Draws a bar indicatorHeight pixels tall along the strip's bottom edge. An empty or
            // inverted span, as when the margins are wider than the tab, draws nothing.
            if (selectedIndex >= 0 && indicatorRight > indicatorLeft) {
                canvas.drawRect(indicatorLeft, getHeight() - indicatorHeight, indicatorRight, getHeight(), indicatorPaint);
            }
        }
    }
}
