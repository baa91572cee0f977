/*
 * Adds a search item to the action bar whose collapsible box sends every text change, and every
 * submit, to BotoneraV2's filterText, so the buttons narrow while the user types.
 */
package com.misatia.bcommons.fragments;

import android.app.Activity;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.misatia.bcommons.R;
import com.misatia.bcommons.activity.BotoneraV2;

/**
 * Adds an action bar search box that filters the buttons by name as the text is typed.
 */
public class SearchFragment extends SherlockFragment implements SearchView.OnQueryTextListener {

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Without this call the fragment's onCreateOptionsMenu is never invoked, so no search item
		// appears.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// The box is built from the action bar's themed context so it is styled for the bar.
		SearchView searchView = new SearchView(getSherlockActivity().getSupportActionBar().getThemedContext());
		searchView.setOnQueryTextListener(this);
		menu.add(R.string.action_search)
				.setIcon(android.R.drawable.ic_menu_search)
				.setActionView(searchView)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return onQueryTextChange(query);
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		BotoneraV2.getInstance().filterText(newText);
		// Returning true marks the query as handled, so SearchView takes no default action of its
		// own.
		return true;
	}
}
