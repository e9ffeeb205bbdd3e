/*
 * A full-width dialog built from the generic_dialog layout, with the window title bar removed and
 * a transparent window background so that only the layout's own drawing shows. Its setters find
 * views by id in that layout on every call, so they work at any time after construction.
 */
package com.drabeza.android.maisapps.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.drabeza.android.maisappscore.R;

public class CustomDialog extends Dialog {

  public CustomDialog(Context context) {
    super(context);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.generic_dialog);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  /**
   * Writes into the layout's title TextView instead of the window title, which the constructor
   * removed.
   */
  @Override
  public void setTitle(CharSequence title) {
    TextView textView = (TextView) findViewById(R.id.textView_title);
    textView.setText(title);
  }

  public void setDescription(String description) {
    TextView textView = (TextView) findViewById(R.id.textView_description);
    textView.setText(description);
  }

  /**
   * Nothing here dismisses the dialog on click; the given listener must call dismiss if the dialog
   * should close.
   */
  public void setConfirmButton(String confirmText, View.OnClickListener onClick) {
    Button confirmButton = (Button) findViewById(R.id.button_confirmation);
    confirmButton.setText(confirmText);
    confirmButton.setOnClickListener(onClick);
  }

  public void setCancelButton(String cancelText, View.OnClickListener onClick) {
    Button cancelButton = (Button) findViewById(R.id.button_cancel);
    cancelButton.setText(cancelText);
    cancelButton.setOnClickListener(onClick);
  }

  /**
   * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
   */
  public void setCancelButtonVisibility(int visibility) {
    findViewById(R.id.button_cancel).setVisibility(visibility);
  }

  public void setConfirmButtonVisibility(int visibility) {
    findViewById(R.id.button_confirmation).setVisibility(visibility);
  }

  public void setDescriptionVisibility(int visibility) {
    findViewById(R.id.textView_description).setVisibility(visibility);
  }
}
