/*
 * Runs an OrmLite query on a background thread through the support library loader and delivers the
 * rows wrapped in an OrmLiteCursor.
 */
package com.misatia.bcommons.service;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;

public class OrmLiteLoader<T> extends AsyncTaskLoader<OrmLiteCursor<T>> {

	private QueryBuilder<T, Integer> builder;

	public OrmLiteLoader(Context context, QueryBuilder<T, Integer> builder) {
		super(context);
		this.builder = builder;
	}

	@Override
	public OrmLiteCursor<T> loadInBackground() {
		// Returns an empty result when the query fails, so consumers always get a list.
		OrmLiteCursor<T> result = null;
		try {
			// The same builder is queried on every load, so the ordering set on it when the loader
			// was made applies to each reload.
			result = new OrmLiteCursor<T>(builder.query());
		} catch (SQLException e) {
			Log.e(getClass().getName(), e.getMessage(), e);
			result = new OrmLiteCursor<T>(new ArrayList<T>());
		}
		return result;
	}

	@Override
	protected void onStartLoading() {
		// No result is cached here, so each start of loading runs the query again.
		forceLoad();
	}
}
