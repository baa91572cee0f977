/*
 * Builds Samsung Apps web links, used for both the app and browser forms, and keeps back enabled
 * in the ad dialog.
 */
package com.misatia.ac.market;

import com.misatia.ac.util.CompanyUtils;
import com.misatia.ac.util.ResUtils;

public class Samsung extends Market {

	public static final String ID = "samsung";

	@Override
	public String getId() {
		return ID;
	}

	@Override
	public String getName() {
		return "Samsung Apps";
	}

	@Override
	public String getUrl(String packageName) {
		return getHttpUrl(packageName);
	}
	
	@Override
	public String getHttpUrl(String packageName) {
		return "http://www.samsungapps.com/appquery/appDetail.as?appId=" + packageName;
	}

	@Override
	public String getPublisherUrl() {
		// The seller id comes from a string resource named after the company id; for company id 3
		// the name is company_id_3_samungmarket.
		return "http://apps.samsung.com/mars/topApps/getSellerList.as?sellerId=" + ResUtils.getString(getContext(), "company_id_" + CompanyUtils.getCompanyId(getContext()) + "_samungmarket");
	}
	
	@Override
	public boolean isBlockBackInAdDialog() {
	    // Do not block back in ad dialog.
		return false;
	}
}
