/*
 * Gallery grid layout settings, in columns and dp; the column count and horizontal spacing set the
 * width of each cell.
 */
package com.syneno.freecameraeffects;

public class DesignConstants {

////////GALLERY SYYTLING SETTINGS /////////////////////////

    public static int NUMBER_OF_COLUMNS_GALLERY_GRIDVIEW = 4;
    public static int HORIZONTAL_SPASING_GRID_VIEW_GALLERY_DP = 5;
    public static int VERTICAL_SPASING_GRID_VIEW_GALLERY_DP = 5;

}
