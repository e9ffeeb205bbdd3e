/*
 * Gives read access to the package blacklist in the maisapps_db database. It lists every
 * blacklisted package as a BlackList model, or checks whether one package name is present. The
 * same BlackListEntity table is also used by AppRatingDAO's rating query to exclude packages.
 */
package com.drabeza.android.maisapps.data.dao;

import com.drabeza.android.maisapps.data.entity.BlackListEntity;
import com.drabeza.android.maisapps.data.entity.BlackListEntity_Table;
import com.drabeza.android.maisapps.data.entity.NotificationEntity;
import com.drabeza.android.maisapps.data.model.BlackList;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;
import java.util.List;

public class BlackListDAO extends Dao {

    private static final String TAG = BlackListDAO.class.getSimpleName();

    public BlackListDAO() {
        super("maisapps_db");
    }

    public  List<BlackList> getBlackList() {

        // getAll from the Dao base class loads every blacklist row, and each row is wrapped in a
        // BlackList model.
        List<BlackListEntity> blackListEntityList = getAll(BlackListEntity.class);
        List<BlackList> blackListList = new ArrayList<>();
        for (BlackListEntity blackListEntity : blackListEntityList) {
            blackListList.add(new BlackList(blackListEntity));
        }
        return blackListList;
    }

    public boolean isInBlackList(String packageName) {
        // True when at least one row has this package name.
        return (new Select()
                .from(BlackListEntity.class)
                .where(BlackListEntity_Table.packageName.eq(packageName))
                .querySingle()) != null;
    }

}
