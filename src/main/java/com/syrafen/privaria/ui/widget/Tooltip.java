/*
 * Tooltip card with a title, a message, primary and secondary buttons and a caret, inflated from a
 * layout. init hides the title and the primary button, then fills any of the four texts given as
 * XML attributes. Each title or button setter also makes its view visible, so those views appear
 * only once they have text.
 */
package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrafen.privaria.R;


public class Tooltip extends LinearLayout {
  private TextView titleView;
  private TextView messageView;
  private Button primaryButton;
  private View caretView;
  private Button secondaryButton;

  public Tooltip(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    setOrientation(VERTICAL);

    inflate(context, R.layout.view_tooltip, this);

    titleView = findViewById(R.id.tooltip_text_title);
    titleView.setVisibility(View.GONE);
    messageView = findViewById(R.id.tooltip_text_message);
    primaryButton = findViewById(R.id.tooltip_button);
    primaryButton.setVisibility(View.GONE);
    caretView = findViewById(R.id.tooltip_caret);
    // The secondary button is not hidden here, so without its attribute it keeps the visibility
    // the layout gives it.
    secondaryButton = findViewById(R.id.tooltip_secondary_button);

    // Indices 11, 9, 8 and 10 of the styleable give the title, message, primary button and
    // secondary button resources; -1 means the attribute is absent.
    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Tooltip);
      int title = typedArray.getResourceId(11, -1);
      int message = typedArray.getResourceId(9, -1);
      int button = typedArray.getResourceId(8, -1);
      int secondaryButtonResource = typedArray.getResourceId(10, -1);
      if (title != -1) {
        setTitle(title);
      }
      if (message != -1) {
        setMessage(message);
      }
      if (button != -1) {
        setButtonText(button);
      }
      if (secondaryButtonResource != -1) {
        setSecondaryButtonText(secondaryButtonResource);
        secondaryButton.setVisibility(VISIBLE);
      }
      typedArray.recycle();
    }
  }

  /**
   * The caret's layout params are cast to LinearLayout params, so the caret must be a child of a
   * LinearLayout. The gravity aligns it within that layout and the margins, in pixels, offset it
   * from there.
   */
  public void setCaretLayout(int gravity, int left, int top, int right, int bottom) {
    LayoutParams layoutParams = (LayoutParams) caretView.getLayoutParams();
    layoutParams.gravity = gravity;
    layoutParams.setMargins(left, top, right, bottom);
    caretView.setLayoutParams(layoutParams);
  }

  public void setButtonText(int res) {
    primaryButton.setText(res);
    primaryButton.setVisibility(View.VISIBLE);
  }

  /**
   * The message setters only set text; the message view's visibility is left to the layout.
   */
  public void setMessage(int res) {
    messageView.setText(res);
  }

  public void setSecondaryButtonText(int res) {
    secondaryButton.setText(res);
    secondaryButton.setVisibility(View.VISIBLE);
  }

  public void setTitle(int res) {
    titleView.setText(res);
    titleView.setVisibility(View.VISIBLE);
  }

  public void setMessage(String message) {
    messageView.setText(message);
  }

  public void setButtonText(String buttonText) {
    primaryButton.setText(buttonText);
    primaryButton.setVisibility(View.VISIBLE);
  }

  public void setMessage(Spanned message) {
    messageView.setText(message);
  }

  public void setTitle(String title) {
    titleView.setText(title);
    titleView.setVisibility(View.VISIBLE);
  }

  public void setTitle(Spanned title) {
    titleView.setText(title);
    titleView.setVisibility(View.VISIBLE);
  }

  public void setButtonText(Spanned buttonText) {
    primaryButton.setText(buttonText);
    primaryButton.setVisibility(View.VISIBLE);
  }

  /**
   * Only the primary button gets a listener here; no setter attaches one to the secondary button.
   */
  public void setPrimaryButtonListener(OnClickListener listener) {
    primaryButton.setOnClickListener(listener);
  }
}
