/*
 * Lets the user either restore factory settings on, or restart, one stored device, after a
 * confirmation dialog. Confirming opens a GlnkChannel to that device. The channel's callbacks and
 * a timer post numbered messages to a main-thread Handler, which drives the flow: 16 shows
 * progress, 18 (authorized) sends the chosen command, 17 and 19 tear down on failure or timeout,
 * and 20 handles the device's reply. The channel, timer and status field are shared state, and
 * stop and stoptimer clear them on each exit path and in onDestroy.
 */
package com.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldazo.cloudviews.R;
import com.velraria.EyeDeviceInfo;
import com.manager.EyeDeviceManager;
import com.renvatec.Command;
import com.renvatec.ParaseDms;
import com.renvatec.TransParantData;
import com.util.ActivityManagerUtils;
import com.util.MyProgressDialog;
import com.view.CommomDialog;
import com.view.CommomSingleButtonDialog;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public class AcDevInitActivity extends Activity {
    private Context mContext;
    private LinearLayout lytreset,lytreboot;
    /**
     * Picks which command message 18 sends: true sends the restart command, false sends the
     * factory-reset command.
     */
    private boolean isReboot =false;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private ImageView tvback;
    private int position=0;
    private EyeDeviceInfo eyeDeviceInfo;
    private LinkedList<EyeDeviceInfo> mDevices= null;
    private EyeDeviceManager mDeviceMgr = null;
    /**
     * Stays -1 until a connect starts; the handler sets 16 while connecting and 18 once
     * authorized, and the timer thread reads it to decide whether to report a timeout.
     */
    private int SettingStatus=-1;
    private MyGlnkSettingDataSource SettingDataSource=null;
    private GlnkChannel SettingChannel =null;

    private View.OnClickListener myclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The reset row passes false and the reboot row passes true; that flag becomes
            // isReboot only if the user confirms.
            if(v.getId()==R.id.lytreset){
                showMessageDialog(getResources().getString(R.string.txtSuretoResoreFacSettings),false);
            }else if(v.getId()==R.id.lytreboot){
                showMessageDialog(getResources().getString(R.string.txtSuretoRestart),true);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dev_init);
        mContext=this;
        ActivityManagerUtils.getInstance().addActivity(this);
        lytreset = (LinearLayout)findViewById(R.id.lytreset);
        lytreboot = (LinearLayout)findViewById(R.id.lytreboot);
        lytreset.setOnClickListener(myclick);
        lytreboot.setOnClickListener(myclick);
        mDeviceMgr =EyeDeviceManager.getInstance();
        mDevices = mDeviceMgr.findAllAtList();
        // The intent must carry a "position" that indexes the manager's device list, because the
        // default of -1 is passed straight to get.
        position=getIntent().getIntExtra("position",-1);
        eyeDeviceInfo = mDevices.get(position);

        TextView dev_name=(TextView)findViewById(R.id.dev_name);
        dev_name.setText(eyeDeviceInfo.getDeviceName());

        tvback=(ImageView)findViewById(R.id.title_left_image);
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Releases the channel and timer, then drops queued handler messages, so a late callback
        // or timeout cannot show dialogs for a finished activity.
        ActivityManagerUtils.getInstance().finishActivity(this);
        stop();
        stoptimer();
        mHandler.removeCallbacksAndMessages(null);
        MyProgressDialog.dismiss();
        super.onDestroy();
    }
    private void showMessageDialog(String content, final boolean isRebootSwitch){

        CommomDialog commomDialog = new CommomDialog(mContext, R.style.dialog, content, new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    // Set before startConnect so the command chosen in message 18 matches the
                    // dialog the user confirmed.
                    isReboot = isRebootSwitch;
                    startConnect();
                    dialog.dismiss();
                }
            }
        });
        String title=getResources().getString(R.string.tuichuttitle);
        commomDialog.setTitle(title).show();
    }
    private void startConnect(){
        SettingDataSource = new MyGlnkSettingDataSource();
        SettingChannel = new GlnkChannel(SettingDataSource);
        // Connects with the device's stored gid, user and password.
        SettingChannel.setMetaData(eyeDeviceInfo.getGid(),eyeDeviceInfo.getUser(),eyeDeviceInfo.getPassword(),1,3,0);
        SettingChannel.setModeChangeable(true);
        SettingChannel.start();
        // Message 16 shows the progress dialog and marks the status as connecting; the timer then
        // gives the whole exchange 30 seconds.
        mHandler.sendEmptyMessage(16);
        starttimer();
    }
    /**
     * Created while the activity is built on the main thread, so every branch here may touch
     * views; channel and timer callbacks only post messages to it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 16: //connecting
                    SettingStatus=16;
                    MyProgressDialog.initMyProgressDialog(AcDevInitActivity.this, getResources().getString(R.string.wait), getText(R.string.tips_connecting).toString(), false, false, null, true);
                    break;
                case 17: //connecting fail
                    MyProgressDialog.dismiss();
                    stop();
                    stoptimer();
                    Toast.makeText(AcDevInitActivity.this, getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 18: //connecting success
                    SettingStatus=18;
                    if(isReboot) {
                        // The command is sent only after authorization succeeds, because the
                        // channel is not usable before that.
                        sendQueryReq(Command.DMS_NET_RESTART_SP);
                    }else{
                        sendQueryReq(Command.DMS_NET_RESET_SP);
                    }
                    break;
                case 19: //connect TimeOut
                    MyProgressDialog.dismiss();
                    stop();
                    stoptimer();
                    // Uses the two-string overload, which is title then content, and shows a
                    // single-button notice.
                    showMessageDialog(getString(R.string.warm_prompt), getString(R.string.tips_network_no_response));
                    break;
                case 20: //指令通信反馈
                    MyProgressDialog.dismiss();
                    stop();
                    stoptimer();
                    Bundle bundle = msg.getData();
                    byte[] data = bundle.getByteArray("data");
                    // Either device-reported failure (non-zero error code) or success ends the
                    // exchange, so the channel and timer are already torn down above.
                    ParaseDms DmsData = new ParaseDms(data);

                    if (DmsData.getErrorCode()!=0) {
                        Toast.makeText(AcDevInitActivity.this, getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
                    } else {
                        if(DmsData.getCmd()== Command.DMS_NET_RESET_SP){
                            Toast.makeText(AcDevInitActivity.this,getText(R.string.tips_sucessful_operation).toString(),Toast.LENGTH_SHORT).show();
                        }else if(DmsData.getCmd() == Command.DMS_NET_RESTART_SP){
                            Toast.makeText(AcDevInitActivity.this,getText(R.string.tips_sucessful_operation).toString(),Toast.LENGTH_SHORT).show();
                        }
                        // Both commands lead to the same success toast, then ActivityManagerUtils
                        // is asked to finish its tracked activities, with MainActivity.class
                        // passed as the exception.
                        ActivityManagerUtils.getInstance().finishAllActivityOutside(MainActivity.class);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Relays channel events to mHandler as messages instead of touching views directly.
     */
    public class MyGlnkSettingDataSource extends DataSourceListener2 {
        @Override
        public void onPermision(int oldStatus) {
        }
        @Override
        public void onIOCtrlByManu(byte[] buffer) {
            // Raw reply bytes travel under the key "data", which case 20 reads back.
            Bundle bundle = new Bundle();
            bundle.putByteArray("data",buffer);
            Message msg = mHandler.obtainMessage();
            msg.what=20;
            msg.setData(bundle);
            mHandler.sendMessage(msg);
            super.onIOCtrlByManu(buffer);
        }

        @Override
        public void onAuthorized(int ret) {
            // Only ret equal to 1 counts as authorized; any other value is reported as connection
            // failure (17).
            if(ret == 1){ //authorized
                mHandler.sendEmptyMessage(18);
            }
            else{
                mHandler.sendEmptyMessage(17);
            }
            super.onAuthorized(ret);
        }

        @Override
        public void onKeepliveResp(int ret) {
            super.onKeepliveResp(ret);
        }
    };
    /**
     * Stops and then releases the channel and clears the field, so repeated calls from several
     * exit paths do nothing after the first.
     */
    private void stop(){
        if(SettingChannel !=null){
            SettingChannel.stop();
            SettingChannel.release();
            SettingChannel = null;
        }
    }
    /**
     * One-shot timer: the task runs once, 30000 ms after scheduling, on the Timer's background
     * thread.
     */
    private void starttimer() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            public void run() {
                // No code here assigns 17, so in practice this fires while connecting or while
                // awaiting the reply; for example, authorization at 5 s (status 18) with no reply
                // by 30 s posts 19 and the no-response dialog.
                if(SettingStatus == 16 || SettingStatus==18 ||SettingStatus==17) { // check device connect Time out
                    mHandler.sendEmptyMessage(19);
                }
            }
        };
        mTimer.schedule(mTimerTask, 30000);
    }
    private void sendQueryReq(int cmd){
        if(SettingChannel !=null) {
            try {
                // The command is wrapped with no payload and serialized into the bytes the channel
                // sends.
                TransParantData dataStorage = new TransParantData(cmd,null,2);
                byte[] pp = dataStorage.serialize();
                // Any exception is dropped, so a failed send surfaces only through the 30-second
                // timeout.
                SettingChannel.sendManuData(pp);
            }catch(Exception e){}
        }
    }
    private void stoptimer() {
        // Cancels and clears both the Timer and its task, so the method can run repeatedly and a
        // later starttimer begins fresh.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }
    /**
     * Informational dialog whose only button just closes it.
     */
    private void  showMessageDialog(String title,String content){
        CommomSingleButtonDialog messageDialog = new CommomSingleButtonDialog(mContext, R.style.dialog, content, new CommomSingleButtonDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                }
            }
        });
        messageDialog.setTitle(title).show();
    }
}
