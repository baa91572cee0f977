package com.misatia.ac.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.TypedValue;

import com.misatia.ac.util.ShareUtils.ShareException;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * Sets raw sounds as the default ringtone, notification or alarm, or as a contact's ringtone.
 * Each call registers a copy of the sound in the MediaStore.
 */
public class MediaUtils {

	public static void setDefaultRingtone(Context ctx, int rawResId, String title)
			throws ShareException, IOException {
		RingtoneManager.setActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_RINGTONE,
				addToMediaStore(ctx, rawResId, title, MediaStore.Audio.Media.IS_RINGTONE));
	}

	public static void setDefaultNotification(Context ctx, int rawResId, String title)
			throws ShareException, IOException {
		RingtoneManager.setActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_NOTIFICATION,
				addToMediaStore(ctx, rawResId, title, MediaStore.Audio.Media.IS_NOTIFICATION));
	}

	public static void setDefaultAlarm(Context ctx, int rawResId, String title)
			throws ShareException, IOException {
		RingtoneManager.setActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_ALARM,
				addToMediaStore(ctx, rawResId, title, MediaStore.Audio.Media.IS_ALARM));
	}

	/**
	 * The sound is titled with its resource name.
	 * @param contactId The _ID of the contact in ContactsContract.Contacts.
	 */
	public static void setContactRingtone(Context ctx, int rawResId, String contactId)
			throws ShareException, IOException {
		Uri sound = addToMediaStore(ctx, rawResId,
				ctx.getResources().getResourceEntryName(rawResId), MediaStore.Audio.Media.IS_RINGTONE);
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, sound.toString());
		ctx.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
				ContactsContract.Contacts._ID + " = ?", new String[] { contactId });
	}

	/**
	 * Registers the sound in the MediaStore under its packaged file name. Before Android 10 the
	 * entry points at a copy in the app's external files folder; from Android 10 on, the
	 * MediaStore takes no file path, so the sound is written into the new entry.
	 * @param typeColumn The IS_RINGTONE, IS_NOTIFICATION or IS_ALARM column set to true.
	 * @return The MediaStore Uri of the sound.
	 * @throws IOException If the MediaStore refuses the sound.
	 */
	private static Uri addToMediaStore(Context ctx, int rawResId, String title, String typeColumn)
			throws ShareException, IOException {
		TypedValue packaged = new TypedValue();
		ctx.getResources().getValue(rawResId, packaged, true);
		String filename = new File(packaged.string.toString()).getName();

		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.TITLE, title);
		values.put(MediaStore.MediaColumns.MIME_TYPE, URLConnection.guessContentTypeFromName(filename));
		values.put(typeColumn, true);
		boolean scopedStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
		if (scopedStorage) {
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
		} else {
			values.put(MediaStore.MediaColumns.DATA, FileUtils.resourceIdAsFile(ctx, rawResId,
					ctx.getExternalFilesDir(null), filename).getAbsolutePath());
		}
		ContentResolver resolver = ctx.getContentResolver();
		Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		if (uri == null) {
			throw new IOException("MediaStore refused " + filename);
		}
		if (scopedStorage) {
			try (OutputStream out = resolver.openOutputStream(uri)) {
				FileUtils.writeResource(ctx, rawResId, out);
			}
		}
		return uri;
	}
}
