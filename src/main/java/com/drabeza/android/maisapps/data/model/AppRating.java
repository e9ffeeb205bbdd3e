/*
 * Holds the rating of an installed app together with its name, category, install date and an
 * isInContentful flag, converting between database cursors, DBFlow entities and this model.
 * currentRating takes UNRATED, DISLIKE or LIKE, that is -1, 0 or 1. Install dates are stored as
 * text in INSTALL_DATE_FORMAT and parsed back into a Date when read from a cursor, and toEntity
 * turns the model into an AppRatingEntity for saving.
 */
package com.drabeza.android.maisapps.data.model;

import android.database.Cursor;

import com.drabeza.android.maisapps.data.entity.AppRatingEntity;
import com.drabeza.android.maisapps.data.entity.AppRatingEntity_Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AppRating {

    /**
     * Same pattern as App's format: the trailing Z is plain text, so dates parse in the device's
     * default time zone.
     */
    public static final SimpleDateFormat INSTALL_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    /**
     * These rating values and the category names below are static but not final, so any code can
     * reassign them.
     */
    public static int UNRATED = -1;
    public static int DISLIKE = 0;
    public static int LIKE = 1;

    public static String COMUNICATION = "Comunicacao";
    public static String EDUCATION = "Educacao";
    public static String ENTERTAINMENT = "Entretenimento";
    public static String LIFE_STYLE = "Estilo de vida";
    public static String PHOTOGRAPHY = "Fotografia";
    public static String MUSIC_AND_AUDIO = "Musica e audio";
    public static String PRODUCTIVITY = "Produtividade";
    public static String GAMES = "Jogos";

    public String packageName;
    public String name;
    public String category;
    public int currentRating;
    public boolean isInContentful;
    public Date installDate;

    /**
     * currentRating is set to UNRATED and then overwritten by the argument, so an unrated app
     * needs UNRATED passed in; name, category and isInContentful stay null or false.
     */
    public AppRating(String packageName, int currentRating, Date installDate) {
        this.currentRating = UNRATED;

        this.packageName = packageName;
        this.currentRating = currentRating;
        this.installDate = installDate;
    }

    public AppRating(String packageName, String name, String category, int currentRating, boolean isInContentful, Date installDate) {
        this.currentRating = UNRATED;

        this.packageName = packageName;
        this.name = name;
        this.category = category;
        this.currentRating = currentRating;
        this.isInContentful = isInContentful;
        this.installDate = installDate;
    }

    /**
     * isInContentful is not taken from the entity and stays false.
     */
    public AppRating(AppRatingEntity appRatingEntity) {
        this.currentRating = UNRATED;

        this.packageName = appRatingEntity.packageName;
        this.name = appRatingEntity.name;
        this.category = appRatingEntity.category;
        this.currentRating = appRatingEntity.currentRating;
        this.installDate = appRatingEntity.installDate;
    }

    /**
     * The cursor must sit on a row with the rating table's columns under their raw names;
     * isInContentful is stored as an integer and only 1 reads as true.
     */
    public AppRating(Cursor cursor) {
        this.currentRating = UNRATED;

        this.packageName = cursor.getString(cursor.getColumnIndex(AppRatingEntity_Table.packageName.getNameAlias().nameRaw()));
        this.name = cursor.getString(cursor.getColumnIndex(AppRatingEntity_Table.name.getNameAlias().nameRaw()));
        this.category = cursor.getString(cursor.getColumnIndex(AppRatingEntity_Table.category.getNameAlias().nameRaw()));
        this.currentRating = cursor.getInt(cursor.getColumnIndex(AppRatingEntity_Table.currentRating.getNameAlias().nameRaw()));
        this.isInContentful = cursor.getInt(cursor.getColumnIndex(AppRatingEntity_Table.isInContentful.getNameAlias().nameRaw())) == 1;
        String installDateString = cursor.getString(cursor.getColumnIndex(AppRatingEntity_Table.installDate.getNameAlias().nameRaw()));
        // Install date text that doesn't match the format falls back to the current time.
        try {
            installDate = INSTALL_DATE_FORMAT.parse(installDateString);
        } catch (ParseException e) {
            installDate = new Date();
        }
    }

    @Override
    public String toString() {
        // Written with six-space indents; installDate goes in as a Date object, so the output
        // shows its Date.toString text rather than INSTALL_DATE_FORMAT, and org.json drops null
        // fields.
        try {
            JSONObject appRatingJSONObject = new JSONObject()
                    .put("packageName", packageName)
                    .put("name", name)
                    .put("category", category)
                    .put("currentRating", currentRating)
                    .put("isInContentfull", isInContentful)
                    .put("installDate", installDate);
            return appRatingJSONObject.toString(6);
        } catch (JSONException e) {
            return super.toString();
        }
    }

    /**
     * Copies all six fields into a new AppRatingEntity and returns it as its BaseModel type.
     */
    public BaseModel toEntity() {
        AppRatingEntity appRatingEntity = new AppRatingEntity(packageName, name, category, currentRating, isInContentful, installDate);
        return appRatingEntity;
    }
}
