/*
 * Drives a board activity through the long-press context menu of its grid cells and checks each
 * item: the editor round trip, deletion after confirmation, favourite and loop toggles, default
 * tones, a contact's tone and sharing. A fake ContentProvider, registered under the media store
 * and contacts authorities, records every insert and update in a static list that the assertions
 * read back by index. startBoard, grid and capturePlayers come from ClassicBoardTest.
 */
package com.selronex.bseries;

import static com.selronex.bseries.ClassicBoardTest.capturePlayers;
import static com.selronex.bseries.ClassicBoardTest.grid;
import static com.selronex.bseries.ClassicBoardTest.startBoard;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.content.res.TypedArray;
import android.database.*;
import android.media.*;
import android.net.Uri;
import android.os.Looper;
import android.provider.*;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;

import com.misatia.ac.util.ResUtils;
import com.misatia.bcommons.activity.BotoneraActivity;
import com.misatia.bcommons.activity.EditButtonActivity;
import com.misatia.bcommons.model.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The context menu of a board button, and the button editor it opens. */
public class ButtonMenuTest extends BoardTest {

	/** Stands in for the device's media store and contacts providers. */
	public static class DeviceProvider extends ContentProvider {
		/**
		 * Holds inserts and updates in arrival order; the n-th insert gets the entry Uri ending in
		 * n.
		 */
		static final List<ContentValues> written = new ArrayList<>();
		/**
		 * When set, insert returns null, which MediaUtils turns into an IOException.
		 */
		static boolean refuse;

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			if (refuse) {
				return null;
			}
			written.add(values);
			Uri entry = ContentUris.withAppendedId(uri, written.size());
			// Gives the new entry a byte sink so that openOutputStream on it succeeds, as
			// MediaUtils needs from Android 10 on when it writes the sound into the entry.
			shadowOf(getContext().getContentResolver()).registerOutputStream(entry, new ByteArrayOutputStream());
			return entry;
		}

		@Override
		public String getType(Uri uri) {
			// Answers for any Uri with the MIME type of the last inserted values, or null before
			// any insert.
			return written.isEmpty() ? null : written.get(written.size() - 1).getAsString(MediaStore.MediaColumns.MIME_TYPE);
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor contact = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME });
			// Every query yields one contact whose _ID is the id at the end of the queried Uri and
			// whose name is Ana.
			contact.addRow(new Object[] { ContentUris.parseId(uri), "Ana" });
			return contact;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Folds the selection argument into the values under the selection text as key, so a
			// test can read which _ID the update targeted.
			values.put(selection, args[0]);
			written.add(values);
			return 1;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public boolean onCreate() {
			// Resets the shared statics whenever the provider is set up, so entry numbering
			// restarts at 1 in each test that registers it.
			written.clear();
			refuse = false;
			return true;
		}
	}

	/** Long-presses the image of a grid cell and picks the item from the menu Android shows. */
	private static void choose(BotoneraActivity a, int cell, int itemId) {
		grid(a).getChildAt(cell).findViewById(R.id.imageButton).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListAdapter items = menu.getListView().getAdapter();
		// The full menu has ten items; the sharing test shows eight without a SIM.
		assertEquals(10, items.getCount());
		for (int i = 0; i < items.getCount(); i++) {
			if (((MenuItem) items.getItem(i)).getItemId() == itemId) {
				shadowOf(menu).clickOnItem(i);
				// Lets any work posted by the pick run before the caller asserts.
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	@Test
	public void editorShowsTheButtonSavesNameAndColourAndCancelStoresNothing() throws Exception {
		BotoneraActivity a = startBoard(app);
		Button b = (Button) grid(a).getItemAtPosition(0);
		choose(a, 0, R.id.ctxmenu_buttonedit);
		Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
		EditButtonActivity edit = Robolectric.buildActivity(EditButtonActivity.class, intent).setup().get();
		assertEquals(b.getName(), edit.getNameText().getText().toString());
		// The editor must preselect the colour whose drawable in buttons_id_list matches the
		// button's image resource name.
		TypedArray colours = app.getResources().obtainTypedArray(R.array.buttons_id_list);
		int colour = edit.getColorSpinner().getSelectedItemPosition();
		assertEquals(4, edit.getColorSpinner().getCount());
		assertEquals(ResUtils.getDrawable(app, b.getImageRes()), colours.getResourceId(colour, 0));

		edit.getNameText().setText("Renamed");
		// Steps to the next of the four colours, wrapping from index 3 back to 0.
		edit.getColorSpinner().setSelection((colour + 1) % 4);
		edit.save(null);
		assertFalse(edit.isFinishing());
		// Saving shows a dialog first; the editor finishes only once its close image is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.ads_close_image).performClick();
		assertTrue(edit.isFinishing());
		// The editor's result is handed to the board by hand, as the test runs both activities
		// itself.
		shadowOf(a).receiveResult(intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		Button saved = a.getHelper().getButtonDao().queryForId(b.getId());
		assertEquals("Renamed", ((Button) grid(a).getItemAtPosition(0)).getName());
		assertEquals(app.getResources().getResourceEntryName(colours.getResourceId((colour + 1) % 4, 0)), saved.getImageRes());

		// A second editor on the same intent checks that cancel reports RESULT_CANCELED and keeps
		// the saved name.
		edit = Robolectric.buildActivity(EditButtonActivity.class, intent).setup().get();
		edit.getNameText().setText("Not kept");
		edit.cancel(null);
		assertEquals(BotoneraActivity.RESULT_CANCELED, shadowOf(edit).getResultCode());
		assertEquals("Renamed", a.getHelper().getButtonDao().queryForId(b.getId()).getName());
	}

	@Test
	public void deleteAsksFirstThenRemovesTheButton() throws Exception {
		BotoneraActivity a = startBoard(app);
		Button b = (Button) grid(a).getItemAtPosition(1);
		choose(a, 1, R.id.ctxmenu_buttondelete);
		// The menu pick only asks; the row stays stored until the positive button confirms.
		assertNotNull(a.getHelper().getButtonDao().queryForId(b.getId()));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(71, grid(a).getCount());
		assertNull(a.getHelper().getButtonDao().queryForId(b.getId()));
	}

	@Test
	public void favouriteAndLoopFlipTheFlagsAndMarkersAndLoopPlaysLooping() throws Exception {
		BotoneraActivity a = startBoard(app);
		Button b = (Button) grid(a).getItemAtPosition(0);
		choose(a, 0, R.id.ctxmenu_favorite);
		// Both flags start off here, so one pick each turns on both markers and both stored flags.
		choose(a, 0, R.id.ctxmenu_loop);
		View cell = grid(a).getChildAt(0);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.marker_favorite).getVisibility());
		assertEquals(View.VISIBLE, cell.findViewById(R.id.marker_loop).getVisibility());
		Button stored = a.getHelper().getButtonDao().queryForId(b.getId());
		assertTrue(stored.isFavorite() && stored.isLoop());
		// Players are captured before the tap, and the first one the tap creates must loop.
		List<MediaPlayer> players = capturePlayers();
		cell.findViewById(R.id.imageButton).performClick();
		assertTrue(players.get(0).isLooping());

		// A second favourite pick flips the flag back off and hides the marker.
		choose(a, 0, R.id.ctxmenu_favorite);
		assertEquals(View.GONE, grid(a).getChildAt(0).findViewById(R.id.marker_favorite).getVisibility());
		assertFalse(a.getHelper().getButtonDao().queryForId(b.getId()).isFavorite());
	}

	@Test
	public void ringtoneNotificationAndAlarmBecomeTheDefaultsAndARefusalShowsTheError() throws Exception {
		// Routes MediaStore calls to the fake provider, so every insert and its entry number are
		// visible to the test.
		Robolectric.setupContentProvider(DeviceProvider.class, MediaStore.AUTHORITY);
		BotoneraActivity a = startBoard(app);
		int[] items = { R.id.ctxmenu_phoneringtone, R.id.ctxmenu_notificationringtone, R.id.ctxmenu_alarmtone };
		int[] types = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM };
		for (int i = 0; i < 3; i++) {
			choose(a, 2, items[i]);
			assertEquals(app.getString(R.string.set_as_ringtone_ok_message), message());
			// Each pick inserts one entry, so the defaults are entries 1, 2 and 3 for ringtone,
			// notification and alarm.
			assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, i + 1),
					RingtoneManager.getActualDefaultRingtoneUri(a, types[i]));
		}
		// Entry index 2 is the alarm insert, titled with the button's name.
		assertEquals(((Button) grid(a).getItemAtPosition(2)).getName(),
				DeviceProvider.written.get(2).getAsString(MediaStore.MediaColumns.TITLE));
		assertTrue(DeviceProvider.written.get(2).getAsBoolean(MediaStore.Audio.Media.IS_ALARM));

		// With refusal on, the media store insert fails and the board shows the error text
		// instead.
		DeviceProvider.refuse = true;
		choose(a, 2, R.id.ctxmenu_notificationringtone);
		assertEquals(app.getString(R.string.set_as_ringtone_error_message), message());
	}

	@Test
	public void contactRingtoneGoesToThePickedContact() throws Exception {
		Robolectric.setupContentProvider(DeviceProvider.class, MediaStore.AUTHORITY);
		// The two provider instances share the static list, so the sound insert is index 0 and the
		// contact update index 1.
		Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
		BotoneraActivity a = startBoard(app);
		choose(a, 0, R.id.ctxmenu_contactringtone);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Hands back contact 7 as the pick result; the fake query names it Ana, which starts the
		// message.
		shadowOf(a).receiveResult(pick, BotoneraActivity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
		assertEquals("Ana: " + app.getString(R.string.set_as_ringtone_ok_message), message());
		ContentValues update = DeviceProvider.written.get(1);
		// The key is the selection text folded in by update; its value is the id from the picked
		// Uri.
		assertEquals("7", update.getAsString(ContactsContract.Contacts._ID + " = ?"));
		// The contact's ringtone points at entry 1, the only sound inserted in this test.
		assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1).toString(),
				update.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
	}

	@Test
	public void shareSoundOffersTheRawSoundAsAnAudioFileAndPhoneItemsNeedASim() {
		BotoneraActivity a = startBoard(app);
		Button b = (Button) grid(a).getItemAtPosition(0);
		shadowOf(a.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		grid(a).getChildAt(0).findViewById(R.id.imageButton).performLongClick();
		// Without a SIM the menu offers eight items instead of ten; the SIM is made ready before
		// sharing.
		assertEquals(8, dialog().getListView().getAdapter().getCount());
		shadowOf(a.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
		choose(a, 0, R.id.ctxmenu_sharesound);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// The started activity is a chooser wrapping the ACTION_SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("audio/mp3", send.getType());
		File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(b.getName(), file.getName());
		// The shared file is named after the button and holds the raw sound's 844 bytes.
		assertEquals(844, file.length());
	}
}
