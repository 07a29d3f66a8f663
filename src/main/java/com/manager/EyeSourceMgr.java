/*
 * EyeSourceMgr is a lazily created single instance that keeps a registry of TransWrap entries, one
 * per source ident. Each entry pairs a BaseDevice with a single EyeSourceCallBack slot and an
 * optional EyeSocket. requestSource creates and connects a device when no entry matches the ident,
 * and removeSource closes it again. The other public calls find the entry with searchWrap and
 * forward audio, talk, remote-control or video-mode requests to the device. The manager is also
 * the device's EyeSourceTransCallBack, so each device event arrives with its ident, is matched to
 * an entry and relayed to that entry's listener, and events for unknown idents are dropped.
 */
package com.manager;

import android.graphics.Bitmap;
import android.util.Log;

import com.melsatia.EyeSourceCallBack;
import com.melsatia.EyeSourceTransCallBack;
import com.velraria.BaseDevice;
import com.velraria.EyeDevice;
import com.velraria.SourceIdent;
import com.velraria.error.TransState;
import com.frame.EyeFrameData;
import com.gooclinet.adapter.EyeSocket;
import com.renvatec.Command;
import com.renvatec.EyeRemoteCommand;
import com.renvatec.StreamDataFormat;
import com.renvatec._TLV_V_ControlRequest;

import glnk.client.GlnkChannel;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * 视频源管理类<br/>
 *
 */
public class EyeSourceMgr implements EyeSourceTransCallBack
{

	final private static String TAG = "EyeSourceMgr";
	private static EyeSourceMgr mInstance = null;
	static public EyeSourceMgr getInstance()
	{
		// The instance is created on the first call. If the constructor throws, the exception is
		// swallowed and null is returned, so the next call tries to create it again.
		if (mInstance == null)
		{
			try
			{
				mInstance = new EyeSourceMgr();
			}
			catch (Exception ex)
			{
			}
		}

		return mInstance;
	}

	/**
	 * Version holds the value passed to the most recent requestSource, even when that call reused
	 * an existing entry, and getVersion returns it.
	 */
	private int Version;
	private boolean addStream = false;

	private EyeSourceMgr()
	{		
		mTransSet = new Vector<TransWrap>();
	}
	
	// 切换源名称
	public void changeDeviceName(String original, String last)
	{
		int num = mTransSet.size();

		// Only the first entry whose record name equals original is renamed, and the loop stops
		// there. If nothing matches, nothing changes.
		for (int i = 0; i < num; i++)
		{
			TransWrap wrap = mTransSet.get(i);
			com.velraria.SourceIdent t =  wrap.getIdent();
			
			if( t.getRecordName().equals(original) )
			{
				t.setRecordName(last);
				break;
			}
		}
	}

	/**
	 * mTransSet holds at most one entry per ident because addWrap checks for one first. Every
	 * lookup is a linear scan in insertion order.
	 */
	private Vector<TransWrap> mTransSet = null;
	private TransWrap searchWrap(SourceIdent ident)
	{
		int num = mTransSet.size();

		TransWrap mWrap = null;
		// The scan runs to the end but keeps only the first match, so an earlier entry always wins
		// over a later one with an equal ident. The result is null when nothing matches.
		for (int i = 0; i < num; i++)
		{
			TransWrap wrap = mTransSet.get(i);
			SourceIdent t = wrap.getIdent();
			if (t.isSameIdent(ident) == true)
			{
				if (mWrap == null)
				{
					mWrap = wrap;
				}
			}
		}

		return mWrap;
	}

	public int getVersion()
	{
		return Version;
	}

	private void addWrap(TransWrap wrap)
	{
		// A wrap whose ident already has an entry is not added, and the entry that is already
		// there stays registered.
		TransWrap exist = searchWrap(wrap.getIdent());
		if (exist == null)
		{
			mTransSet.add(wrap);
		}
	}

	
	private void removeWrap(TransWrap wrap)
	{
		// TransWrap does not override equals, so this removes the exact wrap object passed in.
		mTransSet.remove(wrap);
	}

	
	/**
	 * TransWrap holds one device and one listener slot. Each forwarding method below checks the
	 * slot first, so events arriving while no listener is set are discarded.
	 */
	private class TransWrap
	{
		private EyeSourceCallBack mListeners = null;
		private BaseDevice mTrans = null;

		private EyeSocket mSocket = null;

		public TransWrap(BaseDevice trans)
		{
			this.mTrans = trans;
		}

		// 获取对象
		public BaseDevice getSourceTrans()
		{
			return mTrans;
		}

		public SourceIdent getIdent()
		{
			if (mTrans != null)
				return mTrans.getIdent();
			else
				return null;
		}

		public void addListener(EyeSourceCallBack listener)
		{
			// Despite the name, this replaces the stored listener rather than adding another. A
			// second listener for the same ident displaces the first, which then fails every
			// searchListener check.
			this.mListeners = listener;
		}

		public void removeListener(EyeSourceCallBack listener)
		{
			// Clears the stored listener only when it is the one passed in.
			if (this.mListeners == listener)
				this.mListeners = null;
		}

		public int listenerCount()
		{			
			// The count is always 0 or 1, because the slot holds a single listener.
			int num = (this.mListeners != null ? 1 : 0);
			return num;
		}

		public boolean searchListener(EyeSourceCallBack listener)
		{		
			// This is a reference comparison. Passing null matches an empty slot.
			boolean bFind = (this.mListeners == listener);

			return bFind;
		}

		public void onUpdateData(EyeFrameData framedata)
		{
			if (mListeners != null)
				mListeners.onUpdateData(framedata);
		}

		public void onUpdateData(EyeFrameData framedata, Bitmap rgb)
		{
			if (mListeners != null){
				mListeners.onUpdateData(framedata, rgb);
			}
		}

		public void onUpdateState(TransState sta, int value)
		{
			if (mListeners != null){				
				mListeners.onUpdateState(sta, value);
			}
		}

		public void onGetStreamInfo(StreamDataFormat stream_format)
		{

			if (mListeners != null)
				mListeners.onGetStreamInfo(stream_format);
		}

		/**
		 * 回调上来的网络状态
		 * 
		 * @param sta
		 */
		public void notifyUpNetMode(String sta)
		{
			if (mListeners != null)
				mListeners.notifyUpNetMode(sta);
		}

		/**
		 * 通知手机网络状态
		 * @param sta
		 */
		public void notifyUpNetMode2(int sta) {
			if (mListeners != null)
				mListeners.notifyUpNetMode2(sta);
			
		}

		
		public void getFirstIFrame(EyeFrameData data) 
		{
			// The frame is logged before the listener check, so it appears in the log even when no
			// listener is attached.
			Log.i(TAG, "getFirstIFrame ==> frame =" + data);
			if (mListeners != null)
				mListeners.getFirstIFrame(data);
		}

		public void onTalkRespone(boolean audio_tx_enable)
		{			
			if (mListeners != null)
				mListeners.onTalkRespone(audio_tx_enable);
		} 

		/**
		 * 分发通道数量
		 * @param enable
		 */
		public void notifyUpChannelNum(int enable) {
			if (mListeners != null)
				mListeners.notifyUpChannelNum(enable);
			
		}

		public void getRecordFileDuration(long duration) 
		{
			if (mListeners != null)
				mListeners.onGetRecordFileDuration(duration);
			
		}

		public void onUpdateDecodingFrameTimestamp(long nowDecodeTime) 
		{
			if (mListeners != null)
				mListeners.onUpdatePlayingFrameTimestamp(nowDecodeTime);
		}

		public void onRecordPlayReponse(int errcode) 
		{
			if(mListeners != null)
				mListeners.onRecordPlayResponse(errcode);
		}

		public EyeSocket getSocket() {			
			return mSocket;
		}

		public void setSocket(EyeSocket socket) {			
			mSocket = socket;
		}

		public void onVideoBitRate(String txt) 
		{
			if (mListeners != null)
				mListeners.onVideoBitRate(txt);
			
		}

		public void onIsNewSDKVer() 
		{
			if (mListeners != null)
				mListeners.onNewSDK();
			
		}

		public void getRgbBuffer(ByteBuffer mRGBBuffer) 
		{
			if (mListeners != null)
				mListeners.getRgbBuffer(mRGBBuffer);
			
		}
	}

	// 请求一个设备号
	public boolean requestSource(SourceIdent ident, EyeSourceCallBack listener, int streamMode, int decodeMode, int Version, byte[] ver)
	{
		boolean bRet = false;
		// If either argument is null, the call returns false and leaves Version and the registry
		// untouched.
		if (ident != null && listener != null)
		{
			// Version and addStream are written before the lookup, so a request that reuses an
			// existing entry still overwrites them.
			this.Version = Version;
			this.addStream = false;
			TransWrap wrap = searchWrap(ident);
			Log.i(TAG, "requestSource ==> 245");
			// 如果找到这个wrap，那么就添加listener，且返回true
			if (wrap != null)
			{
				// When an entry exists, no new device is created and streamMode, decodeMode and
				// ver are ignored. Only the listener is swapped in.
				wrap.addListener(listener);
				bRet = true;
			}
			// 否则，创建这个eyeDevice(trans)，且在wrap中保存trans，以及添加 listener，然后返回ture
			else
			{
				// The device receives this manager as its callback, so its events return through
				// the overrides below, keyed by ident. A null device makes the call return false.
				BaseDevice trans = BaseDevice.createSourceTrans(ident, this, streamMode, decodeMode, Version, ver);
				Log.i(TAG, "requestSource ==> 252");
				if (trans != null)
				{
					TransWrap newWrap = null;
					
					try
					{
						newWrap = new TransWrap(trans);
					}
					catch (Exception ex)
					{						
						// If the wrap cannot be built, the call returns false, and the device just
						// created is never connected or registered.
						return bRet;
					}
						
					newWrap.addListener(listener);
					// The entry is registered before _connectDev, so any callback the device
					// raises while connecting can already find it by ident.
					addWrap(newWrap);
					Log.i(TAG, "requestSource ==> 265");
					// 开始连接
					trans._connectDev();
					bRet = true;
						
				}
			}
		}

		return bRet;
	}

	public void SetEyeSourceCallBack(SourceIdent ident, EyeSourceCallBack listener,
			EyeSourceCallBack old_listener)
	{
		TransWrap wrap = searchWrap(ident);
		if (wrap != null)
		{
			// removeListener clears the slot only if old_listener is the current one, but
			// addListener then overwrites the slot anyway. The new listener is therefore installed
			// whether or not old_listener matched.
			wrap.removeListener(old_listener);
			wrap.addListener(listener);
		}
	}
	
	/**
	 * Removing the registered listener for a known ident closes the device and drops the wrap.
	 * Any other listener leaves them in place.
	 */
	public void removeSource(SourceIdent ident, EyeSourceCallBack listener)
	{

		if (ident == null || listener == null)
		{
			return;
		}

		TransWrap wrap = searchWrap(ident);

		if (wrap != null)
		{
			// 删除这个listener
			wrap.removeListener(listener);

			// Because the slot holds one listener, a count of 0 here means the given listener was
			// the registered one, or the slot was already empty.
			int num = wrap.listenerCount();

			if (num == 0)
			{
				// 取消这个trans和wrap
				BaseDevice trans = wrap.getSourceTrans();
				// The device is closed before the entry is dropped. After removal, any further
				// events for this ident find no entry and are ignored.
				trans._close();
				removeWrap(wrap);
			}
		}
	}

	public BaseDevice searchSource(SourceIdent ident,
			EyeSourceCallBack listener)
	{
		BaseDevice trans = null;
		TransWrap wrap = searchWrap(ident);
		if (wrap != null)
		{
			// The device is returned only to the listener currently registered for the ident, and
			// null is returned otherwise.
			boolean bFind = wrap.searchListener(listener);
			if (bFind)
			{
				trans = wrap.getSourceTrans();
			}
		}
		return trans;
	}

	public boolean searchSource(SourceIdent ident)
	{
		TransWrap wrap = searchWrap(ident);
		if (wrap != null)
			return true;
		else
			return false;
	}

	public boolean canChanSwitch(SourceIdent ident, EyeSourceCallBack listener)
	{
		boolean ret = false;

		TransWrap wrap = searchWrap(ident);
		if (wrap != null)
		{
			boolean bFind = wrap.searchListener(listener);
			if (bFind)
			{
				// Once the listener is found, the count is exactly 1, so this check passes
				// whenever the caller owns the entry.
				int rate = wrap.listenerCount();
				if (rate <= 1)
					ret = true;
			}
		}

		return ret;
	}

	public void remoteControl(SourceIdent ident,
			EyeSourceCallBack listener, EyeRemoteCommand cmd)
	{
		TransWrap wrap = searchWrap(ident);
		if (wrap != null)
		{
			boolean bFind = wrap.searchListener(listener);
			if (bFind)
			{
				BaseDevice trans = wrap.getSourceTrans();

				// Commands go only to network devices and only from the registered listener. The
				// request carries the ident's channel index and cmd, serialized and sent as
				// TLV_T_CONTROL_REQ. An IOException is printed and otherwise swallowed.
				if (trans.isNet()) {
					try {
						trans._sendIOCtr(Command.TLV_T_CONTROL_REQ,
								new _TLV_V_ControlRequest(ident.getChanIndex(), cmd).serialize());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void setPause(SourceIdent ident, EyeSourceCallBack listener,
			boolean isPause)
	{
		TransWrap wrap = searchWrap(ident);
		if (wrap != null)
		{
			BaseDevice trans = wrap.getSourceTrans();
		}

	}

	public boolean getAudio(SourceIdent ident, EyeSourceCallBack listener) 
	{
		boolean bAudio = false;
		// Unlike remoteControl, this does not check the listener, so any caller holding the ident
		// reads the device's audio state. The result is false when no entry exists.
		TransWrap wrap = searchWrap(ident);
		if (wrap == null){
			bAudio = false;
		}
		else{
			BaseDevice trans = wrap.getSourceTrans();
			Log.i(TAG, "getAudio ==> audio = " + ((EyeDevice) trans).getAudio());
			bAudio = ((EyeDevice) trans).getAudio();		
		}
		return bAudio;
	}

	public boolean change(boolean b)
	{
		return (aduioChange = b);
	}
	
	/**
	 * 设置声音
	 * @param ident
	 * @param listener
	 * @param val
	 * @return
	 */
	public boolean setAudio(SourceIdent ident, EyeSourceCallBack listener, boolean val) 
	{
		Log.i(TAG, "setAudio ==> audio = " + val);
	    boolean ret = false;
	    
		// The result is whatever EyeDevice.setAudio reports, or false when no entry exists. The
		// listener is not checked.
		TransWrap wrap = searchWrap(ident);
		if (wrap == null){
			ret = false;
		}
		else{
			BaseDevice trans = wrap.getSourceTrans();
			ret =((EyeDevice) trans).setAudio(val);
		}
		
		return ret;
	}

	public boolean getTalk(SourceIdent ident, EyeSourceCallBack listener) {
		boolean ret = false;
		TransWrap wrap = searchWrap(ident);
		if (wrap == null){
			ret = false;
		}
		else{
			BaseDevice trans = wrap.getSourceTrans();

			ret = true;
		}		
		return ret;
	}
	
	public int getVideoFPS(SourceIdent ident, EyeSourceCallBack listener){
		TransWrap wrap = searchWrap(ident);
		if (wrap == null){
			return 0;
		}
		else{
			return 5;
		}
	}
	
	private float lastCmdValue = 1.0f;
	private boolean mPause = false;
	
	public boolean setTalk(SourceIdent ident, EyeSourceCallBack listener,
			boolean audio_enable) 
	{
		boolean ret = false;
	    
		// This follows the same lookup as setAudio, returning EyeDevice.setTalk's result or false
		// when no entry exists.
		TransWrap wrap = searchWrap(ident);
		if (wrap == null){
			ret = false;
		}
		else{
			BaseDevice trans = wrap.getSourceTrans();
			ret =((EyeDevice) trans).setTalk(audio_enable);
		}
		
		return ret;
	}
	
	// 接收的图像数据,回调出到上层
	@Override
	public void onUpdateData(SourceIdent ident, EyeFrameData framedata 	) 
	{
		// Every device event below follows the same pattern: find the entry by ident and forward
		// the event to its listener. Events for idents with no entry, such as after removeSource,
		// are dropped silently.
		TransWrap wrap = searchWrap(ident);
		if (wrap != null)
		{	
			wrap.onUpdateData(framedata);		
		}
		
	}

	@Override
	public void onUpdateData(SourceIdent ident, EyeFrameData data, Bitmap bitmap)
	{
		TransWrap wrap = searchWrap(ident);
		if (wrap != null)
		{
			wrap.onUpdateData(data,bitmap);
		}				
	}
	
	@Override
	public void onUpdateState(SourceIdent ident, TransState sta, int value) 
	{
		TransWrap wrap = searchWrap(ident);
		if (wrap != null)
		{
			wrap.onUpdateState(sta,value);
		}
		
	}
	
	@Override
	public void onTalkRespone(SourceIdent ident, boolean audio_tx_enable) {
		TransWrap wrap = searchWrap(ident);
		if (wrap != null) {
			wrap.onTalkRespone(audio_tx_enable);
		}
	}
	
	// 回调上来的网络状态
	@Override
	public void notifyUpNetMode(SourceIdent ident, String sta) {
		TransWrap wrap = searchWrap(ident);
		if (wrap != null) {
			wrap.notifyUpNetMode(sta);
		}

	}

	@Override
	public void notifyUpNetMode2(SourceIdent ident, int i) {
		TransWrap wrap = searchWrap(ident);
		if (wrap != null) {
			wrap.notifyUpNetMode2(i);
		}
	}
	
	@Override
	public void getFirstIFrame(SourceIdent ident, EyeFrameData frame) 
	{
		TransWrap wrap = searchWrap(ident);
		// The log is written before the null check, so first frames that match no entry are still
		// recorded.
		Log.i(TAG, "getFirstIFrame ==> wrap = " + wrap + " ident = " + ident);
		if (wrap != null) {			
			wrap.getFirstIFrame(frame);
		}
		
	}
	
	@Override
	public void notifyUpChannelNum(SourceIdent ident, int enable) {
		TransWrap wrap = searchWrap(ident);
		if (wrap != null) {			
			wrap.notifyUpChannelNum(enable);
		}
	}

	@Override
	public void onGetRecordFileDuration(SourceIdent ident, long duration) 
	{
		TransWrap wrap = searchWrap(ident);
		if(wrap != null)
		{
			wrap.getRecordFileDuration(duration);
		}
	}

	@Override
	public void onUpdateRecordPlayingTimestamp(SourceIdent ident, long nowDecodeTime) 
	{
		TransWrap wrap = searchWrap(ident);
		if(wrap != null)
		{
			wrap.onUpdateDecodingFrameTimestamp(nowDecodeTime);
		}
	}

	@Override
	public void onRecordPlayResponse(SourceIdent ident, int errcode) 
	{
		TransWrap wrap = searchWrap(ident);
		if(wrap != null)
		{
			wrap.onRecordPlayReponse(errcode);
		}
	}

	public boolean setPushToTalk(SourceIdent ident,EyeSourceCallBack listener, boolean push_enable)
	{
		boolean bRet = false;		
		TransWrap wrap = searchWrap(ident);
		if (wrap == null)
			bRet = false;
		else
		{
			BaseDevice trans = wrap.getSourceTrans();
			bRet = true;
		}
		
		return bRet;	
	}

	public boolean setIsRunNing(SourceIdent ident, EyeSourceCallBack listener,
			boolean isRunning) {
		boolean ret = true;
		TransWrap wrap = searchWrap(ident);
		if (wrap == null){			
			ret = false;
		}
		else
		{
			BaseDevice trans = wrap.getSourceTrans();
			ret = true;
		}	
		return ret;
	}
	
	private boolean aduioChange = false;
	public void sendVideoMode(SourceIdent ident, EyeSourceCallBack listener,int videoMode) 
	{
		TransWrap wrap = searchWrap(ident);
		if (wrap != null)
		{
			// As with remoteControl, only the registered listener may change the video mode, and
			// only on network devices.
			boolean bFind = wrap.searchListener(listener);
			if(bFind)
			{
				BaseDevice trans = wrap.getSourceTrans();

				if (trans.isNet())
				{

					Log.i(TAG, "sendVideoMode ==> videoMode = " + videoMode);
					((EyeDevice)trans).sendVideoMode(videoMode);					
				}
			}
		}

	}

	@Override
	public void onGetStreamInfo(SourceIdent ident,
			StreamDataFormat stream_format) {

		TransWrap wrap = searchWrap(ident);
		if (wrap != null) {
			wrap.onGetStreamInfo(stream_format);
		}

	}


	public void stopKeepAlive(SourceIdent ident) {
		TransWrap wrap = searchWrap(ident);		
		// This acts only after a socket has been stored on the entry through setSocket. Otherwise
		// it does nothing.
		if(wrap != null && wrap.getSocket() != null)
		{			
			wrap.getSocket().stopHeardThread(true);
		}		
	}
	
	private long mJumpStartTime = 0;
	private int m_sequence = 1;
	private final int END_TIMESTAMP_DEVIATION = 500;
	int mfileEndTime = 0;
	private final int EACH_REQUEST_INTERVAL_TIME = 1000 * 5;
	private int newVersion = 1;

	public void writeVodCtrlCmd(SourceIdent ident, EyeSourceCallBack listener,
			int cmd, int dataType, int cmdValue,
			byte reverse[], int starttime, int endtime) {

		TransWrap wrap = searchWrap(ident);
	}
	
	GlnkChannel mChannel = null;

	@Override
	public void onIsNewSDKVer(SourceIdent ident) {
		TransWrap wrap = searchWrap(ident);
		if (wrap != null) {
			wrap.onIsNewSDKVer();
		}
		
	}

	@Override
	public void onVideoBitRate(SourceIdent ident, String text) {
		TransWrap wrap = searchWrap(ident);
		if (wrap != null) {
			wrap.onVideoBitRate(text);
		}
		
	}

	@Override
	public void getRgbBuffer(SourceIdent ident, ByteBuffer mRGBBuffer) 
	{
		TransWrap wrap = searchWrap(ident);
		if (wrap != null) {
			// The buffer reference is passed to the listener exactly as the device delivered it.
			wrap.getRgbBuffer(mRGBBuffer);
		}
	}
}
