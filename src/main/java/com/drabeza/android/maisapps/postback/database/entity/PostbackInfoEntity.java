/*
 * Holds one postback record: a transaction id, a postback URL and an application package, saved
 * through DBFlow's BaseModel. The package-private no-argument constructor lets the table adapter
 * create an empty instance and then fill its fields from a cursor.
 */
package com.drabeza.android.maisapps.postback.database.entity;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class PostbackInfoEntity extends BaseModel {

    String transactionId;

    String postbackUrl;

    String appPackage;

    PostbackInfoEntity() {

    }

    public PostbackInfoEntity(String transactionId, String postbackUrl, String appPackage) {
        this.transactionId = transactionId;
        this.postbackUrl = postbackUrl;
        this.appPackage = appPackage;

    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getPostbackUrl() {
        return postbackUrl;
    }

    public String getAppPackage() {
        return appPackage;
    }

}
