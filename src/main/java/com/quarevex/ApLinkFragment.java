/*
 * Lists the doorbells stored on the phone and registers each with the device manager as it lists
 * it. refresh rebuilds devChanInfo in place, which is the same list the adapter was given, and
 * runs on resume, on becoming visible, and on each NotityRefreshLocalDevListEvent or
 * AddDeviceEvent, delivered on the main thread. The EventBus subscription lives from onCreate to
 * onDestroy, so it can outlast the view. Both add labels open the Wi-Fi step of the local add
 * flow.
 */
package com.quarevex;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.add_device_h142.AcAPConnectWifiForH142;
import com.adapter.DevListAdapter;
import com.daldazo.cloudviews.R;
import com.entity.IOSInnerInfoEntity;
import com.event.AddDeviceEvent;
import com.event.NotityRefreshLocalDevListEvent;
import com.manager.EyeDeviceManager;
import com.server.entity.DataBean;
import com.util.GLog;
import com.util.GsonUtils;
import com.util.SharedPreferencesUtils;
import com.velraria.EyeDevice;
import com.velraria.EyeDeviceChannelInfo;
import com.velraria.EyeDeviceInfo;

import common.device.Base64Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * AP-link tab: the doorbells added on the local network and kept on this phone (prefs
 * "localDevidsJson", a JSON list of DataBean written by AcWifiListAPModeAddDevForH142_Local).
 * Each one is put into EyeDeviceManager so the row's player and settings find it.
 */
public class ApLinkFragment extends Fragment implements View.OnClickListener {

    private String TAG = getClass().getSimpleName();
    private ListView lv_local_dev;
    private TextView tv_local_dev_null;
    /**
     * The adapter holds this list by reference, so refresh only clears and refills it and never
     * replaces it.
     */
    private List<EyeDeviceChannelInfo> devChanInfo = new ArrayList<EyeDeviceChannelInfo>();
    private DevListAdapter mDevListAdapter;
    private EyeDeviceManager mDeviceMgr = EyeDeviceManager.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than in onCreateView, so events can arrive before the view exists
        // or after it is gone; refresh guards against that.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ap_link, container, false);
        lv_local_dev = (ListView) view.findViewById(R.id.lv_local_dev);
        tv_local_dev_null = (TextView) view.findViewById(R.id.tv_local_dev_null);
        view.findViewById(R.id.tv_add_local_dev).setOnClickListener(this);
        tv_local_dev_null.setOnClickListener(this);
        mDevListAdapter = new DevListAdapter(getActivity(), devChanInfo, "localDevList");
        lv_local_dev.setAdapter(mDevListAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotityRefreshLocalDevListEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddDeviceEvent event) {
        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_local_dev:
            case R.id.tv_local_dev_null:
                // LanNet with from="Fragment" makes the Wi-Fi step open the local add screen.
                Intent intent = new Intent(getActivity(), AcAPConnectWifiForH142.class);
                intent.putExtra("addName", getString(R.string.FrontDoor));
                intent.putExtra("devType", "1");
                intent.putExtra("netFlag", "LanNet");
                intent.putExtra("from", "Fragment");
                startActivity(intent);
                break;
        }
    }

    /** Re-reads the devices kept on the phone and shows them, or the empty state. */
    private void refresh() {
        // Without an activity or an adapter there is nothing to read or show, so early events and
        // late events are dropped.
        if (getActivity() == null || mDevListAdapter == null) {
            return;
        }
        List<DataBean> beans = null;
        String json = SharedPreferencesUtils.getString(getActivity(), "localDevidsJson", "");
        // A missing or empty preference leaves beans null, and unreadable JSON is logged and
        // handled the same way: the list ends up empty.
        if (!TextUtils.isEmpty(json)) {
            try {
                beans = GsonUtils.jsonToList(json, DataBean.class);
            } catch (IOException e) {
                GLog.I(TAG, "localDevidsJson unreadable: " + e);
            }
        }
        devChanInfo.clear();
        if (beans != null) {
            for (DataBean bean : beans) {
                // Entries with no devid are skipped, because devid is the key under which the
                // manager stores the device and the row finds it.
                if (bean != null && !TextUtils.isEmpty(bean.getDevid())) {
                    devChanInfo.add(registerDevice(bean));
                }
            }
        }
        GLog.I(TAG, "refresh: local devices " + devChanInfo.size());
        mDevListAdapter.notifyDataSetChanged();
        // The empty-state label is also clickable and opens the same add flow as the add label.
        tv_local_dev_null.setVisibility(devChanInfo.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Puts the device into the manager when missing (a server list refresh clears it) and gives its row. */
    private EyeDeviceChannelInfo registerDevice(DataBean bean) {
        String devid = bean.getDevid();
        // Missing fields fall back: p2pid to devid, type to "1" and password to "admin"; for
        // example, a bean with only devid X registers as type 1 with UID X and password admin.
        String p2pid = TextUtils.isEmpty(bean.getP2pid()) ? devid : bean.getP2pid();
        String devType = TextUtils.isEmpty(bean.getExtend()) ? "1" : bean.getExtend();
        String devPwd = TextUtils.isEmpty(bean.getDevpwd()) ? "admin" : bean.getDevpwd();
        EyeDeviceInfo info = mDeviceMgr.createDeviceInfo(devid, devid, p2pid, devid, "admin", devPwd, devType);
        mDeviceMgr.createTranParentInfo(devid, devid, "admin", devPwd);
        // Only type "1" gets a Belling device, with its UID set and, when devinnerinfo yields one,
        // its 48-byte key and IV.
        if (devType.equals("1")) {
            mDeviceMgr._createDevice_Belling(getActivity(), devid, devid);
            EyeDevice device = mDeviceMgr._getDeviceByDevID(devid);
            device.setUID(p2pid);
            byte[] keyIV = parseKeyIV(bean.getDevinnerinfo());
            if (keyIV != null) {
                device.setKeyIV(keyIV);
            }
        }
        // When createDeviceInfo gives null, the flags are skipped.
        if (info != null) {
            info.setAddFlag(true);
            info.setLiveView(true);
            info.setRecord(false);
        }
        // The row's position is the info's index in the manager's full list, or -1 if it is not
        // found there.
        int position = mDeviceMgr.findAllAtList().indexOf(info);
        return new EyeDeviceChannelInfo(position, devid, devid, p2pid, "admin", devPwd, 1, 0, 0, 0, 0, devType);
    }

    /** devinnerinfo {"userAesKeyIV":["devid|key|iv",...]}: the 32-byte key then the 16-byte IV, or null. */
    private byte[] parseKeyIV(String devinnerinfo) {
        try {
            // A missing entity, an empty list, fewer than three fields, or a decoded part shorter
            // than its slot all throw, which ends in the catch and returns null.
            IOSInnerInfoEntity entity = GsonUtils.jsonToEntity(devinnerinfo, IOSInnerInfoEntity.class);
            // Only the first list entry is used; its second and third fields separated by '|' are
            // the Base64 key and IV.
            String[] parts = entity.getUserAesKeyIV().get(0).split("\\|");
            byte[] keyIV = new byte[48];
            // A 32-byte key fills keyIV[0..31] and a 16-byte IV fills keyIV[32..47]; longer
            // decoded values are cut to those lengths.
            System.arraycopy(Base64Utils.decode(parts[1]), 0, keyIV, 0, 32);
            System.arraycopy(Base64Utils.decode(parts[2]), 0, keyIV, 32, 16);
            return keyIV;
        } catch (Exception e) {
            GLog.I(TAG, "no key in devinnerinfo: " + e);
            return null;
        }
    }
}
