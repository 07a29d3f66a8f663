/*
 * First step of the add-device flow. It reads devType, falling back to "0" when the extra is
 * missing or empty, and offers two routes. "Next" opens AcAddVRDevStep2, and an underlined link
 * opens AcAddNetDev; both forward devType. Unlike the reset step, this screen does not finish when
 * moving forward, so back returns to it. Cancel closes every tracked activity except MainActivity.
 */
package com.activity.add_device_vr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.AcAddNetDev;
import com.activity.MainActivity;
import com.daldazo.cloudviews.R;
import com.util.ActivityManagerUtils;

public class AcAddVRDevStep1 extends Activity implements View.OnClickListener{
	private String TAG = "AcAddVRDevStep1";
	private Context mContext;
	/**标题*/
	private TextView tvNext,tvCancle,tvOtherStatus;
	/**下一步*/
	private RelativeLayout rlNext,light_rr,rlBottom;
	/**产品类别  0*/
	private String devType,currentWifiSSID,currentWifiPwd;
	private CheckBox cbSelect;
	private ImageView backImg,iv_net_gate;
	
	private TextView tvAddNetDev;
	
	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
			setContentView(R.layout.ac_add_vr_dev_step_1);
			mContext = this;
			ActivityManagerUtils.getInstance().addActivity(AcAddVRDevStep1.this);
			
			initView();
			initData();
			setListener();
	    }
	    
	    private void initView() {
	    	backImg = (ImageView) findViewById(R.id.back_img);
	    	tvCancle = (TextView) findViewById(R.id.tv_cancle);
			rlNext = (RelativeLayout) findViewById(R.id.rl_next);
			tvNext = (TextView) findViewById(R.id.tv_next);
			rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
			light_rr = (RelativeLayout) findViewById(R.id.light_rr);
			tvOtherStatus = (TextView) findViewById(R.id.tv_other_status);
			// The underline flag makes these texts look like links.
			tvOtherStatus.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
			iv_net_gate = (ImageView)findViewById(R.id.iv_net_gate);
			
			tvAddNetDev = (TextView)findViewById(R.id.tv_add_net_dev);
			tvAddNetDev.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		
	    }
	    
	    private void initData() {
			if(getIntent().getStringExtra("devType")!=null && !getIntent().getStringExtra("devType").equals("")){
				devType = getIntent().getStringExtra("devType");
				}else{
				devType = "0";
				}
	    }
	    
	    private void setListener() {
	    	backImg.setOnClickListener(this);
	    	tvCancle.setOnClickListener(this);
	    	tvNext.setOnClickListener(this);
	    	// rlBottom and light_rr share the click handler but have no case, so their clicks fall
	    	// to default.
	    	rlBottom.setOnClickListener(this);
	    	light_rr.setOnClickListener(this);
	    	tvAddNetDev.setOnClickListener(this);
	    	
	    }
	    
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_img:
				// Closes only this step, while tv_cancle closes the whole flow.
				finish();
				break;
			case R.id.tv_cancle:
				ActivityManagerUtils.getInstance().finishAllActivityOutside(MainActivity.class);
				break;
			case R.id.tv_next:
				Intent intent;
				// The screen stays open behind Step2, so pressing back there comes back here.
				intent = new Intent(AcAddVRDevStep1.this,AcAddVRDevStep2.class);
				intent.putExtra("devType", devType);
				startActivity(intent);
				break;
			case R.id.tv_add_net_dev:
				// The alternate route for network devices gets the same devType extra.
				intent = new Intent(AcAddVRDevStep1.this,AcAddNetDev.class);
				intent.putExtra("devType", devType);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
		
		@Override
		protected void onDestroy() {
			// Removes this activity from the ActivityManagerUtils tracking list.
			ActivityManagerUtils.getInstance().finishActivity(AcAddVRDevStep1.this);
			super.onDestroy();
		}
		  
			private Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Every message takes the default branch and is then passed to the base
					// Handler.
					switch (msg.what) {
					default:
						
						break;
					}
					super.handleMessage(msg);
				}
			};
	   
}
