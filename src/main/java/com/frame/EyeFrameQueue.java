package com.frame;

import android.util.Log;

import com.frame.EyeFrameData.FrameType;

import java.util.Iterator;
import java.util.LinkedList;

/**
 *
 * 传输的队列，扩展的链列类，存放视频
 * The SDK's thread puts frames while the decoder's thread takes them, so both hold the queue's lock.
 */
public class EyeFrameQueue {
    private static String    TAG = EyeFrameQueue.class.getSimpleName();
	//为最大帧数。缓冲器最大装填是80桢
    private static int       MaxFrameCount = 80;
	//每秒刷新的帧数量设置：默认是 15帧
    private static final int DefFrameRate = 15;
	//每秒帧数设置：帧率
    private static int       mFrameRate = DefFrameRate;
	//实时模式的缓冲倍数
    private static final int       realtime = 4;
	//高质量模式的缓冲倍数
    private static final int       quality = 8;

    private static int       playMode = 1;//默认实时模式, 1 实时，2 高质量
    private LinkedList<EyeFrameData> mQueue = null;   // 链表 LinkedList
    private EyeFrameData mFirstFrameI = null;
    private EyeFrameData mLastFrameI = null;
    //队列ID
    private int QueueId = 0;
    /**
     * Set once get trims an overflow while more than six frames are queued. After that, a get on
     * an empty queue reports inZeroInSize.
     */
    private boolean startToResume = false;
    private boolean isNotDropFrame = false;
    private IControlCommand mIControlCommand = null;

	//链列的构造方法
    public EyeFrameQueue() {
       mQueue = new LinkedList<EyeFrameData>();
    }

	/**
	 *  设置成真实的播放
	 */
    public static void setRealTime() {
        MaxFrameCount = mFrameRate * realtime;
        playMode = 1;
    }
	/**
	 *  设置成高质量播放
	 */
	public static void setQuality() {
        MaxFrameCount = mFrameRate * quality;
        playMode = 2;
    }

	/**
	 * 这个队列ID
	 */
    public int QueueId() {
        return QueueId;
    }
    public void setQueueId(final int mQueueId) {
        this.QueueId = mQueueId;
    }
    public int getQueueId() {
        return this.QueueId;
    }

    /**
     * An empty queue reports inZeroInSize. With a listener set and fewer than 5 slots of headroom,
     * it reports inOverMaxSize with the newest timestamp (for example, cap 60 and 57 frames leaves
     * 3). Only when no listener is set does an over-cap queue trim itself by calling
     * dropToNextFrameI until that returns 0 or less.
     */
    public synchronized void dropFrame() {
        int left = 0;
        int frameCount = mQueue.size();

        if (frameCount<=0) {
            if (mIControlCommand!= null) {
                mIControlCommand.inZeroInSize();
            }
        } else {
            if ((MaxFrameCount - frameCount) < 5 && mIControlCommand != null) {
                mIControlCommand.inOverMaxSize(mQueue.get(frameCount-1).getTimeStamp());
            } else {
                if (frameCount > MaxFrameCount) {
                    Log.w(TAG, "out of frameBuffer ");
                    while (true) {
                        final int count = dropToNextFrameI();
                        if (count <= 0) {
                            break;
                        }
                    }
                    left = mQueue.size();
                    Log.w("EyeFrameQueue", "left:" + left);
                }
            }
        }
    }

    public synchronized void dropFrame2() {
        int frameCount = mQueue.size();
        if (frameCount > 0) {
            try {
                EyeFrameData Type = mQueue.removeLast();
                if (Type.getType()== EyeFrameData.FrameType.FrameI)
                {
                    if (Type == mFirstFrameI) {
                        mFirstFrameI = null;
                        mLastFrameI = null;
                    } else if (Type == mLastFrameI) {
                        mLastFrameI = null;
                        Iterator<EyeFrameData> iter = mQueue.descendingIterator();
                        while (iter.hasNext()) {
                            EyeFrameData frame = iter.next();
                            if (frame.getType() == FrameType.FrameI) {
                                mLastFrameI = frame;
                                break;
                            }
                        }
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

	/**
	 * 放入一帧视频的数据，包括通道ID
	 */
    public synchronized void  put(FrameType type,byte[] frameData, byte channelId) {
        if (frameData!=null) {
            EyeFrameData frame = new EyeFrameData(type,frameData, channelId);
            //队列，链列的带入一帧数据进入数组的方法
            mQueue.add(frame);
            if (type == FrameType.FrameI) {
                if(mFirstFrameI== null) {
                    mFirstFrameI = frame;
                }
                mLastFrameI = frame;
            }
        }
    }

	/**
	 * 放入一帧视频的数据
	 */
    public synchronized void  put(FrameType type,byte[] frameData) {
        EyeFrameData frame = new EyeFrameData(type, frameData);
        mQueue.add(frame);
        if (type == FrameType.FrameI) {
            if(mFirstFrameI== null) {
                mFirstFrameI = frame;
            }
            mLastFrameI = frame;
        }
    }

	/**
	 * 放入一帧视频的数据，带时间戳
	 */
	public synchronized void  put(FrameType type,byte[] frameData, long timeStamp) {
        EyeFrameData frame = new EyeFrameData(type, frameData, timeStamp);
        mQueue.add(frame);

        if (type == FrameType.FrameI) {
            if (mFirstFrameI == null) {
                mFirstFrameI = frame;
            }
            mLastFrameI = frame;
        }
    }

	/**
	 * 得到一帧视频的数据
	 */
    public synchronized EyeFrameData get() {

        try {

            EyeFrameData item;
            int frameCount = mQueue.size();
            if (frameCount > 0) {
                while (true) {
                    // Trimming is skipped after setNotDropFrame(true) or while the queue is within
                    // the cap. Otherwise the listener hears the newest timestamp before each drop
                    // pass.
                    if (isNotDropFrame || frameCount <= MaxFrameCount) {
                        break;
                    }
                    if (frameCount > 6) {
                        startToResume = true;
                    }
                    if (mIControlCommand != null) {
                        mIControlCommand.inOverMaxSize(mQueue.get(frameCount - 1).getTimeStamp());
                    }
                    final int count = dropToNextFrameI();
                    // A result of 0 or less means no further keyframe can be reached, so the head
                    // is returned even while the queue is over the cap.
                    if (count <= 0) {
                        break;
                    }

                    frameCount = mQueue.size();
                    Log.i(TAG, "dropFrame " + count + "left " + frameCount);
                }
                item = mQueue.removeFirst();
                if (item == mLastFrameI) {
                    mLastFrameI = null;
                    mFirstFrameI = null;
                } else if (item == mFirstFrameI) {
                    resetFirstFrameI();
                }
            } else {
                if (mIControlCommand != null && startToResume) {
                    mIControlCommand.inZeroInSize();
                }
                item = null;
            }
            return item;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**设置帧的刷新频率（播放质量）
	 * @param val
	 */
	public void setFrameRate(int val) {

        // Clamps the rate to 1..30, mapping non-positive values to 15, then rebuilds the cap for
        // the current mode. For example, 25 gives 100 in real-time mode and 200 in quality mode.
        mFrameRate = val;
        if (mFrameRate <= 0) {
            mFrameRate = DefFrameRate;
        }
        if (mFrameRate > 30) {
            mFrameRate = 30;
        }
        if (playMode == 1) {
            MaxFrameCount = mFrameRate * realtime;
        } else if (playMode == 2) {
            MaxFrameCount = mFrameRate * quality;
        }
        Log.e("", "MaxFrameCount:" + MaxFrameCount);
    }

	/**
	 *得到一帧播放需要的毫秒数
	 */
	public int getFrameDelayMills() {
        assert(mFrameRate>0);
        // Integer division: 15 fps gives 66 ms and 30 fps gives 33 ms.
        int delay = 1000/mFrameRate;
        return delay;
    }

	/**
	 * 清空队列
	 */
    public synchronized void  clear() {
        mLastFrameI = null;
        mFirstFrameI = null;
        mQueue.clear();
        // Only the rate returns to 15; MaxFrameCount keeps its last computed value.
        mFrameRate = DefFrameRate;
    }
	/**
	 * 丢帧（默认）
	 * @return 丢失几帧
	 */
	public int dropToNextFrameI()
	{
		int dropCount;
		if (mFirstFrameI == null) {
			dropCount = 0;
		} else {
			dropCount = mQueue.indexOf(mFirstFrameI);
			if (dropCount == 0) {
				if (mFirstFrameI == mLastFrameI) {
					return 0;
				} else {
					mQueue.removeFirst(); // remove firstframeI;
					dropCount = resetFirstFrameI();
				}
			}
			for (int i = 0; i < dropCount; i++) {
				mQueue.removeFirst();
			}
		}
		return dropCount;
	}

	/**
	 * 丢至最新的I帧
	 * @return	丢失几帧
     */
	public int dropToLastFrameI() {
        int  dropCount;
        if (mLastFrameI == null) {
            dropCount = 0;
        } else {
            // Example with [I1,P,P,I2,P]: three frames come before I2, so they are removed, 3 is
            // returned, and I2 becomes both markers.
            int index = mQueue.indexOf(mLastFrameI);
            if (index == 0) {
                dropCount = 0;
            } else {
                dropCount = mQueue.indexOf(mLastFrameI);
                for (int i=0; i<dropCount; i++) {
                    mQueue.removeFirst();
                }
                mFirstFrameI = mLastFrameI;
            }
        }
        return  dropCount;
    }

	private int resetFirstFrameI()
	{
		int dropCount = -1;
		mFirstFrameI = null;
		Iterator<EyeFrameData> iter = mQueue.iterator();
		while (iter.hasNext()) {
			dropCount++;
			EyeFrameData frame = iter.next();
			if (frame.getType() == FrameType.FrameI) {
				mFirstFrameI = frame;
				break;
			}
		}
		return dropCount;
	}

	/**
	 * 根据队列中的帧数计算播放延时的调整值
     */
	public int getFrameRate() {
        int sleepMills = 0;
        int frameCount = mQueue.size();
        if (frameCount==0) {
            sleepMills = 0;
        } else {
            // time is whole seconds buffered at the current rate, and the result is a delay
            // adjustment in ms. At 15 fps in real-time mode, 40 frames (2 s) gives -40, 10 frames
            // gives 200/10 = 20, and 20 frames gives 0. Quality mode goes negative only from 8 s.
            int time = frameCount / mFrameRate;
            if (playMode == 1) {
                if (time >= 2) {
                    sleepMills = -frameCount;
                } else if (time < 1) {
                    sleepMills = 200 / frameCount;
                }
            } else {
                if (time >=8) {
                    sleepMills = -frameCount;
                } else if (time < 1) {
                    sleepMills = 200 / frameCount;
                }
            }
        }
        return sleepMills;
    }

    /**
     * This affects only the trimming loop in get; dropFrame applies its own checks regardless.
     */
    public void setNotDropFrame(boolean isNotDropFrame) {
        this.isNotDropFrame = isNotDropFrame;
    }

	/**
	 * 获取队列尺寸
     */
	public int getQueueSize() {
        return mQueue.size();
    }

    public void setControlCommand(final IControlCommand mIControlCommand) {
        this.mIControlCommand = mIControlCommand;
    }

    /**
     * inZeroInSize fires when get or dropFrame finds the queue empty. inOverMaxSize passes the
     * newest frame's timestamp when the queue nears or exceeds the cap.
     */
    public interface IControlCommand {
        void inZeroInSize();
        void inOverMaxSize(long lastTimeStamp);
    }
}
