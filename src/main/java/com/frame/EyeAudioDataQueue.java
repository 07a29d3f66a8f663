/*
 * A FIFO buffer of AudioData frames backed by a LinkedList. Each put overload wraps a non-null
 * byte array and appends it at the tail, and get removes frames from the head.
 */
package com.frame;

import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * 传输的队列，扩展的链列类，存放音频
 *
 */
public class EyeAudioDataQueue {
    private LinkedList<AudioData> mQueue = null;   // 链表 LinkedList
    private int QueueId = 0;

    public EyeAudioDataQueue() {
       mQueue = new LinkedList<AudioData>();
    }
    //队列ID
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
     * A null frameData is ignored, so the queue size does not change; the other two overloads do
     * the same.
     */
    public void put(byte[] frameData, byte channelId) {
        if (frameData!=null) {
            AudioData frame = new AudioData(frameData, channelId);
            mQueue.add(frame);
        }
    }
    //放入一帧音频数据
    public void  put(byte[] frameData) {
        if (frameData!=null) {
            AudioData frame = new AudioData(frameData);
            mQueue.add(frame);
        }
    }
    //放入一帧音频数据 时间戳
    public void  put(byte[] frameData, long timeStamp) {
        if (frameData!=null) {
            AudioData frame = new AudioData(frameData, timeStamp);
            mQueue.add(frame);
        }
    }

    //取出一帧音频数据
    public AudioData get() {
        // On an empty queue, removeFirst throws NoSuchElementException. The catch swallows it, so
        // get returns null, and null therefore means the queue was empty.
        AudioData item = null;
        try {
                item = mQueue.removeFirst();
        } catch (NoSuchElementException e) {
        }
        return item;
    }

    //清空队列
    public void  clear() {
        mQueue.clear();
    }

    public int  size(){
        return mQueue.size();
    }
}
