/*
 * Builds the vitrine screen model from one Contentful entry, filling one list per section:
 * categories, highlights, daily suggestions, packs and exclusive apps. A metadata.hiddenFields
 * list in the entry names sections to skip, and those sections' lists stay empty. Building also
 * rewrites the application-wide category map, so constructing a second instance replaces the
 * categories of the first. Club apps are added separately through setClubApps, and clubApps stays
 * null until that method is called.
 */
package com.drabeza.android.maisapps.beans;

import com.contentful.java.cda.model.CDAArray;
import com.contentful.java.cda.model.CDAEntry;
import com.contentful.java.cda.model.CDAResource;
import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.data.model.Category;
import com.drabeza.android.maisappscore.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VitrineContent implements Serializable {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 7984884425865093956L;

	/**
	 * Width and height, in a 2:1 ratio, passed to VitrineLink for daily suggestion links and for
	 * packs of apps.
	 */
	public static final int VITRINE_LINK_APP_IMAGE_WIDTH = 304;

	public static final int VITRINE_LINK_APP_IMAGE_HEIGHT = 152;

	private static final String TAG = VitrineContent.class.getSimpleName();

	public List<VitrineLink> highlights = new ArrayList<VitrineLink>();

	public List<VitrineEntry> freeApps = new ArrayList<VitrineEntry>();

	public List<VitrineLink> appsPacks = new ArrayList<VitrineLink>();

	public List<VitrineCategory> categories = new ArrayList<VitrineCategory>();

	public List<VitrineItem> exclusiveApps = new ArrayList<VitrineItem>();

	/**
	 * Null until setClubApps runs, unlike the other lists, which start empty.
	 */
	public List<VitrineItem> clubApps;

	public List<Category> categoriesLabels = new ArrayList<Category>();

	/**
	 * Vitrine content constructor.
	 * 
	 * @param entry
	 *            A single entry from the CDA containing all the vitrine fields.
	 * @param appIconUrl
	 *            Base url of the icon.
	 * @param density
	 *            Current screen density.
	 */
	@SuppressWarnings("unchecked")
	public VitrineContent(CDAEntry entry, String appIconUrl, float density) {
		Map<String, Object> fields = entry.getFields();

		// Defaults to empty, so when there is no metadata every contains check below is false and
		// every section is built.
		List<String> hiddenFields = new ArrayList<String>();

		if (fields.get("metadata") != null) {
			Map<String, Object> metadata = (Map<String, Object>) fields.get("metadata");
			if (metadata.get("hiddenFields") != null) {
				hiddenFields = (List<String>) metadata.get("hiddenFields");
			}
		}

		// CATEGORIES
		boolean isCategoriesHidden = hiddenFields.contains("categories");
		ArrayList<CDAEntry> list = (ArrayList<CDAEntry>) fields.get("categories");

		// Cleared even when categories are hidden or absent, in which case the shared map ends up
		// empty.
		MaisAppsApplication.ALL_CATEGORIES.clear();

		if (list != null && !isCategoriesHidden) {
			CDAEntry cdaEntry;

			for (int i = 0; i < list.size(); i++) {
				cdaEntry = list.get(i);
				this.categoriesLabels.add(Category.fromContentfulEntry(cdaEntry));
			}

			for (Category category : this.categoriesLabels) {
				MaisAppsApplication.ALL_CATEGORIES.put(category.id(), category.name());
			}
		}

		// HIGHLIGHTS
		boolean isHighlightsHidden = hiddenFields.contains("highlights");
		list = (ArrayList<CDAEntry>) fields.get("highlights");
		if (list != null && !isHighlightsHidden) {
			CDAEntry item;

			for (int i = 0; i < list.size(); i++) {
				item = list.get(i);

				// Highlights use a width of 400 and a height of 400 × 0.40972222222, about 163.9.
				this.highlights.add(new VitrineLink(item, appIconUrl, density, 400,
						(float) (400.0f * 0.40972222222d)));
			}
		}

		// DAILY SUGGESTIONS (links and apps)
		boolean isFreeAppsHidden = hiddenFields.contains("dailySuggestions");
		// Content type id that marks a daily suggestion as a link; an entry of any other type is
		// built as an app item.
		String linkContentTypeId = MaisAppsApplication.getInstance()
				.getString(R.string.cda_content_type_id_link);

		list = (ArrayList<CDAEntry>) fields.get("dailySuggestions");
		if (list != null && !isFreeAppsHidden) {
			CDAEntry item;

			for (int i = 0; i < list.size(); i++) {
				item = list.get(i);

				Map<String, Object> systemData = item.getSys();

				// The type is read from the entry's sys.contentType.sys.id path.
				Map<String, Object> contentType = (Map<String, Object>) systemData
						.get("contentType");
				Map<String, Object> contentTypeSysData = (Map<String, Object>) contentType.get("sys");

				String contentTypeId = (String) contentTypeSysData.get("id");
				if (contentTypeId.equals(linkContentTypeId)) {

					this.freeApps.add(new VitrineLink(item, appIconUrl, density,
							VITRINE_LINK_APP_IMAGE_WIDTH, VITRINE_LINK_APP_IMAGE_HEIGHT));
				} else {
					// Both VitrineLink and VitrineItem go into freeApps, which holds VitrineEntry,
					// so both types implement that interface.
					this.freeApps.add(new VitrineItem(item, appIconUrl, density));
				}
			}
		}

		// PACKS OF APPS
		boolean isAppsPacksHidden = hiddenFields.contains("recommendations");
		list = (ArrayList<CDAEntry>) fields.get("recommendations");
		if (list != null && !isAppsPacksHidden) {
			CDAEntry item;

			for (int i = 0; i < list.size(); i++) {
				item = list.get(i);

				this.appsPacks.add(new VitrineLink(item, appIconUrl, density,
						VITRINE_LINK_APP_IMAGE_WIDTH, VITRINE_LINK_APP_IMAGE_HEIGHT));
			}
		}

		// EXCLUSIVE APPS
		boolean isExclusiveAppsHidden = hiddenFields.contains("exclusiveApps");
		list = (ArrayList<CDAEntry>) fields.get("exclusiveApps");
		if (list != null && !isExclusiveAppsHidden) {
			CDAEntry item;

			for (int i = 0; i < list.size(); i++) {
				item = list.get(i);

				this.exclusiveApps.add(new VitrineItem(item, appIconUrl, density));
			}
		}
	}

	public void setClubApps(CDAArray cdaEntries, String appIconUrl, float density) {
		CDAEntry item;
		// A new list replaces any earlier one, so repeated calls do not append, and every resource
		// in the array is cast to CDAEntry.
		this.clubApps = new ArrayList<VitrineItem>();

		for (CDAResource resource : cdaEntries.getItems()) {
			item = (CDAEntry) resource;

			this.clubApps.add(new VitrineItem(item, appIconUrl, density));
		}
	}
}
