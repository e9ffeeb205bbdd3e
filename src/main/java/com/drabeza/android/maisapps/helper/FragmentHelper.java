/*
 * Maps integer codes to fragment kinds and creates the fragments. A TabCode selects a list of
 * TabContent entries, each pairing a FragmentCode with a title string resource, and getTabFragment
 * hands that list to a new TabsFragment. getFragment turns a FragmentCode into a new fragment
 * instance, and FragmentCode.getCode(int) turns a stored integer back into the enum.
 */
package com.drabeza.android.maisapps.helper;

import androidx.fragment.app.Fragment;

import com.drabeza.android.maisapps.fragments.ClubFragment;
import com.drabeza.android.maisapps.fragments.TabsFragment;
import com.drabeza.android.maisapps.fragments.VitrineFragment;
import com.drabeza.android.maisapps.helper.beans.TabContent;
import com.drabeza.android.maisappscore.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentHelper {
    
    public static enum TabCode {
        MAIN_TABS(0);

        private int code;

        TabCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
    
    public static enum FragmentCode {
        CLUBE(0), 
        VITRINE(1);
        
        private int code;
        
        FragmentCode(int code){
            this.code = code;
        }
        
        public int getCode(){
            return code;
        }
        
        /**
         * Scans every constant and returns null for an unknown code. For example, getCode(1) gives
         * VITRINE and getCode(2) gives null. If two constants shared a code, the last one would
         * win.
         */
        public static FragmentCode getCode(int code){
            FragmentCode result = null;
            FragmentCode[] codes = FragmentCode.values();
            for(FragmentCode currentCode : codes){
                if(currentCode.code == code){
                   result = currentCode;
                }
            }
            return result;
        }
        
    }
    
    /**
     * Creates a new instance on every call, and returns null for a null code.
     */
    public static Fragment getFragment(FragmentCode fragmentCode){
        Fragment fragment = null;
        if(fragmentCode != null){
            switch (fragmentCode) {
                case CLUBE:
                    fragment = new ClubFragment();
                    break;
                case VITRINE:
                    fragment = new VitrineFragment();
                    break;
                default:
                    break;
            }
        }
        return fragment;
    }
    
    /**
     * A null or unhandled tabCode still yields a TabsFragment, but with an empty content list.
     */
    public static TabsFragment getTabFragment(TabCode tabCode){
        TabsFragment tabsFragment = new TabsFragment();
        tabsFragment.setTabContents(loadTabsContent(tabCode));
        return tabsFragment;
    }
    
    
    /**
     * @param tabCode - tab identification code
     * @return {@List<TabContent>} - receives tab identification code and return your respective list of TabContent 
     */
    public static List<TabContent> loadTabsContent(TabCode tabCode) {
        
        // Never null: a null or unhandled code returns this empty list.
        List<TabContent> result = new ArrayList<TabContent>();
        
        if(tabCode != null){
            switch (tabCode) {
                case MAIN_TABS:
                    result.add(new TabContent(FragmentCode.CLUBE, R.string.tab_title_club));
                    result.add(new TabContent(FragmentCode.VITRINE, R.string.tab_title_vitrine));
                    break;
    
                default:
                    break;
            }
        }
        
        return result;
    }
}
