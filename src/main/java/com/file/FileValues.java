/*
 * Shared static state for saving video on up to four channels: per-channel frame buffers, stream
 * size and frame rate, the path of the file being written and the last save time, all indexed by
 * channel 0 to 3. It also holds file-type tables and the app data path, which initFileValues fills
 * from the package manager.
 */
package com.file;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.gooclinet.adapter.RecordFile;

import java.io.FileOutputStream;
import java.util.LinkedList;

public class FileValues {
	public static final boolean isTest = false;


	/**
	 * Indexes into createFileUseFor: 0 is "Image", 1 "Video", 2 "SnapShot".
	 */
	protected static final int CREATE_FILE_USE_FOR_IMAGE = 0;
	protected static final int CREATE_FILE_USE_FOR_VIDEO = 1;
	protected static final int CREATE_FILE_USE_FOR_SNAPSHOT = 2;
	public static final String[] createFileUseFor = {"Image", "Video", "SnapShot"};
	protected static String[] videoArray = {"mp4", "Mp4", "MP4", "Mpg", "264"};
	protected static String[] imgeArray = {"jpg", "JPG", "png", "PNG", "ico", "ICO", "gif", "GIF", "bmp", "BMP"};


	public static RecordFile recorFile = null;
	public static final int MAX_FRAME_COUNT = 30;
	/**
	 * Each array slot is null until a list is assigned to that channel.
	 */
	public static LinkedList<byte []>[] mMp4Buffer = new LinkedList[4];
	protected static LinkedList<byte []>[] decodeFramesBuffer = new LinkedList[4];
	//视频的宽
	public static int[] mStreamWidth = new int[4];
	//视频的高
	public static int[] mStreamHeight = new int[4];
	//视频的帧率
	public static int[] mStreamFrameRate = new int[4];

	public static FileOutputStream fos = null;

	//段落保存：当前保存的文件的路径
	public static String[] videosSavePaths = new String[4];
	//非段落保存：上个数据保存的时间
	public static long[] lastSaveVideoDataTimes = new long []{0, 0, 0, 0};

	public static final String[] saveVideoTypes = {".mp4", ".264"};
	/**
	 * Indexes into saveVideoTypes: VIDEO_TYPE_MP4 gives ".mp4" and VIDEO_TYPE_264 gives ".264".
	 */
	public static final int VIDEO_TYPE_MP4 = 0;
	public static final int VIDEO_TYPE_264 = 1;

	public static final String saveVideoThumbnailType = ".nail";


	public static final int MAX_TRY_TIME = 150;

	public static Object saveVideoDataLock;
	public static String PROJECT_NAME = "CloudViews";
	public static String PROJECT_PATH = "/data/data/com.example.cloudviews";

	public static final String formatString = "yyyy_MM_dd_HH_mm_ss";
	public static final String BASE_PATH = "";
	private static String TAG = "FileValues";

	public static long MAX_RECONN_TIME = 10000;

	/**
	 * PROJECT_PATH is set twice: first to "/data/data/" plus the package name, then to the dataDir
	 * that the package manager reports. If a lookup throws, the stack trace is printed and
	 * PROJECT_PATH keeps the last value it was given, which may be the first guess.
	 */
	public static void initFileValues(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String packageName = info.applicationInfo.loadLabel(context.getPackageManager()).toString();
			packageName = info.packageName;
			FileValues.PROJECT_PATH = "/data/data/" + packageName;
			PROJECT_PATH = context.getPackageManager().getApplicationInfo(packageName, 0).dataDir;
			Log.i(TAG, "PROJECT_NAME:" + PROJECT_NAME);
			Log.i(TAG, "PROJECT_PATH:" + PROJECT_PATH);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
