/*
 * Synchronized FIFO of AudioData frames: each put overload ignores a null array, wraps any other
 * in an AudioData and appends it, and get removes from the head. get returns null until more than
 * two frames are queued, so a call never leaves fewer than two behind the frame it returns.
 */
package com.dalravik;

import android.util.Log;

import java.util.LinkedList;
import java.util.NoSuchElementException;

public class EyeAudioDataQueue {
	private LinkedList<AudioData> mQueue = new LinkedList<AudioData>();
	
	private int QueueId   = 0;
	public int QueueId() {
		return QueueId;
	}

	public void setQueueId(int mQueueId) {
		QueueId = mQueueId;
	}
	
	public synchronized int getQueueId() {
		return QueueId;
	}

	public synchronized void put(byte[] frameData, byte channelId) {
		if (frameData != null) {
			AudioData frame = new AudioData(frameData, channelId);
			mQueue.add(frame);
		}
	}
	public synchronized void put(byte[] frameData) {
		if (frameData != null) {
			AudioData frame = new AudioData(frameData);
			mQueue.add(frame);
		}
	}
	
	public synchronized void put(byte[] frameData, int type) {
		if (frameData != null) {
			AudioData frame = new AudioData(frameData, type);
			mQueue.add(frame);
		}
	}
	
	/**
	 * Builds through the type constructor and then sets the timestamp, so this is the only put
	 * that keeps both; it also logs the size before adding.
	 */
	public synchronized void put(byte[] frameData, int type , long tstamp) {
		if (frameData != null) {
			AudioData frame = new AudioData(frameData, type);
			frame.setTimeStamp(tstamp);
			Log.i("EyeAudioDataQueue", "EyeAudioDataQueue " + mQueue.size());
			mQueue.add(frame);
		}
	}
	public synchronized void put(byte[] frameData,long timeStamp) {
		if (frameData != null) {
			AudioData frame = new AudioData(frameData,timeStamp);
			mQueue.add(frame);
		}
	}
	public synchronized AudioData get() {
		AudioData frame = null;
		
		// With three frames queued the oldest is returned and two remain; with two or fewer the
		// result is null.
		if (this.mQueue.size() > 2) {
			try {
				frame = mQueue.removeFirst();
			} catch (NoSuchElementException e) {
				frame = null;
				Log.e("ThreadDecodeAudio", " mQueue " + e.getMessage());
			}
		}
		return frame;
	}
	
	public synchronized void clear() {
		mQueue.clear();
	}
	
	public synchronized int size() {
		return mQueue.size();
	}
}
