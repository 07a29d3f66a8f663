/*
 * Shows a list of Wi-Fi networks, where each row has the network's SSID, a signal icon picked from
 * its RSSI by getImageByRSSI, and a mark on the row whose SSID matches the current network passed
 * to the second constructor. Rows reuse recycled views through a ViewHolder kept in the view's
 * tag.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldazo.cloudviews.R;
import com.entity.WifiListParams;

import java.util.List;

public class MyWifiSSIDadapter extends BaseAdapter {
    private LayoutInflater      mLayoutInflater;
    private Context             mcontext;
    private List<WifiListParams> mData = null;
    private String              CurrentWifi = null;

    /**
     * With this constructor CurrentWifi stays null, so no row is ever marked.
     */
    public MyWifiSSIDadapter(Context ctx, List<WifiListParams> data) {
        this.mcontext = ctx;
        mLayoutInflater = LayoutInflater.from(ctx);
        this.mData = data;
    }
    
    /**
     * SSID is compared against each row's getCsEssid ignoring case, so "Home" and "HOME" count as
     * the same network.
     */
    public MyWifiSSIDadapter(Context ctx, List<WifiListParams> data,String SSID) {
        this.mcontext = ctx;
        mLayoutInflater = LayoutInflater.from(ctx);
        this.mData = data;
        this.CurrentWifi = SSID;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        WifiListParams setData = (WifiListParams) getItem(position);
        // 通过ViewHolder显示数据
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.single_wifi_item,
                    null);
            holder = new ViewHolder();
            holder.signal = (ImageView) convertView.findViewById(R.id.signal);
            holder.ssid = (TextView) convertView.findViewById(R.id.ssid);
            holder.select = (ImageView) convertView.findViewById(R.id.sel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        if (holder != null) {
            holder.ssid.setText(setData.getCsEssid());
            
                    holder.signal.setImageResource(getImageByRSSI(
                            setData.getRSSI(), setData.getSecurity()));
            // Hide the mark first, because a recycled row may still show it from another network;
            // it is then shown only on a case-insensitive SSID match.
            holder.select.setVisibility(View.GONE);
            if ((CurrentWifi != null)&&CurrentWifi.equalsIgnoreCase(setData.getCsEssid())){
                holder.select.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Lower RSSI means a weaker signal: -100 or less gives wifis3, up to -90 gives wifis2, up to
     * -80 gives wifis1, and anything stronger gives wifis. For example, -85 is above -90 but not
     * above -80, so it gets wifis1. Both security branches use the same thresholds and icons, so
     * only nRSSI decides the result.
     */
    public int getImageByRSSI(int nRSSI, int nSecurity) {
        int ret;
        if (nSecurity == 0) {
            if (nRSSI <= -100) {
                ret = R.drawable.set_icon_wifis3;
            } else if (nRSSI <= -90) {
                ret = R.drawable.set_icon_wifis2;
            } else if (nRSSI <= -80) {
                ret = R.drawable.set_icon_wifis1;
            } else {
                ret = R.drawable.set_icon_wifis;
            }
        } else {
            if (nRSSI <= -100) {
                ret = R.drawable.set_icon_wifis3;
            } else if (nRSSI <= -90) {
                ret = R.drawable.set_icon_wifis2;
            } else if (nRSSI <= -80) {
                ret = R.drawable.set_icon_wifis1;
            } else {
                ret = R.drawable.set_icon_wifis;
            }
        }
        return ret;
    }

    public class ViewHolder {
        public ImageView signal;
        public TextView  ssid;
        public ImageView select;
    }
}
