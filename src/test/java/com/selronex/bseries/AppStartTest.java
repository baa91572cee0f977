/*
 * Resolves the launcher intent from the package manager, starts that activity through setup, waits
 * for its grid, prints the first five button names and checks the activity type and the button
 * count.
 */
package com.selronex.bseries;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.misatia.bcommons.activity.BotoneraV2;
import com.misatia.bcommons.model.Button;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as Android does from the launcher and prints what its first screen shows.
 */
public class AppStartTest extends BoardTest {

	@Test
	public void launcherShowsEveryButtonNewestFirst() throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(Class.forName(
				launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();

		GridView grid = awaitGrid((GridView) activity.findViewById(R.id.botoneraGrid));
		System.out.println(activity.getClass().getSimpleName() + " shows " + grid.getCount() + " buttons:");
		for (int i = 0; i < 5; i++) {
			System.out.println("  " + ((Button) grid.getItemAtPosition(i)).getName());
		}
		assertEquals(BotoneraV2.class, activity.getClass());
		assertEquals(72, grid.getCount());
		// Id 72 at position 0 of 72 buttons means the grid puts the highest id, the newest, first.
		assertEquals(72, ((Button) grid.getItemAtPosition(0)).getId().intValue());
	}
}
