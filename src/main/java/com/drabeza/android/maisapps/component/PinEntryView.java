/*
 * A PIN input drawn as a row of digit boxes, backed by one hidden EditText that receives the
 * keystrokes. The constructor reads sizes, colors and the digit count from XML attributes, then
 * builds the boxes followed by the EditText. Touching the view focuses the EditText and opens the
 * numeric keyboard. A TextWatcher copies each typed character into its box and marks the box to
 * fill next. Once all digits are in, it hides the keyboard and passes the PIN to the listener.
 */
package com.drabeza.android.maisapps.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabeza.android.maisappscore.R;

public class PinEntryView extends LinearLayout {

  private static final int DEFAULT_NUM_DIGITS = 4;
  /**
   * Sets both the number of boxes and the EditText's maximum length; it is 4 unless numDigits is
   * set.
   */
  private final int mLength;

  private final int mMarginLeft;
  private final int mMarginRight;
  private int mDigitWidth;
  private final int mDigitHeight;
  private final int mDigitSpacing;
  private final int mDigitTextSize;
  private final int mDigitBackground;
  private final int mDigitTextColor;

  private EditText mMainEditText;
  private View.OnFocusChangeListener mMainEditTextFocusChangeListener;
  private PinEnterListener mPinEnterListener;

  public PinEntryView(Context context) {
    this(context, null);
  }

  public PinEntryView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PinEntryView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // attrs is null when the view is built from code, and then every attribute takes the default
    // given below.
    TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PinEntryView);

    mLength = a.getInt(R.styleable.PinEntryView_numDigits, DEFAULT_NUM_DIGITS);

    DisplayMetrics metrics = getResources().getDisplayMetrics();

    // Margins, digit size and spacing between digits, in pixels.
    mMarginLeft = a.getDimensionPixelSize(R.styleable.PinEntryView_marginLeft, (int)
      TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, metrics));
    mMarginRight = a.getDimensionPixelSize(R.styleable.PinEntryView_marginRight, (int)
      TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, metrics));
    // The default is 50dp; on a screen with density 2.0 that is 100 px.
    mDigitWidth = a.getDimensionPixelSize(R.styleable.PinEntryView_digitWidth, (int)
      TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, metrics));
    mDigitHeight = a.getDimensionPixelSize(R.styleable.PinEntryView_digitHeight, (int)
      TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, metrics));
    mDigitSpacing = a.getDimensionPixelSize(R.styleable.PinEntryView_digitSpacing, (int)
      TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics));

    // This attribute is specified as "sp" to account for user's font preferences.
    mDigitTextSize = a.getDimensionPixelSize(R.styleable.PinEntryView_digitTextSize, (int)
      TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, metrics));

    mDigitBackground = a.getResourceId(R.styleable.PinEntryView_digitBackground,
      android.R.color.transparent);

    TypedValue outValue = new TypedValue();
    // If textColorPrimary resolves to a color resource, that resource is loaded; otherwise the raw
    // data field holds the color itself.
    getContext().getTheme().resolveAttribute(android.R.attr.textColorPrimary, outValue, true);
    mDigitTextColor = a.getColor(R.styleable.PinEntryView_digitTextColor, (outValue.resourceId > 0)
      ? getResources().getColor(outValue.resourceId) : outValue.data);

    a.recycle();

    // Measure the width of a digit if it wasn't specified.
    if (mDigitWidth == 0) {
      // Since the default width is 50dp, this runs only when digitWidth is set to 0. Spacing,
      // margins and length are already assigned by this point, and calculateMaxWidth needs them.
      mDigitWidth = calculateMaxWidth();
    }

    setOrientation(HORIZONTAL);
    // Must come last, because it uses every field set above.
    addChildViews();
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    // Consuming ACTION_DOWN keeps the rest of the gesture on this view, so a tap anywhere on the
    // row opens input.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      mMainEditText.requestFocus();
      showKeyboard();
      return true;
    }
    return super.onTouchEvent(event);
  }

  private void showKeyboard() {
    InputMethodManager inputMethodManager =
      (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    inputMethodManager.showSoftInput(mMainEditText, 0);
  }

  public View.OnFocusChangeListener getOnFocusChangeListener() {
    return mMainEditTextFocusChangeListener;
  }

  /**
   * Overrides View's accessor. The listener is not set on this layout; the hidden EditText's focus
   * handler calls it and passes this PinEntryView as the view.
   */
  public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
    mMainEditTextFocusChangeListener = onFocusChangeListener;
  }

  public void setOnPinEnterListener(PinEnterListener listener) {
    mPinEnterListener = listener;
  }

  @Override public boolean shouldDelayChildPressedState() {
    return false;
  }

  public void addTextChangedListener(TextWatcher onTextChangedListener) {
    mMainEditText.addTextChangedListener(onTextChangedListener);
  }

  public void removeTextChangedListener(TextWatcher onTextChangedListener) {
    mMainEditText.removeTextChangedListener(onTextChangedListener);
  }

  public Editable getText() {
    return mMainEditText.getText();
  }

  /**
   * Cuts longer text down to mLength, so "123456" with 4 digits becomes "1234". Null is not
   * accepted, because length() is called on it.
   */
  public void setText(CharSequence text) {
    if (text.length() > mLength) text = text.subSequence(0, mLength);
    mMainEditText.setText(text);
  }

  public void clearText() {
    mMainEditText.setText("");
  }

  private int calculateMaxWidth() {
    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    int width = size.x;
    // Divides the full display width, not the parent's width, among the boxes. A width of 1080,
    // spacing of 40, 4 digits and no margins give (1080 - 120 - 0 - 0) / 4 = 240 px.
    return (width - (mDigitSpacing * (mLength - 1)) - mMarginLeft - mMarginRight) / mLength;
  }

  private void addChildViews() {
    for (int i = 0; i < mLength; i++) {
      TextView v = new TextView(getContext());

      v.setWidth(mDigitWidth);
      v.setHeight(mDigitHeight);
      v.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDigitTextSize);
      v.setBackgroundResource(mDigitBackground);
      v.setTextColor(mDigitTextColor);
      v.setGravity(Gravity.CENTER);

      // Only boxes after the first get a left margin, so the spacing falls between boxes and not
      // before the row.
      if (i > 0) {
        LayoutParams p = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
        p.leftMargin = mDigitSpacing;
        v.setLayoutParams(p);
      }

      // In the layout editor the boxes show their indexes, 0 to n-1.
      if (isInEditMode()) v.setText(String.valueOf(i));

      addView(v);
    }

    mMainEditText = new EditText(getContext());

    // Zero size, transparent text and background, and no cursor hide the EditText, while it can
    // still take focus and keyboard input.
    mMainEditText.setWidth(0);
    mMainEditText.setHeight(0);
    mMainEditText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    mMainEditText.setTextColor(getResources().getColor(android.R.color.transparent));
    mMainEditText.setCursorVisible(false);
    mMainEditText.setFilters(new InputFilter[] {
      new InputFilter.LengthFilter(mLength)
    });
    mMainEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
    // Keeps the keyboard from opening a full-screen extract editor in landscape.
    mMainEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

    mMainEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
      // Lets the keyboard open only on the change from unfocused to focused.
      public boolean lastFocus = false; // this flag is true when the view gets focus

      @Override public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && !lastFocus) {
          showKeyboard();
        }
        lastFocus = hasFocus;
        final int textLength = mMainEditText.getText().length();

        // Update views to reflect current focus
        for (int i = 0; i < mLength; i++) {
          // Selects the box at the next free index, or the last box once all are full. With 4
          // digits, "12" selects box 2 and "1234" selects box 3. Losing focus deselects every box.
          getChildAt(i).setSelected(hasFocus && (i == textLength || (i == mLength - 1
            && textLength == mLength)));
        }
        // Move cursor to end
        mMainEditText.setSelection(textLength);

        if (mMainEditTextFocusChangeListener != null) mMainEditTextFocusChangeListener.onFocusChange(
          PinEntryView.this, hasFocus);
      }
    });

    mMainEditText.addTextChangedListener(new TextWatcher() {
      @Override public void afterTextChanged(Editable s) {
        final int textLength = s.length();

        // Update text for all views
        for (int i = 0; i < mLength; i++) {
          // Boxes past the end of the text are cleared, so deleting a digit empties its box.
          if (s.length() > i) {
            ((TextView) getChildAt(i)).setText(String.valueOf(s.charAt(i)));
          } else {
            ((TextView) getChildAt(i)).setText("");
          }

          // Update selection for all views
          if (mMainEditText.hasFocus()) {
            getChildAt(i).setSelected(i == textLength || (i == mLength - 1
              && textLength == mLength));
          }
        }

        // The listener is only called when one has been set.
        if (textLength == mLength) {
          // Runs for setText as well as for typing. The keyboard is hidden using this view's
          // window token.
          InputMethodManager imm =
            (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(getWindowToken(), 0);
          if (mPinEnterListener != null) mPinEnterListener.onPinInserted(String.valueOf(s));
        }
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
    });

    // Added after the boxes, so child indexes 0 to mLength-1 are always digit TextViews, which the
    // casts in the listeners rely on.
    addView(mMainEditText);
  }

  /**
   * The LengthFilter caps input at mLength, so this is true exactly when every box holds a
   * character.
   */
  public boolean isPinCodeFilled() {
    return mMainEditText.getText().length() == mLength;
  }

  public interface PinEnterListener {
    void onPinInserted(String pin);
  }
}
