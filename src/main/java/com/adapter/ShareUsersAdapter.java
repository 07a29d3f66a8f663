/*
 * Lists the users a device is shared with and lets the owner revoke a share. Each row's delete
 * button records its position and opens a confirmation popup; confirming sends a
 * cancelshared_device request built from AcShare's static session, user and device ids plus the
 * row's shared-user id. The HTTP callback only posts message 0 or 1 to handler, which on success
 * removes the row at the recorded position and refreshes, and on failure just reports it.
 * deletePosition, popupWindow and deviceMap are shared by all rows, so each tap overwrites the
 * previous values.
 */
package com.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AcShare;
import com.android.volley.VolleyError;
import com.daldazo.cloudviews.R;
import com.entity.ShareUsers;
import com.ui.ShapeLoadingDialog;
import com.util.HttpUtils;
import com.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShareUsersAdapter extends BaseAdapter {

    private String TAG = getClass().getSimpleName();
    private Context mContext;
    /**
     * Scratch holder reused by getView; setupHolder receives it as a final parameter, so each
     * row's listener keeps the holder it was bound with.
     */
    ViewHolder holder;
    List<ShareUsers> list;

    public ShareUsersAdapter(Context context, List<ShareUsers> list2) {
        mContext = context;
        list = list2;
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
    public long getItemId(final int position) {
        // Row ids are the positions themselves, or 0 when no list is set.
        return list == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.share_list_item, null);
            holder = new ViewHolder();
            holder.username = (TextView) convertView
                    .findViewById(R.id.username);
            holder.begindate = (TextView) convertView
                    .findViewById(R.id.begindate);
            holder.delete_share = (Button) convertView
                    .findViewById(R.id.delete_share);
            holder.listLinear = (RelativeLayout) convertView.findViewById(R.id.listLinear);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs on every call, recycled or not, so the holder points at the ShareUsers for
        // the current position before the listener is attached.
        holder.shareUsers = list.get(position);
        holder.username.setText(holder.shareUsers.getUser());
        holder.begindate.setText(holder.shareUsers.getBegindate());

        setupHolder(holder, convertView, position);
        return convertView;
    }

    private void setupHolder(final ViewHolder holder, final View view, final int position) {

        // Replacing the listener on each bind keeps the captured position in step with the row's
        // current data; a recycled view would otherwise act on the row it showed before.
        holder.delete_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePosition = position;
                deleteDevDialog(holder.username, view, holder.listLinear, holder.shareUsers.getUserid_shared());
            }
        });

    }

    private PopupWindow popupWindow;

    //取消分享确认弹窗
    private void deleteDevDialog(View popupWindowView, View view, View wholePopwindow, final String userid_shared) {
        // The dialog view is inflated fresh each time; popupWindow is assigned only after both
        // button listeners are set, which works because they read the field when clicked, not when
        // attached.
        View view2 = LayoutInflater.from(mContext).inflate(R.layout.delete_dev_dialog, null);
        Button yes = (Button) view2.findViewById(R.id.yes);
        Button no = (Button) view2.findViewById(R.id.no);
        TextView titleTV = (TextView) view2.findViewById(R.id.title);
        TextView message = (TextView) view2.findViewById(R.id.message);
        titleTV.setText(R.string.dev_delete_share_tip);
        message.setText(R.string.dev_delete_share_tip2);

        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //取消设备分享
                DeleteDeviceSharedUsers(userid_shared);
                // The popup closes at once; the loading dialog shown by DeleteDeviceSharedUsers
                // stays up until handler dismisses it.
                popupWindow.dismiss();
            }

        });
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Passing true as the focusable flag, together with the background drawable set below,
        // lets a tap outside the window dismiss it.
        popupWindow = new PopupWindow(view2,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.setting_dailog_animstyle);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // The username view serves only to reach a window; Gravity.CENTER with zero offsets
        // centres the popup in that window.
        popupWindow.showAtLocation(popupWindowView, Gravity.CENTER, 0, 0);
    }

    /**
     * 内部类，保存的信息
     */
    public class ViewHolder {
        private TextView username, begindate;
        private Button delete_share;
        private ShareUsers shareUsers;
        private RelativeLayout listLinear;

    }

    private void DeleteDeviceSharedUsers(String userid_shared) {
        // deviceMap is one field reused across requests; the same four keys are overwritten each
        // time, so entries do not pile up.
        ShapeLoadingDialog.initMyProcessDialog(mContext, mContext.getString(R.string.delete_shared_user), true);
        deviceMap.put("sid", AcShare.sid);
        deviceMap.put("userid", AcShare.uid);
        deviceMap.put("userid_shared", userid_shared);//被分享用户的id
        deviceMap.put("devid", AcShare.devGid);
        Log.i(TAG, "DeleteDeviceSharedUsers ==> deviceMap = " + deviceMap);
        HttpUtils mHttpUtils = HttpUtils.getInstance();
        mHttpUtils.doInit(deviceMap, mContext, "cancelshared_device");
        mHttpUtils.setResposeListener(new HttpUtils.ResposeListener() {

            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // retcode 0 means success; any other code, a missing key or a parse error is
                    // reported as failure through message 1.
                    int result = data.getInt("retcode");
                    //删除分享成功
                    if (result == 0) {
                        handler.sendEmptyMessage(0);  //0代表删除分享设备成功
                    } else {
                        handler.sendEmptyMessage(1);  //1代表删除分享设备失败
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(1);   //返回数据解析失败
                }
            }

            @Override
            public void onFailure(VolleyError error, String mm) {
                handler.sendEmptyMessage(1);  //1代表删除分享设备失败
            }
        });
    }

    /**
     * Written when a delete button is tapped and read by handler case 0 to pick the row to remove.
     */
    private int deletePosition;

    /**
     * Created without a Looper, so it runs on the thread that built the adapter; the network
     * callbacks use it to hand list changes and toasts back to that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                //取消设备分享成功后的刷新
                case 0:
                    // Removing then notifying updates the list view; the loading dialog is closed
                    // in both branches.
                    list.remove(deletePosition);
                    notifyDataSetChanged();
                    ShapeLoadingDialog.Dialog_dismiss();
                    Toast.makeText(mContext, mContext.getString(R.string.dev_delete_share_success), Toast.LENGTH_LONG).show();
                    break;

                //取消设备分享失败后的刷新
                case 1:
                    ShapeLoadingDialog.Dialog_dismiss();
                    ToastUtils.showShort(mContext, mContext.getString(R.string.dev_delete_share_fail));
                    break;

            }
        }
    };
    private Map<String, String> deviceMap = new HashMap<>();
}
