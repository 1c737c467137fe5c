/*
 * Draws one or more filled dots circling a dashed ring and animates them with a background Timer.
 * The constructor reads settings from XML attributes, then stacks two full-size children:
 * OrbitPathView paints the ring, and OrbitDotView, added second so it paints on top, paints the
 * dots at the current rotation. startOrbit must run first; it starts a timer that shifts the
 * rotation about every 16 ms, and stopOrbit and resumeOrbit then cancel and rebuild that timer.
 * With a dot count of zero or less no dot view exists and all three control methods do nothing.
 */
package com.syrafen.privaria.ui.screen.dashboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import resources.RStyleable;

import java.util.Timer;
import java.util.TimerTask;

public class PlanetaryOrbitWidget extends FrameLayout {
  private OrbitDotView orbitDots;
  private float orbitPeriod = 6.0F;
  /**
   * Non-null only while ticks are scheduled; a cancelled Timer cannot be rescheduled, so each
   * resume builds a fresh one.
   */
  private Timer orbitTimer;
  /**
   * Set by startOrbit and never cleared, so stopOrbit and resumeOrbit act only after the first
   * start, and a stopped orbit can still be resumed.
   */
  @SuppressWarnings("FieldCanBeLocal")
  private boolean running = false;

  public PlanetaryOrbitWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs);
  }

  private void initView(Context context, AttributeSet attrs) {
    int dots = 1;
    int color = Color.BLACK;
    int pathColor = 0x77000000;
    float dotSize = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());

    setWillNotCacheDrawing(true);
    setWillNotDraw(false);

    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, RStyleable.PlanetaryOrbitWidget, 0, 0);

      try {
        dots = typedArray.getInt(3, 1); // dot count
        color = typedArray.getColor(2, color); // dot color
        pathColor = typedArray.getColor(0, pathColor); // path color
        orbitPeriod = typedArray.getFloat(1, orbitPeriod); // seconds per orbit
        dotSize = typedArray.getDimensionPixelSize(4, (int) dotSize); // dot size
      }
      finally {
        typedArray.recycle();
      }
    }

    OrbitPathView orbitPath = new OrbitPathView(context, pathColor);
    addView(orbitPath);
    // Insetting the ring by half a dot makes its radius match the dot centres' path: in a 200 x
    // 200 widget with 14 px dots the ring view is 186 x 186 with radius 93, and OrbitDotView's
    // orbitWidth is also 200 - 14 = 186. The cast below works because OrbitPathView sets its own
    // FrameLayout params before addView.
    int margin = (int) (dotSize / 2);
    ((LayoutParams) orbitPath.getLayoutParams()).setMargins(margin, margin, margin, margin);

    if (dots > 0) {
      orbitDots = new OrbitDotView(context, dots, color, dotSize);
      addView(orbitDots);
    }
  }

  public void stopOrbit() {
    if (orbitDots != null && running && orbitTimer != null) {
      orbitTimer.cancel();
      orbitTimer = null;
    }
  }

  private Timer startTimer() {
    Timer t = new Timer();
    t.schedule(new TimerTask() {
      @Override
      public void run() {
        // Runs on the Timer thread, so rotate relies on postInvalidate to request the redraw. Each
        // tick moves 360 / (orbitPeriod * 60) degrees, aiming at one turn per orbitPeriod seconds
        // at about 60 ticks a second; the default 6 gives 1 degree per tick, and the minus sign
        // turns the dots counter-clockwise.
        orbitDots.rotate(-(360.0f / (orbitPeriod * 60.0f)));
      }
    }, 0L, 16L);
    return t;
  }

  public void resumeOrbit() {
    if (orbitDots != null && running && orbitTimer == null)
      orbitTimer = startTimer();
  }

  @SuppressWarnings("unused")
  public void startOrbit() {
    if (orbitDots != null) {
      if (orbitTimer == null)
        orbitTimer = startTimer();

      running = true;
    }
  }

  private static class OrbitPathView extends View {
    private final Paint pathPaint = new Paint();
    private int centerX;
    private int centerY;
    private int radius;

    public OrbitPathView(Context context, int pathColor) {
      super(context);
      pathPaint.setColor(pathColor);
      pathPaint.setAntiAlias(true);
      pathPaint.setDither(true);
      pathPaint.setStrokeWidth(2f);
      pathPaint.setStyle(Paint.Style.STROKE);
      float[] intervals = {10.0f, 20.0f};
      DashPathEffect dashEffect = new DashPathEffect(intervals, 0.0f);
      pathPaint.setPathEffect(dashEffect);
      setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onDraw(Canvas can) {
      super.onDraw(can);
      can.drawCircle(this.centerX, this.centerY, this.radius, this.pathPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      centerX = getMeasuredWidth() / 2;
      centerY = getMeasuredHeight() / 2;
      // The radius takes the smaller half-size so the circle stays inside the view. For example, a
      // 200 x 200 view draws a radius-100 circle centred at (100, 100).
      radius = centerX < centerY ? centerX : centerY;
    }
  }

  private static class OrbitDotView extends View {
    private final Paint dotPaint;
    private final float[] dotAngles;
    private final float dotSize;
    private float orbitWidth, orbitHeight;
    private float topEdge, leftEdge, bottomEdge, rightEdge;
    private float rotation = 0.0f;

    public OrbitDotView(Context context, int nDots, int planetColor, float planetSize) {
      super(context);
      dotSize = planetSize;
      dotAngles = new float[nDots];

      // Spaces the dots evenly, so 4 dots start at 0, 90, 180 and 270 degrees; the caller only
      // builds this view for one dot or more.
      float increment = 360.0f / (float) dotAngles.length;
      dotAngles[0] = 0.0f;
      for (int i = 1; i < dotAngles.length; i++)
        dotAngles[i] = dotAngles[i - 1] + increment;

      dotPaint = new Paint();
      dotPaint.setColor(planetColor);
      dotPaint.setAntiAlias(true);
      dotPaint.setDither(true);
      dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
      setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void rotate(float rotation) {
      // Java's float remainder keeps the sign of the left operand, so with negative steps the
      // value stays between -360 and 0 instead of growing.
      this.rotation = (this.rotation + rotation) % 360.0f;
      postInvalidate();
    }

    @Override
    public void onDraw(Canvas can) {
      super.onDraw(can);
      for (float dotAngle : dotAngles) {
        float angle = dotAngle;
        // The shift puts the first dot at the upper left when rotation is 0: sin(-45) moves it
        // left of centre and cos(225) moves it up. Larger angles move clockwise on screen, since y
        // grows downward.
        angle -= 45f;
        float aX = leftEdge + 0.5f * orbitWidth;
        aX += 0.5f * orbitWidth * Math.sin(Math.toRadians(rotation + angle));
        float aY = topEdge + 0.5f * orbitHeight;
        aY += 0.5f * orbitHeight * Math.cos(Math.toRadians(180.0f - (angle + rotation)));
        can.drawCircle(aX, aY, 0.5f * dotSize, dotPaint);
      }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // Half a dot of inset on each side keeps edge dots inside the view; width and height are
      // kept apart, so a non-square view gives an elliptical path.
      leftEdge = dotSize / 2f;
      rightEdge = getMeasuredWidth() - leftEdge;
      topEdge = dotSize / 2f;
      bottomEdge = getMeasuredHeight() - dotSize / 2f;
      orbitWidth = rightEdge - leftEdge;
      orbitHeight = bottomEdge - topEdge;
    }
  }
}
