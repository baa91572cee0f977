/*
 * Adds a menu item that toggles ordering buttons by name, stores the choice in the shared
 * Configuration and asks BotoneraV2 to reload. The item is kept from onCreateOptionsMenu so
 * setItemImage can refresh its icon after each click.
 */
package com.misatia.bcommons.fragments;

import android.app.Activity;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.misatia.bcommons.R;
import com.misatia.bcommons.activity.BotoneraV2;
import com.misatia.bcommons.model.Configuration;

public class OrderFragment extends SherlockFragment implements MenuItem.OnMenuItemClickListener {


	private MenuItem item;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Without this the fragment's onCreateOptionsMenu is never called and the item never
		// appears.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		item = menu.add(R.string.action_order );
		item.setOnMenuItemClickListener(this).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_IF_ROOM);
		setItemImage();
	}

	private void setItemImage() {
		item.setIcon(Configuration.getInstance(getActivity()).isOrderButtonsByName()?
				R.drawable.ic_marker_sort_text:
				R.drawable.ic_marker_sort_text);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		final Configuration conf = Configuration.getInstance(getActivity());
		// The new value is written before reload so the reload reads the flipped setting.
		conf.setOrderButtonsByName(!conf.isOrderButtonsByName());
		setItemImage();
		BotoneraV2.getInstance().reload();
		return true;
	}
}
