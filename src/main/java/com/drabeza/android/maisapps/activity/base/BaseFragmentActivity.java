/*
 * Declares no members, so it behaves exactly as FragmentActivity.
 */
package com.drabeza.android.maisapps.activity.base;

import androidx.fragment.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {
}
