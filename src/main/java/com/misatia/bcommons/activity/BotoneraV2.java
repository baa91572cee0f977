/*
 * Main full-screen activity that shows buttons in a grid. A ButtonLoaderCallback loads the buttons
 * in the background, and the filter methods narrow the results. The search, category, navigation,
 * sound mixer and order fragments are attached without a container view. Each is added only if its
 * boolean resource is true and no fragment with its tag exists yet. Each filter method changes one
 * criterion on the shared loader callback and then restarts the loader. updateButtons binds a
 * button list to the grid. The static instance lets other classes reach the activity.
 */
package com.misatia.bcommons.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.misatia.ac.util.AnalyticsUtils;
import com.misatia.ac.util.MeasureUtils;
import com.misatia.ac.util.ResUtils;
import com.misatia.ac.view.CustomInflater;
import com.misatia.bcommons.BApplication;
import com.misatia.bcommons.R;
import com.misatia.bcommons.fragments.CategoryFragment;
import com.misatia.bcommons.fragments.NavigationListFragment;
import com.misatia.bcommons.fragments.OrderFragment;
import com.misatia.bcommons.fragments.SearchFragment;
import com.misatia.bcommons.fragments.SoundMixerFragment;
import com.misatia.bcommons.model.Button;
import com.misatia.bcommons.model.Category;
import com.misatia.bcommons.service.DatabaseHelper;
import com.misatia.bcommons.service.loader.ButtonLoaderCallback;
import com.misatia.bcommons.view.ButtonListAdapter;

import java.util.List;

public class BotoneraV2 extends SherlockFragmentActivity  { 
	
	/**
	 * Each tag is both the fragment lookup key and the prefix of the boolean resource
	 * "tag_enabled" that addFragment checks.
	 */
	private final String CATEGORY_FRAGMENT = "CATEGORY_FRAGMENT";
	private final String NAVIGATION_FRAGMENT = "NAVIGATION_FRAGMENT";
	private final String ORDER_FRAGMENT = "ORDER_FRAGMENT";
	private final String SEARCH_FRAGMENT = "SEARCH_FRAGMENT";
	private final String SOUNDMIXER_FRAGMENT = "SOUNDMIXER_FRAGMENT";
	
	/**
	 * One loader id is shared by initLoader and every restartLoader call, so each restart replaces
	 * the same loader's run instead of adding a new loader.
	 */
	private final int BUTTON_LOADER = 1;
	/**
	 * Set in onCreate and never cleared, so it keeps pointing at the most recently created
	 * activity.
	 */
	private static BotoneraV2 instance;
	private ButtonLoaderCallback buttonLoader;

	public static BotoneraV2 getInstance(){
		return instance;
	}
	
	/** 
	 * Called when the activity is first created. 
	 */	
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 

		// Full screen
		this.getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

		instance = this;		
		setContentView(R.layout.main_doblebanner); 

		CustomInflater.inflateInBody(this, R.layout.main2);
		
		buttonLoader = new ButtonLoaderCallback(this);
		// initLoader reuses an existing loader with this id, for example after a configuration
		// change, instead of starting a new one.
		getSupportLoaderManager().initLoader(BUTTON_LOADER, null, buttonLoader);
	    
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		// The tag check in addFragment skips fragments the manager has already restored, which
		// avoids duplicates after recreation.
		addFragment(new SearchFragment(), ft, SEARCH_FRAGMENT);
		addFragment(new CategoryFragment(),ft,CATEGORY_FRAGMENT);
		addFragment(new NavigationListFragment(), ft, NAVIGATION_FRAGMENT);
		addFragment(new SoundMixerFragment(), ft, SOUNDMIXER_FRAGMENT);
		addFragment(new OrderFragment(), ft, ORDER_FRAGMENT);
		ft.commit();

		AnalyticsUtils.init(this);		
		// Volume Changer
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	} 

	/**
	 * Add a fragment if property according to its name found and fragment
	 * not already instantiated
	 */
	private void addFragment(SherlockFragment fragment, FragmentTransaction ft, String tag){
		// fragment enable query, convention, tag_enabled and boolean resource id
		if(getResources().getBoolean(ResUtils.getBoolean(this.getApplicationContext(), tag + "_enabled"))
				&&  getSupportFragmentManager().findFragmentByTag(tag)==null)
			ft.add(fragment, tag);		
	}

	@Override
	public void onStart() {
		super.onStart();
		AnalyticsUtils.start(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		AnalyticsUtils.stop(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Asks the shared media player pool to stop each time this activity pauses.
		BApplication.getInstance().onPause();
	}

	
	/**
	 * Sets a new ButtonListAdapter on the grid and registers the context menu again on every call.
	 */
	public void updateButtons(List<Button> buttons){
		GridView gv = (GridView) findViewById(R.id.botoneraGrid);
		// context menu
		registerForContextMenu(gv);
		// Sincronizar la Lista actual con la gridview
		gv.setAdapter(createGridAdapter(buttons, gv, this));
		

		// Ancho de la columna
		TypedArray config = getResources().obtainTypedArray(R.array.buttons_id_list);
        // Column width is measured from the first resource id in buttons_id_list. If that entry is
        // missing, 0 is passed.
        gv.setColumnWidth(MeasureUtils.measureCellWidth(this,
        		config.getResourceId(0, 0)));
        config.recycle();
	}
	
	private ListAdapter createGridAdapter(List<Button> buttons, GridView gridView,
			Context contenido) {
		return new ButtonListAdapter(this, gridView, buttons);
	}	

    /**
     * Returns null when the application object is not a BApplication, so callers must handle a
     * missing helper.
     */
    public DatabaseHelper getHelper() {
        if (BApplication.class.isInstance(getApplication())) {
            return ((BApplication) getApplication()).getHelper();
        }
        return null;
    }

    
    /**
     * Filtra los botones por categoría
     * 
     * @param category
     */
	public void filterCategory(Category category) {
		// The category is set before the restart so the new loader run uses it. The navigation
		// fragment must be attached here, but it is only added when NAVIGATION_FRAGMENT_enabled is
		// true.
		buttonLoader.setCategory(category);
		// Force reload
		getSupportLoaderManager().restartLoader(BUTTON_LOADER, null, buttonLoader);
		android.support.v4.app.Fragment f = getSupportFragmentManager().findFragmentByTag(NAVIGATION_FRAGMENT);
		((NavigationListFragment)f).updateCategory(category);
	}

	public void filterNew(boolean newOnly) {
		buttonLoader.setNewer(newOnly);
		// Force reload
		getSupportLoaderManager().restartLoader(BUTTON_LOADER, null, buttonLoader);
	}

	public void filterFavorite(boolean favs) {
		buttonLoader.setFavorites(favs);
		// Force reload
		getSupportLoaderManager().restartLoader(BUTTON_LOADER, null, buttonLoader);
	}

	public void filterText(String text) {
		buttonLoader.setText(text);
		// Force reload
		getSupportLoaderManager().restartLoader(BUTTON_LOADER, null, buttonLoader);
	}

	/**
	 * Resets only favorites, text and new-only; the category stays. It does not restart the
	 * loader, so call reload or a filter method afterwards for the change to take effect.
	 */
	public void clearFilters() {
		buttonLoader.setFavorites(false);
		buttonLoader.setText(null);
		buttonLoader.setNewer(false);
	}

	public void reload() {
		// Force reload
		getSupportLoaderManager().restartLoader(BUTTON_LOADER, null, buttonLoader);
	}
	
	/**
	 * Cheking menu request !
	 */
	@Override 
	public boolean onKeyUp(int keyCode, KeyEvent event) { 
		boolean retorno = true; 

		// Before Honeycomb, releasing the menu key opens the options menu and the event counts as
		// handled. All other keys, and all newer versions, use the default handling.
		if((Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) && event.getAction() == KeyEvent.ACTION_UP && keyCode==KeyEvent.KEYCODE_MENU) { 
			openOptionsMenu(); 
		} else {
			retorno=super.onKeyUp(keyCode, event); 
		} 

		return retorno; 
	} 	

}
