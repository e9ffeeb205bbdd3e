package com.drabeza.android.maisapps.beans;

import android.graphics.drawable.Drawable;

/**
 * Model for an item of the left drawer
 * 
 */

public class LeftDrawerItem {

	public String name;

	public Drawable image;

	public ActivityToStart classAction;

	public int badgeCount;
	
	
	/**
	 * The no-arg constructor leaves name, image and action null and the badge count at 0.
	 */
	public LeftDrawerItem() {
		super();
	}

	/**
	 * NOTIFICATIONS has value 4 while its ordinal is 3, so value and ordinal() differ from there
	 * on.
	 */
	public enum ActivityToStart {
		VITRINE(0), APPSMANAGER(1), CONFIGURATIONS(2), NOTIFICATIONS(4),RETRYDATA(5);
		public int value;

		private ActivityToStart(int value) {
			this.value = value;
		}
	}

	/**
	 * Note the argument order: badgeCount comes before classAction.
	 */
	public LeftDrawerItem(String name, Drawable image, int badgeCount, ActivityToStart classAction) {
		super();
		this.name = name;
		this.image = image;
		this.classAction = classAction;
		this.badgeCount = badgeCount;
	}

	/**
	 * @return the classAction
	 */
	public ActivityToStart getClassAction() {
		return classAction;
	}

	/**
	 * @param classAction
	 *            the classAction to set
	 */
	public void setClassAction(ActivityToStart classAction) {
		this.classAction = classAction;
	}

	/**
	 * @return the image
	 */
	public Drawable getImage() {
		return image;
	}

	/**
	 * @param image
	 *            the image to set
	 */
	public void setImage(Drawable image) {
		this.image = image;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}


	public void setBadgeCount(int badgeCount) {
		this.badgeCount = badgeCount;
	}


}
