/*
 * Activity that hands its options menu to a MenuManager made in onCreateOptionsMenu.
 */
package com.misatia.ac.activity;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import com.misatia.ac.view.MenuManager;

public class SimpleMenuActivity extends Activity {

	private MenuManager menuManager;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menuManager = new MenuManager(this);
		return menuManager.createBasicMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Assumes the menu was created first, which is what sets menuManager.
		return menuManager.onOptionsItemSelected(item);
	}
}
