/*
 * Pairs a FragmentHelper.FragmentCode with an int tab title resource, set by the constructor and
 * readable as public fields.
 */
package com.drabeza.android.maisapps.helper.beans;

import com.drabeza.android.maisapps.helper.FragmentHelper;

public class TabContent {

    public FragmentHelper.FragmentCode tabCode;
    public int tabResTitle;

    public TabContent(FragmentHelper.FragmentCode tabCode, int tabResTitle) {
        this.tabCode = tabCode;
        this.tabResTitle = tabResTitle;
    }
}
