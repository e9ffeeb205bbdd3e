/*
 * Pairs a list of GoogleAppTO values with a list of Profile values called facepile; both stay null
 * until their setters are called.
 */
package com.drabeza.android.maisapps.helper.beans;

import java.util.List;

public class SocialEntry {

    private List<GoogleAppTO> apps;

    private List<Profile> facepile;

    public List<GoogleAppTO> getApps() {
        return apps;
    }

    public void setApps(List<GoogleAppTO> apps) {
        this.apps = apps;
    }

    public List<Profile> getFacepile() {
        return facepile;
    }

    public void setFacepile(List<Profile> facepile) {
        this.facepile = facepile;
    }
}
