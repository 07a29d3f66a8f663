/*
 * Keeps up to four video save paths in the shared static array FileValues.videosSavePaths. It uses
 * them to drop matching files from a file listing and rewrites them when a device is renamed. The
 * array is created with four slots on the first store.
 */
package com.mp4;

import com.file.FileValues;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Mp4Manager {

	
	private static void saveVideoSavePaths(int index,String saveVideoSavePath){
		if (FileValues.videosSavePaths == null) {
			FileValues.videosSavePaths = new String[4];
		}
		FileValues.videosSavePaths[index] = saveVideoSavePath;
	}
	
	/**
	 * With no non-null stored paths it returns the very array it was given. Otherwise it builds a
	 * new array, comparing File.getPath by exact string: stored "/v/a.mp4" with files /v/a.mp4 and
	 * /v/b.mp4 gives just /v/b.mp4.
	 */
	public static File[] getFileWithoutRecording(File[] videoFiles){
		List<String> savePaths = new ArrayList<String>();
		for(int i = 0;i<4;i++){
			String savePath = getVideoSavePaths(i);
			if (savePath != null) { 
				savePaths.add(savePath);
			}
		}
		
		File[] returnFiles;
		if (savePaths == null || savePaths.isEmpty()) {
			returnFiles = videoFiles;
		}else {
			List<File> flipFiles = new LinkedList<File>();
			for(int i = 0;i<videoFiles.length;i++){
				if (!savePaths.contains(videoFiles[i].getPath())) {
					flipFiles.add(videoFiles[i]);
				}
			}
			returnFiles = new File[flipFiles.size()];
			for (int i = 0; i < flipFiles.size(); i++) {
				returnFiles[i] = flipFiles.get(i);
			}
		}
		return returnFiles;
	}
	
	/**
	 * Yields null when the array is missing or shorter than index+1, because the index exception
	 * is swallowed.
	 */
	private static String getVideoSavePaths(int index){
		String videoSavePath = null;
		try {
			if (FileValues.videosSavePaths != null) {
				videoSavePath = FileValues.videosSavePaths[index];
			}
		} catch (Exception e) {
			
		}
		return videoSavePath;
	}

	/**
	 * Unlike the getter, this dereferences the array directly, so videosSavePaths must already
	 * exist.
	 */
	public static void changeDeviceName(String oldDeviceName,String newDeviceName){
		for(int i = 0;i < FileValues.videosSavePaths.length;i ++){
			FileValues.videosSavePaths[i] = changeSavePath(FileValues.videosSavePaths[i], oldDeviceName, newDeviceName,i);
		}
	}
	
	/**
	 * Replaces the third-from-last "/" segment when it equals the old name, rebuilding right to
	 * left. "/sd/camA/day/v.mp4" splits to ["", sd, camA, day, v.mp4] and becomes
	 * "/sd/camB/day/v.mp4", the empty first segment restoring the leading slash. A path with fewer
	 * than three segments makes names[len-3] throw.
	 */
	private static String changeSavePath(String oldSaveVideoPath,String oldDeviceName,String newDeviceName,int index){
		String newSaveVideoPath = oldSaveVideoPath;
		if (oldSaveVideoPath == null) {
			newSaveVideoPath = null;
		}else {
			String[] names = oldSaveVideoPath.split("/");
			if (names!=null) {
				int len = names.length;
				if (names[len-3].equals(oldDeviceName)) {
					newSaveVideoPath = "";
					for(int i = names.length-1;i>=0;i--){
						if (i == names.length-1) {
							newSaveVideoPath = names[i];
						}else if(i == names.length-3){
							newSaveVideoPath = newDeviceName+"/"+newSaveVideoPath;
						}else {
							newSaveVideoPath = names[i]+"/"+newSaveVideoPath;
						}
					}
				}
			}
		}
		return newSaveVideoPath;
	}
}
