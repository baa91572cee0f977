/*
 * Tests the home-screen widget flow under Robolectric. A board activity opened with the configure
 * action and a widget id lets the user long-press a grid cell and pick the make-widget menu item.
 * That finishes the activity with RESULT_OK and shows the chosen button's name on the widget view.
 * Pressing the widget's image button then creates a media player for that button's sound, captured
 * through a create listener into players. The second test checks that presses without an id, or
 * for a deleted button, create no player, and that configuring without a widget id never returns
 * RESULT_OK.
 */
package com.selronex.bseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.misatia.ac.util.ResUtils;
import com.misatia.bcommons.BApplication;
import com.misatia.bcommons.activity.BotoneraActivity;
import com.misatia.bcommons.model.Button;
import com.misatia.bcommons.widget.Provider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 15: the home-screen widget, configured from the classic board and pressed to play.
 */
public class WidgetTest extends BoardTest {

	/**
	 * Filled in creation order by the create listener, so index cell holds the player made by the
	 * cell-th widget press.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Test
	public void configuredWidgetsPlayTheirButtonsWhenPressed() throws Exception {
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Two rounds configure two separate widgets from cells 0 and 1, showing each widget keeps
		// its own button instead of sharing the latest one.
		for (int cell = 0; cell < 2; cell++) {
			AppWidgetManager manager = AppWidgetManager.getInstance(app);
			int widgetId = shadowOf(manager).createWidget(Provider.class, R.layout.boton);
			BotoneraActivity board = Robolectric.buildActivity(BotoneraActivity.class, configure()
					.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();

			GridView grid = (GridView) board.findViewById(R.id.botoneraGrid);
			// The cell's id text is the database key; the button loaded here is what the widget
			// label and sound are checked against.
			Button button = ((BApplication) app).getHelper().getButtonDao().queryForId(Integer.valueOf(
					((TextView) grid.getChildAt(cell).findViewById(R.id.buttonIdText)).getText().toString()));
			assertTrue(grid.getChildAt(cell).performLongClick());
			AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
			ListAdapter items = menu.getListView().getAdapter();
			// Finds the make-widget item by its id, so the test does not depend on the menu's
			// order.
			for (int i = 0; i < items.getCount(); i++) {
				if (((MenuItem) items.getItem(i)).getItemId() == R.id.ctxmenu_make_widget) {
					shadowOf(menu).clickOnItem(i);
				}
			}

			assertTrue(board.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(board).getResultCode());
			assertEquals(widgetId, shadowOf(board).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
			android.view.View widget = shadowOf(manager).getViewFor(widgetId);
			assertEquals(button.getName(), ((TextView) widget.findViewById(R.id.buttonText)).getText().toString());

			// Each widget plays its own button.
			assertTrue(widget.findViewById(R.id.imageButton).performClick());
			// Runs work queued on the main looper by the press, so the player exists before it is
			// counted.
			shadowOf(Looper.getMainLooper()).idle();
			// One new player per round: after cell 0 the list holds 1, after cell 1 it holds 2.
			assertEquals(cell + 1, players.size());
			ShadowMediaPlayer played = players.get(cell);
			assertEquals(ResUtils.getRaw(app, button.getSoundRes()), played.getSourceResId());
			assertTrue(played.isReallyPlaying());
		}
	}

	@Test
	public void widgetIntentsWithoutIdsOrForDeletedButtonsDoNothing() throws Exception {
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// A press broadcast with no BUTTON_ID extra at all.
		app.sendBroadcast(new Intent(Provider.BUTTON_PRESS_ACTION).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		((BApplication) app).getHelper().getButtonDao().deleteById(72);
		// Button 72 was just deleted, so this press names a missing button.
		app.sendBroadcast(new Intent(Provider.BUTTON_PRESS_ACTION).setPackage(app.getPackageName())
				.putExtra(Provider.BUTTON_ID, 72));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(players.isEmpty());

		// This configure intent carries no widget id extra.
		BotoneraActivity board = Robolectric.buildActivity(BotoneraActivity.class, configure()).setup().get();
		assertTrue(board.isFinishing());
		assertFalse(shadowOf(board).getResultCode() == Activity.RESULT_OK);
	}

	/** The intent the widget host sends when the user adds the widget. */
	private Intent configure() {
		return new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, BotoneraActivity.class);
	}
}
