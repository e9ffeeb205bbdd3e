package com.drabeza.android.maisapps.beans;

import com.contentful.java.cda.model.CDAArray;
import com.contentful.java.cda.model.CDAEntry;
import com.contentful.java.cda.model.CDAResource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A named category with its vitrine items. Equality and hash use only id.
 */
public class VitrineCategory implements Serializable {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 1L;

	public String id;

	public String name;

	/**
	 * Starts empty. The list constructor replaces it with the caller's own list.
	 */
	public List<VitrineItem> items = new ArrayList<VitrineItem>();

	/**
	 * Category constructor.
	 * 
	 * @param id
	 *            Category id.
	 * @param name
	 *            Category name.
	 * @param cdaEntries
	 *            The array of entries from the CDA.
	 * @param appIconUrl
	 *            Base url of the icon.
	 * @param density
	 *            Current screen density.
	 */
	public VitrineCategory(String id, String name, CDAArray cdaEntries, String appIconUrl, float density) {
		this.id = id;
		this.name = name;
		// Every resource must be a CDAEntry. A null item list leaves items empty.
		ArrayList<CDAResource> resources = cdaEntries.getItems();
		CDAEntry item;

		if (resources != null) {
			for (CDAResource resource : resources) {
				item = (CDAEntry) resource;

				this.items.add(new VitrineItem(item, appIconUrl, density));
			}
		}
	}

	/**
	 * Category constructor.
	 * 
	 * @param id
	 *            Category id.
	 * @param name
	 *            Category name.
	 * @param apps
	 *            List of apps for that category.
	 */
	public VitrineCategory(String id, String name, List<VitrineItem> apps) {
		this.id = id;
		this.name = name;
		// Stores the given list itself, so later changes by the caller show here, and passing null
		// leaves items null.
		this.items = apps;
	}

	/**
	 * Category constructor.
	 * 
	 * @param id
	 *            Category id.
	 * @param name
	 *            Category name.
	 * @param cdaEntries
	 *            The array of entries from the CDA.
	 * @param appIconUrl
	 *            Base url of the icon.
	 * @param density
	 *            Current screen density.
	 */
	public VitrineCategory(String id, String name, List<CDAEntry> cdaEntries, String appIconUrl, float density) {
		this.id = id;
		this.name = name;
		// A null entry list leaves items empty, and the entry order is kept.
		if (cdaEntries != null) {
			for (CDAEntry item : cdaEntries) {
				this.items.add(new VitrineItem(item, appIconUrl, density));
			}
		}

	}

	/**
	 * Return a map with all categories under its category separator.
	 * 
	 * @return Map with all categories under its category separator.
	 */
	public static Map<String, List<CDAEntry>> groupCategoriesByType(CDAArray contentList) {
		// LinkedHashMap keeps groups in the order each categorySymbol first appears. For example,
		// symbols A, B, A give keys A then B, with A holding two entries in input order.
		Map<String, List<CDAEntry>> resultMap = new LinkedHashMap<String, List<CDAEntry>>();

		ArrayList<CDAResource> cdaEntryList = contentList.getItems();
		String key;
		List<CDAEntry> entryList;
		Map<String, Object> fields;

		for (CDAResource cdaEntry : cdaEntryList) {
			fields = ((CDAEntry) cdaEntry).getFields();

			// Entries without a categorySymbol are grouped under the null key.
			key = (String) fields.get("categorySymbol");
			entryList = resultMap.get(key);
			if (entryList == null) {
				entryList = new ArrayList<CDAEntry>();
				resultMap.put(key, entryList);
			}

			entryList.add((CDAEntry) cdaEntry);
		}

		return resultMap;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return this.id;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires an exact class match, so a subclass instance is never equal.
		if (VitrineCategory.class != obj.getClass()) {
			return false;
		}

		VitrineCategory other = (VitrineCategory) obj;
		if (this.id == null) {
			return other.id == null;
		} else {
			return this.id.equals(other.id);
		}
	}

}
