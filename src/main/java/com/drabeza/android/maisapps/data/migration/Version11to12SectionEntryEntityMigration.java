/*
 * Changes no columns of the SectionEntryEntity table; when DBFlow runs this migration it only
 * calls savePrivacyPolicyAndTermsOfUseAccepted on a WishlistBusiness, once per upgrade through it.
 */
package com.drabeza.android.maisapps.data.migration;

import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.data.business.WishlistBusiness;
import com.drabeza.android.maisapps.data.entity.SectionEntryEntity;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

public class Version11to12SectionEntryEntityMigration extends AlterTableMigration<SectionEntryEntity> {

    public Version11to12SectionEntryEntityMigration() {
        super(SectionEntryEntity.class);
    }

    @Override
    public void onPreMigrate() {

        // The Context comes from the global application instance, so this step depends on that
        // instance existing when the database upgrades.
        WishlistBusiness wishlistBusiness = new WishlistBusiness(MaisAppsApplication.getInstance());
        wishlistBusiness.savePrivacyPolicyAndTermsOfUseAccepted();

        super.onPreMigrate();
    }

}
