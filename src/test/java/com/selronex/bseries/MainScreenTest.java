/*
 * Drives BotoneraV2 and checks what its grid shows after taps and action-bar use. start builds and
 * sets up the activity and keeps its grid; the grid is filled by a loader that swaps in a new
 * adapter, so reload runs an action and then polls until the adapter object changes before
 * returning the buttons shown. Action-bar items are found through the ActionMenuView in the
 * window's decor view and fired through the menu's performItemAction, so overflow items work too.
 * playing asks BApplication's media player pool whether a cell's sound resource is playing.
 */
package com.selronex.bseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.misatia.ac.util.ResUtils;
import com.misatia.bcommons.BApplication;
import com.misatia.bcommons.activity.BotoneraV2;
import com.misatia.bcommons.model.Button;
import com.misatia.bcommons.model.Category;
import com.misatia.bcommons.model.Configuration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen BotoneraV2: its grid, taps, and the action bar's search, categories, navigation
 * list, sound-mixer and order items, driven as the native action bar drives them.
 */
public class MainScreenTest extends BoardTest {

	/**
	 * Both fields are set by start(), which each test calls before using them.
	 */
	private BotoneraV2 activity;
	private GridView grid;

	private void start() throws Exception {
		activity = Robolectric.buildActivity(BotoneraV2.class).setup().get();
		grid = awaitGrid((GridView) activity.findViewById(R.id.botoneraGrid));
		// A final idle runs work posted while the grid was first filled, such as cell layout.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs an action and idles the main looper until the loader has given the grid a new adapter. */
	private List<Button> reload(Runnable action) throws Exception {
		ListAdapter old = grid.getAdapter();
		action.run();
		// The loop stops at the first adapter change or after 500 rounds of about 10 ms, so a
		// loader that never delivers returns the old contents after roughly five seconds.
		for (int i = 0; i < 500 && grid.getAdapter() == old; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Sleeping gives the loader's background thread time to finish; idling alone only runs
			// main-thread work.
			Thread.sleep(10);
		}
		List<Button> shown = new ArrayList<Button>();
		for (int i = 0; i < grid.getCount(); i++) {
			shown.add((Button) grid.getItemAtPosition(i));
		}
		return shown;
	}

	/** Taps an action-bar item, overflow or not, as the action bar's menu does. */
	private MenuItem tapItem(String title) {
		// The first ActionMenuView found in the decor view holds both visible and overflow items.
		android.view.Menu menu = find(activity.getWindow().getDecorView(), ActionMenuView.class).getMenu();
		for (int i = 0; i < menu.size(); i++) {
			if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
				perform(menu, menu.getItem(i));
				return menu.getItem(i);
			}
		}
		// The error message is the missing title, so a renamed item shows at once which title was
		// sought.
		throw new AssertionError(title);
	}

	private static void perform(android.view.Menu menu, MenuItem item) {
		// performItemAction is reached by reflection on the concrete menu, with flags 0, to run
		// the same path the action bar uses on a tap.
		ReflectionHelpers.callInstanceMethod(menu, "performItemAction",
				ClassParameter.from(MenuItem.class, item), ClassParameter.from(int.class, 0));
	}

	/**
	 * Depth-first search that returns the first view of the type, v itself included, or null when
	 * the tree holds none.
	 */
	private static <V> V find(View v, Class<V> type) {
		if (type.isInstance(v)) return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			V found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) return found;
		}
		return null;
	}

	private List<Button> all() throws Exception {
		return BApplication.getInstance().getHelper().getButtonDao().queryForAll();
	}

	/** Taps the image of the grid cell at a position. */
	private void tap(int position) {
		grid.getChildAt(position).findViewById(R.id.imageButton).performClick();
	}

	private boolean playing(int position) {
		// The check goes by the cell's sound resource id, so it reads the pool's state for that
		// sound and not any particular player.
		return BApplication.getMediaPlayerPool().isPlaying(
				ResUtils.getRaw(app, ((Button) grid.getItemAtPosition(position)).getSoundRes()));
	}

	@Test
	public void gridShowsEveryButtonNewestFirstWithItsName() throws Exception {
		start();

		assertEquals(72, grid.getCount());
		for (int i = 1; i < grid.getCount(); i++) {
			Button b = (Button) grid.getItemAtPosition(i);
			// Strictly falling ids mean newest first, so cell 0 is button 72, as the id text
			// checks.
			assertTrue(b.getId() < ((Button) grid.getItemAtPosition(i - 1)).getId());
		}
		View cell = grid.getChildAt(0);
		assertEquals("72", ((TextView) cell.findViewById(R.id.buttonIdText)).getText().toString());
		assertEquals(((Button) grid.getItemAtPosition(0)).getName(),
				((TextView) cell.findViewById(R.id.buttonText)).getText().toString());
	}

	@Test
	public void tapPlaysClearsNewMarkerAndSecondTapReplaysOrStops() throws Exception {
		final List<MediaPlayer> created = new ArrayList<MediaPlayer>();
		// The listener is set before start so that every player the screen creates is recorded.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
		start();
		View marker = grid.getChildAt(0).findViewById(R.id.marker_new);
		assertEquals(View.VISIBLE, marker.getVisibility());

		tap(0);
		assertTrue(playing(0));
		assertEquals(View.GONE, marker.getVisibility());
		// Clearing the marker must also be saved: button 72, shown in cell 0, is read back from
		// the DAO.
		Button stored = BApplication.getInstance().getHelper().getButtonDao().queryForId(72);
		assertFalse(stored.isNewButton());

		// replay on second click (the default): a new player starts over
		tap(0);
		// A replay creates a second player rather than restarting the first.
		assertEquals(2, created.size());
		assertTrue(created.get(1).isPlaying());
		assertTrue(playing(0));

		Configuration.getInstance(app).setReplayOnSecondClick(false);
		tap(0);
		assertFalse(playing(0));
		// With replay off, the second tap stops the sound and creates no third player.
		assertEquals(2, created.size());
	}

	@Test
	public void searchFiltersByTypedName() throws Exception {
		start();
		final SearchView search = find(tapItem("Search").getActionView(), SearchView.class);

		for (String word : new String[] { "minions", "Diff'rent" }) {
			final String typed = word;
			// setQuery with submit false filters as typed, without submitting.
			List<Button> shown = reload(() -> search.setQuery(typed, false));
			List<Button> expected = new ArrayList<Button>();
			for (Button b : all()) {
				// The expected set is a case-insensitive substring match over all buttons, the
				// same rule the shown buttons are then checked against.
				if (b.getName().toLowerCase().contains(typed.toLowerCase())) expected.add(b);
			}
			assertFalse(expected.isEmpty());
			assertEquals(expected.size(), shown.size());
			for (Button b : shown) {
				assertTrue(b.getName().toLowerCase().contains(typed.toLowerCase()));
			}
		}
		assertEquals(0, reload(() -> search.setQuery("zzqx", false)).size());
		assertEquals(72, reload(() -> search.setQuery("", false)).size());
	}

	@Test
	public void categoryPickFiltersGridAndTitlesNavigation() throws Exception {
		start();
		final android.view.Menu categories = tapItem("Categories").getSubMenu();
		// Six entries: the "all" entry first, then the 5 stored categories.
		assertEquals(6, categories.size());
		assertEquals(app.getString(R.string.category_all), categories.getItem(0).getTitle().toString());

		for (int pick : new int[] { 1, 4 }) {
			final MenuItem item = categories.getItem(pick);
			List<Button> shown = reload(() -> perform(categories, item));
			Category picked = BApplication.getInstance().getHelper().getCategoryDao()
					.queryForEq("name", item.getTitle().toString()).get(0);
			int expected = 0;
			for (Button b : all()) {
				if (b.getCategory() != null && b.getCategory().getId().equals(picked.getId())) expected++;
			}
			// The expected count is taken from the DAO by category id and must be above zero, so
			// the check cannot pass on two empty lists.
			assertTrue(expected > 0);
			assertEquals(expected, shown.size());
			for (Button b : shown) {
				assertEquals(picked.getId(), b.getCategory().getId());
			}
			// The navigation spinner's title updates through posted work, so the looper is idled
			// before it is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(item.getTitle().toString(), navigationTitle());
		}
		assertEquals(72, reload(() -> perform(categories, categories.getItem(0))).size());
		assertEquals(app.getString(R.string.category_all), navigationTitle());
	}

	private String navigationTitle() {
		Spinner nav = find(activity.getWindow().getDecorView(), Spinner.class);
		return ((TextView) nav.getSelectedView().findViewById(R.id.nav_spinner_title)).getText().toString();
	}

	@Test
	public void navigationListShowsAllFavouritesOrNew() throws Exception {
		start();
		for (int id : new int[] { 3, 40 }) {
			Button b = BApplication.getInstance().getHelper().getButtonDao().queryForId(id);
			b.setFavorite(true);
			BApplication.getInstance().getHelper().getButtonDao().update(b);
		}
		final Spinner nav = find(activity.getWindow().getDecorView(), Spinner.class);

		// Navigation entry 1 lists favourites; with buttons 3 and 40 marked, 40 comes first in
		// newest-first order.
		List<Button> favourites = reload(() -> nav.setSelection(1));
		assertEquals(2, favourites.size());
		assertEquals(40, favourites.get(0).getId().intValue());
		List<Button> newer = reload(() -> nav.setSelection(2));
		// Entry 2 lists the 6 buttons new in version 5.
		assertEquals(6, newer.size());
		for (Button b : newer) {
			assertEquals(5, b.getNewInVersion());
		}
		assertEquals(72, reload(() -> nav.setSelection(0)).size());
	}

	@Test
	public void soundMixerItemLetsSoundsOverlapUpToThePoolLimit() throws Exception {
		start();
		Configuration conf = Configuration.getInstance(app);

		MenuItem mixer = tapItem("Sound mixer");
		// Turning the mixer on also turns replay off and shows a toast, while the item's icon
		// switches to the pressed marker.
		assertTrue(conf.isSoundMixermode());
		assertFalse(conf.isReplayOnSecondClick());
		assertEquals(app.getString(R.string.soundmixer_enabled_message), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_marker_mixer, shadowOf(mixer.getIcon()).getCreatedFromResId());
		for (int i = 0; i < 5; i++) {
			tap(i);
		}
		// the pool's limit is 4 simultaneous players: the fifth sound is skipped
		assertTrue(playing(0) && playing(1) && playing(2) && playing(3));
		assertFalse(playing(4));
		// finished sounds free their places
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After one second every earlier sound has ended and the pool reports nothing playing.
		assertFalse(BApplication.getMediaPlayerPool().isPlaying());
		tap(4);
		assertTrue(playing(4));

		tapItem("Sound mixer");
		assertFalse(conf.isSoundMixermode());
		// Turning the mixer off turns replay back on.
		assertTrue(conf.isReplayOnSecondClick());
		assertEquals(app.getString(R.string.soundmixer_disabled_message), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_marker_mixer_unpressed, shadowOf(mixer.getIcon()).getCreatedFromResId());
		tap(5);
		assertTrue(playing(5));
		// Outside mixer mode, a new tap stops the sound still playing from cell 4.
		assertFalse(playing(4));
	}

	@Test
	public void mixerModeStoredByAnEarlierRunStillOverlapsSounds() throws Exception {
		final List<MediaPlayer> created = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
		// Both settings are stored before start, so the screen must read them at start-up rather
		// than only when the item is tapped.
		Configuration.getInstance(app).setSoundMixermode(true);
		Configuration.getInstance(app).setReplayOnSecondClick(false);
		start();

		tap(0);
		tap(1);
		assertTrue(playing(0) && playing(1));

		// with replay on too, a second tap restarts the sound: its earlier player stops
		Configuration.getInstance(app).setReplayOnSecondClick(true);
		tap(0);
		// Three players: one for each first tap and one for the replay, so index 0 is the first
		// player of sound 0.
		assertEquals(3, created.size());
		assertFalse(created.get(0).isPlaying());
		assertTrue(created.get(2).isPlaying() && playing(1));
	}

	@Test
	public void orderItemTogglesNameOrderAndReloads() throws Exception {
		start();

		// tapItem returns a MenuItem, but the lambda still fits Runnable because its result is
		// discarded.
		List<Button> byName = reload(() -> tapItem("Order"));
		assertTrue(Configuration.getInstance(app).isOrderButtonsByName());
		assertEquals(72, byName.size());
		for (int i = 1; i < byName.size(); i++) {
			// compareTo is case-sensitive, so name order here means ordinal order of the
			// characters.
			assertTrue(byName.get(i - 1).getName().compareTo(byName.get(i).getName()) <= 0);
		}
		List<Button> newest = reload(() -> tapItem("Order"));
		assertFalse(Configuration.getInstance(app).isOrderButtonsByName());
		// Tapping again restores newest first, with button 72 on top.
		assertEquals(72, newest.get(0).getId().intValue());
	}
}
