package com.misatia.ac.util;

import android.content.Context;

/**
 * Sizes computed from resources.
 */
public class MeasureUtils {

	/**
	 * @param ctx The context used to load the drawable.
	 * @param drawableResId The drawable shown in each cell.
	 * @return The grid column width in pixels: the drawable's width.
	 */
	public static int measureCellWidth(Context ctx, int drawableResId) {
		return ctx.getResources().getDrawable(drawableResId).getIntrinsicWidth();
	}
}
