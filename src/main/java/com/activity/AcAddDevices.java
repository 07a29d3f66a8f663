/*
 * Offers three ways to add a device: a new device, a networked device, or one shared by another
 * user, each opening its own activity. onCreate registers the activity with ActivityManagerUtils,
 * finds the back button and the three rows, and makes this class their click listener. Each row
 * starts its screen and then finishes this one, so going back from that screen does not land here
 * again. onDestroy removes the activity from the tracker.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldazo.cloudviews.R;
import com.util.ActivityManagerUtils;

public class AcAddDevices extends Activity implements View.OnClickListener {
    private final String TAG = this.getClass().getSimpleName();

    private ImageView backImg,ivEye;
    private TextView tvCancle;
    private Context mContext;
    private LinearLayout ll_add_new_dev, ll_add_net_dev, ll_add_shared_dev;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_add_devices);
        ActivityManagerUtils.getInstance().addActivity(this);
        initView();
        initData();
        setListener();
    }

    private void initView(){
        mContext = this;
        backImg = (ImageView) findViewById(R.id.back_img);

        ll_add_new_dev = findViewById(R.id.ll_add_new_dev);
        ll_add_net_dev = findViewById(R.id.ll_add_net_dev);
        ll_add_shared_dev = findViewById(R.id.ll_add_shared_dev);
    }

    private void initData(){
    }

    private void setListener(){
        backImg.setOnClickListener(this);
        ll_add_new_dev.setOnClickListener(this);
        ll_add_net_dev.setOnClickListener(this);
        ll_add_shared_dev.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            // Each choice finishes this screen right after starting the next one, so only the back
            // image returns to the caller.
            case R.id.ll_add_new_dev:
                startActivity(new Intent(AcAddDevices.this, AcChooseAddWay.class));
                finish();
                break;
            // The networked-device row opens the config-failed screen.
            case R.id.ll_add_net_dev:
                startActivity(new Intent(AcAddDevices.this, AcConfigWifiFailed.class));
                finish();
                break;
            case R.id.ll_add_shared_dev:
                startActivity(new Intent(AcAddDevices.this, AcAddShareDev.class));
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from the tracker that addActivity filled in onCreate.
        ActivityManagerUtils.getInstance().finishActivity(this);
        super.onDestroy();
    }
}
