package com.misatia.ac.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;

import com.misatia.ac.R;
import com.misatia.ac.market.Market;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers that copy text to the clipboard and send text, app links or files through an
 * ACTION_SEND chooser.
 */
public class ShareUtils {


	/**
	 * Copy the given text to the {@link ClipboardManager}.
	 * @param act The activity who requires this copy (mandatory to access to the system service).
	 * @param text The text to copy to the clipboard.
	 */
	@SuppressWarnings("deprecation")
	public static void copyToClipboard(Activity act, String text) {
		copyToClipboard(act, text, null);
	}

	/**
	 * Copy the given text to the {@link ClipboardManager}.
	 * @param act The activity who requires this copy (mandatory to access to the system service).
	 * @param text The text to copy to the clipboard.
	 * @param optLabel An optional label that will be used to identify the clip.
	 */
	@SuppressWarnings("deprecation")
	public static void copyToClipboard(Activity act, String text, String optLabel) {
		// Below API 11 only the text-based clipboard exists; from 11 on the clip-based service is
		// used so a label can be attached.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager)act.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		}
		else {
			String label = optLabel;
			// ClipData needs a label, so a null optLabel falls back to a fixed one.
			if (label == null) {
				label = "Copied text";
			}
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager)act.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText(label, text);
			clipboard.setPrimaryClip(clip);
		}
	}

	/**
	 * Share the current Application to any communication channels (SMS, Chat, Email, ...).
	 * The Intent is built with android.content.Intent#ACTION_SEND.
	 * 
	 * @param activity The Context in which to share application.
	 */
	public static void shareApp(Activity activity) {
		Market market = Market.getMarket(activity);
		share(activity,
				activity.getString(R.string.app_sharing_title),
				activity.getString(R.string.app_sharing_message, market.getName(), market.getHttpUrl(activity.getPackageName())),
				ApplicationUtils.getUriFor(activity, R.drawable.ic_launcher));
	}

	/**
	 * Share the message to any communication channels (SMS, Chat, Email, ...).
	 * The Intent is built with android.content.Intent#ACTION_SEND.
	 * 
	 * @param activity The Context in which to share application.
	 * @param shareTitle The title to use for the Send box intent.
	 * @param shareMessage The body of the message to share.
	 */
	public static void share(Activity activity,
			String shareTitle,
			String shareMessage) {
		share(activity, shareTitle, shareMessage, null);
	}

	/**
	 * Share the message to any communication channels (SMS, Chat, Email, ...).
	 * The Intent is built with android.content.Intent#ACTION_SEND.
	 * 
	 * @param activity The Context in which to share.
	 * @param shareTitle The title to use for the Send box intent.
	 * @param shareMessage The body of the message to share.
	 * @param image The image URI extra to add to the sharing message intent.
	 */
	public static void share(Activity activity,
			String shareTitle,
			String shareMessage,
			Uri image) {

		// The type is always text/plain even when an image stream is attached, so receivers are
		// picked by text support.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
		if (image != null) {
			shareIntent.putExtra(Intent.EXTRA_STREAM, image);
		}
		// Always wrapped in a chooser so the user picks the target app each time.
		activity.startActivity(Intent.createChooser(shareIntent,activity.getString(R.string.app_share)));
	}

	/**
	 * Exception thrown when we encounter unexpected problem during the image share process.
	 */
	public static class ShareException extends Exception {
		public ShareException() {
			super();
		}
		public ShareException(Throwable cause) {
			super(cause);
		}
	}

	/**
	 * Share an image resource identified by the given resource id.
	 * The Intent is then built with android.content.Intent#ACTION_SEND.
	 * @param activity The Context in which to share.
	 * @param imageResId The drawable resource id to share.
	 * @param shareTitle The title to use for the sharing message intent.
	 * @throws ShareException If we encounter unexpected problem during the share image process.
	 */
	public static void shareImage(Activity activity,
			int imageResId,
			String shareTitle) throws ShareException {

		// The whole resource is decoded into memory before anything is written; the stream is
		// closed once it is decoded.
		InputStream is = activity.getResources().openRawResource(imageResId);
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException ioe) { /* Ignored */ }

		// Store image in the external cache directory
		Uri bmpUri = null;
		// Save the image
		File imagesFolder = FileUtils.getExternalCacheDir(activity);

		// Ensure that these will not be included in MediaStore
		File noMedia = new File(imagesFolder, ".nomedia");
		// Creating .nomedia keeps the cached image out of the media scanner; failure only means it
		// may be indexed, so it is ignored.
		try {
			noMedia.createNewFile();
		}
		catch (IOException e) {
			// Ignored
		}
		// A single fixed name is reused and overwritten (append false), so only the last shared
		// image survives and a second share replaces the first.
		File file = new File(imagesFolder, "shareimage.jpg");
		FileOutputStream out = null;

		try {
			out = new FileOutputStream(file, false);
			// JPEG at quality 60 keeps the file small; a false return means nothing usable was
			// written, so the share is aborted.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out)) {
				// Just throw to an error
				throw new ShareException();
			}
			// Only reached after a successful write, so bmpUri is never null when the share below
			// runs.
			bmpUri = Uri.fromFile(file);
		}
		catch (FileNotFoundException ioe) {
			throw new ShareException();
		}
		finally {
			// out stays null when opening failed, so close is guarded; close errors are ignored as
			// the data is already flushed or lost.
			if (out != null) {
				try {
					out.close();
				} catch (IOException ioe) { /* Ignored */ }
			}
		}
		share(activity, bmpUri, shareTitle, "image/jpeg");
	}
	
	/**
	 * Share an image resource identified by the given resource id.
	 * The Intent is then built with android.content.Intent#ACTION_SEND.
	 * @param activity The Context in which to share.
	 * @param resId The resource id to share.
	 * @param shareTitle The title to use for the sharing message intent.
	 * @throws ShareException If we encounter unexpected problem during the share image process.
	 */
	public static void share(Activity activity, int resId, String shareTitle, String shareType, String filename) throws ShareException {
		// The resource is copied into a file first so it can be passed as a file Uri in
		// EXTRA_STREAM.
		share(activity, Uri.fromFile(FileUtils.resourceIdAsFile(activity, resId, null, filename)), shareTitle, shareType);
	}

	/**
	 * Share a URI file using the Intent.EXTRA_STREAM.
	 * @param activity The activity to start sharing.
	 * @param uriFile The URI to send in the Intent.EXTRA_STREAM.
	 * @param shareTitle The title to display in the share.
	 * @param shareType The type of share.
	 */
	public static void share(Activity activity, Uri uriFile, String shareTitle, String shareType) {
		// Here the chooser title comes from the caller, unlike the text share which uses a fixed
		// string.
		Intent shareIntent=new Intent(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, uriFile);
		shareIntent.setType(shareType);
		activity.startActivity(Intent.createChooser(shareIntent, shareTitle));
	}
	

}
