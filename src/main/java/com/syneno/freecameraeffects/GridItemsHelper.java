/*
 * Computes the pixel width of one gallery cell so that the configured columns, and the gaps
 * between them, fill the screen width.
 */
package com.syneno.freecameraeffects;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class GridItemsHelper {

    public static int CalculateGalleryRequiredItemWidth(Context  context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        float space = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                DesignConstants.HORIZONTAL_SPASING_GRID_VIEW_GALLERY_DP, metrics);
        // Only the gaps between columns are subtracted. A 1080 px screen at density 3 makes 5 dp
        // equal 15 px, so (1080 - 3*15) / 4 = 258.75, which rounds to 259.
        float itemWidth = (screenWidth - ((DesignConstants.NUMBER_OF_COLUMNS_GALLERY_GRIDVIEW - 1) * space))
                / DesignConstants.NUMBER_OF_COLUMNS_GALLERY_GRIDVIEW;
        return Math.round(itemWidth);
    }
}
