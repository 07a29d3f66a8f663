/*
 * Shows the instructions step before sound-wave setup and passes its three extras, devType,
 * currentWifiSSID and currentWifiPwd, unchanged to AcSoundwaves when the next button is tapped.
 */
package com.activity.add_device_belling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldazo.cloudviews.R;

public class SoundwaveInstructionsAcitity extends Activity {

    private Button back;
    private TextView title;
    private Button nextstep;
    private String devType = "";
    private String currentWifiSSID;
    private String currentWifiPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.soundwave_instructions);
        setViews();
        setListeners();
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.nextstep:
                    // This screen is not finished, so backing out of AcSoundwaves returns here.
                    Intent intent = new Intent(SoundwaveInstructionsAcitity.this, AcSoundwaves.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("currentWifiSSID",currentWifiSSID);
                    bundle.putString("currentWifiPwd",currentWifiPwd);
                    bundle.putString("devType", devType);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
            }
        }
    };

    private void setListeners() {
        back.setOnClickListener(listener);
        nextstep.setOnClickListener(listener);
    }

    private void setViews() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        nextstep = findViewById(R.id.nextstep);
        // Extras are read once at creation. A missing extra leaves its field null, which replaces
        // the empty default of devType, and that null is passed on unchanged.
        devType=getIntent().getStringExtra("devType");
        currentWifiSSID=getIntent().getStringExtra("currentWifiSSID");
        currentWifiPwd=getIntent().getStringExtra("currentWifiPwd");
    }

}
