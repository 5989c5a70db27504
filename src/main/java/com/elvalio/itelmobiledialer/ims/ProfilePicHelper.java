package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvalio.mobiledialer.beta.net_plus_52172.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps the profile picture file and uploads a newly picked picture to the profile picture
 * server. The upload runs on its own thread; when the server has accepted it, the picture is
 * kept as the profile picture file and "uploadComplete" is broadcast.
 */
public final class ProfilePicHelper {
	private final Context context;

	public ProfilePicHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	/** The picture file of the given number; null names the account's own picture. */
	public static File getProfilePicFile(Context context, String number) {
		return new File(context.getFilesDir(), "profile_" + (number == null ? "own" : number) + ".img");
	}

	/**
	 * Decodes the image, sampled down by powers of two while it stays at least height x width.
	 * A size of 0 means no limit. Returns null when the file holds no image.
	 */
	public static Bitmap decodeScaledBitmap(String path, int height, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (height > 0 && width > 0 && options.outHeight / (sample * 2) >= height && options.outWidth / (sample * 2) >= width) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return decode(path, options);
	}

	private static Bitmap decode(String path, BitmapFactory.Options options) {
		try {
			InputStream in = new FileInputStream(path);
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Posts the image at path to url, signed in as user. The answer comes back on imageView's
	 * thread: the broadcast on success, a toast on failure.
	 */
	public void uploadProfilePic(final String url, final ImageView imageView, final String user, final String password, final String path) {
		new Thread("profile-pic-upload") {
			@Override
			public void run() {
				final boolean uploaded = upload(url, user, password, path);
				imageView.post(new Runnable() {
					@Override
					public void run() {
						if (uploaded) {
							LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("uploadComplete"));
						} else {
							Toast.makeText(context, R.string.presence_upload_failed, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	private boolean upload(String url, String user, String password, String path) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/octet-stream");
			connection.setRequestProperty("Authorization",
					"Basic " + Base64.encodeToString((user + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP));
			OutputStream out = connection.getOutputStream();
			copy(new FileInputStream(path), out);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e("ProfilePicHelper", "Upload refused: " + connection.getResponseCode());
				return false;
			}
			// The server holds it now, so it becomes the picture shown for this account.
			copy(new FileInputStream(path), new FileOutputStream(getProfilePicFile(context, null)));
			return true;
		} catch (IOException e) {
			Log.e("ProfilePicHelper", "Upload failed", e);
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Copies in to out and closes both. */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
