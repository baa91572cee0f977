/*
 * Drives BotoneraActivity under Robolectric: each test starts it from a launcher intent through
 * startBoard, works its filters, grid cells, toolbar buttons, options menu, dialogs and back key,
 * and then checks the grid, the stored Configuration, the started intents and the created media
 * players. After any change that should alter the grid, grid() must be called, because it requests
 * layout and idles the main looper, which is when the count refreshes. capturePlayers only records
 * players created after it runs, so tests call it after startBoard and before the tap.
 * openConfiguration and returnTo work as a pair: the first peeks the pending for-result intent and
 * builds ConfigurationActivity from it, and the second consumes that same intent and hands the
 * finished screen's result back to the board.
 */
package com.selronex.bseries;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.j256.ormlite.dao.Dao;
import com.misatia.bcommons.activity.BotoneraActivity;
import com.misatia.bcommons.activity.ConfigurationActivity;
import com.misatia.bcommons.model.Button;
import com.misatia.bcommons.model.Category;
import com.misatia.bcommons.model.Configuration;
import com.misatia.bcommons.visualizer.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** The classic board: filters, tap to play, toolbar, options menu and back. */
public class ClassicBoardTest extends BoardTest {

	/** Starts the board from its launcher entry. */
	static BotoneraActivity startBoard(Application app) {
		// The explicit class decides which activity Robolectric builds, while the action and
		// category give it the same intent shape the launcher sends.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app, BotoneraActivity.class);
		// setup() takes the activity through create, start, resume and visible, so its views exist
		// and are attached when the test reads them.
		return Robolectric.buildActivity(BotoneraActivity.class, launcher).setup().get();
	}

	/** Idles the main looper, so that layout and selections run, and returns the board's grid. */
	static GridView grid(Activity a) {
		// Without the idle, the request would only mark the body dirty; idling runs the queued
		// layout pass and any posted selection callbacks before the grid is read.
		a.findViewById(R.id.body).requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		return (GridView) a.findViewById(R.id.botoneraGrid);
	}

	/**
	 * The listener is registered statically on ShadowMediaPlayer and replaces any earlier one; the
	 * returned list keeps growing as the app creates players.
	 */
	static List<MediaPlayer> capturePlayers() {
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		return players;
	}

	@Test
	public void searchCategoryAndFavouritesNarrowTheGridTogether() throws Exception {
		BotoneraActivity a = startBoard(app);
		Dao<Button, Integer> dao = a.getHelper().getButtonDao();
		List<Category> cats = a.getHelper().getCategoryDao().queryForAll();
		// Buttons 10 and 11 get a shared word, categories 0 and 1 and only the second a favourite
		// mark, so each filter step below changes the count in a known way: search gives 2, each
		// category gives 1, favourites with category 0 give 0, and favourites with all categories
		// give 1.
		String[] names = { "Zebra's one", "Zebra's two" };
		for (int i = 0; i < 2; i++) {
			Button b = dao.queryForId(10 + i);
			b.setName(names[i]);
			b.setCategory(cats.get(i));
			b.setFavorite(i == 1);
			dao.update(b);
		}
		TextView search = (TextView) a.findViewById(R.id.searchText);
		Spinner spinner = (Spinner) a.findViewById(R.id.categorySpinner);
		ImageButton fav = (ImageButton) a.findViewById(R.id.favoriteFilter);
		assertEquals(72, grid(a).getCount());

		search.setText("zebra's");
		assertEquals(2, grid(a).getCount());
		// getPosition finds the category by name in the spinner's adapter, so the test does not
		// rely on the order of the spinner's entries.
		spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(cats.get(1).getName()));
		assertEquals(1, grid(a).getCount());
		assertEquals("Zebra's two", ((Button) grid(a).getItemAtPosition(0)).getName());
		spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(cats.get(0).getName()));
		assertEquals(1, grid(a).getCount());
		// "Zebra's one" is in category 0 but is not a favourite, so adding the favourite filter
		// empties the grid.
		fav.performClick();
		assertEquals(0, grid(a).getCount());
		assertEquals(R.drawable.ic_marker_favorite, shadowOf(fav.getDrawable()).getCreatedFromResId());
		// Resetting the spinner to position 0 drops the category filter while search and
		// favourites stay, which leaves only "Zebra's two".
		spinner.setSelection(0);
		assertEquals(1, grid(a).getCount());
		search.setText("no such sound");
		assertEquals(0, grid(a).getCount());
		// The search is cleared before favourites are toggled off; otherwise the final count would
		// still be narrowed by the text.
		search.setText("");
		fav.performClick();
		assertEquals(R.drawable.ic_marker_favorite_unpressed, shadowOf(fav.getDrawable()).getCreatedFromResId());
		assertEquals(72, grid(a).getCount());
	}

	@Test
	public void tapPlaysAndAnimatesThePanelUntilTheSoundEnds() throws Exception {
		BotoneraActivity a = startBoard(app);
		List<MediaPlayer> players = capturePlayers();
		View panel = a.findViewById(R.id.botoneraMainPanel);
		// The original drawable object is kept so that the end of the test can check that the very
		// same background comes back, not merely an equal one.
		Drawable own = panel.getBackground();

		grid(a).getChildAt(1).findViewById(R.id.imageButton).performClick();
		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying());
		assertTrue(((AnimationDrawable) panel.getBackground()).isRunning());

		// Advancing the clock by 1.5 s lets the simulated sound reach completion, which must both
		// stop the player and restore the panel background.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertFalse(players.get(0).isPlaying());
		assertSame(own, panel.getBackground());
	}

	@Test
	public void configurationScreenShowsStoresAndTheBoardAppliesOnReturn() throws Exception {
		BotoneraActivity a = startBoard(app);
		ImageButton mixer = (ImageButton) a.findViewById(R.id.soundmixerButton);
		mixer.performClick();
		// The mixer button toggles the stored setting at once, and its icon switches to the
		// pressed marker.
		assertTrue(Configuration.getInstance(a).isSoundMixermode());
		assertEquals(R.drawable.ic_marker_mixer, shadowOf(mixer.getDrawable()).getCreatedFromResId());

		ConfigurationActivity conf = openConfiguration(a);
		// With mixer mode just switched on, the second-click group is expected to show Stop.
		assertEquals(R.id.configurationSecondclickStop,
				((RadioGroup) conf.findViewById(R.id.configurationSecondclick)).getCheckedRadioButtonId());
		assertTrue(((CheckBox) conf.findViewById(R.id.configurationSoundMixer)).isChecked());
		// The spinner lists 9 renderers. pick changes order, mixer and renderer before cancel, so
		// the checks after returning show that cancel discarded all three.
		assertEquals(9, pick(conf).getCount());
		conf.cancel(null);
		// The cancelled screen still returns a result, and the board processes it; the stored
		// order and mixer values must be untouched.
		returnTo(a, conf);
		assertFalse(Configuration.getInstance(a).isOrderButtonsByName());
		assertTrue(Configuration.getInstance(a).isSoundMixermode());

		conf = openConfiguration(a);
		pick(conf);
		conf.save(null);
		returnTo(a, conf);
		GridView grid = grid(a);
		// The expected first button comes from an ascending name query on the DAO, so it matches
		// whatever the content's alphabetical first is.
		List<Button> byName = a.getHelper().getButtonDao().queryBuilder().orderBy("name", true).query();
		assertEquals(byName.get(0).getName(), ((Button) grid.getItemAtPosition(0)).getName());
		assertFalse(Configuration.getInstance(a).isSoundMixermode());
		LinearLayout vis = (LinearLayout) a.findViewById(R.id.visualizerLayout);
		assertEquals(1, vis.getChildCount());
		// Position 3 of the renderer spinner, chosen in pick, becomes a single TopBarsRenderer
		// view in the visualizer layout once saved.
		assertEquals(TopBarsRenderer.class, ((EqVisualizerView) vis.getChildAt(0)).getRenderer().getClass());
	}

	@Test
	public void configurationWithAStoredNameThatIsNoRendererKeepsTheFirstEntry() {
		// The stored name is a real class that is not a renderer, so the screen must fall back to
		// position 0 rather than fail.
		Configuration.getInstance(app).setVisualizerClass(Configuration.class.getName());
		ConfigurationActivity conf = openConfiguration(startBoard(app));
		assertEquals(0, ((Spinner) conf.findViewById(R.id.configurationVisualizerClass)).getSelectedItemPosition());
	}

	/** Picks order by name, no mixer and the fourth renderer; returns the renderer spinner. */
	private static Spinner pick(ConfigurationActivity conf) {
		((RadioGroup) conf.findViewById(R.id.configurationButtonOrder)).check(R.id.configurationButtonOrderName);
		((CheckBox) conf.findViewById(R.id.configurationSoundMixer)).setChecked(false);
		// Position 3 is the entry that the save test expects to load as TopBarsRenderer.
		Spinner renderer = (Spinner) conf.findViewById(R.id.configurationVisualizerClass);
		renderer.setSelection(3);
		return renderer;
	}

	private ConfigurationActivity openConfiguration(BotoneraActivity a) {
		a.findViewById(R.id.configureButton).performClick();
		// Peeking leaves the for-result entry queued, so returnTo can later consume the same
		// intent.
		Intent intent = shadowOf(a).peekNextStartedActivityForResult().intent;
		assertEquals(ConfigurationActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ConfigurationActivity.class, intent).setup().get();
	}

	private void returnTo(BotoneraActivity a, Activity finished) {
		// cancel and save must finish the configuration screen themselves. receiveResult pairs the
		// queued request intent with the finished screen's code and data and delivers them to the
		// board's result handler.
		assertTrue(finished.isFinishing());
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent,
				shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	@Test
	public void rotateStepsThroughTheRenderersAndEachDrawsCapturedBytes() throws Exception {
		BotoneraActivity a = startBoard(app);
		Class<?>[] order = { CircleRenderer.class, CircleBarRenderer.class, CenterBarsRenderer.class,
				PeaksRenderer.class, ShellRenderer.class, SinusoidalWaveRenderer.class, BarsRenderer.class };
		// mVisualizer is a static field of EqVisualizer, which is why it is later read with a null
		// receiver.
		Field capture = EqVisualizer.class.getDeclaredField("mVisualizer");
		capture.setAccessible(true);
		// Each rotate click moves to the next renderer in this order and stores its class name in
		// the configuration.
		for (Class<?> expected : order) {
			a.findViewById(R.id.visualizerRotateButton).performClick();
			assertEquals(expected.getName(), Configuration.getInstance(a).getVisualizerClass());
			// grid() is called only for its idle, which lets the rebuilt visualizer view be laid
			// out and sized before it is read and drawn.
			grid(a);
			EqVisualizerView view = (EqVisualizerView) ((LinearLayout) a.findViewById(R.id.visualizerLayout)).getChildAt(0);
			assertEquals(expected, view.getRenderer().getClass());

			ShadowVisualizer device = shadowOf((Visualizer) capture.get(null));
			device.setSource(new ShadowVisualizer.VisualizerSource() {
				@Override
				public int getWaveForm(byte[] wave) {
					// The fixed seed 7 fills the buffer with the same non-trivial bytes on every
					// run, so each renderer draws from identical input.
					new Random(7).nextBytes(wave);
					return Visualizer.SUCCESS;
				}
			});
			// The capture pushes the waveform from the source above to the visualizer's listener,
			// which feeds the view before it draws.
			device.triggerDataCapture();
			// A one-element array is used because the anonymous Canvas can only capture
			// effectively final locals but must still add to the sum.
			float[] drawn = { 0 };
			// The Canvas subclass overrides drawLines(float[], Paint) to sum the absolute
			// coordinates instead of drawing. Only that overload is counted, so a renderer passes
			// only by drawing lines with some non-zero coordinate.
			view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
				@Override
				public void drawLines(float[] pts, Paint paint) {
					for (float p : pts) {
						drawn[0] += Math.abs(p);
					}
				}
			});
			assertTrue(expected.getSimpleName(), drawn[0] > 0);
		}
	}

	@Test
	public void optionsMenuSharesRatesShowsAboutDonatesAndAcceptsTheEula() {
		BotoneraActivity a = startBoard(app);
		// RoboMenu lets the activity build its options menu without an action bar, and items are
		// then looked up by their numeric ids.
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		String link = "http://vendor.example/buttons/" + app.getPackageName();

		a.onOptionsItemSelected(menu.findItem(3000));
		// Sharing goes through a chooser, so the actual send intent is the chooser's EXTRA_INTENT.
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Default Market: " + link));

		a.onOptionsItemSelected(menu.findItem(5000));
		// Rate (5000) and more apps (6000) open the market links with a referrer query appended.
		assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith(link + "?referrer="));
		a.onOptionsItemSelected(menu.findItem(6000));
		assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("http://vendor.example?referrer="));

		a.onOptionsItemSelected(menu.findItem(1000));
		Dialog about = ShadowDialog.getLatestDialog();
		String text = ((TextView) about.findViewById(R.id.aboutInfoText)).getText().toString();
		assertTrue(text, text.contains("1.5") && text.contains("Example Studio") && text.contains("apps@vendor.example"));

		a.onOptionsItemSelected(menu.findItem(4000));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Dialog button clicks reach their listeners through a handler message, so the looper must
		// idle before the started activity is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("https://www.paypal.com/"));

		a.onOptionsItemSelected(menu.findItem(2000));
		AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(eula).getMessage().toString().contains("Example Studio through Default Market"));
		eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting stores a flag in default shared preferences under a key that carries the same
		// version text the about dialog shows.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("eula_1.5", false));
	}

	@Test
	public void backStopsTheSoundsAndShowsTheAdDialogWhoseBannerAndCloseWork() {
		BotoneraActivity a = startBoard(app);
		// Players are captured only after startBoard, so index 0 is the player created by the tap
		// below.
		List<MediaPlayer> players = capturePlayers();
		grid(a).getChildAt(0).findViewById(R.id.imageButton).performClick();

		a.onBackPressed();
		assertFalse(players.get(0).isPlaying());
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		// Back shows the ad dialog instead of finishing, and finishing waits until a banner or the
		// close image is used.
		assertFalse(a.isFinishing());
		ViewGroup banners = (ViewGroup) ad.findViewById(R.id.ads_container);
		// The ad container holds two banners; clicking the first opens its link with a referrer
		// and finishes the board.
		assertEquals(2, banners.getChildCount());
		banners.getChildAt(0).performClick();
		assertTrue(shadowOf(a).getNextStartedActivity().getDataString()
				.startsWith("http://vendor.example/buttons/com.example.board?referrer="));
		assertTrue(a.isFinishing());

		// A fresh activity gives the close-image path its own dialog, separate from the one the
		// banner click used.
		BotoneraActivity b = startBoard(app);
		b.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.ads_close_image).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(b.isFinishing());
	}
}
