/*
 * Loads the categories through the helper's category query builder and passes the resulting list
 * to the fragment once loading finishes. The helper comes from the application singleton. If the
 * query builder throws, the error is logged and onCreateLoader returns null. Resetting the loader
 * does nothing.
 */
package com.misatia.bcommons.service.loader;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;

import com.misatia.bcommons.BApplication;
import com.misatia.bcommons.fragments.CategoryFragment;
import com.misatia.bcommons.model.Category;
import com.misatia.bcommons.service.DatabaseHelper;
import com.misatia.bcommons.service.OrmLiteCursor;
import com.misatia.bcommons.service.OrmLiteLoader;

import java.sql.SQLException;

public class CategoryLoaderCallback implements
	LoaderManager.LoaderCallbacks<OrmLiteCursor<Category>> {

    private CategoryFragment fragment;

    public CategoryLoaderCallback(CategoryFragment fragment) {
	this.fragment = fragment;
    }

    @Override
    public Loader<OrmLiteCursor<Category>> onCreateLoader(int id, Bundle args) {
	OrmLiteLoader<Category> loader = null;

	try {
	    loader = new OrmLiteLoader<Category>(fragment.getActivity(),
		    getHelper().getCategoryQueryBuilder());
	} catch (SQLException e) {
	    Log.e(getClass().getName(), e.getMessage(), e);
	}

	return loader;
    }

    @Override
    public void onLoadFinished(Loader<OrmLiteCursor<Category>> loader,
	    OrmLiteCursor<Category> categories) {
	fragment.updateCategories(categories.getElements());
    }

    @Override
    public void onLoaderReset(Loader<OrmLiteCursor<Category>> loader) {
    }

    private DatabaseHelper getHelper() {
	return BApplication.getInstance().getHelper();
    }
}
