/*
 * Runs the main screen of a sound-button board: it loads buttons from the database through the
 * ORMLite helper, shows them in a grid, and plays a button's raw sound through a shared
 * MediaPlayerPool when its image is tapped. The search text, category spinner and favorites toggle
 * all feed search(), which rebuilds the grid through updateButtons(); showAllButtons() is the
 * unfiltered path. A long press opens a context menu that edits, deletes, toggles favorite or
 * loop, sets the sound as a system or contact tone, shares it, or binds it to a home-screen
 * widget. When launched with the widget-configure action, the same grid appears in the widget
 * layout and mAppWidgetId names the widget to fill. The player listener and the content updater
 * are classes named in manifest metadata and created by reflection; onCreate builds title, ads,
 * content check, options bar, player, visualizer and menu in that order before the first grid
 * load.
 */
package com.misatia.bcommons.activity;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.misatia.ac.media.MediaPlayerListener;
import com.misatia.ac.media.MediaPlayerPool;
import com.misatia.ac.media.MediaPlayerPool.MaximunSimultaneousPlayersLimit;
import com.misatia.ac.util.AdvertisementUtils;
import com.misatia.ac.util.AnalyticsUtils;
import com.misatia.ac.util.ApplicationUtils;
import com.misatia.ac.util.MeasureUtils;
import com.misatia.ac.util.MediaUtils;
import com.misatia.ac.util.ResUtils;
import com.misatia.ac.util.ShareUtils;
import com.misatia.ac.util.WidgetUtils;
import com.misatia.ac.view.CustomInflater;
import com.misatia.ac.view.CustomTitlebar;
import com.misatia.ac.view.MenuManager;
import com.misatia.ac.widgets.AbstractListAdapter;
import com.misatia.ac.widgets.AdDialog;
import com.misatia.bcommons.R;
import com.misatia.bcommons.model.Button;
import com.misatia.bcommons.model.Category;
import com.misatia.bcommons.model.Configuration;
import com.misatia.bcommons.service.DatabaseHelper;
import com.misatia.bcommons.service.DbContentUpdater;
import com.misatia.bcommons.visualizer.BarsRenderer;
import com.misatia.bcommons.visualizer.CenterBarsRenderer;
import com.misatia.bcommons.visualizer.CircleBarRenderer;
import com.misatia.bcommons.visualizer.CircleRenderer;
import com.misatia.bcommons.visualizer.EqVisualizer;
import com.misatia.bcommons.visualizer.PeaksRenderer;
import com.misatia.bcommons.visualizer.ShellRenderer;
import com.misatia.bcommons.visualizer.SinusoidalWaveRenderer;
import com.misatia.bcommons.widget.Provider;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The ORMLite base class supplies getHelper(), and every button and category read or write in this
 * activity goes through that helper's DAOs and query builders.
 */
public class BotoneraActivity extends OrmLiteBaseActivity<DatabaseHelper> {

	private MenuManager menuManager;
	/**
	 * Visualizer renderers in rotation order; rotateVisualizer steps visualizerId through this
	 * array and stores the chosen class name in Configuration.
	 */
	private final static Class<?>[] renders = { BarsRenderer.class,
			CircleRenderer.class, CircleBarRenderer.class,
			CenterBarsRenderer.class, PeaksRenderer.class,
			ShellRenderer.class, SinusoidalWaveRenderer.class };

	/**
	 * When set, search() adds a favorite=true condition and makeFavorite() drops un-favorited
	 * buttons from the grid; showAllButtons() always clears it.
	 */
	private boolean onlyFavorite;
	/**
	 * One pool shared by every grid button; it is stopped on pause, back press and user-leave so
	 * sounds never outlive the visible screen.
	 */
	protected MediaPlayerPool mpp;
	/**
	 * Holds the button id across the contact picker round trip, because the picker result carries
	 * only the contact URI; reset to 0 once used.
	 */
	protected int contactRingtoneBID;

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; they must stay
	 * distinct from each other.
	 */
	protected final static int EDIT_BUTTON_ACTIVITY_FINISH = 400;
	protected final static int PICK_CONTACT_ACTIVITY_FINISH = 500;
	protected final static int CONFIGURATION_ACTIVITY_FINISH = 600;

	/**
	 * Metadata keys read by ApplicationUtils.getClassFromMetadata to find the pluggable listener
	 * and updater classes.
	 */
	private final static String MEDIAPLAYER_LISTENER_PARAM = "MEDIAPLAYER_LISTENER_CLASS";
	private final static String BUTTON_PLAY_LISTENER_PARAM = "BUTTON_PLAY_LISTENER_CLASS";
	private final static String CONTENT_UPDATER_PARAM = "CONTENT_UPDATER_CLASS";

	/**
	 * Kept as a class rather than an instance so that every play gets its own fresh listener from
	 * getButtonPlayListenerInstance().
	 */
	protected Class<? extends MediaPlayerListener> buttonPlayListener;

	private MMInterstitial interstitialAd;

	/**
	 * Index into renders of the renderer picked by the last rotation; it starts at 0, so the first
	 * rotation selects index 1.
	 */
	private int visualizerId;
	
	/**
	 * Stays INVALID_APPWIDGET_ID unless the activity was opened in widget mode with an id extra;
	 * makeWidget() updates and returns this id.
	 */
	private int mAppWidgetId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Reset before the extras are read so that a normal launch, or a widget launch without the
		// extra, both leave the invalid marker.
		mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
		
		// The custom title request has to come before setContentView, otherwise the window feature
		// can no longer be requested.
		CustomTitlebar.windowCustomTitlebarRequest(this);
		setContentView(R.layout.main_doblebanner);
		
		// The body layout depends on the launch mode: the widget-configure layout when opened by
		// the widget host, the regular board otherwise.
		if (isWidgetMode()) {
			
			CustomInflater.inflateInBody(this, R.layout.widget_configure);
			
			// Find the widget id from the intent. 
	        Intent intent = getIntent();
	        Bundle extras = intent.getExtras();
	        if (extras != null) {
	            mAppWidgetId = extras.getInt(
	                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	        }
	        
	        // If this activity was started with an intent without an app widget ID, finish with an error.
	        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
	            // finish() only schedules the close and sets no result, so the rest of onCreate
	            // still runs and the host gets a cancelled result.
	            finish();
	        } 
	        
		} else {
			
			CustomInflater.inflateInBody(this, R.layout.main);
		}
		CustomTitlebar.applyCustomTitlebarLayout(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Ads come first because they need the banner frames from the inflated layout; the content
		// updater is set up before the first button query in showAllButtons().
		initAds();
		checkContentUpdate();
		initOptionsBar();
		createMediaPlayer();
		initVisualizer();
		menuManager = new MenuManager(this);
		// Passing null is allowed because showAllButtons also serves as a layout click handler and
		// ignores its view argument.
		showAllButtons(null);
		AnalyticsUtils.init(this);
		// Makes the hardware volume keys adjust the music stream while this activity is in front,
		// even when no sound is playing.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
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
    
	/**
	 * Builds the visualizer inside visualizerLayout; callers that change the renderer call
	 * EqVisualizer.reset() first so the new choice is picked up.
	 */
	private void initVisualizer() {
		EqVisualizer.init(this,
				(LinearLayout) findViewById(R.id.visualizerLayout));
	}

	/**
	 * The listener is optional: a missing metadata entry or a failed instantiation leaves mpl null
	 * and the pool is built with a null listener. buttonPlayListener may also end up null, in
	 * which case every play gets a null listener.
	 */
	private void createMediaPlayer() {
		MediaPlayerListener mpl = null;
		try {
			mpl = ApplicationUtils.getClassFromMetadata(
					this, MEDIAPLAYER_LISTENER_PARAM,
					MediaPlayerListener.class).newInstance();
			mpl.setActivity(this);
		} catch (Exception e) {
			// maybe MediaPlayerListener param is not declared, not a problem
		}
		mpp = new MediaPlayerPool(this, mpl);
		buttonPlayListener = ApplicationUtils.getClassFromMetadata(this,
				BUTTON_PLAY_LISTENER_PARAM, MediaPlayerListener.class);
	}

	/**
	 * Widget mode depends only on the intent action, not on whether a widget id was supplied.
	 */
	private boolean isWidgetMode() {
		return AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(
				getIntent().getAction());
	}

	/**
	 * Creates a new listener bound to this activity on each call; it returns null when no class is
	 * configured or instantiation throws, and mpp.play then receives null.
	 */
	protected MediaPlayerListener getButtonPlayListenerInstance() {
		if (buttonPlayListener != null) {
			try {
				MediaPlayerListener listener = buttonPlayListener.newInstance();
				listener.setActivity(this);
				return listener;
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * The content updater is mandatory: if its class cannot be resolved or instantiated, the
	 * process exits at once. Otherwise it gets the application context and the DB helper before
	 * the update check runs.
	 */
	private void checkContentUpdate() {
		DbContentUpdater updater = null;
		try {
			updater = ApplicationUtils.getClassFromMetadata(
					this, CONTENT_UPDATER_PARAM, DbContentUpdater.class)
					.newInstance();
		} catch (Exception e) {
		}
		if (updater == null) {
			System.exit(0);
		}
		updater.init(getApplicationContext(), getHelper());
		updater.checkUpdateAvailable();
	}

	/**
	 * Each ad slot is driven by a string resource, and an empty id turns that slot off.
	 */
	private void initAds() {
		// Tap for tap ad!!!
		AdvertisementUtils.tapfortapInitialize(this);

		// MILLENNIAL MEDIA LIB
		MMSDK.initialize(this);

		String fullScreenAd = getString(R.string.banner_interstitial_ad);
		String bannerTopId = getString(R.string.banner_id_top);

		// AddMob banner
		if (bannerTopId != null && !"".equals(bannerTopId)) {
			AdvertisementUtils.createAdMobBanner(this, bannerTopId,
					(FrameLayout) findViewById(R.id.topBanner));
		}
		// Millennial full screen
		if (fullScreenAd != null && !"".equals(fullScreenAd)) {
			// The interstitial is fetched at startup so it can be ready by the time onBackPressed
			// checks isAdAvailable().
			interstitialAd = new MMInterstitial(this);
			MMRequest request = new MMRequest();
			interstitialAd.setMMRequest(request);
			interstitialAd.setApid(getString(R.string.banner_interstitial_id));
			interstitialAd.fetch();
			// All callbacks are empty; the activity only polls availability and never reacts to ad
			// events.
			interstitialAd.setListener(new RequestListener() {

				@Override
				public void MMAdOverlayLaunched(MMAd arg0) {
				}

				@Override
				public void MMAdRequestIsCaching(MMAd arg0) {
				}

				@Override
				public void requestCompleted(MMAd arg0) {
				}

				@Override
				public void requestFailed(MMAd arg0, MMException arg1) {
				}

				@Override
				public void MMAdOverlayClosed(MMAd arg0) {
				}

				@Override
				public void onSingleTap(MMAd ad) {
				}
			});
		}

		// AddMob banner
		String bannerBottomId = getString(R.string.banner_id_bottom);
		if (bannerBottomId != null && !"".equals(bannerBottomId)) {
			AdvertisementUtils.createAdMobBanner(this, bannerBottomId,
					(FrameLayout) findViewById(R.id.bottomBanner));
		}
	}

	/**
	 * Each toolbar control is shown or hidden by its own boolean string resource. The mixer icon
	 * is set from the stored mode so that it matches the saved setting at startup.
	 */
	private void initOptionsBar() {
		// FAVORITE
		WidgetUtils.showViewOnProperty(this, R.id.favoriteFilter,
				R.string.favorite_enabled);
		// CONFIGURATION
		WidgetUtils.showViewOnProperty(this, R.id.configureButton,
				R.string.configuration_enabled);

		WidgetUtils.showViewOnProperty(this, R.id.soundmixerButton,
				R.string.configuration_soundmixer_mode_enabled);

		WidgetUtils.showViewOnProperty(this, R.id.visualizerRotateButton,
				R.string.visualizer_enabled);
		if (Configuration.getInstance(this).isSoundMixermode()) {
			((ImageButton) findViewById(R.id.soundmixerButton))
					.setImageResource(R.drawable.ic_marker_mixer);
		}

		// SEARCH & CATEGORIES
		initSearchText();
		populateCategories();
	}

	/**
	 * When search is enabled, every edit reruns search(), so the grid filters live on each
	 * keystroke, including when the text is cleared.
	 */
	private void initSearchText() {
		TextView search = (TextView) findViewById(R.id.searchText);
		if (WidgetUtils.showViewOnProperty(this, search,
				R.string.search_enabled)) {
			search.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable e) {
					search();
				}
			});
		}
	}

	/**
	 * The first entry is the "all" label, which search() treats as no category filter. A failed
	 * category query leaves only that entry. Names are later resolved back to ids by name, so the
	 * spinner holds names rather than Category objects.
	 */
	private void populateCategories() {
		Spinner spinner = (Spinner) findViewById(R.id.categorySpinner);
		if (WidgetUtils.showViewOnProperty(this, spinner,
				R.string.categories_enabled)) {
			ArrayAdapter<String> adapterCategoryItems = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item);
			adapterCategoryItems
					.setDropDownViewResource(R.layout.spinner_dropdown_item);
			adapterCategoryItems.add(getString(R.string.spinner_category_all));
			List<Category> categories = new ArrayList<Category>();
			try {
				categories = getHelper().getCategoryDao().queryForAll();
			} catch (Exception e1) {
			}
			for (Category category : categories) {
				adapterCategoryItems.add(category.getName());
			}

			spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					search();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			// The listener is attached before the adapter, so a selection made while the adapter
			// is set up also goes through search().
			spinner.setAdapter(adapterCategoryItems);
			spinner.setSelection(-1);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return menuManager.createBasicMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return menuManager.onOptionsItemSelected(item);
	}

	/**
	 * Nothing is added when ctxmenu_enabled is false. Otherwise each item's visibility comes from
	 * its own boolean resource, and the phone and contact ringtone items also need isTelephone()
	 * to be true.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (ApplicationUtils.getBoolean(this, R.string.ctxmenu_enabled)) {
			menu.setHeaderTitle(R.string.contextmenu_title);
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.button_context, menu);
			menu.findItem(R.id.ctxmenu_buttonedit).setVisible(
					ApplicationUtils.getBoolean(this,
							R.string.ctxmenu_edit_enabled));
			menu.findItem(R.id.ctxmenu_buttondelete).setVisible(
					ApplicationUtils.getBoolean(this,
							R.string.ctxmenu_delete_enabled));
			boolean phone = isTelephone();

			menu.findItem(R.id.ctxmenu_phoneringtone).setVisible(
					ApplicationUtils.getBoolean(this,
							R.string.ctxmenu_phoneringtone_enabled)
							&& phone);
			menu.findItem(R.id.ctxmenu_contactringtone).setVisible(
					ApplicationUtils.getBoolean(this,
							R.string.ctxmenu_contactringtone_enabled) && phone);

			menu.findItem(R.id.ctxmenu_notificationringtone).setVisible(
					ApplicationUtils.getBoolean(this,
							R.string.ctxmenu_notificationringtone_enabled));
			menu.findItem(R.id.ctxmenu_alarmtone).setVisible(
					ApplicationUtils.getBoolean(this,
							R.string.ctxmenu_alarmtone_enabled));

			menu.findItem(R.id.ctxmenu_favorite).setVisible(
					ApplicationUtils.getBoolean(this, R.string.favorite_enabled));
			menu.findItem(R.id.ctxmenu_loop).setVisible(
					ApplicationUtils.getBoolean(this, R.string.loop_enabled));
			menu.findItem(R.id.ctxmenu_sharesound).setVisible(
					ApplicationUtils.getBoolean(this,
							R.string.ctxmenu_sharesound_enabled));
			// WIDGET
			menu.findItem(R.id.ctxmenu_make_widget).setVisible(
					ApplicationUtils.getBoolean(this,
							R.string.ctxmenu_widget_enabled));
		}
	}

	/**
	 * Counts the device as a phone only when a telephony service exists and the SIM state is
	 * neither absent nor unknown.
	 */
	private boolean isTelephone() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyMgr != null
				&& (mTelephonyMgr.getSimState() != TelephonyManager.SIM_STATE_ABSENT && mTelephonyMgr
						.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The button id is read back from the hidden buttonIdText view that createGridAdapter
		// fills in, so the target view must be a grid cell inflated from R.layout.boton.
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
				.getMenuInfo();
		final Integer buttonId = Integer.valueOf(((TextView) info.targetView
				.findViewById(R.id.buttonIdText)).getText().toString());
		int itemId = item.getItemId();
		if (itemId == R.id.ctxmenu_buttonedit) {
			// The editor receives the id under the "buttonId" extra; its result arrives as
			// EDIT_BUTTON_ACTIVITY_FINISH and reloads the grid.
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setClassName(this, EditButtonActivity.class.getName());
			Bundle bun = new Bundle();
			bun.putInt("buttonId", buttonId);
			intent.putExtras(bun);
			startActivityForResult(intent, EDIT_BUTTON_ACTIVITY_FINISH);
			return true;
		} else if (itemId == R.id.ctxmenu_buttondelete) {
			deleteButton(buttonId);
			return true;
		} else if (itemId == R.id.ctxmenu_favorite) {
			// The marker view is passed along so the toggle can show or hide the icon at once,
			// without waiting for a redraw.
			View image = info.targetView.findViewById(R.id.marker_favorite);
			makeFavorite(buttonId, image);
			return true;
		} else if (itemId == R.id.ctxmenu_loop) {
			View imageLoop = info.targetView.findViewById(R.id.marker_loop);
			makeLoop(buttonId, imageLoop);
			return true;
		} else if (itemId == R.id.ctxmenu_phoneringtone) {
			setAsDefaultRingtone(buttonId);
			return true;
		} else if (itemId == R.id.ctxmenu_contactringtone) {
			// select user to map
			contactRingtoneBID = buttonId;
			// The tone is applied later in onActivityResult, once the user has picked a contact.
			Intent ringtoneIntent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(ringtoneIntent, PICK_CONTACT_ACTIVITY_FINISH);

			return true;
		} else if (itemId == R.id.ctxmenu_notificationringtone) {
			setAsDefaultNotification(buttonId);
			return true;
		} else if (itemId == R.id.ctxmenu_alarmtone) {
			setAsDefaultAlarm(buttonId);
			return true;
		} else if (itemId == R.id.ctxmenu_make_widget) {
			makeWidget(buttonId);
			return true;
		} else if (itemId == R.id.ctxmenu_sharesound) {
			// Shares the raw sound resource as audio/mp3 under the button's name; any failure is
			// only logged.
			try {
				Button b = getHelper().getButtonDao().queryForId(buttonId);
				ShareUtils.share(this, ResUtils.getRaw(this, b.getSoundRes()),
						getString(R.string.contextmenu_button_sharesound),
						"audio/mp3", b.getName());
			} catch (Exception e) {
				Log.e(getClass().getName(), "Error sharing", e);
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Builds the widget's RemoteViews from the same cell layout as the grid. A click sends
	 * Provider.BUTTON_PRESS_ACTION with the button id, then the widget named by mAppWidgetId is
	 * updated and that id is returned with RESULT_OK. If the button lookup fails, a toast is shown
	 * and the activity stays open without a result.
	 */
	private void makeWidget(Integer buttonId) {
		Button button;
		try {
			button = getHelper().getButtonDao().queryForId(buttonId);
		} catch (SQLException e) {
			Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
			return;
		}
		
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.boton);

        views.setTextViewText(R.id.buttonText, button.getName());
        views.setTextViewText(R.id.buttonIdText, buttonId.toString());
        views.setImageViewResource(R.id.imageButton, 
        		ResUtils.getDrawable(this, button.getImageRes()));
        
        Intent intent = new Intent(Provider.BUTTON_PRESS_ACTION);
        intent.putExtra(Provider.BUTTON_ID, button.getId());
        // The widget id as request code keeps each widget's click, with its own button id.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
        		this, mAppWidgetId, intent, 0);
        views.setOnClickPendingIntent(R.id.imageButton, pendingIntent);

     // Tell the AppWidgetManager to perform an update on the current app widget
        appWidgetManager.updateAppWidget(mAppWidgetId, views);
        // Make sure we pass back the original appWidgetId
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
        
		Toast.makeText(this, R.string.ok, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Advances the renderer with wrap-around: with seven renderers, index 6 becomes 7, which
	 * equals the length, so it resets to 0. The visualizer is then reset and rebuilt so the stored
	 * class takes effect.
	 */
	public void rotateVisualizer(View view) {
		visualizerId++;
		if (visualizerId >= renders.length) {
			visualizerId = 0;
		}
		Class<?> renderer = renders[visualizerId];
		Configuration conf = Configuration.getInstance(this);
		conf.setVisualizerClass(renderer.getName());
		EqVisualizer.reset();
		initVisualizer();
	}

	/**
	 * Reads the button fresh, flips its loop flag, shows the marker and saves the change. The same
	 * change is then mirrored into the adapter's element so redrawn cells agree with the database.
	 */
	private void makeLoop(Integer buttonId, View view) {
		try {
			Button b = getHelper().getButtonDao().queryForId(buttonId);
			b.setLoop(!b.isLoop());
			WidgetUtils.showViewOnProperty(view, b.isLoop());
			getHelper().getButtonDao().update(b);
			GridView gv = (GridView) findViewById(R.id.botoneraGrid);
			@SuppressWarnings("unchecked")
			AbstractListAdapter<Button> adapter = (AbstractListAdapter<Button>) gv
					.getAdapter();
			// The adapter list holds its own Button objects, so the match is found with indexOf
			// rather than by reusing b.
			int idx = adapter.getElements().indexOf(b);
			adapter.getElements().get(idx).setLoop(b.isLoop());
			gv.invalidateViews();
			AnalyticsUtils.event("usage", "loop", "count", 1L);
		} catch (Exception e) {
			Log.e(BotoneraActivity.class.getName(), e.getMessage(), e);
		}
	}

	/**
	 * Same toggle-and-mirror flow as makeLoop, except for the favorites-only view.
	 */
	private void makeFavorite(Integer buttonId, View view) {
		try {
			Button b = getHelper().getButtonDao().queryForId(buttonId);
			b.setFavorite(!b.isFavorite());
			WidgetUtils.showViewOnProperty(view, b.isFavorite());
			getHelper().getButtonDao().update(b);
			GridView gv = (GridView) findViewById(R.id.botoneraGrid);
			@SuppressWarnings("unchecked")
			AbstractListAdapter<Button> adapter = (AbstractListAdapter<Button>) gv
					.getAdapter();
			int idx = adapter.getElements().indexOf(b);
			// update list removing or updating in current screen
			if (onlyFavorite) {
				adapter.getElements().remove(idx);
			} else {
				adapter.getElements().get(idx).setFavorite(b.isFavorite());
			}
			gv.invalidateViews();
			AnalyticsUtils.event("usage", "favorite", "count", 1L);
		} catch (Exception e) {
			Log.e(BotoneraActivity.class.getName(), e.getMessage(), e);
		}
	}

	/**
	 * The dialog builder is prepared before the work starts, so success and failure share the same
	 * title and differ only in the message shown.
	 */
	private void setAsDefaultNotification(Integer buttonId) {
		AlertDialog.Builder ad = new AlertDialog.Builder(this).setIcon(
				android.R.drawable.ic_dialog_alert).setTitle(
				R.string.contextmenu_button_notification).setPositiveButton(
				R.string.confirm_ok, null);
		try {
			Button b = getHelper().getButtonDao().queryForId(buttonId);
			MediaUtils.setDefaultNotification(this,
					ResUtils.getRaw(this, b.getSoundRes()), b.getName());
			ad.setMessage(R.string.set_as_ringtone_ok_message).show();
			AnalyticsUtils.event("usage", "notificationDefault", "count", 1L);
		} catch (Exception e) {
			Log.e(getClass().getName(), e.getMessage(), e);
			ad.setMessage(R.string.set_as_ringtone_error_message).show();
		}
	}

	/**
	 * Same pattern as setAsDefaultNotification, but with the alarm title and the system alarm
	 * tone.
	 */
	private void setAsDefaultAlarm(Integer buttonId) {
		AlertDialog.Builder ad = new AlertDialog.Builder(this).setIcon(
				android.R.drawable.ic_dialog_alert).setTitle(
				R.string.contextmenu_button_alarm).setPositiveButton(
				R.string.confirm_ok, null);
		try {
			Button b = getHelper().getButtonDao().queryForId(buttonId);
			MediaUtils.setDefaultAlarm(this,
					ResUtils.getRaw(this, b.getSoundRes()), b.getName());
			ad.setMessage(R.string.set_as_ringtone_ok_message).show();
			AnalyticsUtils.event("usage", "alarmDefault", "count", 1L);
		} catch (Exception e) {
			Log.e(getClass().getName(), e.getMessage(), e);
			ad.setMessage(R.string.set_as_ringtone_error_message).show();
		}
	}

	/**
	 * Same pattern as setAsDefaultNotification, but with the phone ringtone; it is reachable only
	 * when isTelephone() allowed the menu item.
	 */
	private void setAsDefaultRingtone(Integer buttonId) {
		AlertDialog.Builder ad = new AlertDialog.Builder(this).setIcon(
				android.R.drawable.ic_dialog_alert).setTitle(
				R.string.contextmenu_button_ringtone).setPositiveButton(
				R.string.confirm_ok, null);
		try {
			Button b = getHelper().getButtonDao().queryForId(buttonId);
			MediaUtils.setDefaultRingtone(this,
					ResUtils.getRaw(this, b.getSoundRes()), b.getName());
			ad.setMessage(R.string.set_as_ringtone_ok_message).show();
			AnalyticsUtils.event("usage", "ringtoneDefault", "count", 1L);
		} catch (Exception e) {
			Log.e(getClass().getName(), e.getMessage(), e);
			ad.setMessage(R.string.set_as_ringtone_error_message).show();
		}
	}

	/**
	 * Looks up the picked contact URI, takes _ID and DISPLAY_NAME from the first row, and sets the
	 * button's sound for that contact id. The success message is prefixed with the contact name.
	 * An empty cursor shows no dialog, but the analytics event is still sent.
	 */
	private void setAsContactRingtone(Integer buttonId, Uri contactData) {
		AlertDialog.Builder ad = new AlertDialog.Builder(this).setIcon(
				android.R.drawable.ic_dialog_alert).setTitle(
				R.string.contextmenu_button_contact_ringtone)
				.setPositiveButton(R.string.confirm_ok, null);
		try {
			Button b = getHelper().getButtonDao().queryForId(buttonId);
			// managedQuery lets the activity manage the cursor's lifecycle, so the cursor is not
			// closed here.
			Cursor c = managedQuery(contactData, null, null, null, null);
			if (c.moveToFirst()) {
				String cid = c.getString(c
						.getColumnIndex(ContactsContract.Contacts._ID));
				String cName = c
						.getString(c
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				MediaUtils.setContactRingtone(this,
						ResUtils.getRaw(this, b.getSoundRes()), cid);
				ad.setMessage(
						cName + ": "
								+ getString(R.string.set_as_ringtone_ok_message))
						.show();
			}
			AnalyticsUtils.event("usage", "ringtoneContact", "count", 1L);
		} catch (Exception e) {
			Log.e(getClass().getName(), e.getMessage(), e);
			ad.setMessage(R.string.set_as_ringtone_error_message).show();
		}
	}

	/**
	 * Deletes only after the user confirms. The grid is then reloaded in full, which also clears
	 * the favorites filter, and any failure is ignored.
	 */
	private void deleteButton(final Integer buttonId) {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.contextmenu_button_delete)
				.setMessage(R.string.confirm_message)
				.setPositiveButton(R.string.confirm_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog, int which) {
								try {
									getHelper().getButtonDao().deleteById(buttonId);
									showAllButtons(null);
								} catch (Exception e) {
								}
							}
						}).setNegativeButton(R.string.confirm_cancel, null)
				.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CONFIGURATION_ACTIVITY_FINISH:
			// Applies the mode and renderer that may have changed in the configuration screen
			// before the grid is rebuilt.
			mpp.setStopPrevious(Configuration.getInstance(this)
					.isSoundMixermode());
			EqVisualizer.reset();
			initVisualizer();
			// falls through to reload the buttons
		case EDIT_BUTTON_ACTIVITY_FINISH:
			showAllButtons(null);
			break;
		case PICK_CONTACT_ACTIVITY_FINISH:
			// A cancelled pick leaves contactRingtoneBID set; it is overwritten by the next
			// contact-ringtone request.
			if (resultCode == RESULT_OK) {
				setAsContactRingtone(contactRingtoneBID, data.getData());
				contactRingtoneBID = 0;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops every sound in the pool when the activity leaves the foreground.
		mpp.stopPool();
	}

	/**
	 * After stopping all sounds, a ready interstitial is shown and the activity closes. Otherwise
	 * an AdDialog with the showAdsRate interval decides whether to show itself, and back proceeds
	 * only when it does not. showAdsRate must parse as an integer.
	 */
	@Override
	public void onBackPressed() {
		mpp.stopPool();
		Log.i(this.toString(),
				"interstitialAd available? "
						+ (interstitialAd != null && interstitialAd.isAdAvailable()));
		if (interstitialAd != null && interstitialAd.isAdAvailable()) {
			interstitialAd.display();
			super.onBackPressed();
		} else {
			AdDialog dialog = AdDialog.getInstance(this,
					Integer.parseInt(getString(R.string.showAdsRate)))
					.setupFromStrings();
			if (!dialog.showMe())
				super.onBackPressed();
		}
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		mpp.stopPool();
	}

	/**
	 * Runs a filtered query when any filter is active: non-empty text, a null or non-"all"
	 * category, or favorites only. Otherwise it falls back to showAllButtons(). For example, empty
	 * text with "all" selected and onlyFavorite true gives a name LIKE '%%' query (matching every
	 * name) plus favorite=true.
	 */
	public void search() {
		TextView textForSearch = (TextView) findViewById(R.id.searchText);
		Spinner spinner = (Spinner) findViewById(R.id.categorySpinner);
		String category = (String) spinner.getSelectedItem();
		if (!("".equals(textForSearch.getText().toString()))
				|| (category == null
						|| !category.equals(getString(R.string.spinner_category_all))) || onlyFavorite) {
			try {
				Where<Button, Integer> where = getHelper().getButtonQueryBuilder()
						.where();
				where.like("name", new SelectArg("%" + textForSearch.getText() + "%"));

				if (onlyFavorite) {
					where.and().eq("favorite", true);
				}

				// A null selection counts as an active filter in the test above, but here it adds
				// no category condition.
				if (category == null
						|| getString(R.string.spinner_category_all).equals(
								category)) {
					AnalyticsUtils.event("usage", "searchText", "count", 1L);
				} else {
					where.and().eq(
							"category_id",
							getHelper().getCategoryDao().queryBuilder().where()
									.eq("name", category).query().get(0)
									.getId());
					AnalyticsUtils.event("usage", "categoryFilter", category,
							1L);
				}
				updateButtons(where.query());
			} catch (Exception e) {
			}
		} else {
			showAllButtons(null);
		}

	}
	
	/**
	 * Replaces the grid's adapter with a new one for the given list and re-registers the grid for
	 * context menus. The column width is measured from the first resource id in buttons_id_list.
	 */
	private void updateButtons(List<Button> buttons){
		GridView gv = (GridView) findViewById(R.id.botoneraGrid);
		registerForContextMenu(gv);
		gv.setAdapter(createGridAdapter(buttons, gv, this));
		TypedArray config = getResources().obtainTypedArray(
				R.array.buttons_id_list);
		gv.setColumnWidth(MeasureUtils.measureCellWidth(this, config
				.getResourceId(0, 0)));
		config.recycle();
	}

	/**
	 * Mixer mode and replay-on-second-click are always kept opposite. With mixer off, a tap stops
	 * other sounds and restarts the tapped one. With mixer on, sounds overlap, and tapping a sound
	 * that is already playing stops it.
	 */
	public void soundmixerMode(View view) {
		Configuration conf = Configuration.getInstance(this);
		conf.setSoundMixermode(!conf.isSoundMixermode());
		conf.setReplayOnSecondClick(!conf.isSoundMixermode());
		if (conf.isSoundMixermode()) {
			((ImageButton) findViewById(R.id.soundmixerButton))
					.setImageResource(R.drawable.ic_marker_mixer);
			AnalyticsUtils.event("usage", "soundmixerMode", "count", 1L);
			Toast.makeText(this, R.string.soundmixer_enabled_message,
					Toast.LENGTH_SHORT).show();
		} else {
			((ImageButton) findViewById(R.id.soundmixerButton))
					.setImageResource(R.drawable.ic_marker_mixer_unpressed);
			Toast.makeText(this, R.string.soundmixer_disabled_message,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The result comes back as CONFIGURATION_ACTIVITY_FINISH, which refreshes the player mode, the
	 * visualizer and the grid.
	 */
	public void configuration(View view) {
		// initializing activity
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setClassName(this, ConfigurationActivity.class.getName());
		startActivityForResult(intent, CONFIGURATION_ACTIVITY_FINISH);
	}

	/**
	 * Flips the filter and re-queries; switching it off with no text and the "all" category falls
	 * back to the full list.
	 */
	public void favoriteFilter(View view) {
		setFavoriteFilter(!onlyFavorite);
		search();
	}

	/**
	 * Keeps the flag and the toolbar icon in step; every change to onlyFavorite should go through
	 * here.
	 */
	private void setFavoriteFilter(boolean favorite) {
		onlyFavorite = favorite;
		ImageButton fav = (ImageButton) findViewById(R.id.favoriteFilter);
		if (favorite) {
			fav.setImageResource(R.drawable.ic_marker_favorite);
		} else {
			fav.setImageResource(R.drawable.ic_marker_favorite_unpressed);
		}
	}

	/**
	 * Loads every button and clears the favorites filter; a query failure leaves the current grid
	 * in place.
	 */
	protected void showAllButtons(View view) {
		try {
			setFavoriteFilter(false);
			updateButtons(getHelper().getButtonQueryBuilder().query());
		} catch (Exception e) {
		}
	}

	/**
	 * Clears the "new" flag and saves it; a failed update is ignored, so the database copy keeps
	 * the flag.
	 */
	protected void removeNewMarker(Button button) {
		button.setNewButton(false);
		try {
			getHelper().getButtonDao().update(button);
		} catch (SQLException e) {
		}
	}

	private ListAdapter createGridAdapter(List<Button> buttons,
			final GridView gv, final Context ctx) {
		// Every cell is inflated fresh from R.layout.boton, and its markers, hidden id and name
		// are filled from the button at that position.
		return new AbstractListAdapter<Button>(buttons) {

			@Override
			public View getView(int position, View arg1, ViewGroup arg2) {
				final Button button = getElements().get(position);

				final View buttonView = CustomInflater.inflate(ctx, gv,
						R.layout.boton, false);

				final ImageButton imgButton = (ImageButton) buttonView
						.findViewById(R.id.imageButton);
				imgButton.setImageResource(ResUtils.getDrawable(ctx,
						button.getImageRes()));
				WidgetUtils.showViewOnProperty(buttonView, R.id.marker_favorite,
						button.isFavorite());
				WidgetUtils.showViewOnProperty(buttonView, R.id.marker_loop,
						button.isLoop());
				final TextView buttonId = (TextView) buttonView
						.findViewById(R.id.buttonIdText);
				// This hidden id is what onContextItemSelected parses to know which button was
				// long-pressed.
				buttonId.setText(String.valueOf(button.getId()));
				TextView name = (TextView) buttonView
						.findViewById(R.id.buttonText);
				name.setText(button.getName());
				// The label is not focusable, so it does not take focus away from the image button
				// in the cell.
				name.setFocusable(false);
				name.setFocusableInTouchMode(false);

				imgButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Computed on every tap from the current Configuration, so a mode change
						// applies to the next tap with no rebuild.
						mpp.setStopPrevious(!Configuration.getInstance(ctx).isSoundMixermode());
						int soundRes = ResUtils.getRaw(ctx,
								button.getSoundRes());
						// Plays when replay is on or the sound is idle, and stops it otherwise;
						// with mixer on, replay is off, so a second tap on a playing sound stops
						// it.
						if (Configuration.getInstance(ctx)
								.isReplayOnSecondClick() || !mpp.isPlaying(soundRes)) {
							// The first play clears the "new" marker both in the database and on
							// the visible cell.
							if(button.isNewButton()){
								removeNewMarker(button);
								WidgetUtils.showViewOnProperty(buttonView, R.id.marker_new, false);
							}
							try {
								// When the pool is at its simultaneous-player limit, the exception
								// is swallowed and the tap plays nothing.
								mpp.play(soundRes, getButtonPlayListenerInstance(), button.isLoop());
							} catch (MaximunSimultaneousPlayersLimit e) {}
							try {
								// The category is refreshed from the database before its name is
								// read for the analytics event; a failure here does not affect
								// playback.
								getHelper().getCategoryDao().refresh(
										button.getCategory());
								AnalyticsUtils.event("usage", "categoryPlay",
										button.getCategory().getName(), 1L);
							} catch (Exception e) {
							}
						} else {
							mpp.stop(soundRes);
						}
					}
				});

				imgButton
						.setOnLongClickListener(new OnLongClickListener() {

							// A long press opens the activity's context menu for this image, and
							// returning true consumes the event so the click listener does not
							// also fire.
							@Override
							public boolean onLongClick(View v) {
								openContextMenu(v);
								return true;
							}
						});
				return buttonView;
			}
		};
	}
}
