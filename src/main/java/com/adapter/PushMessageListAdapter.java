/*
 * Feeds a list view with push alarm records, one row per PushAlarmFile showing only its add time.
 * Callers either hand in a list at construction or push new contents through changeData, which
 * refreshes the view.
 */
package com.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldazo.cloudviews.R;
import com.langtao.gsdk.entry.PushAlarmFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送记录适配器
 */
public class PushMessageListAdapter extends BaseAdapter {
    private String TAG = getClass().getSimpleName();
    private Context mContext;
    /**
     * Starts empty so the single-argument constructor yields a zero-row adapter; the two-argument
     * constructor replaces it with the caller's own list object, which changeData then clears and
     * refills in place.
     */
    private ArrayList<PushAlarmFile> list = new ArrayList<PushAlarmFile>();


    public PushMessageListAdapter(Context context) {
        super();
        this.mContext = context;

    }

    public PushMessageListAdapter(Context context, ArrayList<PushAlarmFile> objects) {
        this.mContext = context;
        this.list = objects;
    }

    /**
     * A null argument keeps the current rows but still notifies the view, so a redraw happens
     * either way.
     */
    public void changeData(List<PushAlarmFile> files) {
        if (files != null) {
            list.clear();
            list.addAll(files);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The fresh holder is stored only on a newly inflated row; a recycled row returns its
        // earlier holder from the tag, and the TextView is looked up again on every bind.
        ResultViewHolder holder = new ResultViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.push_message_list_item, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (ResultViewHolder) convertView.getTag();
        }

        holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

        String addTime = list.get(position).getAddTime();
        Log.i(TAG, "------推送记录打印:\n" +
                " list.size()=" + list.size() +
                "\n addTime=" + addTime
        );
        if (addTime != null) {
            holder.tv_time.setText(addTime);
        }
        return convertView;
    }

    public static class ResultViewHolder {

        TextView tv_time;

    }

}
