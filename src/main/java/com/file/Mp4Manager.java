/*
 * Tracks the path of the file each channel is writing in FileValues.videosSavePaths. It drops
 * those files from directory listings and rewrites the stored paths when a device is renamed.
 */
package com.file;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class Mp4Manager {

	private static void saveVideoSavePaths(int tmpChannel, String saveVideoSavePath) {
		if(FileValues.videosSavePaths == null) {
			FileValues.videosSavePaths = new String[4];
		}
		FileValues.videosSavePaths[tmpChannel] = saveVideoSavePath;
	}

	/**
	 * Only exact getPath() string matches are removed; for example, if channel 1 stores
	 * "/v/a.mp4", then [a.mp4, b.mp4] becomes [b.mp4].
	 */
	public static File[] getFileWithoutRecording(File[] files) {
		ArrayList<String> tmpPaths = new ArrayList<String>();
		for(int i = 0; i < 4; i++) {
			String tmpPath = getVideoSavePaths(i);
			if(tmpPath != null) {
				tmpPaths.add(tmpPath);
			}
		}
		// With no channel recording, the same array comes back rather than a copy.
		if(tmpPaths == null || tmpPaths.isEmpty()) {
			return files;
		} else {
			LinkedList<File> tmpFiles = new LinkedList<File>();
			for(int i = 0; i < files.length; i++) {
				if(!tmpPaths.contains(files[i].getPath())) {
					tmpFiles.add(files[i]);
				}
			}
			files = new File[tmpFiles.size()];
			for(int i = 0; i < tmpFiles.size(); i++) {
				files[i] = tmpFiles.get(i);
			}
		}
		return files;
	}

	/**
	 * An out-of-range channel is caught and yields null, the same as an unset slot.
	 */
	private static String getVideoSavePaths(int tmpChannel) {
		String videoSavePaths = null;
		if(FileValues.videosSavePaths != null) {
			try {
				videoSavePaths = FileValues.videosSavePaths[tmpChannel];
			} catch(Exception ex) {

			}
		}
		return videoSavePaths;
	}

	public static void changeDeviceName(String oldName, String newName) {
		for(int i = 0; i < FileValues.videosSavePaths.length; i++) {
			FileValues.videosSavePaths[i] = Mp4Manager.changeSavePath(FileValues.videosSavePaths[i], oldName, newName, i);
		}
	}
	/**
	 * Only the third-from-last segment is replaced. For "/x/devA/ch0/f.mp4" the split gives ["",
	 * "x", "devA", "ch0", "f.mp4"], and index 2 matches "devA", so renaming to "devB" gives
	 * "/x/devB/ch0/f.mp4". A path with fewer than three segments throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static String changeSavePath(String oldSaveVideoPath, String oldDeviceName, String newDeviceName, int tmpChannel) {
		if(oldSaveVideoPath == null) {
			return oldSaveVideoPath;
		}
		String [] pathSplits = oldSaveVideoPath.split("/");
		if(pathSplits == null) {
			return oldSaveVideoPath;
		}
		String newSaveVideoPath = "";
		int pathSplitSize = pathSplits.length;
		if(pathSplits[pathSplitSize - 3].equals(oldDeviceName)) {
			// The path is rebuilt from the last segment back to the first; the empty leading
			// segment brings back the leading slash.
			for(int i = pathSplits.length - 1; i >= 0; i--) {
				if(i == pathSplits.length - 1) {
					newSaveVideoPath = pathSplits[i];
				} else if(i == pathSplits.length - 3) {
					newSaveVideoPath = newDeviceName + "/" + newSaveVideoPath;
				}else {
					newSaveVideoPath = pathSplits[i] + "/" + newSaveVideoPath;
				}
			}
			return newSaveVideoPath;
		}
		return oldSaveVideoPath;
	}

}
