/*
 * Holds a list of GoogleAppTO values, starting from an empty ArrayList unless a list is given to
 * the constructor or to setApps.
 */
package com.drabeza.android.maisapps.helper.beans;

import java.util.ArrayList;
import java.util.List;

public class GoogleAppList {


    private List<GoogleAppTO> apps = new ArrayList<GoogleAppTO>();

    public GoogleAppList() {
    }

    public GoogleAppList(List<GoogleAppTO> apps) {
        this.apps = apps;
    }

    public List<GoogleAppTO> getApps() {
        return apps;
    }

    public void setApps(List<GoogleAppTO> apps) {
        this.apps = apps;
    }

}
