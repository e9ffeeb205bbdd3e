/*
 * Turns a server JSON response into lists of Ad and Instruction objects. convertJsonToAds walks
 * the "ads" array and builds each ad with createAdObject. That method reads the required fields
 * and calls checkAndSetFlags to derive display flags and the image content type, which the later
 * image URL checks depend on. It also calls validateActionData for the action data and
 * parseVasDetailsForAd for an optional VAS block, then tests action feasibility and expiry. A
 * failing ad becomes an IUException that is reported through analytics and dropped while the loop
 * continues; instructions are mapped field by field with Gson.
 */
package dorlaza.iu.com.amlibrary.serverApis.helpers;

import dorlaza.iu.com.Environment;
import dorlaza.iu.com.amlibrary.actions.ActionFactory;
import dorlaza.iu.com.amlibrary.actions.AdAction;
import dorlaza.iu.com.amlibrary.cache.CacheHelper;
import dorlaza.iu.com.amlibrary.client.IUConfigManager;
import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.common.IUException;
import dorlaza.iu.com.amlibrary.common.Validator;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.GeoFenceBasic;
import dorlaza.iu.com.amlibrary.data.GeoFenceLocation;
import dorlaza.iu.com.amlibrary.helpers.AdHelper;
import dorlaza.iu.com.amlibrary.helpers.AnalyticsHelper;
import dorlaza.iu.com.amlibrary.instructions.Instruction;
import dorlaza.iu.com.amlibrary.vas.VasInfo;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdAPIHelper {

    /**
     * Log tag built from the simple class name and passed to every Log call in this class.
     */
    public final String TAG = AdAPIHelper.class.getSimpleName();

    /**
     * Make sure the input data for action Type is correct
     *
     * @param ad
     * @param actionData
     */
    private boolean validateActionData(Ad ad, String actionData) {
        // Starts true and is only cleared by a failing check, so an action type with no case in
        // the switch passes as long as the data is non-null.
        boolean isValid = true;
        if (!Validator.isNull(actionData)) {
            switch (ad.getAdActionType()) {
                case DISPLAY:
                    if (Validator.isValidURL(actionData)) {

                    } else {
                        Log.e(TAG, "Ad Object - URL expected for Action Data");
                        isValid = false;
                    }
                    break;
                case CALL_PHONE:
                    if (Validator.isPhoneNumber(actionData)) {

                    } else {
                        Log.e(TAG, "Ad Object - Phone Number expected for Action Data");
                        isValid = false;
                    }
                    break;
                case OPEN_APP:
                    if (Validator.isValidPackageName(actionData)) {

                    } else {
                        Log.e(TAG, "Ad Object - Package Name expected for Action Data");
                        isValid = false;
                    }
                    break;
                case INSTALL_APPSTORE:
                    // App store data passes if it is either a valid URL or a valid package name;
                    // only data failing both checks is rejected.
                    if (Validator.isValidURL(actionData) || Validator.isValidPackageName(actionData)) {

                    } else {
                        isValid = false;
                        Log.e(TAG, "Ad Object - App store URL expected");
                    }
                    break;
            }
        } else {
            isValid = false;
            Log.e(TAG, "Ad Object - ActionData is null");
        }
        return isValid;
    }



    /**
     * Create the ad object from the Json
     *
     * @param context
     * @param jsonObject
     */
    private Ad createAdObject(Context context, JSONObject jsonObject) throws IUException {
        // The fresh Ad starts INITIAL and is stamped with the current time. Fields are then filled
        // in a fixed order because later checks read earlier results: media type must be set
        // before checkAndSetFlags, and that call must come before the notification and image URL
        // checks.
        Ad ad = new Ad();
        ad.setAdStatus(Ad.AdStatus.INITIAL);
        ad.setCreatedDate(new Date());
        // Declared outside the try so the catch at the end can name the ad in its message; it
        // stays "" if reading "adId" itself fails.
        String adId = "";
        try {
            // getString throws JSONException when a key is absent, so all eleven keys read here
            // are mandatory. That holds even for values later discarded, such as the notification
            // fields when no notification is shown.
            adId = jsonObject.getString("adId");
            String campaignId = jsonObject.getString("campaignId");
            String actionType = jsonObject.getString("adActionType");
            String mediaType = jsonObject.getString("mediaType");
            String actionData = jsonObject.getString("actionData");

            String notificationImageUrl = jsonObject.getString("notificationImageUrl");
            String partialImageUrl = jsonObject.getString("partialScreenImageUrl");
            String fullImageUrl = jsonObject.getString("fullScreenImageUrl");

            String notificationTitle = jsonObject.getString("notificationTitle");
            String notificationText = jsonObject.getString("notificationText");
            String adType = jsonObject.getString("adType");
            // Stays 0 when the key is absent; it is stored on the ad only further down, after the
            // video block.
            long adScheduleEpoch = 0;
            if (jsonObject.has("adScheduledEpoch")) {
                adScheduleEpoch = jsonObject.getLong("adScheduledEpoch");
            }
            if (jsonObject.has("adExpiryEpoch")) {
                ad.setAdExpiryEpoch(jsonObject.getLong("adExpiryEpoch"));
            }
            if(jsonObject.has("actionData1")) {
                ad.setActionData1(jsonObject.getString("actionData1"));
            }

            // Ad Id
            if (!Validator.isNull(adId)) {
                ad.setAdId(adId);
            } else {
                throw new IUException("Ad Object - AD ID is null");
            }

            // Campaign Id
            if (!Validator.isNull(campaignId)) {
                ad.setCampaignId(campaignId);
            } else {
                throw new IUException("Invalid Ad Object - Campaign ID is null");
            }

            // Action Type
            if (!Validator.isNull(actionType)) {
                try {
                    // valueOf matches the enum constant name exactly and case-sensitively. An
                    // unknown name throws IllegalArgumentException, which the outer catch turns
                    // into the generic parse error for this ad.
                    ad.setAdActionType(Ad.AdActionType.valueOf(actionType));
                } catch (NumberFormatException e) {
                    throw new IUException("Ad Object - AD action type is invalid");
                }
            } else {
                throw new IUException("Ad Object - AD action type is null");
            }

            // Media type
            if (!Validator.isNull(mediaType)) {
                try {
                    ad.setMediaType(Ad.AdMediaType.valueOf(mediaType));
                } catch (NumberFormatException e) {
                    throw new IUException("Ad Object - AD Media type is invalid");
                }

            } else {
                throw new IUException("Ad Object - Media type is null");
            }

            // Checking for the action data
            if (validateActionData(ad, actionData)) {
                ad.setActionData(actionData);
            } else {
                throw new IUException("Ad Object - Invalid Action data");
            }

            // Setting the notification flags to display notification and to receive click actions on notification
            checkAndSetFlags(context, ad, jsonObject);

            // Notification objects
            if (ad.isShowNotification()) {
                if (Validator.isValidURL(notificationImageUrl)) {
                    ad.setNotificationImageUrl(notificationImageUrl);
                } else {
                    throw new IUException("Ad Object - Notification URL is not valid");
                }

                if(!Validator.isNull(notificationText)) {
                    ad.setNotificationText(notificationText);
                } else {
                    throw new IUException("Notification text not found");
                }

                if(!Validator.isNull(notificationTitle)) {
                    ad.setNotificationTitle(notificationTitle);
                } else {
                    throw new IUException("Notification title not found");
                }
            }else {
                ad.setNotificationImageUrl(null);
                ad.setNotificationText(null);
                ad.setNotificationTitle(null);
            }


            // Only the URL matching the image content type chosen in checkAndSetFlags is required
            // and kept. For example, PARTIAL keeps partialScreenImageUrl and nulls the full one,
            // while NONE nulls both.
            if (ad.getImageContentType() == Ad.AdImageType.PARTIAL) {
                if (Validator.isValidURL(partialImageUrl)) {
                    ad.setPartialScreenImageUrl(partialImageUrl);
                } else {
                    throw new IUException("Ad Object - Valid Partial Screen media URL is required");
                }
            } else {
                ad.setPartialScreenImageUrl(null);
            }

            if (ad.getImageContentType() == Ad.AdImageType.FULL) {
                if (Validator.isValidURL(fullImageUrl)) {
                    ad.setFullScreenImageUrl(fullImageUrl);
                } else {
                    throw new IUException("Ad Object - Valid Full Screen media URL is required");
                }
            } else {
                ad.setFullScreenImageUrl(null);
            }

            // Cache details
            ad.setCacheStrategy(CacheHelper.getBestCache(context, ad));

            // Video items
            if (jsonObject.has("containsVideo")) {

                boolean containsVideo = jsonObject.getBoolean("containsVideo");
                ad.setContainsVideo(containsVideo);
                if (containsVideo) {
                    String videoUrl = jsonObject.getString("videoURL");
                    if (Validator.isValidURL(videoUrl)) {
                        ad.setVideoURL(videoUrl);
                    } else {
                        throw new IUException("Invalid Video URL");
                    }
                    ad.setVideoCache(jsonObject.getBoolean("videoCache"));
                }
            }

            // Sets the ad scheduled epoch for later use
            ad.setAdScheduledEpoch(adScheduleEpoch);


            // Distribution network
            if (jsonObject.has("distributionNetwork")) {
                // Falls back to WIFI when the key is absent; a present but unknown name makes
                // valueOf throw and rejects the whole ad.
                ad.setDistributionNetwork(Ad.DistributionNetwork.valueOf(jsonObject.getString("distributionNetwork")));
            } else {
                ad.setDistributionNetwork(Ad.DistributionNetwork.WIFI);
            }

            // Ad Type
            if (Validator.isNull(adType)) {
                ad.setAdType(Ad.AdType.NORMAL);
            } else {
                try {
                    ad.setAdType(Ad.AdType.valueOf(adType));
                } catch (IllegalArgumentException e) {
                    ad.setAdType(Ad.AdType.NORMAL);
                }
            }

            if (!ad.isShowNotification()) {
                // The notification-shown marker follows the flag from checkAndSetFlags: 2 when
                // showNotification is false, 0 when it is true.
                ad.setNotificationShown(2);
            } else {
                ad.setNotificationShown(0);
            }

            if (jsonObject.has("entryAnimation")) {
                ad.setEntryAnimation(jsonObject.getString("entryAnimation"));
            }
            if (jsonObject.has("exitAnimation")) {
                ad.setExitAnimation(jsonObject.getString("exitAnimation"));
            }
            // Merges the animation names into the ad's local additional-values JSON, keeping any
            // keys already there. A missing or blank animation is stored as "RANDOM". A JSON error
            // here is only printed and does not reject the ad.
            try {
                JSONObject json = null;
                if (ad.getAdditionalAdValuesLocal() != null && ad.getAdditionalAdValuesLocal().length() != 0)
                    json = new JSONObject(ad.getAdditionalAdValuesLocal());
                else
                    json = new JSONObject();
                json.put("ANIMATION_ENTRY", (ad.getEntryAnimation() != null && ad.getEntryAnimation().length() > 0) ? ad.getEntryAnimation() : "RANDOM");
                json.put("ANIMATION_EXIT", (ad.getExitAnimation() != null && ad.getExitAnimation().length() > 0) ? ad.getExitAnimation() : "RANDOM");
                ad.setAdditionalAdValuesLocal(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Inside the optional geofence block, "multiDisplay" and "radius" are required and
            // "locations" is optional. The fence and each location are linked to the ad through
            // ad.getId().
            if (jsonObject.has("geoFence")) {
                GeoFenceBasic geoFenceBasic = new GeoFenceBasic();
                JSONObject geoJson = jsonObject.getJSONObject("geoFence");
                geoFenceBasic.setMultiDisplay(geoJson.getBoolean("multiDisplay"));
                geoFenceBasic.setRadius(geoJson.getInt("radius"));
                geoFenceBasic.setAdId(ad.getId());

                if (geoJson.has("locations")) {

                    JSONArray locations = geoJson.getJSONArray("locations");
                    ArrayList<GeoFenceLocation> geoLocs = new ArrayList<>();


                    for (int il = 0; il < locations.length(); il++) {
                        GeoFenceLocation loc = new GeoFenceLocation();
                        JSONObject locJson = locations.getJSONObject(il);
                        loc.setStatus(GeoFenceLocation.GeofenceStatus.INITIAL);
                        // Coordinates are narrowed from double to float, which keeps about seven
                        // significant digits, so 12.3456789 becomes about 12.345679.
                        loc.setLongitude((float) locJson.getDouble("longitude"));
                        loc.setLatitude((float) locJson.getDouble("latitude"));
                        loc.setGeoFenceTag(locJson.getString("geoFenceTag"));
                        loc.setAdId(ad.getId());
                        geoLocs.add(loc);
                    }
                    geoFenceBasic.setLocations(geoLocs);
                }
                ad.setGeoFence(geoFenceBasic);


            }

            if (jsonObject.has("adBundleId")) {
                ad.setAdBundleId(jsonObject.getString("adBundleId"));
            }

            if (jsonObject.has("totalSlots")) {
                ad.setTotalSlots(jsonObject.getInt("totalSlots"));
            }

            if (jsonObject.has("slotNum")) {
                ad.setSlotNum(jsonObject.getInt("slotNum"));
            }

            if (jsonObject.has("preloadFlag")) {
                ad.setPreloadFlag(jsonObject.getBoolean("preloadFlag"));
            }

            // RICH NOTIFICATION.
            if (ad.getMediaType() == Ad.AdMediaType.RICH_NOTIFICATION) {
                if (jsonObject.has("richNotificationType")) {
                    String richNotificationType = jsonObject.getString("richNotificationType");
                    if (!Validator.isNull(richNotificationType)) {
                        try {
                            ad.setRichNotificationType(Ad.AdRichNotificationType.valueOf(richNotificationType));
                        } catch (NumberFormatException e) {
                            throw new IUException("Ad Object - AD Rich Notification type is invalid");
                        }

                    } else {
                        throw new IUException("Ad Object - AD action type is null");
                    }
                }

                if (jsonObject.has("richNotificationDescription")) {
                    String richNotificationDescription = jsonObject.getString("richNotificationDescription");
                    if (!Validator.isNull(richNotificationDescription)) {
                        ad.setRichNotificationDescription(richNotificationDescription);
                    } else {
                        // An empty description rejects the ad only for STANDARD_TEXT; other types
                        // keep the empty value.
                        if (ad.getRichNotificationType() == Ad.AdRichNotificationType.STANDARD_TEXT) {
                            throw new IUException("Notification Description not found");
                        } else {
                            ad.setRichNotificationDescription(richNotificationDescription);
                        }
                    }
                }

                if (jsonObject.has("richNotificationThemeName")) {
                    String themeName = jsonObject.getString("richNotificationThemeName");
                    if (!Validator.isNull(themeName)) {
                        ad.setRichNotificationThemeName(themeName);
                    } else {
                        // An empty theme name falls back to "Theme-Dark-1" for CUSTOM
                        // notifications; other types keep the empty value.
                        if (ad.getRichNotificationType() == Ad.AdRichNotificationType.CUSTOM) {
                            ad.setRichNotificationThemeName("Theme-Dark-1");
                        } else {
                            ad.setRichNotificationThemeName(themeName);
                        }
                    }
                }

                if (jsonObject.has("richNotificationLargeImageUrl")) {
                    String largeImageUrl = jsonObject.getString("richNotificationLargeImageUrl");
                    // STANDARD_TEXT notifications accept any large-image value, even one that is
                    // not a valid URL. Every other type needs a valid URL.
                    if (Validator.isValidURL(largeImageUrl) || ad.getRichNotificationType() == Ad.AdRichNotificationType.STANDARD_TEXT) {

                        ad.setRichNotificationLargeImageUrl(largeImageUrl);
                    } else {
                        throw new IUException("Ad Object - Notification URL is not valid");
                    }
                }

                if (jsonObject.has("richNotificationActionLabel")) {
                    String actionLabel = jsonObject.getString("richNotificationActionLabel");

                    // An empty label falls back to the action type's enum name, for example
                    // CALL_PHONE.
                    if (Validator.isNull(actionLabel)) {
                        ad.setRichNotificationActionLabel(ad.getAdActionType().toString());
                    } else {
                        ad.setRichNotificationActionLabel(actionLabel);
                    }
                }
            }

            // The VAS block is parsed only when the value's string form passes the non-null check.
            // getJSONObject throws if the value is not a JSON object, which rejects the ad.
            if (jsonObject.has("vasInfo")) {
                Object obj = jsonObject.get("vasInfo");
                if (!Validator.isNull(obj.toString())) {
                    parseVasDetailsForAd(ad, jsonObject.getJSONObject("vasInfo"));
                }

            }

            // Feasibility is checked last, once all fields are set. The handler is chosen from the
            // action type and action data. A missing handler or an infeasible action rejects the
            // ad.
            AdAction adAction = ActionFactory.findActionHandler(ad.getAdActionType(), ad.getActionData());

            if (adAction != null && adAction.isActionFeasible(context, ad)) {
                // When isOAndBuiltForO holds, an ad that shows no notification is rejected. This
                // matches checkAndSetFlags, which turns showAdOnUnlock off in the same case.
                if(AndroidPlatformHelper.isOAndBuiltForO(context) && !ad.isShowNotification()){
                    if (Environment.DEBUG_LOG) {
                        Log.d(TAG, "Ad infeasible - Notification not available");
                    }
                    throw new IUException("Ad infeasible - Notification not available");
                } else {
                    // Expiry is compared in seconds. With adExpiryEpoch 1000, a clock of 1,000,500
                    // ms gives 1000, which is not below 1000, so the ad is kept. A clock of
                    // 1,001,000 ms gives 1001, and the ad is rejected.
                    if(ad.getAdType()!=null && ad.getAdExpiryEpoch() < (System.currentTimeMillis() / 1000)){
                        throw new IUException("Ad expired.");
                    }
                    return ad;
                }
            } else {
                if (Environment.DEBUG_LOG) {
                    Log.d(TAG, "Ad action infeasible. Returning null.");
                }
                throw new IUException("Ad Action infeasible.");
            }

        } catch (Exception e) {
            // Every exception raised above, including the IUExceptions thrown on purpose, is
            // rewrapped with the ad id and the original message. Callers therefore see only
            // IUException.
            throw new IUException("Error Parsing Ad Data for Ad :" + adId + "- " + e.getMessage());
        }
    }

    private void parseVasDetailsForAd(Ad ad, JSONObject jsonObject) throws IUException {
        // Gson maps the block onto VasInfo by field name. Each of the seven text fields must be
        // non-null or the ad is rejected. Only after all checks pass are the object and its JSON
        // string stored.
        Gson gson = new Gson();
        VasInfo vas = gson.fromJson(jsonObject.toString(), VasInfo.class);

        if (vas.getDefaultActionText() != null) {

        }else {
            throw new IUException("Missing Vas Default Action Text");
        }

        if (vas.getDefaultFailureText() != null) {

        }else {
            throw new IUException("Missing Vas Default Failure Text");
        }

        if (vas.getPreSubscriptionNegativeText() != null) {

        }else {
            throw new IUException("Missing Vas PreSubscription Negative Text");
        }

        if (vas.getPreSubscriptionPositiveText() != null) {

        }else {
            throw new IUException("Missing Vas PreSubscription Positive Text");
        }

        if (vas.getPreSubscriptionText() != null) {

        }else {
            throw new IUException("Missing Vas PreSubscription Text");
        }

        if (vas.getProcessingText() != null) {

        }else {
            throw new IUException("Missing Vas Processing Text");
        }

        if (vas.getPreSubscriptionActionText() != null) {

        }else {
            throw new IUException("Missing Vas Subscription Action Text");
        }

        ad.setVasInfo(vas);
        // Re-serialized from the parsed object rather than copied from the input, so fields that
        // VasInfo does not declare are absent from the stored string.
        ad.setVasObjectString(gson.toJson(vas));

    }

    /**
     * Sets the flags to show notifications and display ads.
     *
     * @param ad
     * @param jsonObject
     */
    private void checkAndSetFlags(Context context, Ad ad, JSONObject jsonObject) throws IUException {
        try {
            // Default value of setting showAddOnUnlock
            if (jsonObject.has("showAdOnUnlock")) {
                // An explicit "showAdOnUnlock" wins; otherwise the value comes from the client
                // configuration.
                ad.setShowAdOnUnlock(jsonObject.getBoolean("showAdOnUnlock"));
            } else {
                ad.setShowAdOnUnlock(IUConfigManager.getShowAdsOnUnlock(context));
            }

            // Overrides whichever value was set above, so on these platforms showAdOnUnlock always
            // ends up false.
            if (AndroidPlatformHelper.isOAndBuiltForO(context)) {
                ad.setShowAdOnUnlock(false);
            }

            // Without an explicit flag, only PARTIAL_SCREEN_ONLY and FULL_SCREEN_ONLY ads skip the
            // notification; every other media type shows one.
            if (jsonObject.has("showNotification")) {
                ad.setShowNotification(jsonObject.getBoolean("showNotification"));
            } else {
                if (ad.getMediaType() == Ad.AdMediaType.PARTIAL_SCREEN_ONLY
                        || ad.getMediaType() == Ad.AdMediaType.FULL_SCREEN_ONLY) {
                    ad.setShowNotification(false);
                } else {
                    ad.setShowNotification(true);
                }
            }

            // Without an explicit flag, NOTIFICATION media always acts on tap. Other media act on
            // the notification only when the configuration turns off showing ads on notification.
            if (jsonObject.has("performActionOnNotification")) {
                ad.setPerformActionOnNotification(jsonObject.getBoolean("performActionOnNotification"));
            } else {
                if (ad.getMediaType() == Ad.AdMediaType.NOTIFICATION) {
                    ad.setPerformActionOnNotification(true);
                } else {
                    if (!IUConfigManager.getShowAdsOnNotification(context)) {
                        ad.setPerformActionOnNotification(true);
                    } else {
                        ad.setPerformActionOnNotification(false);
                    }
                }
            }

            // Setting up Content type.
            Ad.AdImageType adImageType = Ad.AdImageType.NONE;
            // An explicit "imageContentType" wins. Otherwise it is derived from the media type,
            // for example FULL_SCREEN_ONLY gives FULL and RICH_NOTIFICATION gives NONE. Any media
            // type not listed keeps NONE.
            if (jsonObject.has("imageContentType")) {
                adImageType = Ad.AdImageType.valueOf(jsonObject.getString("imageContentType"));
            } else {
                switch (ad.getMediaType()) {
                    case PARTIAL_SCREEN:
                        adImageType = Ad.AdImageType.PARTIAL;
                        break;
                    case FULL_SCREEN:
                        adImageType = Ad.AdImageType.FULL;
                        break;
                    case FULL_SCREEN_ONLY:
                        adImageType = Ad.AdImageType.FULL;
                        break;
                    case PARTIAL_SCREEN_ONLY:
                        adImageType = Ad.AdImageType.PARTIAL;
                        break;
                    case NOTIFICATION:
                        adImageType = Ad.AdImageType.NONE;
                        break;
                    case RICH_NOTIFICATION:
                        adImageType = Ad.AdImageType.NONE;
                        break;
                }
            }

            ad.setImageContentType(adImageType);

        } catch (JSONException e) {
            // JSON errors are rewrapped as IUException, so createAdObject rejects this ad along
            // with its other parse failures.
            throw new IUException("Error parsing JSON");
        } catch (NumberFormatException e) {
            throw new IUException("Ad Object - AD Media type is invalid");
        }
    }



    /**
     * Returns a list that may be empty but is never null. Each ad that fails to parse is reported
     * and skipped, and the loop continues. If reading the "ads" array itself fails, the list is
     * returned as built so far, and the full JSON is logged only in debug builds.
     */
    public List<Ad> convertJsonToAds(Context context, JSONObject returnJSON) {
        List<Ad> adList = new ArrayList<>();
        try {
            JSONArray adArray = returnJSON.getJSONArray("ads");
            if (adArray != null) {
                int adArrayCount = adArray.length();

                for (int i = 0; i < adArrayCount; i++) {
                    JSONObject adObject = adArray.getJSONObject(i);
                    try {
                        Ad iuAd = this.createAdObject(context, adObject);


                        if (iuAd != null) {
                            // App store ads are kept only when the installed-app check on
                            // actionData1 returns null, with "0" passed as its last argument.
                            // Otherwise the ad is marked infeasible locally instead of being
                            // added.
                            if (iuAd.getAdActionType() == Ad.AdActionType.INSTALL_APPSTORE) {
                                if (AdHelper.checkAppAlreadyPresentOrNeedsUpgrade(context, iuAd.getActionData1(), "0") == null) {
                                    adList.add(iuAd);
                                } else {
                                    AndroidPlatformHelper.checkForMainThread();
                                    AdHelper.markAdAsInfeasible(context, iuAd, "Package is already installed");
                                }
                            } else {
                                adList.add(iuAd);
                            }
                        }

                    } catch (IUException e) {
                        // Sends the raw ad JSON and the rejection message for each dropped ad,
                        // then moves on to the next element.
                        AnalyticsHelper.createAndSendAnalyticsForInfeasibleAd(context, adObject, e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            if (Environment.DEBUG_LOG) {
                Log.e(TAG, "Error parsing JSON:" + returnJSON);
            } else {
                Log.e(TAG, "Error parsing JSON");
            }
        }
        return adList;
    }

    /**
     * Returns null when the "instructions" key is missing or when reading the array fails.
     * Otherwise it returns the list from the JSONArray overload, which may be partial.
     */
    public List<Instruction> convertJsonToInstructions(JSONObject returnJSON) {
        List<Instruction> instructionList = null;
        try {
            if(returnJSON.has("instructions")) {
                JSONArray instructionArray = returnJSON.getJSONArray("instructions");
                instructionList = convertJsonToInstructions(instructionArray);
            }

        } catch (Exception e) {
            if (Environment.DEBUG_LOG) {
                Log.e(TAG, "Error parsing Instruction JSON:" + returnJSON);
            } else {
                Log.e(TAG, "Error parsing Instruction JSON:");
            }
        }
        return instructionList;
    }

    /**
     * Stops at the first element that fails, returning the instructions parsed before it. The list
     * is never null.
     */
    public ArrayList<Instruction> convertJsonToInstructions(JSONArray instructionArray) {
        ArrayList<Instruction> instructionList = new ArrayList<>();
        try {

            int ints = instructionArray.length();

            for (int i = 0; i < ints; i++) {
                JSONObject instructionObject = instructionArray.getJSONObject(i);
                Instruction iuIns = this.createInstruction(instructionObject);
                instructionList.add(iuIns);
            }
        } catch (Exception e) {
            if (Environment.DEBUG_LOG) {
                Log.e(TAG, "Error parsing Instruction JSON:" + instructionArray);
            } else {
                Log.e(TAG, "Error parsing Instruction JSON:");
            }
        }
        return instructionList;
    }

    private Instruction createInstruction(JSONObject instructionObject) {
        // Gson maps fields onto Instruction by name, with a new Gson instance on each call. A
        // malformed element throws, which ends the loop in the caller.
        Gson gson = new Gson();
        Instruction instruction = gson.fromJson(instructionObject.toString(), Instruction.class);
        return instruction;

    }

}
