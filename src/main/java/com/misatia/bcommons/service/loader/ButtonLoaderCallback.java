/*
 * Builds the ORMLite query for the button grid and hands the loaded buttons to the activity. The
 * filters set through the setters are read only when getQueryBuilder runs, which onCreateLoader
 * calls, so a new filter takes effect the next time a loader is created. Each active filter is
 * appended with AND to one shared Where and logs one analytics event. The newest version that has
 * new buttons is read once, in the constructor, by a raw SQL MAX query, and the "newer" filter
 * compares against that cached number.
 */
package com.misatia.bcommons.service.loader;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;

import com.misatia.ac.util.AnalyticsUtils;
import com.misatia.bcommons.activity.BotoneraV2;
import com.misatia.bcommons.model.Button;
import com.misatia.bcommons.model.Category;
import com.misatia.bcommons.service.OrmLiteCursor;
import com.misatia.bcommons.service.OrmLiteLoader;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class ButtonLoaderCallback implements LoaderManager.LoaderCallbacks<OrmLiteCursor<Button>> {
    private BotoneraV2 ctx;

    private Category category;
    private boolean favorites;
    private boolean newer;
    private String text;

    private int lastVersion; // last app version that contains new buttons

    /**
     * Cleared at the start of each getQueryBuilder; the first getWhere call creates it and later
     * calls chain onto it.
     */
    private Where<Button, Integer> where;

    public ButtonLoaderCallback(BotoneraV2 ctx) {
	this.ctx = ctx;
	lastVersion = getLastVersionFromButtons();
    }

    @Override
    public Loader<OrmLiteCursor<Button>> onCreateLoader(int id,
	    Bundle args) {
	// If building the query throws, the error is logged and null is returned in place of a loader.
	OrmLiteLoader<Button> loader = null;

	try {
	    loader = new OrmLiteLoader<Button>(ctx, getQueryBuilder());
	} catch (SQLException e) {
	    Log.e(getClass().getName(), e.getMessage(), e);
	}

	return loader;
    }

    private int getLastVersionFromButtons() {
	int lastVersion = 0;

	try {
	    SQLiteDatabase db = ctx.getHelper().getReadableDatabase();
	    // On an empty table MAX still returns one row holding NULL, which is why isNull is checked
	    // and lastVersion stays 0.
	    Cursor c = db.rawQuery("SELECT MAX( newInVersion ) FROM BUTTON",
		    null);

	    c.moveToFirst();
	    if (!c.isNull(0)) {
		lastVersion = c.getInt(0);
	    }
	    c.close();
	} catch (Exception e) {
	    Log.e(getClass().getName(), e.getMessage(), e);
	}

	return lastVersion;
    }

    @Override
    public void onLoadFinished(Loader<OrmLiteCursor<Button>> loader,
	    OrmLiteCursor<Button> buttons) {
	// Passes the elements held by the loaded cursor object straight to the activity.
	ctx.updateButtons(buttons.getElements());
    }

    @Override
    public void onLoaderReset(Loader<OrmLiteCursor<Button>> loader) {
    }

    public QueryBuilder<Button, Integer> getQueryBuilder() throws SQLException {
	QueryBuilder<Button, Integer> qb = ctx.getHelper()
		.getButtonQueryBuilder();

	// Reset so that clauses from an earlier build are not reused; with a category and favorites
	// set, the result is category_id = ? AND favorite = true.
	this.where = null;

	if (category != null) {
	    getWhere(qb).eq("category_id",
		    category.getId());

	    AnalyticsUtils.event("usage", "categoryFilter", category.getName(),
		    1L);
	}

	if (favorites) {
	    getWhere(qb).eq("favorite", true);

	    AnalyticsUtils.event("usage", "favoriteFilter", "count", 1L);
	}

	if (newer) {
	    // Matches only buttons whose newInVersion equals the value cached at construction.
	    getWhere(qb).eq("newInVersion",
		    lastVersion);

	    AnalyticsUtils.event("usage", "newFilter", "count", 1L);
	}

	if (text != null) {
	    // SelectArg binds the pattern as a query argument; text "ab" becomes "%ab%", which matches
	    // any name containing ab.
	    getWhere(qb).like("name", new SelectArg("%" + text + "%"));

	    AnalyticsUtils.event("usage", "searchText", "count", 1L);
	}

	// With no active filter, where stays null and the query is left unfiltered.
	if (where != null) {
	    qb.setWhere(where);
	}

	return qb;
    }

    /**
     * Returns the first clause on the first call of a build and an and() continuation on later
     * calls, so filters join in the order they are tested.
     */
    private Where<Button, Integer> getWhere(QueryBuilder<Button, Integer> qb) {
	Where<Button, Integer> w = null;

	if (where == null) {
	    this.where = qb.where();
	    w = where;
	} else {
	    w = where.and();
	}

	return w;
    }

    public void setCategory(Category category) {
	this.category = category;
    }

    public void setFavorites(boolean favorites) {
	this.favorites = favorites;
    }

    public void setNewer(boolean newer) {
	this.newer = newer;
    }

    public void setText(String text) {
	// An empty string counts as no search, the same as null.
	if ("".equals(text)) {
	    this.text = null;
	} else {
	    this.text = text;
	}
    }
}
