package com.misatia.bcommons.fragments;

import android.app.Activity;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.misatia.bcommons.R;
import com.misatia.bcommons.activity.BotoneraV2;
import com.misatia.bcommons.model.Category;
import com.misatia.bcommons.service.loader.CategoryLoaderCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds an action bar sub-menu with "all" and every category; picking one filters the buttons.
 */
public class CategoryFragment extends SherlockFragment implements MenuItem.OnMenuItemClickListener {

	private static final int CATEGORY_LOADER = 1;

	/**
	 * Item id 0 is "all"; item id i + 1 is the category at position i.
	 */
	private List<Category> categories = new ArrayList<Category>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getLoaderManager().initLoader(CATEGORY_LOADER, null, new CategoryLoaderCallback(this));
	}

	/**
	 * Called by the loader with the categories; the menu is rebuilt to show them.
	 */
	public void updateCategories(List<Category> categories) {
		this.categories = categories;
		getSherlockActivity().supportInvalidateOptionsMenu();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		SubMenu subMenu = menu.addSubMenu(R.string.action_category);
		subMenu.getItem().setIcon(android.R.drawable.ic_menu_sort_by_size)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		subMenu.add(Menu.NONE, 0, Menu.NONE, R.string.category_all).setOnMenuItemClickListener(this);
		for (int i = 0; i < categories.size(); i++) {
			subMenu.add(Menu.NONE, i + 1, Menu.NONE, categories.get(i).getName()).setOnMenuItemClickListener(this);
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		BotoneraV2.getInstance().filterCategory(item.getItemId() == 0 ? null : categories.get(item.getItemId() - 1));
		return true;
	}
}
