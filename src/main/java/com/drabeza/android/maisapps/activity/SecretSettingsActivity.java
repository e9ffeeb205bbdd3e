/*
 * Settings screen with two controls. A button downloads widget draft content through
 * FetchShowcaseWidgetDraftTask, and afterFetchShowcaseWidgetDraftTask shows the outcome. A switch
 * reads and writes the application's subscription flag. Leaving with back starts
 * FetchVitrineContentService with a forced fetch before the usual back handling.
 */
package com.drabeza.android.maisapps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.activity.base.BaseActivity;
import com.drabeza.android.maisapps.asynctask.FetchShowcaseWidgetDraftTask;
import com.drabeza.android.maisapps.services.FetchVitrineContentService;
import com.drabeza.android.maisappscore.R;

public class SecretSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.secret_settings_activity);

        findViewById(R.id.widget_draft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(SecretSettingsActivity.this, "Baixando conteúdo draft do widget",
                        Toast.LENGTH_SHORT).show();
                // Runs asynchronously, so the toast above appears before the download finishes.
                new FetchShowcaseWidgetDraftTask(SecretSettingsActivity.this).execute();
            }
        });

        Switch s = (Switch)findViewById(R.id.fake_subscribe_switch);
        // The switch starts from the stored flag. Each toggle writes straight back to the
        // application, so the subscription state changes at once with no confirmation.
        s.setChecked(MaisAppsApplication.getInstance(this).hasSubscription());
        s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MaisAppsApplication.getInstance(SecretSettingsActivity.this).setHasSubscription(isChecked);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The force-fetch extra goes to the service, which starts before super.onBackPressed()
        // closes this screen.
        Intent intent = new Intent(this, FetchVitrineContentService.class);
        intent.putExtra("EXTRA_FORCE_FETCH", true);
        startService(intent);
        super.onBackPressed();
    }

    /**
     * Result callback for the draft download. A non-null exception shows its message in a long
     * toast; null shows the success message.
     */
    public void afterFetchShowcaseWidgetDraftTask(Exception e) {
        if (e != null) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Conteúdo draft baixado com sucesso", Toast.LENGTH_SHORT).show();
        }
    }
}
