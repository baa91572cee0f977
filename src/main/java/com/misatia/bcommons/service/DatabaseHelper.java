/*
 * Opens the app's SQLite database through OrmLite and builds and migrates its schema with
 * hand-written SQL. It also hands out cached DAOs and ordered query builders for categories,
 * buttons and the content-version row. A new database goes through onCreate, which replays every
 * migration from version 0, so one code path builds both fresh and upgraded schemas. Button order
 * depends on the Configuration in force when a builder is made.
 */
package com.misatia.bcommons.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.misatia.bcommons.R;
import com.misatia.bcommons.model.Button;
import com.misatia.bcommons.model.Category;
import com.misatia.bcommons.model.Configuration;
import com.misatia.bcommons.model.DbContent;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "buttoncommons.db";
	/**
	 * Raising this makes the helper call onUpgrade with the stored number; each new version needs
	 * its own case and step method.
	 */
	private static final int DATABASE_VERSION = 3;
	private static final String OLD_DATABASE_NAME = "button.db";
	private Dao<Button, Integer> buttonDao;
	private Dao<Category, Integer> categoryDao;
	private Context context;
	private Dao<DbContent, Integer> dbContentDao;

	public DatabaseHelper(Context context) {
		// R.raw.ormlite_config is given to OrmLite's helper as its table config file.
		super(context, DATABASE_NAME, null, DATABASE_VERSION,
				R.raw.ormlite_config);
		this.context = context;
		try {
			// Removes any database under the older file name each time a helper is built; errors
			// are ignored so opening goes on.
			context.deleteDatabase(OLD_DATABASE_NAME);
		} catch (Exception e) {
		}
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource) {
		// Starting from 0 runs createModel, updateToV2 and updateToV3 in that order.
		onUpgrade(sqliteDatabase, connectionSource, 0, DATABASE_VERSION);
	}

	/**
	 * Returns the first category whose name matches exactly, or null when none matches or the
	 * query throws.
	 */
	public Category getCategoryByName(String name) {
		Category result = null;
		try {
			Where<Category, Integer> where = getCategoryDao().queryBuilder()
					.where();
			where.eq("name", name);
			List<Category> categories = where.query();
			if (!categories.isEmpty()) {
				result = categories.get(0);
			}
		} catch (SQLException e) {
		}
		return result;
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// Cases fall through so every later upgrade step is applied too
			switch (oldVersion) {
			case 0:
				createModel(sqliteDatabase, connectionSource);
			case 1:
				updateToV2(sqliteDatabase, connectionSource);
			case 2:
				updateToV3(sqliteDatabase, connectionSource);
			default:
				break;
			}
		} catch (SQLException e) {
			// An exception leaves the switch, so the steps after the failing one are not run; it
			// is only logged.
			Log.e(DatabaseHelper.class.getName(), "Error updating DB structure",
					e);
		}
	}

	private void updateToV3(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource) throws SQLException {
		// Existing rows get NULL in the new column.
		sqliteDatabase.execSQL("ALTER TABLE BUTTON ADD COLUMN newInVersion INTEGER;");
	}

	private void updateToV2(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource) throws SQLException {
		// SQLite's ALTER TABLE cannot add a primary key, so the table is rebuilt: copy into a new
		// table, drop the old one, rename.
		sqliteDatabase
				.execSQL("CREATE TABLE DB_CONTENT_NEW (id integer primary key autoincrement, version integer not null);");
		// Each copied row gets id 1; for example, a stored version 5 becomes the row (1, 5).
		sqliteDatabase
				.execSQL("INSERT INTO DB_CONTENT_NEW SELECT 1, version FROM DB_CONTENT;");
		sqliteDatabase.execSQL("DROP TABLE DB_CONTENT;");
		sqliteDatabase
				.execSQL("ALTER TABLE DB_CONTENT_NEW RENAME TO DB_CONTENT;");
	}

	/**
	 * Version 1 schema: DB_CONTENT with no id column, CATEGORY, and BUTTON linked to CATEGORY by
	 * category_id.
	 */
	private void createModel(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource) throws SQLException {
		sqliteDatabase
				.execSQL("CREATE TABLE DB_CONTENT (version integer not null);");
		sqliteDatabase
				.execSQL("CREATE TABLE CATEGORY (id integer primary key autoincrement, name text not null);");
		StringBuilder sb = new StringBuilder();
		sb.append(
				"CREATE TABLE BUTTON (id INTEGER primary key autoincrement,")
				.append("name VARCHAR not null,").append(
						"newButton SMALLINT not null,").append(
						"favorite SMALLINT not null,").append(
						"loop SMALLINT not null,").append(
						"imageRes VARCHAR not null,").append(
						"soundRes VARCHAR not null,").append(
						"enabled SMALLINT not null,").append("category_id INTEGER,")
				.append("FOREIGN KEY (category_id) REFERENCES category (id)")
				.append(");");
		sqliteDatabase.execSQL(sb.toString());

	}

	/**
	 * Each DAO is created on first request and kept for the life of this helper.
	 */
	public Dao<Category, Integer> getCategoryDao() throws SQLException {
		if (categoryDao == null) {
			categoryDao = getDao(Category.class);
		}
		return categoryDao;
	}

	public Dao<Button, Integer> getButtonDao() throws SQLException {
		if (buttonDao == null) {
			buttonDao = getDao(Button.class);
		}
		return buttonDao;
	}

	public Dao<DbContent, Integer> getDbContentDao() throws SQLException {
		if (dbContentDao == null) {
			dbContentDao = getDao(DbContent.class);
		}
		return dbContentDao;
	}

	/**
	 * Categories come back sorted by name, ascending.
	 */
	public QueryBuilder<Category, Integer> getCategoryQueryBuilder()
			throws SQLException {
		QueryBuilder<Category, Integer> queryBuilder = getCategoryDao()
				.queryBuilder();
		queryBuilder.orderBy("name", true);
		return queryBuilder;
	}

	public QueryBuilder<Button, Integer> getButtonQueryBuilder()
			throws SQLException {
		QueryBuilder<Button, Integer> queryBuilder = getButtonDao()
				.queryBuilder();
		// Sorted by name ascending, or otherwise by id descending so the most recently inserted
		// buttons come first.
		if (Configuration.getInstance(context).isOrderButtonsByName()) {
			queryBuilder.orderBy("name", true);
		} else {
			queryBuilder.orderBy("id", false);
		}
		return queryBuilder;
	}

}
