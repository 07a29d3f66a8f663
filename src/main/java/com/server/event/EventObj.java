/*
 * Caches one device's event records in four lists chosen by an EVENT_TYPE int, and sends the
 * server requests that fill, delete or rename them. _QueryDeviceEvent fetches pages of all, motion
 * or ring events into the matching list, and _loadLiveViewEvent rebuilds the live-view list from
 * recording files on external storage. Query results never come back as return values. They are
 * posted on the default EventBus as QueryDeviceResultEvent or QueryDeviceParamsResultEvent, tagged
 * with devid, and a cached answer is posted before the call returns, so subscribers must register
 * first. The delete and rename requests post no result.
 */
package com.server.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.android.volley.VolleyError;
import com.entity.NormalMsgEntity;
import com.entity.QueryDeviceParametersEntity;
import com.entity.QueryEventEntity;
import com.entity.device_event;
import com.util.GLog;
import com.util.GsonUtils;
import com.util.HttpUtils;
import com.util.SharedPreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @描述 事件相关类
 */
public class EventObj {
    /**
     * Device id this object serves. It is sent as devid in every request and copied into every
     * posted result event and every live-view entry.
     */
    private String devid;
    /**
     * When true, every request shares the object from HttpUtils.getInstance(ctx), and each call
     * sets its own listener on it, so a request's answer reaches the listener of the last one made.
     * When false, each request gets a new HttpUtils.
     */
    public static boolean MMLeakTest = false;
    public final static String TAG = "EventObj";

    /**
     * Only the id is stored. The lists start empty, and no request is made until a query method is
     * called.
     */
    public EventObj(String did) {
        devid = did;
    }

    /**
     * Empties all four lists but leaves the hasQuery flags set. A later _QueryDeviceEvent with
     * isGetFromServer false therefore posts success for the now empty cache without asking the
     * server.
     */
    public void _clearAll() {
        mAllEventData.clear();
        mRingEventData.clear();
        mMotionEventData.clear();
        mLiveViewEvent.clear();
    }

    public String _getDevid() {
        return devid;
    }

    /**
     * Clears only the list matching type, and an unknown type clears nothing. _QueryDeviceEvent
     * calls it before storing a first page, and setVideoRootFolder calls it before reloading.
     */
    public void _clear(int type) {
        if (type == EVENT_TYPE.EVENT_TYPE_ALL)
            mAllEventData.clear();
        if (EVENT_TYPE.EVENT_TYPE_RINGS == type)
            mRingEventData.clear();
        if (EVENT_TYPE.EVENT_TYPE_MOTION == type)
            mMotionEventData.clear();
        if (EVENT_TYPE.EVENT_TYPE_LIVEVIEW == type)
            mLiveViewEvent.clear();
    }

    /**
     * The getters return the synchronized lists themselves, so callers see later changes. As
     * Collections.synchronizedList requires, callers must hold the list's lock while iterating.
     */
    public List<device_event> _getAll() {
        return mAllEventData;
    }

    public List<device_event> _getRing() {
        return mRingEventData;
    }

    public List<device_event> _getMotion() {
        return mMotionEventData;
    }

    public List<device_event> _getLive() {
        return mLiveViewEvent;
    }

    public int _getSize(int type) {
        // -1 marks a type other than the four known values. For example, _getSize(7) returns -1,
        // while an empty known list returns 0.
        int ret = -1;
        switch (type) {
            case EVENT_TYPE.EVENT_TYPE_ALL:
                ret = mAllEventData.size();
                break;
            case EVENT_TYPE.EVENT_TYPE_MOTION:
                ret = mMotionEventData.size();
                break;
            case EVENT_TYPE.EVENT_TYPE_RINGS:
                ret = mRingEventData.size();
                break;
            case EVENT_TYPE.EVENT_TYPE_LIVEVIEW:
                ret = mLiveViewEvent.size();
                break;
        }
        return ret;
    }

    /**
     * Adds to exactly one list. Adding with EVENT_TYPE_ALL does not also add to the motion or ring
     * list, and an unknown type drops the event without any error.
     */
    public void _add(int type, device_event event) {
        switch (type) {
            case EVENT_TYPE.EVENT_TYPE_ALL:
                mAllEventData.add(event);
                break;
            case EVENT_TYPE.EVENT_TYPE_MOTION:
                mMotionEventData.add(event);
                break;
            case EVENT_TYPE.EVENT_TYPE_RINGS:
                mRingEventData.add(event);
                break;
            case EVENT_TYPE.EVENT_TYPE_LIVEVIEW:
                mLiveViewEvent.add(event);
                break;
        }
    }

    public void _addList(int type, List<device_event> lst) {
        // A null list or an unknown type leaves every list unchanged. Otherwise the elements are
        // appended in their given order.
        if (lst != null) {
            switch (type) {
                case EVENT_TYPE.EVENT_TYPE_ALL:
                    mAllEventData.addAll(lst);
                    break;
                case EVENT_TYPE.EVENT_TYPE_MOTION:
                    mMotionEventData.addAll(lst);
                    break;
                case EVENT_TYPE.EVENT_TYPE_RINGS:
                    mRingEventData.addAll(lst);
                    break;
                case EVENT_TYPE.EVENT_TYPE_LIVEVIEW:
                    mLiveViewEvent.addAll(lst);
                    break;
            }
        }
    }

    /**
     * Removing from the all list also removes from the motion and ring lists, and removing from
     * either of those also removes from the all list. Live-view entries are removed only from
     * their own list.
     */
    public void _remove(int type, device_event event) {
        switch (type) {
            case EVENT_TYPE.EVENT_TYPE_ALL:
                mAllEventData.remove(event);
                // The lookup matches by event_time only, but remove(event) then drops the element
                // equal to event. The check therefore only skips the remove when no entry in that
                // list shares the time.
                if (_getEventByEventTime(event.getEvent_time(), EVENT_TYPE.EVENT_TYPE_MOTION) != null)
                    mMotionEventData.remove(event);
                if (_getEventByEventTime(event.getEvent_time(), EVENT_TYPE.EVENT_TYPE_RINGS) != null)
                    mRingEventData.remove(event);
                break;
            case EVENT_TYPE.EVENT_TYPE_MOTION:
                mMotionEventData.remove(event);
                if (_getEventByEventTime(event.getEvent_time(), EVENT_TYPE.EVENT_TYPE_ALL) != null)
                    mAllEventData.remove(event);
                break;
            case EVENT_TYPE.EVENT_TYPE_RINGS:
                mRingEventData.remove(event);
                if (_getEventByEventTime(event.getEvent_time(), EVENT_TYPE.EVENT_TYPE_ALL) != null)
                    mAllEventData.remove(event);
                break;
            case EVENT_TYPE.EVENT_TYPE_LIVEVIEW:
                mLiveViewEvent.remove(event);
                break;
        }
    }

    /**
     * Scans the whole list and keeps the last entry whose event_time equals eventTime, ignoring
     * case. For example, entries timed "A" then "a" return the second one. It returns null when
     * nothing matches, and for EVENT_TYPE_LIVEVIEW or any other type without a case here.
     */
    private device_event _getEventByEventTime(String eventTime, int type) {
        device_event event = null;

        switch (type) {
            case EVENT_TYPE.EVENT_TYPE_ALL:
                for (device_event e : mAllEventData) {
                    // getEvent_time is called on each stored entry, so an entry with a null time
                    // throws NullPointerException here.
                    if (e.getEvent_time().equalsIgnoreCase(eventTime))
                        event = e;
                }
                break;
            case EVENT_TYPE.EVENT_TYPE_MOTION:
                for (device_event e : mMotionEventData) {
                    if (e.getEvent_time().equalsIgnoreCase(eventTime))
                        event = e;
                }
                break;
            case EVENT_TYPE.EVENT_TYPE_RINGS:
                for (device_event e : mRingEventData) {
                    if (e.getEvent_time().equalsIgnoreCase(eventTime))
                        event = e;
                }
                break;

        }
        return event;
    }


    /**
     * Name of the Record subfolder that setVideoRootFolder scans. _loadLiveViewEvent sets it just
     * before the scan reads it.
     */
    private String devUID;

    /**
     * Rebuilds the live-view list synchronously from files under the external storage root's
     * Record folder. UID picks the subfolder and does not have to equal devid.
     */
    public void _loadLiveViewEvent(String UID) {
        devUID = UID;
        setVideoRootFolder(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Record/");
    }

    /**
     * The synchronized wrappers make each single call atomic. A compound step, such as _clear
     * followed by _addList in the query callback, is not atomic, so a reader can see a list empty
     * between the two calls.
     */
    private List<device_event> mAllEventData = Collections.synchronizedList(new ArrayList<device_event>());
    private List<device_event> mRingEventData = Collections.synchronizedList(new ArrayList<device_event>());
    private List<device_event> mMotionEventData = Collections.synchronizedList(new ArrayList<device_event>());
    private List<device_event> mLiveViewEvent = Collections.synchronizedList(new ArrayList<device_event>());

    /**
     * Set after the first successful response of a type arrives. Nothing here resets them.
     */
    private boolean hasQueryAll = false;
    private boolean hasQueryRing = false;
    private boolean hasQueryMotion = false;

    /**
     * Live-view and unknown types return false, so the cached path in _QueryDeviceEvent never
     * serves them.
     */
    private boolean getQueryStatus(int item) {
        if (item == EVENT_TYPE.EVENT_TYPE_ALL)
            return hasQueryAll;
        else if (item == EVENT_TYPE.EVENT_TYPE_MOTION)
            return hasQueryMotion;
        else if (item == EVENT_TYPE.EVENT_TYPE_RINGS)
            return hasQueryRing;
        return false;
    }

    /**
     * beginindex 0 asks for the first page and replaces the cached list of that type. Any other
     * value is sent to the server, and the returned rows are appended to the list.
     */
    public void _QueryDeviceEvent(final Context ctx, final int type,
                                  final int beginindex, boolean isGetFromServer) {
        // The condition reduces to !isGetFromServer && getQueryStatus(type). For example,
        // isGetFromServer false with hasQueryMotion true posts success for motion at once, while
        // isGetFromServer true always sends a request.
        if (!isGetFromServer && (isGetFromServer || getQueryStatus(type))) {
            EventBus.getDefault().post(new QueryDeviceResultEvent(devid, true, type));
        } else {
            GLog.I(TAG, "beginindex " + beginindex);
            // Session id and user id come from shared preferences. A missing key becomes an empty
            // string and is still sent.
            String sid = SharedPreferencesUtils.getString(ctx, "sid", "");
            String userid = SharedPreferencesUtils.getString(ctx, "userid", "");
            GLog.I(TAG, "_QueryDeviceEvent() ---> 参数打印：\n userid=" + userid);
            Map<String, String> map = new HashMap<String, String>();
            map.put("devid", devid);
            map.put("sid", sid);
            map.put("userid", userid);
            // type is sent as its decimal text, for example "1" for motion and "2" for rings.
            map.put("event_type", "" + type);
            map.put("view_already", "0");
            // For the first page the key is left out instead of being sent as "0".
            if (beginindex != 0)
                map.put("beginindex", "" + beginindex);

            HttpUtils utils = MMLeakTest ? HttpUtils.getInstance(ctx) : new HttpUtils(ctx);
            utils.doInit(map, ctx, "device_event_query");
            // When MMLeakTest is false, this listener belongs only to this request, so the reply
            // is filed under the type and beginindex of this call.
            utils.setResposeListener(new HttpUtils.ResposeListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    String jsonStr = jsonObject.toString();
                    QueryEventEntity mQueryEventEntity = GsonUtils.jsonToEntity(jsonStr, QueryEventEntity.class);
                    // Retcode "0" posts success. Any other code posts failure.
                    if (mQueryEventEntity.getRetcode().equals("0")) {
                        // Set only on retcode "0", so a reply with a nonzero retcode does not
                        // mark the type as queried.
                        if (type == EVENT_TYPE.EVENT_TYPE_ALL)
                            hasQueryAll = true;
                        else if (type == EVENT_TYPE.EVENT_TYPE_MOTION)
                            hasQueryMotion = true;
                        else if (type == EVENT_TYPE.EVENT_TYPE_RINGS)
                            hasQueryRing = true;

                        // A success reply without data still posts success, but it leaves the
                        // cached list as it was, even when beginindex is 0.
                        if (mQueryEventEntity.getData() != null) {
                            Log.i(TAG, "mQueryEventEntity " + mQueryEventEntity.getData().size());
                            // Clearing only for the first page makes later pages append. For
                            // example, beginindex 0 with 20 rows leaves 20 entries, and a
                            // following call with beginindex 20 returning 20 rows leaves 40.
                            if (beginindex == 0)
                                _clear(type);
                            _addList(type, mQueryEventEntity.getData());

                        } else {
                            Log.i(TAG, "mQueryEventEntity  null++++++++++++++++++++++++++");
                        }
                        EventBus.getDefault().post(new QueryDeviceResultEvent(devid, true, type));
                    } else {
                        EventBus.getDefault().post(new QueryDeviceResultEvent(devid, false, type));
                    }
                }

                @Override
                public void onFailure(VolleyError volleyError, String errStr) {
                    // A network error posts false with the same devid and type, so subscribers can
                    // tell which query failed.
                    EventBus.getDefault().post(new QueryDeviceResultEvent(devid, false, type));
                }
            });
        }
    }

    /**
     * Nothing is cached for parameters, so each call sends a request and answers only through a
     * QueryDeviceParamsResultEvent post.
     */
    public void _QueryDeviceParams(final Context ctx) {
        String sid = SharedPreferencesUtils.getString(ctx, "sid", "");

        Map<String, String> map = new HashMap<String, String>();
        GLog.I(TAG, "_QueryDeviceParams(Context ctx) ---> devid=" + devid);
        map.put("devid", devid);
        map.put("sid", sid);
        map.put("query_type", "all");
        Log.i(TAG, "_QueryDeviceParams ==> devid = " + devid);
        // devtype is fixed at "0" here and in _ModifyDeviceName.
        map.put("devtype", "0");

        HttpUtils utils = MMLeakTest ? HttpUtils.getInstance(ctx) : new HttpUtils(ctx);
        utils.doInit(map, ctx, "query_device_parameter");
        utils.setResposeListener(new HttpUtils.ResposeListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String jsonStr = jsonObject.toString();
                Log.i(TAG, "_QueryDeviceParams ==> jsonStr = " + jsonStr);
                QueryDeviceParametersEntity mQueryDeviceParametersEntity = GsonUtils.jsonToEntity(jsonStr, QueryDeviceParametersEntity.class);
                // Retcode "0" posts the parsed entity. A network failure posts false with a null
                // entity, and any other retcode posts false the same way.
                if (mQueryDeviceParametersEntity.getRetcode().equals("0")) {
                    EventBus.getDefault().post(new QueryDeviceParamsResultEvent(devid, true, mQueryDeviceParametersEntity));
                } else {
                    EventBus.getDefault().post(new QueryDeviceParamsResultEvent(devid, false, null));
                }
            }

            @Override
            public void onFailure(VolleyError volleyError, String errStr) {
                Log.i(TAG, errStr);
                EventBus.getDefault().post(new QueryDeviceParamsResultEvent(devid, false, null));
            }
        });
    }

    /**
     * Each file in the matching folder becomes one live-view entry. The entry has event_id "0",
     * view_already 0, fileurl set to the full path, and event_time set to the file name with
     * ".mp4" removed, so clip7.mp4 gives event_time clip7. Files keep the order File.list returns,
     * which Java does not guarantee.
     */
    private void setVideoRootFolder(String videoFilePath) {
        File folder = new File(videoFilePath);//   /mnt/sdcard/Record
        // listFiles returns null when the folder is missing or unreadable, and the check below
        // treats that like an empty folder.
        File[] filesByUID = folder.listFiles();//mnt/sdcard/Record/各个uid文件夹
        String[] LiveViewEvent = null;
        List<device_event> LiveViewEvents = new ArrayList<device_event>();

        if (filesByUID != null && filesByUID.length > 0) {
            for (File mChFile : filesByUID) {
                // The folder name is compared to devUID ignoring case, and a null devUID matches
                // no folder.
                if (mChFile.isDirectory() && mChFile.getName().equalsIgnoreCase(devUID)) {
                    File Eventfolder = new File(mChFile.getAbsolutePath());    ///mnt/sdcard/Record/DevUID/
                    LiveViewEvent = Eventfolder.list();
                    // When a matching folder cannot be listed, the else branch stops scanning any
                    // remaining folders.
                    if (LiveViewEvent != null) {
                        int i = 0;
                        for (String mEventFile : LiveViewEvent) {
                            device_event liveview = new device_event();
                            liveview.setDevid(devid);
                            liveview.setEvent_id("0");
                            liveview.setFileurl(mChFile.getAbsolutePath() + "/" + mEventFile);
                            // replace removes every ".mp4" in the name, not only a trailing one.
                            // Files with other extensions keep their full name.
                            liveview.setEvent_time(mEventFile.replace(".mp4", ""));
                            liveview.setEvent_type(EVENT_TYPE.EVENT_TYPE_LIVEVIEW);
                            liveview.setView_already(0);
                            LiveViewEvents.add(liveview);
                            Log.i(TAG, i + " setVideoRootFolder " + mEventFile);
                            i++;
                        }
                    } else
                        break;
                }
            }
        }

        // The live-view list is replaced even when nothing was found, so a missing Record folder
        // or device subfolder empties it.
        _clear(EVENT_TYPE.EVENT_TYPE_LIVEVIEW);
        _addList(EVENT_TYPE.EVENT_TYPE_LIVEVIEW, LiveViewEvents);
    }

    public static final String SHARE_FILE = "sharefile";
    /**
     * Static, so every EventObj writes to the same field, and it holds the preferences from the
     * most recent call's context.
     */
    private static SharedPreferences settings;

    /**
     * Sends the event's event_id for deletion on the server. No cached list is changed here, since
     * _remove is a separate call, and no result event is posted.
     */
    public void _deleteEvent(final Context ctx, device_event event) {
        settings = ctx.getSharedPreferences(SHARE_FILE, 0);
        String sid = SharedPreferencesUtils.getString(ctx, "sid", "");
        String userid = SharedPreferencesUtils.getString(ctx, "userid", "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("devid", devid);
        map.put("sid", sid);
        // event must not be null, because getEvent_id is read while the request map is built.
        map.put("event_id", event.getEvent_id());
        map.put("userid", userid);
        HttpUtils utils = MMLeakTest ? HttpUtils.getInstance(ctx) : new HttpUtils(ctx);
        utils.doInit(map, ctx, "device_event_delete");
        utils.setResposeListener(new HttpUtils.ResposeListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String jsonStr = jsonObject.toString();
                NormalMsgEntity mNormalMsgEntity = GsonUtils.jsonToEntity(jsonStr, NormalMsgEntity.class);
                mNormalMsgEntity.getRetcode().equalsIgnoreCase("0");
            }

            @Override
            public void onFailure(VolleyError volleyError, String errStr) {
            }
        });
    }

    // modify
    public void _ModifyDeviceName(final Context ctx, final String name) {
        // Sends the new name for this device. The outcome is only logged: no event is posted and
        // nothing stored in this object changes.
        settings = ctx.getSharedPreferences(SHARE_FILE, 0);
        String sid = SharedPreferencesUtils.getString(ctx, "sid", "");
        String userid = SharedPreferencesUtils.getString(ctx, "userid", "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("devid", devid);
        map.put("sid", sid);
        map.put("devname", name);
        map.put("userid", userid);
        map.put("devtype", "0");

        HttpUtils utils = MMLeakTest ? HttpUtils.getInstance(ctx) : new HttpUtils(ctx);
        utils.doInit(map, ctx, "modify_device");
        utils.setResposeListener(new HttpUtils.ResposeListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String jsonStr = jsonObject.toString();
                NormalMsgEntity mNormalMsgEntity = GsonUtils.jsonToEntity(jsonStr, NormalMsgEntity.class);
                if (mNormalMsgEntity.getRetcode().equals("0")) {
                    GLog.I(TAG, "_ModifyDeviceName " + name + " OK ");
                }
            }

            @Override
            public void onFailure(VolleyError volleyError, String errStr) {
                GLog.I(TAG, "_ModifyDeviceName " + name + " Failed ");
            }
        });
    }
}
