/*
 * Holds the identity, login details and last known status of one device channel as plain fields
 * with getters and setters and no checks. The constructor fills every field except motion,
 * wifiLevel and battery, which stay 0 until their setters are called.
 */
package com.velraria;

public class EyeDeviceChannelInfo {
	/**
	 * The class has a single constructor, and it replaces these null and 0 initializers.
	 */
	private String devName = null;
	private String devGid = null;
	private String p2pid = null;
	private String devUser = null;
	private String devPwd = null;
	private int nChannelNum = 0;
	private int position;
	private int channelTotal;
	private int onLine;
	private int noSDCard;
	private int motion;
	private int wifiLevel;
	private int battery;
	private int alarmState;
	private String devType;
	
	/**
	 * channelTotal comes before nChannelNum here, the reverse of the field order. Both are int, so
	 * swapped arguments still compile.
	 */
	public EyeDeviceChannelInfo(int position, String devName, String devGid, String p2pid, 
			String devUser, String devPwd, int channelTotal, int nChannelNum,int onLine,int noSDCard,int alarmState,String devType) {
		this.position = position;
		this.devName = devName;
		this.devGid = devGid;
		this.p2pid = p2pid;
		this.devUser = devUser;
		this.devPwd = devPwd;
		this.channelTotal = channelTotal;
		this.nChannelNum = nChannelNum;
		this.onLine = onLine;
		this.noSDCard = noSDCard;
		this.alarmState = alarmState;
		this.devType = devType;
	}


	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public String getDevName() {
		return devName;
	}
	public void setDevName(String devName) {
		this.devName = devName;
	}
	public String getDevGid() {
		return devGid;
	}
	public void setDevGid(String devGid) {
		this.devGid = devGid;
	}
	public String getP2pid() {
		return p2pid;
	}
	public void setP2pid(String p2pid) {
		this.p2pid = p2pid;
	}
	public String getDevUser() {
		return devUser;
	}
	public void setDevUser(String devUser) {
		this.devUser = devUser;
	}
	public String getDevPwd() {
		return devPwd;
	}
	public void setDevPwd(String devPwd) {
		this.devPwd = devPwd;
	}
 

	public int getChannelTotal() {
		return channelTotal;
	}

	public void setChannelTotal(int channelTotal) {
		this.channelTotal = channelTotal;
	}

	/**
	 * The getter and setter names keep the field's lowercase n directly after get and set.
	 */
	public int getnChannelNum() {
		return nChannelNum;
	}

	public void setnChannelNum(int nChannelNum) {
		this.nChannelNum = nChannelNum;
	}  

	public int getOnLine() {
		return onLine;
	}


	public void setOnLine(int onLine) {
		this.onLine = onLine;
	}


	public int getNoSDCard() {
		return noSDCard;
	}


	public void setNoSDCard(int noSDCard) {
		this.noSDCard = noSDCard;
	}


	public int getMotion() {
		return motion;
	}


	public void setMotion(int motion) {
		this.motion = motion;
	}


	public int getWifiLevel() {
		return wifiLevel;
	}


	public void setWifiLevel(int wifiLevel) {
		this.wifiLevel = wifiLevel;
	}


	public int getBattery() {
		return battery;
	}


	public void setBattery(int battery) {
		this.battery = battery;
	}


	public int getAlarmState() {
		return alarmState;
	}


	public void setAlarmState(int alarmState) {
		this.alarmState = alarmState;
	}


	public String getDevType() {
		return devType;
	}


	public void setDevType(String devType) {
		this.devType = devType;
	}


}
