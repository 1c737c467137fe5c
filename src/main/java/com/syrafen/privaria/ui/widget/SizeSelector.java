/*
 * Shows a food item's sizes as a vertical column of size widgets and lets the user pick one.
 * addSizes builds one widget per size, choosing a quantity, drink or text widget from the display
 * style, and sends each click to onSizeClicked. Picking a size while expanded highlights it, tells
 * the listener, and collapses the column so every widget slides to the bottom, with the chosen one
 * staying visible above the faded others. A tap while collapsed expands it again. The expanded
 * flag, selectedSize and selectedWidget are shared state that select, onSizeClicked and
 * setSelectedSize read and toggle, so they must stay in step with the animations.
 */
package com.syrafen.privaria.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.syrafen.privaria.R;
import com.privaria.bff.mobile.client.model.FoodItemSize;

import java.util.Locale;

import widgets.DrinkSizeView;
import widgets.QuantitySizeView;
import widgets.SizeWidget;
import widgets.TextSizeView;

public class SizeSelector extends LinearLayout {
  public interface SizeSelectionListener {
    void onSizeSelected(FoodItemSize size, View sizeWidget);

    void onExpanding();
  }

  /**
   * Milliseconds for tap-driven expand and collapse; setSelectedSize passes 0 instead, so the
   * column jumps without animating.
   */
  private final int animationDuration = 250;

  private SizeSelectionListener listener;

  private FoodItemSize selectedSize;
  private SizeWidget selectedWidget;

  /**
   * True while all widgets sit at their laid-out positions; starts true because newly added
   * children are not translated.
   */
  private boolean expanded = true;

  public SizeSelector(Context context, AttributeSet attrs) {
    super(context, attrs);
    configureLayout();
  }

  /**
   * Slides each child down until its bottom meets the selector's bottom: a parent 300 px high with
   * a child at top 100 and height 50 gives translationY 150. Every child except the one whose
   * identifier equals the selected size's id also fades to alpha 0. The selected widget, raised to
   * Z 1 by setSelected, stays showing on top of the stack. Reads selectedSize, so select must have
   * set it first.
   */
  private void collapse(int animationDuration) {
    Interpolator accDecInterp = new AccelerateDecelerateInterpolator();

    for (int index = 0; index < getChildCount(); index++) {
      View v = getChildAt(index);

      float targetY = ((View) v.getParent()).getHeight() - (v.getTop() + v.getHeight());

      final ObjectAnimator v_alpha = ObjectAnimator.ofFloat(v,"alpha",0.0f);
      ObjectAnimator v_tranY = ObjectAnimator.ofFloat(v, "translationY", targetY);
      // animate items to stack at the bottom of the selector.
      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.setInterpolator(accDecInterp);
      animatorSet.setDuration(animationDuration);
      if (((SizeWidget)v).getIdentifier().equals(selectedSize.getId())) {
        animatorSet.playTogether(v_tranY);
      } else {
        animatorSet.playTogether(v_tranY, v_alpha);
      }

      animatorSet.start();
    }
  }

  /**
   * Returns every child to translationY 0 and alpha 1, reversing collapse, after telling the
   * listener that expansion is starting. The listener is called without a null check, so it has to
   * be set before any expand.
   */
  private void expand(int animationDuration) {
    Interpolator accDecInterp = new AccelerateDecelerateInterpolator();

    listener.onExpanding();
    for (int index = 0; index < getChildCount(); index++) {
      View v = getChildAt(index);
      final ObjectAnimator v_alpha = ObjectAnimator.ofFloat(v,"alpha",1.0f);
      ObjectAnimator v_tranY = ObjectAnimator.ofFloat(v,"translationY",0f);
      // animate items back to their original positions.
      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.setInterpolator(accDecInterp);
      animatorSet.setDuration(animationDuration);
      animatorSet.playTogether(v_tranY, v_alpha);

      animatorSet.start();
    }
  }

  /**
   * Maps the display style to an unselected and selected drawable pair, ignoring case;
   * drink_medium and any style not listed fall to the medium pair.
   */
  private View createDrinkSizeView(FoodItemSize size) {
    DrinkSizeView sizeView = new DrinkSizeView(getContext());
    sizeView.setValue(size.getValue());

    int drinkSizeResource;
    int drinkSizeSelectedResource;
    if ("drink_mini".equalsIgnoreCase(size.getDisplayStyle())) {
      drinkSizeResource = R.drawable.drink_size_xsmall;
      drinkSizeSelectedResource = R.drawable.drink_size_xsmall_selected;
    } else if ("drink_small".equalsIgnoreCase(size.getDisplayStyle())) {
      drinkSizeResource = R.drawable.drink_size_small;
      drinkSizeSelectedResource = R.drawable.drink_size_small_selected;
    } else if ("drink_large".equalsIgnoreCase(size.getDisplayStyle())) {
      drinkSizeResource = R.drawable.drink_size_large;
      drinkSizeSelectedResource = R.drawable.drink_size_large_selected;
    } else if ("drink_rt44".equalsIgnoreCase(size.getDisplayStyle())) {
      drinkSizeResource = R.drawable.drink_size_xlarge;
      drinkSizeSelectedResource = R.drawable.drink_size_xlarge_selected;
    } else {
      drinkSizeResource = R.drawable.drink_size_medium;
      drinkSizeSelectedResource = R.drawable.drink_size_medium_selected;
    }
    sizeView.setSizeDrawables(drinkSizeResource, drinkSizeSelectedResource);
    return sizeView;
  }

  /**
   * A value equal to the medium string, ignoring case, is replaced by the med string upper-cased
   * with Locale.US, so the casing does not follow the device locale's rules. A null value skips
   * the check.
   */
  private View createTextSizeView(FoodItemSize size) {
    TextSizeView sizeWidgetTextView = new TextSizeView(getContext());
    String value = size.getValue();

    if (value != null && value.equalsIgnoreCase(getResources().getString(R.string.medium))) {
      value = getResources().getString(R.string.med).toUpperCase(Locale.US);
    }

    sizeWidgetTextView.setValue(value);

    return sizeWidgetTextView;
  }

  private View createQuantitySizeView(FoodItemSize size) {
    QuantitySizeView sizeWidgetTextView = new QuantitySizeView(getContext());
    sizeWidgetTextView.setValue(size.getValue());
    sizeWidgetTextView.setUnitLabel(size.getUnitLabel());

    return sizeWidgetTextView;
  }

  private void configureLayout() {
    setOrientation(VERTICAL);
    setGravity(Gravity.BOTTOM);
  }

  /**
   * While expanded, a tap selects the tapped size and collapses. While collapsed, any tap only
   * expands and re-highlights the current widget; the tapped size is ignored, so choosing a
   * different size takes a second tap.
   */
  private void onSizeClicked(FoodItemSize size, View sizeWidget, View v) {
    if(expanded) {
      select(size, sizeWidget, true);
    } else {
      expand(animationDuration);
      expanded = true;
      selectedWidget.showSelected();
    }
  }

  /**
   * Drops every child to Z 0 and the unselected look, so only the widget raised next by
   * setSelected stands out.
   */
  private void resetElevations() {
    for (int index = 0; index < getChildCount(); index++) {
      final View view = getChildAt(index);
      view.setZ(0);
      ((SizeWidget)view).showUnselected();
    }
  }

  /**
   * Compares by identity: only a different FoodItemSize object resets the highlights and replaces
   * selectedWidget, while the listener is told on every call, even for the same size. The method
   * then toggles the column. When expanded, it collapses, with the chosen widget shown unselected
   * in the stack; when collapsed, it expands with the widget shown selected. The flip at the end
   * must follow the branch, because the branch reads the old value.
   */
  private void select(FoodItemSize size, View sizeWidget, boolean animate) {
    if (selectedSize != size) {
      selectedSize = size;
      selectedWidget = (SizeWidget)sizeWidget;
      resetElevations();
      setSelected(sizeWidget);
    }
    if (listener != null) {
      listener.onSizeSelected(size, sizeWidget);
    }
    int animationDur = animate ? animationDuration : 0;
    if (expanded) {
      selectedWidget.showUnselected();
      collapse(animationDur);
    } else {
      selectedWidget.showSelected();
      expand(animationDur);
    }
    expanded = !expanded;
  }

  /**
   * Z 1 puts this widget above its siblings at Z 0, which matters once collapse stacks them all at
   * the bottom.
   */
  private void setSelected(View element) {
    element.setZ(1.0f);
    ((SizeWidget)element).showSelected();
  }

  /**
   * Checks "quantity" first, then the five drink styles, and gives any other style, null included,
   * a text widget. Each widget's identifier is the size id, which collapse and setSelectedSize use
   * to find it. Only the first size is reported to the listener, and only if a listener is already
   * set; selectedSize is left unchanged.
   */
  public void addSizes(FoodItemSize[] foodItemSizes) {
    boolean firstSize = true;
    for (final FoodItemSize size : foodItemSizes) {
      View sizeWidget;
      if ("quantity".equalsIgnoreCase(size.getDisplayStyle())) {
        sizeWidget = createQuantitySizeView(size);
      } else if ("drink_mini".equalsIgnoreCase(size.getDisplayStyle())
              || "drink_small".equalsIgnoreCase(size.getDisplayStyle())
              || "drink_medium".equalsIgnoreCase(size.getDisplayStyle())
              || "drink_large".equalsIgnoreCase(size.getDisplayStyle())
              || "drink_rt44".equalsIgnoreCase(size.getDisplayStyle())) {
        sizeWidget = createDrinkSizeView(size);
      } else {
        sizeWidget = createTextSizeView(size);
      }

      ((SizeWidget)sizeWidget).setIdentifier(size.getId());

      sizeWidget.setOnClickListener(v -> onSizeClicked(size, sizeWidget, v));
      addView(sizeWidget);

      if (firstSize && listener != null) {
        firstSize = false;
        listener.onSizeSelected(size, sizeWidget);
      }
    }
  }

  /**
   * Forces expanded to true so the matching select call always collapses, with duration 0, leaving
   * the column collapsed on the given size. Children are matched by id equality, not object
   * identity. When none matches, nothing else changes, but expanded is still set to true.
   */
  public void setSelectedSize(FoodItemSize foodItemSize) {
    expanded = true;
    for (int index = 0; index < getChildCount(); index++) {
      View child = getChildAt(index);
      if (foodItemSize.getId().equals(((SizeWidget)child).getIdentifier())) {
        select(foodItemSize, child, false);
        break;
      }
    }
  }

  /**
   * Removes the size widgets only; selectedSize, selectedWidget and expanded keep their values.
   */
  public void clear() {
    removeAllViews();
  }

  public SizeWidget getSelectedSizeWidget() {
    return selectedWidget;
  }

  public void setListener(SizeSelectionListener listener) {
    this.listener = listener;
  }
}
