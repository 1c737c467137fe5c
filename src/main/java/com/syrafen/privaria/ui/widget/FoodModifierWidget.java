/*
 * Shows one modifier-group row: a name, calories, a product image, a round status badge, an error
 * strip, a tooltip and a diagonal stroke. bind resets the row for a group, and it records whether
 * the group is removed. After that, showAdded, showEasy, showExtra, showRemoved and updateStatus
 * switch the badge between its green add state and its gray check state and play scale, alpha and
 * fade animations. The removed flag decides whether a removal shows the stroke in place of the
 * badge. The errorShown flag keeps a second error from starting until the current one has faded
 * out.
 */
package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.customview.DiagonalStroke;
import com.privaria.bff.mobile.client.model.FoodModifier;
import com.privaria.bff.mobile.client.model.FoodModifierGroup;
import com.privaria.bff.mobile.client.model.FoodModifierSection;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class FoodModifierWidget extends RelativeLayout {

    private ImageView statusImage;
    private TextView nameText;
    private TextView caloriesText;
    private ImageView productImage;
    private ViewGroup statusContainer;
    private ViewGroup itemContainer;
    private ViewGroup parentContainer;
    private LinearLayout errorContainer;
    private LinearLayout tooltipContainer;
    private TextView statusText, errorText;

    private DiagonalStroke removedStroke;

    /**
     * Local selection flag that isSelected returns and setSelected updates; it only changes
     * whether the badge is shown.
     */
    private boolean selected = false;
    /**
     * errorShown stays true from the start of showError until the fade-out is posted. removed is
     * set by bind.
     */
    private boolean errorShown, removed;

    public interface FoodModifierSelectionListener {

    }

    private void initViews(Context context) {
        inflate(context, R.layout.list_item_food_modifier_group, this);
        nameText = findViewById(R.id.food_modifier_group_text_name);
        caloriesText = findViewById(R.id.food_modifier_group_text_calories);
        productImage = findViewById(R.id.food_modifier_group_image_product);
        statusContainer = findViewById(R.id.food_modifier_group_container_status);
        statusImage = findViewById(R.id.food_modifier_group_image_status);
        statusText = findViewById(R.id.food_modifier_group_text_status);
        itemContainer = findViewById(R.id.food_modifier_group_container);
        errorContainer = findViewById(R.id.error_container);
        errorText = findViewById(R.id.error_text);
        parentContainer = findViewById(R.id.food_modifier_group_container_parent);
        tooltipContainer = findViewById(R.id.food_modifier_container_tooltip);
        removedStroke = findViewById(R.id.food_modifier_removed_stroke);
        // A tap anywhere on the tooltip hides it.
        tooltipContainer.setOnClickListener(this::hideTooltip);
        // Default badge: hidden, with the green background and the add icon, and the stroke hidden
        // too.
        statusContainer.setVisibility(GONE);
        removedStroke.setVisibility(GONE);
        statusContainer.setBackgroundResource(R.drawable.oval_green);
        statusImage.setImageResource(R.drawable.ic_food_modifier_status_add);
    }

    private void hideTooltip(View view) {
        tooltipContainer.setVisibility(GONE);
    }

    private void showStatus() {
        statusContainer.setVisibility(VISIBLE);
    }

    private void hideStatus() {
        statusContainer.setVisibility(GONE);
    }

    public void loadImage(String imageUrl) {
        if (imageUrl == null) {
            // With no URL the placeholder drawable is loaded directly, so the image is not left
            // showing an older picture.
            Glide.with(getContext()).load(R.drawable.image_placeholder).centerCrop().into(productImage);
        } else {
            Glide.with(getContext())
                    .load(imageUrl)
                    .centerCrop()
                    .placeholder(R.drawable.image_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(productImage);
        }
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    public void setStatus(String status) {
        statusText.setVisibility(VISIBLE);
        statusText.setText(status);
        showStatus();
    }

    public void setCalories(String calories) {
        // A literal "null" string counts as missing. INVISIBLE keeps the text's space in the
        // layout, unlike GONE.
        if (calories == null || calories.isEmpty() || calories.equals("null")) {
            caloriesText.setVisibility(INVISIBLE);
        } else {
            caloriesText.setVisibility(VISIBLE);
            // The value is inserted into a formatted resource string that carries the unit.
            String caloriesUnit = caloriesText.getContext().getString(R.string.food_menu_calories_unit, calories);
            caloriesText.setText(caloriesUnit);
        }
    }

    public void setImage(Drawable placeholder) {
        productImage.setImageDrawable(placeholder);
    }

    public void setFoodModifierSelectionListener(FoodModifierSelectionListener listener) {
    }

    public FoodModifierWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public void bind(FoodModifierGroup group, boolean removed, FoodModifierSection section) {
        itemContainer.setAlpha(1f);
        statusText.setVisibility(INVISIBLE);
        // Badge state and selection are reset unless the group is removed and the section name
        // equals _BUILD_ in any letter case; in that case they are left as they were. section is
        // only read when removed is true.
        if (!removed || !"_BUILD_".equalsIgnoreCase(section.getName())) {
            statusContainer.setVisibility(GONE);
            statusContainer.setBackgroundResource(R.drawable.oval_green);
            statusImage.setImageResource(R.drawable.ic_food_modifier_status_add);
            selected = false;
        }
        removedStroke.setVisibility(GONE);
        nameText.setText(group.getName());
        caloriesText.setVisibility(VISIBLE);
        // INVISIBLE hides a leftover error strip without collapsing its space.
        errorContainer.setVisibility(INVISIBLE);
        this.removed = removed;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        // Acts only on a change, so repeated calls do not show or hide the badge again.
        if (this.selected != selected) {
            this.selected = selected;
            if (selected) {
                showStatus();
            } else {
                hideStatus();
            }
        }
    }

    public void showAdded(FoodModifier foodModifier, FoodModifierSection section) {
        statusContainer.setVisibility(VISIBLE);
        removedStroke.setVisibility(GONE);
        statusContainer.setBackgroundResource(R.drawable.oval_green);
        statusImage.setImageResource(R.drawable.ic_food_modifier_status_add);
        // Rows in the _BUILD_ section keep their current calories text.
        if (!"_BUILD_".equalsIgnoreCase(section.getName())) {
            setCalories(foodModifier.getCalories());
        }
        playAddAnimation();
    }

    public void showRemoved() {
        // The badge change and the stroke choice both happen inside playRemovedAnimation.
        playRemovedAnimation();
    }

    /**
     * Same badge as showAdded, plus a status label, but with no animation.
     */
    public void showEasy(FoodModifier foodModifier, FoodModifierSection section) {
        statusContainer.setVisibility(VISIBLE);
        removedStroke.setVisibility(GONE);
        statusContainer.setBackgroundResource(R.drawable.oval_green);
        statusImage.setImageResource(R.drawable.ic_food_modifier_status_add);
        statusText.setText(R.string.order_ahead_food_detail_easy);
        statusText.setVisibility(VISIBLE);
        if (!"_BUILD_".equalsIgnoreCase(section.getName())) {
            setCalories(foodModifier.getCalories());
        }
    }


    public void showExtra(FoodModifier foodModifier, FoodModifierSection sectionName) {
        statusContainer.setVisibility(VISIBLE);
        removedStroke.setVisibility(GONE);
        statusContainer.setBackgroundResource(R.drawable.oval_green);
        statusImage.setImageResource(R.drawable.ic_food_modifier_status_add);
        statusText.setText(R.string.order_ahead_food_detail_extra);
        statusText.setVisibility(VISIBLE);
        if (!"_BUILD_".equalsIgnoreCase(sectionName.getName())) {
            setCalories(foodModifier.getCalories());
        }
    }

    public void showError(int errorCode) {
        if (errorShown) {
            return;
        }
        errorShown = true;
        // Code 999 picks the cannot-change message; every other code gets the cannot-add message.
        if (errorCode == 999) {
            errorText.setText(parentContainer.getContext().getString(R.string.error_modifiers_cant_change));
        } else {
            errorText.setText(parentContainer.getContext().getString(R.string.error_modifiers_no_add));
        }
        playErrorAnimation();
    }


    public void setTooltipVisible(boolean isVisible) {
        tooltipContainer.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void showDisabled() {
        itemContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_select_food_item_card_disable));
    }

    public void updateStatus(boolean isSelected) {
        boolean animateRed = false;
        // A removed row that is selected again keeps a visible green add badge, so the badge
        // fade-out is skipped.
        if (isSelected && removed) {
            statusContainer.setVisibility(VISIBLE);
            statusContainer.setBackgroundResource(R.drawable.oval_green);
            statusImage.setImageResource(R.drawable.ic_food_modifier_status_add);
            animateRed = true;
        }
        playDeselectAnimation(animateRed);
    }

    private void playAddAnimation() {
        // Shrinks the row for 100 ms, then the listener restores its size over 100 ms, while the
        // badge fades in.
        Animation removeScale = AnimationUtils.loadAnimation(parentContainer.getContext(), R.anim.remove_scale_modifier);
        Animation defaultScale = AnimationUtils.loadAnimation(parentContainer.getContext(), R.anim.default_scale_modifier);
        Animation fadeIn = AnimationUtils.loadAnimation(parentContainer.getContext(), R.anim.fadein_modifier_icon);
        defaultScale.setDuration(100);
        removeScale.setDuration(100);
        removeScale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                parentContainer.startAnimation(defaultScale);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Each animation is attached to the view it moves, and the set groups them so they start
        // together.
        parentContainer.setAnimation(removeScale);
        statusContainer.setAnimation(fadeIn);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(removeScale);
        animationSet.addAnimation(fadeIn);
        animationSet.start();
    }

    private void playRemovedAnimation() {
        statusContainer.setVisibility(VISIBLE);
        // Gray badge with a red check marks the item as taken out.
        statusContainer.setBackgroundResource(R.drawable.oval_gray);
        statusImage.setImageResource(R.drawable.icon_red_check);
        Animation removeScale = AnimationUtils.loadAnimation(parentContainer.getContext(), R.anim.remove_scale_modifier);
        Animation removeAlpha = AnimationUtils.loadAnimation(itemContainer.getContext(), R.anim.remove_alpha_modifier);
        Animation fadeIn = AnimationUtils.loadAnimation(parentContainer.getContext(), R.anim.fadein_modifier_icon);
        parentContainer.setAnimation(removeScale);
        itemContainer.setAnimation(removeAlpha);
        statusContainer.setAnimation(fadeIn);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(removeScale);
        animationSet.addAnimation(removeAlpha);
        animationSet.addAnimation(fadeIn);
        // For a group marked removed, the stroke fades in and the badge is hidden.
        if (removed) {
            statusContainer.setVisibility(GONE);
            removedStroke.setVisibility(VISIBLE);
            Animation fadeInStroke = AnimationUtils.loadAnimation(itemContainer.getContext(), R.anim.fadein_modifier_icon);
            removedStroke.setAnimation(fadeInStroke);
            animationSet.addAnimation(fadeInStroke);
        }
        animationSet.start();
    }

    /**
     * Returns the row to its default scale and alpha. The badge fades out unless animateRed is
     * true.
     */
    private void playDeselectAnimation(boolean animateRed) {
        Animation defaultScale = AnimationUtils.loadAnimation(parentContainer.getContext(), R.anim.default_scale_modifier);
        Animation defaultAlpha = AnimationUtils.loadAnimation(itemContainer.getContext(), R.anim.default_alpha_modifier);
        parentContainer.setAnimation(defaultScale);
        itemContainer.setAnimation(defaultAlpha);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(defaultScale);
        animationSet.addAnimation(defaultAlpha);
        if (!animateRed) {
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(parentContainer.getContext(), R.anim.fadeout_modifier_icon);
            statusContainer.setAnimation(fadeOutAnimation);
            animationSet.addAnimation(fadeOutAnimation);
        }
        animationSet.start();
    }

    private void playErrorAnimation() {
        // Order: the row shakes; when the shake ends, the error strip is shown and slides and
        // fades in over 150 ms.
        Animation shakeAnimation = AnimationUtils.loadAnimation(parentContainer.getContext(), R.anim.shake_animation);
        Animation slideAnimation = AnimationUtils.loadAnimation(errorContainer.getContext(), R.anim.modifiers_slide_error_from_bottom);
        Animation fadeAnimation = AnimationUtils.loadAnimation(errorContainer.getContext(), R.anim.modifiers_fadein);
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(errorContainer.getContext(), R.anim.exit_fade_out);
        // fillAfter keeps the strip faded out after the 150 ms fade ends, even though its
        // visibility stays VISIBLE.
        fadeOutAnimation.setDuration(150);
        fadeOutAnimation.setFillAfter(true);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(slideAnimation);
        animationSet.addAnimation(fadeAnimation);
        animationSet.setDuration(150);
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                errorContainer.setVisibility(VISIBLE);
                errorContainer.startAnimation(animationSet);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Keep the error visible for a while, then fade it out and allow the next error
                errorContainer.postDelayed(() -> {
                    // Runs 1500 ms after the slide-in ends. Clearing errorShown here lets the next
                    // showError go through.
                    errorContainer.startAnimation(fadeOutAnimation);
                    errorShown = false;
                }, 1500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        parentContainer.startAnimation(shakeAnimation);
    }
}
