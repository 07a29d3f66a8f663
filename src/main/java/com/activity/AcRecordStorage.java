/*
 * Shows and edits a camera device's recording mode and storage-card details over a GlnkChannel,
 * and can format the card. onCreate picks the device from EyeDeviceManager's list, opens the
 * channel and starts a 30-second timeout. Once the device authorizes, handler message 18 sends
 * whichever request isConnetedForSetting selects. Replies come through MyGlnkSettingDataSource as
 * message 20: a recording-info reply fills the mode, frame-rate and capture-interval views and
 * then triggers the card-capacity query, and that reply reveals the confirm button. Channel
 * callbacks and timer events all pass through mHandler, which also keeps a 25-second heartbeat
 * going after the first reply.
 */
package com.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldazo.cloudviews.R;
import com.velraria.EyeDeviceInfo;
import com.manager.EyeDeviceManager;
import com.renvatec.Command;
import com.renvatec.DMS_IntervalCapture_E;
import com.renvatec.ParaseDms;
import com.renvatec.TransParantData;
import com.ui.pack.Custom_IntervalCapturePicker_Dialog;
import com.ui.pack.Custom_SheetDialog;
import com.util.MyProgressDialog;
import com.view.CommomDialog;
import com.view.CommomSingleButtonDialog;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * mHandler message codes: 16 means connecting, 17 authorization failed, 18 send the pending
 * request, 19 no reply within 30 seconds, 20 reply received, and 24 heartbeat due.
 */
public class AcRecordStorage  extends Activity{
	private  Context mContext;
	public static final String TAG="AcRecordStorage";
	
	private LinearLayout lytFormatSD,lytRecordMode,lytCap,lytFPS;
	private ImageView ivback,imageView7,imageView6;
	private TextView tvOK,tvTotalStorage,tvRestStorage,record_mode_txt,fps_txt,cap_txt;
	/**
	 * Request codes stored in isConnetedForSetting. Handler case 18 turns REQ_QUERY, REQ_QUERY_1,
	 * REQ_SETTING and REQ_FORMAT_SD into the recording-info query, card-info query, settings
	 * submit and card format.
	 */
	public static final int REQ_QUERY=100;
	public static final int REQ_QUERY_1=101;
	public static final int REQ_QUERY_2=102;
	public static final int REQ_SETTING=103;
	public static final int REQ_FORMAT_SD=104;
	public static final int REQ_SETTING_1=105;

	private int isConnetedForSetting=100;//100表示拿录像参数，101表示拿卡容量，103表示提交设置，104表示格式化
	/**
	 * Index into EyeDeviceManager's device list, taken from the "id" extra; it stays 0 when the
	 * intent has no extras.
	 */
	private int postion=0;
	private LinkedList<EyeDeviceInfo> mDevices=null;
	private EyeDeviceManager mDeviceMgr=null;
	private EyeDeviceInfo mEyeDevice;
	
	/**
	 * Starts at -1, becomes 16 while connecting and 18 once a request is sent. It is read from the
	 * Timer thread to decide whether a timeout is reported.
	 */
	private int SettingStatus=-1;
	private Timer mTimer;
	private TimerTask mTimerTask;
	
	private MyGlnkSettingDataSource SettingDataSource=null;
	private GlnkChannel SettingChannel=null;
	
	/**
	 * Holds -1 until a recording-info reply arrives. FrameRate and IntervalCapture change only
	 * when the reply has Enable 2 or a time-lapse submit parses them from the views.
	 */
	private int Enable=-1,FrameRate=-1,IntervalCapture=-1;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_record_storage);
		mContext = this;
		
		
		ivback=(ImageView)findViewById(R.id.title_left_image);
		
		imageView7=(ImageView)findViewById(R.id.imageView7);
	    imageView6=(ImageView)findViewById(R.id.imageView6);
		
		ivback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quit();
			}
		});

		tvOK=(TextView)findViewById(R.id.title_confirm);
		tvTotalStorage=(TextView)findViewById(R.id.tvTotalStorage);
		tvRestStorage=(TextView)findViewById(R.id.tvRestStorage);
		record_mode_txt=(TextView)findViewById(R.id.record_mode_txt);
		
		fps_txt=(TextView)findViewById(R.id.fps_txt);
		
		cap_txt=(TextView)findViewById(R.id.cap_txt);
		
		lytFormatSD=(LinearLayout)findViewById(R.id.lytFormatSD);
		lytRecordMode=(LinearLayout)findViewById(R.id.lytRecordMode);
		
		lytCap=(LinearLayout)findViewById(R.id.lytCap);
		
		lytFPS=(LinearLayout)findViewById(R.id.lytFPS);
		
		tvOK.setOnClickListener(fullRecordClickListen);
		lytRecordMode.setOnClickListener(fullRecordClickListen);
		lytCap.setOnClickListener(fullRecordClickListen);
		lytFPS.setOnClickListener(fullRecordClickListen);
		
		tvOK.setVisibility(View.INVISIBLE);

		lytFormatSD.setOnClickListener(FormatSDCardListen);
		
		Bundle extras=getIntent().getExtras();
		if(extras!=null){
			postion=extras.getInt("id");
		}
		
		mDeviceMgr = EyeDeviceManager.getInstance();
		
		mDevices=mDeviceMgr.findAllAtList();
		// The list must hold an entry at postion, because LinkedList.get throws
		// IndexOutOfBoundsException otherwise.
		mEyeDevice = mDevices.get(postion);

		if (mEyeDevice.isShareDev()) 
		{			
			lytFormatSD.setVisibility(View.GONE);
		}
		// 不支持延时录像的设备隐藏帧率和抓拍间隔
		if(mEyeDevice.getTimeLapse() != 1)
		{
			// The same getTimeLapse() == 1 test decides later whether the mode picker offers
			// time-lapse. A reply with Enable 2 shows these rows again whatever this check found.
			imageView7.setVisibility(View.GONE);
		     imageView6.setVisibility(View.GONE);
			lytCap.setVisibility(View.GONE);
			lytFPS.setVisibility(View.GONE);
		}
		
		// The first request after authorization is the recording-info query, and its reply chains
		// to the card-info query.
		isConnetedForSetting=REQ_QUERY;
		startConnect();
		
		TextView dev_name=(TextView)findViewById(R.id.dev_name);
		dev_name.setText(mEyeDevice.getDeviceName());
		
		super.onCreate(savedInstanceState);
	}

    @Override
	protected void onDestroy() {
		// Queued messages and the pending heartbeat are dropped first so no handler case runs
		// after teardown. After quit() the channel is already null, so the stop command and the
		// release below do nothing.
		mHandler.removeCallbacksAndMessages(null);
		sendHeartBeat(Command.DMS_NET_STOP_TF_SP);
		stop();
		stoptimer();
		super.onDestroy();
	}
    private void showStorageDialog()
	{
		//弹出窗口，提示用户确定是否格式化存储卡。
	  new CommomDialog(mContext, R.style.dialog, getResources().getString(R.string.txtFormatSD),
		new CommomDialog.OnCloseListener() {
			@Override
			public void onClick(Dialog dialog, boolean confirm) {
				if (confirm)
				{
					//格式化存储卡
					isConnetedForSetting=REQ_FORMAT_SD;
					// Reuses the open channel: case 18 sends the format command, shows a progress
					// dialog and restarts the 30-second timeout.
					mHandler.sendEmptyMessage(18);//发送格式化请求
					
					dialog.dismiss();
				}
			}    	
	  }).setTitle(getResources().getString(R.string.warm_prompt)).show();
	}
	
	private void startConnect()
	{
		// The data source and channel are created once and reused. After stop() nulls the channel,
		// a later call would build a new one with the same listener.
		if(SettingDataSource==null)
			SettingDataSource=new MyGlnkSettingDataSource();
		if(SettingChannel==null)
			SettingChannel=new GlnkChannel(SettingDataSource);
		SettingChannel.setMetaData(mEyeDevice.getGid(), mEyeDevice.getUser(), mEyeDevice.getPassword(), 1, 3, 0);
		SettingChannel.setModeChangeable(true);
		SettingChannel.start();
		// Message 16 records the connecting state and shows the progress dialog. The timer started
		// next posts 19 if no reply has cancelled it within 30 seconds.
		mHandler.sendEmptyMessage(16);
		starttimer();
	}
	
	private void stop()
	{
		if(SettingChannel!=null){
			SettingChannel.stop();
			SettingChannel.release();
			SettingChannel=null;
		}
	}
	
    private void starttimer()
	{
	   // The task runs once, 30 seconds later, on the Timer's own thread. For that reason it only
	   // reads SettingStatus and posts a message instead of touching views.
	   mTimer=new Timer();
	   mTimerTask=new TimerTask() {
			@Override
			public void run() {
			   Log.i(TAG,"mTimerTask run  "+ SettingStatus);
			   // SettingStatus stays at 16 or 18 after a request, so any timer still alive at 30
			   // seconds reports a timeout. Case 20 cancels the timer when a reply arrives.
			   if(SettingStatus==16 || SettingStatus==18 || SettingStatus==17)
			   {
					   mHandler.sendEmptyMessage(19);//网络不稳定		
			   }
			}
	   };
	   mTimer.schedule(mTimerTask, 30*1000);
	}
	  
    private void stoptimer()
  	{
  		// The null checks let this run more than once, as happens when quit() is followed by
  		// onDestroy.
  		if(this.mTimer!=null)
  		{
  			mTimer.cancel();
  			mTimer = null;
  		}
  		if(this.mTimerTask!=null)
  		{
  			mTimerTask.cancel();
  			mTimerTask=null;
  		}
  	}
  	/**
  	 * Channel listener whose callbacks only post messages, so parsing and view updates happen on
  	 * mHandler's thread.
  	 */
  	public class MyGlnkSettingDataSource extends DataSourceListener2 
    {
    	@Override
    	public  void onIOCtrlByManu(byte[] data) {
    		// The raw reply bytes travel in the Bundle under "data", which case 20 reads back.
    		Bundle bundle = new Bundle();
    		bundle.putByteArray("data", data);
    	    Message msg=mHandler.obtainMessage();
    	    msg.what=20;
    	    msg.setData(bundle);
			mHandler.sendMessage(msg);
			super.onIOCtrlByManu(data);
    	}
    	@Override
    	public void onAuthorized(int result) {
    		// Result 1 triggers case 18 to send the pending request. Any other value goes to case
    		// 17, which releases the channel.
    		if (result == 1)
    		{
    			//发送查询
    			mHandler.sendEmptyMessage(18);
    		}
    		else
    		{
    			mHandler.sendEmptyMessage(17);//失败
    		}
    		super.onAuthorized(result);
    	}
    	
    	@Override
    	public void onPermision(int permission) {
    	}
    	
    }
  	
  	//发送查询码，格式化卡
  	private void sendQueryReq(int cmd)
  	{
  		if(SettingChannel!=null)
  		{
  			try{
                // Queries and the format command carry no JSON body. Every TransParantData built
                // in this class passes 2 as the third argument.
                TransParantData dataStorage= new TransParantData(cmd, null, 2);
                byte[] pp=dataStorage.serialize();//得到每个字节
                int ret=SettingChannel.sendManuData(pp);
                // The return value and any exception are only logged; nothing is retried.
                Log.i(TAG,"Send "+cmd+" TotalSize:"+pp.length+" ret "+ret);
  			}
  			catch(Exception e)
  			{
  				Log.i(TAG,"Exception e "+e.getMessage());
  			}
  		}
  	}
  	
    //提交录像参数
    private void sendSettingReq()
	{
		
	  // The mode sent comes from the label text on screen, not from Enable. Full_time_rec gives 1,
	  // record_lapse gives 2, and any other text, including the event-recording label, gives 0.
	  int preSetSwitch=0;	  
	  Log.i(TAG,"record_mode_txt :"+record_mode_txt);
	  if(record_mode_txt.getText().toString().equals(getString(R.string.Full_time_rec)))
	  	  preSetSwitch=1;
	  else if(record_mode_txt.getText().toString().equals(getString(R.string.record_lapse)))
	  {
		  preSetSwitch=2;
		  // Both views must hold plain integer text here because these parses run before the try
		  // block. For example, fps_txt "15" sets FrameRate to 15.
		  FrameRate=Integer.parseInt(fps_txt.getText().toString());
		  IntervalCapture=Integer.parseInt(cap_txt.getText().toString());
	  }

  	  if(SettingChannel!=null)
  	  {
  		try
  		{
  			JSONObject mJson = new JSONObject();
		    mJson.put("Enable",preSetSwitch);
		    // Frame rate and capture interval are sent only in mode 2, matching how case 20 reads
		    // them only when Enable is 2.
		    if(preSetSwitch==2)
		    {
		     mJson.put("FrameRate",FrameRate);
		     mJson.put("IntervalCapture",IntervalCapture);
		    }
		    
		    Log.i(TAG,"提交的录像参数   "+"Enable："+Enable+" FrameRate:"+FrameRate+" IntervalCapture:"+IntervalCapture);
	  		TransParantData dataStorage= new TransParantData(Command.DMS_NET_SET_REC_SP,mJson,2);
	  		byte[] pp=dataStorage.serialize();//得到每个字节
	  		// The return value is ignored. Success is reported only when a DMS_NET_SET_REC_SP
	  		// reply reaches case 20.
	  		SettingChannel.sendManuData(pp);
  		}
  		catch(Exception e)
  		{
  			Log.i(TAG,"Exception e "+e.getMessage());
  		}
  	  }
	}
  	
  	//显示单按钮提示框
  	private void showMessageDialog(String title, String content)
  	{
  	  // The single button only dismisses the dialog; it starts no reconnect.
  	  CommomSingleButtonDialog commomDlg = new CommomSingleButtonDialog(mContext, R.style.dialog,content, 
			new CommomSingleButtonDialog.OnCloseListener() {
				@Override
				public void onClick(Dialog dialog, boolean confirm) {
					
					if (confirm){
						dialog.dismiss();
					}
				}    	
		  });
		  commomDlg.setTitle(title);
		  commomDlg.show();
  	}
  	
	/**
	 * Created with the no-argument constructor during field initialization, so it is bound to the
	 * looper of the thread that constructs the activity, the main thread. Channel and Timer
	 * callbacks post here to reach the views.
	 */
	private  Handler mHandler=new Handler()
    {

		@SuppressWarnings("static-access")
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 16:
				SettingStatus=16;
				
				MyProgressDialog.initMyProgressDialog(AcRecordStorage.this, getResources().getString(R.string.wait), 
						getText(R.string.tips_connecting).toString(), false, false, null, true);
				break;
			case 17:
				// On authorization failure the channel is released and the timer cancelled, so
				// later confirm or format taps have no channel to send on.
				MyProgressDialog.dismiss();
				stop();
				stoptimer();
				// 0 is the value of Toast.LENGTH_SHORT.
				Toast.makeText(AcRecordStorage.this, getText(R.string.tips_failed_operation).toString(), 0).show();
				break;
			case 18:  //查询or提交    ----->拿到连接或者代理后要做的事情
				
				// Set before sending so the timer treats the request as waiting for a reply.
				SettingStatus=18;
				
				// The two queries reuse whatever timer is running, if any. Only the settings
				// submit and the format command restart the 30-second timeout.
				if(isConnetedForSetting==REQ_QUERY)
				{
					sendQueryReq(Command.DMS_NET_GET_REC_INFO_SP);//录像
				}
				else if(isConnetedForSetting==REQ_QUERY_1)
				{
					sendQueryReq(Command.DMS_NET_GET_SD_INFO_SP);//卡容量
				}
				else if(isConnetedForSetting==REQ_SETTING)
				{
					sendSettingReq();
					MyProgressDialog.initMyProgressDialog(AcRecordStorage.this, getResources().getString(R.string.wait), 
							getText(R.string.tips_connecting).toString(), false, false, null, true);
					// Calling stoptimer before starttimer replaces any earlier Timer, so one
					// timeout is pending. If the channel was released earlier, sendSettingReq
					// sends nothing and this timeout ends in the no-response dialog.
					stoptimer();
					starttimer();
				}
				else if(isConnetedForSetting==REQ_FORMAT_SD)
				{
					sendQueryReq(Command.DMS_NET_SET_SD_FORMAT_SP);
					MyProgressDialog.initMyProgressDialog(AcRecordStorage.this, getResources().getString(R.string.wait), 
							getText(R.string.tips_connecting).toString(), false, false, null, true);
					stoptimer();
					starttimer();
				}

				break;
			case 19://超时未收到返回
				// The timeout releases the channel while the page stays open. startConnect is
				// called only from onCreate, so the page is not reconnected.
				MyProgressDialog.dismiss();
				stop();
				stoptimer();
				showMessageDialog(getString(R.string.warm_prompt), getString(R.string.tips_network_no_response));
				break;				
			case 24: //25秒发送一个心跳
			{
				// Each run sends a keep-alive and schedules HeartBitRunnale, which posts 24 again
				// after 25 seconds. The loop continues until quit or onDestroy removes the
				// callback.
				sendHeartBeat(Command.DMS_NET_KEEPLIVE_TF_SP);
				mHandler.postDelayed(HeartBitRunnale, 1000*25);
			}
			break;
			
			case 20:
			{
				   // Any reply cancels the timeout and restarts the heartbeat. Removing
				   // HeartBitRunnale first keeps one heartbeat scheduled no matter how many
				   // replies arrive.
				   MyProgressDialog.dismiss();   //接受到值 才调这部方法
				   stoptimer();
				   mHandler.removeCallbacks(HeartBitRunnale);
				   mHandler.postDelayed(HeartBitRunnale, 1000*25);

				   byte[] data;
				   data=msg.getData().getByteArray("data");
				   
				   //json传值过来的
				   ParaseDms DmsData=new ParaseDms(data);
				   
				   // A nonzero error code shows a failure toast for any command. When that
				   // happens, a recording-info reply does not chain to the card-info query.
				   if(DmsData.getErrorCode()!=0)
				   {
				     //返回反馈
					 Toast.makeText(AcRecordStorage.this, getText(R.string.tips_failed_operation).toString(), 0).show();
				   }
				   else
				   {
					   if(DmsData.getCmd()==Command.DMS_NET_GET_SD_INFO_SP)
					   {
						   //卡的值
						   JSONObject mJson =DmsData.getJSONObject();
						   try
						   {
							   // Values are shown as received with an MB suffix, so 15000 becomes
							   // "15000MB". If either key is missing, neither view changes, but
							   // the confirm button is still shown.
							   int Capacity=  mJson.getInt("Capacity");
							   int FreeSpace= mJson.getInt("FreeSpace");
							   //设置总容量 和 剩余容量
							   tvTotalStorage.setText(""+Capacity+"MB");//容量
							   tvRestStorage.setText(""+FreeSpace+"MB");//剩余容量
						   }
						   catch(Exception e)
						   {	
							   
						   }

						   // The confirm button appears only here, after the card-info reply,
						   // which itself follows a successful recording-info reply.
						   tvOK.setVisibility(View.VISIBLE);						   

					   }
					   else if(DmsData.getCmd()==Command.DMS_NET_GET_REC_INFO_SP)
					   {
						   JSONObject mJson =DmsData.getJSONObject();
						   try
							{
								   // Enable is stored even when a later key is missing. Enable
								   // values other than 0, 1 and 2 leave the mode views unchanged.
								   Enable = mJson.getInt("Enable");
								   if(Enable == 2)
								   {
									   FrameRate=  mJson.getInt("FrameRate");
								       IntervalCapture= mJson.getInt("IntervalCapture");
						           }
								
									  Log.i(TAG,"获取录像参数 "+"Enable: "+Enable+" FrameRate: "+FrameRate+" IntervalCapture"+IntervalCapture);									   
								
								    if(Enable==0) // 事件
								    {
								    	record_mode_txt.setText(R.string.videomove);//事件录像
								    	
								    	imageView7.setVisibility(View.GONE);
									     imageView6.setVisibility(View.GONE);
										lytCap.setVisibility(View.GONE);
										lytFPS.setVisibility(View.GONE);
								    }
									else if(Enable == 1)//全时
									{
										record_mode_txt.setText(R.string.Full_time_rec);//全时录像
										imageView7.setVisibility(View.GONE);
									     imageView6.setVisibility(View.GONE);
										lytCap.setVisibility(View.GONE);
										lytFPS.setVisibility(View.GONE);
									}
									else if(Enable==2)//延时录像
									{
										imageView7.setVisibility(View.VISIBLE);
									     imageView6.setVisibility(View.VISIBLE);
										lytCap.setVisibility(View.VISIBLE);
										lytFPS.setVisibility(View.VISIBLE);
										
										record_mode_txt.setText(R.string.record_lapse);//延时录像
										fps_txt.setText(""+FrameRate);
										cap_txt.setText(""+IntervalCapture);
									}
							    }	
								catch(Exception e)
								{
									   
								}
							
							// Chains to the card-capacity query on the same channel even if
							// parsing above failed; case 18 sends it.
							isConnetedForSetting=REQ_QUERY_1;
							mHandler.sendEmptyMessage(18);
					   }
					   //格式化存储卡反馈
					   else if(DmsData.getCmd()==Command.DMS_NET_SET_SD_FORMAT_SP)
					   {
						   //格式化成功
						   Toast.makeText(AcRecordStorage.this, getText(R.string.tips_sucessful_operation).toString(), 0).show();
					   }
					   else if(DmsData.getCmd()==Command.DMS_NET_SET_REC_SP)
					   {
						   //设置录像成功 --提示
						   Toast.makeText(AcRecordStorage.this, getText(R.string.tips_sucessful_operation).toString(), 0).show();
					   }
				   }
			}
		   break;

			default:
				break;
		}
		super.handleMessage(msg);
	}
    };
 
	private void sendHeartBeat(int hcmd)
    {
    	if(SettingChannel!=null)
		{
    		
			// Sends both the channel's own keep-alive and a command packet. Called with
			// DMS_NET_STOP_TF_SP, the same path delivers the stop command.
			SettingChannel.keepliveReq();
			try
			{
                TransParantData data_struct= new TransParantData(hcmd, null, 2);
				byte[] tt=data_struct.serialize();
				Log.i(TAG,hcmd+" TotalSize:"+tt.length);
				SettingChannel.sendManuData(tt);
			}
			catch(Exception e)
			{
				Log.i(TAG,"Exception e "+e.getMessage());
			}
			Log.i(TAG,"SettingChannel send keepliveReq ");
		}
    }
	
	private  Runnable HeartBitRunnale=new Runnable() {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(24);
		}
	};
	
	/**
	 * The stop command needs the channel, so it is sent before stop() releases it. Removing
	 * HeartBitRunnale first keeps the heartbeat loop from posting again.
	 */
	private void quit(){
		mHandler.removeCallbacks(HeartBitRunnale);
		sendHeartBeat(Command.DMS_NET_STOP_TF_SP);
		stop();
		stoptimer();
		AcRecordStorage.this.finish();
	}

//格式化存储卡
private View.OnClickListener FormatSDCardListen=new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		
		showStorageDialog();
		
	}
};

private View.OnClickListener fullRecordClickListen=new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		
		// The mode picker only changes record_mode_txt and row visibility. Nothing is sent until
		// the confirm button, whose submit reads this label back.
		if(v.getId()==R.id.lytRecordMode){
			
		
			if(mEyeDevice.getTimeLapse() == 1)
	  		{
				new Custom_SheetDialog(AcRecordStorage.this).builder()
				 .setTitle(getString(R.string.record_mode_choose)).setCancelable(false).setCanceledOnTouchOutside(false)
				 .addSheetItem(getString(R.string.videomove), Custom_SheetDialog.SheetItemColor.Blue,
						 new Custom_SheetDialog.OnSheetItemClickListener() {
					 @Override
					 public void onClick(int which)
					 {
						 record_mode_txt.setText(getString(R.string.videomove).toString());
						 
						    	imageView7.setVisibility(View.GONE);
							     imageView6.setVisibility(View.GONE);
								lytCap.setVisibility(View.GONE);
								lytFPS.setVisibility(View.GONE);
					 }
				 }).addSheetItem(getString(R.string.Full_time_rec), Custom_SheetDialog.SheetItemColor.Blue,
						 new Custom_SheetDialog.OnSheetItemClickListener() {
					 @Override
					 public void onClick(int which)
					 {
						 
						 record_mode_txt.setText(getString(R.string.Full_time_rec).toString());
							     imageView7.setVisibility(View.GONE);
							     imageView6.setVisibility(View.GONE);
								lytCap.setVisibility(View.GONE);
								lytFPS.setVisibility(View.GONE);
					 }
				 }).addSheetItem(getString(R.string.record_lapse), Custom_SheetDialog.SheetItemColor.Blue,
						 new Custom_SheetDialog.OnSheetItemClickListener() {
					 @Override
					 public void onClick(int which)
					 {
						 
						 record_mode_txt.setText(getString(R.string.record_lapse).toString());
						 
							 imageView7.setVisibility(View.VISIBLE);
						     imageView6.setVisibility(View.VISIBLE);
							 lytCap.setVisibility(View.VISIBLE);
							 lytFPS.setVisibility(View.VISIBLE);
					 }
				 }).show();
	  		}
			else
			{
				// Without time-lapse support only event and full-time modes are offered. Mode 2
				// can then be submitted only if a reply already set the label to record_lapse.
				new Custom_SheetDialog(AcRecordStorage.this).builder()
				 .setTitle(getString(R.string.record_mode_choose)).setCancelable(false).setCanceledOnTouchOutside(false)
				 .addSheetItem(getString(R.string.videomove), Custom_SheetDialog.SheetItemColor.Blue,
						 new Custom_SheetDialog.OnSheetItemClickListener() {
					 @Override
					 public void onClick(int which)
					 {
						 record_mode_txt.setText(getString(R.string.videomove).toString());
						 
					 }
				 }).addSheetItem(getString(R.string.Full_time_rec), Custom_SheetDialog.SheetItemColor.Blue,
						 new Custom_SheetDialog.OnSheetItemClickListener() {
					 @Override
					 public void onClick(int which)
					 {
						 
						 record_mode_txt.setText(getString(R.string.Full_time_rec).toString());
					 }
				 }).show();
			}
			
		}else if(v.getId()==R.id.title_confirm)
		{
			//提交录像参数
			isConnetedForSetting=REQ_SETTING;
			// Submits over the open channel. A DMS_NET_SET_REC_SP reply shows the success toast.
			mHandler.sendEmptyMessage(18);
		}
		else if(v.getId()==R.id.lytCap){
			// IntervalCapture seeds the picker; it is -1 until a reply with Enable 2 or a
			// time-lapse submit sets it.
			Custom_IntervalCapturePicker_Dialog timezonedlg = new Custom_IntervalCapturePicker_Dialog(AcRecordStorage.this, IntervalCapture);
			// The listener is registered through a static setter on the dialog class, and ok()
			// reads the selection from timezonedlg. The text written to cap_txt is what
			// sendSettingReq later parses as an integer.
			Custom_IntervalCapturePicker_Dialog.SetDialogListener(new Custom_IntervalCapturePicker_Dialog.TimeZonePickerOkCancelDialogListener() {
				@Override
				public void cancel() {}
				@Override
				public void ok() {
					cap_txt.setText(DMS_IntervalCapture_E.getTimeZoneStr(timezonedlg.getSel()));
				}
			});
			timezonedlg.builder().show();
		}else if(v.getId()==R.id.lytFPS){
			// Frame-rate choices are fixed at 10, 15, 20, 25 and 30. The chosen label is parsed on
			// submit, so "25" sends FrameRate 25.
			new Custom_SheetDialog(AcRecordStorage.this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
			.addSheetItem("10", Custom_SheetDialog.SheetItemColor.Blue,
					new Custom_SheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which)
				{
					 fps_txt.setText("10");
				}
			}).addSheetItem("15", Custom_SheetDialog.SheetItemColor.Blue,
					new Custom_SheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which)
				{
					fps_txt.setText("15");
				}
			}).addSheetItem("20", Custom_SheetDialog.SheetItemColor.Blue,
					new Custom_SheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which)
				{
					fps_txt.setText("20");
				}
			}).addSheetItem("25", Custom_SheetDialog.SheetItemColor.Blue,
					new Custom_SheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which)
				{
					fps_txt.setText("25");
				}
			}).addSheetItem("30", Custom_SheetDialog.SheetItemColor.Blue,
					new Custom_SheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which)
				{
					fps_txt.setText("30");
				}
			}).show();
		}
	}
};
}
