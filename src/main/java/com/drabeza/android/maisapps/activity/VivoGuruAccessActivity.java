/*
 * Collects an access code and a phone number, checks them against a per-mode format, and on
 * success opens VivoGuruDownloadActivity with both values. The screen starts with two mode
 * buttons. Pressing either one records STORE or RESELLER in accessMode, hides both buttons and
 * reveals the password field, phone field and enter button. The enter handler then reads
 * accessMode to pick the code pattern, strips the phone mask with unmask and requires at least ten
 * digits. The phone field is formatted while typing by the TextWatcher from insert, which shares
 * unmask with the enter handler.
 */
package com.drabeza.android.maisapps.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.activity.base.BaseActionBarActivity;
import com.drabeza.android.maisappscore.R;

public class VivoGuruAccessActivity extends BaseActionBarActivity {

    /**
     * Keys shared with VivoGuruDownloadActivity, which reads these three names from the intent
     * extras and reuses the password and msisdn keys in SharedPreferences.
     */
    public static final String VIVO_GURU_ACCESS_MODE = "acess_mode";
    public static final String VIVO_GURU_ACCESS_PASSWORD = "password";
    public static final String VIVO_GURU_ACCESS_MSISDN = "msisdn";
    /**
     * Values held in accessMode and passed on under VIVO_GURU_ACCESS_MODE; the download screen
     * labels 0 as store and any other value as reseller.
     */
    public static final int STORE = 0;
    public static final int RESELLER = 1;

    private Button btn_vivo_guru_panel_store;
    private Button btn_vivo_guru_panel_reseller;
    private Button btn_vivo_guru_panel_enter;
    private TextInputLayout et_vivo_guru_password_layout;
    private EditText et_vivo_guru_password;
    private TextInputLayout et_vivo_guru_msisdn_layout;
    private EditText et_vivo_guru_msisdn;
    /**
     * Starts as STORE, so the enter handler applies the store pattern unless the reseller button
     * was pressed.
     */
    private int accessMode = STORE;
    private TextView options_label;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_vivo_guru);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Status bar colouring exists only from API 21, and the system-bar-background flag must be
        // set for setStatusBarColor to take effect.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        actionBarSetup(getString(R.string.vivo_guru_title));

        options_label = (TextView) findViewById(R.id.options_label);

        MaisAppsApplication app = MaisAppsApplication.getInstance(VivoGuruAccessActivity.this);
        final Typeface typeface = app.getFontLight();
        options_label.setTypeface(typeface);

        btn_vivo_guru_panel_store = (Button) findViewById(R.id.btn_vivo_guru_panel_store);
        // This listener reads fields that are assigned further down in onCreate. That works
        // because a click can only be handled after onCreate has returned.
        btn_vivo_guru_panel_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                accessMode = STORE;
                options_label.setText(getString(R.string.vivo_guru_panel_label_password));
                et_vivo_guru_password_layout.setHint(getString(R.string.vivo_guru_panel_password_store));
                btn_vivo_guru_panel_store.setVisibility(View.GONE);
                btn_vivo_guru_panel_reseller.setVisibility(View.GONE);
                et_vivo_guru_password_layout.setVisibility(View.VISIBLE);

                btn_vivo_guru_panel_enter.setVisibility(View.VISIBLE);
                et_vivo_guru_msisdn_layout.setVisibility(View.VISIBLE);
                et_vivo_guru_msisdn.setVisibility(View.VISIBLE);
            }
        });

        btn_vivo_guru_panel_reseller = (Button) findViewById(R.id.btn_vivo_guru_panel_reseller);
        btn_vivo_guru_panel_reseller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same layout change as the store button; only the mode value and the password
                // hint differ.
                accessMode = RESELLER;
                options_label.setText(getString(R.string.vivo_guru_panel_label_password));
                et_vivo_guru_password_layout.setHint(getString(R.string.vivo_guru_panel_password_reseller));
                btn_vivo_guru_panel_store.setVisibility(View.GONE);
                btn_vivo_guru_panel_reseller.setVisibility(View.GONE);
                et_vivo_guru_password_layout.setVisibility(View.VISIBLE);

                btn_vivo_guru_panel_enter.setVisibility(View.VISIBLE);
                et_vivo_guru_msisdn_layout.setVisibility(View.VISIBLE);
                et_vivo_guru_msisdn.setVisibility(View.VISIBLE);
            }
        });

        et_vivo_guru_password_layout = (TextInputLayout) findViewById(R.id.et_vivo_guru_password_layout);
        et_vivo_guru_password = (EditText) findViewById(R.id.et_vivo_guru_password);

        et_vivo_guru_msisdn_layout = (TextInputLayout) findViewById(R.id.et_vivo_guru_msisdn_layout);
        et_vivo_guru_msisdn = (EditText) findViewById(R.id.et_vivo_guru_msisdn);
        // Formats the phone field as two digits in parentheses, five digits, a hyphen and four
        // digits; the mask has eleven '#' slots, so an 11-digit number fills it exactly.
        et_vivo_guru_msisdn.addTextChangedListener(insert("(##) #####-####", et_vivo_guru_msisdn));

        btn_vivo_guru_panel_enter = (Button) findViewById(R.id.btn_vivo_guru_panel_enter);
        btn_vivo_guru_panel_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Editable passwordText = et_vivo_guru_password.getText();
                // An absent Editable is treated as an empty code, which ends in the code-needed
                // toast at the bottom.
                String password = passwordText == null ? "" : et_vivo_guru_password.getText().toString();

                // Checks run in this order: code present, code format for the chosen mode, phone
                // present, phone length. The first failure shows its own toast and stops, and the
                // next screen is started only when all of them pass.
                if(password != null && password.length() > 0)
                {
                    if(accessMode == STORE)
                    {
                        // Case-sensitive match of 'A', two 'P's and at least one digit; for
                        // example "APP123" passes, while "app123" and "APP" fail.
                        final String LOJA_PATTERN = "^[A][P]{2}(\\d+)$";
                        if(password.matches(LOJA_PATTERN))
                        {
                            Editable text = et_vivo_guru_msisdn.getText();
                            String msisdn = text == null ? "" : et_vivo_guru_msisdn.getText().toString();
                            if(msisdn != null && msisdn.length() > 0)
                            {
                                String code = unmask(msisdn);
                                // Ten or more characters must remain after stripping the mask. For
                                // example, "(11) 98765-4321" becomes "11987654321" (11 digits) and
                                // passes, while "(11) 9876" becomes 6 digits and gets the
                                // incomplete-number toast.
                                if(code.length() >= 10)
                                {
                                    // senha correta
                                    Intent intent = new Intent(VivoGuruAccessActivity.this, VivoGuruDownloadActivity.class);

                                    Bundle bundleAcess = new Bundle();
                                    bundleAcess.putInt(VIVO_GURU_ACCESS_MODE, accessMode);
                                    bundleAcess.putString(VIVO_GURU_ACCESS_PASSWORD, password);
                                    // The phone is sent without mask characters, so the next
                                    // screen and the preference it stores see only the bare
                                    // number.
                                    bundleAcess.putString(VIVO_GURU_ACCESS_MSISDN, unmask(msisdn));
                                    intent.putExtras(bundleAcess);
                                    startActivity(intent);
                                    // Finishing removes this screen from the back stack, so
                                    // leaving the download screen does not return here.
                                    finish();
                                }else
                                {
                                    Toast.makeText(VivoGuruAccessActivity.this,getString(R.string.vivo_guru_panel_access_incomplete_msisdn), Toast.LENGTH_LONG ).show();
                                }
                            }
                            else
                            {
                                Toast.makeText(VivoGuruAccessActivity.this,getString(R.string.vivo_guru_panel_access_wrong_msisdn), Toast.LENGTH_LONG ).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(VivoGuruAccessActivity.this,getString(R.string.vivo_guru_panel_access_wrong_store_code), Toast.LENGTH_LONG ).show();
                        }
                    }
                    else if(accessMode == RESELLER)
                    {
                        // Requires 'N', 'J', any run of uppercase letters, then at least one
                        // digit; for example "NJ42" and "NJAB7" pass, while "NJ" and "nj42" fail.
                        final String RESELLER_PATTERN = "^[N][J][A-Z]*(\\d+)$";
                        if(password.matches(RESELLER_PATTERN))
                        {
                            Editable etext = et_vivo_guru_msisdn.getText();
                            String msisdn = etext == null ? "" : et_vivo_guru_msisdn.getText().toString();
                            if(msisdn != null && msisdn.length() > 0)
                            {
                                String code = unmask(msisdn);
                                if(code.length() >= 10)
                                {
                                    // senha correta
                                    Intent intent = new Intent(VivoGuruAccessActivity.this, VivoGuruDownloadActivity.class);

                                    Bundle bundleAcess = new Bundle();
                                    bundleAcess.putInt(VIVO_GURU_ACCESS_MODE, accessMode);
                                    bundleAcess.putString(VIVO_GURU_ACCESS_PASSWORD, password);
                                    bundleAcess.putString(VIVO_GURU_ACCESS_MSISDN, unmask(msisdn));
                                    intent.putExtras(bundleAcess);
                                    startActivity(intent);
                                    finish();
                                }else
                                {
                                    Toast.makeText(VivoGuruAccessActivity.this,getString(R.string.vivo_guru_panel_access_incomplete_msisdn), Toast.LENGTH_LONG ).show();
                                }
                            }
                            else
                            {
                                Toast.makeText(VivoGuruAccessActivity.this,getString(R.string.vivo_guru_panel_access_wrong_msisdn), Toast.LENGTH_LONG ).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(VivoGuruAccessActivity.this,getString(R.string.vivo_guru_panel_access_wrong_reseller_code), Toast.LENGTH_LONG ).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(VivoGuruAccessActivity.this,getString(R.string.vivo_guru_panel_access_mode_error), Toast.LENGTH_LONG ).show();
                    }
                }
                else
                {
                    Toast.makeText(VivoGuruAccessActivity.this,getString(R.string.vivo_guru_panel_access_code_needed), Toast.LENGTH_LONG ).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id)
        {
            // The toolbar's up arrow simply closes the screen.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);

    }

    private void actionBarSetup(String title)
    {
        // The title is applied only on API 11 and above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle(title);
        }
    }

    /**
     * Returns a watcher bound to one field; isUpdating and old live in each watcher instance, so
     * each field needs its own.
     */
    public TextWatcher insert(final String mask, final EditText ediTxt) {
        return new TextWatcher() {
            boolean isUpdating;
            String old = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Works on the bare characters, so the literals inserted on the previous pass
                // don't count as input.
                String str = unmask(s.toString());
                String mascara = "";
                // setText below re-enters this callback synchronously. That nested pass only
                // records the new bare string in old and clears the flag, which stops the watcher
                // from reformatting its own output without end.
                if (isUpdating) {
                    old = str;
                    isUpdating = false;
                    return;
                }
                int i = 0;
                for (char m : mask.toCharArray()) {
                    // Mask literals are emitted only while the bare length is growing. Typing "2"
                    // after "(1" gives str "12" and output "(12) ", because ')' and ' ' are added
                    // before the next '#' runs out of characters. When the length did not grow, as
                    // on a deletion, literal slots take characters too, so "(12)" after deleting
                    // the space becomes "12".
                    if (m != '#' && str.length() > old.length()) {
                        mascara += m;
                        continue;
                    }
                    // charAt past the end throws, which is how the loop stops once the characters
                    // are used up; anything beyond the mask's eleven slots is dropped.
                    try {
                        mascara += str.charAt(i);
                    } catch (Exception e) {
                        break;
                    }
                    i++;
                }
                isUpdating = true;
                ediTxt.setText(mascara);
                // Places the cursor after the formatted text so typing continues at the end.
                ediTxt.setSelection(mascara.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }
    /**
     * Removes each '.', '-', '/', '(', ')' and space and keeps all other characters; for example
     * "(12) 34567-890" becomes "1234567890".
     */
    public static String unmask(String s) {
        return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[)]", "").replaceAll("[ ]", "");
    }
}
