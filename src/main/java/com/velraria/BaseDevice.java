/*
 * Serves as the base of stream sources that deliver frames, state changes and playback events from
 * a device to an EyeSourceTransCallBack listener. Its device operations do nothing and return
 * false or null, so a subclass supplies real behaviour; createSourceTrans builds the concrete
 * EyeDevice for network idents. Subclasses report events through the protected notify methods,
 * which post a Message with a numeric code to the shared handler. The handler turns each code back
 * into one listener call on its Looper's thread, reading state, error code and RGB buffer fields
 * along the way.
 */
package com.velraria;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.melsatia.EyeSourceTransCallBack;
import com.velraria.error.TransState;
import com.frame.EyeFrameData;
import com.renvatec.StreamDataFormat;

import java.nio.ByteBuffer;

public class BaseDevice{
	
	public static final int CONNECTION_STATE_NONE = 0;//无效
	public static final int CONNECTION_STATE_CONNECTING = 1; 
	public static final int CONNECTION_STATE_CONNECTED = 2; 
	public static final int CONNECTION_STATE_DISCONNECTED = 3; 
	public static final int CONNECTION_STATE_UNKNOWN_DEVICE = 4;
	public static final int CONNECTION_STATE_WRONG_PASSWORD = 5;
	public static final int CONNECTION_STATE_TIMEOUT = 6;
	public static final int CONNECTION_STATE_UNSUPPORTED = 7;
	public static final int CONNECTION_STATE_CONNECT_FAILED = 8;
	public static final int CONNECTION_STATE_UNKNOWN_LICENSE = 9;
	public static final int CONNECTION_STATE_SLEEP = 10;
	
	/**
	 * A public field starting at -1, kept apart from mErrCode, which is what getErrCode returns
	 * and notifyUpdateState sends.
	 */
	public int errorCode = -1;
	private static String TAG = "BaseDevice";
	
	public EyeSourceTransCallBack mListener = null;
	private String mVideoRate ="";
	
    private ByteBuffer mRGBBuffer = null;
    
	private SourceIdent mIdent = null;
	
	/**
	 * setState writes both this field and mState, so assigning state directly leaves what the
	 * listener is told unchanged.
	 */
	public TransState state;
	
	private TransState mState = null;
	
	/**
	 * This constructor leaves mIdent and mState null and mErrCode at 0, so state notifications
	 * report a null state until setState is called.
	 */
	public BaseDevice(){
		
	}
	
	public void _connectDev(){
		
	}
	
	public boolean setAudio( boolean open ){
		return false;
	}
	
	public boolean setTalk( boolean open ){
		return false;
	}
	
	public void _close(){
		
	}
	
	public void _startVideo(){
		
	}
	
	public void _stopvideo(){
		
	}
	
	public Bitmap getBitmap(){
		return null;
	}
	
	public void _sendIOCtr(int type, byte[] temp){
		
	}
	
	public void setState( TransState newState ){
		this.state = newState;
		// mState is what notifyUpdateState reports to the views.
		mState = newState;
	}
	
	
	protected BaseDevice( SourceIdent ident, EyeSourceTransCallBack listener ){
		mIdent = ident;
		this.mListener = listener;
		mState = TransState.TransStateWait;
		mErrCode = 0;
	}
	
	public SourceIdent getIdent(){
		return mIdent;
	}
	
	/**
	 * Posts code 1 so the listener receives the frame on the handler's thread; nothing is sent
	 * when no listener is set.
	 */
	protected void notifyUpdateData( EyeFrameData data ){
		if ( mListener != null ){
			Message msg = handler.obtainMessage(1, data);  
            handler.sendMessage(msg); 
		}
	}
	
	/**
	 * Unlike the other notifiers, this overload calls the listener directly on the calling thread
	 * and bypasses the handler.
	 */
	protected void notifyUpdateData( EyeFrameData data, Bitmap bitmap ){
		if ( mListener != null ){
			SourceIdent ident = getIdent();
			mListener.onUpdateData(ident, data, bitmap);
		}
	}
	
	/**
	 * The bit rate is read when the message is posted (code 1999), so a later setBitRate does not
	 * change a message already queued.
	 */
	protected void notifyVideoBitRate() {
        if (mListener != null) {
            if (handler!=null){
                Message msg = handler.obtainMessage(1999, getBitRate());
                handler.sendMessage(msg);
            }
            
        }
    }
	
	
	/**
	 * Code 2000 also carries the bit rate, but the handler ignores msg.obj for this code and calls
	 * onIsNewSDKVer with the ident only.
	 */
	protected void notifyIsNewSDK() {
        if (mListener != null) {
            if (handler!=null){
                Message msg = handler.obtainMessage(2000, getBitRate());
                handler.sendMessage(msg);
            }
            
        }
    }
	
	
	/**
	 * Only the error code travels in the message. The handler reads mState when it runs, so a
	 * setState made between posting and handling is the state the listener sees.
	 */
	protected void notifyUpdateState(){
		if ( mListener != null ){
			int code = getErrCode();
			if (handler!=null){
				Message msg = handler.obtainMessage(2, code);  
				handler.sendMessage(msg); 
			}
		}
	}

	private int mErrCode = 0;
	
	public int getErrCode(){
		return mErrCode;
	}
	
	public void setErrCode( int errCode ){
		mErrCode = errCode;
	}
	
	protected void notifyGetStreamInfo( StreamDataFormat sdf ){
		if ( mListener != null ){
			Message msg = handler.obtainMessage(3, sdf);  
            handler.sendMessage(msg);
		}
	}
	
	protected void getFirstIFrame( EyeFrameData data ){
		 Log.i("EyeSourceMgr", "getFirstIFrame ==>217 frame = " + data);
		if ( mListener != null ){
			Message msg = handler.obtainMessage(4, data);  
            handler.sendMessage(msg);
		}
	}
	
	/**
	 * obtainMessage takes an Object, so the boolean is boxed to Boolean and the handler casts it
	 * back; the int and long notifiers box to Integer and Long the same way.
	 */
	protected void onTalkRespone( boolean respone ){
		if ( mListener != null ){
			Message msg = handler.obtainMessage(5, respone);  
            handler.sendMessage(msg);
		}
	}
	
	protected void notifyUpNetMode( String netMode ){
		if ( mListener != null ){
			Message msg = handler.obtainMessage(6, netMode);  
            handler.sendMessage(msg);
		}
	}
	
	protected void notifyUpNetMode2( int stream ){
		if ( mListener != null ){
			Message msg = handler.obtainMessage(8, stream);  
            handler.sendMessage(msg);
		}
	}
	
	protected void notifyUpChannelNum( int number ){
		if ( mListener != null ){
			Message msg = handler.obtainMessage(7, number);  
            handler.sendMessage(msg);
		}
	}
	
	protected void getRecordFileDuration( long duration ){
		if ( mListener != null ){
			Message msg = handler.obtainMessage(9, duration);  
            handler.sendMessage(msg);
		}
	}
	
	protected void updateRecordDecodingTimestamp( long nowDecoding ){
		if ( mListener != null ){
			Message msg = handler.obtainMessage(10, nowDecoding);  
            handler.sendMessage(msg);
		}
	}
	
	protected void onRecordPlayReponse( int responseCode ){
		if ( mListener != null ){
			Message msg = handler.obtainMessage(11, responseCode);  
            handler.sendMessage(msg);
		}
	}
	
	/**
	 * Built with the no-argument Handler constructor, which binds to the Looper of the thread that
	 * constructs the BaseDevice, and that construction throws on a thread without a Looper. Every
	 * listener callback except the bitmap overload of notifyUpdateData runs on that thread.
	 */
	Handler handler = new Handler(){  
		  
        @Override  
        public void handleMessage(Message msg) {  
        	SourceIdent ident = getIdent();
            switch (msg.what) {


	            case 1:
	            	mListener.onUpdateData(ident, (EyeFrameData)msg.obj);
	                break;
	            case 2:
	            	mListener.onUpdateState( ident, mState, ((Integer)msg.obj) );
	                break;
	            case 3:
	            	mListener.onGetStreamInfo(ident, (StreamDataFormat)msg.obj);
	                break;
	            case 4:
	            	mListener.getFirstIFrame(ident, (EyeFrameData)msg.obj);
	                break;
	            case 5:
	            	mListener.onTalkRespone(ident, ((Boolean)msg.obj));
				    break;
	            case 6:
	            	mListener.notifyUpNetMode(ident, ((String)msg.obj));
					break;
	            case 7:
	            	mListener.notifyUpChannelNum(ident, ((Integer)msg.obj));
					break;
	            case 8:
	            	mListener.notifyUpNetMode2(ident, ((Integer)msg.obj));
					break;
	            case 9:
	            	mListener.onGetRecordFileDuration( ident, ((Long)msg.obj) );
					break;
	            case 10:
	            	mListener.onUpdateRecordPlayingTimestamp( ident, ((Long)msg.obj) );
					break;
	            case 11:
	            	mListener.onRecordPlayResponse( ident, ((Integer)msg.obj) );
					break;
	            case 12:
	            	// Passes the current mRGBBuffer field rather than msg.obj, so the listener
	            	// gets whatever setmRGBBuffer last stored by the time the message is handled.
	            	mListener.getRgbBuffer( ident, mRGBBuffer );
                    break;
	            case 1999:
	            	mListener.onVideoBitRate(ident, (String)msg.obj);
					break;
	            case 2000:
	            	mListener.onIsNewSDKVer(ident);
					break;
				default:
					break;
            }  
        }  
          
    };
    
	
	/*
	 * 创建对应的处理的视频或者音频的类
	 */
	public static BaseDevice createSourceTrans( SourceIdent ident, EyeSourceTransCallBack listener, int streamMode, int dataType, int Version, byte[] channelGroup ){
		// Returns null when the ident is not a SourceIdentNet or when the EyeDevice constructor
		// throws, because the exception is caught and discarded; callers must check for null.
		BaseDevice source = null;
		try {
			if ( ident instanceof SourceIdentNet ){
				source = new EyeDevice( (SourceIdentNet)ident, listener, streamMode, dataType, Version, channelGroup);
			}
		} catch (Exception e) {
		}
		Log.i(TAG, "createSourceTrans ==> streamMode = " +streamMode);
		return source;
	}
	
	/**
	 * True only for EyeDevice instances, including subclasses of EyeDevice, which is the only type
	 * createSourceTrans builds.
	 */
	public boolean isNet(){
		return (this instanceof EyeDevice);
	}
	
    public void setBitRate(String rate){
    	mVideoRate = rate;
    }
    
    public String getBitRate(){
    	return mVideoRate;
    }
    
    protected void getRgbBuffer() {
        if (mListener != null) {
            Message msg = handler.obtainMessage(12, getmRGBBuffer());
            handler.sendMessage(msg);
        }
    }
    
    public ByteBuffer getmRGBBuffer() {
        return mRGBBuffer;
    }

    public void setmRGBBuffer(ByteBuffer mRGBBuffer) {
        this.mRGBBuffer = mRGBBuffer;
    }
}
