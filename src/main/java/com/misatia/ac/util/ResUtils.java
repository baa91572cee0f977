package com.misatia.ac.util;

import android.content.Context;

/**
 * Finds resources of the context's package by their entry name, as stored in the database or
 * built at run time. An unknown name gives the id 0.
 */
public class ResUtils {

	public static int getDrawable(Context ctx, String name) {
		return getId(ctx, name, "drawable");
	}

	public static int getRaw(Context ctx, String name) {
		return getId(ctx, name, "raw");
	}

	public static int getAnim(Context ctx, String name) {
		return getId(ctx, name, "anim");
	}

	public static int getBoolean(Context ctx, String name) {
		return getId(ctx, name, "bool");
	}

	/**
	 * @return The value of the string resource with that name.
	 */
	public static String getString(Context ctx, String name) {
		return ctx.getString(getId(ctx, name, "string"));
	}

	private static int getId(Context ctx, String name, String type) {
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}
}
