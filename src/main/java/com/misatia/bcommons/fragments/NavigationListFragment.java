/*
 * Builds the action bar's drop-down navigation list and turns a chosen entry into a filter on the
 * BotoneraV2 instance. onCreate fills the list once with a default category title; when the
 * navigation-list resource flag is on it switches the action bar to list mode and hides the title,
 * otherwise it shows the app title and subtitle. updateCategory can be called again later to
 * rebuild the list under another category name.
 */
package com.misatia.bcommons.fragments;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.misatia.bcommons.R;
import com.misatia.bcommons.activity.BotoneraV2;
import com.misatia.bcommons.model.Category;
import com.misatia.bcommons.view.TitledSpinnerAdapter;

import java.util.ArrayList;

/**
 * Fragment for navigation list.
 */
public class NavigationListFragment extends SherlockFragment implements ActionBar.OnNavigationListener {

	private TitledSpinnerAdapter list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);

		// A null category makes the list use the generic "all" category name as its title.
		updateCategory(null);
		if (getResources().getBoolean(R.bool.navigation_list_feature_enabled)) {
			getSherlockActivity().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		else {
			getSherlockActivity().getSupportActionBar().setTitle(R.string.app_title);
			getSherlockActivity().getSupportActionBar().setSubtitle(R.string.app_subtitle);
		}
	}

	@Override
	public boolean onNavigationItemSelected( int itemPosition, long itemId ) {
		boolean res = true;

		// Entries 1 and 2 are optional, so a position can hold different entries: with the
		// favorite flag off, the "newer" entry sits at position 1 while its ItemAdapter number
		// stays 2. Each branch clears earlier filters first, so filters never combine.
		switch ((int)itemId) {
			case 0:
				BotoneraV2.getInstance().clearFilters();
				BotoneraV2.getInstance().reload();
				break;

			case 1:
				BotoneraV2.getInstance().clearFilters();
				BotoneraV2.getInstance().filterFavorite(true);
				break;

			case 2:
				BotoneraV2.getInstance().clearFilters();
				BotoneraV2.getInstance().filterNew(true);
				break;

			// An unknown id reports the selection as not handled.
			default:
				res = false;
				break;
		}

		return res;
	}

	/**
	 * A new adapter replaces the old one each call, and the entries are rebuilt from the resource
	 * flags every time.
	 */
	public void updateCategory(Category category) {
		ArrayList<TitledSpinnerAdapter.ItemAdapter> items = new ArrayList<TitledSpinnerAdapter.ItemAdapter>();
		items.add(new TitledSpinnerAdapter.ItemAdapter(0, getString(R.string.nav_all)));
		if (getResources().getBoolean(R.bool.favorite_feature_enabled)) {
			items.add(new TitledSpinnerAdapter.ItemAdapter(1, getString(R.string.nav_favorite), R.drawable.ic_marker_favorite));
		}
		if (getResources().getBoolean(R.bool.new_feature_enabled)) {
			items.add(new TitledSpinnerAdapter.ItemAdapter(2, getString(R.string.nav_newer), R.drawable.ic_marker_new));
		}
		if ( category == null ) {
			category = new Category();
			category.setName(getString(R.string.category_all));
		}

		list = new TitledSpinnerAdapter(getActivity(), items);
		list.setTitle(category.getName());
		getSherlockActivity().getSupportActionBar().setListNavigationCallbacks(list, this);
	}

}
