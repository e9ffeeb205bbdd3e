/*
 * Stores, looks up and prunes app click records, converting between the AppClickEvent model and
 * the AppClickEntity row that DBFlow persists. Writes run inside a DatabaseTransaction on the
 * maisapps_db database, while reads and deletes use DBFlow's Select builder and entity methods
 * directly. removeInvalidEvents leaves the choice of which rows to drop to DataBusiness.
 */
package com.drabeza.android.maisapps.data.dao;

import android.util.Log;

import com.drabeza.android.maisapps.data.business.DataBusiness;
import com.drabeza.android.maisapps.data.database.DatabaseTransaction;
import com.drabeza.android.maisapps.data.entity.AppClickEntity;
import com.drabeza.android.maisapps.data.entity.AppClickEntity_Table;
import com.drabeza.android.maisapps.data.model.AppClickEvent;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.List;

/**
 * This class provides a representation of a collection of app click events
 * It aggregates facilities to perform CRUD operations with app click events
 */

public class AppClickEventDAO {

    /**
     * Copies every field of the event into a new entity and saves it inside a transaction, so the
     * save runs within DatabaseTransaction's handling rather than on its own.
     */
    public void addEvent(final AppClickEvent appClickEvent) {
        DatabaseTransaction transaction =
                new DatabaseTransaction("maisapps_db") {
                    @Override
                    public void transact() {
                        new AppClickEntity(appClickEvent.appPackage(), appClickEvent.appName(),
                                appClickEvent.date(), appClickEvent.clickOrigin(),
                                appClickEvent.installOrigin()
                        ).save();
                    }
                };

        // A failed transaction is logged as a warning and swallowed, so the caller never learns
        // that the click was not stored.
        try {
            transaction.execute();
        } catch (DatabaseTransaction.TransactionFailedException e) {
            Log.w(LOG_TAG, "Database: Failed to save app click event: "
                    + appClickEvent.toString());
        }
    }

    public AppClickEvent eventForPackageName(final String packageName) {
        // A null package name returns null at once, without touching the database.
        if (packageName == null) {
            return null;
        }

        // querySingle yields one matching row or null, so any further rows with the same package
        // name are not seen here.
        final AppClickEntity appClickEntity = new Select()
                .from(AppClickEntity.class)
                .where(AppClickEntity_Table.appClickPackageName.eq(packageName))
                .querySingle();

        if (appClickEntity != null) {
            // The stored row is rebuilt into a fresh model object field by field, in the same
            // constructor order that addEvent reads them.
            return new AppClickEvent(appClickEntity.appPackage(), appClickEntity.appName(),
                    appClickEntity.date(), appClickEntity.clickOrigin(),
                    appClickEntity.installOrigin()
            );
        }

        return null;
    }

    /**
     * Goes through all stored app click events and removes those that are expired or whose
     * app is already installed on the device.
     */
    public void removeInvalidEvents() {
        // Loads every stored row into memory before filtering.
        final List<AppClickEntity> appClickEntityList = new Select()
                .from(AppClickEntity.class)
                .queryList();

        DataBusiness dataBusiness = new DataBusiness();

        for (AppClickEntity appClickEntity : appClickEntityList) {
            // The || short-circuits, so isInstalled is checked only for rows that are not expired;
            // each matching row is deleted on its own.
            if (dataBusiness.isExpired(appClickEntity) || dataBusiness.isInstalled(appClickEntity)) {
                appClickEntity.delete();
            }
        }
    }

    private static final String LOG_TAG = AppClickEventDAO.class.getSimpleName();
}
