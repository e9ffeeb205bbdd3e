/*
 * Groups four sections (highlights, daily suggestions, recommendations and exclusives), usually
 * built from a RemoteShowcaseData whose accessors already return empty lists for sections marked
 * hidden. Only highlights can be replaced after construction, since the other three references are
 * final. The constructor stores the given list references as they are and does not copy them.
 */
package com.drabeza.android.maisapps.data.model;

import com.drabeza.android.maisapps.data.remote.RemoteShowcaseData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Showcase {
  private List<ShowcaseItem> mHighlights;
  private final List<ShowcaseItem> mDailySuggestions;
  private final List<ShowcaseItem> mRecommendations;
  private final List<ShowcaseItem> mExclusives;

  /**
   * Each section accessor on data rebuilds its list from the entry, so this reads each section
   * once and keeps the result.
   */
  public static Showcase fromRemoteData(RemoteShowcaseData data) {
    List<ShowcaseItem> highlights = data.highlights();
    List<ShowcaseItem> dailySuggestions = data.dailySuggestions();
    List<ShowcaseItem> recommendations = data.recommendations();
    List<ShowcaseItem> exclusives = data.exclusives();
    return new Showcase(highlights, dailySuggestions, recommendations, exclusives);
  }

  public Showcase(List<ShowcaseItem> highlights, List<ShowcaseItem> dailySuggestions,
                  List<ShowcaseItem> recommendations, List<ShowcaseItem> exclusives) {
    this.mHighlights = highlights;
    this.mDailySuggestions = dailySuggestions;
    this.mRecommendations = recommendations;
    this.mExclusives = exclusives;
  }

  public List<ShowcaseItem> highlights() {
    return mHighlights;
  }

  public void setHighlights(List<ShowcaseItem> highlights) {
    mHighlights = highlights;
  }

  public List<ShowcaseItem> dailySuggestions() {
    return mDailySuggestions;
  }

  public List<ShowcaseItem> recommendations() {
    return mRecommendations;
  }

  public List<ShowcaseItem> exclusives() {
    return mExclusives;
  }

  @Override
  public String toString() {
    try {
      // Each list is embedded as its own toString text, not as a JSON array, so items appear as
      // strings inside the indent-4 JSON. On JSONException the default Object string is returned.
      return new JSONObject().put("highlights", mHighlights.toString())
          .put("dailySuggestions", mDailySuggestions.toString())
          .put("recommendations", mRecommendations.toString())
          .put("exclusives", mExclusives.toString())
          .toString(4);
    } catch (JSONException e) {
      return super.toString();
    }
  }
}
