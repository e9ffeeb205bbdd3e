/*
 * Holds one showcase app and builds it from four sources: the full constructor, a JSON object, the
 * remote data object and a database cursor joined with the category table. Showcase fields go to
 * ShowcaseItem; only fromRemoteData carries metadata, external name and image URL, and every path
 * except the full constructor sets position to 0. Dates in the database are text in
 * LAST_UPDATE_DATE_FORMAT, while JSON carries them as epoch milliseconds. Visitors reach it
 * through accept, and toString gives an indented JSON dump of a subset of the fields.
 */
package com.drabeza.android.maisapps.data.model;

import android.database.Cursor;

import com.drabeza.android.maisapps.data.entity.AppEntity_Table;
import com.drabeza.android.maisapps.data.entity.CategoryEntity_Table;
import com.drabeza.android.maisapps.data.remote.RemoteAppData;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class App extends ShowcaseItem implements Serializable {

    /**
     * Matches a four-digit year, month, day, a T, hours, minutes, seconds and a trailing Z; the Z
     * is quoted, so it is matched as plain text and parsing uses the device's default time zone,
     * not UTC.
     */
    public static final SimpleDateFormat LAST_UPDATE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    public String packageName;
    public String name;
    public String description;
    public String category;
    public String screenshots;
    public String developer;
    public String apkUrl;
    public String iconUrl;
    public String price;
    public boolean showOnClub;
    public boolean isFree;
    public boolean showIfInstalled;
    public Date versionDate;
    /**
     * No constructor sets isInstalled; isSelected is set only by the JSON constructor, which
     * clears it. Both otherwise start false and are left for callers to change.
     */
    public boolean isInstalled;
    public boolean isSelected;

    /**
     * Empty app with no showcase data and position 0; every other field stays null or false.
     */
    public App() {
        super(null, null, null, 0);
    }

    /**
     * Showcase fields are passed to ShowcaseItem and the rest are copied; isInstalled and
     * isSelected keep their default false.
     */
    public App(String packageName, String name, String iconUrl, String price,
               boolean isFree, String category, String description, String screenshots,
               String developer, String apkUrl, Map metadata, String externalName,
               String imageUrl, boolean showIfInstalled, boolean showOnClub, Date versionDate, int position) {
        super(metadata, externalName, imageUrl, position);
        this.packageName = packageName;
        this.name = name;
        this.iconUrl = iconUrl;
        this.price = price;
        this.isFree = isFree;
        this.category = category;
        this.description = description;
        this.screenshots = screenshots;
        this.developer = developer;
        this.apkUrl = apkUrl;
        this.showIfInstalled = showIfInstalled;
        this.showOnClub = showOnClub;
        this.versionDate = versionDate;
    }

    /**
     * Reads every field with opt getters, so a missing key gives an empty string for text and
     * false for flags instead of throwing. Screenshots come from the key screenShots, which
     * differs in case from the key toString writes.
     */
    public App(JSONObject object) {
        super(null, null, null, 0);
        this.packageName = object.optString("packageName");
        this.name = object.optString("name");
        this.iconUrl = object.optString("iconUrl");
        this.apkUrl = object.optString("apkUrl");
        this.developer = object.optString("developer");

        // optLong gives 0 for a missing key, and Date(long) reads the value as epoch milliseconds.
        // So a missing versionDate becomes the epoch itself.
        this.versionDate = new Date(object.optLong("versionDate"));

        this.category = object.optString("category");
        this.iconUrl = object.optString("iconUrl");
        this.screenshots = object.optString("screenShots");
        this.showOnClub = object.optBoolean("showOnClub");
        this.versionDate = new Date(object.optLong("versionDate"));
        this.price = object.optString("price");
        this.description = object.optString("description");
        this.isFree = object.optBoolean("isFree");
        this.showIfInstalled = object.optBoolean("showIfInstalled");

        isSelected = false;
    }

    /**
     * Copies every field of the remote object, including its metadata, external name and image
     * URL, and fixes the position at 0.
     */
    public static App fromRemoteData(RemoteAppData remoteAppData) {
        return new App(
                remoteAppData.packageName(),
                remoteAppData.name(),
                remoteAppData.iconUrl(),
                remoteAppData.price(),
                remoteAppData.isFree(),
                remoteAppData.category(),
                remoteAppData.description(),
                remoteAppData.screenshots(),
                remoteAppData.developer(),
                remoteAppData.apkUrl(),
                remoteAppData.metadata(),
                remoteAppData.externalName(),
                remoteAppData.imageUrl(),
                remoteAppData.showIfInstalled(),
                remoteAppData.showOnClub(),
                remoteAppData.versionDate(),
                0
        );
    }

    /**
     * Expects the cursor on a row of a query that joins the app table with the category table,
     * since the category name comes from CategoryEntity's column; columns are looked up by raw
     * name, so an aliased column would not be found.
     */
    public static App appFromCursor(Cursor cursor) {
        String appPackageName = cursor.getString(cursor.getColumnIndex(AppEntity_Table.appPackageName.getNameAlias().nameRaw()));
        String appName = cursor.getString(cursor.getColumnIndex(AppEntity_Table.appName.getNameAlias().nameRaw()));
        String appIconUrl = cursor.getString(cursor.getColumnIndex(AppEntity_Table.appIconUrl.getNameAlias().nameRaw()));
        String appPrice = cursor.getString(cursor.getColumnIndex(AppEntity_Table.appPrice.getNameAlias().nameRaw()));
        // Flags are stored as integers; only 1 reads as true, so 0 or any other value reads as
        // false.
        boolean appIsFree = cursor.getInt(cursor.getColumnIndex(AppEntity_Table.appIsFree.getNameAlias().nameRaw())) == 1;
        String categoryName = cursor.getString(cursor.getColumnIndex(CategoryEntity_Table.categoryName.getNameAlias().nameRaw()));
        String appDescription = cursor.getString(cursor.getColumnIndex(AppEntity_Table.appDescription.getNameAlias().nameRaw()));
        String appScreenShots = cursor.getString(cursor.getColumnIndex(AppEntity_Table.appScreenshots.getNameAlias().nameRaw()));
        String appDeveloper = cursor.getString(cursor.getColumnIndex(AppEntity_Table.appDeveloper.getNameAlias().nameRaw()));
        String appApkUrl = cursor.getString(cursor.getColumnIndex(AppEntity_Table.appApkUrl.getNameAlias().nameRaw()));
        boolean appShowIfInstalled = cursor.getInt(cursor.getColumnIndex(AppEntity_Table.appShowIfInstalled.getNameAlias().nameRaw())) == 1;
        boolean appShowOnClub = cursor.getInt(cursor.getColumnIndex(AppEntity_Table.appShowOnClub.getNameAlias().nameRaw())) == 1;
        String appVersionDateString = cursor.getString(cursor.getColumnIndex(AppEntity_Table.appVersionDate.getNameAlias().nameRaw()));
        Date appVersionDate;
        // Text that doesn't match the format falls back to the current time instead of failing the
        // whole row.
        try {
            appVersionDate = LAST_UPDATE_DATE_FORMAT.parse(appVersionDateString);
        } catch (ParseException e) {
            appVersionDate = new Date();
        }

        // Rows carry no showcase data, so metadata, external name and image URL are null and
        // position is 0.
        App app = new App(
                appPackageName,
                appName,
                appIconUrl,
                appPrice,
                appIsFree,
                categoryName,
                appDescription,
                appScreenShots,
                appDeveloper,
                appApkUrl,
                null,
                null,
                null,
                appShowIfInstalled,
                appShowOnClub,
                appVersionDate,
                0
        );

        return app;
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        // Only eight text fields are written, indented by four spaces; org.json drops a key whose
        // value is null, so null fields are absent from the output. If building the JSON fails,
        // the superclass's toString is returned.
        try {
            JSONObject appJsonObject = new JSONObject()
                    .put("packageName", packageName)
                    .put("name", name)
                    .put("iconUrl", iconUrl)
                    .put("price", price)
                    .put("description", description)
                    .put("screenshots", screenshots)
                    .put("developer", developer)
                    .put("apkUrl", apkUrl);
            return appJsonObject.toString(4);
        } catch (JSONException e) {
            return super.toString();
        }
    }
}
