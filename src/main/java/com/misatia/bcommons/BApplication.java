/*
 * Entry point for the whole process. On creation it runs the database content updater whose class
 * is named in the app metadata. Only after that does it publish itself and a shared
 * MediaPlayerPool through static getters, so code the updater runs that calls getInstance or
 * getMediaPlayerPool gets null. onPause is not an Application callback: BotoneraV2 calls it from
 * its own onPause to stop the pool.
 */
package com.misatia.bcommons;

import android.app.Application;
import android.util.Log;

import com.misatia.ac.media.MediaPlayerPool;
import com.misatia.ac.util.ApplicationUtils;
import com.misatia.bcommons.service.DatabaseHelper;
import com.misatia.bcommons.service.DbContentUpdater;
import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * Application abstraction for entry point for all apps
 * 
 * The ormlite help manager used in a non static way
 * 
 * @see android.app.Application
 * @see com.j256.ormlite.android.apptools.OpenHelperManager
 * 
 */
public class BApplication extends Application {

    private static BApplication instance;
    private static MediaPlayerPool mpp;
    
    private static final String CONTENT_UPDATER_PARAM = "CONTENT_UPDATER_CLASS";
    
    public static BApplication getInstance() {
    	return instance;
    }
    
    public static MediaPlayerPool getMediaPlayerPool() {
    	return mpp;
    }
    
	@Override
	public void onCreate() {
		super.onCreate();
		this.checkContentUpdate();
		instance=this;
		mpp = new MediaPlayerPool(this);
	}
	
	public void onPause() {
    	mpp.stopPool();
	}

    private DatabaseHelper helper;

    /**
     * Gets the ORMLite helper on the first call and caches it. checkContentUpdate fetches its own
     * helper separately and does not fill this cache.
     */
    public DatabaseHelper getHelper() {
        if (helper == null) {
            helper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return helper;
    }
    
    private void checkContentUpdate(){
        DatabaseHelper helper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
    	DbContentUpdater updater = null;
    	try{
    		updater = ApplicationUtils.getClassFromMetadata(this, CONTENT_UPDATER_PARAM, DbContentUpdater.class).newInstance();
    	}catch(Exception e){
    		Log.e(BApplication.class.getName(), "No content updater could be made", e);
    	}
    	// The process exits with status 1 if the metadata class is missing or cannot be
    	// instantiated, so every app must declare a working updater.
    	if(updater == null)
    		System.exit(1);
    	updater.init(this.getApplicationContext(), helper);
    	// Con el helper, hay update?
    	updater.checkUpdateAvailable();    	
    }
}
