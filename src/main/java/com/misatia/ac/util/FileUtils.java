package com.misatia.ac.util;

import android.content.Context;
import android.util.Log;

import com.misatia.ac.util.ShareUtils.ShareException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

/**
 * Static helpers that read raw resources and copy them into files.
 */
public class FileUtils {

	/**
	 * Reads a raw resource as UTF-8 text; a read error is logged and ends the text there.
	 * @param ctx The context used to open the resource.
	 * @param rawId The raw resource id.
	 * @return The text of the resource.
	 */
	public static CharSequence readRawFile(Context ctx, int rawId) {
		StringBuilder text = new StringBuilder();
		char[] buffer = new char[4096];
		try (Reader reader = new InputStreamReader(ctx.getResources().openRawResource(rawId), "UTF-8")) {
			int read;
			while ((read = reader.read(buffer)) != -1) {
				text.append(buffer, 0, read);
			}
		} catch (IOException e) {
			Log.e(FileUtils.class.getName(), e.getMessage(), e);
		}
		return text;
	}

	/**
	 * @param ctx The context of the application.
	 * @return The external cache directory, or the internal one when there is no external
	 * storage; it is created if missing.
	 */
	public static File getExternalCacheDir(Context ctx) {
		File dir = ctx.getExternalCacheDir();
		if (dir == null) {
			dir = ctx.getCacheDir();
		}
		dir.mkdirs();
		return dir;
	}

	/**
	 * Copies a raw resource into a file, replacing any earlier copy.
	 * @param ctx The context used to open the resource.
	 * @param resId The raw resource id.
	 * @param dir The directory of the file; null means {@link #getExternalCacheDir(Context)}.
	 * @param filename The name of the file.
	 * @return The written file.
	 * @throws ShareException If the resource can't be copied.
	 */
	public static File resourceIdAsFile(Context ctx, int resId, File dir, String filename) throws ShareException {
		File file = new File(dir != null ? dir : getExternalCacheDir(ctx), filename);
		try (OutputStream out = new FileOutputStream(file, false)) {
			writeResource(ctx, resId, out);
		} catch (IOException e) {
			throw new ShareException(e);
		}
		return file;
	}

	/**
	 * Writes the bytes of a raw resource to a stream, which stays open.
	 * @param ctx The context used to open the resource.
	 * @param resId The raw resource id.
	 * @param out The stream to write to.
	 * @throws IOException If the resource can't be read or the stream written.
	 */
	public static void writeResource(Context ctx, int resId, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		try (InputStream in = ctx.getResources().openRawResource(resId)) {
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		}
	}
}
