/*
 * Reset-confirmation step of the add-device flow. "Next" stays disabled until the checkbox is
 * ticked, either directly or by tapping the light row. It then passes devType (default "0") on to
 * AcAPConnectWifiForVR. This screen finishes itself on the way forward, so pressing back from the
 * hotspot screen does not return here.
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.MainActivity;
import com.daldazo.cloudviews.R;
import com.util.ActivityManagerUtils;

public class AcAddVRDevReset extends Activity implements View.OnClickListener{
	private String TAG = "AcAddVRDevReset";
	private Context mContext;
	/**标题*/
	private TextView tvNext,tvCancle,tvOtherStatus;
	/**下一步*/
	private RelativeLayout rlNext,light_rr,rlBottom;
	private static final int REQ_SEND_CGF_DATA = 100;
	/**产品类别  0*/
	private String devType;
	private CheckBox cbSelect;
	private ImageView backImg,iv_net_gate;
	
	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
			setContentView(R.layout.ac_add_vr_dev_reset);
			mContext = this;
			ActivityManagerUtils.getInstance().addActivity(AcAddVRDevReset.this);
			
			// A missing or empty devType extra falls back to "0".
			if(getIntent().getStringExtra("devType")!=null && !getIntent().getStringExtra("devType").equals("")){
				devType = getIntent().getStringExtra("devType");
				}else{
				devType = "0";
				}
			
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
			tvOtherStatus.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
			cbSelect = (CheckBox) findViewById(R.id.cb_select);
			iv_net_gate = (ImageView)findViewById(R.id.iv_net_gate);
	    }
	    
	    private void initData() {
			// Sets the starting enabled state from the checkbox as inflated; the background
			// drawable is only changed later, by the listener and light_rr.
			if(cbSelect.isChecked()){
				tvNext.setClickable(true);
				tvNext.setEnabled(true);
			}else{
				tvNext.setClickable(false);
				tvNext.setEnabled(false);
			}
	    }
	    
	    private void setListener() {
	    	backImg.setOnClickListener(this);
	    	tvCancle.setOnClickListener(this);
	    	tvNext.setOnClickListener(this);
	    	rlBottom.setOnClickListener(this);
	    	light_rr.setOnClickListener(this);
	    	// rlBottom and light_rr share the click handler, but only light_rr has a case;
	    	// rlBottom clicks fall to default.
	    	cbSelect.setOnCheckedChangeListener(checkChangeListener());
	    }
	    
	    private CompoundButton.OnCheckedChangeListener checkChangeListener(){
	    	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Keeps clickable, enabled and the blue or gray background in step with the
					// checkbox.
					if(isChecked){
						tvNext.setClickable(true);
						tvNext.setEnabled(true);
						
						tvNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_blue_style));
					}else{
						tvNext.setClickable(false);
						tvNext.setEnabled(false);
						
						tvNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_gray_style));
					}
				}
			};
	    	return listener;
	    }
	    
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_img:
				finish();
				break;
			case R.id.tv_cancle:
				// Closes the whole add flow back to MainActivity, while back_img closes only this
				// screen.
				ActivityManagerUtils.getInstance().finishAllActivityOutside(MainActivity.class);
				break;
			case R.id.light_rr:
				// The row toggles the checkbox. setChecked also fires the change listener, which
				// applies the same button state a second time.
				if(cbSelect.isChecked()){
					tvNext.setClickable(false);
					tvNext.setEnabled(false);
					
					tvNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_gray_style));
					cbSelect.setChecked(false);
				}else{
					tvNext.setClickable(true);
					tvNext.setEnabled(true);
					
					tvNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_blue_style));
					cbSelect.setChecked(true);
				}
				break;
			case R.id.tv_next:
				Intent intent;
					intent = new Intent(AcAddVRDevReset.this,AcAPConnectWifiForVR.class);
					intent.putExtra("devType", devType);
					startActivity(intent);
					// Finishing here removes this step from the back stack once the hotspot screen
					// starts.
					finish();
			
				break;

			default:
				break;
			}
		}
		
		@Override
		protected void onDestroy() {
			// Removes this activity from the ActivityManagerUtils tracking list that
			// finishAllActivityOutside walks.
			ActivityManagerUtils.getInstance().finishActivity(AcAddVRDevReset.this);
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
