/*
 * Same synchronized FIFO as EyeAudioDataQueue but holding AudioDataBelling frames: put overloads
 * skip null arrays and append the rest, and get hands out the oldest frame only while more than
 * two are queued, returning null otherwise.
 */
package com.dalravik;

import android.util.Log;

import java.util.LinkedList;
import java.util.NoSuchElementException;

public class EyeAudioDataQueueBelling {
	private LinkedList<AudioDataBelling> mQueue = new LinkedList<AudioDataBelling>();
	
	/**
	 * A plain tag that has no effect on queueing.
	 */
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
			AudioDataBelling frame = new AudioDataBelling(frameData, channelId);
			mQueue.add(frame);
		}
	}
	public synchronized void put(byte[] frameData) {
		if (frameData != null) {
			AudioDataBelling frame = new AudioDataBelling(frameData);
			mQueue.add(frame);
		}
	}
	
	public synchronized void put(byte[] frameData, int type) {
		if (frameData != null) {
			AudioDataBelling frame = new AudioDataBelling(frameData, type);
			mQueue.add(frame);
		}
	}
	
	/**
	 * Builds through the type constructor, then sets the timestamp, so type and timestamp both
	 * survive; no other put keeps both.
	 */
	public synchronized void put(byte[] frameData, int type , long tstamp) {
		if (frameData != null) {
			AudioDataBelling frame = new AudioDataBelling(frameData, type);
			frame.setTimeStamp(tstamp);
			Log.i("EyeAudioDataQueue", "EyeAudioDataQueue " + mQueue.size());
			mQueue.add(frame);
		}
	}
	public synchronized void put(byte[] frameData,long timeStamp) {
		if (frameData != null) {
			AudioDataBelling frame = new AudioDataBelling(frameData,timeStamp);
			mQueue.add(frame);
		}
	}
	public synchronized AudioDataBelling get() {
		AudioDataBelling frame = null;
		
		// Keeps at least two frames behind: four queued yields the oldest and leaves three, while
		// two queued yields null.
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
