package com.video;

import android.util.Log;

import com.frame.EyeFrameData;

import java.util.Iterator;
import java.util.LinkedList;

public class EyeFrameQueueBelling {
	private static String TAG = EyeFrameQueueBelling.class.getSimpleName();

	/**
	 * Seconds of buffering per mode, multiplied by the frame rate to size the queue.
	 */
	private static final int realtime = 4; // 实时模式的缓存
	private static final int quality = 8; // 实流畅模式的缓存
	private static final int DefFrameRate = 15; // 默认的帧率

	/**
	 * Remains 80 until a mode or rate call recomputes it; at 15 fps real-time yields 60 and
	 * quality 120.
	 */
	private static int MaxFrameCount = 80; // 队列允许的最大帧数
	private static int mFrameRate = DefFrameRate;
	/**
	 * 1 means real-time limits and 2 quality limits, read by setFrameRate and getFrameRate.
	 */
	private static int playMode = 1;

	private LinkedList<EyeFrameData> mQueue;
	private EyeFrameData mFirstFrameI;
	private EyeFrameData mLastFrameI;

	private int QueueId = 0;
	/**
	 * Turned on when get trims frames; afterwards each get on an empty queue calls inZeroInSize.
	 */
	private boolean startToResume = false;
	/**
	 * Raises get's trimming threshold from 50 to 100 frames.
	 */
	private boolean isNotDropFrame = false;

	/**
	 * Reports buffer level: inZeroInSize when empty, inOverMaxSize with the tail frame's timestamp
	 * when overfull.
	 */
	public interface IControlCommand {
		/**
		 * 队列大小为0
		 */
		public void inZeroInSize();

		/**
		 * 队列超过最大数,速度太快
		 */
		public void inOverMaxSize(long time);
	}

	private IControlCommand mIControlCommand = null;

	public EyeFrameQueueBelling() {
		mQueue = new LinkedList<EyeFrameData>();
	}

	/**
	 * set codec queue model real time mode when caching video stream
	 *
	 */
	public static void setRealTime() {
		MaxFrameCount = realtime * mFrameRate;// 队列中最大的帧数
		playMode = 1;
	}

	/**
	 * set codec queue model quality mode when caching video stream
	 *
	 */
	public static void setQuality() {
		// Computed from the shared rate now; setFrameRate redoes it for the active mode.
		MaxFrameCount = quality * mFrameRate;// 队列中最大的帧数
		playMode = 2;
	}

	/**
	 * 
	 * @brief Get current queue id.
	 */
	public int QueueId() {
		return QueueId;
	}

	public void setQueueId(int mQueueId) {
		QueueId = mQueueId;
	}

	public int getQueueId() {
		return QueueId;
	}

	/********** 解码队列用丢帧算法 **********/
	public void dropFrame() {
		int framesize = mQueue.size();

		// Order matters: anything over MaxFrameCount is also within 5 of it, so frames are dropped
		// only with no listener set. Limit 120, size 117: 120-117=3, so the listener gets the tail
		// timestamp and nothing is dropped.
		if (framesize <= 0) {
			if (mIControlCommand != null)
				mIControlCommand.inZeroInSize();
		} else if (MaxFrameCount - framesize < 5 && mIControlCommand != null) {
			mIControlCommand.inOverMaxSize(mQueue.get(framesize - 1)
					.getTimeStamp());
		} else if (framesize > MaxFrameCount)
		{
			int dropsize = 0;

			do {
				dropsize = dropToNextFrameI();
			} while (dropsize > 0);

			framesize = mQueue.size();
		}
	}

	/**
	 * 
	 * @brief Drop the frame which is in the last of the queue.
	 */
	public void dropFrame2() {
		int framesize = mQueue.size();

		if (framesize > 0)
			try {
				EyeFrameData tempdata = mQueue.removeLast();

				if (tempdata.getType() != EyeFrameData.FrameType.FrameI) {

				}
				if (tempdata == mLastFrameI) {
					mLastFrameI = null;
					Iterator<EyeFrameData> it = mQueue.descendingIterator();
					while (it.hasNext() && mLastFrameI == null) {
						EyeFrameData tmp = it.next();
						if (tmp.getType() == EyeFrameData.FrameType.FrameI)
							mLastFrameI = tmp;
					}
					if (mLastFrameI == null)
						mFirstFrameI = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	// ////////////////////码流队列用///////////////////////
	public synchronized void put(EyeFrameData.FrameType type, byte[] data, byte channelid) {
		// The null check exists only in this overload.
		if (data == null)
			return;

		EyeFrameData temp = new EyeFrameData(type, data, channelid);

		mQueue.add(temp);
		if (type == EyeFrameData.FrameType.FrameI) {
			if (mFirstFrameI == null)
				mFirstFrameI = temp;
			mLastFrameI = temp;
		}
	}

	public synchronized void put(EyeFrameData.FrameType type, byte[] data) {
		EyeFrameData temp = new EyeFrameData(type, data);

		mQueue.add(temp);
		if (type == EyeFrameData.FrameType.FrameI) {
			if (mFirstFrameI == null)
				mFirstFrameI = temp;
			mLastFrameI = temp;
		}
	}

	public synchronized void put(EyeFrameData.FrameType type, byte[] data, long timestamp) {
		EyeFrameData temp = new EyeFrameData(type, data, timestamp);

		mQueue.add(temp);
		if (type == EyeFrameData.FrameType.FrameI) {
			if (mFirstFrameI == null)
				mFirstFrameI = temp;
			mLastFrameI = temp;
		}
	}

	public synchronized EyeFrameData get() {
		EyeFrameData fd = null;
		try {
			int framesize = mQueue.size();

			if (framesize > 0) {
				// Each pass reports the tail timestamp and calls dropToNextFrameI2; the loop stops
				// when the size is back at the threshold or the drop returns 0 or less.
				while (isNotDropFrame == false && (framesize) > 50) {
					if ((framesize) > 6)
						startToResume = true;
					if (mIControlCommand != null)
						mIControlCommand.inOverMaxSize(mQueue
								.get(framesize - 1).getTimeStamp());
					int dropsize = dropToNextFrameI2();
					framesize = mQueue.size();

					if (dropsize > 0) {

					} else
						break;
				}

				while (isNotDropFrame == true && (framesize) > 100) {
					if ((framesize) > 6)
						startToResume = true;
					if (mIControlCommand != null)
						mIControlCommand.inOverMaxSize(mQueue
								.get(framesize - 1).getTimeStamp());
					int dropsize = dropToNextFrameI2();
					framesize = mQueue.size();

					if (dropsize > 0) {

					} else
						break;
				}

				fd = mQueue.removeFirst();
				if (fd == mLastFrameI) {
					mLastFrameI = null;
					mFirstFrameI = null;
					return fd;
				}

				if (fd == mFirstFrameI) {
					resetFirstFrameI();
				}

				return fd;
			}
			// Empty queue: fd is still null here.
			if (mIControlCommand != null) {
				if (startToResume) {
					mIControlCommand.inZeroInSize();
				}
			}

		} catch (Exception e) {
			// Exceptions are printed and turn the result into null.
			e.printStackTrace();
			fd = null;
		}
		return fd;
	}

	public void setFrameRate(int val) {
		// Values of 0 or less become 15 and values over 30 become 30; real-time at 20 fps then
		// gives MaxFrameCount 4*20=80.
		mFrameRate = val;
		if (mFrameRate <= 0)
			mFrameRate = DefFrameRate; // reset default frame rate
		if (mFrameRate > 30)
			mFrameRate = 30; // set max frame rate about 30
		if (playMode == 1) {
			MaxFrameCount = realtime * mFrameRate;// 队列中最大的帧数
		} else if (playMode == 2) {
			MaxFrameCount = quality * mFrameRate;// 队列中最大的帧数
		}
		Log.e("", "MaxFrameCount:" + MaxFrameCount);
	}

	public int getFrameDelayMills() {
		assert (mFrameRate > 0);
		// Whole milliseconds per frame, e.g. 1000/30 = 33.
		return 1000 / mFrameRate;
	}

	public synchronized void clear() {
		mLastFrameI = null;
		mFirstFrameI = null;
		mQueue.clear();

		// The shared rate goes back to 15 for all instances; MaxFrameCount is not recomputed.
		mFrameRate = DefFrameRate;
	}

	/**
	 * 从队首开始丢帧,直到下一个I帧.
	 * 
	 * @return 丢弃的帧数
	 */

	public int dropToNextFrameI() {
		int pos;

		if (mFirstFrameI == null)
			pos = 0; // 没有I帧的时候,不丢帧
		else {
			pos = mQueue.indexOf(mFirstFrameI);
			if (pos == 0) // 要是首帧前面就是I帧
			{
				if (mFirstFrameI != mLastFrameI) {
					mQueue.removeFirst(); // 把I帧移走
					pos = resetFirstFrameI(); // resetore the first I frame
				} else {
					return 0; // 如果首帧I刚好就是结束I帧
				}
			}
			for (int i = 0; i < pos; i++)
				mQueue.removeFirst();
		}

		return pos;
	}

	public int SearchNextIFrame() {
		int pos = -1;
		Iterator<EyeFrameData> it = mQueue.iterator();
		{
			while (it.hasNext()) {
				pos++;
				if (it.next().getType() == EyeFrameData.FrameType.FrameI)
					break;
			}
		}

		return pos;
	}

	/**
	 * Works from frame types alone; mFirstFrameI and mLastFrameI are then updated to match the queue.
	 */
	public int dropToNextFrameI2() {
		int pos = SearchNextIFrame();
		if (pos == 0) {
			mQueue.removeFirst();// 只丢一帧I帧
			pos = SearchNextIFrame();
		}
		for (int i = 0; i < pos; i++)
			mQueue.removeFirst();
		resetFirstFrameI();
		if (mFirstFrameI == null)
			mLastFrameI = null;
		return pos;
	}

	/**
	 * 
	 * @brief Drop frames up to the last I frame.
	 */
	public int dropToLastFrameI() {
		int pos = 0;
		if (mLastFrameI == null)
			pos = 0;
		else {
			int lastIpos = mQueue.indexOf(mLastFrameI);
			if (lastIpos != 0) {
				pos = mQueue.indexOf(mLastFrameI);
				for (int i = 0; i < pos; i++)
					mQueue.removeFirst();
				mFirstFrameI = mLastFrameI;
			}
		}
		return pos;
	}

	private int resetFirstFrameI() {
		int res = -1;
		mFirstFrameI = null;

		Iterator<EyeFrameData> iter = mQueue.iterator();
		while (iter.hasNext()) {
			res++;
			EyeFrameData tmp = iter.next();
			if (tmp.getType() == EyeFrameData.FrameType.FrameI) {
				mFirstFrameI = tmp;
				break;
			}
		}
		return res;
	}

	public int getFrameRate() {
		int framesize = mQueue.size();
		if (framesize == 0)
			return 0;
		// Integer seconds buffered select the hint: real-time returns -size at 2 or more, quality
		// at 8 or more, and 200/size under 1, else 0. At 10 fps quality mode, 90 frames give -90
		// and 5 frames give 40.
		int delay = (framesize / mFrameRate);
		if (playMode == 1) {
			if (delay >= 2 && framesize > 0) {
				return -framesize;
			} else if (delay < 1 && framesize > 0) {
				return 200 / framesize;
			}
		} else {
			if (delay >= quality && framesize > 0) {
				return -framesize;
			} else if (delay < 1 && framesize > 0) {
				return 200 / framesize;
			}
		}
		return 0;
	}

	public void setNotDropFrame(boolean isNotDropFrame) {
		this.isNotDropFrame = isNotDropFrame;
	}

	public int getQueueSize() {
		return mQueue.size();
	}

	public void setControlCommand(IControlCommand ic) {
		mIControlCommand = ic;
	}

}
