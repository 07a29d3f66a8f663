/*
 * A mutable per-device record that holds identity strings, login credentials, a channel list,
 * numeric status and capability values, and the last parameter and firmware entities received.
 * Callers fill it through one of three constructors and then update single fields through setters;
 * nothing here is synchronized. The constructors leave different fields unset, so which getters
 * can return null depends on the constructor used. setParameters is the only setter with a side
 * effect: it also refreshes the battery value. The gid, p2pid, user and password setters copy the
 * given string and map null to "", except the password, which stays null.
 */
package com.velraria;

import com.entity.QueryDeviceFWinfoEntity;
import com.entity.QueryDeviceParametersEntity;
import com.util.GLog;

import java.util.List;

public class EyeDeviceInfo {
    private final String TAG = EyeDeviceInfo.class.getSimpleName();
    private String sub_category;
    private String mDeviceName = null;
    private String userName = null;
    private String mPassword = null;
    private String _gid = null;
    private String _p2pid = null;
    /**
     * Starts as "" rather than null, so _getDevid gives an empty string unless the two-argument
     * devid constructor or _setDevid sets it.
     */
    private String _devid = "";
    private String _Pir_alarm_switch;
    /**
     * Defaults to 1; the full constructors and setCh overwrite it.
     */
    private int nChannel = 1;
    private int nChannelNum = 0;
    private boolean isPlayBack = false;
    private boolean isBlacklist = false;
    private String name = "";
    private String sid;
    private boolean dev_shared = false;
    /**
     * Begin and Enddate are stored only together, through setSearchTime.
     */
    private String Begin;
    private String Enddate;

    private int onLine;
    private int noSDCard;
    private int motion;
    private int wifiLevel;
    /**
     * Separate from DeviceType below; each has its own getter and setter, and setting one leaves
     * the other unchanged.
     */
    private String devType;
    private String pir_ineffective_time;
    private String pir_alarm_level;
    private List<EyeDeviceChannelInfo> eyeDeviceChannelInfo;

    private boolean bFirstAddFlag;


    public void setBlacklist(boolean mBlacklist) {
        this.isBlacklist = mBlacklist;
    }

    public boolean getBlacklist() {
        return isBlacklist;
    }

    public void setPir_ineffective_time(String pir_ineffective_time) {
        this.pir_ineffective_time = pir_ineffective_time;
    }

    public String getPir_ineffective_time() {
        return pir_ineffective_time;
    }

    public void setPir_alarm_level(String pir_alarm_level) {
        this.pir_alarm_level = pir_alarm_level;
    }

    public String getPir_alarm_level() {
        return pir_alarm_level;
    }


    public void setAddFlag(boolean f) {
        bFirstAddFlag = f;
    }

    public boolean getAddFlag() {
        return bFirstAddFlag;
    }

    private String battery_capacity;

    public void setBatery(String Batery) {
        this.battery_capacity = Batery;
    }

    public String getBattery() {
        return battery_capacity;
    }


    /**
     * Stays -1 until setStatus is called, so -1 means no status has been set yet.
     */
    private int status = -1;


    /**
     * The assert runs only when assertions are enabled; otherwise a null name makes new String
     * throw NullPointerException. The gid, p2pid and channel list stay null here, while the user
     * and password start empty.
     */
    public EyeDeviceInfo(String strDeviceName) {
        assert (strDeviceName != null);

        mDeviceName = new String(strDeviceName);
        userName = new String("");
        mPassword = new String("");
        mChanTotal = 0x00;
    }
    /**
     * Leaves mDeviceName, userName and mPassword null, so getDeviceName and getUser return null
     * for objects built this way.
     */
    public EyeDeviceInfo(String devid,String deviceName){
        name = deviceName;
        _devid = devid;
    }


    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserid() {
        return userid;
    }

    private String userid;
    public void setStatus(int flag)
    {
        status = flag;
    }

    public int getStatus()
    {
        return status;
    }


    private boolean bLiveView;

    public void setLiveView(boolean flag) {
        bLiveView = flag;
    }

    public boolean getLiveView() {
        return bLiveView;
    }

    private boolean bRecord;

    public void setRecord(boolean flag) {
        bRecord = flag;
    }

    public boolean getRecord() {
        return bRecord;
    }

    public void setSearchTime(String begin, String enddate) {
        this.Begin = begin;
        this.Enddate = enddate;
    }


    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPwd() {
        return pwd;
    }

    private String pwd;

    public void setName(String Name) {
        name = Name;
    }
    public String getName() {
        return name;
    }

    private QueryDeviceParametersEntity mQueryDeviceParametersEntity;
    /**
     * Stores the entity first and then copies its battery capacity, so getBattery follows the
     * latest parameters. A null entity is stored before the call on it throws
     * NullPointerException.
     */
    public void setParameters(QueryDeviceParametersEntity Entity) {
        mQueryDeviceParametersEntity = Entity;
        setBatery(Entity.getBattery_capacity());
    }

    public QueryDeviceParametersEntity getQueryDeviceParametersEntity() {
        return mQueryDeviceParametersEntity;
    }

    private QueryDeviceFWinfoEntity mQueryDeviceFWinfoEntity;
    public void setDeviceFWinfo(QueryDeviceFWinfoEntity Entity) {
        mQueryDeviceFWinfoEntity = Entity;

    }

    public QueryDeviceFWinfoEntity getDeviceFWinfo() {
        return mQueryDeviceFWinfoEntity;
    }


    public String  getPir_alarm_switch() {
        return _Pir_alarm_switch;
    }
    public void setPir_switch(String Pir_alarm_switch) {
        _Pir_alarm_switch = Pir_alarm_switch;
    }


    /**
     * The battery int becomes a decimal string, e.g. 85 gives "85". The channel list stays null
     * and _devid stays "".
     */
    public EyeDeviceInfo(String strDeviceName, String strUserName, String strPassword,
            String strGid, String strP2pid, int ch,int chnum,int onLine, int noSDCard,
            int motion, int wifiLevel,int batery) {

        mDeviceName = strDeviceName;
        userName = strUserName;
        mPassword = strPassword;
        _gid = strGid;
        _p2pid = strP2pid;
        nChannel = ch;
        nChannelNum = chnum;
        this.onLine = onLine;
        this.noSDCard = noSDCard;
        this.motion = motion;
        this.wifiLevel = wifiLevel;
        this.battery_capacity = String.valueOf(batery);

    }



    /**
     * Keeps the caller's list by reference, so removals through removeEyeDeviceChannelInfo also
     * change the caller's list. nChannelNum keeps its default of 0.
     */
    public EyeDeviceInfo(String strDeviceName, String strUserName,
            String strPassword, String strGid, String strP2pid, int ch,
            List<EyeDeviceChannelInfo> eyeDeviceChannelInfo) {
        this.mDeviceName = strDeviceName;
        this.userName = strUserName;
        this.mPassword = strPassword;
        this._gid = strGid;
        this._p2pid = strP2pid;
        this.nChannel = ch;
        this.eyeDeviceChannelInfo = eyeDeviceChannelInfo;
    }

    private int relation = 0;
    public void setRelation(int relation) {
        this.relation = relation;
    }

    /**
     * Any nonzero relation counts as shared, including negative values. Every call writes a log
     * line.
     */
    public boolean isShareDev(){
        GLog.I(TAG, "isShareDev() ---> relation="+relation);
        if (0 == relation) {
            return false;
        } else {
            return true;
        }
    }

    public String  _getDevid(){
        return _devid;
    }
    public void _setDevid(String devid){
        this._devid = devid;

    }

    /**
     * Returns 1 whatever the object's state.
     */
    public  int  getAlarmOpen(){
        return 1;
    }


    public boolean getPlayRecord() {
        return isPlayBack;
    }

    public void setCh(int nCh) {
        this.nChannel = nCh;
    }

    public int getCh() {
        return this.nChannel;
    }

    /**
     * Stores a copy of the string; null becomes "", so getGid then returns an empty string rather
     * than null.
     */
    public void setGid(String strGid) {
        if (strGid != null) {
            this._gid = new String(strGid);
        } else {
            this._gid = "";
        }
    }

    public String getSub_category() {
        return sub_category;
    }

    public void setSub_category(String sub_category) {
        this.sub_category = sub_category;
    }

    public void setP2pid(String strP2pid) {
        if (strP2pid != null) {
            this._p2pid = new String(strP2pid);
        } else {
            this._p2pid = "";
        }
    }

    public String getGid() {
        return this._gid;
    }

    public String getP2pid() {
        return this._p2pid;
    }


    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String strDeviceName) {
        this.mDeviceName = strDeviceName;
    }

    public String getUser() {
        return userName;
    }

    public void setUser(String strUser) {
        if (strUser != null) {
            this.userName = new String(strUser);
        } else {
            this.userName = "";
        }
    }

    public String getPassword() {
        return mPassword;
    }

    /**
     * Unlike setUser, a null password is stored as null, not "".
     */
    public void setPassword(String strPassword) {
        if (strPassword != null) {
            this.mPassword = new String(strPassword);
        } else {
            this.mPassword = null;
        }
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

    public int getnChannelNum() {
        return nChannelNum;
    }

    public void setnChannelNum(int nChannelNum) {
        this.nChannelNum = nChannelNum;
    }

    public List<EyeDeviceChannelInfo> getEyeDeviceChannelInfo() {
        return eyeDeviceChannelInfo;
    }

    public void setEyeDeviceChannelInfo(
            List<EyeDeviceChannelInfo> eyeDeviceChannelInfo) {
        this.eyeDeviceChannelInfo = eyeDeviceChannelInfo;
    }

    /**
     * Set to 0 only by the single-name constructor; the other constructors leave the field at the
     * Java default, which is also 0.
     */
    private byte mChanTotal;

    private boolean AbilityFlag=false;


    public byte getChanTotal() {
        return this.mChanTotal;
    }

    public void setChanTotal(byte tChanTotal) {
        this.mChanTotal = tChanTotal;
    }

    // Removes the channel entry at the given list index
    public boolean removeEyeDeviceChannelInfo(int chanNum) {
        boolean removed = false;
        // The guard rejects only -1, a null list and an empty list. Any other out-of-range index,
        // for example 5 on a three-element list, makes List.remove throw
        // IndexOutOfBoundsException. Because the argument is an int, remove works by position, not
        // by element value.
        if (chanNum != -1 && eyeDeviceChannelInfo != null && eyeDeviceChannelInfo.size() > 0) {
            eyeDeviceChannelInfo.remove(chanNum);
            removed = true;
        }
        return removed;
    }


    private int FUpgrade = 0;
    private int TimeLapse = 0;
    /**
     * A separate field from motion above: getMotion and setMotion work on motion, not on this one.
     */
    private int Motion =0;
    /**
     * Starts at -1 until setZoom is called, while the neighbouring capability fields start at 0.
     */
    private int zoom = -1;


    private int EthDev = 0;
    private int extDevSupport;

    public int getFUpgrade() {
        return FUpgrade;
    }

    public void setFUpgrade(int FUpgrade) {
        this.FUpgrade = FUpgrade;
    }

    public void setAbilityFlag(boolean Flag) {
        AbilityFlag = Flag;
    }

    public boolean getAbilityFlag() {
        return  AbilityFlag;
    }

    private int EncodSetting =0;
    public int getEncodSetting() {
        return EncodSetting;
    }

    public void setEncodSetting(int encodSetting) {
        EncodSetting = encodSetting;
    }

    private int DayNightSwitch =0;
    public int getDayNightSwitch() {
        return DayNightSwitch;
    }

    public void setDayNightSwitch(int DayNightSwitch) {
        this.DayNightSwitch = DayNightSwitch;
    }


    private String DeviceType;

    public int getTimeLapse() {
        return TimeLapse;
    }

    public void setTimeLapse(int timeLapse) {
        TimeLapse = timeLapse;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public int getExtDevSupport() {
        return extDevSupport;
    }

    public void setExtDevSupport(int extDevSupport) {
        this.extDevSupport = extDevSupport;
    }


    /**
     * Returns the int stored by setEthDevType, which is 0 by default, rather than a boolean.
     */
    public   int  IsEthDev() {
        return EthDev;
    }

    public void setEthDevType(int type) {
        EthDev = type;
    }

    public int getZoom() {
        return zoom;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }



}
