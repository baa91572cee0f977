package com.selronex.bseries;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.GridView;


import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.DaoManager;
import com.misatia.bcommons.model.Configuration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

/**
 * Base of the Robolectric tests: gives every raw sound the media info a device's decoder would
 * provide, and drops the state that the app keeps in statics between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BoardTest {

	protected Application app;

	@Before
	public void registerSounds() throws Exception {
		app = RuntimeEnvironment.getApplication();
		for (Field f : R.raw.class.getFields()) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
					+ app.getPackageName() + "/" + f.getInt(null)), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
	}

	@After
	public void releaseStatics() throws Exception {
		OpenHelperManager.setHelper(null);
		DaoManager.clearCache();
		Field conf = Configuration.class.getDeclaredField("instance");
		conf.setAccessible(true);
		conf.set(null, null);
	}

	/** Runs the main looper until the loaders have filled the grid. */
	protected static GridView awaitGrid(GridView grid) throws InterruptedException {
		for (int i = 0; i < 500 && grid.getAdapter() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return grid;
	}
}
