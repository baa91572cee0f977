/*
 * Exercises library classes on their own, outside any board screen: Market looked up by key,
 * ShareUtils, SimpleEula and MediaPlayerWrapper, each hosted by the app context or a plain
 * Robolectric Activity. The market test joins six properties of each market into one
 * pipe-separated string, so a mismatch shows the whole row against its key. assertView and chosen
 * unwrap started intents for the checks. Dialog button clicks are followed by a looper idle,
 * because their listeners run from a handler message.
 */
package com.selronex.bseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.misatia.ac.market.Market;
import com.misatia.ac.media.MediaPlayerWrapper;
import com.misatia.ac.util.FileUtils;
import com.misatia.ac.util.ShareUtils;
import com.misatia.ac.view.SimpleEula;
import com.misatia.bcommons.view.CircleView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

/**
 * Jobs 16 and 17: the shared parts that callers reach directly.
 */
public class SharedPartsTest extends BoardTest {

	@Test
	public void eachMarketGivesItsLinksAndTheStartsOpenThem() {
		String pkg = app.getPackageName();
		// Each row pairs a key with name, application link, web link, publisher link, donation
		// flag and back-blocking flag; the "default" key and the placeholder key give the same
		// row.
		String[][] markets = {
				{ "default", "Default Market|http://vendor.example/buttons/" + pkg + "|http://vendor.example/buttons/" + pkg
						+ "|http://vendor.example|true|true" },
				{ "%market.id%", "Default Market|http://vendor.example/buttons/" + pkg + "|http://vendor.example/buttons/" + pkg
						+ "|http://vendor.example|true|true" },
				{ "amazon", "Amazon|amzn://apps/android?p=" + pkg + "|http://www.amazon.com/gp/mas/dl/android?p=" + pkg
						+ "|amzn://apps/android?p=" + pkg + "&showAll=1|false|true" },
				{ "google", "Google Play|market://details?id=" + pkg + "|https://play.google.com/store/apps/details?id=" + pkg
						+ "|market://search?q=pub:examplestudio|true|true" },
				{ "googleplay", "Google Play|market://details?id=" + pkg + "|https://play.google.com/store/apps/details?id="
						+ pkg + "|market://search?q=pub:examplestudio|true|true" },
				{ "samsung", "Samsung Apps|http://www.samsungapps.com/appquery/appDetail.as?appId=" + pkg
						+ "|http://www.samsungapps.com/appquery/appDetail.as?appId=" + pkg
						+ "|http://apps.samsung.com/mars/topApps/getSellerList.as?sellerId=examplestudio-seller|true|false" } };
		for (String[] market : markets) {
			Market m = Market.getMarket(app, market[0]);
			// The key is the assertion message, so a failure names the market that differs.
			assertEquals(market[0], market[1], m.getName() + "|" + m.getApplicationUrl() + "|" + m.getHttpUrl(pkg)
					+ "|" + m.getPublisherUrl() + "|" + m.isAcceptDonations() + "|" + m.isBlockBackInAdDialog());
		}

		// The default market's links hold no query string: the referral starts one.
		String referral = "?referrer=utm_source=" + pkg + "&utm_medium=addialog&utm_campaign=promotional";
		// The starts are made on the application context, so the app's shadow records the intents.
		Market.goToApplication(app);
		assertView("http://vendor.example/buttons/" + pkg + referral, shadowOf(app).getNextStartedActivity());
		Market.goToMoreApps(app);
		assertView("http://vendor.example" + referral, shadowOf(app).getNextStartedActivity());
	}

	@Test(expected = RuntimeException.class)
	public void unknownMarketThrows() {
		// An unknown key throws a RuntimeException rather than returning a default market.
		Market.getMarket(app, "unknown");
	}

	@Test
	public void shareUtilsCopiesAndSharesTextAndImages() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShareUtils.copyToClipboard(activity, "copied");
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// The clip carries a fixed label besides the copied text.
		assertEquals("Copied text", clipboard.getPrimaryClip().getDescription().getLabel().toString());

		ShareUtils.share(activity, "title", "message");
		Intent send = chosen(activity);
		assertEquals("text/plain", send.getType());
		assertEquals("title", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("message", send.getStringExtra(Intent.EXTRA_TEXT));

		// The drawable is written as a JPEG file in the external cache, and the share intent
		// points to that file.
		ShareUtils.shareImage(activity, R.drawable.ic_launcher, "image");
		send = chosen(activity);
		assertEquals("image/jpeg", send.getType());
		File image = new File(FileUtils.getExternalCacheDir(activity), "shareimage.jpg");
		assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
		try (FileInputStream in = new FileInputStream(image)) {
			// 0xFF 0xD8 is the JPEG start-of-image marker, which shows that the file holds an
			// encoded image.
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
		}
	}

	@Test
	public void eulaMustShowUntilAcceptedAndCancelClosesTheCaller() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SimpleEula eula = new SimpleEula(activity);
		assertTrue(eula.mustShow());
		eula.show();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("by Example Studio through Default Market."));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After accepting, mustShow turns false and the calling activity stays open.
		assertFalse(eula.mustShow());
		assertFalse(activity.isFinishing());

		eula.show();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Declining finishes the activity that showed the EULA.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void mediaPlayerWrapperPlaysStopsAndShowsItsProgressView() {
		CircleView progress = new CircleView(app);
		// The progress view starts hidden, so the visibility checks show that playing and stopping
		// each change it.
		progress.setVisibility(View.GONE);
		MediaPlayerWrapper wrapper = new MediaPlayerWrapper(progress);
		wrapper.play(app, R.raw.cartoon_boing);
		// isPlaying with a resource id is true only for the sound that is playing, not for any
		// other.
		assertTrue(wrapper.isPlaying(R.raw.cartoon_boing));
		assertFalse(wrapper.isPlaying(R.raw.cartoon_klonk));
		assertEquals(View.VISIBLE, progress.getVisibility());

		wrapper.stopPlayer();
		assertFalse(wrapper.isPlaying());
		assertEquals(View.GONE, progress.getVisibility());

		MediaPlayer stopped = wrapper.getMediaPlayer();
		wrapper.play(app, R.raw.cartoon_klonk);
		// Playing another sound releases the earlier player, which reaches the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
		// As on a device, calls on the player once it is released throw.
		shadowOf(wrapper.getMediaPlayer()).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
		assertEquals(View.VISIBLE, progress.getVisibility());
		// 1.1 s runs the simulated sound to completion, which must hide the progress view and
		// clear the playing state.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertFalse(wrapper.isPlaying(R.raw.cartoon_klonk));
		assertEquals(View.GONE, progress.getVisibility());
	}

	private static void assertView(String url, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	/** The intent offered by the chooser that the activity started last. */
	private static Intent chosen(Activity activity) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the intent it offers as its EXTRA_INTENT.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}
}
