package com.misatia.ac.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Utilities class to show/hide {@link View} related quickly upon a boolean property.
 */
public class WidgetUtils {

	/**
	 * Show a {@link View} referenced by its resource id, upon the given property
	 * 
	 * @param act The activity used to access {@link Activity#findViewById(int)}.
	 * @param viewResId The id of the view that we whishes to show or hide.
	 * @param propertyResId The property used to select to show/hide the view, if the
	 * value is <code>true</code>, then the view identified by <b>view</b> will be shown.
	 * Otherwise it will be hidden.
	 * @return <code>true</code> if the view was shown, <code>false</code> if hidden or the view
	 * wasn't found
	 */
	public static boolean showViewOnProperty(
			Activity act, int viewResId,
			int propertyResId) {
		return showViewOnProperty(act, act.findViewById(viewResId), propertyResId);
	}

	/**
	 * Show a {@link View} referenced by its resource id, upon the given property
	 * 
	 * @param act The activity used to access {@link Activity#findViewById(int)}.
	 * @param viewResId The id of the view that we whishes to show or hide.
	 * @param showView The property used to select to show/hide the view, if the
	 * value is <code>true</code>, then the view identified by <b>view</b> will be shown.
	 * Otherwise it will be hidden.
	 * @return <code>true</code> if the view was shown, <code>false</code> if hidden or the view
	 * wasn't found
	 */
	public static boolean showViewOnProperty(
			Activity act, int viewResId,
			boolean showView) {
		return showViewOnProperty(act.findViewById(viewResId), showView);
	}

	/**
	 * Show a {@link View} upon a property, using {@link ApplicationUtils}
	 * 
	 * @param act The activity used to access {@link ApplicationUtils#getBoolean(android.content.Context, int)}
	 * @param view The view that we whishes to show or hide.
	 * @param propertyResId The property used to select to show/hide the view, if the
	 * value is <code>true</code>, then the view identified by <b>view</b> will be shown.
	 * Otherwise it will be hidden.
	 * @return <code>true</code> if the view was shown, <code>false</code> if hidden or the view
	 * wasn't found
	 */
	public static boolean showViewOnProperty(
			Activity act, View view,
			int propertyResId) {

		boolean showView = ApplicationUtils.getBoolean(act, propertyResId);
		return showViewOnProperty(view, showView);
	}

	/**
	 * Show a {@link View} upon a property, using a direct {@link View} id (useful for sub {@link View}).
	 *
	 * @param parent The view referencing 
	 * @param viewResId The view that we whishes to show or hide.
	 * @param showView The property used to select to show/hide the view, if the
	 * value is <code>true</code>, then the view identified by <b>view</b> will be shown.
	 * Otherwise it will be hidden.
	 * @return <code>true</code> if the view was shown, <code>false</code> if hidden or the view
	 * wasn't found
	 */
	public static boolean showViewOnProperty(
			View parent, int viewResId,
			boolean showView) {

		return showViewOnProperty(parent.findViewById(viewResId), showView);
	}

	/**
	 * Returns whether the view ended up visible; a null view counts as not shown and nothing is
	 * changed.
	 */
	public static boolean showViewOnProperty(View view, boolean showView) {
		if (view == null) {
			showView = false;
		}
		else {
			if (showView) {
				view.setVisibility(View.VISIBLE);
			}
			else {
				// GONE rather than INVISIBLE, so a hidden view takes no layout space.
				view.setVisibility(View.GONE);
			}
		}

		return showView;
	}

	/**
	 * Each call creates a new Typeface from assets; callers applying the same font often may want
	 * to keep the result.
	 */
	public static Typeface getFont(Context context, String ttfName) {
		return Typeface.createFromAsset(context.getAssets(), ttfName);
	}

	public static void applyFonts(View v, String customFontFilename){
		applyFonts(v, getFont(v.getContext(), customFontFilename));
	}

	/**
	 * Recursively apply the given font to the given {@link View} and its children,
	 * we can use this method using the activity content view.
	 * @param v The parent view to apply the font.
	 * @param fontToSet The font to apply.
	 */
	public static void applyFonts(View v, Typeface fontToSet){
		// Only leaf TextViews get the font; a ViewGroup is walked but never styled itself, and
		// subclasses such as Button are covered as TextViews.
		try{
			if (v instanceof ViewGroup){
				ViewGroup vg = (ViewGroup) v;
				// Any exception stops the walk silently, so a failure part way leaves the rest of
				// the tree unchanged.
				for (int i = 0; i < vg.getChildCount(); i++){
					View child = vg.getChildAt(i);
					applyFonts(child, fontToSet);
				}
			}
			else if (v instanceof TextView ){
				((TextView) v).setTypeface(fontToSet);
			}
		}
		catch (Exception e){
			// ignore
		}
	}

}
