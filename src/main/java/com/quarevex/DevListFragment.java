/*
 * Keeps the signed-in user's device list on screen and in step with the server. On start it reads
 * the device ids saved after login, asks the server for their details, and rebuilds both the
 * shared EyeDeviceManager entries and the flat list of channel rows that DevListAdapter draws.
 * Every EventBus subscriber only wraps its event in a Message for `handler`, so all list changes
 * run one after another in that handler's switch. Gateway links (ConTransParent) report through
 * mIOTCListeners, and a 10-second runnable drops and reopens them to refresh online state. "vstg"
 * devices use NativeCaller P2P, with status arriving through BridgeService into PPPPMsgHandler.
 */
package com.quarevex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.activity.AcAddDevices;
import com.activity.AcAddShareDev;
import com.activity.AcLogin;
import com.adapter.DevListAdapter;
import com.android.volley.VolleyError;
import com.daldazo.cloudviews.R;
import com.melsatia.TransParentCallBack;
import com.velraria.ConTransParent;
import com.velraria.EyeDevice;
import com.velraria.EyeDeviceChannelInfo;
import com.velraria.EyeDeviceInfo;
import com.entity.GetNewTokenEvent;
import com.entity.IOSInnerInfoEntity;
import com.goolink.net.INetResponse;
import com.ipcamera.demo.BridgeService;
import com.manager.EyeDeviceManager;
import com.renvatec.DeviceInfoEntity;
import com.renvatec.GetArmingStatusEntity;
import com.renvatec.GetPirDelayEntity;
import com.renvatec.GetRouterSIGEntity;
import com.renvatec.GetSDCardStatusEntity;
import com.event.NotityRefreshLocalDevListEvent;
import com.server.EyeDevice2Server;
import com.server.entity.LoginDataEntity;
import com.server.entity.QueryMultiDeviceInfo;
import com.server.event.AddDevEent;
import com.server.event.EventObj;
import com.server.event.ModifyDevNameEvent;
import com.server.event.ModifyDevPwdEvent;
import com.server.event.NotifyDataRefreshResult;
import com.server.event.QueryDeviceParamsResultEvent;
import com.server.event.QueryMultiDeviceResult;
import com.obvaLia.NewPushService;
import com.obvaLia.PushReceiver;
import com.ui.ShapeLoadingDialog;
import com.util.FileComparator;
import com.util.GLog;
import com.util.GsonUtils;
import com.util.HttpUtils;
import com.util.LogUtil;
import com.util.SharedPreferencesUtils;
import com.util.ToastUtils;
import com.view.CommomDialog;
import com.view.CommomSingleButtonDialog;
import com.evnelio.ShangYunPushMana;

import common.device.Base64Utils;

import glnk.client.GlnkClient;
import glnk.io.OnDeviceStatusChangedListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;

public class DevListFragment extends Fragment implements View.OnClickListener, OnDeviceStatusChangedListener, BridgeService.IpcamClientInterface {

    /**
     * Tag for every log line, taken from the runtime class's simple name.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * Message codes for `handler`; each is posted by the EventBus subscriber for the matching
     * event further down.
     */
    private static final int QUERY_MULTI_RESULT = 23;

    /**
     * Sent to `handler` from commitData2Server on a Volley timeout or no-connection error; being
     * negative, it stays apart from the positive message codes.
     */
    private static final int ERR_SERVER_TIMEOUT = -3;

    private static final int NOTIFY_DATA_CHANGED = 24;

    private static final int NOTIFY_ADD_DEV_DATA = 25;

    private static final int NOTIFY_MODIFY_DEV_NAME = 26;

    private static final int NOTIFY_MODIFY_DEV_PWD = 27;

    /**
     * Static, so it outlives this fragment; set to the masked owner name from an "already added"
     * server error in commitData2Server.
     */
    public static String err_username;

    public SharedPreferences settings;

    /**
     * Built once in initData over devChanInfo; every change to the rows must be followed by
     * notifyDataSetChanged on it.
     */
    public DevListAdapter mDevListAdapter = null;

    /**
     * The manager's device list, read again from findAllAtList after each rebuild; loops index it
     * in parallel with mDeviceMgr.findAllAtList(), so the two must hold the same entries.
     */
    private List<EyeDeviceInfo> devInfo = null;

    /**
     * Flat rows the adapter shows, one per device channel; devices created here are handed this
     * list through setEyeDeviceChannelInfo, and several loops reassign it from a device's channel
     * list.
     */
    private List<EyeDeviceChannelInfo> devChanInfo = null;

    private ListView lv;

    /**
     * Posted 2 seconds after netConnReceiver sees a usable network; the handler answers by
     * resubmitting the pending device with commitData2Server.
     */
    protected final int SWITCH_WIFI_TO_WANNET_OK = 100;

    /**
     * Type of the device being processed, shared across handler cases; "1" selects the key/IV
     * flow, and a blank value falls back to "1" for server rows and to "0" for added devices.
     */
    private String devType = "0";

    /**
     * Process-wide device store; this screen clears and refills it on every successful server
     * query.
     */
    private EyeDeviceManager mDeviceMgr = EyeDeviceManager.getInstance();

    private Context devChanContext;

    /**
     * Running row index while a server result is rebuilt; reset to 0 before the rebuild, so row
     * positions follow the server's order.
     */
    private int position = 0;

    /**
     * Number of QUERY_MULTI_RESULT messages handled; it is only logged.
     */
    private int count = 0;

    private ImageView title_dev_add;

    private TextView txt_dev_null;

    private Activity mContext;

    /**
     * Devid to relation code, refilled from the saved login JSON on each query; read by
     * getRelation.
     */
    private Map<String, Integer> deviceMap = new HashMap<String, Integer>();

    /**
     * Devid to display name from the same saved JSON; read by getDevNameByGid.
     */
    private Map<String, String> deviceNameMap = new HashMap<String, String>();

    private RelativeLayout dev_null;

    private IntentFilter mIntentFilter = null;

    /**
     * Registered once in onCreateView, guarded by this null check, and unregistered in onDestroy.
     */
    private PushReceiver pushReceiver = null;

    /**
     * Payload of the last successful server query; its data list drives the rebuild.
     */
    private QueryMultiDeviceInfo queryMultiDeviceInfo;

    /**
     * User name stored in rows built from a server query; set to "admin" for each of them.
     */
    private String deviceUser;

    /**
     * Scratch reference reused by the loops that walk the device list.
     */
    private EyeDeviceInfo eyeDeviceInfo;

    /**
     * Inflated on the first onCreateView and reused afterwards, so views and state survive view
     * re-creation.
     */
    private View view;
    private ScrollView ScrollView1;

    /**
     * True while netConnReceiver is registered, so registering twice or unregistering when not
     * registered is avoided.
     */
    private boolean isRegBroadCastReviver = false;

    /**
     * These temp_ fields keep the last type-1 device added over "LanNet", so commitData2Server can
     * resend it later.
     */
    private String temp_devid;

    private String temp_p2pid;

    private String temp_devname;

    private String temp_devieceUserPwd;

    private String temp_devinnerinfo;

    /**
     * Reference day in yyyy-MM-dd form; getNetTime overwrites it from resources before comparing.
     */
    private String legalDate = "2019-10-28";

    private void initViews()
    {
        // Must run after `view` is inflated, because every lookup below searches that view.
        devChanContext = getActivity().getBaseContext();
        title_dev_add =(ImageView)view.findViewById(R.id.title_dev_add);
        lv = (ListView)view.findViewById(R.id.dev_list_lv);
        dev_null = (RelativeLayout)view.findViewById(R.id.dev_null);
        txt_dev_null = (TextView) view.findViewById(R.id.txt_dev_null);
        ScrollView1 = (ScrollView)view.findViewById(R.id.ScrollView1);
    }

    private void initData()
    {
        // The row list starts empty; rows appear only when the server's answer reaches the
        // QUERY_MULTI_RESULT case.
        devInfo = mDeviceMgr.findAllAtList();
        devChanInfo = new ArrayList<>();
        // devListSource tells the adapter which list it is drawing.
        mDevListAdapter = new DevListAdapter(getActivity(), devChanInfo,devListSource);
        lv.setAdapter(mDevListAdapter);
        // Sends the server query whose result arrives later as a QueryMultiDeviceResult event.
        queryMultiDeviceInfo();
    }



    private void setListeners()
    {
        // Both the title icon and the empty-list text lead to the add-device screen in onClick.
        title_dev_add.setOnClickListener(this);
        txt_dev_null.setOnClickListener(this);
    }

    public DevListFragment() {
        // Fragments need a public no-argument constructor so the framework can re-create them.
        super();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Registered here and unregistered in onDestroy, so events reach this fragment for its
        // whole life and not just while its view exists.
        EventBus.getDefault().register(this);
        GLog.I(TAG, "onCreate()方法");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null)
        {
            view = inflater.inflate(R.layout.fragment_dev_list, container, false);
        }
        GLog.I(TAG,"onCreateView()方法" + "---shareDevData= " +SharedPreferencesUtils.getString(mContext, "shareDevData", ""));
        // When the saved "shareDevData" flag equals "sharedev", the share screen opens and the
        // host activity finishes; the setup below still runs.
        if(SharedPreferencesUtils.getString(mContext, "shareDevData", "").equals("sharedev")){
            startActivity(new Intent(mContext,AcAddShareDev.class));
            getActivity().finish();
        }

        // Bridge callbacks are routed here before the native library starts, so early P2P status
        // reaches BSMsgNotifyData.
        BridgeService.setIpcamClientInterface(this);
        NativeCaller.Init();
        initViews();
        initData();
        setListeners();
        // The null check keeps the push receiver registered once even when the view is created
        // again.
        if (pushReceiver == null) {
            mIntentFilter = new IntentFilter("com.goolink.service.GPushServices");
            pushReceiver = new PushReceiver();
            mContext.registerReceiver(pushReceiver, mIntentFilter);
        }
        // First refresh tick 10 seconds from now; MyTimerTask then reposts itself every 10
        // seconds.
        task = new MyTimerTask();
        H.removeCallbacks(task);
        H.postDelayed(task,10000);
        return view;
    }

    /**
     * Created on the thread that builds the fragment, so handleMessage runs on that thread's
     * Looper and list changes happen one message at a time.
     */
    public Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by MyTimerTask; redraws rows after the manager's devices change.
                case 2:
                    {
                        //管理类里面的设备列表如果有变化 就执行这里刷新Adapter
                        mDevListAdapter.notifyDataSetChanged();
                        break;
                    }

                case QUERY_MULTI_RESULT:
                    {
                        GLog.I(TAG, "QUERY_MULTI_RESULT");
                        // Counts every result message, successful or not, for logging only.
                        count = count + 1;
                        try{
                            QueryMultiDeviceResult result =(QueryMultiDeviceResult)msg.obj;
                            /**queryMultiDeviceInfo，服务器返回0成功码就处理data数据，否则回调查询方法重新查询或者弹出提示*/

                            if (result.getResult() == 0)
                            {
                                // Success restores the retry budget to 3 and clears the list, rows
                                // and manager so the server answer fully replaces them.
                                tryCount = 3;
                                devInfo.clear();
                                devChanInfo.clear();
                                mDeviceMgr._clearAll();
                                queryMultiDeviceInfo = result.getDeviceInfo();
                                // An empty or missing data list leaves the screen with no devices,
                                // but the steps after this block still run.
                                if (queryMultiDeviceInfo.getData() != null
                                        && queryMultiDeviceInfo.getData().size() != 0) {
                                    position = 0;
                                    List<QueryMultiDeviceInfo.DataBean> deviceinfo = queryMultiDeviceInfo.getData();
                                    GLog.I(TAG, "QUERY_MULTI_RESULT deviceinfo" + deviceinfo.size());
                                    EyeDeviceManager.getInstance()._clearAll();
                                    for (QueryMultiDeviceInfo.DataBean data : deviceinfo) {
                                        try {
                                        GLog.I(TAG, "case QUERY_MULTI_RESULT: 设备的id:devid=" + data.getDevid() + " p2pid=" + data.getP2pid() + " APP的类型：devtype=" + data.getDevtype()+" 设备类型：extend="  + data.getExtend());

                                        GLog.I(TAG, "日志追踪 ===> " + "设备id： data.getDevid()=" + data.getDevid() + " data.getDevtype()=" + data.getDevtype());
                                        // Only server entries whose devtype is "0" or "3" become
                                        // devices; every other entry is skipped without a row.
                                        if (data.getDevtype() != null && (data.getDevtype().equals("0") || data.getDevtype().equals("3"))) {
                                            GLog.I(TAG, "AAAA devid=" + data.getDevid() + " p2pid=" + data.getP2pid() + " devInnerinfo=" + getNameFrominnerinfo(data.getDevinnerinfo()));
                                            deviceUser = "admin";
                                            // Name comes from the saved login list, or "test" when
                                            // that list has no entry for this devid.
                                            String devName = getDevNameByGid(data.getDevid());
                                            // Example: extend "" gives devType "1", so the entry
                                            // takes the key/IV flow below; extend "2" is used as
                                            // given.
                                            if (data.getExtend() != null && !data.getExtend().equals("")){
                                                devType = data.getExtend();
                                            }else {
                                                devType = "1";
                                            }
                                            // A missing P2P id falls back to the devid, so the row
                                            // always has an id to connect with.
                                            String p2pid = data.getP2pid();
                                            if(p2pid == null || p2pid.equals(""))
                                                p2pid = data.getDevid();
                                            // Info, gateway link and device object must exist
                                            // before the lookups below, which fetch them by devid.
                                            mDeviceMgr.createDeviceInfo(devName, data.getDevid(), p2pid,data.getDevid(), "admin", data.getDevpwd(),devType);
                                            GLog.I(TAG, "QUERY_MULTI_RESULT ==> devName = " + devName + " devid = " + data.getDevid() + " p2pid=" + p2pid + " user = " + deviceUser);
                                            mDeviceMgr.createTranParentInfo(devName, data.getDevid(), "admin", data.getDevpwd());
                                            mDeviceMgr._createDevice_Belling(mContext, data.getDevid(), devName);
                                            EyeDeviceInfo info = mDeviceMgr._getDeviceInfoByGid(data.getDevid());
                                            info._setDevid(data.getDevid());
                                            if(devType != null && devType.equals("1")) {//Belling设备登录流程
                                                // Asks for device parameters; the answer arrives as
                                                // QueryDeviceParamsResultEvent and sets the row's
                                                // sub_category.
                                                new EventObj(data.getDevid())._QueryDeviceParams(mContext);
                                                GLog.I(TAG, "case QUERY_MULTI_RESULT: 查询多个设备信息 ---> devType=1 Belling类型的设备");
                                                String str = null;
                                                // devinnerinfo is Base64 text holding JSON; when it
                                                // decodes to exactly the admin-only object, no key
                                                // setup is done for this device.
                                                str = new String(Base64Utils.decode(data.getDevinnerinfo()));
                                                if (!str.equals("{\"deviceUser\":\"admin\"}")) {
                                                    GLog.I(TAG, "1.QUERY_MULTI_RESULT  查询多个设备信息");
                                                    IOSInnerInfoEntity mIOSInnerInfoEntity = GsonUtils.jsonToEntity(str, IOSInnerInfoEntity.class);
                                                    // The first userAesKeyIV entry yields 48 bytes
                                                    // (32-byte key followed by a 16-byte IV), or null
                                                    // without two '|' separators. A short decode throws
                                                    // and skips this device through the catch below.
                                                    byte[] dataKey = ParaseAdminKeyIV(mIOSInnerInfoEntity.getUserAesKeyIV().get(0));
                                                    GLog.I(TAG, "case QUERY_MULTI_RESULT: dataKey=" + dataKey);
                                                    info.setDevType("1");
                                                    info.setAddFlag(true);
                                                    info.setName(devName);
                                                    info.setDeviceName(devName);
                                                    info.setGid(data.getDevid());
                                                    info._setDevid(data.getDevid());
                                                    info.setP2pid(data.getP2pid());
                                                    info.setLiveView(true);
                                                    info.setRecord(false);
                                                    GLog.I(TAG, "case QUERY_MULTI_RESULT: 111\n " +
                                                            "data.getDevid()=" + data.getDevid() + "\n " +
                                                            "data.getP2pid()=" + data.getP2pid() + "\n " +
                                                            "info.getName()=" + info.getName() + "\n " +
                                                            "info.getDeviceName()=" + info.getDeviceName() + "\n " +
                                                            "info.getGid()=" + info.getGid() + "\n " +
                                                            "info._getDevid()=" + info._getDevid() + "\n " +
                                                            "info.getP2pid()=" + info.getP2pid());
                                                    GLog.I(TAG, "case QUERY_MULTI_RESULT: 333");

                                                    EyeDevice device = mDeviceMgr._getDeviceByDevID(data.getDevid());
                                                    device.setUID(data.getP2pid());
                                                    // A null key from a missing separator leaves the
                                                    // device's key unset instead of failing.
                                                    if (dataKey != null) {
                                                        device.setKeyIV(dataKey);
                                                    }
                                                    GLog.I(TAG, "2. QUERY_DEVICEINFO_OK  查询多个设备的信息成功后 device.setKeyIV(dataKey)打印： dataKey.length=" + (dataKey != null ? dataKey.length : 0));
                                                    // Called after the key is set on the device; the
                                                    // push alarm service then starts for it.
                                                    EyeDevice.init();
                                                    AcLogin.startPushAlarmService(mContext.getApplicationContext());
                                                }
                                            }
                                            // Relation is 1 only when the saved login entry says
                                            // 1; anything else gives 0.
                                            int relation = getRelation(info.getGid());
                                            info.setRelation(relation);
                                            ConTransParent con = mDeviceMgr.getConTransParentByGid(data.getDevid());
                                            GLog.I(TAG, "gid="+ data.getDevid() + "info.getDevType()=" + info.getDevType() + " 设备类型：devType=" + devType + " app类型：data.getDevtype()=" + data.getDevtype());
                                            if (info.getDevType() != null && !info.getDevType().equals("")) {
                                                // Types "1" and "8" are not connected here; other
                                                // typed devices with a link get the shared listener
                                                // and connect, and results return in onConnect.
                                                if ((con != null) && !info.getDevType().equals("1") && !info.getDevType().equals("8")) {
                                                    con.registerIOTCListener(mIOTCListeners);
                                                    con._connect();
                                                    GLog.I(TAG, "con._connect()==> GID = " + data.getP2pid());
                                                } else {
                                                    GLog.I(TAG, "con._connect()==> GID = null " + data.getP2pid());
                                                }
                                            }
                                            // New row: channel total 1, channel 0, offline;
                                            // onGetDeviceInfo later corrects channels and online
                                            // state.
                                            EyeDeviceChannelInfo channelinfo = new EyeDeviceChannelInfo(position, devName, data.getDevid(), p2pid,
                                                    deviceUser, data.getDevpwd(), 1,0,0,0,0,devType);
                                            devChanInfo.add(channelinfo);
                                            info.setEyeDeviceChannelInfo(devChanInfo);
                                            position = position + 1;
                                            GLog.I(TAG, position + "QUERY_MULTI_RESULT--->  name=" + devName +
                                                    " devid=" + data.getDevid() + " p2pid=" + data.getP2pid());

                                            // Registers the devid with GlnkClient, whose status
                                            // changes come back through onChanged.
                                            GlnkClient.getInstance().addGID(data.getDevid());
                                            // The loading dialog closes as soon as one device has
                                            // been built.
                                            ShapeLoadingDialog.Dialog_dismiss();
                                        }
                                        } catch (Exception e) {
                                            // Any failure while building one entry removes its
                                            // partial link and info, and the loop goes on with the
                                            // next entry.
                                            GLog.I(TAG, "QUERY_MULTI_RESULT skipped devid=" + data.getDevid());
                                            mDeviceMgr._removeConTransParentByGid(data.getDevid());
                                            mDeviceMgr.removeDeviceInfoByGid(data.getDevid());
                                        }
                                    }

                                    // Refreshes the local list so the index loops below match the
                                    // manager.
                                    devInfo = mDeviceMgr.findAllAtList();

                                }
                                // The push service starts after every successful query, even when
                                // it returned no devices.
                                NewPushService.start(mContext);
                                mDevListAdapter.notifyDataSetChanged();
                                // devInfo and devChanInfo are reassigned per device here; gids
                                // starting with "vstg" in any case start a native P2P session,
                                // whose status comes back through BSMsgNotifyData.
                                for (int j = 0; j < mDeviceMgr.findAllAtList().size(); j++) {
                                    eyeDeviceInfo = devInfo.get(j);
                                    devChanInfo = devInfo.get(j).getEyeDeviceChannelInfo();
                                    if (eyeDeviceInfo.getGid().toLowerCase().startsWith("vstg")) {
                                        Log.i(TAG, "智能摄像灯 GID = "+eyeDeviceInfo.getGid()+" Name = "+eyeDeviceInfo.getDeviceName());
                                        NativeCaller.StartPPPPExt(eyeDeviceInfo.getGid(),eyeDeviceInfo.getUser(), eyeDeviceInfo.getPassword(), 1, "", "EEGDFHBOKCIGGFJPECHIFNEBGJNLHOMIHEFJBADPAGJELNKJDKANCBPJGHLAIALAADMDKPDGOENEBECCIK:vstarcam2018", 0);
                                    }
                                }

                                // The AP-link tab puts its devices back into the manager emptied above.
                                EventBus.getDefault().post(new NotityRefreshLocalDevListEvent(null));
                                // The reconnect loop is scheduled only when at least one gateway
                                // link exists; removing it first avoids two loops running
                                // together.
                                if (mDeviceMgr.getAllConTransParent().size() > 0) {
                                    handlerGetOnline.removeCallbacks(runnableGetOnline);
                                    handlerGetOnline.postDelayed(runnableGetOnline, 10 * 1000);
                                }

                            } else if (result.getResult() < 0) {//查询失败时重试，次数用完后弹出提示
                                // Budget starts at 3: the first failure leaves 2 and retries, the
                                // second leaves 1 and retries, the third leaves 0 and shows the
                                // logout prompt; a positive result code does nothing.
                                tryCount = tryCount - 1;
                                if (tryCount > 0)
                                {
                                    queryMultiDeviceInfo();
                                }else{
                                    failedPromotDialog();
                                }
                            }
                            break;
                        }catch(Exception e){
                            // A bad message, such as a null result, is logged and dropped without
                            // touching the list.
                            GLog.I(TAG, "1231122 catch (Exception e) count="+count);
                            break;
                        }
                    }
                    case NOTIFY_DATA_CHANGED:
                    {
                        NotifyDataRefreshResult notifyDataRefreshResult =(NotifyDataRefreshResult)msg.obj;
                        // Only a successful removal changes anything; a false result leaves rows
                        // and manager as they are.
                        if (notifyDataRefreshResult.getResult()) {
                            String gid = notifyDataRefreshResult.getGid();
                            if (gid != null) {
                                GLog.I(TAG, "remove " + gid);
                                if((devChanInfo != null) && (devChanInfo.size() > 0) ){
                                    // Removes every row of that device, all channels, comparing
                                    // gids without regard to case.
                                    for(Iterator<EyeDeviceChannelInfo> iterator = devChanInfo.iterator(); iterator.hasNext();){
                                        EyeDeviceChannelInfo chinfo = iterator.next();
                                        if(gid.equalsIgnoreCase(chinfo.getDevGid())) {
                                            GLog.I(TAG, "remove gid=" + gid +" ch="+chinfo.getnChannelNum());
                                            iterator.remove();
                                            GLog.I(TAG, "remove gid=" + gid +" ch="+chinfo.getnChannelNum());
                                        }
                                    }
                                }
                                // The listener is detached before the link is dropped from the
                                // manager, so that link no longer calls back into this screen.
                                ConTransParent con = mDeviceMgr.getConTransParentByGid(gid);
                                if (con != null){
                                    GLog.I(TAG, "remove ConTransParent ");
                                    con.unregisterIOTCListener(mIOTCListeners);
                                }else{
                                    GLog.I(TAG, "no ConTransParent ");
                                }

                                mDeviceMgr._removeConTransParentByGid(gid);
                                mDeviceMgr.removeDeviceInfoByGid(gid);
                                // Each remaining row takes its device's new index.
                                for (int i = 0; devChanInfo != null && i < devChanInfo.size(); i++) {
                                    EyeDeviceChannelInfo c = devChanInfo.get(i);
                                    c.setPosition(mDeviceMgr.findAllAtList().indexOf(mDeviceMgr._getDeviceInfoByGid(c.getDevGid())));
                                }
                                
                                // View.VISIBLE is 0 and View.GONE is 8: with no devices left, the
                                // empty panel replaces the list.
                                if(mDeviceMgr.findAllAtList().size()==0) {
                                    dev_null.setVisibility(0);
                                    ScrollView1.setVisibility(8);
                                }
                            }
                            if (mDevListAdapter != null)
                                mDevListAdapter.notifyDataSetChanged();
                        }
                        break;

                    }
                    /*
                            * 添加设备成功后  刷新设备列表
                            */
                    case NOTIFY_ADD_DEV_DATA:
                    {
                        // A null event skips all setup, but the adapter below is still notified.
                        AddDevEent event = (AddDevEent) msg.obj;
                        String p2pid = null;
                        if(event != null){
                            // Added devices default to type "0", unlike server rows, which default
                            // to "1".
                            if (event.getDevType() != null && !event.getDevType().equals(""))
                                devType = event.getDevType();
                            else
                                devType = "0";
                            GLog.I(TAG,"case NOTIFY_ADD_DEV_DATA:---> devType=" + devType);
                            // Same fallback as the server path: no P2P id means the gid is used.
                            p2pid = event.getP2pid();
                            if(p2pid == null || p2pid.equals(""))
                                p2pid = event.getGid();
                            mDeviceMgr.createDeviceInfo(event.getName(), event.getGid(), p2pid, event.getDevid(),event.getAcc(), event.getPwd(), devType);

                            mDeviceMgr.createTranParentInfo(event.getName(), event.getGid(), event.getAcc(), event.getPwd());

                            GLog.I(TAG,"case NOTIFY_ADD_DEV_DATA:   \n " +
                                    "mDeviceMgr.findAllAtList().size()="+mDeviceMgr.findAllAtList().size()+" \n " +
                                    "event.getName()="+event.getName()+" \n " +
                                    "event.getGid()="+event.getGid()+" \n " +
                                    "event.getP2pid()="+event.getP2pid()+" \n " +
                                    "event.getDevid()="+event.getDevid()+" \n " +
                                    "event.getAcc()="+event.getAcc()+" \n " +
                                    "event.getDevType()="+event.getDevType()+" \n " +
                                    "devType="+devType);


                            mDeviceMgr._createDevice_Belling(mContext, event.getGid(), event.getName());
                            EyeDeviceInfo info = mDeviceMgr._getDeviceInfoByGid(event.getGid());
                            // Type-1 devices are given a separate 32-byte key and 16-byte IV from
                            // the first userAesKeyIV entry, not the combined 48-byte array used on
                            // the server path.
                            if(devType != null && devType.equals("1")) {
                                GLog.I(TAG,"case NOTIFY_ADD_DEV_DATA: 添加Belling设备");
                                String str = event.getDevInnerInfo();
                                GLog.I(TAG,"1.NOTIFY_ADD_DEV_DATA 添加Belling设备的打印");
                                IOSInnerInfoEntity mIOSInnerInfoEntity = GsonUtils.jsonToEntity(str, IOSInnerInfoEntity.class);
                                byte[] byAdminKey = ParaseAdminKey(mIOSInnerInfoEntity.getUserAesKeyIV().get(0));
                                byte[] byAdminIv = ParasebyAdminIv(mIOSInnerInfoEntity.getUserAesKeyIV().get(0));
                                info.setDevType("1");
                                info.setAddFlag(true);
                                info.setP2pid(event.getP2pid());
                                info._setDevid(event.getDevid());
                                info.setName(event.getName());
                                info.setDeviceName(event.getName());
                                info.setLiveView(true);
                                info.setRecord(false);
                                GLog.I(TAG,"case NOTIFY_ADD_DEV_DATA: 111\n " +
                                        "event.getDevid()="+event.getDevid()+"\n " +
                                        "event.getP2pid()="+event.getP2pid()+"\n " +
                                        "info.getName()="+info.getName()+"\n " +
                                        "info.getDeviceName()="+info.getDeviceName()+"\n " +
                                        "info._getDevid()="+info._getDevid()+"\n " +
                                        "info.getP2pid()="+info.getP2pid());

                                EyeDevice device = mDeviceMgr._getDeviceByDevID(event.getGid());
                                device.setUID(event.getP2pid());
                                // UID, key and IV are set on the device before EyeDevice.init
                                // runs.
                                device.setKey(byAdminKey);
                                device.setIV(byAdminIv);

                                EyeDevice.init();
                                AcLogin.startPushAlarmService(mContext.getApplicationContext());

                                // Snapshot kept so commitData2Server can resend this device if the
                                // server did not get it.
                                temp_devid = event.getDevid();
                                temp_p2pid = event.getP2pid();
                                temp_devname = event.getName();
                                temp_devieceUserPwd = event.getPwd();
                                temp_devinnerinfo = event.getDevInnerInfo();
                                GLog.I(TAG,"case NOTIFY_ADD_DEV_DATA 添加Belling类型的设备 ---> \n " +
                                        "temp_devid="+temp_devid+"\n " +
                                        "temp_p2pid="+temp_p2pid+"\n " +
                                        "temp_devname="+temp_devname);

                                // "LanNet" means the device was added over its local network: the
                                // resend budget resets to 5 and the network receiver waits for the
                                // phone to reach the internet.
                                if((event.getNetFlag() !=null) && event.getNetFlag().equals("LanNet")){
                                    commitDataCnt = 5;
                                    registerBroadCast();
                                }
                            }
                            // The new device is last in the manager, so its row position is size
                            // minus one.
                            EyeDeviceChannelInfo channelinfo = new EyeDeviceChannelInfo(mDeviceMgr.findAllAtList().size()-1, event.getName(), event.getGid(), p2pid,
                                    event.getAcc(), event.getPwd(), 1,0,0,0,0,devType);
                            devChanInfo.add(channelinfo);
                            info.setEyeDeviceChannelInfo(devChanInfo);

                            ConTransParent con = mDeviceMgr.getConTransParentByGid(event.getGid());
                            // Non-type-1 links are dropped and opened again with the listener
                            // attached, so onConnect reports for the new credentials.
                            if(con != null && !(info.getDevType().equals("1")) ) {
                                con.unregisterIOTCListener(mIOTCListeners);
                                con._disconnect();
                                con.registerIOTCListener(mIOTCListeners);
                                con._connect();
                            }
                            // The device is registered with the push service and its push is
                            // opened; the result is only logged.
                            NewPushService.start2(mContext);
                            NewPushService.addRegDevice(event.getGid(),"YOUR_PUSH_APP_ID",event.getName(),"0");
                            NewPushService.openDevicePushSever(event.getGid(), event.getName(), new INetResponse() {
                                @Override
                                public void onResult(int arg0) {
                                    GLog.I(TAG, "NOTIFY_ADD_DEV_DATA " + event.getGid()+" openDevicePushSever  result " + arg0);
                                }

                                @Override
                                public void onJsonObject(String arg0){
                                }
                            });
                            // Once at least one device exists, the list replaces the empty panel.
                            if(mDeviceMgr.findAllAtList().size()!=0) {
                                dev_null.setVisibility(8);
                                ScrollView1.setVisibility(0);
                            }
                        }
                        GLog.I(TAG, "动态添加设备  2. devChanInfo.size()=" + devChanInfo.size() + " mDevListAdapter=" +  mDevListAdapter);
                        mDevListAdapter.notifyDataSetChanged();
                        GLog.I(TAG, "动态添加设备  3.  mDevListAdapter.notifyDataSetChanged()执行了！");

                        break;
                    }

                    case NOTIFY_MODIFY_DEV_NAME:
                    {//修改设备名称后刷新
                        ModifyDevNameEvent modifyDevNameEvent = (ModifyDevNameEvent) msg.obj;
                        if (modifyDevNameEvent != null){
                            String gid = modifyDevNameEvent.getGid();
                            String newDevName = modifyDevNameEvent.getNewDevName();
                            String devType = modifyDevNameEvent.getDevType();
                            EyeDeviceInfo info = null;
                            GLog.I(TAG, "ModifyDevNameEvent case NOTIFY_MODIFY_DEV_NAME: ---> gid="+gid+" devType="+devType);
                            if (gid != null && newDevName != null) {
                                // Renames every row of the gid in place; the returned list is the
                                // same devChanInfo object.
                                devChanInfo = setDevNameByGid(gid, newDevName);
                                info = mDeviceMgr._getDeviceInfoByGid(gid);
                                info.setDeviceName(newDevName);
                                info.setDevType(devType);
                            }
                            ConTransParent con = mDeviceMgr.getConTransParentByGid(gid);
                            // Links for typed devices other than "1" reconnect so the device uses
                            // the new name.
                            if(info.getDevType() != null && !(info.getDevType().equals("")) && (con != null)&& !info.getDevType().equals("1")) {
                                con.unregisterIOTCListener(mIOTCListeners);
                                con._disconnect();
                                con.registerIOTCListener(mIOTCListeners);
                                con._connect();
                            }
                            // Push registration is repeated under the new name.
                            NewPushService.addRegDevice(gid,"YOUR_PUSH_APP_ID",newDevName,"0");
                            NewPushService.openDevicePushSever(gid, newDevName, new INetResponse() {
                                @Override
                                public void onResult(int arg0) {
                                    GLog.I(TAG, "NOTIFY_ADD_DEV_DATA ===> NOTIFY_MODIFY_DEV_NAME ===> " + gid+" openDevicePushSever  result " + arg0);
                                }

                                @Override
                                public void onJsonObject(String arg0){
                                }
                            });
                            mDevListAdapter.notifyDataSetChanged();
                        }
                        break;
                    }

                    case NOTIFY_MODIFY_DEV_PWD:
                    {//修改设备密码后刷新
                        ModifyDevPwdEvent modifyDevPwdEvent = (ModifyDevPwdEvent) msg.obj;
                        if (modifyDevPwdEvent != null){
                            String gid = modifyDevPwdEvent.getGid();
                            String newDevPwd = modifyDevPwdEvent.getNewDevPwd();
                            String devType = modifyDevPwdEvent.getDevType();
                            EyeDeviceInfo info = null;

                            GLog.I(TAG, "modifyDevPwdEvent case NOTIFY_MODIFY_DEV_PWD: ---> gid="+gid+" devType="+devType);
                            if (gid != null && newDevPwd != null) {
                                // Updates the password in every row of the gid, then on the stored
                                // device info.
                                devChanInfo = setDevPwdByGid(gid, newDevPwd);
                                info = mDeviceMgr._getDeviceInfoByGid(gid);
                                info.setPassword(newDevPwd);
                                info.setDevType(devType);

                            }
                            ConTransParent con = mDeviceMgr.getConTransParentByGid(gid);
                            if(info.getDevType() != null && !(info.getDevType().equals("")) && (con != null) && !info.getDevType().equals("1")) {
                                con.unregisterIOTCListener(mIOTCListeners);
                                con._disconnect();
                                // The new password is set while the link is down, so the next
                                // _connect logs in with it.
                                con.setPwd(newDevPwd);
                                con.registerIOTCListener(mIOTCListeners);
                                con._connect();
                            }
                            // Push registration is repeated using the current device name.
                            String devName = info.getDeviceName();
                            GLog.I(TAG, "modifyDevPwdEvent case NOTIFY_MODIFY_DEV_PWD: --->设备名称是：devName="+devName);
                            NewPushService.addRegDevice(gid,"YOUR_PUSH_APP_ID",devName,"0");

                            NewPushService.openDevicePushSever(gid, devName, new INetResponse() {
                                @Override
                                public void onResult(int arg0) {
                                    GLog.I(TAG, "NOTIFY_ADD_DEV_DATA ===> NOTIFY_MODIFY_DEV_NAME ===> " + gid+" openDevicePushSever  result " + arg0);
                                }

                                @Override
                                public void onJsonObject(String arg0){
                                }
                            });

                            mDevListAdapter.notifyDataSetChanged();
                        }
                        break;
                    }


                    case SWITCH_WIFI_TO_WANNET_OK:
                    {
                        GLog.I(TAG, "添加设备成功 5. handleMessage() ---> case SWITCH_WIFI_TO_WANNET_OK:执行了 ");
                        // Resends the pending device; a failed resend counts against
                        // commitDataCnt.
                        commitData2Server();
                        break;
                    }
                    default:
                        break;
                }
            }
        };

    /**
     * Shared callback object for every gateway link; only onConnect and the JSON form of
     * onGetDeviceInfo act on results.
     */
    private TransParentCallBack mIOTCListeners = new TransParentCallBack(){

        @Override
        public void onGetDeviceInfo(ConTransParent obj,
                                    DeviceInfoEntity mDeviceInfoEntity) {
        }

        @Override
        public void onSetResult(ConTransParent obj, int cmd, boolean result) {
        }

        @Override
        public void onGetSDCardStatus(ConTransParent obj,
                                      GetSDCardStatusEntity mGetSDCardStatusEntity) {
        }

        @Override
        public void onGetRouterSIG(ConTransParent obj, GetRouterSIGEntity mGetRouterSIGEntity) {
        }

        @Override
        public void onGetBattery(ConTransParent obj, JSONObject mGetBatteryEntity) {
        }

        @Override
        public void onGetArmingStatus(ConTransParent obj,
                                      GetArmingStatusEntity mGetArmingStatusEntity) {
        }

        @Override
        public void onGetPirDelayStatus(ConTransParent obj, GetPirDelayEntity mGetPirDelayEntity) {
        }

        @Override
        public void onRemove(ConTransParent obj, int ch, JSONObject Result) {
        }

        @Override
        public void onConnect(ConTransParent obj, int errCode, boolean ok)
        {
            // On success the device info is requested, and the reply arrives in onGetDeviceInfo.
            if(ok) {
                obj._getDeviceInfo();
            }else{
                // Error code 2 shows the account/password toast with the gid; any other code shows
                // the generic failure toast with the code.
                if(errCode == 2){
                    ToastUtils.showShort(mContext, obj.getGid() + ": " + mContext.getString(R.string.account_or_pwd_error));
                }else{
                    GLog.I(TAG,"连接设onConnect() ---> 错误码：errCode=" + errCode);
                    ToastUtils.showShort(mContext,mContext.getString(R.string.tips_failed_connect) + " errCode=" + errCode);
                }
            }
        }

        @Override
        public void onGetDeviceInfo(ConTransParent obj, JSONObject mDeviceInfoEntity)
        {
            GLog.printJsonFormat(TAG, ""+mDeviceInfoEntity, "onGetDeviceInfo() gid= " + obj.getGid()+" 管理类中的设备总数量：mDevices.size() = " + mDeviceMgr.findAllAtList().size());
            // Finds the device whose gid matches the reporting link, reassigning eyeDeviceInfo and
            // devChanInfo as it goes; it stops after the match.
            for(int j= 0; j < mDeviceMgr.findAllAtList().size(); j++){
                eyeDeviceInfo = devInfo.get(j);
                devChanInfo = devInfo.get(j).getEyeDeviceChannelInfo();
                if (obj.getGid().equals(eyeDeviceInfo.getGid()))
                {
                    try {
                        // "doorbelltotolnum" is the device's channel total; a missing key throws
                        // JSONException and skips the rest for this device.
                        eyeDeviceInfo.setCh(mDeviceInfoEntity.getInt("doorbelltotolnum"));

                        if (eyeDeviceInfo.getCh() != 0) {
                            // Without an "online0" key, the channel-0 placeholder made when the
                            // row was first built is removed.
                            if (mDeviceInfoEntity.has("online0") == false) {
                                int channel0Position = getDeviceChannelInfoPosition(eyeDeviceInfo.getGid(), 0);
                                EyeDeviceChannelInfo channel0 = eyeDeviceInfo.getEyeDeviceChannelInfo().get(channel0Position);
                                // Needed because getDeviceChannelInfoPosition returns 0 when
                                // nothing matches; only a real channel-0 row of this gid is
                                // removed.
                                if (channel0.getnChannelNum() == 0 && channel0.getDevGid().equals(eyeDeviceInfo.getGid())) {
                                    eyeDeviceInfo.getEyeDeviceChannelInfo().remove(channel0Position);
                                }
                            }
                            int count = 0;
                            // Scans "online0" to "online99" and stops once as many keys as the
                            // channel total have been found. Example: total 2 with keys online0
                            // and online3 stops at i=3 after two matches.
                            for (int i = 0; i < 100; i++) {
                                //将IPC设备中摄像头开启状态放入到channellist中
                                if (mDeviceInfoEntity.has("online" + i)) {
                                    int onlineValue = mDeviceInfoEntity.getInt("online" + i);
                                    // A channel that already has a row gets its online value; an
                                    // unknown channel gets a new row with device index j and
                                    // channel i.
                                    if (getDeviceChannelInfo(j, eyeDeviceInfo.getGid(), i)) {//判断设备列表的devChannelList是否存在返回的channel,true 存在，否则false
                                        for (int k = 0; k < eyeDeviceInfo.getEyeDeviceChannelInfo().size(); k++) {
                                            if ((eyeDeviceInfo.getEyeDeviceChannelInfo().get(k).getnChannelNum() == i)) {
                                                eyeDeviceInfo.getEyeDeviceChannelInfo().get(getDeviceChannelInfoPosition(eyeDeviceInfo.getGid(), i)).setOnLine(onlineValue);
                                                break;
                                            }
                                        }
                                    } else {//设备列表中的channellist中不存在，则添加
                                        String p2pid = eyeDeviceInfo.getP2pid();
                                        if(p2pid == null || p2pid.equals(""))
                                            p2pid = eyeDeviceInfo.getGid();

                                        EyeDeviceChannelInfo channelinfo = new EyeDeviceChannelInfo(j, eyeDeviceInfo.getDeviceName(), eyeDeviceInfo.getGid(), p2pid,
                                                eyeDeviceInfo.getUser(), eyeDeviceInfo.getPassword(), eyeDeviceInfo.getCh(), i, onlineValue, 0, 0,eyeDeviceInfo.getDevType());
                                        devChanInfo.add(channelinfo);
                                        eyeDeviceInfo.setEyeDeviceChannelInfo(devChanInfo);
                                    }
                                    count++;
                                }
                                // Counts matched keys only, so gaps in channel numbers do not end
                                // the scan early.
                                if (count == eyeDeviceInfo.getCh())
                                    break;
                            }
                        }else {
                            // A channel total of 0 marks the channel-0 row with online value 3.
                            eyeDeviceInfo.getEyeDeviceChannelInfo().get(getDeviceChannelInfoPosition(eyeDeviceInfo.getGid(), 0)).setOnLine(3);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            // Rows are sorted with FileComparator before the redraw, so their order after a report
            // is decided by that comparator.
            Collections.sort(devChanInfo, new FileComparator());
            mDevListAdapter.notifyDataSetChanged();
        }

    };

    protected void queryMultiDeviceInfo()
    {
        List<String> devidsList = new ArrayList<String>();
        // Reads the devid list saved after login; an empty string means no query is sent at all.
        String devidsJson = SharedPreferencesUtils.getString(getActivity(), "devidsJson", "");
        LogUtil.printJsonFormat(TAG, devidsJson, "Json格式化登录后保存的devidsJson输出");
        if (devidsJson != null && !devidsJson.equalsIgnoreCase("")) {
            // The literal "null" shows the empty panel; anything else shows the list before
            // parsing.
            if (devidsJson.equals("null")){
                dev_null.setVisibility(0);
                ScrollView1.setVisibility(8);
            }else {
                dev_null.setVisibility(8);
                ScrollView1.setVisibility(0);
            }
            List<LoginDataEntity> loginDataEntityList = null;
            try {
                // A null parse result or an IOException ends here without any server request.
                loginDataEntityList =	GsonUtils.jsonToList(devidsJson,LoginDataEntity.class);

                if(loginDataEntityList == null)
                    return;
            } catch (IOException e1) {
                e1.printStackTrace();
                GLog.I(TAG, "e1 = " + e1.getMessage());
                return;
            }
            // Both maps are rebuilt from the saved list, so names and relations match what will be
            // queried.
            devidsList.clear();

            deviceMap.clear();
            deviceNameMap.clear();
            for(LoginDataEntity entity : loginDataEntityList){
                    devidsList.add(entity.getDevid());
                    deviceMap.put(entity.getDevid(), entity.getRelation());
                    deviceNameMap.put(entity.getDevid(), entity.getDevname());
            }

            EyeDevice2Server ServerUtil = EyeDevice2Server.getInstance();

            // The answer comes back as a QueryMultiDeviceResult event and is handled in the
            // QUERY_MULTI_RESULT case.
            ServerUtil._QueryMultiDeviceInfo(getActivity(),devidsList);
        }
    }


    private void checkAPPisOverdue(){

        // Runs getNetTime on a new thread because it opens a network connection, which Android
        // does not allow on the main thread.
        new Thread(new Runnable()
        {
            @Override
            public void run() {
                getNetTime();
            }
        }).start();
    }



    private void getNetTime(){
        // Uses the server's Date header, not the phone clock, so a wrong device time cannot change
        // the outcome.
        legalDate = getResources().getString(R.string.legalDate);
        try {
            URL url = new URL("http://www.baidu.com"); //取得资源对象
            URLConnection uc = url.openConnection(); //生成连接对象
            uc.connect(); //发出连接
            // URLConnection.getDate gives 0 when the header is missing, which formats to 1970 and
            // counts as earlier than the reference day.
            long ld = uc.getDate(); //取得网站日期时间

            // Zero-padded yyyy-MM-dd strings compare in calendar order, so a plain string
            // compareTo tells earlier from later.
            final DateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd"); //格式化对象
            Calendar calendar = Calendar.getInstance(); //得到日历
            calendar.setTimeInMillis(ld); //把网站时间赋给日历
            final String date = formatter.format(calendar.getTime()); //转换为日期字符串

            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GLog.I(TAG,"getNetTime() ==> date = "+date);

                    // Only a later day shows the update dialog; the same day or an earlier day is
                    // just logged.
                    int result = date.compareTo(legalDate);
                    //result如果等于0，证明这一天是legalDate这一天
                    if(result==0 ){
                        GLog.I(TAG,"devMac等于参考日期  "+legalDate);
                    }
                    //result如果大于0，证明这一天晚于legalDate这一天
                    else if(result>0){
                        GLog.I(TAG,"devMac大于参考日期  "+legalDate);

                        String title = getString(R.string.warm_prompt);
                        String content = getString(R.string.update_tip);
                        showMessageDialog(title,content);
                    }
                    //result如果小于0，证明这一天早于legalDate这一天
                    else{
                        GLog.I(TAG,"devMac小于参考日期  "+legalDate);
                    }
                }
            });

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        GLog.I(TAG,"getNetTime() ==> return true");
    }


    private void updateAppDialog(){

        // The dialog has a single button that just closes it.
        AlertDialog.Builder builder=new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT);
        // 弹出框标题
        builder.setTitle(R.string.warm_prompt);
        // 设置正文内容
        builder.setMessage(R.string.update_tip);
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Not cancellable, so back or outside taps do not close it; only the button does.
        builder.setCancelable(false);
        builder.create().show();
    }


    @Subscribe
    public void onEventMainThread(QueryMultiDeviceResult event) {

        // The event is passed to `handler`, so processing is queued behind any list change already
        // in progress.
        Message msg = handler.obtainMessage();
        msg.what = QUERY_MULTI_RESULT;
        msg.obj = event;
        handler.sendMessage(msg);
    }

    /**
     * Retry budget for failed server queries; decremented on negative results and reset to 3 on
     * success.
     */
    private int tryCount = 3;
    /**
     * Bundle keys shared by BSMsgNotifyData and PPPPMsgHandler.
     */
    private static final String STR_DID = "did";
    private static final String STR_MSG_PARAM = "msgparam";
    /**
     * Posted on the Handler H instead of a Timer, so run executes on H's Looper thread.
     */
    class MyTimerTask extends TimerTask {
        public void run() {
            // Requests a redraw 500 ms later through case 2 of `handler`.
            handler.sendEmptyMessageDelayed(2,500);
            // Reschedules itself, giving one tick every 10 seconds until onPause removes it.
            H.postDelayed(task, 10000);
        }
    }

    public TimerTask task = null;
    public Handler H = new Handler();
    public static String shareFile = "sharefile";

    @Override
    public void onStart() {
        GLog.I(TAG, "生命周期方法   ===》   onStart()方法执行了！");

        // When the screen starts, the next tick comes 300 ms later instead of waiting the full 10
        // seconds.
        H.removeCallbacks(task);
        H.postDelayed(task, 300);

        super.onStart();
    }



    /**
     * Passed to the adapter in initData to mark these rows as the server list.
     */
    private String devListSource = "serverDevList";
    @Override
    public void onResume() {
        GLog.I(TAG, "生命周期方法   ===》   onResume()方法执行了！");
        GLog.I(TAG, "onResume()方法 ==> 网关数量：" + mDeviceMgr.getAllConTransParent().size());
        // The reconnect loop restarts only when gateway links exist; removing it first prevents
        // two copies.
        if(mDeviceMgr.getAllConTransParent().size()> 0) {
            handlerGetOnline.removeCallbacks(runnableGetOnline);
            handlerGetOnline.postDelayed(runnableGetOnline, 10 * 1000);
        }

        mDevListAdapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public void onPause() {
        GLog.I(TAG, "生命周期方法   ===》   onPause()方法执行了！");
        GLog.I(TAG, "onPause()方法  ==> 网关数量：" + mDeviceMgr.getAllConTransParent().size());
        // Stops the refresh tick and closes every gateway link, detaching the listener first so
        // none report while paused.
        H.removeCallbacks(task);

        for (int j = 0; j < mDeviceMgr.getAllConTransParent().size(); j++) {
            EyeDeviceManager.getInstance().getConTransParentAt(j).unregisterIOTCListener(mIOTCListeners);
            EyeDeviceManager.getInstance().getConTransParentAt(j)._disconnect();
        }
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        GLog.I(TAG, "生命周期方法   ===》   onHiddenChanged()方法执行了！hidden=" + hidden);
        // Hidden stops the reconnect loop; shown queries the server again and restarts the loop if
        // links exist.
        if(hidden == true){
            handlerGetOnline.removeCallbacks(runnableGetOnline);
        }else{
            GLog.I(TAG, "生命周期方法   ===》   onHiddenChanged()方法执行了！是否隐藏：hidden=" + hidden+TAG+"显示了");
            queryMultiDeviceInfo();
            if(mDeviceMgr.getAllConTransParent().size()> 0) {
                handlerGetOnline.removeCallbacks(runnableGetOnline);
                handlerGetOnline.postDelayed(runnableGetOnline, 10 * 1000);
            }
        }
        super.onHiddenChanged(hidden);
    }


    @Override
    public void onStop() {
        // The reconnect loop stops here, since onPause closes links but does not cancel it.
        handlerGetOnline.removeCallbacks(runnableGetOnline);
        super.onStop();
        GLog.I(TAG, "生命周期方法   ===》   onStop()方法执行了！");
    }

    @Override
    public void onDestroy() {
        // Pairs with registrations in onCreate and onCreateView; unRegisterBroadCast does nothing
        // unless the network receiver is registered.
        EventBus.getDefault().unregister(this);
        mContext.unregisterReceiver(pushReceiver);
        unRegisterBroadCast();
        GLog.I(TAG, "生命周期方法   ===》   onDestroy()方法执行了！");
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        GLog.I(TAG, "生命周期方法   ===》   onDestroyView()方法执行了！");
        super.onDestroyView();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids fall through to the same case and open the add-device screen.
            case R.id.title_dev_add:
            case R.id.txt_dev_null:
                Intent intent2 = new Intent(getActivity(),
                        AcAddDevices.class);
                startActivity(intent2);
                break;
        }
    }




    private String devidsJson;


    /**
     * Decodes Base64, then reads "deviceUser" from the JSON; a failed decode, text without "{", or
     * a missing key all give "admin".
     */
    private String getNameFrominnerinfo(String innerinfo){
        String tmp = null;
        String name = "admin";
        try {
            tmp = new String(Base64.decode(innerinfo.getBytes("UTF-8"),Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try
        {
            if(tmp != null && -1 != tmp.indexOf("{")) {
                name = new JSONObject(tmp).getString("deviceUser");
            }
        }
        catch (Exception e) {}
        return name;
    }

    /**
     * Same decoding as getNameFrominnerinfo but reads the integer "ch"; any failure gives 0.
     */
    private int getChFrominnerinfo(String innerinfo){
        String tmp = null;
        int ch = 0;
        try {
            tmp = new String(Base64.decode(innerinfo.getBytes("UTF-8"),Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try
        {
            if(tmp != null && -1 != tmp.indexOf("{")) {
                ch = new JSONObject(tmp).getInt("ch");
            }
        }
        catch (Exception e) {}
        return ch;
    }


    /**
     * Relation is 1 only when the stored value equals 1. Example: stored 2 gives 0, and a missing
     * devid also gives 0.
     */
    private int getRelation(String gid){
        if(deviceMap.get(gid)!=null && !deviceMap.get(gid).equals(""))
            return deviceMap.get(gid) == 1 ? 1 : 0;
        else
            return 0;
    }

    private String getDevNameByGid(String gid){
        // Devices missing from the saved login list are named "test".
        return deviceNameMap.get(gid)==null? "test" :deviceNameMap.get(gid);
    }


    /**
     * 根据修改设备名称后刷新设备主列表devChanInfo
     * @param Gid
     * @param newDevName
     * @return
     */
    public  List<EyeDeviceChannelInfo> setDevNameByGid(String Gid,String newDevName) {
        // Matches gids without regard to case, so every row of the device is renamed.
        for (int i = 0; i < devChanInfo.size(); i++) {

            if (devChanInfo.get(i).getDevGid().equalsIgnoreCase(Gid)) {

                devChanInfo.get(i).setDevName(newDevName);

            }
        }
        return devChanInfo;
    }

    /**
     * 根据修改设备密码后刷新设备主列表devChanInfo
     * @param Gid
     * @param newDevPwd
     * @return
     */
    public  List<EyeDeviceChannelInfo> setDevPwdByGid(String Gid,String newDevPwd) {
        // Same case-insensitive match as setDevNameByGid, updating the password on every row of
        // the device.
        for (int i = 0; i < devChanInfo.size(); i++) {

            if (devChanInfo.get(i).getDevGid().equalsIgnoreCase(Gid)) {
                devChanInfo.get(i).setDevPwd(newDevPwd);
            }
        }
        return devChanInfo;
    }


    /**
     * Expects text shaped "prefix|key|iv" and returns the first 32 bytes of the decoded middle
     * part. Example: "a|K|V" gives i=1, str="K|V", findKey="K".
     */
    private byte[] ParaseAdminKey(String strFromInnerinfo){
        byte[] byAdminKey = new byte[32];
        if(strFromInnerinfo !=null && strFromInnerinfo.indexOf("|")!=-1) {
            // If the first tail lacks a second '|', later tails lack it as well, so the loop ends
            // and null is returned.
            for (int i = strFromInnerinfo.indexOf("|"); i < strFromInnerinfo.length(); i++) {
                String str = strFromInnerinfo.substring(i + 1, strFromInnerinfo.length());

                if (str.indexOf("|") != -1) {
                    String findKey = str.substring(0, str.indexOf("|"));
                    // A decoded key shorter than 32 bytes makes arraycopy throw an
                    // IndexOutOfBoundsException.
                    System.arraycopy(Base64Utils.decode(findKey), 0, byAdminKey, 0, 32);
                    return byAdminKey;
                }
            }
        }
        return null;
    }

    /**
     * Same scan as ParaseAdminKey but decodes everything after the second '|' and keeps its first
     * 16 bytes. Example: "a|K|V" gives findIV="V".
     */
    private byte[] ParasebyAdminIv(String strFromInnerinfo){
        byte[] byAdminIv = new byte[16];
        if(strFromInnerinfo !=null && strFromInnerinfo.indexOf("|")!=-1){

            for(int i= strFromInnerinfo.indexOf("|");i< strFromInnerinfo.length();i++){
                String str = strFromInnerinfo.substring(i + 1, strFromInnerinfo.length());

                if (str.indexOf("|") != -1) {
                    // The IV part runs to the end of the text, so any further '|' would become
                    // part of it.
                    String findIV = str.substring(str.indexOf("|") + 1, str.length());
                    System.arraycopy(Base64Utils.decode(findIV), 0, byAdminIv, 0, 16);
                    return byAdminIv;
                }
            }
        }
        return null;
    }


    /**
     * Combines the two parsers in one pass, decoding key and IV from the same "prefix|key|iv"
     * split; null when a second '|' is missing.
     */
    private byte[] ParaseAdminKeyIV(String strFromInnerinfo){
        byte[]  KeyIValue = null;
        if(strFromInnerinfo !=null && strFromInnerinfo.indexOf("|")!=-1) {
            for (int i = strFromInnerinfo.indexOf("|"); i < strFromInnerinfo.length(); i++) {
                String str = strFromInnerinfo.substring(i + 1, strFromInnerinfo.length());
                if (str.indexOf("|") != -1) {
                    String findKey = str.substring(0, str.indexOf("|"));
                    String findIV = str.substring(str.indexOf("|") + 1, str.length());
                    // Allocated only once both parts are found, so the null return covers input
                    // without separators.
                    KeyIValue =new byte[48];
                    System.arraycopy(Base64Utils.decode(findKey), 0, KeyIValue, 0, 32);
                    System.arraycopy(Base64Utils.decode(findIV), 0, KeyIValue, 32, 16);
                    return KeyIValue;
                }
            }
        }
        return KeyIValue;
    }



    /*
    * 查询失败弹出提示对话框
    */
    private void failedPromotDialog()
    {
        // Confirming opens the login screen and closes the dialog; cancelling leaves the dialog to
        // the CommomDialog class.
        new CommomDialog(getActivity(), R.style.dialog, getResources().getString(
                R.string.suer_logout), new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    startActivity(new Intent(mContext, AcLogin.class));
                    dialog.dismiss();
                }
            }
        }).setTitle(getResources().getString(R.string.warm_prompt)).show();
    }

    /**
     * Returns the last row index matching gid and channel, and 0 when none matches, which callers
     * cannot tell apart from a real match at 0.
     */
    public int getDeviceChannelInfoPosition(String Gid,int channelNum){

        int position = 0;
        for(int i = 0; i < devChanInfo.size(); i++){

            // The gid comparison is case-sensitive here, unlike the rename and removal paths.
            if(devChanInfo.get(i).getDevGid().equals(Gid) && devChanInfo.get(i).getnChannelNum() == channelNum){
                position = i;
            }

        }

        return position;

    }


    /**
     * True when the device at that list position already has a row for this gid and channel; an
     * empty channel list gives false.
     */
    public boolean getDeviceChannelInfo(int position,String Gid,int channelNum){
        // Re-reads the manager list first, so the position refers to the current devices.
        devInfo = mDeviceMgr.findAllAtList();
        EyeDeviceInfo info = devInfo.get(position);

        if (info.getEyeDeviceChannelInfo().size() != 0) {

            for (int i = 0; i < info.getEyeDeviceChannelInfo().size(); i++) {
                if ((info.getEyeDeviceChannelInfo().get(i)).getnChannelNum() == channelNum && (info.getEyeDeviceChannelInfo().get(i)).getDevGid().equals(Gid)) {
                    GLog.I(TAG, "getDeviceChannelInfo ==> true");
                    return true;
                }
            }
        }else {
            GLog.I(TAG, "getDeviceChannelInfo ==> false");
            return false;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Result code 1 from a started activity triggers a fresh server query.
        if (resultCode == 1) {
            GLog.I(TAG, "onActivityResult ==> queryMultiDeviceInfo();");
            queryMultiDeviceInfo();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /** A doorbell's kind (sub_category; "37" a 4G doorbell) chooses the player its row opens. */
    @Subscribe
    public void onEventMainThread(QueryDeviceParamsResultEvent event) {
        EyeDeviceInfo info = mDeviceMgr._getDeviceInfoByGid(event.getDevid());
        if (info != null && event.getResult() && event.getParam() != null) {
            info.setSub_category(event.getParam().getSub_category());
        }
    }

    @Subscribe
    public void onEventMainThread(NotifyDataRefreshResult event) {

        // Removal results go through `handler` so they run in order with other list changes.
        Message msg = handler.obtainMessage();
        msg.what = NOTIFY_DATA_CHANGED;
        msg.obj = event;
        handler.sendMessage(msg);
    }

    @Subscribe
    public void onEventMainThread(AddDevEent event) {

        // Each added device is queued for the NOTIFY_ADD_DEV_DATA case.
        Message msg = handler.obtainMessage();
        msg.what = NOTIFY_ADD_DEV_DATA;
        msg.obj = event;
        handler.sendMessage(msg);

    }

    @Subscribe
    public void onEventMainThread(ModifyDevNameEvent event) {

        // Name changes are queued for the NOTIFY_MODIFY_DEV_NAME case.
        Message msg = handler.obtainMessage();
        msg.what = NOTIFY_MODIFY_DEV_NAME;
        msg.obj = event;
        handler.sendMessage(msg);

    }

    @Subscribe
    public void onEventMainThread(ModifyDevPwdEvent event) {

        // Password changes are queued for the NOTIFY_MODIFY_DEV_PWD case.
        Message msg = handler.obtainMessage();
        msg.what = NOTIFY_MODIFY_DEV_PWD;
        msg.obj = event;
        handler.sendMessage(msg);

    }

    /**
     * Runs the reconnect loop; onResume, onHiddenChanged and the query result start it, while
     * onStop and hiding stop it.
     */
    Handler handlerGetOnline = new Handler();
    /**
     * Every 10 seconds each gateway link is closed and reopened with the listener, so onConnect
     * and onGetDeviceInfo refresh the rows' online state.
     */
    Runnable runnableGetOnline = new Runnable() {

        @Override
        public void run() {
            for (int j = 0; j < mDeviceMgr.getAllConTransParent().size(); j++) {
                EyeDeviceManager.getInstance().getConTransParentAt(j).unregisterIOTCListener(mIOTCListeners);
                mDeviceMgr.getConTransParentAt(j)._disconnect();
                mDeviceMgr.getConTransParentAt(j).registerIOTCListener(mIOTCListeners);
                mDeviceMgr.getConTransParentAt(j)._connect();
            }
            // Reschedules itself, so the loop continues until a removeCallbacks call stops it.
            handlerGetOnline.postDelayed(this, 10 * 1000);
        }
    };

    //保存新的推送token
    @Subscribe
    public void onEventMainThread(GetNewTokenEvent event) {

        // Saves the new push token under "DPS_TOKEN" in the preferences named by
        // ShangYunPushMana.gAPP_Name; commit writes before returning.
        handler.post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences settings = mContext.getSharedPreferences(ShangYunPushMana.gAPP_Name, 0);
                SharedPreferences.Editor PE = settings.edit();
                PE.putString("DPS_TOKEN", event.Gettoken());
                PE.commit();
            }
        });

    }


    /**
     * This and the three callbacks below are empty; of the bridge callbacks, only BSMsgNotifyData
     * acts on the list.
     */
    @Override
    public void onDevFunInfo(String arg0, String arg1) {

    }


    @Override
    public void onPushSvrInfo(String arg0, String arg1, int arg2) {

    }


    @Override
    public void onStAuthResult(String arg0) {

    }


    @Override
    public void onStDevList(String arg0, String arg1) {

    }

    /**
     * Status reports from GlnkClient for devids added during the rebuild; only rows of types "2",
     * "3", "5" and "6" take the new status.
     */
    @Override
    public void onChanged(String gid, int status) {
        if(gid != null){
            for(int i = 0; i < devChanInfo.size(); i++){
                if(devChanInfo.get(i).getDevType()!= null && !(devChanInfo.get(i).getDevType().equals(""))){
                    if(devChanInfo.get(i).getDevGid().equals(gid)){
                        if(devChanInfo.get(i).getDevType().equals("2") ||
                                devChanInfo.get(i).getDevType().equals("3") ||
                                devChanInfo.get(i).getDevType().equals("5") ||
                                devChanInfo.get(i).getDevType().equals("6") ){
                            devChanInfo.get(i).setOnLine(status);
                        }
                    }
                }
            }
        }
        // Runs a refresh tick at once instead of waiting for the next 10-second tick.
        H.removeCallbacks(task);
        H.post(task);
    }

    /**
     * Listens for Wi-Fi network state broadcasts while a LAN-added device still waits to be
     * resent.
     */
    private void registerBroadCast() {
        if(!isRegBroadCastReviver) {
            isRegBroadCastReviver = true;
            IntentFilter intentFilter = new IntentFilter(
                    WifiManager.NETWORK_STATE_CHANGED_ACTION);
            mContext.registerReceiver(netConnReceiver, intentFilter);
            GLog.I(TAG, "添加设备成功 1. registerBroadCast() 执行了！");
        }
    }

    /**
     * Clears the flag before unregistering, so a repeated call does nothing.
     */
    private void unRegisterBroadCast() {
        if(isRegBroadCastReviver) {
            isRegBroadCastReviver = false;
            mContext.unregisterReceiver(netConnReceiver);
        }
    }

    /**
     * Returns the current Wi-Fi name without quotes, or null when Android reports it unquoted,
     * such as an unknown SSID.
     */
    private String getCurrentConnectedWifiSSID() {
        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // Turns Wi-Fi on when it is off, so a connection info read is possible.
        if (!wm.isWifiEnabled()) {
            wm.setWifiEnabled(true);
        }
        String ssid = wm.getConnectionInfo().getSSID();
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1).trim();
        }
        return null;
    }

    /**
     * After a LAN add, waits for the phone to reach a network that can contact the server, then
     * schedules the resend.
     */
    private BroadcastReceiver netConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The network info extra is read from the broadcast; only a connected state leads to a
            // resend.
            NetworkInfo netWorkInfo = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
            if(netWorkInfo.isConnected()){
                if(netWorkInfo.getState() == NetworkInfo.State.CONNECTED){
                    switch(netWorkInfo.getType()){
                        case ConnectivityManager.TYPE_MOBILE:    // 手机网络接入
                            // Mobile data always counts as a usable network; the resend runs 2
                            // seconds later.
                            handler.sendEmptyMessageDelayed(SWITCH_WIFI_TO_WANNET_OK,2000);
                            break;
                        case ConnectivityManager.TYPE_WIFI:    //wifi接入
                            // On Wi-Fi the SSID must be readable and start with none of the three
                            // device-hotspot prefixes checked below; otherwise the phone is still
                            // on the device's own network.
                            String wifiSSID = getCurrentConnectedWifiSSID();
                            //验证WIFI热点，排除设备自身的热点
                            if((wifiSSID != null)
                                    && !wifiSSID.startsWith("IPC")
                                    && !wifiSSID.startsWith("anip")
                                    && !wifiSSID.startsWith("Belling")){
                                handler.sendEmptyMessageDelayed(SWITCH_WIFI_TO_WANNET_OK,2000);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    /**
     * Resend budget: set to 5 for each LAN add, lowered by each failure, and set to 0 after a
     * successful resend.
     */
    private int commitDataCnt = 5;
    /**
     * 若添加信息失败，等网络切换到wan网后重新提交信息
     *
     * */
    private void commitData2Server(){

        GLog.I(TAG, "添加设备成功 6. commitData2Server() 执行了  temp_devid="+temp_devid+
                " temp_p2pid="+temp_p2pid+
                " temp_devname="+temp_devname);

        // Local map separate from the relation field of the same name; it carries the add_device
        // form built from the session and the temp_ snapshot.
        Map<String, String> deviceMap = new HashMap<String, String>();
        deviceMap.put("sid", SharedPreferencesUtils.getString(mContext, "sid", ""));
        deviceMap.put("userid",SharedPreferencesUtils.getString(mContext, "userid", ""));
        deviceMap.put("devid", temp_devid);
        deviceMap.put("devname", temp_devname);
        deviceMap.put("devpwd", temp_devieceUserPwd);
        // Resends are always submitted with devextend "1" and devtype "0".
        deviceMap.put("devextend", "1");
        deviceMap.put("devtype", "0");
        deviceMap.put("p2pid", temp_p2pid);
        deviceMap.put("devinnerinfo", temp_devinnerinfo);
        deviceMap.put("devreport_check", "0");

        // HttpUtils is a shared instance, so the listener set here replaces any previous one.
        HttpUtils utils = HttpUtils.getInstance();
        utils.doInit(deviceMap, mContext, "add_device");
        utils.setResposeListener(new HttpUtils.ResposeListener() {


            @Override
            public void onSuccess(JSONObject jsonObject) {
                GLog.I(TAG, "添加设备成功 7. commitData2Server() onSuccess() 执行了 ");
                try {
                    int retcode = jsonObject.getInt("retcode");
                    // Code 0 cancels pending resends, stops the network receiver and zeroes the
                    // budget; any other code posts -1 to `handler`.
                    if(retcode == 0){
                        handler.removeMessages(SWITCH_WIFI_TO_WANNET_OK);
                        unRegisterBroadCast();
                        commitDataCnt = 0;
                        jsonObject.getString("devid");
                    }else{
                        handler.sendEmptyMessage(-1);
                    }

                } catch (Exception e) {
                    handler.sendEmptyMessage(-1);
                }

            }

            @Override
            public void onFailure(VolleyError volleyError, String errStr) {
                // Each failure lowers the budget before the cause is checked, so timeouts also use
                // up resend tries.
                commitDataCnt = commitDataCnt - 1;

                GLog.I(TAG, "添加设备成功 7. commitData2Server() onFailure() 执行了 errStr= "+errStr);
                try {
                    // Timeout and no-connection errors post ERR_SERVER_TIMEOUT and do not retry on
                    // their own.
                    if (errStr != null && -1 != errStr.indexOf("com.android.volley.TimeoutError")) {
                        handler.sendEmptyMessage(ERR_SERVER_TIMEOUT);
                        return;
                    }

                    if (errStr != null && -1 != errStr.indexOf("com.android.volley.NoConnectionError")) {
                        handler.sendEmptyMessage(ERR_SERVER_TIMEOUT);
                        return;
                    }
                    // Only an error body containing "{" is parsed for a server retcode.
                    if(errStr != null && errStr.length() > 0 && errStr.contains("{")) {
                        int valueReturn = new JSONObject(errStr).getInt("retcode");
                        GLog.I(TAG, "添加出错，retcode=" + valueReturn + " errStr="+errStr);
                        if (valueReturn == EyeDevice2Server.ERR_DEV_ALREADY_ADDED) {
                            err_username = new JSONObject(errStr).getString("username");
                            String temp1 = ""; String temp2 = "";
                            // Masks all but the first two and the text from index five onward.
                            // Example: "abcdefgh" becomes "ab***fgh"; names shorter than 5 become
                            // "***".
                            if(err_username.length()>=5) {
                                temp1 = err_username.substring(0, 2);
                                temp2 = err_username.substring(5, err_username.length());
                            }
                            err_username = temp1+"***"+temp2;
                            GLog.I(TAG, "err_username=" + err_username);

                            handler.sendEmptyMessage(valueReturn);
                        }else if(valueReturn == 1009) {

                            GLog.I(TAG, mContext.getResources().getString(R.string.dev_has_no_dev_info)+ " "+valueReturn+" 剩余尝试次数：commitDataCnt="+commitDataCnt);

                            // Code 1009 resends right away until the budget reaches 0. Example:
                            // budget 5 gives four resends, and the fifth failure shows the dialog.
                            if(commitDataCnt == 0) {
                                showMessageDialog(null,getText(cn.rentara.common.R.string.add_dev_fail).toString() + " " + valueReturn);
                            }else{
                                handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            commitData2Server();
                                        }
                                });
                            }
                        }else if(valueReturn == 1010) {
                            // Code 1010 shows its message dialog and does not resend.
                            showMessageDialog(null,getText(R.string.dev_has_been_added_by_this_user).toString()+ " " + valueReturn);
                        }else{
                            // Any other code is posted to `handler` as the message code.
                            handler.sendEmptyMessage(valueReturn);
                        }
                    }

                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * One-button dialog; confirming closes it, and a null title is passed on unchanged.
     */
    private void showMessageDialog(String title,String content) {

        new CommomSingleButtonDialog(mContext, R.style.dialog, content, new CommomSingleButtonDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                }
            }
        }).setTitle(title).show();
    }

    /**
     * Packs the device id and parameter into a Bundle, with the message type as `what`, so
     * PPPPMsgHandler handles them on its own Looper.
     */
    @Override
    public void BSMsgNotifyData(String did, int type, int param) {
        Log.i(TAG, "type:" + type + " param:" + param);
        Bundle bd = new Bundle();
        Message msg = PPPPMsgHandler.obtainMessage();
        msg.what = type;
        bd.putInt(STR_MSG_PARAM, param);
        bd.putString(STR_DID, did);
        msg.setData(bd);
        PPPPMsgHandler.sendMessage(msg);

    }

    @Override
    public void BSSnapshotNotify(String did, byte[] bImage, int len) {

    }

    @Override
    public void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3,
            String pwd3) {

    }


    @Override
    public void CameraStatus(String did, int status) {

    }


    /**
     * Handles P2P status from the native layer; type 0 is connection status, and every other type
     * is ignored.
     */
    private Handler PPPPMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bd = msg.getData();
            int msgParam = bd.getInt(STR_MSG_PARAM);
            int msgType = msg.what;
            Log.i("aaa", "====" + msgType + "--msgParam:" + msgParam);
            String did = bd.getString(STR_DID);
            switch (msgType) {
                case 0://PPPP连接状态
                    int resid;

                    // Maps status codes 0 to 8 to text used only for logging; other values read as
                    // unknown.
                    switch (msgParam) {
                        case 0:
                            resid = R.string.pppp_status_connecting;
                            break;
                        case 1:
                            resid = R.string.pppp_status_initialing;
                            break;
                        case 2:
                            resid = R.string.pppp_status_online;
                            break;
                        case 3:
                            resid = R.string.pppp_status_connect_failed;
                            break;
                        case 4:
                            resid = R.string.pppp_status_disconnect;
                            break;
                        case 5:
                            resid = R.string.pppp_status_invalid_id;
                            break;
                        case 6:
                            resid = R.string.device_not_on_line;
                            break;
                        case 7:
                            resid = R.string.pppp_status_connect_timeout;
                            break;
                        case 8:
                            resid = R.string.pppp_status_pwd_error;
                            break;
                        default:
                            resid = R.string.pppp_status_unknown;
                            break;
                    }
                    Log.i(TAG, "摄像灯状态 ： " + getResources().getString(resid));
                    // The light camera's rows show online only while its P2P status is online.
                    for (EyeDeviceChannelInfo row : devChanInfo) {
                        if (row.getDevGid().equalsIgnoreCase(did)) {
                            row.setOnLine(msgParam == 2 ? 1 : 0);
                        }
                    }
                    mDevListAdapter.notifyDataSetChanged();

                    //连接失败、ID无效、不在线、超时或密码错误时停止连接
                    if (msgParam == 5 || msgParam == 3 || msgParam == 6 || msgParam == 7  || msgParam == 8) {
                        NativeCaller.StopPPPP(did);
                    }

                    break;
                default:
                    break;
            }
        }
    };

}
