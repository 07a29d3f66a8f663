/*
 * Keeps a process-wide registry of devices in parallel lists: device objects and event objects in
 * two static synchronized lists, plus instance lists of info records, transparent connection
 * objects and per-gid server objects. Callers add entries through _createDevice_Belling,
 * createDeviceInfo or createTranParentInfo, each of which looks for an existing entry first, so
 * repeated calls reuse it. Lookups then find entries by devid, gid, p2pid, UID or name. The
 * current device, info record and event object form one selection: _select moves all three
 * together and notifies a DeviceSelectListener, and DeviceManagerCallBack lets a caller be told to
 * refresh its list. The list getters return the live lists themselves, not copies.
 */
package com.manager;

import android.content.Context;

import com.velraria.ConTransParent;
import com.velraria.EyeDevice;
import com.velraria.EyeDeviceInfo;
import com.server.EyeDevice2Server;
import com.server.event.EventObj;
import com.util.GLog;
import com.util.GlobalUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Obtained through getInstance; the class declares no constructor, so any instance made directly
 * would share the static lists but have its own instance lists.
 */
public class EyeDeviceManager {

       /**
        * Created lazily; getInstance is synchronized, so two threads cannot each build one.
        */
       private static EyeDeviceManager mInstance = null;
       /**
        * Plain LinkedLists with no locking of their own; the index loops below call get(i), which
        * walks the list each time.
        */
       private LinkedList<EyeDeviceInfo> mDevices = new LinkedList<EyeDeviceInfo>();
       private LinkedList<ConTransParent> mTransParentObj = new LinkedList<ConTransParent>();
       private LinkedList<EyeDevice2Server> mEyeDevice2ServerList = new LinkedList<EyeDevice2Server>();
       private DeviceManagerCallBack mListener;

       /**
        * Collections.synchronizedList locks each single call such as add, get or remove; the loops
        * and iterators below take no lock across the whole walk.
        */
       private static List<EyeDevice> EyeDeviceList = Collections.synchronizedList(new ArrayList<EyeDevice>());
       private static List<EventObj> EyeEventObjList = Collections.synchronizedList(new ArrayList<EventObj>());
       /**
        * Counts only the device objects, not the info records or event objects.
        */
       public int _getSize(){
    	   return EyeDeviceList.size();
       }
    	/**
    	 * The three Current fields form the selection: _select sets them together, and
    	 * _createDevice_Belling fills any that are null.
    	 */
    	private EyeDevice CurrentDev = null;//设置选中设备
    	private EyeDeviceInfo CurrentDevInfo = null;
    	private EventObj CurrentEventObj = null;

    	public DeviceSelectListener mDeviceChangeListener = null;
    	public void setDeviceSelectListener(DeviceSelectListener l){
    		mDeviceChangeListener = l ;
    	}

       public static synchronized EyeDeviceManager getInstance() {
           if (null == mInstance) {
               mInstance = new EyeDeviceManager();
           }
           return mInstance;
       }

       /**
        * Empties the info records and both static lists but leaves the Current fields, transparent
        * objects and server objects as they are, so _getCurrentDev can still return a device no
        * longer listed.
        */
       public void _clear(){
    	   mDevices.clear();
    	   EyeDeviceList.clear();
    	   EyeEventObjList.clear();
       }

       /**
        * Each helper removes at most the first match in its list; a null devid throws
        * NullPointerException on equalsIgnoreCase.
        */
       public void _remove(String devid){
    	   _removeDevice(devid);
    	   _removeInfo(devid);
    	   _removeObj(devid);
       }
       /**
        * Matches on devid only, while lookups such as _getEyeDeviceInfoByDevid also accept gid or
        * p2pid; returning right after remove(i) means the shifted indexes never matter.
        */
       public boolean _removeInfo(String devid){
    	   for(int i = 0 ; i < mDevices.size();i++){
    		   if(devid.equalsIgnoreCase(mDevices.get(i)._getDevid())){
    			   mDevices.remove(i);
    			   return true;
    		   }
    	   }
    	   return false;
       }
       public boolean _removeObj(String devid){
    	   for(int i = 0 ; i < EyeEventObjList.size();i++){
    		   if(devid.equalsIgnoreCase(EyeEventObjList.get(i)._getDevid())){
    			   EyeEventObjList.remove(i);
    			   return true;
    		   }
    	   }
    	   return false;
       }
       public boolean _removeDevice(String devid){
    	   for(int i = 0 ; i < EyeDeviceList.size();i++){
    		   if(devid.equalsIgnoreCase(EyeDeviceList.get(i).getDevid())){
    			   // Push is switched off before the device leaves the list.
    			   if(EyeDeviceList.get(i).getPushFlag()){
    				   EyeDeviceList.get(i).setPush(false);
    			   }
    			   EyeDeviceList.remove(i);
    			   return true;
    		   }
    	   }
    	   return false;
       }
       public void _stopAllPush(){
    	   for(int i = 0 ; i < EyeDeviceList.size();i++){
			   if(EyeDeviceList.get(i).getPushFlag()){
				   EyeDeviceList.get(i).setPush(false);
			   }
    	   }
       }
       public void _setBlacklist(boolean is){
           for (int i = 0; i < mDevices.size(); i++) {
        	   mDevices.get(i).setBlacklist(is);
    	   }
       }
       public List<EventObj> _getDeviceEventObjList(){
    	   return EyeEventObjList;
       }
       public List<EyeDeviceInfo> _getDeviceInfoList(){
    	   return mDevices;
       }
       public List<EyeDevice> _getDeviceList(){
    	   return EyeDeviceList;
       }
       /**
        * Each of the three parallel entries is created only when missing, so a second call with
        * the same devid adds nothing. The selection then defaults to element 0 of each list: with
        * empty lists, a call for A selects A's entries, and a later call for B leaves them on A.
        */
       public void _createDevice_Belling(Context ctx,String devid,String deviceName){
    	   if(_getDeviceByDevID(devid) == null){
	    	   EyeDevice device = new EyeDevice(devid,deviceName);
	    	   EyeDeviceList.add(device);
    	   }
    	   if(_getEyeDeviceInfoByDevid(devid)==null){
    		   EyeDeviceInfo  InfoDev = new EyeDeviceInfo(devid,deviceName);
    		   mDevices.add(InfoDev);
    	   }
    	   if(_getDeviceEventObjByDevid(devid) == null){
    		   EventObj event = new EventObj(devid);
    		   // The event object starts its query before it is added to the shared list.
    		   event._QueryDeviceEvent(ctx,0,0, true);
        	   EyeEventObjList.add(event);
    	   }
    	   if(CurrentDev == null){
    		   CurrentDev = EyeDeviceList.get(0);
    	   }
    	   if(CurrentDevInfo == null){
    		   CurrentDevInfo = mDevices.get(0);
    	   }
    	   if(CurrentEventObj == null){
    		   CurrentEventObj = EyeEventObjList.get(0);
    	   }
       }
       /**
        * && binds tighter than ||, so each pair is a null check followed by a case-insensitive
        * compare; devid or gid may match.
        */
       public EyeDevice _getDeviceByDevID(String devid) {
    	   EyeDevice obj ;
    		Iterator<EyeDevice> i = EyeDeviceList.iterator();
    		while (i.hasNext()){
    			obj = i.next();
    			if(obj.getDevid() != null && obj.getDevid().equalsIgnoreCase(devid) ||
    					obj.getGid() != null && obj.getGid().equalsIgnoreCase(devid)){
    				return obj;
    			}
    		}
    	   return null;
       }
       /**
        * Unlike _getDeviceByDevID, a p2pid match is also accepted.
        */
       public  EyeDeviceInfo  _getEyeDeviceInfoByDevid(String devid) {
    	   EyeDeviceInfo   obj ;
    		Iterator<EyeDeviceInfo> i = mDevices.iterator();
    		while (i.hasNext()){
    			obj = i.next();
    			if(obj._getDevid() != null && obj._getDevid().equalsIgnoreCase(devid) ||
    					obj.getGid() != null &&obj.getGid().equalsIgnoreCase(devid) ||
    					obj.getP2pid() != null &&obj.getP2pid().equalsIgnoreCase(devid)){
    				return obj;
    			}
    		}
    	   return null;
       }
       public EventObj _getDeviceEventObjByDevid(String devid) {
    	   EventObj obj ;
    		Iterator<EventObj> i = EyeEventObjList.iterator();
    		while (i.hasNext()){
    			obj = i.next();
    			// There is no null check on _getDevid here, so every stored event object is
    			// expected to carry a devid.
    			if(obj._getDevid().equalsIgnoreCase(devid)){
    				return obj;
    			}
    		}
    	   return null;
       }
       public EyeDevice _getDeviceByUID(String UID) {
    	   EyeDevice obj ;
    		Iterator<EyeDevice> i = EyeDeviceList.iterator();
    		while (i.hasNext()){
    			obj = i.next();
    			// Stored devices with a null or empty UID never match, so an empty query returns
    			// null.
    			if(obj.getUID() != null && !obj.getUID().equals("") && obj.getUID().equalsIgnoreCase(UID)){
    				return obj;
    			}
    		}
    	   return null;
       }
       /**
        * The UID argument is compared against gid, devid and p2pid; the first record matching any
        * of them is returned.
        */
       public  EyeDeviceInfo  _getEyeDeviceInfoByUID(String UID) {
    	   EyeDeviceInfo   obj ;
    		Iterator<EyeDeviceInfo> i = mDevices.iterator();
    		while (i.hasNext()){
    			obj = i.next();
    			if(obj.getGid() != null && obj.getGid().equalsIgnoreCase(UID)||
    			   obj._getDevid() != null && obj._getDevid().equalsIgnoreCase(UID)||
    			   obj.getP2pid() != null &&obj.getP2pid().equalsIgnoreCase(UID))
    			{
    				return obj;
    			}
    		}
    	   return null;
       }
       public EventObj _getCurrentEventObj(){
    	   return CurrentEventObj;
       }
       public EyeDevice _getCurrentDev(){
    	   return CurrentDev;
       }
       public EyeDeviceInfo _getCurrentDevInfo(){
    	   return CurrentDevInfo;
       }
       /**
        * size is an index into mDevices and out-of-range values throw IndexOutOfBoundsException.
        * The switch happens only when the record has a gid that differs, ignoring case, from the
        * current one, so reselecting the current record or picking one without a gid changes
        * nothing and fires no callback. The device and event object are looked up by devid and may
        * come back null.
        */
       public void _select(int size){//选择设置device
    	   EyeDeviceInfo item = mDevices.get(size);
    	   if(item.getGid() !=null && (CurrentDevInfo == null || !item.getGid().equalsIgnoreCase(CurrentDevInfo.getGid()))){
    		   CurrentDevInfo = item;
	   		   CurrentDev = _getDeviceByDevID(item._getDevid());
	   		   CurrentEventObj = _getDeviceEventObjByDevid(item._getDevid());
    		   if(mDeviceChangeListener != null){
    			   mDeviceChangeListener.onSwitchDevice(item._getDevid());
    		   }
    	   }
       }

       /**
        * Out-of-range indexes return null instead of throwing.
        */
       public ConTransParent getConTransParentAt(int id){
    	   if(id >= 0 && id < mTransParentObj.size()){
    		   return mTransParentObj.get(id);
    	   }

    	   return null;
       }

       public LinkedList<ConTransParent> getAllConTransParent(){
    	   return mTransParentObj;
       }
       public ConTransParent getConTransParentByGid(String gid){
    	   if(gid == null || gid.length() == 0)
    		   return null;
    	   Iterator<ConTransParent> i = mTransParentObj.iterator();
    		while (i.hasNext()){
    			ConTransParent obj = i.next();
    			if(obj.getGid() != null && obj.getGid().equalsIgnoreCase(gid)){
    				return obj;
    			}
    		}
    		return null;
       }
       /**
        * Matches gid or devid; a null or empty argument returns null before any search.
        */
       public  EyeDeviceInfo  _getDeviceInfoByGid(String gid){
    	   if(gid == null || gid.length() == 0)
    		   return null;
    	   Iterator<EyeDeviceInfo> i = mDevices.iterator();
    		while (i.hasNext()){
    			EyeDeviceInfo obj = i.next();
    			if((obj.getGid() != null && obj.getGid().equalsIgnoreCase(gid))
    				||(obj._getDevid() != null && obj._getDevid().equalsIgnoreCase(gid)))
    			{
    				return obj;
    			}
    		}
    		return null;
       }
       public  EyeDeviceInfo  _getDeviceInfoByDevid(String devid){
    	   if(devid == null || devid.length() == 0)
    		   return null;
    	   Iterator<EyeDeviceInfo> i = mDevices.iterator();
    		while (i.hasNext()){
    			EyeDeviceInfo obj = i.next();
    			if((obj._getDevid() != null && obj._getDevid().equalsIgnoreCase(devid))
    				||(obj.getGid() != null && obj.getGid().equalsIgnoreCase(devid)))
    			{
    				return obj;
    			}
    		}
    		return null;
       }

       /**
        * Each transparent object is disconnected before the list is dropped; the static lists and
        * Current fields are not touched.
        */
       public void _clearAll(){
    	   mDevices.clear();
    	   for(int i = 0 ; i < mTransParentObj.size();i++){
    		   mTransParentObj.get(i)._disconnect();
    	   }
    	   mTransParentObj.clear();
    	   mEyeDevice2ServerList.clear();
       }
       public LinkedList<EyeDeviceInfo> findAllAtList() {
           return mDevices;
       }

       /**
        * 查找已有的设备信息，找不到时按该名称新建并加入列表
        * @param Name   设备的名称、gid、p2pid 或 devid
        * @return 设备信息，创建失败时返回null
        */
       public EyeDeviceInfo createDeviceInfo(String Name) {
           // The lookup compares exactly, with case, against name, gid, p2pid and devid, so an
           // existing record under any of these is reused.
           EyeDeviceInfo info = getDeviceInfo(Name);
           if (null == info) {
               try {
                    info = new EyeDeviceInfo(Name);
    		   		 mDevices.add(info);
               }catch(Exception e){
				   info = null;
               }
           }
           return info;
       }
       /**
        * 添加主机和受控端的受控端设备  Name 受控端设备的名称 gid:受控设备的gid
        * @return 设备信息，创建失败时返回null
        */
       public EyeDeviceInfo createDeviceInfo(String Name ,String gid,String p2pid, String devid, String account, String password,String devType) {
            // Existence is checked by Name only. When a record is created, a server object for the
            // same gid is added too, so the server list grows only together with a new info
            // record.
            EyeDeviceInfo info = getDeviceInfo(Name);
            if (null == info) {
               try {
            	    info = new EyeDeviceInfo(Name);
            	    info.setGid(gid);
            	    info.setP2pid(p2pid);
    			    info.setUser(account);
    			    info.setPassword(password);
    			    info._setDevid(devid);
    			    // New records start on channel 1 with a channel count of 0.
    			    info.setCh(1);
    			    info.setnChannelNum(0);
    			    info.setDevType(devType);
    			    mDevices.add(info);
                	EyeDevice2Server obj = new EyeDevice2Server();
                   	obj._setGid(gid);
                	mEyeDevice2ServerList.add(obj);
               }catch(Exception e){
            	   info = null;
               }
            }
            return info;
        }

       public EyeDevice2Server _getServerObjByGid(String gid){
          	Iterator<EyeDevice2Server> i = mEyeDevice2ServerList.iterator();
        		while (i.hasNext()){
        			EyeDevice2Server obj = i.next();
        			// A null gid argument matches nothing, since equalsIgnoreCase(null) returns
        			// false.
        			if(obj._getGid() != null && obj._getGid().equalsIgnoreCase(gid)){
        				return obj;
        			}
        		}
        		return null;
       }
       /**
        * 添加受控端和服务器端的连接
        */
       public ConTransParent createTranParentInfo( String Name ,String gid,String account, String password) {
            // Existing objects are matched by device name only, not by gid.
            ConTransParent info = getConTransParentObj(Name);
            if (null == info) {
               try {
                    info = new ConTransParent(Name);
                    info.setGid(gid);
                    info.setAcc(account);
                    info.setPwd(password);
                    mTransParentObj.add(info);
               }catch(Exception e ){
                    info = null;
               }
            }
            return info;
        }
       /**
        * The gid serves both as the lookup name and as the constructor argument.
        */
       public ConTransParent createTranParentInfo( String gid) {
           ConTransParent info = getConTransParentObj(gid);
           if (null == info) {
              try {
           	    info = new ConTransParent(gid);
                  mTransParentObj.add(info);
              }catch(Exception e){
            	  info = null;
              }
           }
           return info;
       }
        public EyeDeviceInfo getDeviceInfo(String Name) {
            if (null == Name || Name.length() == 0) {
                return null;
            }
            int size = mDevices.size();
            for (int i = 0; i < size; i++) {
            	EyeDeviceInfo info = mDevices.get(i);
                String nm = info.getDeviceName();
                // Uses case-sensitive equals, unlike the other lookups: a stored gid "A1" is not
                // found here by "a1", though _getDeviceInfoByGid would find it.
                if ((nm != null && nm.equals(Name)) || (info.getGid() != null && info.getGid().equals(Name)) || (info.getP2pid() != null && info.getP2pid().equals(Name)) || (info._getDevid() != null && info._getDevid().equals(Name))) {
                    return info;
                }
            }
            return null;
        }
        public ConTransParent getConTransParentObj(String Name) {
            if (null == Name || Name.length() == 0) {
                return null;
            }
            int size = mTransParentObj.size();
            for (int i = 0; i < size; i++) {
            	ConTransParent info = mTransParentObj.get(i);
                String nm = info.getDevName();
                // getDevName is not null-checked, so every stored object is expected to have a
                // name.
                if (nm.equals(Name)) {
                    return info;
                }
            }
            return null;
        }
        public void setListener( DeviceManagerCallBack listener){
        	mListener = listener;
        }
        /**
         * Forwards only when a listener is set; otherwise the call does nothing.
         */
        public void updataDeviceList(){
        	if(mListener != null){
        		mListener.updataDeviceList();
        	}
        }
        public interface DeviceSelectListener{
        	public void onSwitchDevice(String devid);
        }
        public interface DeviceManagerCallBack{
        	public void updataDeviceList();
        }
        /**
         * Removes only the first record whose gid or devid matches, ignoring case.
         */
        public void removeDeviceInfoByGid(String gid){
			EyeDeviceInfo  info = _getDeviceInfoByGid(gid);
			if(info != null){
				mDevices.remove(info);
			}
		}

		public void _removeConTransParentByGid(String gid){
			if(gid == null || gid.length() == 0)
				return;
			ConTransParent con = getConTransParentByGid(gid);
			// Logs the count before and after removal, so the two log lines show whether an object
			// was dropped.
			GLog.I("EyeDeviceManager","mTransParentObj " + mTransParentObj.size());
			if(con != null){
				// The connection is closed before the object leaves the list.
				con._disconnect();
				mTransParentObj.remove(con);
				GLog.I("EyeDeviceManager","mTransParentObj remove" + mTransParentObj.size());
			}
		}
		public void ChangeName(String oldname , String newName){
	 		if (null == oldname || newName == null || oldname.length() == 0|| newName.length() == 0) {
	            return;
	        }
		}
	public EyeDeviceInfo findDeviceByUID(String uid) {
		EyeDeviceInfo info = null;
		String dUid = null;
		for(int i=0; i<mDevices.size(); i++){
			// Entries without a gid are skipped.
			dUid = mDevices.get(i).getGid();
			if(dUid == null) {
				continue;
			}
			// When the XSJDDNS flag is on, a stored gid is cut at its first "|" before comparing:
			// with the flag on, "ABC|x" matches uid "abc", and with it off the whole string must
			// match. The first match wins.
			if(GlobalUtil.XSJDDNS) {
				int indextemp = dUid.indexOf("|");
				if (indextemp != -1) {
					dUid = dUid.substring(0, indextemp);
				}
			}
			if(dUid.equalsIgnoreCase(uid)){
				info = mDevices.get(i);
				break;
			}
		}
		return info;
	}
}
