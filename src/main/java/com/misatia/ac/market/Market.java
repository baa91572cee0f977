/*
 * Picks the app store this build targets and opens its pages with a referral suffix. A static map
 * binds ids to one shared instance per key. getMarket looks the id up, by default from the
 * market_id string, and gives that instance the caller's context, which its URL builders and
 * goToMarketWithAnalytics then use. Subclasses supply the URLs; the base class adds the referral
 * and launches an ACTION_VIEW intent.
 */
package com.misatia.ac.market;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.misatia.ac.R;
import com.misatia.ac.util.ApplicationUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class Market {
	
	private Context ctx;

	/**
	 * Keys map to shared instances, so each getMarket call overwrites the context of the instance
	 * it returns.
	 */
	private static Map<String, Market> markets;

	static {
		if(markets == null){
			markets = new HashMap<String, Market>();

			markets.put("default", new MisaTiaMarket());
			markets.put("%market.id%", new MisaTiaMarket());
			markets.put(Amazon.ID, new Amazon());
			markets.put(GooglePlay.ID, new GooglePlay());
			markets.put(GooglePlay.ID_2, new GooglePlay());
			markets.put(Samsung.ID, new Samsung());
		}
	}
	
	public abstract String getId();
	public abstract String getName();
	public abstract String getUrl(String packageName);
	public abstract String getHttpUrl(String packageName);
	public abstract String getPublisherUrl();

	public boolean isAcceptDonations() {
		return true;
	}
	
	public boolean isBlockBackInAdDialog() {
		return true;
	}
	
	public Context getContext() {
		return ctx;
	}
	
	public void setContext(Context ctx) {
		this.ctx = ctx;
	}
	
    public static Market getMarket(Context ctx){
    	return getMarket(ctx, ctx.getString(R.string.market_id));
    }
    
    public static Market getMarket(Context ctx, String id){
    	Market m = null;

    	// An unknown id, or a null one, throws rather than returning null.
    	if(markets.get(id) == null){
	    	throw new RuntimeException("Invalid Market: " + id);
    	}
    	
    	try {
	    	m = markets.get(id);
	    	m.setContext(ctx);
    	} catch (Exception e){
    		Log.e(Market.class.getName(), "Error initializing Market: " + id, e);
    		m = null;
    	}
    	
		return m;
    }
    
	public static Market goToMoreApps(Context ctx){
		Market m = getMarket(ctx);
		m.goToMarketWithAnalytics(m.getPublisherUrl());
		return m;
    }
    
    public static Market goToApplication(Context ctx){
		Market m = getMarket(ctx);
		m.goToMarketWithAnalytics(m.getApplicationUrl());
		return m;
    }
    
    public String getAnalyticsReferal(String source) {
	    return "&referrer=utm_source=" + source + "&utm_medium=addialog&utm_campaign=promotional";
	}
    
    /**
     * Needs a context set, as getMarket does.
     */
    public String getApplicationUrl() {
    	return getUrl(ApplicationUtils.getPackageName(getContext()));
    }
    
    public void goToMarketWithAnalytics(String url) {
    	goToMarketWithAnalytics(url, ApplicationUtils.getPackageName(getContext()));
    }
    
    public void goToMarketWithAnalytics(String url, String source) {
    	Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url + getAnalyticsReferal(source)));
		// NEW_TASK lets startActivity work from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
    }
}
