/*
 * Declares no members, so it behaves exactly as AppCompatActivity.
 */
package com.drabeza.android.maisapps.activity.base;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActionBarActivity extends AppCompatActivity {
}
