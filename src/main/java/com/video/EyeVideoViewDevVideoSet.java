/*
 * Shows one video channel from a networked source and records it on demand. requestSource asks
 * EyeSourceMgr for a stream, and the EyeSourceCallBack methods then deliver frames, bitmaps, state
 * changes and stream info. onDraw paints the newest bitmap either stretched, aspect-fitted or
 * through a zoom/pan matrix, while hand-placed child views overlay a caption, a REC label, audio
 * and talk icons, a background image and a spinner. The fields mIdent, mRunning, streamMode and
 * Version tie requests, stops, retries, version fallbacks and channel switches together, and
 * caption updates go through textHandler. Frames since the latest I-frame are buffered so a
 * recording started mid-stream opens on a key frame.
 */
package com.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentara.common.R;

import com.android.codec.avc.FFmpegDecoder;
import com.melsatia.EyeSourceCallBack;
import com.melsatia.EyeVideoCallBack;
import com.velraria.BaseDevice;
import com.velraria.EyeDeviceInfo;
import com.velraria.SourceIdent;
import com.velraria.SourceIdentNet;
import com.velraria.error.TransState;
import com.file.FileManager;
import com.frame.EyeFrameData;
import com.manager.EyeDeviceManager;
import com.manager.EyeSourceMgr;
import common.mp4.H264HeaderParser;
import common.mp4.Mp4Writer;
import com.renvatec.EyeRemoteCommand;
import com.renvatec.OWSP_StreamType;
import com.renvatec.StreamDataFormat;
import com.util.GLog;
import com.util.GlobalUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public class EyeVideoViewDevVideoSet extends ViewGroup implements EyeSourceCallBack {
    
	/**
	 * Log tag used by setVideoStreamMode and onNewSDK.
	 */
	private final String TAG = EyeVideoViewDevVideoSet.class.getSimpleName();
	
    /**
     * Constructor for views built in code; index is only stored and returned by getIndex for the
     * caller's use. Children are added in a fixed order and positioned later by onSizeChanged, not
     * by onLayout.
     */
    public EyeVideoViewDevVideoSet(Context context, int index) {
        super(context);
        
        mContext = context;
        
        mNoteTextView = new TextView(context);
        // valueOf("END") yields TruncateAt.END, so an over-long single-line caption ends in an
        // ellipsis instead of wrapping.
        mNoteTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        mNoteTextView.setSingleLine(true);
        mNoteTextView.setTextColor(Color.WHITE);
        RecodingText = new TextView(context);
        audioView = new ImageView(context);
        talkView = new ImageView(context);
        backGroundImage = new ImageView(context);
        audioView.setImageResource(R.drawable.moveableview_sound);
        talkView.setImageResource(R.drawable.moveableview_speaker);
        mWaiting = new ProgressBar(context);
        mWaiting.setIndeterminateDrawable(getResources().getDrawable(R.drawable.image_wait));
        addView(mNoteTextView);
        addView(RecodingText);
        addView(audioView);
        addView(talkView);
        addView(backGroundImage);
        addView(mWaiting);
        RecodingText.setText(context.getString(R.string.IDS_REC).toString());
        RecodingText.setTextColor(Color.RED);
        RecodingText.setVisibility(View.GONE);
        audioView.setVisibility(View.GONE);
        talkView.setVisibility(View.GONE);
        mWaiting.setVisibility(View.GONE);
        
		// The debug overlay exists only in debug mode, and each later use of debugText is guarded
		// by the same flag.
		if (GLog.DEBUG_MODE) {
			debugText = new TextView(context);
			debugText.setSingleLine(false);
			addView(debugText);
			debugText.setTextColor(Color.RED);
		}
        // A ViewGroup skips onDraw by default; without this the video frame would never be
        // painted.
        setWillNotDraw(false); 
        mIndex = index;
    }
    
    /**
     * Inflation constructor: same child setup as the index constructor, with the index fixed at 0.
     */
    @SuppressLint("NewApi")
	public EyeVideoViewDevVideoSet(Context context, AttributeSet attrs) {  
        super(context, attrs);
        
        mContext = context;
        
        mNoteTextView = new TextView(context);
        mNoteTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        mNoteTextView.setSingleLine(true);
        mNoteTextView.setTextColor(Color.WHITE);
        RecodingText = new TextView(context);
        audioView = new ImageView(context);
        talkView = new ImageView(context);
        backGroundImage = new ImageView(context);
        audioView.setImageResource(R.drawable.moveableview_sound);
        talkView.setImageResource(R.drawable.moveableview_speaker);
        mWaiting = new ProgressBar(context);
        mWaiting.setIndeterminateDrawable(getResources().getDrawable(R.drawable.image_wait));
        addView(mNoteTextView);
        addView(RecodingText);
        addView(audioView);
        addView(talkView);
        addView(backGroundImage);
        addView(mWaiting);
        RecodingText.setText(context.getString(R.string.IDS_REC).toString());
        RecodingText.setTextColor(Color.RED);
        RecodingText.setVisibility(View.GONE);
        audioView.setVisibility(View.GONE);
        talkView.setVisibility(View.GONE);
        mWaiting.setVisibility(View.GONE);
        
		if (GLog.DEBUG_MODE) {
			debugText = new TextView(context);
			debugText.setSingleLine(false);
			addView(debugText);
			debugText.setTextColor(Color.RED);
		}
        setWillNotDraw(false); 
        mIndex = 0;
    }  
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * true makes onDraw keep the frame's aspect ratio (fit and centre); false stretches it over
	 * the whole view while no digital zoom is active.
	 */
	public void setVideoStyle(boolean isOriginal) {
		this.isOriginal = isOriginal;
	}
	public void setIndex(int index){
		mIndex = index;
	}
	public int getIndex(){
		return mIndex;
	}
    /**
     * Left empty because children get their bounds in onSizeChanged; a layout pass therefore never
     * moves them.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public void setBackgroundResource(int backRd) { 
        backGroundImage.setBackgroundResource(backRd);
    }

    /**
     * Places children in pixels: caption along the bottom, REC label from three line heights
     * before the right edge, two 30x30 icons at the top-left, a 50x50 spinner centred. Example
     * w=320, h=240, lineH=20: caption (2,216,320,240), REC (260,1,320,240), spinner
     * (135,95,185,145).
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int lineH = mNoteTextView.getLineHeight();
        mNoteTextView.layout(2, h - lineH - 4, w, h);
        RecodingText.layout(w - lineH*3, 1, w, h);
        audioView.layout(2, 2, 32, 32);
        talkView.layout(32, 2, 62, 32);
        backGroundImage.layout(0, 0, w, h);
        mWaiting.layout(w/2-25, h/2-25, w/2+25, h/2+25); 
         
        // Caption wrapping is recomputed only when the width changes; a height-only change stops
        // here.
        if (w == oldw) {
        	return;
        }
        
        Paint PaintText = new Paint();
        PaintText.setTextSize(mNoteTextView.getTextSize());
        float TextWidth = 0;
        TextWidth = PaintText.measureText(mNoteTextView.getText().toString());
        // Compares the caption's measured width with the usable width w-2 (it starts at x=2): too
        // wide keeps the END ellipsis, otherwise ellipsis is dropped and the caption may take
        // several lines.
        if (TextWidth > (w - 2)) { 
            mNoteTextView.setEllipsize(TextUtils.TruncateAt.END);
            if(mNoteTextView.getEllipsize() != TextUtils.TruncateAt.valueOf("END")){
            	mNoteTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            }
        } else {
            if(mNoteTextView.getEllipsize() != null){
            	mNoteTextView.setEllipsize(null);
            }
            mNoteTextView.setSingleLine(false);
        }
    }

	@Override
	protected void finalize(){
	}

    /**
     * Shows a string resource in the caption, or clears it for a negative id (textHandler sends
     * -1). Removing mShowTextRunRoutine stops a pending timed restore from overwriting this
     * message.
     */
    private void setText(int resId) {
        if (mNoteTextView == null) {
            return;
        }
        if (!isRunning()) {
            mNoteTextView.setText("");
        }
        removeCallbacks(mShowTextRunRoutine);
        if ( resId < 0){
            mNoteTextView.setText("");
        } else {
            mNoteTextView.setText(resId);
        }
    }

	public void setGroup(int mGroup) {
		this.group = mGroup;
	}
	
	public int getGroup() {
		return group;
	}
    
	public String getTextString() {
		return mNoteTextView.getText().toString();
	}
    
    /**
     * Replaces status text with the channel label once video is present, notifies the listener,
     * and sets audio. updata is true only for the first I-frame path (getFirstIFrame or
     * textHandler code 1).
     */
    public void setTextRun(boolean updata) {        
        if (mNoteTextView == null) {
            return;
        }
        // Requires a running source and either a fresh I-frame or a bitmap already on screen, so
        // status messages are not replaced before video appears.
        if (isRunning() && (updata || (mBitmap !=null)) && mIdent != null) {
            boolean isNet = mIdent.isNet();
            if(isNet){
                SourceIdentNet ident = (SourceIdentNet) mIdent;
            	String recordName = ident.getRecordName();
            	String ch = getCH() + "";
            	String endText = "..."+ch;
            	String text = ch;
            	TextPaint paint = mNoteTextView.getPaint();
            	float textLength = paint.measureText(text);
            	float viewLength = this.getWidth();
            	float text2Length = paint.measureText(endText);
            	// Only when the plain label minus a 20 px margin is wider than the view is a
            	// shortened "<record name prefix>...CHn" built. Example: view 100 px, "CH1" 30 px
            	// gives 10 > 100, false, so "CH1" is kept.
            	if(textLength-20>viewLength){
            		char[] names = recordName.toCharArray();
            		int i = 0;
            		String atitle = "";
            		// Appends record-name characters one at a time while the prefix plus 20 px
            		// still fits in the width left after "...CHn", stopping when the name runs
            		// out.
            		while(paint.measureText(atitle)+20<viewLength-text2Length &&i<names.length){
            			atitle += names[i];
            			i++;
            		}	
            		text = atitle+endText;
            	}
            	mNoteTextView.setText(text);
                if (listener != null) {
                	listener.onVideoStreamOut();
                }
                // The static isSetAudio decides for all views: false turns audio off at once, true
                // turns it on after 1800 ms.
                if(!isSetAudio){
                	setAudio(false);
                }else{
                	// new Handler() binds to the calling thread's Looper, so this branch needs a
                	// thread that has one.
                	new Handler().postDelayed(new Runnable()
                	{
                	    public void run() {
                	    	setAudio(true);
                	    }
                	}, 1800);
                }
            }
            // The spinner is removed from the group rather than hidden, so later visibility
            // changes on mWaiting no longer show it.
            if(updata){
            	removeView(mWaiting);
            }
        }
    }
    
    
    /**
     * Shows a message for moment ms, then mShowTextRunRoutine restores the channel label; if the
     * delayed post is refused the label is restored at once so the message does not stay.
     */
    private void setTextForMoment(int resId, long moment) {
        if (mNoteTextView == null) {
            return;
        }
        setText(resId);
        boolean result = postDelayed(mShowTextRunRoutine, moment);
        if (!result) {
            mShowTextRunRoutine.run();
        }
    }
    
    public void setIndet(SourceIdent m_Ident) {
        mIdent = m_Ident;
    }
    public SourceIdent getIndet() {
        return mIdent;
    }

    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Also reports the flag to EyeSourceMgr for whatever mIdent holds at the time of the call.
     */
    public void setRunning(boolean val) {
        mRunning = val;
        setIsRunNing(mRunning);
    }
    
    public boolean isPause(){
    	return mPause;
    }

    public void setPause(boolean pause)
    {
        mPause = pause;
    }
    
    
    /**
     * Reconnects using mIdentCopy, which onUpdateState saves on error 23 and version errors, with
     * the current channel and stored parameters; needs mIdentCopy set and a network ident, because
     * of the cast.
     */
    public void rePlay(){
        SourceIdentNet Ident = SourceIdent.createSourceIdent((SourceIdentNet)mIdentCopy, getChannelId());
        Ident.setVersion(Version);
        requestSource(Ident, streamMode, dataType, true, channelGroup, Version, allPlay, listener);
    }
    
    /**
     * Retry budget consumed by error 32 in onUpdateState; getFirstIFrame resets it to 3.
     */
    public void setMaxConnectNum(int number){
    	MaxConnRetry = number;
    }
	
	public int getMaxConnectNum(){
    	return MaxConnRetry;
    }
    
    /**
     * Plays with the current stream mode, data type 2, a channel group derived from the ident, and
     * all-play off; the first frame will also be saved as a thumbnail.
     */
    public void playRequestSource(SourceIdent ident, EyeVideoCallBack tlistener) {
    	isWaitingSnapShot = true;
    	requestSource(ident, streamMode, 2, true, null, ident.getVersion(), false, tlistener);
    }
    
    /**
     * Protocol version handed to the manager; onUpdateState switches it between 1 and 2 on version
     * errors.
     */
    private int Version=1;
    private int MaxConnRetry = 1;
    private byte[] channelGroup;
    private int dataType;
    private boolean allPlay;
    private String RceordfilePath = "";
    /**
     * Stores all parameters, but only issues a new request when not running or when a different
     * source is asked for; calling again with the running source just updates the stored
     * parameters.
     */
    public void requestSource(SourceIdent mident, int mstreamMode, int mdataType, boolean run, byte[] mchannelGroup, int mVersion, boolean mallPlay, EyeVideoCallBack mlistener) {
    	if(mident == null){
    		return;
    	}
    	listener = mlistener;
    	streamMode = mstreamMode;
        dataType = mdataType;
        channelGroup = mchannelGroup;
        // Without an explicit group, the group is one byte holding the 1-based channel: channel 0
        // gives {1}.
        if(channelGroup == null){
        	channelGroup = new byte[]{(byte) ((mident).getChanIndex() + 1)};
        	(mident).setChannelGroupIndex(channelGroup);
        }
        Version = mVersion;
        allPlay = mallPlay;
    	isWaitingSnapShot = true;
        if (!mRunning || mIdent == null || !mIdent.equals(mident)) {
        	// Switching to a different live source drops the old frame so it is not shown under
        	// the new caption; for record playback the last frame stays.
        	if (mIdent != null && mident != null && !mIdent.equals(mident) && !mident.getPlayRecord()){
    			mBitmap = null;
    			postInvalidate();
            }
            // Live sources get a full cleanup (clean=true); record playback keeps its state and
            // reports onReConnect instead.
            stopSource(! mident.getPlayRecord());
            setRunning(run);
            mIdent = mident;
            ((SourceIdentNet)mIdent).setVersion(Version);
            EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
            srcMgr.requestSource(mIdent, this, streamMode, dataType, Version, channelGroup);
            // The newest saved snapshot for this device and 1-based channel becomes the
            // placeholder drawn while mBitmap is null.
            File[] path=FileManager.getSnapShots(mIdent.getRecordName() , mident.getChanIndex()+1);
        	if(path!=null&&path.length>0){
        		 mBgBitmap=getDiskBitmap(path[0].getAbsolutePath().toString());
        		 postInvalidate();
        	}
            // Resets the caption to the connecting message until the manager reports a state.
            onUpdateState(TransState.TransStateUnconn, 0);
			if (GLog.DEBUG_MODE) {
				debugText.setText("......");
			}
        }
    }
    
    /**
     * Returns null for a missing file or a failed decode; exceptions are swallowed.
     */
    private Bitmap  getDiskBitmap(String pathString){
        Bitmap bitmap = null;
        try{
            File file = new File(pathString);
            if(file.exists()){
                bitmap = BitmapFactory.decodeFile(pathString);
            }
        } catch (Exception e) {
        }
         return bitmap;
    }
    
    /**
     * Registers another callback for this source with the manager; does nothing when no source is
     * set.
     */
    public void SetEyeSourceCallBack(EyeSourceCallBack listener) {
    	if (mIdent !=null) {
        	EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
    		srcMgr.SetEyeSourceCallBack(mIdent, listener, this);
        	
    	}
    }
	public EyeSourceCallBack getEyeSourceCallBack() {
		return this;
	}
    
	/**
	 * Tears down the current source. clean=true reports onStopSource, recycles the frame and
	 * clears the caption; false reports onReConnect. Zoom reset, recording end, talk and audio off
	 * all run before removeSource because they address the source through mIdent.
	 */
	public void stopSource(boolean clean){
        Log.i("EyeVideoView", "stopSource " + clean);
        setRunning(false);
        if (clean) {
        	if (listener!=null) {
        		listener.onStopSource(mIdent);
			}
        	 if (mBitmap != null && !mBitmap.isRecycled()) {
                 mBitmap.recycle();
             }
             mBitmap = null;
            // -1 clears the caption through textHandler, on the handler's thread.
            textHandler.sendEmptyMessage(-1);
        }else{
        	if (listener!=null) {
        		listener.onReConnect(mIdent);
			}
        }
        
        if (mIdent !=null &&!mIdent.getPlayRecord()) {
            cleanImage();
        }
        if (isSavingVideo()) {
            saveVideoEnd();
        }
        if (getTalk()) {
			setTalk(false);
		}
        if (getAudio()) {
			setAudio(false);
		}
        
        if (mIdent != null) {
            EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
            srcMgr.removeSource(mIdent, this);
            // Record playback whose frame rate is known (streamMode 2, nonzero rate) keeps mIdent,
            // so end-of-playback errors can still name the source.
            if (streamMode != 2 || mStreamFrameRate == 0) {
                mIdent = null;
                mRunning = false;
            }
        }
	}
	
	/**
	 * Channel index of a network ident, or 0 for any other or missing source.
	 */
	private byte getChannelId() {
		byte chanIndex = 0;

		if (mIdent != null && mIdent.isNet()) {
			chanIndex = ((SourceIdentNet) mIdent).getChanIndex();
		}
		return chanIndex;
	}

	public void restartSource() {
		byte chanIndex = getChannelId();
		restartSourceImpl(chanIndex);
	}
	/**
	 * The new ident is built before stopSource because stopSource may null mIdent.
	 */
	private void restartSourceImpl(byte chanIndex) {
        if (mIdent != null) {
            SourceIdentNet ident = SourceIdent.createSourceIdent((SourceIdentNet)mIdent, chanIndex);
            ident.setVersion(2);
            int streamMode = this.streamMode;
            int dataType = this.dataType;
            stopSource(false);
            requestSource(ident, streamMode, dataType, true, channelGroup, Version, allPlay, listener);
        }
	}
	
    /**
     * Moves to another channel on the same device. With inGroup the current block of four is kept
     * and chanIndex picks the offset: current 6, chanIndex 1 gives (6/4)*4 + 1%4 = 5.
     */
    public void requestChanSwitch(byte chanIndex, boolean inGroup, int streamMode, int dataType) {
    	if (!isRunning() || mIdent == null) {
			return;
		}
        boolean isNet = mIdent.isNet();
        if(isNet){
            SourceIdentNet ident = (SourceIdentNet) mIdent;
            byte curChanIndex = ident.getChanIndex();
            byte dstChanIndex = chanIndex;
			if (inGroup) {
				dstChanIndex = (byte) ((byte)(curChanIndex / 4) * 4);
				dstChanIndex = (byte) (((byte)(chanIndex % 4)) + dstChanIndex);
			}
			if  (dstChanIndex != curChanIndex) {
                EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
                SourceIdentNet newIdent = SourceIdent.createSourceIdent(ident, dstChanIndex);
                boolean dstExist = srcMgr.searchSource(newIdent); 
                boolean canSwitch = srcMgr.canChanSwitch(ident, this);
                setText(R.string.IDS_ChangeChannel);
                // Reconnects only if the target is already open in the manager or the manager says
                // this source cannot switch in place; otherwise only the switching message is
                // shown.
                if(dstExist || !canSwitch){
                    stopSource(false);
                    requestSource(newIdent, streamMode, dataType, true, channelGroup, Version, allPlay, listener);
                }
            }
        }
    }
    public void requestChanGroupSwitch(byte[] srcchanIndex,byte[] dstchanIndex) {
        if (isRunning() && mIdent != null) {
            boolean isNet = mIdent.isNet();
            if(isNet){
                SourceIdentNet ident = (SourceIdentNet) mIdent;
                if(srcchanIndex != dstchanIndex){
                         EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
                             setText(R.string.IDS_ChangeChannel);
                }
            }
        }
    }

	public void requestAddChannelStream(byte[] addChannel, byte dataType) {
		  if (isRunning() && mIdent != null) {
	            boolean isNet = mIdent.isNet();
	            if(isNet){
	            	if (Version == 1) {
		                SourceIdentNet ident = (SourceIdentNet) mIdent;
					}
	            }
	        }
	}
	
	public void requestStopChannelStream(byte videoChannel, byte audioChannel) {
		  if (isRunning() && mIdent != null) {
	            boolean isNet = mIdent.isNet();
	            if(isNet){
	            	if (Version == 1) {
		                SourceIdentNet ident = (SourceIdentNet) mIdent;
					}
	            }
	        }
	}
    
    /**
     * Requires mIdent to be set; the group is pushed into the ident as well.
     */
    public void setChannelGroup(byte[] mchannelGroup){
    	this.channelGroup = mchannelGroup;
    	mIdent.setChannelGroupIndex(channelGroup);
    }

    /**
     * Stores a delivered frame; postInvalidate lets this be called off the UI thread.
     */
    private void setBitmap(Bitmap bitmap){
        mBitmap = bitmap;
        postInvalidate();
    }

public Bitmap getBitmap() {
        return mBitmap;
    }
    
    public boolean getAudio() {
		return isAudio;
    }

    /**
     * The manager returns the resulting state, and the icon follows that result, not the request.
     */
    public boolean setAudio(boolean audio) {
        EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
        isAudio = srcMgr.setAudio(mIdent, this, audio);
        audioView.setVisibility(isAudio ? View.VISIBLE : View.GONE);        
        return isAudio;
    }
    
    public boolean getTalk() {
    	return isTalk;
    }
    
    public int getTalkImageVisib()
    {
    	return talkView.getVisibility();
    }
    
    /**
     * On success the talk icon blinks and a 10 s timeout starts; on failure the blink stops and
     * the icon is hidden.
     */
    public boolean setTalk(boolean talk) {
        EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
        isTalk = srcMgr.setTalk(mIdent, this, talk);
        if (!isTalk) {
			beginReqTalk(0);
			talkView.setVisibility(View.GONE);
		}else {
			beginReqTalk(10000);
		}
        return isTalk;
    }
    
    protected ImageView audioView;
    protected ImageView talkView;
    @SuppressLint("NewApi")
    public void beginReqTalk(int time){
    	int duration = time/500;
    	if (duration > 0) {
			talkView.setVisibility(View.VISIBLE);
			// Alpha 1 to 0 over 100 ms, reversing forever, makes the icon blink.
			TalkframeAnimation = new AlphaAnimation(1.0f, 0f);
			TalkframeAnimation.setDuration(100);
			TalkframeAnimation.setInterpolator(new LinearInterpolator());
			TalkframeAnimation.setRepeatCount(-1);
			TalkframeAnimation.setRepeatMode(Animation.REVERSE);
			talkView.setAnimation(TalkframeAnimation);
			// Any earlier timeout is cancelled so only one is pending.
			if (TalkTimer != null) {
				TalkTimer.cancel();
			}
			TalkTimer = new  Timer();
			// Gives up the talk request if no response arrived within 10 seconds
			TalkTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					Log.e("", "\u95bf\u71b8\u67bb\u93b7\u98ce\u510a\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u951f\ufffd");
					// TalkframeAnimation is nulled by beginReqTalk(0), which onTalkRespone calls,
					// so a timer firing after a device answer does nothing.
					if (isTalk && TalkframeAnimation != null) {
						EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
						srcMgr.setTalk(mIdent, EyeVideoViewDevVideoSet.this, false);
						// The TimerTask runs on the timer thread; the handler moves the failure
						// report onto the thread that created the view.
						talkFailhandler.sendEmptyMessage(0);
					}
				}
			}, 10*1000);
		}else {
			if (TalkframeAnimation != null) {
				TalkframeAnimation.cancel();
			}
			if (TalkTimer != null) {
				TalkTimer.cancel();
			}
			TalkframeAnimation = null;
			talkView.setAnimation(null);
		}
    }
    
    /**
     * Handles code 0 only: reports a failed talk request.
     */
    private Handler talkFailhandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		int what = msg.what;
    		switch (what) {
    			case 0:
    				onTalkRespone(false);
    				break;

    			default:
    				break;
    		}
    	}
    };
    
    /**
     * Digital zoom level, 0 to 50; 0 means unzoomed, and only then are direction commands sent to
     * the camera.
     */
    private int BitmapMagn;
    private EyeRemoteCommand PTZCommand;
    
    private float scale;
    private PointF mid;
    private PointF leftPointF;
    private PointF rightPointF; 
    /**
     * Pinch input: onDraw applies this scale once around mid and then resets scale to 1.
     */
    public void changeImage(float scale, PointF mid) {
        this.scale = scale;
        this.mid = mid;
    }
    
    private float xChange;
    private float yChange;
    /**
     * Drag offsets are kept only while zoomed and are consumed by the next onDraw.
     */
    public void changeImage(float xChange, float yChange) {
        if(BitmapMagn != 0){
            this.xChange = xChange;
            this.yChange = yChange;
            postInvalidate();
        }
    }
    
    /**
     * Clears zoom level and pending pan; the drawing matrix itself is left as is.
     */
    public void cleanImage() {
        BitmapMagn = 0;
        xChange = 0;
        yChange = 0;
    }
    
    /**
     * ZoomIn/ZoomOut step the digital zoom within 0..50; at a limit the pending pan is cleared and
     * nothing is redrawn. Any other command goes to the camera only when unzoomed; while zoomed it
     * just triggers a redraw.
     */
    public void changeImage(EyeRemoteCommand cmd) {
        if(isRunning()){
        	if (cmd == EyeRemoteCommand.ZoomIn) {
        		if (BitmapMagn == 50) {
        			xChange = 0;
        			yChange = 0;
        			return;
        		}
        		BitmapMagn++;
        	}
        	else if (cmd == EyeRemoteCommand.ZoomOut) {
        		if (BitmapMagn == 0) {
        			xChange = 0;
        			yChange = 0;
        			return;
        		}
        		BitmapMagn--;
        	}
        	else{
        		if (BitmapMagn == 0) {
        			remoteControlStart(cmd);
        			return;
        		}
        		
        	}
        	postInvalidate();
        }
    }
    
    public void remoteLock(String password, int action){
		if (isRunning())
		{
        	EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
		}
    }
    
	/**
	 * Stop is routed to remoteControlStop; repeating the active command sends nothing. The caption
	 * names the command, and an unmapped command yields -1, which clears it.
	 */
	public void remoteControlStart(EyeRemoteCommand cmd){
		if(isRunning()){
			if(cmd == EyeRemoteCommand.Stop){
				remoteControlStop();
			}else{
				if (PTZCommand != cmd) {
					PTZCommand = cmd;
					mRemoteStart = true;
		        	EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
			    	srcMgr.remoteControl(mIdent, this, cmd);
			    	int resId = getRemoteControlText(cmd);
			    	textHandler.sendEmptyMessage(resId);
				}
			}
		}
	}
	
	/**
	 * Caption resource for each PTZ command, -1 for commands not listed.
	 */
	private int getRemoteControlText(EyeRemoteCommand cmd){
		int resId = -1;
		switch (cmd) {
		case DirectLeft:
			resId = R.string.IDS_Left;
			break;
		case DirectRight:
			resId = R.string.IDS_Right;
			break;
		case DirectUp:
			resId = R.string.IDS_Up;
			break;
		case DirectDown:
			resId = R.string.IDS_Down;
			break;
		case ApertureInc:
			resId = R.string.IDS_OpticalIn;
			break;
		case ApertureDec:
			resId = R.string.IDS_OpticalOut;
			break;
		case FocusInc:
			resId = R.string.IDS_FocusOut;
			break;
		case FocusDec:
			resId = R.string.IDS_FocusIn;
			break;
		case ZoomIn:
			resId = R.string.IDS_ZoomOut;
			break;
		case ZoomOut:
			resId = R.string.IDS_ZoomIn;
			break;

		default:
			break;
		}
		return resId;
		
	}
	
	/**
	 * Acts only after a start: sends Stop once and restores the channel label.
	 */
	public void remoteControlStop(){
		if (!isRunning() || !mRemoteStart) {
			return;
		}
		mRemoteStart = false;
		if (PTZCommand != EyeRemoteCommand.Stop) {
			PTZCommand = EyeRemoteCommand.Stop;
			EyeSourceMgr.getInstance().remoteControl(mIdent, this, EyeRemoteCommand.Stop);
			setTextRun(false);
		}
	}

	public void touchControlStop(){
	}
    
    /**
     * Saves the current frame under the record name and 1-based channel when running, external
     * storage is mounted and a frame exists; confirms with a 3 s caption and a toast, and returns
     * whether the save was made.
     */
    public boolean saveImage() {
    	boolean suc = false;
    	if (isRunning()) {
		boolean sdCard = Environment.getExternalStorageState().equals(
	            Environment.MEDIA_MOUNTED);
	    if (sdCard) {
	    	Bitmap bitmap = mBitmap;
	    	if (bitmap!=null) {
				FileManager.savePhoto(bitmap, mIdent.getRecordName(), mIdent.getChanIndex()+1);
				setTextForMoment(R.string.IDS_FILE, 3000);
				Toast.makeText(mContext, mContext.getText(R.string.IDS_FILE).toString(), Toast.LENGTH_SHORT).show();
				suc = true;
			}
	    }
	    }
    	return suc;
    }
    /**
     * Builds the channel label: raw 0-based index in all-play mode, 1-based otherwise. Channel 2
     * gives "CH2" in all-play, "CH3" otherwise.
     */
    private String getCH(){
    		int channel = 0;
    		if (mIdent !=null && mIdent.isNet()) {
    			 channel = ((SourceIdentNet)mIdent).getChanIndex();
			}
        String CH  = "CH";
        if (allPlay){
            CH = CH+channel;
        }else{
            CH = CH+(channel+1);
        }
        return CH;
    }
    
    
    /**
     * Writes a PNG to a fixed external path, replacing an existing file; PNG is lossless, so the
     * quality value has no effect.
     */
    private void saveBitmap(Bitmap bitmap, String bitName) throws IOException 
    { 
		File file = new File("/sdcard/" + bitName);
		if(file.exists())
		{
			file.delete();
	    }
		try
		{
			FileOutputStream out = new FileOutputStream(file);
			if(bitmap.compress(Bitmap.CompressFormat.PNG, 90, out))
			{
				out.flush();
				out.close();
	        } 
		}
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	} 
	
	/**
	 * Pulls the latest decoded bitmap from the device object the manager holds for this source.
	 * The first frame after a request is saved as the snapshot that requestSource later loads as
	 * placeholder.
	 */
	private void setBitmap(){
		EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
		BaseDevice trans = srcMgr.searchSource(mIdent,this);
		if (trans ==null) {
			mBitmap=null;
		}else
		{
			mBitmap = trans.getBitmap();
			if (isWaitingSnapShot) {
				SaveThumbnail();
				isWaitingSnapShot = false;
			}
			postInvalidate();
		}
	}
    
    @Override
    protected void onDraw(Canvas canvas) {
    	// While FFmpegDecoder.isVRdecode is set, this view paints no frame itself.
    	if( ! FFmpegDecoder.isVRdecode){
    		Log.i("onDraw"," mRunning "+mRunning+" mIdent "+(mIdent != null)+" mBitmap  "+(mBitmap!=null));
    		// With no running source or no frame, the saved snapshot is stretched over the view as
    		// placeholder.
    		if (!mRunning || mIdent == null || mBitmap == null) {
    			dst.set(0, 0, getWidth(), getHeight());
    			if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
    				canvas.drawBitmap(mBgBitmap, null, dst, null);
    			}
    			return;
    		}
    		
    		canvas.drawColor(android.graphics.Color.BLACK);
    		int viewW = getWidth();
    		int viewH = getHeight();
    		Log.i("onDraw", "viewW "+viewW+"viewH "+viewH);
    		// A paused view stays black.
    		if (isPause()) {
    			return;
    		}
    		Log.i("onDraw", "33333");
    		// Stretch mode with no zoom fills the whole view and skips the matrix.
    		if( isOriginal == false && BitmapMagn==0) {
    			Log.i("onDraw", "5555");
    			dst.set(0, 0, viewW , viewH);
    			canvas.drawBitmap(mBitmap, null, dst, null); 
    			return;
    		}else {
    			// Fit mode: the smaller ratio makes the whole frame fit. Example 640x360 in
    			// 320x240: height ratio 0.667, width ratio 0.5, so scale 0.5 gives 320x180 with
    			// nextHeight (240-180)/2 = 30. mBitmap is replaced by the scaled copy, so
    			// redrawing the same frame skips this step.
    			if (mBitmap.getHeight()!= getHeight() ||
    					mBitmap.getWidth()!= getWidth()) {
    				Log.i("onDraw", "4444");
    				Matrix matrix1 = new Matrix();

    				float scaleHeight = (float)getHeight()/mBitmap.getHeight();
    				float scaleWidth = (float)getWidth()/mBitmap.getWidth();
    				float scale;
    				if (scaleHeight > scaleWidth) {
    					scale = scaleWidth;

    				}else {
    					scale = scaleHeight;
    				}
    				matrix1.postScale(scale, scale);
    				mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix1, true);
    				// The matrix persists between draws, so the previous centring offset is undone
    				// before the new one is added; otherwise offsets would accumulate.
    				matrix.postTranslate(-nextWidth, -nextHeight);
    				if (scale == scaleWidth) {
    					nextWidth = 0;
    					nextHeight = (getHeight()-mBitmap.getHeight())/2;
    					matrix.postTranslate(nextWidth, nextHeight);
    				}else {
    					nextWidth = (getWidth()-mBitmap.getWidth())/2;
    					nextHeight = 0;
    					matrix.postTranslate(nextWidth, nextHeight);
    				}
    			}     
    			// Applies the pinch scale (the field, not the local above) around the pinch
    			// centre; values[0] is the resulting x scale.
    			if (BitmapMagn != 0 && mid != null) {
    				matrix.postScale(scale, scale, mid.x, mid.y);
    				matrix.getValues(values);
    				if (values[0] >= 1f ) {
    					if (xChange != 0 || yChange != 0) {
    						leftPointF = getLeftPointF();
    						rightPointF = getRightPointF();
    						// A pan is applied per axis only if the image edges still cover the
    						// view afterwards: left/top edge at or below 0 and right/bottom edge
    						// at or beyond the view size.
    						if (leftPointF.x +xChange <=0 && rightPointF.x + xChange >= getWidth()) {
    							matrix.postTranslate(xChange, 0);
    						}
    						if (leftPointF.y +yChange <=0 && rightPointF.y + yChange >= getHeight()) {
    							matrix.postTranslate(0, yChange);
    						}              
    					}
    					// Pinch scale and pan are consumed so later redraws do not apply them
    					// again.
    					scale = 1f;
    					yChange = 0;
    					xChange = 0;
    					if (matrix != null){
    						canvas.drawBitmap(mBitmap, matrix, null); 
    						return;
    					}

    				}else {                    	      

    					// Zoomed out below 1x: the matrix returns to the plain centring offset.
    					matrix.reset();
    					matrix.postTranslate(nextWidth, nextHeight);



    				}                                                                                     
    			}

    			canvas.drawBitmap(mBitmap, matrix, null);
    		}
    	}
    	super.onDraw(canvas);
    }
    
    
    /**
     * Top-left corner of the drawn frame is the matrix translation; getRightPointF adds size times
     * scale, which holds because this matrix only scales and translates.
     */
    private PointF getLeftPointF(){
    	 float[] values = new float[9];
    	 matrix.getValues(values);
    	 float leftX = values[Matrix.MTRANS_X];
    	 float leftY = values[Matrix.MTRANS_Y];
    	 return new PointF(leftX, leftY);
    }
    
    private PointF getRightPointF(){
    	 float[] values = new float[9];
    	 matrix.getValues(values);
    	 float leftX = values[Matrix.MTRANS_X]+mBitmap.getWidth()*values[Matrix.MSCALE_X];
    	 float leftY = values[Matrix.MTRANS_Y]+mBitmap.getHeight()*values[Matrix.MSCALE_Y];
    	 return new PointF(leftX, leftY);
    }
    
    
    /**
     * Recording counts as active only while a writer exists and reports itself open.
     */
    public boolean isSavingVideo() {
        return mMp4Writer == null ? false : mMp4Writer.IsOpen();
    }
    
    /**
     * Starts an MP4 recording: writer and parser are made lazily and a new file opened. The video
     * track uses a 1000 time scale with frame duration 1000/fps, default 15 fps giving 66; 25 fps
     * gives 40. Width and height come from onGetStreamInfo.
     */
    public void saveVideoBegin() {
    	if (RecodingText != null) {
    		RecodingText.setVisibility(View.VISIBLE);
		}
        if (mMp4Writer == null) {
            mMp4Writer = new Mp4Writer();
        }
        if (mH264Parser == null) {
            mH264Parser = new H264HeaderParser();
        }
        mH264Parser.Clear();
        
        RceordfilePath = createVideoFile();
        int suc = mMp4Writer.Create(RceordfilePath);
        // The track is added and writing begun only when Create returns 0.
        if (suc == 0) {
            int duration = 1000 / 15;
            if (mStreamFrameRate != 0) {
                duration = 1000 / mStreamFrameRate;
            }
            mMp4Writer.AddVideoTrack(1000, duration, (short) mStreamWidth, (short) mStreamHeight, (byte) 0);
            mMp4Writer.BeginWrite();
        }
        // The file starts with the first I-frame unless the buffer already starts with one,
        // followed by the frames buffered since the latest I-frame, so it opens on a decodable frame.
        if (mMp4Buffer.isEmpty() || !mMp4Buffer.getFirst().isFrameI()) {
            saveVideoData(firstIframe);
        }
        int size = mMp4Buffer.size();
        for (int i = 0; i < size; ++i) {
            EyeFrameData frame = mMp4Buffer.get(i);
            saveVideoData(frame);
        }
        setTextRun(false);
        if (RecodingText != null) {
    		RecodingText.setVisibility(View.VISIBLE);
		}
    }

    /**
     * Finishes and closes the file, then shows the end message for 3 s before restoring the
     * channel label.
     */
    public void saveVideoEnd() {
    	if (RecodingText != null) {
    		RecodingText.setVisibility(View.GONE);
		}
        if (mMp4Writer != null) {
            mMp4Writer.FinishWrite();
            mMp4Writer.Close();
        }
        if (mH264Parser != null) {
            mH264Parser.Clear();
        }
        setTextForMoment(R.string.luxiangend, 3000);
    }
    
    // Splits the frame at H.264 start codes and writes each part as a video sample
    private void saveVideoData(EyeFrameData frame) {
		// Scanning starts at 4 so the leading start code stays with the first piece, and stops 8
		// bytes early so reading i+3 stays in range. Example: three NAL units each after 00 00 00
		// 01 become three samples.
		byte[] frameBuf = frame.getFrameData();
    	int frameBeginPos = 0;
    	int frameEndPosFirst = 0;
    	int frameEndPosLast = frameBuf.length;
    	boolean isIFrame = frame.isFrameI();
    	long timestamp = 0;
		for (int i=4; i<frameEndPosLast-4-4; i++) {
			boolean isNalBeginFirst = (frameBuf[i + 0] == 0x00) && (frameBuf[i + 1] == 0x00) && (frameBuf[i + 2] == 0x01);
			boolean isNalBeginLast = (frameBuf[i + 0] == 0x00) && (frameBuf[i + 1] == 0x00) && (frameBuf[i + 2] == 0x00) && (frameBuf[i + 3] == 0x01);
			boolean isNalBegin = isNalBeginFirst || isNalBeginLast;
			if (isNalBegin) {
				frameEndPosFirst = i;
				mMp4Writer.WriteVideoSample(frameBuf, frameBeginPos, frameEndPosFirst - frameBeginPos, timestamp, isIFrame, false, 1000);
				Log.i("saveVideoData", "saveVideoData " + 
				" isNalBeginShort " + isNalBeginFirst + 
				" isNalBegin" + isNalBeginLast + 
				"  isIFrame "+isIFrame);
				frameBeginPos = i;
				// Skipping past the start code stops its 00 00 01 tail from matching again as a
				// short start code.
				i += isNalBeginFirst ? 3 : 4;
			}
		}
		// The final piece is written with the last-sample flag set; every sample of a frame
		// carries timestamp 0 and the frame's I-frame flag.
		if (frameBeginPos < frameEndPosLast) {
			mMp4Writer.WriteVideoSample(frameBuf, frameBeginPos, frameEndPosLast - frameBeginPos, timestamp, isIFrame, true, 1000);
		}
    }
    
    /**
     * Clears the list at each I-frame, so it always holds the latest I-frame and the frames after
     * it, the set saveVideoBegin writes first.
     */
    private void updateMp4Buffer(EyeFrameData frame) {
    	if (mMp4Buffer == null) {
    		mMp4Buffer = new LinkedList<EyeFrameData>();
    	}
    	if (frame.isFrameI()) {
    		mMp4Buffer.clear();
    	}
    	mMp4Buffer.add(frame);
    }
	public TextView getLuxiangImage() {
		return RecodingText;
	}
	public void setLuxiangImage(boolean isRecodIng) {
		RecodingText.setVisibility(isRecodIng ? View.VISIBLE : View.GONE);
	}
	private String createVideoFile(){
			File saveFile = FileManager.createVidoFile(mBitmap, mIdent.getRecordName(), mIdent.getChanIndex()+1, 0, getContext());
			return saveFile != null?saveFile.getPath():null;
	}

	/**
	 * Frame callback when the bitmap lives in the device object. The frame is buffered before a
	 * pending start (flag set by setVideoStreamMode) so the new file includes it; otherwise an
	 * open recording gets the frame appended.
	 */
	@Override
	public void onUpdateData(EyeFrameData data) {
		setBitmap();
		updateMp4Buffer(data);
		if(isSavingVideo) {
			this.saveVideoBegin();
			isSavingVideo = false;
		} else if (isSavingVideo()) {
            saveVideoData(data);
        }
	}

	/**
	 * Same as the other overload, but the decoded bitmap arrives with the frame.
	 */
	@Override
	public void onUpdateData(EyeFrameData data, Bitmap bitmap) {
		setBitmap(bitmap);
		updateMp4Buffer(data);
		if(isSavingVideo) {
			this.saveVideoBegin();
			isSavingVideo = false;
		} else if (isSavingVideo()) {
            saveVideoData(data);
		}
	}
	
	/**
	 * Stream properties set by onGetStreamInfo; a nonzero frame rate with streamMode 2 is what
	 * stopSource and onUpdateState treat as running playback.
	 */
	public Mp4Writer mMp4Writer = null;
    public H264HeaderParser mH264Parser = null;
	public int mStreamWidth = 0;
	public int mStreamHeight = 0;
	public int mStreamFrameRate = 0;
	public int mVideoBitrate = 0;
	public LinkedList<EyeFrameData> mMp4Buffer = null;
	/**
	 * Maps transport states to caption messages through textHandler and handles retries and
	 * protocol-version fallback.
	 */
	@Override
	public void onUpdateState(TransState state, int errCode) {
		Log.i("updata", "state");
		if (mNoteTextView == null) {
			return;
		}
		switch (state) {
		case TransStateUnconn:
			// Status text is shown only while no frame is on screen, so a reconnect does not cover
			// the picture.
			if (mBitmap == null) {
				textHandler.sendEmptyMessage(R.string.IDS_ConnectServer);
			}
			break;
		case TransStateWait:
			if (mBitmap == null) {
				textHandler.sendEmptyMessage(-1);
			}
			break;
		case TransStateRun:
			if (mIdent !=null) {
				if (getBitmap()!=null) {
					setTextRun(false);
				}else{
					textHandler.sendEmptyMessage(R.string.IDS_ConnectSuc);
				}
			}
			break;
		case TransStateErr:
			// Errors of non-network or missing sources are ignored.
			if (mIdent == null || !mIdent.isNet()) {
				return;
			}
			// These errors are final; the others are retried while retries remain
			if ((streamMode == 2 && mStreamFrameRate != 0) || 
					errCode == 20 || errCode == 23 || errCode == 19 || 
					errCode == 33 || errCode == 34 || errCode == 16 ||
					errCode == 35 ||errCode == 36
				) {
			}
			else {
                // Only error 32 consumes a retry; other retryable codes reconnect without
                // counting. With a budget of 1: the first 32 leaves 0 and retries, the second
                // leaves -1 and falls through to stop.
                if (errCode == 32) {
                    MaxConnRetry--;
                }
                if (MaxConnRetry >= 0) {
    				setRunning(false);
    				// Re-requesting the same ident works only because setRunning(false) made
    				// requestSource treat it as not running.
    				requestSource(mIdent, streamMode, dataType, true, channelGroup, Version, allPlay, listener);
    				break;
                }
			}
			// Except for error 23, the source is fully stopped but mIdent restored afterwards so
			// restartSource can still reach it.
			if(23 != errCode){
                setRunning(false);
                SourceIdent Ident = mIdent;
                stopSource(true);
                mIdent = Ident;
			}
            switch (errCode) {
            case 16:
                textHandler.sendEmptyMessage(R.string.IDS_LoginErr);
                break;
            case 17:
            case 18:
                if (streamMode == 2 && mStreamFrameRate != 0) {
                	textHandler.sendEmptyMessage(R.string.record_play_end);
                }
                else {
                    textHandler.sendEmptyMessage(R.string.IDS_ConSerFail);
                }
                break;
            case 19:
                textHandler.sendEmptyMessage(R.string.IDS_UserInfoErr);
                break;
            case 20:
                textHandler.sendEmptyMessage(R.string.IDS_CHECK_FAIL);
                break;
                case 23:
                    // Error 23 switches to version 2 and saves a copy for rePlay, without
                    // reconnecting here.
                    Version = 2;
                    mIdentCopy = SourceIdent.createSourceIdent((SourceIdentNet)mIdent, getChannelId());
                    setRunning(false);
                    break;
                case 32:
                    textHandler.sendEmptyMessage(R.string.err_maxuser);
                    break;
                case 33:
                    textHandler.sendEmptyMessage(R.string.device_offline);
                    break;
                case 34:
                    textHandler.sendEmptyMessage(R.string.IDS_ChannelErr);
                    break;
                case 35:
					textHandler.sendEmptyMessage(R.string.channel_no_video);
					break;

				case 36:
					textHandler.sendEmptyMessage(R.string.IDS_UNSUPPORT_PIXEL);
					break;
                default:
                    break;
            }
			break;
		case ChangeChanenlSucc:
			setTextRun(false);
			break;
		case ErrVersion:
			// Version errors: 23 switches to version 2 and 24 to version 1, then either reconnect
			// on a fresh ident or, in all-play mode, ask the listener to restart everything; 25
			// only marks the ident as version 1.
			switch (errCode) {
			case 23:
	            Log.i("OldVersion", "new connect:"+getChannelId());
	            Version = 2;
	            mIdentCopy = SourceIdent.createSourceIdent((SourceIdentNet)mIdent, getChannelId());
				setRunning(false); 
				if (!allPlay) {
		            SourceIdentNet Ident = SourceIdent.createSourceIdent((SourceIdentNet)mIdentCopy, getChannelId());
		            Ident.setVersion(Version);
					requestSource(Ident, streamMode, dataType, true, channelGroup, Version, allPlay, listener);
				}else{
					listener.reAllPlay();
				}
				break;
			case 24:
		            Version = 1;
		            mIdentCopy = SourceIdent.createSourceIdent((SourceIdentNet)mIdent, getChannelId());
					setRunning(false);
					if (!allPlay) {
			            SourceIdentNet Ident = SourceIdent.createSourceIdent((SourceIdentNet)mIdentCopy, getChannelId());
			            Ident.setVersion(Version);
						requestSource(Ident, streamMode, dataType, true, channelGroup, Version, allPlay, listener);
					}else{
						listener.reAllPlay();
					}
				break;
			case 25:
				Version = 1;
				mIdent.setVersion(Version);
				break;
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onGetStreamInfo(StreamDataFormat streamInfo) {
		mStreamWidth = streamInfo.width;
        mStreamHeight = streamInfo.height;
        mStreamFrameRate = streamInfo.framerate;
        // Bitrate divided by 1024: 2048000 becomes 2000.
        mVideoBitrate = streamInfo.videobitrate / 1024;
	}
	public int getVersion(){
		return Version;
	}
	protected EyeVideoCallBack listener;
	
	@Override
	public void onTalkRespone(boolean result) {
		beginReqTalk(0);
		talkView.setVisibility(result ? View.VISIBLE : View.GONE);
		listener.onTalkRespone(mIdent, result);
		
	}
	@Override
	public void notifyUpNetMode(String netMode) {
		// Kept as the prefix of the stats line built by notifyUpNetMode2.
		debugString=netMode;
		if (GLog.DEBUG_MODE) {
			debugText.setText(debugString);
		}
	}
	
	@Override
	public void getFirstIFrame(EyeFrameData frame) {
		MaxConnRetry = 3;
		setTextRun(true);
		firstIframe = frame;
	}
	/**
	 * Like saveImage without messages, but stored as the snapshot that requestSource loads as
	 * placeholder.
	 */
	public boolean SaveThumbnail() {
    	boolean suc = false;
    	if (isRunning()) {
		boolean sdCard = Environment.getExternalStorageState().equals(
	            Environment.MEDIA_MOUNTED);
	    if (sdCard) {
			Bitmap bitmap = getBitmap();
			if (bitmap != null) {
				FileManager.saveSnapShot(bitmap, mIdent.getRecordName(), mIdent.getChanIndex()+1);
				suc = true;
			}
	    }
	    }
    	return suc;
    }
	@Override
	public void notifyUpChannelNum(int number) {
		
		if(listener!=null){
			listener.notifyUpChannelNum(mIdent);
		}
	}
	@Override
	public void notifyUpNetMode2(int stream) {
		
		String debugInfo = debugString;
		debugInfo+=mStreamWidth+"x"+mStreamHeight+"/";
		debugInfo+="fps:"+mStreamFrameRate+"/";
		debugInfo+="bps:"+mVideoBitrate+"/";
		// Rates under 1024 show as B/s, others as whole KB/s: 3000 gives "2KB/s".
		debugInfo+="Rate:"+(stream<1024?stream+"B/s":stream/1024+"KB/s");
		if (GLog.DEBUG_MODE) {
			debugText.setText(debugInfo);
		}
	}
	
	private TextView debugText;
	private String debugString;

	private int mIndex;
    
    private boolean isOriginal;
    
    
    protected int streamMode = 1;
    
    protected Context mContext = null;

    private Bitmap mBitmap = null;
    private int group = 0;

    private TextView mNoteTextView = null;
    private TextView RecodingText = null;
    private ImageView backGroundImage = null;
    private ProgressBar mWaiting = null;
    private Bitmap mBgBitmap = null;
    private boolean isWaitingSnapShot = false;

    /**
     * Restores the channel label; posted by setTextForMoment and cancelled by setText.
     */
    private Runnable mShowTextRunRoutine = new Runnable() {
        public void run() {
            setTextRun(false);
        }
    };

    /**
     * Current source, null when stopped except for playback kept by stopSource; mIdentCopy is the
     * saved identity used by rePlay and version fallback.
     */
    public SourceIdent mIdent = null;
    public SourceIdent mIdentCopy = null;
    public boolean mRunning = false;
    public boolean mPause = false;
    public boolean mRemoteStart = false;
    
    /**
     * Runs on the Looper of the thread that created the view. Codes: 0 refreshes the label, 1
     * refreshes it and removes the spinner, record_play_end goes to the listener, and any other
     * value is a string resource, with -1 clearing.
     */
    protected Handler textHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == 0) {
            	setTextRun(false);
            } else if (what == 1) {
            	setTextRun(true);
            } else if (what == R.string.record_play_end) {
				if (listener != null) {
					listener.onRecordResponse(mIdent, R.string.record_play_end);
				}
            } else {
                setText(what);
            }                      
            EyeVideoViewDevVideoSet.this.postInvalidate();
        }     
    };
    
    /**
     * dst is reused each draw; matrix keeps centring, zoom and pan between draws; values is
     * scratch space for matrix reads.
     */
    private RectF dst = new RectF();
    private Rect src = new Rect();
    private Matrix matrix = new Matrix();
    float[] values = new float[9];
    private Animation rorate;
    /**
     * Static, so one setting decides for every view whether audio starts automatically.
     */
    public static boolean isSetAudio = true;
	protected boolean isTalk;
	private AlphaAnimation TalkframeAnimation ;
	private Timer TalkTimer;
	/**
	 * Current centring offsets baked into the matrix by onDraw.
	 */
	private float nextHeight = 0;
	private float nextWidth =0;
	
	private long mRecordDuration = 0;
	private long mPlayNowTimeStamp = 0;
	
    EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
    private boolean isAudio;
	EyeFrameData firstIframe;
	public boolean isSavingVideo = false;
	/**
	 * streamMode 0 is the main stream, 1 the sub stream.
	 */
	public boolean getIsVideoStreamMain() {
		return streamMode == 0;
	}
	/**
	 * Switches main/sub stream. Devices whose gid starts with "av" or whose devid contains the
	 * GlobalUtil identity constant are reconnected with the new mode; others get an in-place mode
	 * command. isSavingVideo records whether recording was on so the next frame starts a
	 * recording. Needs mIdent set; it is copied first because stopSource may null it.
	 */
	public void setVideoStreamMode(boolean isMain) {
    	int videoMode = isMain ? OWSP_StreamType.OWSP_VIEWMODE_HD : OWSP_StreamType.OWSP_VIEWMODE_SD;
    	streamMode = isMain ? 0 : 1;
        	Log.i(TAG, "setVideoStreamMode ==> videoMode = " + streamMode);
			SourceIdent ident = mIdent;
			EyeDeviceInfo info = deviceMgr.getDeviceInfo(ident.getRecordName());
			if (info != null && info.getGid() != null && info.getGid().toLowerCase().startsWith("av")) {
				isSavingVideo = isSavingVideo();
				EyeVideoCallBack listener = this.listener;
				stopSource(false);
				requestSource(ident, streamMode, 2, true, null, ident.getVersion(), false, listener);
			}
			else {
				isSavingVideo = isSavingVideo();
				if (info != null && info._getDevid() != null && info._getDevid().contains(GlobalUtil.CompanyIdentity2)) {
					EyeVideoCallBack listener = this.listener;
					stopSource(false);
					requestSource(ident, streamMode, 2, true, null, ident.getVersion(), false, listener);
				}
				else {
					sendChangeVideoMode(videoMode);
				}
			}

			textHandler.sendEmptyMessage(isMain ? R.string.switch_stream_main : R.string.switch_stream_sub);
			// Code 0 after 1 s replaces the switching message with the channel label.
			textHandler.sendEmptyMessageDelayed(0, 1000);
	}
    public void sendChangeVideoMode(int videoMode) {
        // Sent only while running; otherwise the mode change is only stored in streamMode.
        if (isRunning()) {
        	Log.i(TAG, "sendChangeVideoMode ==> videoMode = " + videoMode);
        	EyeSourceMgr mgr = EyeSourceMgr.getInstance();
        	mgr.sendVideoMode(mIdent, this, videoMode);
        }
    }
    @Override
    public void onVideoBitRate(String ss) {
        if( mNoteTextView != null ){
            final String s = ss;
            new Handler().post(new Runnable(){
                public void run() {
                    String FlowText ="  " + getCH()+"/";
                    mNoteTextView.setText(new StringBuilder(FlowText).append(s).toString());
                }
            });
        }
    }
    /**
     * Forwards a playback control command for this source to the manager.
     */
    public void setVodCtrlPlayCmd(int cmd,int dataType,int cmdValue,byte[] reverse,int starttime,int endtime){
    	addRemoteCtrlPlay(cmd, dataType, cmdValue, reverse, starttime, endtime);
    }
    
    public void stopKeepAlive(){
    	EyeSourceMgr sourceMgr = EyeSourceMgr.getInstance();
    	sourceMgr.stopKeepAlive(mIdent);
    }
    
    private void addRemoteCtrlPlay(int cmd,int dataType,int cmdValue,byte[] reverse,int starttime,int endtime){
    	EyeSourceMgr sourceMgr = EyeSourceMgr.getInstance();
    	sourceMgr.writeVodCtrlCmd(mIdent,this,cmd,dataType,cmdValue,reverse,starttime,endtime);
    }
	@Override
	public void onNewSDK() {
		if (listener != null) {
			listener.onIsNewSDK();
		}
		Log.i(TAG, "onNewSDK() ==> ");
	}
	
	public boolean setPushToTalk(boolean pushToTalk) {
		EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
		return srcMgr.setPushToTalk(mIdent, this, pushToTalk);
	}
	
    /**
     * Tells the manager whether this view's stream is active; called by setRunning.
     */
    public boolean setIsRunNing(boolean isRunNing) {
        EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
        return srcMgr.setIsRunNing(mIdent, this, isRunNing);
        
    }
	@Override
	public void getRgbBuffer(ByteBuffer mRGBBuffer) {
		if (listener != null) {
			listener.getRgbBuffer(mRGBBuffer);
		}
	}
	public float getNextHeight() {
		return nextHeight;
	}
	public void setNextHeight(float nextHeight) {
		this.nextHeight = nextHeight;
	}
	public float getNextWidth() {
		return nextWidth;
	}
	public void setNextWidth(float nextWidth) {
		this.nextWidth = nextWidth;
	}
	
    public long getDuration() {
		return mRecordDuration;
	}
	private void setDuration(long duration) {
		mRecordDuration = duration;
	}
	private void setPlayNowTimestamp(long nowPlaying) {
		mPlayNowTimeStamp = nowPlaying;
	}
	public long getPlayingTimestamp() {
		return mPlayNowTimeStamp;
	}
	@Override
	public void onGetRecordFileDuration(long duration) {
		setDuration(duration);
	}
	@Override
	public void onUpdatePlayingFrameTimestamp(long nowDecodeTime) {
		setPlayNowTimestamp(nowDecodeTime);
	}
	
	@Override
	public void onRecordPlayResponse(int result) {
		if (listener != null && this.getIndet() != null ) {
			listener.onRecordResponse(this.getIndet(), result);
		}
	}
}
