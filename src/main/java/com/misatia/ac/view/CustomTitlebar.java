package com.misatia.ac.view;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;

import com.misatia.ac.R;
import com.misatia.ac.util.ApplicationUtils;

/**
 * Utilities class to help the use of custom titlebar.
 */
public class CustomTitlebar {

	/**
	 * Apply the default custom titlebar layout (custom_title)
	 * @param act The activity that needs to apply the default layout
	 */
	public static void applyCustomTitlebarLayout(Activity act) {
		applyCustomTitlebarLayout(act, R.layout.custom_title);
	}

	/**
	 * Apply the given layout as custom titlebar of the given activity 
	 * @param act The activity that needs to apply the given layout
	 * @param titlebarResId The layout to apply to the titlebar
	 */
	public static void applyCustomTitlebarLayout(Activity act, int titlebarResId) {
		applyCustomTitlebarLayout(act, titlebarResId, R.drawable.ic_launcher);
	}

	/**
	 * Apply the given layout as custom titlebar of the given activity, also set the icon to the layout
	 * @param act The activity that needs to apply the given layout
	 * @param titlebarResId The layout to apply to the titlebar
	 * @param iconResId The icon to use in the customtitlebar.
	 */
	public static void applyCustomTitlebarLayout(Activity act, int titlebarResId, int iconResId) {
		// Apply the custom titlebar
		if (isCustomTitleBar(act)) {
			// setFeatureInt only works after FEATURE_CUSTOM_TITLE was requested and the content
			// view set; both checks read the same flag so they stay in step.
			act.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, titlebarResId);
			setIcon(act, iconResId);
		}
	}

	/**
	 * Set the given icon image resource to the activity titlebar
	 * @param act The activity to set the icon.
	 * @param iconResId The drawable resource images to set.
	 */
	public static void setIcon(Activity act, int iconResId) {
		// Requires the titlebar layout to contain window_title_icon, otherwise the cast result is
		// null and this throws.
		if (ApplicationUtils.getBoolean(act, R.string.window_custom_titlebar_icon_enabled)) {
			((ImageView)act.findViewById(R.id.window_title_icon)).setImageResource(iconResId);
		}
	}
	
	/**
	 * Request the Window to target a custom titlebar. This must be executed before-act.setContentView(...)
	 * @param act activity to initialize the window feature.
	 */
	public static void windowCustomTitlebarRequest(Activity act) {
		// MUST be done before set content view
		if (isCustomTitleBar(act)) {
			// requestWindowFeature throws if called after setContentView, so this must run first
			// in onCreate.
			act.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		}
	}

	/**
	 * Retrieve the property that indicates if the custom titlebar should be used by the given context
	 * @param ctx The context to extract the property.
	 * @return The value of the property that indicates if we are using a custom titlebar.
	 */
	public static boolean isCustomTitleBar(Context ctx) {
		return ApplicationUtils.getBoolean(ctx, R.string.window_custom_titlebar_enabled);
	}
}
