/*
 * Shows a license text from a raw resource in an alert dialog and records its acceptance in the
 * default shared preferences. show fills the company and market placeholders and titles the dialog
 * with the name and version. OK stores true under the key from ApplicationUtils.getEulaKey, the
 * same key mustShow reads, so after one acceptance mustShow returns false. With okOnly false, a
 * cancel button finishes the activity.
 */
package com.misatia.ac.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.misatia.ac.R;
import com.misatia.ac.market.Market;
import com.misatia.ac.util.ApplicationUtils;
import com.misatia.ac.util.CompanyUtils;
import com.misatia.ac.util.FileUtils;

public class SimpleEula {
	protected Activity mActivity;

	private String appName;

	private int eulaRid;

	public SimpleEula(Activity context) {
		this(context, context.getString(R.string.app_name), null);
	}

	public SimpleEula(Activity context, String appName) {
		this(context, appName, null);
	}

	public SimpleEula(Activity context, String appName, Integer eulaResourceIdCustom) {
		mActivity = context;
		this.appName = appName;
		// A non-null custom resource id replaces the default R.raw.eula.
		this.eulaRid = eulaResourceIdCustom != null ? eulaResourceIdCustom : R.raw.eula;
	}

	public void show() {
		show(false);
	}
	public void show(boolean okOnly) {
		// String.replace substitutes every occurrence of each placeholder, not only the first.
		String eula = FileUtils.readRawFile(mActivity, eulaRid).toString();
		eula = eula.replace("%company_name%", CompanyUtils.getCompanyName(mActivity));
		eula = eula.replace("%market_name%", Market.getMarket(mActivity).getName());
		// Determine the title to show :
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
		.setTitle(appName + " v" + ApplicationUtils.getVersion(mActivity))
		.setMessage(eula);
		// Accepting stores the EULA acceptance in the default preferences
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
				editor.putBoolean(ApplicationUtils.getEulaKey(mActivity), true);
				// commit writes synchronously, so the flag is stored before the dialog is
				// dismissed and before any later mustShow call.
				editor.commit();
				dialogInterface.dismiss();
			}
		});
		// Unless only the OK button is requested, declining closes the activity
		if (!okOnly) {
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					mActivity.finish();
				}
			});
		}
		builder.create().show();
	}

	/**
	 * Return <code>true</code> if the EULA must be accepted, <code>false</code> otherwise
	 * @return <code>true</code> if the EULA must be accepted, <code>false</code> otherwise
	 */
	public boolean mustShow() {
		// When the key is absent the default false makes this return true, so a fresh install must
		// show the EULA.
		return !PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean(ApplicationUtils.getEulaKey(mActivity), false);
	}
}
