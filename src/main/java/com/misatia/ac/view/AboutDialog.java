package com.misatia.ac.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.widget.ImageView;
import android.widget.TextView;

import com.misatia.ac.R;
import com.misatia.ac.util.ApplicationUtils;
import com.misatia.ac.util.CompanyUtils;

/**
 * Display a dialog window with version, company, links ...
 */
public class AboutDialog extends Dialog {
	/**
	 * Dialog showing the logo, legal text and an about text built from version and company
	 * details.
	 */
	private int logoResID;
	private String aboutText;
	private String legalText;

	private Context mContext;

	public AboutDialog(Context context) {
		this(context, context.getString(R.string.app_name),
				R.drawable.ic_launcher, null, null, null);
	}
	public AboutDialog(Context context, 
			String appName, 
			int logo, 
			String titleCustom,
			String aboutTextCustom,
			String legalTextCustom) {
		super(context);
		mContext = context;
		logoResID = logo;

		setTitle(appName);

		// A null custom text falls back to the resource string; an empty string is kept as given.
		legalText = getValue(legalTextCustom, mContext.getString(R.string.aboutLegalAdvise));

		String defaultAbout = mContext.getString(R.string.aboutText, 
				ApplicationUtils.getVersion(context),
				CompanyUtils.getCompanyName(context),
				CompanyUtils.getCompanyUrl(context),
				CompanyUtils.getCompanyEmail(context));

		// The HTML is flattened to plain text here, so markup and link targets are dropped;
		// Linkify in onCreate re-detects URLs and emails from the text.
		aboutText = getValue(aboutTextCustom, defaultAbout);
		aboutText = Html.fromHtml(aboutText).toString();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.about);
		
		ImageView iv = (ImageView)findViewById(R.id.aboutIconImage);
		iv.setImageResource(logoResID);
		
		TextView tv = (TextView)findViewById(R.id.aboutLegalText);
		tv.setText(legalText);
		
		TextView tv1 = (TextView)findViewById(R.id.aboutInfoText);
		tv1.setText(aboutText);
		// Links are white, so the layout background must be dark enough for them to show.
		tv1.setLinkTextColor(Color.WHITE);
		Linkify.addLinks(tv1, Linkify.ALL);
		
	}

	/**
	 * Return the 'value' if it is not null otherwise return the default value.
	 * @param value The returned value.
	 * @param defaultValue The default value.
	 * @return The default value if the value is null.
	 */
	private String getValue(String value, String defaultValue) {
		return value == null ? defaultValue : value;
	}
}
