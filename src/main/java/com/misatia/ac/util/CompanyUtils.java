/*
 * Reads the company id, name, web address and email from string resources, each getter doing a
 * single lookup through the given context.
 */
package com.misatia.ac.util;

import android.content.Context;

import com.misatia.ac.R;

/**
 * Static accessors for the company data kept in string resources.
 */
public class CompanyUtils {

	/**
	 * Nothing is cached; every call looks the resource up again.
	 */
	public static String getCompanyId(Context ctx) {
		return ctx.getString(R.string.company_id);
	}

	public static String getCompanyName(Context ctx) {
		return ctx.getString(R.string.company_name);
	}

	public static String getCompanyUrl(Context ctx) {
		return ctx.getString(R.string.company_url);
	}

	public static String getCompanyEmail(Context ctx) {
		return ctx.getString(R.string.company_email);
	}
}
