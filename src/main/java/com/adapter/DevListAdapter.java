/*
 * Binds a list of device channel rows to the dev_list_item layout and turns taps on each row into
 * activity launches. getView reuses rows through ViewHolder, labels each row and picks its status
 * icon and enabled states from the channel's online value and device type. It then fills either a
 * single thumbnail through getdata or a channel grid through getdata2, which hands off to
 * setParans or setParans1. Last, setupHolder attaches click listeners that copy the tapped item's
 * name, channel, gid, p2pid, user and password into shared fields and pass them as intent extras
 * to an activity chosen by the device type string.
 */
package com.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AcDevConfig;
import com.activity.AcMessageList;
import com.activity.AcPlayBack;
import com.activity.AcPlayBack2;
import com.activity.AcShare;
import com.activity.AcVideoPlay;
import com.activity.AcVideoPlayForXunMei;
import com.activity.add_device_4g.AcVideoPlayFor4G;
import com.activity.add_device_belling.AcDevConfigForBelling;
import com.activity.add_device_belling.AcPlayBackForBelling;
import com.activity.add_device_belling.AcVideoPlayForBelling;
import com.activity.add_device_vr.AcDevConfigForVR;
import com.activity.add_device_vr.AcPlayBackForVR;
import com.activity.add_device_vr.AcVideoPlayForVR;
import com.daldazo.cloudviews.R;
import com.velraria.EyeDeviceChannelInfo;
import com.sellebex.Constants;
import com.velraria.EyeDeviceInfo;
import com.file.FileManager;
import com.ipcamera.demo.PlayVRActivity;
import com.manager.EyeDeviceManager;
import com.tool.Utils;
import com.ui.DeleteDevDialog;
import com.util.NoScrollGridView;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * getCount reports zero when the row list is null, so the list view never reaches getView in that
 * case; getView itself indexes listEye without a null check.
 */
public class DevListAdapter extends BaseAdapter {
    /**
     * The Activity is used for inflating layouts, reading resources and SharedPreferences, showing
     * toasts and starting every activity this adapter opens.
     */
    private Activity mContext;
    /**
     * Held by reference, not copied. Positions passed to getView and captured by the click
     * listeners index straight into this list, so it must still hold those positions when a row is
     * tapped.
     */
    private List<EyeDeviceChannelInfo> listEye;
    /**
     * Only the exact value "localDevList" changes behaviour; null or any other value is handled
     * the same way as the server list.
     */
    private String devListSource = "serverDevList";// 判断设备是从什么来的 serverDevList(从服务器拉下来的) localDevList(本地添加的局域网设备)

    private String TAG = this.getClass().getSimpleName();

    /**
     * devName through devPwd are scratch fields shared by every row. Each click handler overwrites
     * them from the tapped item just before building its intent, so at any time they hold only the
     * last tapped row's values.
     */
    private String devName;
    /**
     * Starts at 1, but every handler that reads it first overwrites it with the item's
     * getnChannelNum, so the initial value never reaches an intent.
     */
    private int mChannelId = 1;
    private String devGid;
    private String p2pid;
    private String devUser;
    private String devPwd;
    /**
     * Shared by deleteDevDialog and showPopupWindow; each call replaces it, and the popup button
     * handlers dismiss whatever popup it points to at the moment they are tapped.
     */
    private PopupWindow popupWindow;

    public DevListAdapter(Activity context, List<EyeDeviceChannelInfo> listEyes, String devListSource) {
        mContext = context;
        listEye = listEyes;
        this.devListSource = devListSource;
    }

    @Override
    public int getCount() {
        return listEye == null ? 0 : listEye.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the stored item object itself; getView casts it back to EyeDeviceChannelInfo.
        return listEye == null ? null : listEye.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return listEye == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the root's layout parameters from the XML are not
            // applied to the row.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.dev_list_item, null);
            // Assigns the shared holder field, which getdata later draws into, so it must point at
            // this row's holder before getdata runs below.
            holder = new ViewHolder();
            holder.tvDevName = (TextView) convertView.findViewById(R.id.dev_name);
            holder.imgOnline = (ImageView) convertView.findViewById(R.id.imgOnline);
            holder.imgMessage = (ImageView) convertView.findViewById(R.id.imgMessage);
            holder.imgSetting = (ImageView) convertView.findViewById(R.id.imgSetting);
            holder.devStatus = (TextView) convertView.findViewById(R.id.devStatus);
            holder.imgShare = (ImageView) convertView.findViewById(R.id.imgShare);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
            holder.dev_list_item_lin = (LinearLayout) convertView.findViewById(R.id.dev_list_item_lin);
            holder.delete_dev = (ImageView) convertView.findViewById(R.id.delete_dev);

            holder.rll_play = (RelativeLayout) convertView.findViewById(R.id.rll_play);
            holder.imgPlayBack = (ImageView) convertView.findViewById(R.id.imgPlayBack);
            holder.play = (ImageView) convertView.findViewById(R.id.play);

            holder.facility_grid = (NoScrollGridView) convertView.findViewById(R.id.facility_grid);
            // The tag is how a recycled view finds its holder again in the else branch, skipping
            // the findViewById calls.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Local devices never show message or share buttons; playback is made INVISIBLE rather
        // than GONE so it keeps its space in the row layout.
        if (devListSource != null && devListSource.equals("localDevList")) {
            holder.imgMessage.setVisibility(convertView.GONE);
            holder.imgShare.setVisibility(convertView.GONE);
            holder.imgPlayBack.setVisibility(convertView.INVISIBLE);
        }
        // getItem returns listEye.get(position), so devInfo here and entity two lines below are
        // the same object.
        holder.devInfo = (EyeDeviceChannelInfo) getItem(position);
        // The gateway lookup by gid may return null, in which case isShareDev stays false and the
        // row is treated as the user's own device.
        holder.gatewayInfo = EyeDeviceManager.getInstance()._getDeviceInfoByGid(holder.devInfo.getDevGid());
        EyeDeviceChannelInfo entity = listEye.get(position);

        boolean isShareDev = false;
        if (holder.gatewayInfo != null) {
            isShareDev = holder.gatewayInfo.isShareDev();
        }

        // Example: name "Cam" with getnChannelNum 0 gives "Cam-CH1", followed by "-" and the
        // shared_dev string for a shared device; the channel number is shown one-based.
        if (isShareDev) {
            holder.tvDevName.setText(holder.devInfo.getDevName() + "-CH" + (holder.devInfo.getnChannelNum() + 1) + "-" + mContext.getResources().getString(R.string.shared_dev));
            // Share stays hidden for shared devices whatever the list source is.
            holder.imgShare.setVisibility(convertView.GONE);
        } else {
            holder.tvDevName.setText(holder.devInfo.getDevName() + "-CH" + (holder.devInfo.getnChannelNum() + 1));
            if (devListSource != null && devListSource.equals("localDevList")) {
                holder.imgShare.setVisibility(convertView.GONE);
            } else {
                holder.imgShare.setVisibility(convertView.VISIBLE);
            }
        }

        // Online values 1 and 2 get the home_icon_lianjie icon with play, playback, thumbnail and
        // grid enabled. Value 3 gets home_icon_lianjieshibai and disables playback and the grid,
        // leaving play and thumbnail as they were. Any other value gets the same icon as 3 but
        // keeps those four views enabled.
        if (holder.devInfo.getOnLine() == 1 || holder.devInfo.getOnLine() == 2) {
            holder.imgOnline.setImageResource(R.drawable.home_icon_lianjie);
            holder.devStatus.setVisibility(convertView.GONE);
            holder.delete_dev.setVisibility(convertView.GONE);
            holder.play.setEnabled(true);
            holder.imgPlayBack.setEnabled(true);
            holder.thumbnail.setEnabled(true);
            holder.facility_grid.setEnabled(true);
        } else if (holder.devInfo.getOnLine() == 3) {
            holder.imgOnline.setImageResource(R.drawable.home_icon_lianjieshibai);
            holder.delete_dev.setVisibility(convertView.GONE);
            holder.devStatus.setVisibility(convertView.GONE);
            holder.imgPlayBack.setEnabled(false);
            holder.facility_grid.setEnabled(false);
        } else {
            holder.imgOnline.setImageResource(R.drawable.home_icon_lianjieshibai);
            holder.devStatus.setVisibility(convertView.GONE);
            holder.play.setEnabled(true);
            holder.imgPlayBack.setEnabled(true);
            holder.thumbnail.setEnabled(true);
            holder.facility_grid.setEnabled(true);
        }


        // For device types "2", "3", "5" and "6" this overrides the online value 3 branch above,
        // restoring the same icon and enabled states that online values 1 and 2 get.
        if (holder.devInfo.getDevType() != null && !holder.devInfo.getDevType().equals("") && (holder.devInfo.getDevType().equals("2") || holder.devInfo.getDevType().equals("3") || holder.devInfo.getDevType().equals("5") || holder.devInfo.getDevType().equals("6"))) {
            if (holder.devInfo.getOnLine() == 3) {
                holder.imgOnline.setImageResource(R.drawable.home_icon_lianjie);
                holder.devStatus.setVisibility(convertView.GONE);
                holder.delete_dev.setVisibility(convertView.GONE);
                holder.play.setEnabled(true);
                holder.imgPlayBack.setEnabled(true);
                holder.thumbnail.setEnabled(true);
                holder.facility_grid.setEnabled(true);
            }
        }

        // A null or empty type, and every type except "3", shows the single thumbnail, loaded for
        // channels 1 through getnChannelNum + 1; type "3" hides the thumbnail and shows the
        // channel grid instead.
        if (holder.devInfo.getDevType() == null || holder.devInfo.getDevType().equals("")) {
            holder.facility_grid.setVisibility(convertView.GONE);
            holder.thumbnail.setVisibility(convertView.VISIBLE);
            getdata(position, holder, entity, entity.getnChannelNum() + 1);
        } else if (holder.devInfo.getDevType().equals("3")) {
            holder.facility_grid.setVisibility(convertView.VISIBLE);
            holder.thumbnail.setVisibility(convertView.GONE);
            // The grid's channel total comes from the SharedPreferences file named by the gid with
            // "0" appended, key ChanTotal, and is 0 when never written; a total of 0 still yields
            // one empty cell through setParans1.
            SharedPreferences preferences = mContext.getSharedPreferences(entity.getDevGid() + "0", Activity.MODE_PRIVATE);
            int nChanTotal = preferences.getInt("ChanTotal", 0);
            getdata2(position, holder, entity, nChanTotal);
        } else {
            holder.facility_grid.setVisibility(convertView.GONE);
            holder.thumbnail.setVisibility(convertView.VISIBLE);
            getdata(position, holder, entity, entity.getnChannelNum() + 1);
        }
        // Listeners are reattached on every bind because they capture this call's position, which
        // differs when a view is recycled for another row.
        setupHolder(holder, convertView, position);
        return convertView;
    }

    /**
     * Replaces the click listeners on the row's views. Each listener captures position and reads
     * listEye again at click time, so its intent reflects the list's contents when tapped, not
     * when the row was bound.
     */
    private void setupHolder(ViewHolder holder, View convertView, final int position) {

        holder.imgSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Copies the tapped item into the shared scratch fields, which the extras below
                // read.
                devName = listEye.get(position).getDevName();
                mChannelId = listEye.get(position).getnChannelNum();
                devGid = listEye.get(position).getDevGid();
                p2pid = listEye.get(position).getP2pid();
                devUser = listEye.get(position).getDevUser();
                devPwd = listEye.get(position).getDevPwd();
                Intent it = null;
                // Type "1" opens AcDevConfigForBelling, "2" through "6" open AcDevConfigForVR, and
                // null, empty or any other type opens AcDevConfig.
                if (null != listEye.get(position).getDevType() && !listEye.get(position).getDevType().equals("")) {
                    if (listEye.get(position).getDevType().equals("1")) {
                        it = new Intent(mContext, AcDevConfigForBelling.class);
                    } else if (listEye.get(position).getDevType().equals("2")) {// VR
                        it = new Intent(mContext, AcDevConfigForVR.class);
                    } else if (listEye.get(position).getDevType().equals("3")) {
                        it = new Intent(mContext, AcDevConfigForVR.class);
                    } else if (listEye.get(position).getDevType().equals("4")) {
                        it = new Intent(mContext, AcDevConfigForVR.class);
                    } else if (listEye.get(position).getDevType().equals("5")) {
                        it = new Intent(mContext, AcDevConfigForVR.class);
                    } else if (listEye.get(position).getDevType().equals("6")) {
                        it = new Intent(mContext, AcDevConfigForVR.class);
                    } else {
                        it = new Intent(mContext, AcDevConfig.class);
                    }
                } else {
                    it = new Intent(mContext, AcDevConfig.class);
                }
                // FLAG_ACTIVITY_NEW_TASK is added to every launch from this adapter except the
                // setting row in showPopupWindow.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // position carries the item's own getPosition value, while nChanPosition carries
                // the adapter row index; receivers get both.
                it.putExtra("position", listEye.get(position).getPosition());
                it.putExtra("nChanPosition", position);
                it.putExtra("channelNum", listEye.get(position).getnChannelNum());
                it.putExtra("recordName", devName);
                it.putExtra("devChanNum", mChannelId);
                it.putExtra("devGid", devGid);
                it.putExtra("p2pid", p2pid);
                it.putExtra("devUser", devUser);
                it.putExtra("devPwd", devPwd);
                // devType is passed as it stands, so the receiving screen can see null or an empty
                // string.
                it.putExtra("devType", listEye.get(position).getDevType());
                it.putExtra("devListSource", devListSource);
                // The log prints every extra this intent carries except the password, which is
                // written as asterisks.
                Log.i(TAG, "设置按钮点击了：holder.imgSetting.setOnClickListener() \n position = " + listEye.get(position).getPosition()
                        + "\n nChanPosition = " + position
                        + "\n channelNum = " + listEye.get(position).getnChannelNum()
                        + "\n recordName = " + devName
                        + "\n devChanNum = " + mChannelId
                        + "\n devGid = " + devGid
                        + "\n p2pid = " + p2pid
                        + "\n devUser = " + devUser
                        + "\n devPwd = ***"
                        + "\n devType = " + listEye.get(position).getDevType()
                        + "\n devListSource = " + devListSource);
                mContext.startActivity(it);
                Log.i(TAG, "setupHolder ==> channelNum = " + listEye.get(position).getnChannelNum());
            }
        });

        // The share screen gets only the name, channel, gid, p2pid and credentials; no position or
        // type extras are added here.
        holder.imgShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                devName = listEye.get(position).getDevName();
                mChannelId = listEye.get(position).getnChannelNum();
                devGid = listEye.get(position).getDevGid();
                p2pid = listEye.get(position).getP2pid();
                devUser = listEye.get(position).getDevUser();
                devPwd = listEye.get(position).getDevPwd();
                Intent it = new Intent(mContext, AcShare.class);
                it.putExtra("recordName", devName);
                it.putExtra("devChanNum", mChannelId);
                it.putExtra("devGid", devGid);
                it.putExtra("p2pid", p2pid);
                it.putExtra("devUser", devUser);
                it.putExtra("devPwd", devPwd);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(it);
            }
        });

        holder.imgMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The message list is addressed only by the item's getPosition value and its
                // channel number.
                Intent it = new Intent(mContext, AcMessageList.class);
                it.putExtra("position", listEye.get(position).getPosition());
                it.putExtra("channelNum", listEye.get(position).getnChannelNum());
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(it);
            }
        });

        holder.imgPlayBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The launch runs only when Utils.isFastDoubleClick(arg0, 300) returns false; the
                // other handlers in this method have no such guard.
                if (!Utils.isFastDoubleClick(arg0, 300)) {
                    devName = listEye.get(position).getDevName();
                    mChannelId = listEye.get(position).getnChannelNum();
                    devGid = listEye.get(position).getDevGid();
                    p2pid = listEye.get(position).getP2pid();
                    devUser = listEye.get(position).getDevUser();
                    devPwd = listEye.get(position).getDevPwd();
                    Intent it = null;
                    // Type "1" opens AcPlayBackForBelling, "2" opens AcPlayBackForVR, "3" through
                    // "6" open AcPlayBack, and null, empty or any other type opens AcPlayBack2.
                    if (null != listEye.get(position).getDevType() && !listEye.get(position).getDevType().equals("")) {
                        if (listEye.get(position).getDevType().equals("1")) {
                            it = new Intent(mContext, AcPlayBackForBelling.class);
                            // Only the type "1" screen gets the sub_category extra, always "32".
                            it.putExtra("sub_category", "32");
                        } else if (listEye.get(position).getDevType().equals("2")) {// VR
                            it = new Intent(mContext, AcPlayBackForVR.class);
                        } else if (listEye.get(position).getDevType().equals("3")) {
                            it = new Intent(mContext, AcPlayBack.class);
                        } else if (listEye.get(position).getDevType().equals("4")) {
                            it = new Intent(mContext, AcPlayBack.class);
                        } else if (listEye.get(position).getDevType().equals("5")) {
                            it = new Intent(mContext, AcPlayBack.class);
                        } else if (listEye.get(position).getDevType().equals("6")) {
                            it = new Intent(mContext, AcPlayBack.class);
                        } else {
                            it = new Intent(mContext, AcPlayBack2.class);
                        }
                    } else {
                        it = new Intent(mContext, AcPlayBack2.class);
                    }
                    // Unlike the preview handlers, playback gets no position, nChanPosition or
                    // channelNum extras; the channel travels only as devChanNum.
                    it.putExtra("recordName", devName);
                    it.putExtra("devChanNum", mChannelId);
                    it.putExtra("devGid", devGid);
                    it.putExtra("p2pid", p2pid);
                    it.putExtra("devUser", devUser);
                    it.putExtra("devPwd", devPwd);
                    it.putExtra("devType", listEye.get(position).getDevType());
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(it);
                }
            }
        });

        // The thumbnail and the play button run identical handler bodies, so any change to the
        // type-to-player mapping or extras has to be made in both.
        holder.thumbnail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                devName = listEye.get(position).getDevName();
                mChannelId = listEye.get(position).getnChannelNum();
                devGid = listEye.get(position).getDevGid();
                p2pid = listEye.get(position).getP2pid();
                devUser = listEye.get(position).getDevUser();
                devPwd = listEye.get(position).getDevPwd();
                Log.i(TAG, "进入预览" + "  DevType = " + listEye.get(position).getDevType());
                // devInfo is read from the holder at click time; a channel whose online value is 3
                // shows the please_add_dev dialog instead of opening a player.
                if (holder.devInfo.getOnLine() == 3) {
                    showMessageDialog();
                } else {
                    Intent it = null;
                    // Type "1" opens the player picked by doorbellPlayer, "2" opens
                    // AcVideoPlayForVR, "3" through "7" open AcVideoPlay, "8" opens
                    // PlayVRActivity, and null, empty or any other type opens
                    // AcVideoPlayForXunMei.
                    if (null != listEye.get(position).getDevType() && !listEye.get(position).getDevType().equals("")) {
                        if (listEye.get(position).getDevType().equals("1")) {
                            // The player class is chosen per gid by doorbellPlayer, while the
                            // sub_category extra is "32" whichever class it returns.
                            it = new Intent(mContext, doorbellPlayer(devGid));
                            it.putExtra("sub_category", "32");
                        } else if (listEye.get(position).getDevType().equals("2")) {// VR
                            it = new Intent(mContext, AcVideoPlayForVR.class);
                        } else if (listEye.get(position).getDevType().equals("3")) {
                            it = new Intent(mContext, AcVideoPlay.class);
                        } else if (listEye.get(position).getDevType().equals("4")) {
                            it = new Intent(mContext, AcVideoPlay.class);
                        } else if (listEye.get(position).getDevType().equals("5") || listEye.get(position).getDevType().equals("7")) {
                            it = new Intent(mContext, AcVideoPlay.class);
                        } else if (listEye.get(position).getDevType().equals("6")) {
                            it = new Intent(mContext, AcVideoPlay.class);
                        } else if (listEye.get(position).getDevType().equals("8")) {// VR
                            it = new Intent(mContext, PlayVRActivity.class);
                        } else {
                            it = new Intent(mContext, AcVideoPlayForXunMei.class);
                        }
                    } else {
                        it = new Intent(mContext, AcVideoPlayForXunMei.class);
                    }
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.putExtra("position", listEye.get(position).getPosition());
                    it.putExtra("nChanPosition", position);
                    it.putExtra("channelNum", listEye.get(position).getnChannelNum());
                    it.putExtra("recordName", devName);
                    it.putExtra("devChanNum", mChannelId);
                    it.putExtra("devGid", devGid);
                    it.putExtra("p2pid", p2pid);
                    it.putExtra("devUser", devUser);
                    it.putExtra("devPwd", devPwd);
                    it.putExtra("devType", listEye.get(position).getDevType());
                    mContext.startActivity(it);
                }
            }
        });

        // Same online check, type routing and extras as the thumbnail handler above.
        holder.play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                devName = listEye.get(position).getDevName();
                mChannelId = listEye.get(position).getnChannelNum();
                devGid = listEye.get(position).getDevGid();
                p2pid = listEye.get(position).getP2pid();
                devUser = listEye.get(position).getDevUser();
                devPwd = listEye.get(position).getDevPwd();
                Log.i(TAG, "进入预览" + "  DevType = " + listEye.get(position).getDevType());
                if (holder.devInfo.getOnLine() == 3) {
                    showMessageDialog();
                } else {
                    Intent it = null;
                    if (null != listEye.get(position).getDevType() && !listEye.get(position).getDevType().equals("")) {
                        if (listEye.get(position).getDevType().equals("1")) {
                            it = new Intent(mContext, doorbellPlayer(devGid));
                            it.putExtra("sub_category", "32");
                        } else if (listEye.get(position).getDevType().equals("2")) {// VR
                            it = new Intent(mContext, AcVideoPlayForVR.class);
                        } else if (listEye.get(position).getDevType().equals("3")) {
                            it = new Intent(mContext, AcVideoPlay.class);
                        } else if (listEye.get(position).getDevType().equals("4")) {
                            it = new Intent(mContext, AcVideoPlay.class);
                        } else if (listEye.get(position).getDevType().equals("5") || listEye.get(position).getDevType().equals("7")) {
                            it = new Intent(mContext, AcVideoPlay.class);
                        } else if (listEye.get(position).getDevType().equals("6")) {
                            it = new Intent(mContext, AcVideoPlay.class);
                        } else if (listEye.get(position).getDevType().equals("8")) {// VR
                            it = new Intent(mContext, PlayVRActivity.class);
                        } else {
                            it = new Intent(mContext, AcVideoPlayForXunMei.class);
                        }
                    } else {
                        it = new Intent(mContext, AcVideoPlayForXunMei.class);
                    }
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.putExtra("position", listEye.get(position).getPosition());
                    it.putExtra("nChanPosition", position);
                    it.putExtra("channelNum", listEye.get(position).getnChannelNum());
                    it.putExtra("recordName", devName);
                    it.putExtra("devChanNum", mChannelId);
                    it.putExtra("devGid", devGid);
                    it.putExtra("p2pid", p2pid);
                    it.putExtra("devUser", devUser);
                    it.putExtra("devPwd", devPwd);
                    it.putExtra("devType", listEye.get(position).getDevType());
                    mContext.startActivity(it);
                }
            }
        });

        // Tapping delete_dev hides itself and the status text and re-enables the thumbnail; no
        // device data is changed here.
        holder.delete_dev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                holder.delete_dev.setVisibility(convertView.GONE);
                holder.devStatus.setVisibility(convertView.GONE);
                holder.thumbnail.setEnabled(true);
            }
        });
    }

    /**
     * Builds one entry per channel 1 to nChanTotal: the path of the first snapshot FileManager
     * returns for that device name and channel, or "" when there is none. With nChanTotal 0 or
     * less the list stays empty and setParans1 draws the grid; otherwise setParans receives
     * exactly nChanTotal entries.
     */
    private void getdata2(int porition, ViewHolder viewholder, EyeDeviceChannelInfo entity, int nChanTotal) {
        LinkedList< String > mData = new LinkedList< String >();
        for (int i = 1; i <= nChanTotal; i++) {
            File[] file = FileManager.getSnapShots(entity.getDevName(), i);
            // file.length is read without a null check, so getSnapShots has to return an empty
            // array, not null, for a channel with no snapshots.
            if (file.length != 0) {
                String pathArray = file[0].getPath();
                mData.add(pathArray);
            } else {
                mData.add("");
            }
        }
        // mData is never null at this point, so only its size decides which grid builder runs.
        if (mData != null && mData.size() > 0) {
            setParans(viewholder, mData, entity, porition, nChanTotal);
        } else {
            setParans1(viewholder, entity, porition, nChanTotal);
        }
    }

    /**
     * Draws into the holder field, which getView has just pointed at this row's ViewHolder. Each
     * channel iteration overwrites the thumbnail, so the last channel decides: with nChanTotal 2,
     * channel 2's first snapshot, or preview_1 when it has none, is what remains.
     */
    private void getdata(int porition, ViewHolder viewholder, EyeDeviceChannelInfo entity, int nChanTotal) {
        for (int i = 1; i <= nChanTotal; i++) {
            File[] file = FileManager.getSnapShots(entity.getDevName(), i);
            if (file.length != 0) {
                // decodeFile returns null for a file it cannot decode; this channel then leaves in
                // place the image from the previous iteration or from the view's earlier use.
                Bitmap bit = (BitmapFactory.decodeFile(file[0].getPath()));
                if (null != bit) {
                    holder.thumbnail.setImageBitmap(bit);
                }
            } else {
                holder.thumbnail.setImageResource(R.drawable.preview_1);
            }
        }
    }

    /**
     * Shows a popup from delete_dev_dialog with the dev_delete_nchan_tip title and message;
     * confirming shows the dev_delete_nchan_success toast and closes it, cancelling just closes
     * it. The button handlers read popupWindow only when tapped, after the assignment below has
     * run.
     */
    private void deleteDevDialog(View view_content, View view, View wholePopwindow) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.delete_dev_dialog, null);
        Button delete_dev_yes = (Button) layout.findViewById(R.id.yes);
        Button delete_dev_no = (Button) layout.findViewById(R.id.no);
        TextView title = (TextView) layout.findViewById(R.id.title);
        TextView message = (TextView) layout.findViewById(R.id.message);
        title.setText(R.string.dev_delete_nchan_tip);
        message.setText(R.string.dev_delete_nchan_tip2);
        delete_dev_yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, mContext.getString(R.string.dev_delete_nchan_success), Toast.LENGTH_LONG).show();
                popupWindow.dismiss();
            }
        });

        delete_dev_no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The fourth argument makes the popup focusable, so it receives key events such as back
        // while shown.
        popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // A non-null background drawable is set so that outside taps and the back key can close
        // the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.setting_dailog_animstyle);// 设置显示隐藏动画
        // Returning false lets every touch continue to the popup's normal handling.
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Gravity.CENTER with zero offsets centres the popup in the window that holds
        // view_content.
        popupWindow.showAtLocation(view_content, Gravity.CENTER, 0, 0);
    }

    /**
     * Shows a centred popup from dev_list_more with the same window setup as deleteDevDialog and
     * stores it in popupWindow. Tapping the motion-tip row checks toggleButton1; the setting row
     * opens AcDevConfig without any device extras.
     */
    private void showPopupWindow(View view_content, View view, View wholePopwindow) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.dev_list_more, null);
        LinearLayout devlist_motion_tip_lin = (LinearLayout) layout.findViewById(R.id.devlist_motion_tip_lin);
        LinearLayout devlist_record_lin = (LinearLayout) layout.findViewById(R.id.devlist_record_lin);
        LinearLayout devlist_setting_lin = (LinearLayout) layout.findViewById(R.id.devlist_setting_lin);
        LinearLayout devlist_share_lin = (LinearLayout) layout.findViewById(R.id.devlist_share_lin);
        LinearLayout devlist_pwd_lin = (LinearLayout) layout.findViewById(R.id.devlist_pwd_lin);
        // Declared final so the motion-tip row's listener can reach it.
        final CheckBox toggleButton1 = (CheckBox) layout.findViewById(R.id.toggleButton1);

        devlist_motion_tip_lin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the row only ever checks the box; it never unchecks it.
                toggleButton1.setChecked(true);
            }
        });

        devlist_record_lin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        devlist_setting_lin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This launch carries no extras and no NEW_TASK flag; mContext is an Activity, so
                // starting without the flag works.
                Intent it = new Intent(mContext, AcDevConfig.class);
                mContext.startActivity(it);
            }
        });

        devlist_share_lin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        devlist_pwd_lin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.setting_dailog_animstyle);// 设置显示隐藏动画
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.showAtLocation(view_content, Gravity.CENTER, 0, 0);
    }

    /**
     * Picks grid columns from nChanTotal and builds the list handed to VoidItemAdapter along with
     * the item's getPosition. Below 4 channels one column shows only the last entry of mData; 4 to
     * 7 use 2 columns, 8 to 15 use 3, and 16 or more use 4, each copying entries in order.
     * Example: nChanTotal 3 gives one cell with channel 3's path, while nChanTotal 6 gives 2
     * columns holding all 6 paths.
     */
    private void setParans(ViewHolder viewholder, LinkedList< String > mData, EyeDeviceChannelInfo entity, int porition, int nChanTotal) {
        LinkedList< String > newmData = new LinkedList< String >();
        if (nChanTotal < 4) {
            viewholder.facility_grid.setNumColumns(1);
            // newmData is still empty here, so for any positive total the test holds and exactly
            // one entry is added.
            if (newmData.size() != nChanTotal || nChanTotal == 0) {
                newmData.add(mData.get(mData.size() - 1));
            }
        } else if (nChanTotal >= 4 && nChanTotal < 8) {
            if (newmData.size() != nChanTotal) {
                int i = newmData.size();
                int n = mData.size();
                // The loop stops at nChanTotal entries or at the end of mData; since getdata2
                // sizes mData to nChanTotal, it copies every entry.
                while (newmData.size() != nChanTotal && i != n) {
                    if (i != n) {
                        newmData.add(mData.get(i));
                        i++;
                    } else {
                        newmData.add("");
                    }
                }
            }
            viewholder.facility_grid.setNumColumns(2);
        } else if (nChanTotal >= 8 && nChanTotal < 16) {
            viewholder.facility_grid.setNumColumns(3);
            if (newmData.size() != nChanTotal) {
                int i = newmData.size();
                int n = mData.size();
                while (newmData.size() != nChanTotal && i != n) {
                    if (i != n) {
                        newmData.add(mData.get(i));
                        i++;
                    } else {
                        newmData.add("");
                    }
                }
            }
        } else if (nChanTotal >= 16) {
            viewholder.facility_grid.setNumColumns(4);
            if (newmData.size() != nChanTotal) {
                int i = newmData.size();
                int n = mData.size();
                while (newmData.size() != nChanTotal && i != n) {
                    if (i != n) {
                        newmData.add(mData.get(i));
                        i++;
                    } else {
                        newmData.add("");
                    }
                }
            }
        }
        // A new VoidItemAdapter is set on every bind, replacing whatever adapter the recycled grid
        // held.
        VoidItemAdapter facilityAdapter = new VoidItemAdapter(mContext, newmData, listEye.get(porition).getPosition());
        viewholder.facility_grid.setAdapter(facilityAdapter);
    }

    /**
     * Same column choice as setParans, but fills the grid with nChanTotal empty strings, or a
     * single empty string below 4 channels. getdata2 calls it only when nChanTotal is 0 or less,
     * which lands in the first branch and gives one empty cell in one column.
     */
    private void setParans1(ViewHolder viewholder, EyeDeviceChannelInfo entity, int porition, int nChanTotal) {
        LinkedList< String > newmData = new LinkedList< String >();
        if (nChanTotal < 4) {
            viewholder.facility_grid.setNumColumns(1);
            // The nChanTotal == 0 clause is what adds the cell for a total of 0, since the size
            // test alone is then false; a negative total passes the size test instead.
            if (newmData.size() != nChanTotal || nChanTotal == 0) {
                newmData.add("");
            }
        } else if (nChanTotal >= 4 && nChanTotal < 8) {
            if (newmData.size() != nChanTotal) {
                int i = newmData.size();
                // Each pass adds one empty string, so the grid ends with exactly nChanTotal cells.
                while (newmData.size() != nChanTotal) {
                    newmData.add("");
                    i++;
                }
            }
            viewholder.facility_grid.setNumColumns(2);
        } else if (nChanTotal >= 8 && nChanTotal < 16) {
            viewholder.facility_grid.setNumColumns(3);
            if (newmData.size() != nChanTotal) {
                int i = newmData.size();
                while (newmData.size() != nChanTotal) {
                    newmData.add("");
                    i++;
                }
            }
        } else if (nChanTotal >= 16) {
            viewholder.facility_grid.setNumColumns(4);
            if (newmData.size() != nChanTotal) {
                int i = newmData.size();
                while (newmData.size() != nChanTotal) {
                    newmData.add("");
                    i++;
                }
            }
        }
        VoidItemAdapter facilityAdapter = new VoidItemAdapter(mContext, newmData, listEye.get(porition).getPosition());
        viewholder.facility_grid.setAdapter(facilityAdapter);
    }


    /**
     * Shows a DeleteDevDialog with an empty title and the please_add_dev message; both the sure
     * and cancel buttons only dismiss it.
     */
    private void showMessageDialog() {
        final DeleteDevDialog deleteDevDialog = new DeleteDevDialog(mContext, R.style.DeletDevDialog);
        deleteDevDialog.setTitle("");
        deleteDevDialog.setMessage(mContext.getString(R.string.please_add_dev));
        deleteDevDialog.setYesOnclickListener(mContext.getString(R.string.sure), new DeleteDevDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                deleteDevDialog.dismiss();
            }
        });
        deleteDevDialog.setNoOnclickListener(mContext.getString(R.string.cancel), new DeleteDevDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                deleteDevDialog.dismiss();
            }
        });

        // The window animation is set before show so it already applies when the dialog opens.
        deleteDevDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
        deleteDevDialog.show();
    }

    /**
     * The holder most recently bound by getView; getdata draws into it, and every getView call
     * reassigns it.
     */
    ViewHolder holder;

    /**
     * Caches one row's views so recycling skips findViewById. devInfo and gatewayInfo are
     * refreshed on every bind, and the preview handlers read devInfo when tapped to check for
     * online value 3.
     */
    public class ViewHolder {
        private TextView tvDevName;
        private ImageView imgOnline;
        private ImageView imgPlayBack;
        private ImageView imgSetting;
        private TextView devStatus;
        private ImageView imgShare;
        private ImageView imgMessage;
        private ImageView thumbnail;
        private EyeDeviceChannelInfo devInfo;
        private EyeDeviceInfo gatewayInfo;
        private LinearLayout dev_list_item_lin;
        private ImageView delete_dev;

        private RelativeLayout rll_play;
        private ImageView play;

        private NoScrollGridView facility_grid;
    }

    /** The player a doorbell's row opens: the 4G one for sub-category 37, else the Belling one. */
    private Class<?> doorbellPlayer(String devGid) {
        EyeDeviceInfo rowInfo = EyeDeviceManager.getInstance()._getDeviceInfoByGid(devGid);
        // The constant is the receiver of equals, so a null sub-category gives false; an unknown
        // gid also falls back to AcVideoPlayForBelling.
        boolean is4G = rowInfo != null && Constants.SUB_CATEGORY_37_4G.equals(rowInfo.getSub_category());
        return is4G ? AcVideoPlayFor4G.class : AcVideoPlayForBelling.class;
    }
}
