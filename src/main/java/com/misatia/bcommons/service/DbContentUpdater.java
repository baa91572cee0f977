/*
 * Base for seeding button and category rows whose content version is tracked in DB_CONTENT. A
 * subclass supplies the target version and inserts rows in update, usually through addButton and
 * findCategoryByName. checkUpdateAvailable compares the stored version with the target, runs
 * update inside one transaction, and records the new version after commit. init must run first,
 * since it sets the context, helper and image list that the other methods use.
 */
package com.misatia.bcommons.service;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.misatia.bcommons.R;
import com.misatia.bcommons.model.Button;
import com.misatia.bcommons.model.Category;
import com.misatia.bcommons.model.DbContent;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public abstract class DbContentUpdater {

	private Context context;
	private DatabaseHelper dbHelper;
	/**
	 * Version stamped on buttons inserted now; buttons count as new only when it equals the target
	 * content version.
	 */
	private int insertInVersion;
	/**
	 * Stored content version read by checkUpdateAvailable, or 0 when no row exists; passed to
	 * update.
	 */
	private int previousVersion;
	/**
	 * Index of the next image in buttonImages for buttons added without an explicit image.
	 */
	private int lastImage;
	protected int[] buttonImages;

	public void init(Context context, DatabaseHelper dbHelper) {
		this.context = context;
		this.dbHelper = dbHelper;
		lastImage = 0;
		// Image ids come from the resource array; an entry that is not a resource becomes -1.
		TypedArray typedArray = context.getResources().obtainTypedArray(
				R.array.buttons_id_list);
		buttonImages = new int[typedArray.length()];
		for (int i = 0; i < typedArray.length(); i++) {
			buttonImages[i] = typedArray.getResourceId(i, -1);
		}
		typedArray.recycle();
	}

	public abstract int getDbContentVersion();

	/**
	 * All inserts for one update commit together; any Throwable rolls them back and is only
	 * logged.
	 * @return Whether the update committed.
	 */
	private boolean transactionalUpdate(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource) {
		sqliteDatabase.beginTransaction();
		try {
			update(sqliteDatabase, connectionSource, getPreviousVersion(),
					getDbContentVersion());
			sqliteDatabase.setTransactionSuccessful();
			return true;
		} catch (Throwable e) {
			Log.e(DbContentUpdater.class.getName(), "Error updating content", e);
			return false;
		} finally {
			sqliteDatabase.endTransaction();
		}
	}

	public void checkUpdateAvailable() {
		try {
			List<DbContent> versions = getDbHelper().getDbContentDao()
					.queryForAll();
			// Only the first row is read, and it also supplies previousVersion.
			if (versions != null && !versions.isEmpty()) {
				DbContent dbContent = versions.get(0);
				previousVersion = dbContent.getVersion();
				if (getDbContentVersion() > dbContent.getVersion()) {
					// The stored version is advanced only when the transaction committed, so a
					// failed update is tried again at the next start.
					if (transactionalUpdate(getDbHelper().getWritableDatabase(),
							getDbHelper().getConnectionSource())) {
						dbContent.setVersion(getDbContentVersion());
						getDbHelper().getDbContentDao().update(dbContent);
					}
				}
			} else {
				// With no row, update runs from version 0 and a new version row is created only
				// after commit.
				previousVersion=0;
				if (transactionalUpdate(getDbHelper().getWritableDatabase(),
						getDbHelper().getConnectionSource())) {
					DbContent dbContent = new DbContent();
					dbContent.setVersion(getDbContentVersion());
					getDbContentDao().create(dbContent);
				}
			}
		} catch (SQLException e) {
			Log.e(DbContentUpdater.class.getName(),
					"Error updating database content", e);
		}
	}

	protected abstract void update(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource, int previousVersion, int dbContentVersion) throws SQLException;

	protected void addButton(int buttonNameRes, int soundRes, Category category)
			throws SQLException {
		// Takes the next image in rotation; with 3 images, the indices go 0, 1, 2, then the
		// five-argument overload resets 3 to 0 so the fourth button gets image 0.
		addButton(buttonNameRes, soundRes, buttonImages[lastImage++], category, getInsertInVersion()==getDbContentVersion());
	}

	protected void addButton(int buttonNameRes, int soundRes,
			int buttonImageRes, Category category) throws SQLException {
		// For example, insertInVersion 4 with target 4 marks the button new; insertInVersion 2
		// while replaying older content up to 4 does not.
		addButton(buttonNameRes, soundRes, buttonImageRes, category, getInsertInVersion()==getDbContentVersion());
	}

	protected void addButton(int buttonNameRes, int soundRes,
			int buttonImageRes, Category category, boolean newButton)
			throws SQLException {
		// The wrap check lives here, so any overload resets the rotation once the index reaches
		// the end.
		if (lastImage == buttonImages.length) {
			lastImage = 0;
		}
		// Image and sound are stored as resource entry names, not numeric ids; ButtonClickListener
		// turns the sound name back into an id with ResUtils.getRaw.
		Button button = new Button(getContext().getString(buttonNameRes),
				getContext().getResources().getResourceEntryName(
						buttonImageRes), getContext().getResources()
						.getResourceEntryName(soundRes), category, newButton, getInsertInVersion());
		getButtonDao().create(button);
	}

	/**
	 * Matches the resolved string of the resource, returning the first category found or null.
	 */
	protected Category findCategoryByName(int categoryNameRes)
			throws SQLException {
		List<Category> categories = getCategoryDao().queryBuilder().where()
				.eq("name", getContext().getString(categoryNameRes)).query();
		Category category = null;
		if (!categories.isEmpty()) {
			category = categories.get(0);
		}
		return category;
	}

	protected int getInsertInVersion() {
		return insertInVersion;
	}

	public void setInsertInVersion(int insertInVersion) {
		this.insertInVersion = insertInVersion;
	}

	protected Dao<Category, Integer> getCategoryDao() throws SQLException {
		return getDbHelper().getCategoryDao();
	}

	protected Dao<Button, Integer> getButtonDao() throws SQLException {
		return getDbHelper().getButtonDao();
	}

	protected Dao<DbContent, Integer> getDbContentDao() throws SQLException {
		return getDbHelper().getDbContentDao();
	}

	protected Context getContext() {
		return context;
	}

	protected DatabaseHelper getDbHelper() {
		return dbHelper;
	}

	public int getPreviousVersion() {
		return previousVersion;
	}

}
