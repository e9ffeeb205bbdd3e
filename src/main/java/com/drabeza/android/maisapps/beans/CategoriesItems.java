/*
 * Holds a category id and display name, built either from a Contentful entry's fields or directly
 * from two strings. Items sort by name but are equal and hashed by id. Two entries with the same
 * name and different ids therefore stay distinct in sets while sorting next to each other.
 */
package com.drabeza.android.maisapps.beans;

import com.contentful.java.cda.model.CDAEntry;

import java.io.Serializable;
import java.util.Map;

public class CategoriesItems implements Serializable,
		Comparable<CategoriesItems> {

	private static final long serialVersionUID = -2627490710143980986L;

	public String id;
	public String name;

	/**
	 * Constructor with the CDAEntry -
	 * @param entry the entry
	 */
	@SuppressWarnings("unchecked")
	public CategoriesItems(final CDAEntry entry) {

		Map<String, Object> fields = entry.getFields();
		// Fields are read by the keys id and name and cast to String; a missing key leaves that
		// field null.
		this.id = (String) fields.get("id");
		this.name = (String) fields.get("name");
	}

	public CategoriesItems(final String id, final String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public int compareTo(final CategoriesItems another) {
		return this.name.compareTo(another.name);
	}

	@Override
	public String toString() {
		return this.id;
	}

	@Override
	public int hashCode() {
		final int prime = 31;

		int result = 1;
		result = prime * result + (this.id == null ? 0 : this.id.hashCode());

		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (CategoriesItems.class != obj.getClass()) {
			return false;
		}

		final CategoriesItems other = (CategoriesItems) obj;
		if (this.id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!this.id.equals(other.id)) {
			return false;
		}
		return true;
	}

}
