package com.misatia.ac.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

/**
 * Static helpers that read the application's own package data: name, version, boolean string
 * properties and manifest meta-data.
 */
public class ApplicationUtils {

	/**
	 * @param ctx The context of the application.
	 * @return The package name of the application.
	 */
	public static String getPackageName(Context ctx) {
		return ctx.getPackageName();
	}

	/**
	 * Reads a "true"/"false" string resource; any other value reads as false.
	 * @param ctx The context used to read the resource.
	 * @param stringResId The string resource holding the property.
	 * @return The property value.
	 */
	public static boolean getBoolean(Context ctx, int stringResId) {
		return Boolean.parseBoolean(ctx.getString(stringResId));
	}

	/**
	 * @param ctx The context of the application.
	 * @return The manifest version name, or an empty string when it can't be read.
	 */
	public static String getVersion(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(getPackageName(ctx), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(ApplicationUtils.class.getName(), e.getMessage(), e);
			return "";
		}
	}

	/**
	 * The key is built from the version, so each new version asks for the EULA again.
	 * @param ctx The context of the application.
	 * @return The preference key that stores the EULA acceptance.
	 */
	public static String getEulaKey(Context ctx) {
		return "eula_" + getVersion(ctx);
	}

	/**
	 * Loads the class named by an application meta-data entry.
	 * @param ctx The context of the application.
	 * @param name The meta-data name.
	 * @param type The type the class must extend or implement.
	 * @return The class, or null when the entry is missing or the class can't be loaded as type.
	 */
	public static <T> Class<? extends T> getClassFromMetadata(Context ctx, String name, Class<T> type) {
		try {
			return Class.forName(getMetadataString(ctx, name)).asSubclass(type);
		} catch (Exception e) {
			Log.w(ApplicationUtils.class.getName(), "No class in meta-data " + name);
			return null;
		}
	}

	/**
	 * @param ctx The context of the application.
	 * @param name The meta-data name.
	 * @return The string value of the application meta-data entry, null when absent.
	 * @throws PackageManager.NameNotFoundException If the application info can't be read.
	 */
	public static String getMetadataString(Context ctx, String name)
			throws PackageManager.NameNotFoundException {
		return ctx.getPackageManager().getApplicationInfo(getPackageName(ctx),
				PackageManager.GET_META_DATA).metaData.getString(name);
	}

	/**
	 * @param ctx The context of the application.
	 * @param resId The resource id.
	 * @return The android.resource:// Uri of the resource.
	 */
	public static Uri getUriFor(Context ctx, int resId) {
		return Uri.parse("android.resource://" + getPackageName(ctx) + "/" + resId);
	}
}
