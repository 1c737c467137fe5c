/*
 * Renders the custom reward, tooltip and debug views into real bitmaps under Robolectric's native
 * graphics mode and checks chosen pixels. It also checks how the button, navigation and text views
 * read their XML attributes. The draw helper gives a view an exact size, lays it out at the origin
 * and paints it into a fresh bitmap, so a pixel value of 0 means nothing was drawn there. Animated
 * views are started, the main looper's clock is advanced, and the view is drawn again to see where
 * the animation has got to.
 */
package com.syrafen.privaria.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.customview.DiagonalStroke;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The widgets of the rewards, tooltip and debug screens: what they draw and how they read their
 * attributes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RewardAndDebugWidgetsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // A fresh activity, created and resumed, serves as the context for each test's view.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The exact measure specs and the layout at 0,0 give the view the requested width and height
     * before it draws, so shapes that depend on the view's size are placed as the pixel checks
     * expect.
     */
    private static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        // An ARGB_8888 bitmap starts fully transparent, so untouched pixels read 0 and drawn
        // pixels carry their full colour including alpha.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void triangleFillsFromTheBottomEdgeToTheTopCentreInItsColour() {
        // The triangleColor attribute is opaque green, so the filled pixel must match that value
        // exactly.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.triangleColor, "#FF00FF00").build();
        Bitmap bitmap = draw(new TriangleView(activity, attrs), 20, 10);
        // On a 20×10 view the base is the bottom edge and the apex is the top centre (10, 0). The
        // point (10, 8) lies inside the triangle, while (1, 1) and (18, 1), near the top corners,
        // lie outside its slanted sides.
        assertEquals(0xFF00FF00, bitmap.getPixel(10, 8));
        assertEquals(0, bitmap.getPixel(1, 1));
        assertEquals(0, bitmap.getPixel(18, 1));
    }

    @Test
    public void animatedImageCircleDrawsAWhiteCircleBehindAndRunsItsFrames() {
        AnimatedImageCircle circle = new AnimatedImageCircle(activity);
        Bitmap bitmap = draw(circle, 100, 100);
        // The white circle covers the centre of the 100×100 view. The corner pixel (2, 2) is
        // outside the circle and stays transparent.
        assertEquals(Color.WHITE, bitmap.getPixel(50, 50));
        assertEquals(0, bitmap.getPixel(2, 2));

        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@drawable/animation_order_ready").build();
        AnimatedImageCircle withFrames = new AnimatedImageCircle(activity, attrs);
        AnimationDrawable frames = (AnimationDrawable) withFrames.getDrawable();
        withFrames.startAnimation();
        assertTrue(frames.isRunning());
        withFrames.stopAnimation();
        assertFalse(frames.isRunning());
    }

    @Test
    public void croppedCircleKeepsTheImageInsideTheOvalOnlyAndRunsANewImagesFrames() {
        AnimatedCroppedImageCircle circle = new AnimatedCroppedImageCircle(activity);
        circle.setImageDrawable(new ColorDrawable(0xFF0000FF));
        Bitmap bitmap = draw(circle, 100, 100);
        // The blue drawable shows only inside the oval. The centre is blue, and the corner pixel
        // (1, 1), outside the oval, stays transparent.
        assertEquals(0xFF0000FF, bitmap.getPixel(50, 50));
        assertEquals(0, bitmap.getPixel(1, 1));

        AnimatedCroppedImageCircle withFrames = new AnimatedCroppedImageCircle(activity);
        // An image resource set after construction still gives startAnimation a running
        // AnimationDrawable.
        withFrames.setImageResource(R.drawable.animation_order_in_progress);
        withFrames.startAnimation();
        assertTrue(((AnimationDrawable) withFrames.getDrawable()).isRunning());
    }

    @Test
    public void diagonalStrokeRunsBetweenTheInsetCorners() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.diagonalStrokeInset, "10")
                .addAttribute(R.attr.diagonalStrokeWidth, "4px").build();
        // Inset 10 and width 4 px put the stroke on the diagonal from (10, 10) to (90, 90) of a
        // 100×100 view. Its midpoint (50, 50) is drawn in the red colour resource, while (5, 5)
        // and (95, 95) lie beyond the inset ends and stay clear.
        Bitmap bitmap = draw(new DiagonalStroke(activity, attrs), 100, 100);
        assertEquals(activity.getColor(R.color.red_sonic), bitmap.getPixel(50, 50));
        assertEquals(0, bitmap.getPixel(5, 5));
        assertEquals(0, bitmap.getPixel(95, 95));
    }

    @Test
    public void navigationButtonTakesItsTextsFromItsAttributes() {
        // Title and subtitle come from string resources given as attributes. setSubtitle later
        // replaces only the subtitle text.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.navigationTitle, "@string/rewards_past_rewards")
                .addAttribute(R.attr.navigationSubtitle, "@string/past_rewards_empty").build();
        NavigationButton button = new NavigationButton(activity, attrs);
        assertEquals("Past rewards", ((TextView) button.findViewById(R.id.navigation_text_title)).getText().toString());
        assertEquals("No past rewards yet.", ((TextView) button.findViewById(R.id.navigation_text_subtitle)).getText().toString());
        button.setSubtitle("Three rewards");
        assertEquals("Three rewards", ((TextView) button.findViewById(R.id.navigation_text_subtitle)).getText().toString());
    }

    @Test
    public void sonicImageButtonLiesFlatAndGreyWhenDisabled() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.sonicButtonElevation, "6px")
                .addAttribute(R.attr.sonicButtonIsElevated, "true").build();
        SonicImageButton button = new SonicImageButton(activity, attrs);
        // onFinishInflate is called by hand because a view built in code, rather than inflated
        // from XML, never receives it.
        button.onFinishInflate();
        assertEquals(6f, button.getElevation(), 0f);
        // Disabling drops the elevation to 0 and swaps in the grey arrow. Enabling again restores
        // the white arrow. Each check reads the resource id the drawable was created from.
        button.setEnabled(false);
        assertEquals(0f, button.getElevation(), 0f);
        assertEquals(R.drawable.ic_arrow_right_gray_light, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.setEnabled(true);
        assertEquals(R.drawable.ic_arrow_right_white, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void underlinedTextViewUnderlines() {
        UnderlinedTextView text = new UnderlinedTextView(activity, null);
        assertTrue((text.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
    }

    @Test
    public void tooltipBackgroundCutsAHoleOverTheButton() {
        DashboardTooltipActivityBackground background = new DashboardTooltipActivityBackground(activity, null);
        // The expected hole position is built from the app's dimension resources: half the button
        // diameter, the margin and the caret offset.
        int radius = activity.getResources().getDimensionPixelSize(R.dimen.dashboard_action_button_diameter) / 2;
        int margin = activity.getResources().getDimensionPixelSize(R.dimen.dashboard_action_button_margin);
        int caret = activity.getResources().getDimensionPixelSize(R.dimen.dashboard_tooltip_caret_offset);
        // The first draw gives the view its 400×800 size before the circle is positioned and its
        // radius is set.
        draw(background, 400, 800);
        background.positionCircleLeft();
        background.setMaskRadius(radius);
        Bitmap bitmap = draw(background, 400, 800);
        // Positioned left, the hole's centre sits one radius plus margin plus caret offset in from
        // the left and bottom edges. For example, a radius of 28, a margin of 16 and an offset of
        // 8 place it at (52, 748).
        int x = radius + margin + caret;
        int y = 800 - radius - margin - caret;
        assertEquals(0, Color.alpha(bitmap.getPixel(x, y)));
        // Far from the hole, at (200, 100), the background shows the translucent black colour
        // resource.
        assertEquals(activity.getColor(R.color.black_translucent_background), bitmap.getPixel(200, 100));
    }

    @Test
    public void strawGrowsFromTheBottomMiddleToTheTop() {
        AnimatedStrawView straw = new AnimatedStrawView(activity, null);
        draw(straw, 200, 100);
        // After start, moving the main looper's clock on by 400 ms lets the growth run. The
        // bottom-middle pixel (100, 98) is then red, while (20, 50), off the straw's line, stays
        // clear.
        straw.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Bitmap bitmap = draw(straw, 200, 100);
        assertEquals(activity.getColor(R.color.red_sonic), bitmap.getPixel(100, 98));
        assertEquals(0, bitmap.getPixel(20, 50));
    }

    @Test
    public void splashCircleCollapsesIntoTheButton() {
        CollapsableSplashWidget splash = new CollapsableSplashWidget(activity, null);
        FrameLayout parent = new FrameLayout(activity);
        // The widget gets a parent with 300×300 layout params, and the button is set near the
        // bottom-right corner at (280, 280).
        parent.addView(splash, new ViewGroup.LayoutParams(300, 300));
        splash.setButtonX(280);
        splash.setButtonY(280);
        Bitmap full = draw(splash, 300, 300);
        // Before the collapse, the splash fill reaches even the far top-left pixel (10, 10).
        assertEquals(activity.getColor(R.color.red_sonic), full.getPixel(10, 10));

        splash.startCollapseAnimation();
        // 700 ms on the main looper's clock lets the collapse animation run before the widget is
        // drawn again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Bitmap collapsed = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // The widget is drawn straight onto a new bitmap without measuring again, so the size and
        // layout from the first draw stay in use.
        splash.draw(new Canvas(collapsed));
        assertEquals(0, collapsed.getPixel(10, 10));
    }
}
