package com.drabeza.android.maisapps.helper.beans;

/**
 * A person shown in the facepile of a SocialEntry.
 */
public class Profile {
}
