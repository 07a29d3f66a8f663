/*
 * Sends JSON requests to one device over a GlnkChannel and passes the parsed replies to registered
 * TransParentCallBack listeners. _connect builds the channel from _gid, _acc and _pwd. Each
 * request method then records its command id in _SendCmd, encodes the request as UTF-8 and returns
 * the channel's send result, or -3 when no channel exists. Replies come in through
 * MyDataSource.onIOCtrlByManu and are posted to handler as message 100, where handleMessage parses
 * them according to _SendCmd. Login results skip the handler: onAuthorized calls each listener's
 * onConnect directly.
 */
package com.velraria;

import android.os.Handler;
import android.os.Message;

import com.melsatia.TransParentCallBack;
import com.renvatec.GetArmingStatusEntity;
import com.renvatec.GetPirDelayEntity;
import com.renvatec.GetRouterSIGEntity;
import com.renvatec.GetSDCardStatusEntity;
import com.renvatec.SetLanguageResultEntity;
import com.renvatec.xunmei_protocol;
import com.util.GLog;
import com.util.GsonUtils;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;
import glnk.client.GlnkClient;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class ConTransParent {
	GlnkChannel _mChannel = null;
	private String TAG = getClass().getSimpleName();
    /**
     * Id of the most recently sent command, or -1 before any send. Each reply is parsed as the type
     * of the last command sent; a reply naming another command (payload.metadata.CmdID), the answer
     * to an earlier command such as another listener's, is dropped.
     */
    int _SendCmd = -1;
    
    /**
     * Listeners are kept in registration order and read by index from both handleMessage and
     * onAuthorized. registerIOTCListener checks contains first, so the list never holds the same
     * listener twice.
     */
    private List<TransParentCallBack> mIOTCListeners = Collections.synchronizedList(new Vector <TransParentCallBack>());
    // Replies from the device are dispatched according to the last command sent
    private Handler handler = new Handler() {

		// Handler() with no Looper argument binds to the Looper of the thread that constructs this
		// object, so that thread must have one. All reply parsing and reply callbacks then run on
		// that thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 100:
				// A null payload, a non-JSON reply or one without a CmdID falls through to the
				// branch for _SendCmd. For example, after _getSDstatus sets 10, a late reply
				// carrying CmdID 9 is ignored rather than parsed as SD-card status.
				if (msg.obj != null && cmdOf((byte[]) msg.obj, _SendCmd) != _SendCmd)
					break;
				// Device info (command 9, from _getDeviceInfo) passes only the
				// payload.metadata.param object to onGetDeviceInfo. A missing key or a non-object
				// value throws inside the try, is logged, and no listener is called.
				if(_SendCmd==9){
					JSONObject Param;
				    byte[] recvChar = (byte[]) msg.obj;
					if(recvChar!=null)
					{
						String recvStr = new String(recvChar);
						GLog.printJsonFormat(TAG,recvStr,"获取设备信息：xunmei_protocol.CMD_ID_GET_DEVICEINFO");
						try {
							JSONObject sourceJsonObject = new JSONObject(recvStr);
	
							Param = (JSONObject) ((JSONObject) ((JSONObject) sourceJsonObject.get("payload")).get("metadata")).get("param");
							
							// As in every branch below, a listener that throws also ends the loop
							// through the catch, so the listeners after it miss this reply.
							for (int i = 0; i < mIOTCListeners.size(); i++) {
								mIOTCListeners.get(i).onGetDeviceInfo(ConTransParent.this,Param);
								
							}
							
						} catch (Exception e) {
							GLog.I("ConTransParent", "e "+e.getMessage());
						}
						
					}

				}
				else if(_SendCmd==10){
					byte[] recvChar = (byte[]) msg.obj;
					if(recvChar!=null)
					{
						String recvStr = new String(recvChar);
						
						try {
				            // SD-card status (command 10) maps the whole reply text, not just
				            // param, to GetSDCardStatusEntity before notifying listeners.
				            GetSDCardStatusEntity mGetSDCardStatusEntity = GsonUtils.jsonToEntity(recvStr, GetSDCardStatusEntity.class);
				            
				            for (int i = 0; i < mIOTCListeners.size(); i++) {
				            	mIOTCListeners.get(i).onGetSDCardStatus(ConTransParent.this,mGetSDCardStatusEntity);
							}
						} catch (Exception e) {
							GLog.I("ConTransParent", "e "+e.getCause());
						}
						
					}

				}
				else if(_SendCmd==11){
					byte[] recvChar = (byte[]) msg.obj;
					if(recvChar!=null)
					{
						String recvStr = new String(recvChar);
						
						try {
				            // Router signal (command 11) likewise maps the whole reply to
				            // GetRouterSIGEntity.
				            GetRouterSIGEntity mGetRouterSIGEntity = GsonUtils.jsonToEntity(recvStr, GetRouterSIGEntity.class);
				            
				            for (int i = 0; i < mIOTCListeners.size(); i++) {
				            	mIOTCListeners.get(i).onGetRouterSIG(ConTransParent.this,mGetRouterSIGEntity);
							}
						} catch (Exception e) {
							GLog.I("ConTransParent", "e "+e.getCause());
						}
						
					}

				}
				else if(_SendCmd==12){
					byte[] recvChar = (byte[]) msg.obj;
					String recvStr="";
					if(recvChar!=null)
					{
						recvStr = new String(recvChar);
						
						
					}

				}
				else if(_SendCmd==13){
					byte[] recvChar = (byte[]) msg.obj;
					if(recvChar!=null)
					{
						String recvStr = new String(recvChar);
						
						try {
							// Battery (command 13) passes the whole reply object to onGetBattery,
							// payload wrapper included, unlike the device-info branch, which
							// passes only param.
							JSONObject batterySignal = new JSONObject(recvStr);
				            
				            for (int i = 0; i < mIOTCListeners.size(); i++) {
				            	mIOTCListeners.get(i).onGetBattery(ConTransParent.this,batterySignal);
							}
						} catch (Exception e) {
							GLog.I("ConTransParent", "e "+e.getCause());
						}
					}

				}
				else if(_SendCmd==14){
					byte[] recvChar = (byte[]) msg.obj;
					String recvStr="";
					if(recvChar!=null)
					{
						recvStr = new String(recvChar);
						
						
					}

				}
				else if(_SendCmd==34){
					byte[] recvChar = (byte[]) msg.obj;
					String recvStr="";
					if(recvChar!=null)
					{
						recvStr = new String(recvChar);
						try {
							// Command 34 comes from _getAlarmStatus; its whole reply is mapped to
							// GetArmingStatusEntity.
							GetArmingStatusEntity mGetArmingStatusEntity = GsonUtils.jsonToEntity(recvStr, GetArmingStatusEntity.class);
				            
				            for (int i = 0; i < mIOTCListeners.size(); i++) {
				            	mIOTCListeners.get(i).onGetArmingStatus(ConTransParent.this,mGetArmingStatusEntity);
							}
						} catch (Exception e) {
							GLog.I("ConTransParent", "e "+e.getCause());
						}
						
					}

				}
				else if(_SendCmd==18){
					byte[] recvChar = (byte[]) msg.obj;
					String recvStr="";
					if(recvChar!=null)
					{
						recvStr = new String(recvChar);
						try {
				            // Command 18 comes from _getPirDelayInfo; its whole reply is mapped to
				            // GetPirDelayEntity.
				            GetPirDelayEntity mGetPirDelayEntity = GsonUtils.jsonToEntity(recvStr, GetPirDelayEntity.class);
				            
				            for (int i = 0; i < mIOTCListeners.size(); i++) {
				            	mIOTCListeners.get(i).onGetPirDelayStatus(ConTransParent.this,mGetPirDelayEntity);
							}
						} catch (Exception e) {
							GLog.I("ConTransParent", "e "+e.getCause());
						}
						
					}

				}
				
				else if(_SendCmd==19){
					JSONObject Param;
				    byte[] recvChar = (byte[]) msg.obj;
					String recvStr="";
					if(recvChar!=null)
					{
						recvStr = new String(recvChar);
						try {
				            JSONObject sourceJsonObject = new JSONObject(recvStr);
							
							// Commands 19, 35 and 33 share this shape: they read param.result as a
							// boolean and report it through onSetResult with their own command id.
							// A missing or non-boolean result throws and is logged.
							Param = (JSONObject) ((JSONObject) ((JSONObject) sourceJsonObject.get("payload")).get("metadata")).get("param");
							
				            
				            for (int i = 0; i < mIOTCListeners.size(); i++) {
								mIOTCListeners.get(i).onSetResult(ConTransParent.this,19,Param.getBoolean("result"));
							}
						} catch (Exception e) {
							GLog.I("ConTransParent", "e "+e.getCause());
						}
						
					}

				}
				else if(_SendCmd==8){
				    byte[] recvChar = (byte[]) msg.obj;
					String recvStr="";
					if(recvChar!=null)
					{
						recvStr = new String(recvChar);
						try {
							SetLanguageResultEntity mSetLanguageResultEntity = GsonUtils.jsonToEntity(recvStr, SetLanguageResultEntity.class);
				            
				            for (int i = 0; i < mIOTCListeners.size(); i++) {
								// Command 8 reads the same payload.metadata.param.result path
								// through SetLanguageResultEntity getters. A null at any level
								// throws, and the exception is caught and logged.
								mIOTCListeners.get(i).onSetResult(ConTransParent.this,8,mSetLanguageResultEntity.getPayload().getMetadata().getParam().getResult());
							}
						} catch (Exception e) {
							GLog.I("ConTransParent", "e "+e.getCause());
						}
						
					}

				}
				
				else if(_SendCmd==35){
					JSONObject Param;
				    byte[] recvChar = (byte[]) msg.obj;
					String recvStr="";
					if(recvChar!=null)
					{
						recvStr = new String(recvChar);
						try {
				            JSONObject sourceJsonObject = new JSONObject(recvStr);
							
							Param = (JSONObject) ((JSONObject) ((JSONObject) sourceJsonObject.get("payload")).get("metadata")).get("param");
							
				            
				            for (int i = 0; i < mIOTCListeners.size(); i++) {
								mIOTCListeners.get(i).onSetResult(ConTransParent.this,35,Param.getBoolean("result"));
							}
						} catch (Exception e) {
							GLog.I("ConTransParent", "e "+e.getCause());
						}
						
					}

				}
				
				else if(_SendCmd==33){
					JSONObject Param;
				    byte[] recvChar = (byte[]) msg.obj;
					String recvStr="";
					if(recvChar!=null)
					{
						recvStr = new String(recvChar);
						try {
				            JSONObject sourceJsonObject = new JSONObject(recvStr);
							
							Param = (JSONObject) ((JSONObject) ((JSONObject) sourceJsonObject.get("payload")).get("metadata")).get("param");
							
				            
				            for (int i = 0; i < mIOTCListeners.size(); i++) {
								mIOTCListeners.get(i).onSetResult(ConTransParent.this,33,Param.getBoolean("result"));
							}
						} catch (Exception e) {
							GLog.I("ConTransParent", "e "+e.getCause());
						}
						
					}

				}

				
				break;

			default:
				
				break;
			}

			super.handleMessage(msg);
		}

	};
	
	/** The command a reply names, or otherwise when it names none. */
	private static int cmdOf(byte[] reply, int otherwise) {
		// Unparseable text or a missing payload or metadata object raises JSONException and yields
		// otherwise; optInt also yields otherwise for an absent or non-numeric CmdID. For example,
		// cmdOf on the bytes of "oops" with otherwise 10 returns 10, so handleMessage treats the
		// reply as matching.
		try {
			return new JSONObject(new String(reply)).getJSONObject("payload").getJSONObject("metadata").optInt("CmdID", otherwise);
		} catch (JSONException e) {
			return otherwise;
		}
	}

	String _name;
	String _gid;
	String _acc;
	String _pwd;

	/**
	 * Only the name is set here. _gid, _acc and _pwd stay null until their setters run, and
	 * _connect uses whatever values they hold at that moment.
	 */
	public ConTransParent(String name){
		_name = name;
    }
	
	/**
	 * _name stays null here, so getDevName returns null for objects built this way.
	 */
	public ConTransParent(String gid, String acc, String pwd){
		_gid = gid;
		_acc = acc;
		_pwd = pwd;
    }
	
	
	
	/**
	 * Returns true when the listener is added and false when it is already present.
	 */
	public boolean registerIOTCListener(TransParentCallBack listener) {
		boolean result = false;
		if(!mIOTCListeners.contains(listener))
		{
			mIOTCListeners.add(listener);
			result = true;
		}
		
		return result;
	}

	/**
	 * Returns false when the listener was not registered, and nothing is removed in that case.
	 */
	public boolean unregisterIOTCListener(TransParentCallBack listener) {
		boolean result = false;
		if(mIOTCListeners.contains(listener))
		{
			mIOTCListeners.remove(listener);
			result = true;
		}
		
		return result;
	}

	
	public String getDevName(){
		return _name;
	}
	
	/**
	 * New values take effect at the next _connect, which reads _gid, _acc and _pwd when it builds
	 * the channel; a running channel keeps the old ones.
	 */
	public void setGid(String gid){
		_gid = gid;
	}
	public String getGid(){
		return _gid;
	}
	public void setAcc(String acc){
		_acc = acc;
	}
	public void setPwd(String pwd){
		_pwd = pwd;
	}
	/**
	 * Each request method works the same way: it returns -3 and leaves _SendCmd unchanged when
	 * there is no channel. This one sends {"language": language} as command 8.
	 */
	public int _setLanguage(int language){
		int ret = -3;
		JSONObject obj_language = new JSONObject();
		try {
			obj_language.put("language", language);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (_mChannel !=null)
		{
			// _SendCmd is set before sendManuData so that a reply arriving right after the send is
			// matched against this command rather than the previous one.
			_SendCmd = 8;
			String sendStr = xunmei_protocol.getReqWithJson(8, obj_language);
			try {
				ret = _mChannel.sendManuData(sendStr.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	
	/**
	 * Command 9 carries no body, so getReq is used instead of getReqWithJson.
	 */
	public int _getDeviceInfo(){
		int ret = -3;
		if (_mChannel !=null)
		{
			_SendCmd = 9;
			String sendStr = xunmei_protocol.getReq(9);
			try {
				ret = _mChannel.sendManuData(sendStr.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	public int _getSDstatus(){
		int ret = -3;
		if (_mChannel !=null)
		{
			_SendCmd = 10;
			String sendStr = xunmei_protocol.getReq(10);
			try {
				ret = _mChannel.sendManuData(sendStr.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	public int _getRouterSIG(){
		int ret = -3;
		if (_mChannel !=null)
		{
			_SendCmd = 11;
			String sendStr = xunmei_protocol.getReq(11);
			try {
				ret = _mChannel.sendManuData(sendStr.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	public int _getDoorBelSIG(){
		int ret = -3;
		if (_mChannel !=null)
		{
			_SendCmd = 12;
			String sendStr = xunmei_protocol.getReq(12);
			try {
				ret = _mChannel.sendManuData(sendStr.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	/**
	 * The body is {"channel": channel}, and the reply reaches listeners through onGetBattery.
	 */
	public int _getBattery(int channel){
		int ret = -3;
		JSONObject objBatteryReq = new JSONObject();
		try {
			objBatteryReq.put("channel", channel);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (_mChannel !=null)
		{
			_SendCmd = 13;
			String sendStr = xunmei_protocol.getReqWithJson(13,objBatteryReq);
			try {
				ret = _mChannel.sendManuData(sendStr.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	public int _getOnLine(){
		int ret = -3;
		if (_mChannel !=null)
		{
			_SendCmd = 14;
			String sendStr = xunmei_protocol.getReq(14);
			try {
				ret = _mChannel.sendManuData(sendStr.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	/**
	 * The body is {"type": 2, "channel": ch} under command 33, and the device's answer comes back
	 * as onSetResult with id 33.
	 */
	public int _removeSubChannelDev(int ch){
		int ret = -3;
		JSONObject removeObj = new JSONObject();
		try {
			removeObj.put("type", 2);
			removeObj.put("channel", ch);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (_mChannel !=null)
		{
			_SendCmd = 33;
			String sendStr = xunmei_protocol.getReqWithJson(33, removeObj);
			try {
				ret = _mChannel.sendManuData(sendStr.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	public int _getAlarmStatus(){
		int ret = -3;
		if (_mChannel !=null)
		{
			_SendCmd = 34;
			String sendStr = xunmei_protocol.getReq(34);
			try {
				ret = _mChannel.sendManuData(sendStr.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	/**
	 * The body is {"channel": channel}, and the reply arrives as a GetPirDelayEntity through
	 * onGetPirDelayStatus.
	 */
	public int _getPirDelayInfo(int channel){
		int ret = -3;
		JSONObject getPirDelayJson = new JSONObject();
		try {
			getPirDelayJson.put("channel", channel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (_mChannel !=null)
		{
			_SendCmd = 18;
			String sendStr = xunmei_protocol.getReqWithJson(18, getPirDelayJson);
			try {
				ret = _mChannel.sendManuData(sendStr.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	/**
	 * The body holds channel and pirdelay under command 19, and the outcome is reported through
	 * onSetResult with id 19.
	 */
	public int _setPirDelayInfo(int channel,int pirdelay){
		int ret = -3;
		JSONObject obj_language = new JSONObject();
		try {
			obj_language.put("channel", channel);
			obj_language.put("pirdelay", pirdelay);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (_mChannel !=null)
		{
			_SendCmd = 19;
			String sendStr = xunmei_protocol.getReqWithJson(19, obj_language);
			try {
				ret = _mChannel.sendManuData(sendStr.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	/**
	 * The body holds channel and status under command 35, and the outcome is reported through
	 * onSetResult with id 35.
	 */
	public int _setArmingStatus(int channel,int status){
		int ret = -3;
		JSONObject obj_language = new JSONObject();
		try {
			obj_language.put("channel", channel);
			obj_language.put("status", status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (_mChannel !=null)
		{
			_SendCmd = 35;
			String sendStr = xunmei_protocol.getReqWithJson(35, obj_language);
			try {
				ret = _mChannel.sendManuData(sendStr.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	/**
	 * Each call stops and releases any existing channel, then builds a new channel and assigns it
	 * to _mChannel.
	 */
	public void _connect() {
		_disconnect();
		MyDataSource source = new MyDataSource();
		
		GlnkClient.getInstance();
		GlnkClient.getGlnkBuildDate();
		// The gid is added to the shared GlnkClient instance before a channel is created for it.
		GlnkClient.getInstance().addGID(_gid);
		
		_mChannel = new GlnkChannel(source);
		_mChannel.setReconnectable(true);
		_mChannel.setMetaData(_gid, _acc, _pwd, 0, 3, 0);
		// The login outcome is reported later through MyDataSource.onAuthorized.
		_mChannel.start();
	}

	/**
	 * Does nothing when no channel exists. Afterwards every request method returns -3 until
	 * _connect runs again.
	 */
	public void _disconnect() {
		if (_mChannel != null){
			_mChannel.stop();
			_mChannel.release();
			_mChannel = null;
		}
	}
	
	/**
	 * Does nothing when no channel exists.
	 */
	public void KeepAliveReq(){
		if (_mChannel != null){
			_mChannel.keepliveReq();
		}
	}
    /**
     * Receives the channel's callbacks. onAuthorized and onIOCtrlByManu add behaviour, onPermision
     * has an empty body that does not call super, and the others only call the superclass.
     */
    public class MyDataSource extends DataSourceListener2{

		@Override
		public void onDisconnected(int errcode) {
			
			
			super.onDisconnected(errcode);
		}

		@Override
		public void onConnected(int mode, String ip, int port) {
			
			
			super.onConnected(mode, ip, port);
		}

		@Override
		public void onPermision(int value) {
		}

		@Override
		public void onAuthorized(int result) {
			// Listeners are called directly on whatever thread invokes this method, not through
			// handler. The connected flag is true only for result 1; for example, result 2 gives
			// onConnect(this, 2, false). The log line runs once per listener.
			for (int i = 0; i < mIOTCListeners.size(); i++) {
				mIOTCListeners.get(i).onConnect(ConTransParent.this,result,result==1);
				GLog.I(TAG, " 登录的应答码（如果result=2表示用户名或者密码错误）：result="+result);
			}
			
			super.onAuthorized(result);
		}

		@Override
		public void onIOCtrlByManu(byte[] data) {
			
			// Posting the raw bytes to handler moves parsing and listener calls onto the handler's
			// thread; obtainMessage reuses a pooled Message.
			Message msg = handler.obtainMessage();
			msg.what = 100;
			msg.obj = data;
			handler.sendMessage(msg);
			
			
			super.onIOCtrlByManu(data);
		}
    	
    }
}
