/*
 * Public string constants whose values repeat their field names in camel case, declared here as
 * shared keys with no other logic.
 */
package com.drabeza.android.maisapps.constants;

public class Grid {

	public static final String GRID_TYPE = "gridType";

	public static final String GRID_SIZE = "gridSize";

	public static final String GRID_VISIBLE_COLUMNS = "gridVisibleColumns";

	public static final String GRID_CATEGORY = "gridCategory";

	public static final String GRID_X = "gridX";
	public static final String GRID_Y = "gridY";
}
