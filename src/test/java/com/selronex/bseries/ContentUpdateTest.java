/*
 * Each test reaches its state through restart(), which closes and drops the cached helper and then
 * runs the application's onCreate again on the same database file, much as a later process start
 * would. Before restarting, a test may rewind the stored content version, delete rows, add an SQL
 * trigger or rebuild an older schema through DatabaseHelper's own private steps.
 * assertContentVersion is the shared end check: exactly one DB_CONTENT row, at version 5. Full
 * content is 72 buttons and 5 categories.
 */
package com.selronex.bseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.misatia.ac.util.ResUtils;
import com.misatia.bcommons.BApplication;
import com.misatia.bcommons.model.Button;
import com.misatia.bcommons.model.DbContent;
import com.misatia.bcommons.service.DatabaseHelper;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 1: the database and its content as {@code BApplication.onCreate} leaves them, on a fresh
 * install (the start the test runner made), on a second start, and on devices left by older
 * content or schema versions.
 */
public class ContentUpdateTest extends BoardTest {

	@Test
	public void freshStartBuildsTheContentOfVersionsOneToFive() throws Exception {
		DatabaseHelper helper = ((BApplication) app).getHelper();
		// The names of the typed array's image resources are collected so that every button's
		// imageRes can be checked against them.
		TypedArray faces = app.getResources().obtainTypedArray(R.array.buttons_id_list);
		List<String> faceNames = new ArrayList<String>();
		for (int i = 0; i < faces.length(); i++) {
			faceNames.add(app.getResources().getResourceEntryName(faces.getResourceId(i, 0)));
		}
		// Slot 0 stays unused; slots 1 to 5 count buttons by newInVersion, and the expected counts
		// 51 + 5 + 6 + 4 + 6 sum to the 72 buttons.
		int[] perVersion = new int[6];
		int lastVersion = 1;
		int withoutCategory = 0;
		for (Button b : helper.getButtonDao().queryBuilder().orderBy("id", true).query()) {
			// With ids ascending, newInVersion must never go down, since content is inserted one
			// version after another.
			assertTrue(b.getNewInVersion() >= lastVersion);
			lastVersion = b.getNewInVersion();
			perVersion[lastVersion]++;
			// Only version 5 buttons carry the new marker: the 6 counted in slot 5.
			assertEquals(b.getName(), lastVersion == 5, b.isNewButton());
			withoutCategory += b.getCategory() == null ? 1 : 0;
			assertTrue(b.getImageRes(), faceNames.contains(b.getImageRes()));
			// getRaw resolves the stored sound name to a raw id, and reading that id's entry name
			// back must give the same name.
			assertEquals(b.getSoundRes(), app.getResources().getResourceEntryName(
					ResUtils.getRaw(app, b.getSoundRes())));
		}
		assertEquals("[0, 51, 5, 6, 4, 6]", java.util.Arrays.toString(perVersion));
		// Versions 2, 4 and 5 look up a "series and movies" category that no version creates.
		assertEquals(5 + 2 + 2, withoutCategory);
		assertEquals(5, helper.getCategoryDao().countOf());
		assertContentVersion(helper);
	}

	@Test
	public void secondStartAddsNothing() throws Exception {
		// Restarting on a database already at content version 5 must leave both tables and the
		// version row unchanged.
		DatabaseHelper helper = restart();
		assertEquals(72, helper.getButtonDao().countOf());
		assertEquals(5, helper.getCategoryDao().countOf());
		assertContentVersion(helper);
	}

	@Test
	public void storedContentVersionThreeGetsOnlyVersionsFourAndFiveOnceTheyCommit() throws Exception {
		DatabaseHelper helper = OpenHelperManager.getHelper(app, DatabaseHelper.class);
		DeleteBuilder<Button, Integer> later = helper.getButtonDao().deleteBuilder();
		// Versions 4 and 5 hold 4 + 6 = 10 buttons, all of which are deleted to rebuild a device
		// left at content version 3.
		later.where().gt("newInVersion", 3);
		assertEquals(10, later.delete());
		DbContent content = helper.getDbContentDao().queryForAll().get(0);
		content.setVersion(3);
		helper.getDbContentDao().update(content);

		// A start whose inserts fail, as on a full disk, keeps version 3 and adds nothing.
		helper.getWritableDatabase().execSQL(
				"CREATE TRIGGER refuse_buttons BEFORE INSERT ON BUTTON BEGIN SELECT RAISE(ABORT, 'full'); END");
		// With every BUTTON insert aborted, 62 = 72 − 10 rows stay and the stored version stays at
		// 3, so the version only advances together with the inserts.
		helper = restart();
		assertEquals(62, helper.getButtonDao().countOf());
		assertEquals(3, helper.getDbContentDao().queryForAll().get(0).getVersion());
		helper.getWritableDatabase().execSQL("DROP TRIGGER refuse_buttons");

		// The next start loads the versions that failed.
		helper = restart();
		// The retry restores all 10 later buttons, the 6 new markers and still 5 categories, so
		// categories are not duplicated.
		assertEquals(72, helper.getButtonDao().countOf());
		assertEquals(10, helper.getButtonDao().queryBuilder().where().gt("newInVersion", 3).countOf());
		assertEquals(6, helper.getButtonDao().queryForEq("newButton", true).size());
		assertEquals(5, helper.getCategoryDao().countOf());
		assertContentVersion(helper);
	}

	@Test
	public void schemaOfVersionOneOrTwoIsUpgradedInPlace() throws Exception {
		for (int schema = 1; schema <= 2; schema++) {
			OpenHelperManager.getHelper(app, DatabaseHelper.class).close();
			// The helper is closed before the file is deleted, and a raw database of the same name
			// is then built as an older install left it.
			app.deleteDatabase("buttoncommons.db");
			SQLiteDatabase db = app.openOrCreateDatabase("buttoncommons.db", 0, null);
			runStep("createModel", db);
			if (schema == 2) {
				runStep("updateToV2", db);
			}
			// Content version 1 with one version-1 button means the upgrade must add only versions
			// 2 to 5: 21 buttons, 22 in all.
			db.execSQL("INSERT INTO DB_CONTENT (version) VALUES (1)");
			db.execSQL("INSERT INTO BUTTON (name, newButton, favorite, loop, imageRes, soundRes, enabled)"
					+ " VALUES (?, 0, 1, 0, ?, ?, 1)", new Object[] { "Old", "button_red", "cartoon_boing" });
			// setVersion writes SQLite's user_version, which the open helper compares with its own
			// version to run the upgrade.
			db.setVersion(schema);
			db.close();

			DatabaseHelper helper = restart();
			// The old row keeps id 1, its name and its favourite flag, so the upgrade alters the
			// schema in place instead of recreating the table.
			Button old = helper.getButtonDao().queryForId(1);
			assertEquals("Old", old.getName());
			assertTrue(old.isFavorite());
			assertEquals(22, helper.getButtonDao().countOf());
			assertEquals(21, helper.getButtonDao().queryBuilder().where().between("newInVersion", 2, 5).countOf());
			assertContentVersion(helper);
		}
	}

	/** Starts the application again on the files left by the current one, as a new process does. */
	private DatabaseHelper restart() {
		// The helper is closed and OpenHelperManager's cached helper is cleared, so the next
		// getHelper opens the file anew.
		OpenHelperManager.getHelper(app, DatabaseHelper.class).close();
		OpenHelperManager.setHelper(null);
		app.onCreate();
		return OpenHelperManager.getHelper(app, DatabaseHelper.class);
	}

	/** Runs one of DatabaseHelper's own schema steps on a database of an older install. */
	private void runStep(String step, SQLiteDatabase db) throws Exception {
		// The private schema steps take a SQLiteDatabase and a ConnectionSource; null is passed
		// for the source, and a fresh helper serves only as the receiver.
		Method m = DatabaseHelper.class.getDeclaredMethod(step, SQLiteDatabase.class, ConnectionSource.class);
		m.setAccessible(true);
		m.invoke(new DatabaseHelper(app), db, null);
	}

	private static void assertContentVersion(DatabaseHelper helper) throws Exception {
		// More than one DB_CONTENT row would mean a start inserted a version row again instead of
		// updating it.
		List<DbContent> rows = helper.getDbContentDao().queryForAll();
		assertEquals(1, rows.size());
		assertEquals(5, rows.get(0).getVersion());
	}
}
