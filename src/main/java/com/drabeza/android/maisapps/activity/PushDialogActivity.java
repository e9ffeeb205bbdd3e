/*
 * Shows a full-screen dialog whose image Picasso loads from the image URL extra. Tapping the image
 * opens the default SMS app with the number and message extras, when both are set, and then closes
 * the screen. Tapping the surrounding root layout only closes it.
 */
package com.drabeza.android.maisapps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabeza.android.maisapps.activity.base.BaseActivity;
import com.drabeza.android.maisapps.widget.business.sms.WidgetRechargeBusiness;
import com.drabeza.android.maisappscore.R;
import com.squareup.picasso.Picasso;

public class PushDialogActivity extends BaseActivity {

    /**
     * Intent extra keys that onCreate reads. Callers must put the image URL and the SMS data under
     * these names.
     */
    public static final String EXTRA_IMAGE_URL = "EXTRA_IMAGE_URL";
    public static final String EXTRA_SMS_NUMBER = "EXTRA_SMS_NUMBER";
    public static final String EXTRA_SMS_MESSAGE = "EXTRA_SMS_MESSAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_dialog);

        ImageView imageView = (ImageView) findViewById(R.id.push_dialog_image);
        Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_IMAGE_URL);
        // With no URL, Picasso is not called and the image view keeps whatever the layout gives
        // it.
        if (url != null) {
            Picasso.with(getApplicationContext()).load(url).into(imageView);
        }

        // Declared final so the anonymous click listener below can read them.
        final String number = intent.getStringExtra(EXTRA_SMS_NUMBER);
        final String message = intent.getStringExtra(EXTRA_SMS_MESSAGE);
        // Botão de envio de SMS
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If either extra is missing, the tap skips the SMS app and only finishes the
                // activity.
                if (number != null && message != null) {
                    new WidgetRechargeBusiness(PushDialogActivity.this.getBaseContext())
                            .openDefaultSmsApp(number, message);
                }
                PushDialogActivity.this.finish();
            }
        });

        // Taps outside the image reach the root layout and dismiss the dialog.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.push_dialog_root);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PushDialogActivity.this.finish();
            }
        });
    }
}
