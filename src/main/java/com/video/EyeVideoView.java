/*
 * Shows one channel of a networked video source and records it to MP4. requestSource stops any
 * previous source, stores the stream parameters and registers this view with the EyeSourceMgr
 * singleton. The manager then calls back through EyeSourceCallBack: onUpdateData supplies frames,
 * onUpdateState drives retries and status text, and onGetStreamInfo supplies the size and frame
 * rate. onDraw paints the latest bitmap stretched, aspect-fitted or zoomed and panned through a
 * persistent Matrix. Status text goes through textHandler, whose message codes mix 0, 1, -1 and
 * string resource ids. While the writer is open, recording replays the frames buffered since the
 * last I-frame and then appends each new frame.
 */
package com.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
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
import android.widget.TextView;

import cn.rentara.common.R;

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
import com.renvatec.EyeRemoteCommand;
import com.renvatec.OWSP_StreamType;
import com.renvatec.StreamDataFormat;
import com.util.GLog;
import com.util.GlobalUtil;
import com.tool.Utils;

import common.mp4.H264HeaderParser;
import common.mp4.Mp4Writer;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements EyeSourceCallBack so the manager can deliver frames and state; the view passes itself
 * to every manager call as the receiver.
 */
public class EyeVideoView extends ViewGroup implements EyeSourceCallBack {
	private final String TAG = EyeVideoView.class.getSimpleName();
	protected Context mContext;
	private int streamValue;
	/**
	 * setVideoStreamMode sets 0 for the main stream and 1 for the sub stream; elsewhere the value
	 * 2 together with a nonzero mStreamFrameRate selects record-playback handling.
	 */
	protected int streamMode = 1;
	protected EyeVideoCallBack listener;
	/**
	 * Passed unchanged to the manager on each request; playRequestSource and setVideoStreamMode
	 * use 2.
	 */
	private int dataType;
	/**
	 * Protocol version sent with each request; onUpdateState switches it between 1 and 2 on
	 * version errors.
	 */
	private int Version = 1;
	/**
	 * Retries left for a failed connection; errors 0 and 32 decrement it, and getFirstIFrame
	 * resets it to 3.
	 */
	private int MaxConnRetry = 0;
	/**
	 * When a request passes null, requestSource builds a one-element group holding the 1-based
	 * channel index.
	 */
	private byte[] channelGroup;
	/**
	 * Path of the MP4 being written; it is also entered in a free GlobalUtil.luxiangFile slot
	 * while recording.
	 */
	private String RceordfilePath = "";
	/**
	 * Latest decoded frame; onDraw may replace it with a scaled copy, and stopSource recycles it.
	 */
	private Bitmap mBitmap = null;
	private int mIndex;
	private int group = 0;
	private float scale;
	private PointF mid;
	private TextView mChannelText = null;
	private TextView mNoteTextView = null;
	public boolean mIsDrawBgBitmap = false;
	private Bitmap mBgBitmap = null;
	/**
	 * Last three rates parsed by onVideoBitRate; all start at 3 or more, so the bad-network
	 * warning needs three fresh low readings.
	 */
	private int[] rate = { 5, 6, 7 };
	/**
	 * Restores the channel label after a momentary message; setText removes any pending run so
	 * that a newer message is not cut short.
	 */
	private Runnable mShowTextRunRoutine = new Runnable() {
		public void run() {
			setTextRun(false);
		}
	};
	/**
	 * Current source; stopSource sets it to null unless the source is a record playback with a
	 * known frame rate.
	 */
	public SourceIdent mIdent = null;
	/**
	 * Snapshot taken on version errors, from which rePlay and the ErrVersion restarts build a new
	 * ident.
	 */
	public SourceIdent mIdentCopy = null;
	public boolean mRunning = false;
	public boolean mPause = false;
	/**
	 * True while a PTZ command other than Stop is active; both stop methods return early while it
	 * is false.
	 */
	public boolean mRemoteStart = false;
	protected boolean isTalk;
	protected ImageView talkView;
	private boolean isAudio;
	protected ImageView audioView;
	/**
	 * The talk timeout fires on a Timer thread, so it posts message 0 here and
	 * onTalkRespone(false) runs on the thread that built the view.
	 */
	private private_Handler talkFailhandler = new private_Handler();

	private class private_Handler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				onTalkRespone(false);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * In all-play mode the channel label shows the raw index, and version errors call
	 * listener.reAllPlay instead of restarting this view alone.
	 */
	private boolean allPlay;
	private RectF dst = new RectF();
	private Rect src = new Rect();
	private TextView RecodingText;
	private ImageView backGroundImage;
	/**
	 * Persistent transform used to draw in fit and zoom modes; it holds the centering offset plus
	 * any pinch scale and pan applied so far.
	 */
	private Matrix matrix = new Matrix();
	/**
	 * Scratch array for reading the matrix in onDraw.
	 */
	float[] values = new float[9];
	/**
	 * Centering offset already in matrix; onDraw subtracts the old offset before adding a new one
	 * so that offsets never accumulate.
	 */
	private float nextHeight = 0f;
	private float nextWidth = 0f;
	/**
	 * Throttles PTZ moves caused by panning past an edge: set when a move starts, cleared by a
	 * runnable 500 ms later.
	 */
	boolean isOperate = false;
	private PointF leftPointF;
	private PointF rightPointF;

	public Mp4Writer mMp4Writer = null;
	public H264HeaderParser mH264Parser = null;
	public int mStreamWidth = 0;
	public int mStreamHeight = 0;
	public int mStreamFrameRate = 0;
	public int mVideoBitrate = 0;

	/**
	 * Frames since the latest I-frame, created on the first frame, so saveVideoBegin needs at
	 * least one frame to have arrived.
	 */
	public LinkedList<EyeFrameData> mMp4Buffer = null;

	/**
	 * Code 0 restores the label only if a frame exists, 1 forces it, record_play_end is forwarded
	 * to the listener, and any other value is a string id shown by setText (-1 clears the text).
	 * Posting to this handler keeps callers from other threads off the TextView.
	 */
	protected Handler textHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				setTextRun(false);
			} else if (msg.what == 1) {
				setTextRun(true);
			} else if (msg.what == R.string.record_play_end) {
				if (listener != null) {
					listener.onRecordResponse(mIdent, R.string.record_play_end);
				}
			} else {
				setText(msg.what);
			}
		};
	};
	private long mRecordDuration = 0;
	private long mPlayNowTimeStamp = 0;
	EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
	/**
	 * Request to start recording at the next frame; it is separate from isSavingVideo(), which
	 * reports whether the writer is open.
	 */
	public boolean isSavingVideo = false;

	/**
	 * onLayout is empty, so onSizeChanged positions these children by hand. setWillNotDraw(false)
	 * is needed because a ViewGroup otherwise skips onDraw.
	 */
	public EyeVideoView(Context context, int index) {
		super(context);

		this.mContext = context;

		mNoteTextView = new TextView(context);
		// Same as TextUtils.TruncateAt.END.
		mNoteTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		mNoteTextView.setSingleLine(true);

		RecodingText = new TextView(context);
		audioView = new ImageView(context);
		talkView = new ImageView(context);
		backGroundImage = new ImageView(context);

		audioView.setImageResource(R.drawable.moveableview_sound);
		talkView.setImageResource(R.drawable.moveableview_speaker);

		addView(mNoteTextView);
		addView(RecodingText);
		addView(audioView);
		addView(talkView);
		addView(backGroundImage);
		RecodingText.setText(context.getString(R.string.IDS_REC).toString());
		RecodingText.setTextColor(Color.RED);
		RecodingText.setVisibility(View.GONE);
		audioView.setVisibility(View.GONE);
		talkView.setVisibility(View.GONE);
		setWillNotDraw(false);
		this.mIndex = index;
		this.setBackgroundColor(Color.BLACK);
	}

	/**
	 * Builds the same overlays as the indexed constructor and starts at index 0.
	 */
	@SuppressLint("NewApi")
	public EyeVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		mNoteTextView = new TextView(context);
		mNoteTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		mNoteTextView.setSingleLine(true);

		RecodingText = new TextView(context);
		audioView = new ImageView(context);
		talkView = new ImageView(context);
		backGroundImage = new ImageView(context);

		audioView.setImageResource(R.drawable.moveableview_sound);
		talkView.setImageResource(R.drawable.moveableview_speaker);

		addView(mNoteTextView);
		addView(RecodingText);
		addView(audioView);
		addView(talkView);
		addView(backGroundImage);
		RecodingText.setText(context.getString(R.string.IDS_REC).toString());
		RecodingText.setTextColor(Color.RED);
		RecodingText.setVisibility(View.GONE);
		audioView.setVisibility(View.GONE);
		talkView.setVisibility(View.GONE);
		setWillNotDraw(false);
		mIndex = 0;
		setBackgroundColor(Color.BLACK);
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * True forces the aspect-fit path in onDraw even without zoom; false stretches the frame to
	 * the view.
	 */
	public void setVideoStyle(boolean isOriginal) {
		this.isOriginal = isOriginal;
	}

	/**
	 * recyclyLogo does nothing once the flag is false, so the explicit recycle above is what frees
	 * the logo; with the flag off an idle view draws black.
	 */
	public void setBgBitmap(boolean showLogo) {
		mIsDrawBgBitmap = showLogo;
		if (mIsDrawBgBitmap == false) {
			if ((mBgBitmap != null) && (mBgBitmap.isRecycled() == false)) {
				mBgBitmap.recycle();
			}
			recyclyLogo();
			mBgBitmap = null;
			postInvalidate();
		} else {
			postInvalidate();
		}
	}

	public void setIndex(int index) {
		this.mIndex = index;
	}

	public int getIndex() {
		return this.mIndex;
	}

	public int getStreamValue() {
		return streamValue;
	}

	public void setStreamValue(int streamValue) {
		this.streamValue = streamValue;

	}

	/**
	 * Left empty because onSizeChanged lays out every child directly.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	/**
	 * Sends the resource to the full-size background child, so the view's own black background set
	 * in the constructor stays.
	 */
	@Override
	public void setBackgroundResource(int backRd) {
		backGroundImage.setBackgroundResource(backRd);
	}

	/**
	 * The note sits on the bottom line with a 4 px margin and REC sits top right, three line
	 * heights wide. The audio and talk icons are 30 px squares in the top-left corner.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int lineheight = mNoteTextView.getLineHeight();
		mNoteTextView.layout(2, h - lineheight - 4, w, h);
		RecodingText.layout(w - lineheight * 3, 1, w, h);
		audioView.layout(2, 2, 32, 32);
		talkView.layout(32, 2, 62, 32);
		backGroundImage.layout(0, 0, w, h);

		// Only on a width change: the note is ellipsized if its measured width exceeds w - 2, for
		// example 320 px of text in a 300 px view, and shown whole otherwise.
		if (w != oldw) {
			Paint paint = new Paint();
			paint.setTextSize(mNoteTextView.getTextSize());
			float size = paint.measureText(mNoteTextView.getText().toString());
			if (size > w - 2) {
				if (mNoteTextView.getEllipsize() != TextUtils.TruncateAt.valueOf("END")) {
					mNoteTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
				}
			} else {
				if (mNoteTextView.getEllipsize() != null) {
					mNoteTextView.setEllipsize(null);
				}
			}
		}
	}

	@Override
	protected void finalize() {
	}

	/**
	 * Negative ids clear the text; text turns black over the logo background.
	 */
	private void setText(int id) {
		if (mNoteTextView != null) {
			if (!isRunning()) {
				mNoteTextView.setText("");
			}

			removeCallbacks(mShowTextRunRoutine);

			if (id < 0) {
				mNoteTextView.setText("");
			} else {
				mNoteTextView.setText(id);
			}

			if (mIsDrawBgBitmap) {
				mNoteTextView.setTextColor(Color.BLACK);
			}
		}
	}

	public void setGroup(int group) {
		this.group = group;

	}

	public int getGroup() {
		return this.group;
	}

	public String getTextString() {
		String s = mNoteTextView.getText().toString();
		return s;
	}

	/**
	 * Sets the channel label only while running with an ident, and only if forced or a frame has
	 * arrived; only net idents are labelled. Each label set calls listener.onVideoStreamOut.
	 */
	public void setTextRun(boolean isRun) {
		Log.i(TAG, "setTextRun ==> updata = " + isRun);
		if (mNoteTextView != null && isRunning() && (isRun || mBitmap != null) && mIdent != null) {
			boolean isNet = mIdent.isNet();
			if (isNet) {
				SourceIdentNet ident = (SourceIdentNet) mIdent;
				String DeviceName = ident.getRecordName();
				String CH = "" + getCH();
				String s = CH;

				String s1 = "..." + CH;

				TextPaint paint = mNoteTextView.getPaint();
				float s_lenght = paint.measureText(s);
				float View_lenght = getWidth();

				float s1_lenght = paint.measureText(s1);

				// Truncation uses the device name only when the label minus 20 px is wider than
				// the view, for example a 70 px label in a 40 px view (50 > 40).
				if (s_lenght - 20 > View_lenght) {
					char[] name1 = DeviceName.toCharArray();
					// Take as many leading characters of the device name as fit before the "..." suffix
					String title = "";
					for (int i = 0; (paint.measureText(title) + 20) < (View_lenght - s1_lenght) && i < name1.length; i++) {
						title = title + name1[i];
					}
					s = title + s1;
				}

				mNoteTextView.setText(s);
				if (mIsDrawBgBitmap) {
					mNoteTextView.setTextColor(Color.BLACK);
				}
				if (listener != null) {
					listener.onVideoStreamOut();
				}
			}
		}
	}

	/**
	 * setText sets black text over the logo and this overrides it to white. If postDelayed fails,
	 * the label is restored at once, so the message never stays stuck.
	 */
	private void setTextForMoment(int id, long timeout) {
		if (mNoteTextView != null) {
			setText(id);
			if (mIsDrawBgBitmap) {
				mNoteTextView.setTextColor(Color.WHITE);
			}

			boolean success = postDelayed(mShowTextRunRoutine, timeout);
			if (!success) {
				mShowTextRunRoutine.run();
			}
		}
	}

	/**
	 * Maps PTZ commands to status strings; any other command yields -1, which clears the note.
	 */
	private int getRemoteControlText(EyeRemoteCommand command) {
		int msgId = -1;

		switch (command) {
		case DirectLeft:
			msgId = R.string.IDS_Left;
			break;
		case DirectRight:
			msgId = R.string.IDS_Right;
			break;
		case DirectUp:
			msgId = R.string.IDS_Up;
			break;
		case DirectDown:
			msgId = R.string.IDS_Down;
			break;
		case ApertureInc:
			msgId = R.string.IDS_OpticalIn;
			break;
		case ApertureDec:
			msgId = R.string.IDS_OpticalOut;
			break;
		case FocusInc:
			msgId = R.string.IDS_FocusOut;
			break;
		case FocusDec:
			msgId = R.string.IDS_FocusIn;
			break;
		case ZoomIn:
			msgId = R.string.IDS_ZoomOut;
			break;
		case ZoomOut:
			msgId = R.string.IDS_ZoomIn;
			break;
		default:
			break;
		}
		return msgId;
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
	 * Also tells the manager about the new state for whatever mIdent holds at the time of the
	 * call.
	 */
	public void setRunning(boolean val) {
		mRunning = val;
		setIsRunNing(mRunning);
	}

	public boolean isPause() {
		return mPause;
	}

	public void setPause(boolean mPause) {
		this.mPause = mPause;
	}

	/**
	 * Needs mIdentCopy from a version error; the channel comes from mIdent and is 0 when mIdent is
	 * null.
	 */
	public void rePlay() {
		SourceIdentNet Ident = SourceIdent.createSourceIdent((SourceIdentNet) mIdentCopy, getChannelId());
		Ident.setVersion(Version);
		requestSource(Ident, this.streamMode, dataType, true, channelGroup, Version, allPlay, listener);
	}

	public void setMaxConnectNum(int MaxConnectNum) {
		this.MaxConnRetry = MaxConnectNum;
	}

	public int getMaxConnectNum() {
		return this.MaxConnRetry;
	}

	/**
	 * Uses data type 2, the default channel group and single play.
	 */
	public void playRequestSource(final SourceIdent ident, final EyeVideoCallBack videocall) {
		requestSource(ident, this.streamMode, 2, true, null, ident.getVersion(), false, videocall);
	}

	/**
	 * With no network (type -1) it only shows the offline message and leaves all state unchanged.
	 */
	public void requestSource(SourceIdent mident, int mstreamMode, int mdataType, boolean run, byte[] mchannelGroup, int mVersion, boolean mallPlay, EyeVideoCallBack mlistener) {
		if (mident != null) {
			if (Utils.getCurrentNetType() == -1) {
				textHandler.sendEmptyMessage(R.string.IDS_InternetOff);
				return;
			}

			listener = mlistener;

			// Parameters are stored before the duplicate check, so a repeated request for a
			// running ident still updates them.
			this.streamMode = mstreamMode;
			this.dataType = mdataType;
			this.channelGroup = mchannelGroup;

			// For example, channel index 0 becomes the group {1}, which is also written back into
			// the ident.
			if (this.channelGroup == null) {

				this.channelGroup = new byte[] { (byte) (mident.getChanIndex() + 1) };
				mident.setChannelGroupIndex(this.channelGroup);
			}
			this.Version = mVersion;
			this.allPlay = mallPlay;


			// The same ident already running is not restarted.
			if (isRunning() == true && mIdent != null && mIdent.equals(mident)) {
				return;
			}

			// A different live source drops the old frame so that it is not drawn under the new
			// channel.
			if (mIdent != null && mident != null) {
				if (mIdent.equals(mident) == false && mident.getPlayRecord() == false) {
					mBitmap = null;
					postInvalidate();
				}
			}

			// A live request frees the old bitmap; a record-playback request keeps it and reports
			// onReConnect instead.
			stopSource(mident.getPlayRecord() == false);

			setRunning(run);

			mIdent = mident;
			((SourceIdentNet) mIdent).setVersion(this.Version);

			EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
			srcMgr.requestSource(mIdent, this, streamMode, dataType, Version, channelGroup);
			// Shows the connecting text at once, before the manager reports any state.
			onUpdateState(TransState.TransStateUnconn, 0);
		}

	}

	public void SetEyeSourceCallBack(EyeSourceCallBack listener) {
		if (mIdent != null) {
			EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
			srcMgr.SetEyeSourceCallBack(mIdent, listener, this);
		}
	}

	public EyeSourceCallBack getEyeSourceCallBack() {
		return this;
	}

	/**
	 * Talk, audio and recording are stopped while mIdent is still set, since their manager calls
	 * use it; only then is the source removed.
	 */
	public void stopSource(boolean isFreeBitmap) {
		setRunning(false);
		// Freeing also clears the note through code -1; otherwise the last frame stays and the
		// listener hears onReConnect.
		if (isFreeBitmap) {
			if (listener != null) {
				listener.onStopSource(mIdent);
			}
			if (mBitmap != null) {
				if (mBitmap.isRecycled() == false) {
					mBitmap.recycle();
				}
			}
			mBitmap = null;
			textHandler.sendEmptyMessage(-1);
		} else {
			if (listener != null) {
				listener.onReConnect(mIdent);
			}
		}
		if (mIdent != null) {
			if (mIdent.getPlayRecord() == false) {
				// Live sources lose their zoom and pan; record playback keeps them.
				cleanImage();
			}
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

			// Record playback with a known frame rate keeps its ident
			if (this.streamMode != 2 || mStreamFrameRate == 0) {
				mIdent = null;
				mRunning = false;
			}
		}
	}


	public void restartSource() {
		restartSourceImpl(getChannelId());
	}

	/**
	 * The new ident is built before stopSource can clear mIdent; the request then reuses the
	 * stored group, version, mode and listener.
	 */
	private void restartSourceImpl(byte chanId) {
		if (mIdent != null) {
			SourceIdentNet Ident = SourceIdent.createSourceIdent((SourceIdentNet) mIdent, chanId);
			Ident.setVersion(2);

			int streamMode = this.streamMode;
			int dataType = this.dataType;
			stopSource(false);

			requestSource(Ident, streamMode, dataType, true, channelGroup, Version, allPlay, listener);
		}
	}

	public void setChannelGroup(byte[] channelGroup) {
		this.channelGroup = channelGroup;
		// Needs a current ident.
		mIdent.setChannelGroupIndex(channelGroup);
	}

	public boolean getAudio() {
		return isAudio;
	}

	public boolean setAudio(boolean isAudio) {
		EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
		// The manager's result decides the flag, so a refused request leaves audio off and the
		// icon hidden.
		this.isAudio = srcMgr.setAudio(mIdent, this, isAudio);
		audioView.setVisibility(this.isAudio ? View.VISIBLE : View.GONE);
		return this.isAudio;
	}

	public boolean getTalk() {
		return isTalk;
	}

	public int getTalkImageVisib() {
		return talkView.getVisibility();
	}

	/**
	 * Success starts the blinking icon and the 10 s reply timeout; failure stops both and hides
	 * the icon.
	 */
	public boolean setTalk(boolean isTalk) {
		EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
		this.isTalk = srcMgr.setTalk(mIdent, this, isTalk);

		if (this.isTalk == false) {
			Log.i(TAG, "setTalk() ==> finishTalk");
			beginReqTalk(0);
			talkView.setVisibility(View.GONE);
		} else {
			Log.i(TAG, "setTalk() ==> talking");
			beginReqTalk(10000);
		}
		return this.isTalk;
	}

	private AlphaAnimation TalkframeAnimation;
	private Timer TalkTimer;

	@SuppressLint("NewApi")
	public void beginReqTalk(int time) {
		long interval = 500;

		// Starts when time is at least 500 ms (10000 / 500 = 20) and stops for 0; the timeout
		// itself is always 10 s.
		if ((time / interval) > 0) {
			Log.i(TAG, "beginReqTalk() ==> talking");
			talkView.setVisibility(View.VISIBLE);
			// A 100 ms fade repeated forever in reverse makes the icon blink.
			TalkframeAnimation = new AlphaAnimation(1.0f, 0.0f);
			TalkframeAnimation.setDuration(100);
			TalkframeAnimation.setInterpolator(new LinearInterpolator());
			TalkframeAnimation.setRepeatCount(Animation.INFINITE);
			TalkframeAnimation.setRepeatMode(Animation.REVERSE);
			talkView.setAnimation(TalkframeAnimation);
			TalkTimer = new Timer();
			// Give up talking if no response arrived in time
			TalkTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// A null animation means onTalkRespone or a stop has already run, so no
					// failure is reported.
					if (EyeVideoView.this.isTalk && TalkframeAnimation != null) {
						EyeSourceMgr mgr = EyeSourceMgr.getInstance();
						mgr.setTalk(mIdent, EyeVideoView.this, false);
						talkFailhandler.sendEmptyMessage(0);
					}
				}
			}, 10000);
		} else {
			if (TalkframeAnimation != null) {
				TalkframeAnimation.cancel();
			}
			// Cancelling the timer drops the pending timeout; each start creates a new Timer.
			if (TalkTimer != null) {
				TalkTimer.cancel();
			}
			TalkframeAnimation = null;
			talkView.setAnimation(null);
		}
	}

	/**
	 * Returns 0 when there is no net ident.
	 */
	private byte getChannelId() {
		byte chanIndex = 0;

		if (mIdent != null && mIdent.isNet()) {
			chanIndex = ((SourceIdentNet) mIdent).getChanIndex();
		}
		return chanIndex;
	}

	public int getVideoFPS() {
		EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
		return srcMgr.getVideoFPS(mIdent, this);
	}

	/**
	 * Digital zoom step from 0 (off) to 50; xChange and yChange are pan deltas that the next
	 * onDraw consumes.
	 */
	private int BitmapMagn;
	private float xChange;
	private float yChange;

	public void cleanImage() {
		BitmapMagn = 0;
		xChange = 0;
		yChange = 0;
	}

	/**
	 * ZoomIn raises the level up to 50 and ZoomOut lowers it to 0; at either limit only the pan is
	 * cleared and nothing is redrawn. Other commands go to the camera as PTZ when unzoomed and
	 * only redraw when zoomed.
	 */
	public void changeImage(EyeRemoteCommand command) {
		if (!isRunning()) {
			return;
		}

		if (command == EyeRemoteCommand.ZoomIn) {
			if (BitmapMagn == 50) {
				xChange = 0;
				yChange = 0;

				return;
			} else {
				BitmapMagn++;
			}
		} else if (command == EyeRemoteCommand.ZoomOut) {
			if (BitmapMagn == 0) {
				xChange = 0;
				yChange = 0;

				return;
			} else {
				BitmapMagn--;
			}

		} else {
			if (BitmapMagn == 0) {
				remoteControlStart(command);
				return;
			}
		}

		postInvalidate();

		return;
	}

	/**
	 * Stores the pinch scale and center for the next zoomed onDraw; it does not trigger a redraw
	 * itself.
	 */
	public void changeImage(float scale, PointF mid) {
		this.scale = scale;
		this.mid = mid;
	}

	/**
	 * Pans only while zoomed.
	 */
	public void changeImage(float x, float y) {
		if (BitmapMagn != 0) {
			xChange = x;
			yChange = y;

			postInvalidate();
		}
	}

	/**
	 * Last PTZ command sent; repeating the same command sends nothing, so a held direction is sent
	 * once.
	 */
	private EyeRemoteCommand PTZCommand;

	public void remoteControlStart(EyeRemoteCommand command) {
		if (!isRunning()) {
			return;
		}

		if (command == EyeRemoteCommand.Stop) {
			remoteControlStop();

		} else if (PTZCommand != command) {
			PTZCommand = command;

			mRemoteStart = true;
			EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
			srcMgr.remoteControl(mIdent, this, command);

			int msgId = getRemoteControlText(command);
			textHandler.sendEmptyMessage(msgId);

		}
	}

	/**
	 * touchControlStop below has the same body. Stop is sent only if the last command was not
	 * Stop, and then the label returns.
	 */
	public void remoteControlStop() {
		if (!isRunning() || !mRemoteStart) {
			return;
		}
		mRemoteStart = false;
		if (PTZCommand != EyeRemoteCommand.Stop) {
			PTZCommand = EyeRemoteCommand.Stop;

			EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
			srcMgr.remoteControl(mIdent, this, EyeRemoteCommand.Stop);
			setTextRun(false);
		}

	}

	public void touchControlStop() {

		if (!isRunning() || !mRemoteStart) {
			return;
		}

		mRemoteStart = false;
		if (PTZCommand != EyeRemoteCommand.Stop) {
			PTZCommand = EyeRemoteCommand.Stop;

			EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
			srcMgr.remoteControl(mIdent, this, EyeRemoteCommand.Stop);
			setTextRun(false);
		}

	}

	/**
	 * Returns true once savePhoto is called, whatever that call does; the channel number is
	 * 1-based and IDS_FILE shows for 3 s.
	 */
	public boolean saveImage() {
		boolean result = false;
		if (isRunning()) {
			if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
				Bitmap bitmap = mBitmap;
				if (bitmap != null) {
					FileManager.savePhoto(bitmap, mIdent.getRecordName(), mIdent.getChanIndex() + 1);
					setTextForMoment(R.string.IDS_FILE, 3000);
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * Index 0 gives "CH1", or "CH0" in all-play mode.
	 */
	private String getCH() {

		int CH = 0;

		if (mIdent != null && mIdent.isNet()) {
			CH = ((SourceIdentNet) mIdent).getChanIndex();
		}

		String s = "CH";

		if (allPlay) {
			s += (CH);
		} else {
			s += (CH + 1);
		}

		return s;
	}

	/**
	 * Pulls the frame from the device the manager finds for this ident; when there is none the
	 * frame is dropped and nothing is redrawn.
	 */
	private void setBitmap() {
		EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
		BaseDevice trans = srcMgr.searchSource(mIdent, this);

		if (trans == null) {
			mBitmap = null;
		} else {
			mBitmap = trans.getBitmap();
			postInvalidate();
		}
	}

	private void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		postInvalidate();
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * Returns the field onDraw draws with, in place of View's own transform; setMatrix replaces
	 * it, and onDraw then mutates the new object.
	 */
	@Override
	public Matrix getMatrix() {
		return matrix;
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	private boolean isOriginal;


	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();

		// Draws only a running source with a frame; a paused view draws nothing over its
		// background.
		if (mRunning && mIdent != null && mBitmap != null) {
			if (!isPause()) {
				if (!isOriginal && BitmapMagn == 0) {
					// Stretches to the view with a 1 px border, for example 998x498 inside
					// 1000x500.
					dst.set(1, 1, width - 2, height - 2);
					canvas.drawBitmap(mBitmap, null, dst, null);
				} else {
					// Fit the frame into the view keeping its aspect ratio and center it
					if (mBitmap.getHeight() != getHeight() || mBitmap.getWidth() != getWidth()) {
						// This local matrix only scales the copy below; the field this.matrix
						// keeps the offset.
						Matrix matrix = new Matrix();
						// For example, a 640x480 frame in a 1000x500 view gives f1 = 1.04 and f2 =
						// 1.56; the smaller, 1.04, gives a 667x500 copy offset by (1000 - 667) / 2
						// = 166 px horizontally.
						float f1 = getHeight() / (float) mBitmap.getHeight();
						float f2 = getWidth() / (float) mBitmap.getWidth();
						float MatrixRate = 0.0f;
						if (f1 > f2) {
							MatrixRate = f2;
						} else {
							MatrixRate = f1;
						}
						matrix.postScale(MatrixRate, MatrixRate);

						// mBitmap now holds the scaled copy until the next frame replaces it.
						mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(),
								matrix, true);
						this.matrix.postTranslate(-nextWidth, -nextHeight);

						// Equality with f2 means the width limited the scale, so the frame is
						// centered vertically instead.
						if (MatrixRate == f2) {
							nextWidth = 0;
							nextHeight = (getHeight() - mBitmap.getHeight()) / 2;
							this.matrix.postTranslate(nextWidth, nextHeight);
						} else {
							nextWidth = (getWidth() - mBitmap.getWidth()) / 2;
							nextHeight = 0;
							this.matrix.postTranslate(nextWidth, nextHeight);

						}

					}
					// Zoomed drawing uses mid from changeImage(scale, mid) when it is set. The
					// pinch scale applies once and is reset to 1 after the draw.
					if (BitmapMagn != 0) {
						// Without a pinch center the scale is not applied.
						if (mid != null) {
							matrix.postScale(scale, scale, mid.x, mid.y);
						}
						matrix.getValues(values);
						// values[0] is the x scale; below 1 the image is smaller than the fit, so
						// the matrix is reset to the centered fit and drawn below.
						if (values[0] < 1) {
							matrix.reset();
							matrix.postTranslate(nextWidth, nextHeight);

						} else {
							// Pan inside the zoomed image; at the edge an IPC device gets a PTZ move instead
							if (xChange != 0 || yChange != 0) {
								leftPointF = getLeftPointF();
								rightPointF = getRightPointF();
								// A move is applied only if the image still covers the view on
								// that axis, for example left -200 and right 1400 in a 1000 px
								// view with xChange -300 gives -500 and 1100.
								if (leftPointF.x + xChange <= 0 && rightPointF.x + xChange >= getWidth()) {
									matrix.postTranslate(xChange, 0);
								} else {
									// Past an edge on an IPC device the pan becomes a PTZ move
									// toward that edge; the PTZ callback must be set through
									// initPtzEyeVideoView first.
									if (!isOperate && GlobalUtil.IsIPCDev) {

										if (leftPointF.x + xChange > 0) {
											isOperate = true;
											remoteControlStart(EyeRemoteCommand.DirectLeft);
											mPtzEyeViedoViewCallBack.leftPtzEyeVideoView();

										} else {
											isOperate = true;
											remoteControlStart(EyeRemoteCommand.DirectRight);
											mPtzEyeViedoViewCallBack.rightPtzEyeVideoView();
										}
										// After 500 ms, clears the throttle and reports the end of
										// the action to the callback; no Stop command is sent
										// here.
										textHandler.postDelayed(new Runnable() {
											public void run() {
												Log.i(TAG, "onDraw() ==> 1193");
												if (isOperate) {
													isOperate = false;
													mPtzEyeViedoViewCallBack.actionUpPtzEyeVideoView();
												}
											}
										}, 500);

									}

								}
								if (leftPointF.y + yChange <= 0 && rightPointF.y + yChange >= getHeight()) {
									matrix.postTranslate(0, yChange);

								} else {
									if (!isOperate && GlobalUtil.IsIPCDev) {

										if (leftPointF.y + yChange > 0) {
											isOperate = true;
											remoteControlStart(EyeRemoteCommand.DirectUp);
											mPtzEyeViedoViewCallBack.upPtzEyeVideoView();
										} else {
											isOperate = true;
											remoteControlStart(EyeRemoteCommand.DirectDown);
											mPtzEyeViedoViewCallBack.downPtzEyeVideoView();
										}
										textHandler.postDelayed(new Runnable() {
											public void run() {
												Log.i(TAG, "onDraw() ==> 1224");
												if (isOperate) {
													isOperate = false;
													mPtzEyeViedoViewCallBack.actionUpPtzEyeVideoView();
												}
											}
										}, 500);
									}
								}

							}

							// Pan deltas are also used once per draw.
							scale = 1.0f;
							yChange = 0;
							xChange = 0;

							if (matrix != null) {
								canvas.drawBitmap(mBitmap, matrix, null);
							}

							return;
						}

					}
					// Reached unzoomed in original mode or after the fit reset above.
					canvas.drawBitmap(mBitmap, matrix, null);
				}
			}
		} else {
			// Idle views show the logo stretched if it is enabled and not recycled, otherwise
			// black.
			if (mIsDrawBgBitmap) {
				dst.set(1, 1, getWidth() - 2, getHeight() - 2);
				if ((mBgBitmap != null) && (mBgBitmap.isRecycled() == false)) {
					canvas.drawBitmap(mBgBitmap, null, dst, null);
				}
			} else {
				canvas.drawColor(Color.BLACK);
			}
		}
	}

	/**
	 * Matrix entries 2 and 5 are the translation, so this is the drawn frame's top-left corner.
	 */
	private PointF getLeftPointF() {
		float[] values = new float[9];
		matrix.getValues(values);
		float x = values[2];
		float y = values[5];
		PointF point = new PointF(x, y);
		return point;
	}

	/**
	 * Adds the scaled size to the translation, for example 100 + 667 × 2 = 1434 for the right
	 * edge.
	 */
	private PointF getRightPointF() {
		float[] values = new float[9];
		matrix.getValues(values);
		float x = values[2] + mBitmap.getWidth() * values[0];
		float y = values[5] + mBitmap.getHeight() * values[4];
		PointF point = new PointF(x, y);
		return point;
	}

	/**
	 * Like saveImage but writes a snapshot and shows no message.
	 */
	public boolean SaveThumbnail() {
		boolean isSuccess = false;
		if (isRunning()) {
			if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
				if (mBitmap != null) {
					String RecordName = mIdent.getRecordName();
					int Channel = mIdent.getChanIndex();

					FileManager.saveSnapShot(mBitmap, RecordName, Channel + 1);
					isSuccess = true;
				}
			}
		}
		return isSuccess;
	}

	public boolean isSavingVideo() {
		return (mMp4Writer == null ? false : mMp4Writer.IsOpen());
	}

	/**
	 * The REC label is shown first and hidden again if the file cannot be created or opened.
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

		String path = createVideoFile();
		if (path == null) {
			RecodingText.setVisibility(View.GONE);
			return;
		}
		RceordfilePath = path;

		// The result is checked against 0 as success; any other value leaves the writer unused.
		int suc = mMp4Writer.Create(RceordfilePath);
		if (suc == 0) {
			int timeScale = 1000;
			// The time scale is in milliseconds, so 25 fps gives 40 ms per sample; an unknown rate
			// (0) falls back to 66 ms.
			int videoSampleTimeMSec = (mStreamFrameRate == 0 ? 66 : 1000 / mStreamFrameRate);
			int audioSampleRateSec = 0;
			mMp4Writer.AddVideoTrack(timeScale, videoSampleTimeMSec, (short) mStreamWidth, (short) mStreamHeight,
					(byte) audioSampleRateSec);

			mMp4Writer.BeginWrite();
		} else {
			RecodingText.setVisibility(View.GONE);
			return;
		}

		// Write the first I-frame unless the buffer already starts with one, then the buffered
		// frames since the last I-frame
		if (mMp4Buffer.isEmpty() || !mMp4Buffer.getFirst().isFrameI()) {
			// firstIframe comes from getFirstIFrame and is written first when the buffer does not
			// start with an I-frame.
			saveVideoData(firstIframe);
		}

		int size = mMp4Buffer.size();
		for (int i = 0; i < size; i++) {
			EyeFrameData frame = mMp4Buffer.get(i);
			saveVideoData(frame);
		}

		// Takes the first empty of the nine shared slots; if none is empty the path is not
		// registered.
		for (int i = 0; i < 9; i++) {
			if (GlobalUtil.luxiangFile[i].equals("")) {
				GlobalUtil.luxiangFile[i] = RceordfilePath;
				break;
			}
		}
		setTextRun(false);

		if (RecodingText != null) {
			RecodingText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The label hides and the end message shows for 3 s even when no writer exists.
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

		for (int i = 0; i < 9; i++) {

			// Clears only the first slot whose path ends with the current file path.
			if (GlobalUtil.luxiangFile[i].endsWith(RceordfilePath)) {
				GlobalUtil.luxiangFile[i] = "";
				break;
			}
		}
		setTextForMoment(R.string.luxiangend, 3000);
	}

	// Splits the frame at H.264 start codes and writes each NAL unit as a sample
	private void saveVideoData(EyeFrameData frame) {
		byte[] framebyte = frame.getFrameData();
		int start = 0;
		int framelength = framebyte.length;
		boolean isIFrame = frame.isFrameI();
		long pts = 0;
		// The scan starts at byte 4 and stops 8 bytes early, so a start code at offset 0 stays in
		// the first sample. For example, a code found at i = 20 writes bytes 0 to 19 and the next
		// sample starts at 20.
		for (int i = 4; i < framelength - 4 - 4; i++) {

			boolean isCur4bytes = (framebyte[i + 0] == 0 && framebyte[i + 1] == 0 && framebyte[i + 2] == 0 && framebyte[i + 3] == 1);
			boolean isCur3bytes = (framebyte[i + 0] == 0 && framebyte[i + 1] == 0 && framebyte[i + 2] == 1);
			if (isCur4bytes || isCur3bytes) {
				int length = i - start;
				// pts is always 0 and every sample passes a duration argument of 1000.
				mMp4Writer.WriteVideoSample(framebyte, start, length, pts, isIFrame, false, 1000);
				GLog.I("saveVideoData", "saveVideoData  isNalBeginShort " + isCur3bytes + " isNalBegin" + isCur4bytes
						+ "  isIFrame " + isIFrame);
				start = i;
				i += (isCur3bytes ? 3 : 4);
			}

		}

		// The rest after the last start code is written with the last flag true.
		if (start < framelength) {
			mMp4Writer.WriteVideoSample(framebyte, start, framelength - start, pts, isIFrame, true, 1000);
		}
	}


	/**
	 * Each I-frame clears the list, so it starts at the latest I-frame and grows until the next
	 * one.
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
		return this.RecodingText;
	}

	public void setLuxiangImage(boolean isShow) {

		RecodingText.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * The channel number is 1-based; file creation failure yields null.
	 */
	private String createVideoFile() {
		File file = FileManager.createVidoFile(mBitmap, mIdent.getRecordName(), mIdent.getChanIndex() + 1, 0,
				getContext());
		return file != null ? file.getPath() : null;
	}

	/**
	 * The buffer is updated before recording starts, so saveVideoBegin already writes this frame
	 * and it is not appended twice.
	 */
	@Override
	public void onUpdateData(EyeFrameData data) {
		setBitmap();
		updateMp4Buffer(data);
		if (isSavingVideo) {
			saveVideoBegin();
			isSavingVideo = false;
		} else if (isSavingVideo()) {
			saveVideoData(data);
		}
	}

	/**
	 * Same as above, but the frame bitmap is supplied directly.
	 */
	@Override
	public void onUpdateData(EyeFrameData data, Bitmap bitmap) {
		setBitmap(bitmap);
		updateMp4Buffer(data);
		if (isSavingVideo) {
			saveVideoBegin();
			isSavingVideo = false;
		} else if (isSavingVideo()) {
			saveVideoData(data);
		}


	}

	@Override
	public void onUpdateState(TransState state, int errorcode) {
		GLog.I("updata", "state " + state);
		if (mNoteTextView == null)
			return;

		switch (state) {
		case TransStateErr:
			if (mIdent != null && mIdent.isNet()) {

				// Retry the connection unless it is a record playback or an error that retrying cannot fix
				if ((this.streamMode != 2 || mStreamFrameRate == 0)
					&& errorcode != 20
					&& errorcode != 23
					&& errorcode != 19
					&& errorcode != 33
					&& errorcode != 34
					&& errorcode != 16
					&& errorcode != 35
					&& errorcode != 36) {
					// Only codes 0 and 32 use up a retry; the other retryable codes retry while
					// the count is still 0 or more. For example, from 3, four code-32 errors retry
					// at 2, 1 and 0, then stop at -1 with err_maxuser.
					if (errorcode == 32 || errorcode == 0) {
						MaxConnRetry--;

					}

					if (MaxConnRetry >= 0) {

						// Clearing the running flag first stops requestSource's duplicate check
						// from ignoring the same ident.
						setRunning(false);
						requestSource(mIdent, streamMode, dataType, true, this.channelGroup, Version, allPlay,
								listener);
						break;
					}
				}

				// stopSource(true) may null mIdent, so it is put back to keep the source known;
				// code 23 keeps the source without stopping it.
				if (23 != errorcode) {
					SourceIdent Ident = mIdent;
					setRunning(false);
					stopSource(true);
					mIdent = Ident;
				}
				Log.i(TAG, "errCode = " + errorcode);
				switch (errorcode) {
				case 0:
				case 16:
					textHandler.sendEmptyMessage(R.string.IDS_LoginErr);
					break;
				case 17:
				case 18:
					// For record playback these codes mean the playback ended, which reaches the
					// listener through textHandler.
					if (this.streamMode == 2 && mStreamFrameRate != 0) {
						textHandler.sendEmptyMessage(R.string.record_play_end);
						break;
					}
					textHandler.sendEmptyMessage(R.string.IDS_ConSerFail);
					break;
				case 19:
					textHandler.sendEmptyMessage(R.string.IDS_UserInfoErr);
					break;
				case 20:
					textHandler.sendEmptyMessage(R.string.IDS_CHECK_FAIL);
					break;
				case 23:
					// Switches to version 2 and saves a copy for rePlay; no new request is made
					// here.
					Version = 2;
					mIdentCopy = SourceIdent.createSourceIdent((SourceIdentNet) mIdent, getChannelId());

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
			}
			break;
		case TransStateWait:
			// Clears the note only before the first frame.
			if (mBitmap == null) {
				textHandler.sendEmptyMessage(-1);
			}
			break;
		case TransStateUnconn:
			if (mBitmap == null) {
				textHandler.sendEmptyMessage(R.string.IDS_ConnectServer);
			}
			GLog.I("updata", "sendEmptyMessage IDS_ConnectServer OK");
			break;
		case TransStateRun:
			if (mIdent != null) {
				if (getBitmap() != null) {
					setTextRun(false);
				} else {
					textHandler.sendEmptyMessage(R.string.IDS_ConnectSuc);
				}
			}
			break;
		case ChangeChanenlSucc: {
			setTextRun(false);
			break;
		}

		case ErrVersion:
			// Codes 23 and 24 restart with version 2 or 1 respectively, or ask the listener to
			// restart all play; code 25 only sets version 1 on the current ident.
			switch (errorcode) {
			case 23:
				GLog.I("OldVersion", "new connect:" + getChannelId());
				Version = 2;

				mIdentCopy = SourceIdent.createSourceIdent((SourceIdentNet) mIdent, getChannelId());

				setRunning(false);

				if (allPlay == false) {
					SourceIdentNet Ident = SourceIdent.createSourceIdent((SourceIdentNet) mIdentCopy, getChannelId());
					Ident.setVersion(Version);
						requestSource(Ident, this.streamMode, this.dataType, true, this.channelGroup, this.Version,
								allPlay, listener);

				} else {
					// Needs a listener.
					listener.reAllPlay();
				}

				break;
			case 24:
				Version = 1;
				mIdentCopy = SourceIdent.createSourceIdent((SourceIdentNet) mIdent, getChannelId());

				setRunning(false);
				if (allPlay == false) {
					SourceIdentNet Ident = SourceIdent.createSourceIdent((SourceIdentNet) mIdentCopy, getChannelId());
					Ident.setVersion(Version);
						requestSource(Ident, this.streamMode, this.dataType, true, this.channelGroup, this.Version,
								allPlay, listener);

				} else {
					listener.reAllPlay();

				}

				break;
			case 25:
				Version = 1;
				mIdent.setVersion(Version);
				break;
			default:
				break;
			}

			break;
		default:
			break;
		}
	}

	/**
	 * The frame rate feeds the MP4 sample time and the record-playback checks; the bitrate is
	 * divided by 1024, so 2048000 becomes 2000.
	 */
	@Override
	public void onGetStreamInfo(StreamDataFormat info) {
		mStreamWidth = info.width;
		mStreamHeight = info.height;
		mStreamFrameRate = info.framerate;
		mVideoBitrate = info.videobitrate / 1024;

	}

	public int getVersion() {
		return Version;
	}

	/**
	 * Stops the blink and timeout before showing the result; it needs a listener, and the talk
	 * timeout also calls it with false.
	 */
	@Override
	public void onTalkRespone(boolean suc) {
		beginReqTalk(0);

		talkView.setVisibility(suc ? View.VISIBLE : View.GONE);

		listener.onTalkRespone(mIdent, suc);


	}
	
	/**
	 * Receives the PTZ moves that onDraw starts when panning past an edge, and their end 500 ms
	 * later.
	 */
	public interface ptzEyeVideoViewCallBack {
		public void upPtzEyeVideoView();

		public void downPtzEyeVideoView();

		public void leftPtzEyeVideoView();

		public void rightPtzEyeVideoView();

		public void actionUpPtzEyeVideoView();

	}

	private ptzEyeVideoViewCallBack mPtzEyeViedoViewCallBack;

	public void initPtzEyeVideoView(final ptzEyeVideoViewCallBack listener) {
		this.mPtzEyeViedoViewCallBack = listener;
	}

	/**
	 * notifyUpNetMode stores the mode as the prefix of notifyUpNetMode2's text; either writes only
	 * when debugText is set.
	 */
	private String debugString;
	private TextView debugText;

	@Override
	public void notifyUpNetMode(String netmode) {
		debugString = netmode;

		if (debugText != null) {
			debugText.setText(debugString);
		}
	}

	EyeFrameData firstIframe;

	/**
	 * Resets the retry budget to 3, forces the label and keeps the frame to start recordings.
	 */
	@Override
	public void getFirstIFrame(EyeFrameData frame) {
		MaxConnRetry = 3;
		setTextRun(true);
		Log.i(TAG, "getFirstIFrame ==> setTextRun(true); 1665");
		firstIframe = frame;

	}

	@Override
	public void notifyUpChannelNum(int mIndet) {
		if (listener != null) {
			listener.notifyUpChannelNum(mIdent);
		}
	}

	@Override
	public void notifyUpNetMode2(int mRate) {

		String rateToString = "";

		// For example, 800 shows "800B/s" and 1536 shows "1KB/s" through integer division.
		if (mRate < 1024) {
			rateToString = mRate + "B/s";
		} else {
			rateToString = mRate / 1024 + "KB/s";
		}

		String debugInfo = debugString + mStreamWidth + "x" + mStreamHeight + "/" + "fps:" + mStreamFrameRate + "/bps:" + mVideoBitrate
				+ "/Rate:" + rateToString;

		if (debugText != null) {
			debugText.setText(debugInfo);
		}

	}

	private void addRemoteCtrlPlay(int mCtrlCmd, int Metadata, int value, byte[] data, int StartTime, int Endtime) {
		EyeSourceMgr mgr = EyeSourceMgr.getInstance();
		mgr.writeVodCtrlCmd(mIdent, this, mCtrlCmd, Metadata, value, data, StartTime, Endtime);

	}

	public void setVodCtrlPlayCmd(int mCtrlCmd, int Metadata, int value, byte[] data, int StartTime, int Endtime) {
		addRemoteCtrlPlay(mCtrlCmd, Metadata, value, data, StartTime, Endtime);
	}

	public void stopKeepAlive() {
		EyeSourceMgr mgr = EyeSourceMgr.getInstance();
		mgr.stopKeepAlive(mIdent);
	}


	public long getDuration() {
		return mRecordDuration;
	}

	private void setDuration(long duration) {
		mRecordDuration = duration;
	}

	private void setPlayNowTimestamp(long now) {
		mPlayNowTimeStamp = now;
	}

	public long getPlayingTimestamp() {
		return mPlayNowTimeStamp;
	}

	@Override
	public void onGetRecordFileDuration(long duration) {
		setDuration(duration);
	}

	@Override
	public void onUpdatePlayingFrameTimestamp(long playing_timestamp) {
		setPlayNowTimestamp(playing_timestamp);
	}

	/**
	 * Result 1 is not forwarded; every other result goes to the listener.
	 */
	@Override
	public void onRecordPlayResponse(int result) {
		if (result != 1) {
			if (listener != null && getIndet() != null) {
				listener.onRecordResponse(getIndet(), result);
			}
		}

	}

	public boolean setPushToTalk(boolean isTalk) {
		EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
		return srcMgr.setPushToTalk(mIdent, this, isTalk);

	}

	public boolean setIsRunNing(boolean isRunning) {
		EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
		return srcMgr.setIsRunNing(mIdent, this, isRunning);

	}

	public boolean getIsVideoStreamMain() {
		return streamMode == 0;
	}

	/**
	 * streamMode changes even when there is no ident.
	 */
	public void setVideoStreamMode(boolean isMain) {
		int viewmode;
		if (isMain) {
			viewmode = OWSP_StreamType.OWSP_VIEWMODE_HD;
		} else {
			viewmode = OWSP_StreamType.OWSP_VIEWMODE_SD;
		}
		if (isMain) {
			streamMode = 0;
		} else {
			streamMode = 1;
		}
		// This local shadows the field of the same name.
		SourceIdent mIdentCopy = mIdent;
		if (mIdentCopy == null) {

			GLog.I("EyeVideoView", "setVideoStreamMode mIdent NULL+++++++++++++++++++++ ");
			return;
		} else {

			EyeDeviceInfo mDeviceInfo = deviceMgr.getDeviceInfo(mIdentCopy.getRecordName());
			GLog.I("EyeVideoView", "setVideoStreamMode mIdent " + mIdentCopy.getRecordName());
			// Gids starting with "av" and gids containing CompanyIdentity2 are re-requested in the
			// new mode; others get a view-mode command on the running stream.
			if (mDeviceInfo.getGid() != null && mDeviceInfo.getGid().toLowerCase().startsWith("av")) {

				// When recording was on, the flag stays true and the next frame starts a new file
				// in every branch: the re-request ends the old file through stopSource, the other
				// branch ends it directly.
				isSavingVideo = isSavingVideo();
				EyeVideoCallBack listenerTemp = listener;
				setRunning(false);
				requestSource(mIdentCopy, streamMode, 2, true, null,
						mIdentCopy.getVersion(), false, listenerTemp);
			} else {
				isSavingVideo = isSavingVideo();
				if (isSavingVideo) {
					saveVideoEnd();
				}

				if (mDeviceInfo != null && mDeviceInfo.getGid() != null && mDeviceInfo.getGid().contains(
					GlobalUtil.CompanyIdentity2)) {
					EyeVideoCallBack listenerTemp = listener;
					setRunning(false);
					requestSource(mIdentCopy, streamMode, 2, true, null,
						mIdentCopy.getVersion(), false, listenerTemp);
				} else {
					sendChangeVideoMode(viewmode);
				}
			}

			// The switch message is replaced by the label after 1 s through code 0.
			textHandler.sendEmptyMessage(isMain ? R.string.switch_stream_main : R.string.switch_stream_sub);
			textHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	/**
	 * Acts only while the logo is enabled.
	 */
	public void recyclyLogo() {
		if ((mIsDrawBgBitmap == true) && (mBgBitmap != null) && (mBgBitmap.isRecycled() == false)) {
			mBgBitmap.recycle();
		}
	}

	public void sendChangeVideoMode(int viewmode) {
		if (isRunning() == false) {
			return;
		}

		EyeSourceMgr mgr = EyeSourceMgr.getInstance();
		mgr.sendVideoMode(mIdent, this, viewmode);
	}

	/**
	 * new Handler() uses the calling thread's Looper, so that thread must have one.
	 */
	@Override
	public void onVideoBitRate(final String ss) {
		if (mNoteTextView != null) {
			new Handler().post(new Runnable() {
				String FlowText;

				@Override
				public void run() {
					if (mStreamHeight == 0 || mStreamWidth == 0) {
						FlowText = "  " + getCH() + "/";
					} else {
						FlowText = "  " + getCH() + "/" + mStreamWidth + "x" + mStreamHeight + "/";
					}
					mNoteTextView.setText(FlowText + ss);

					// The text must contain " KB/s" after an integer, for example "12 KB/s" gives
					// 12; without it substring throws.
					String ss2 = ss.substring(0, ss.indexOf(" KB/s"));

					// Keep the last three rates; three low readings in a row mean a bad network
					rate[0] = rate[1];
					rate[1] = rate[2];
					rate[2] = Integer.parseInt(ss2);

					if (mIsDrawBgBitmap) {
						mNoteTextView.setTextColor(Color.WHITE);
					}

					// Three readings below 3 in a row on an IPC device show net_bad in red.
					if ((rate[0] < 3) && (rate[1] < 3) && (rate[2] < 3) && GlobalUtil.IsIPCDev) {
						mNoteTextView.setText(R.string.net_bad);
						mNoteTextView.setTextColor(Color.RED);
					} else {
						mNoteTextView.setTextColor(Color.WHITE);
					}

				}
			});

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

	@Override
	public void onNewSDK() {
		if (listener != null) {
			listener.onIsNewSDK();
		}

	}

	@Override
	public void getRgbBuffer(ByteBuffer mRGBBuffer) {

		Log.i(TAG, "mRGBBuffer = " + mRGBBuffer);

		if (listener != null) {
			listener.getRgbBuffer(mRGBBuffer);
		}

	}

}
