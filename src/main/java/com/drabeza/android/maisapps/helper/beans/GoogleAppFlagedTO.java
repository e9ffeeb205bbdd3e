package com.drabeza.android.maisapps.helper.beans;

/**
 * Data transfer object, transporta atributos de um aplicativo para a tela de details.
 */

public class GoogleAppFlagedTO extends GoogleAppTO {

    private String event;
    private boolean inApp;


    public void setInApp(boolean inApp) {
        this.inApp = inApp;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public boolean getInApp() {
        return this.inApp;
    }

    public String getEvent() {
        return this.event;
    }




}
