package dorlaza.iu.com.amlibrary.actions;

import dorlaza.iu.com.amlibrary.config.IUAppInternal;
import dorlaza.iu.com.amlibrary.data.Ad;

import java.util.ArrayList;

/**
 * Factory for plugging in new handlers for the actions given by the ad
 */

public class ActionFactory {

    /**
     * Handlers are checked in insertion order and the first match wins, so a catch-all handler
     * must be added last.
     */
    private static final ArrayList<AdAction> registry = new ArrayList<AdAction>();

    // Allow addition/override of actionHandlers
    public static void addAction(AdAction ah) {
        synchronized (registry) {
            registry.add(ah);
        }
    }

    /**
     * Returns null when no handler accepts the type.
     */
    public static AdAction findActionHandler(Ad.AdActionType actionType, String actionData) {
        // Ensure configuration is done to resolve actions
        IUAppInternal.configDependent();
        for (AdAction ah : registry) {
            if (ah.canHandleAction(actionType, actionData))
                return ah;
        }
        return null;
    }
}
