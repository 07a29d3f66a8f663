/*
 * Holds command IDs and builds the JSON request strings sent for them. Both builders nest the same
 * three levels. The outer object has a manufacturer tag and a payload. The payload has
 * TransparentType 2 and metaData. metaData has CmdID, CmdType "req", param and a fixed sessionID
 * of 76.
 */
package com.renvatec;

import org.json.JSONException;
import org.json.JSONObject;

public class xunmei_protocol {
	/**
	 * Values are not assigned in declaration order and are not contiguous, so look each one up by
	 * name rather than by position.
	 */
	public static final int CMD_ID_GET_ROUTERSIG				 				= 	11;   //获取路由器的信号强度

	public static final int CMD_ID_GET_DOORBELSIG				 				= 	12;   //获取门铃的信号强度
	public static final int CMD_ID_GET_BATTRY				 			= 	13;   //获取门铃电量

	public static final int CMD_ID_GET_DOORBELLONLINE                   =   14; //获取主设备是否在线

	public static final int CMD_ID_UPDATE_START               		=	15;	 //开始升级
	public static final int CMD_ID_UPDATE_GET_STATUS          		=	16;  //获取升级状态
	public static final int CMD_ID_REMOVE_SUB_CHANNEL          		=	33;  //移除子设备 		

	public static final int CMD_ID_PIRDELAY_GET_STATUS 		=	18;  //获取延时报警参数状态  
	public static final int CMD_ID_PIRDELAY_SET_STATUS 		=	19;  //设置延时报警参数状态  
	public static final int CMD_ID_GET_LANGUAGE			 =   7;   //获取设备语言
	public static final int CMD_ID_SET_LANGUAGE	   		 		=   8;   //设置设备语言
	public static final int CMD_ID_GET_DEVICEINFO    			=   9;   //获取设备信息 型号版本等
	public static final int CMD_ID_GET_SDSTATUS    			=   10;   //获取SD卡状态
	public static final int CMD_ID_GET_LOG    			=   50;   //获取日志
	
	public static final int CMD_ID_GET_ARMINGSTATUS    			=   34;   //获取布防状态
	public static final int CMD_ID_SET_ARMINGSTATUS    			=   35;   //设置布防状态
	
	public static final int CMD_ID_SET_TIME				=   200;   //设置设备时间
	



	/**
	 * Sends an empty object as param, for commands that take no arguments.
	 */
	public static String getReq(int cmd) {
		JSONObject myJson = new JSONObject();
		JSONObject metaData = new JSONObject();
		JSONObject payload = new JSONObject();

		try {
			metaData.put("CmdID", cmd);
			metaData.put("CmdType", "req");
			metaData.put("param", new JSONObject());
			metaData.put("sessionID", 76);
		} catch (JSONException e1) {		
			e1.printStackTrace();
		}

		try {
			payload.put("TransparentType" , 2);
			payload.put("metaData", metaData);
		} catch (Exception e) {
		}

		try {
			myJson.put("manufacturer" , "xmitech");
			myJson.put("payload", payload);
		} catch (Exception e) {
		}
		// myJson is never null here, so a string is always returned.
		return (myJson != null ? myJson.toString() : null);
	}

	public static String getReqWithJson(int cmd,JSONObject json) {
		JSONObject myJson = new JSONObject();
		JSONObject metaData = new JSONObject();
		JSONObject payload = new JSONObject();

		try {
			metaData.put("CmdID", cmd);
			metaData.put("CmdType", "req");
			// In org.json, putting null removes the key, so a null json leaves metaData without a
			// param field instead of the empty object that getReq sends.
			metaData.put("param", json);
			metaData.put("sessionID", 76);
		} catch (JSONException e1) {		
			e1.printStackTrace();
		}

		try {
			payload.put("TransparentType" , 2);
			payload.put("metaData", metaData);
		} catch (Exception e) {
		}

		try {
			myJson.put("manufacturer" , "xmitech");
			myJson.put("payload", payload);
		} catch (Exception e) {
		}
		return (myJson != null ? myJson.toString() : null);
	}
}
