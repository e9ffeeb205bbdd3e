/*
 * Carries a push that offers a collection: its id, the loaded collection and the install origin.
 */
package com.drabeza.android.maisapps.push;

import com.drabeza.android.maisapps.data.model.Collection;

public class PushInformationFriendlyPackOffer extends PushInformation {
    public String collectionId;
    public Collection collection;
    public String installOrigin;
}
