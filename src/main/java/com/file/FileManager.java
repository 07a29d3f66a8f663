package com.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Local album: pictures, recordings and per-channel snapshots, stored as
 * FileValues.PROJECT_PATH/&lt;Image|Video|SnapShot&gt;/&lt;device name&gt;/&lt;channel&gt;/&lt;yyyy_MM_dd_HH_mm_ss&gt;.jpg|.mp4|.nail
 */
public class FileManager {
	private static final String TAG = "FileManager";
	private static final String PHOTO_TYPE = ".jpg";

	/** Saves a picture the user took into the Image folder; returns the file, or null on failure. */
	public static File savePhoto(Bitmap bitmap, String devName, int chan) {
		File dir = createFile(getRelativePath(FileValues.CREATE_FILE_USE_FOR_IMAGE, devName, chan));
		return saveBitmap(bitmap, new File(dir, getFileNameWithDate() + PHOTO_TYPE));
	}

	/** Saves the channel's last picture for the device list, replacing the older ones. */
	public static File saveSnapShot(Bitmap bitmap, String devName, int chan) {
		File dir = createFile(getRelativePath(FileValues.CREATE_FILE_USE_FOR_SNAPSHOT, devName, chan));
		File file = saveBitmap(bitmap, new File(dir, getFileNameWithDate() + PHOTO_TYPE));
		if (file != null) {
			for (File old : getSnapShots(devName, chan)) {
				if (!old.equals(file)) {
					old.delete();
				}
			}
		}
		return file;
	}

	/** &lt;Image|Video|SnapShot&gt;/&lt;devName&gt;/&lt;chan&gt;, type being a FileValues.CREATE_FILE_USE_FOR_* value. */
	public static String getRelativePath(int type, String devName, int chan) {
		return FileValues.createFileUseFor[type] + File.separator + devName + File.separator + chan;
	}

	public static String getFileNameWithDate() {
		return new SimpleDateFormat(FileValues.formatString, Locale.US).format(new Date());
	}

	/** The directory dir (relative ones under FileValues.PROJECT_PATH), created when missing. */
	public static File createFile(String dir) {
		File file = new File(dir);
		if (!file.isAbsolute()) {
			file = new File(FileValues.PROJECT_PATH + FileValues.BASE_PATH, dir);
		}
		if (!file.exists() && !file.mkdirs()) {
			Log.e(TAG, "cannot create " + file);
		}
		return file;
	}

	/** The channel's snapshots, newest first; empty when there is none. */
	public static File[] getSnapShots(String devName, int chan) {
		File dir = new File(FileValues.PROJECT_PATH + FileValues.BASE_PATH,
				getRelativePath(FileValues.CREATE_FILE_USE_FOR_SNAPSHOT, devName, chan));
		File[] files = dir.listFiles();
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return b.getName().compareTo(a.getName());
			}
		});
		return files;
	}

	/**
	 * Names a new recording in the Video folder, type being FileValues.VIDEO_TYPE_MP4 or VIDEO_TYPE_264,
	 * and saves thumb beside it as its .nail thumbnail. The video file itself is left to the writer.
	 */
	public static File createVidoFile(Bitmap thumb, String devName, int chan, int type, Context context) {
		File dir = createFile(getRelativePath(FileValues.CREATE_FILE_USE_FOR_VIDEO, devName, chan));
		if (!dir.isDirectory()) {
			return null;
		}
		String name = getFileNameWithDate();
		if (thumb != null) {
			saveBitmap(thumb, new File(dir, name + FileValues.saveVideoThumbnailType));
		}
		return new File(dir, name + FileValues.saveVideoTypes[type]);
	}

	private static File saveBitmap(Bitmap bitmap, File file) {
		if (bitmap == null) {
			return null;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file;
		} catch (Exception e) {
			Log.e(TAG, "cannot save " + file + ": " + e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
