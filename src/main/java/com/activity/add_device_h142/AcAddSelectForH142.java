/*
 * First step of adding this device: the user picks a preset name (front door, back door) or types
 * a custom one. Every path sets addName and then calls intent2Guide, which opens
 * AcDeviceResetForH142 with request code 1000. The screen starts on the preset list from
 * initAsDeviceNamePage, and tv_office swaps in the custom name field through initAsCustomizePage.
 * When request 1000 comes back, with any result code, this screen finishes, so Back from later
 * steps does not land here.
 */
package com.activity.add_device_h142;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldazo.cloudviews.R;
import com.util.ActivityManagerUtils;

public class AcAddSelectForH142 extends Activity implements View.OnClickListener{
    private TextView tv_front;
    private TextView tv_backdoor;
    private TextView tv_office;
    private TextView tv_continue;
    private TextView tv_continue1;
    private LinearLayout lyt_select;
    private LinearLayout lyt_name;
    private RelativeLayout txt_lyt;
    private LinearLayout pic_lyt;
    private TextView tv_add;
    private ImageView pic;
    private Context mContext;
    private EditText edt_name;
    private ImageView head_left;
    private TextView head_text;
    private TextView percentage;
    private String TAG = this.getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_add_select_h142);
        initViews();
        initAsDeviceNamePage();

    }

    @Override
    protected void onDestroy() {
        ActivityManagerUtils.getInstance().finishActivity(this);
        super.onDestroy();
    }

    private void initViews() {
        mContext = this;
        // Registers with the shared registry so finishAllActivityOutside on later screens can
        // close this one; onDestroy removes it again.
        ActivityManagerUtils.getInstance().addActivity(this);

        tv_front = (TextView) findViewById(R.id.tv_front);
        tv_backdoor = (TextView) findViewById(R.id.tv_backdoor);
        tv_office = (TextView) findViewById(R.id.tv_office);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_continue = (TextView) findViewById(R.id.tv_continue);
        tv_continue1 = (TextView) findViewById(R.id.tv_continue1);
        // Stays disabled until the TextWatcher sees at least one non-space character.
        tv_continue1.setEnabled(false);
        percentage = (TextView) findViewById(R.id.percentage);

        lyt_select = (LinearLayout) findViewById(R.id.lyt_select);
        lyt_name = (LinearLayout) findViewById(R.id.lyt_name);
        pic_lyt = (LinearLayout) findViewById(R.id.pic_lyt);
        txt_lyt = (RelativeLayout) findViewById(R.id.txt_lyt);
        head_left = (ImageView) findViewById(R.id.head_left);
        edt_name = (EditText) findViewById(R.id.edt_name);
        pic = (ImageView) findViewById(R.id.pic);

        head_left.setVisibility(View.VISIBLE);
        head_left.setImageDrawable(getResources().getDrawable(R.drawable.bg_back_selector));

        head_text = (TextView) findViewById(R.id.head_text);
        head_text.setText(R.string.IDS_DEV_NAME);

        tv_front.setOnClickListener(this);
        tv_backdoor.setOnClickListener(this);
        tv_office.setOnClickListener(this);
        tv_continue.setOnClickListener(this);
        tv_continue1.setOnClickListener(this);
        head_left.setOnClickListener(this);
        
    }
    
    /**
     * Shows the preset name list and hides the custom name field. The TextWatcher is attached
     * here, so it is added once per onCreate.
     */
    private void initAsDeviceNamePage() {
        lyt_name.setVisibility(View.GONE);
        pic_lyt.setVisibility(View.VISIBLE);
        txt_lyt.setVisibility(View.VISIBLE);

        tv_continue.setVisibility(View.GONE);
        lyt_select.setVisibility(View.VISIBLE);
        head_left.setVisibility(View.VISIBLE);
        tv_add.setText(R.string.IDS_NAME_MSG);
        head_text.setText(getResources().getString(R.string.IDS_DEVICE_NAME));
        
        edt_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter counts raw characters, spaces included: "  Gate" shows "6 / 25". The
                // counter itself does not enforce the 25.
                percentage.setText(s.length() + " / 25");
                // A name made only of spaces leaves the button disabled. It is trimmed in onClick,
                // and the Wi-Fi step will not accept an empty name.
                if (s.toString().trim().length() > 0) {
                    tv_continue1.setEnabled(true);
                } else {
                    tv_continue1.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        
    }

    /**
     * tv_add is set twice, and the later IDS_NAME_RESTET text is the one shown. This layout
     * reveals tv_continue, the button that opens the guide with the current addName.
     */
    private void initAsWIFISetupPage() {
        lyt_name.setVisibility(View.GONE);
        pic_lyt.setVisibility(View.VISIBLE);
        txt_lyt.setVisibility(View.VISIBLE);

        tv_add.setText(R.string.IDS_NAME_MSG);

        tv_continue.setVisibility(View.VISIBLE);
        lyt_select.setVisibility(View.GONE);
        head_left.setVisibility(View.VISIBLE);
        tv_add.setText(R.string.IDS_NAME_RESTET);
        pic.setImageResource(R.drawable.belling_reset);
        head_text.setText(getResources().getText(R.string.wifi_setup));

    }

    /**
     * Only the name field stays visible. tv_continue1 inside it follows the TextWatcher's enabled
     * state.
     */
    private void initAsCustomizePage() {
        lyt_name.setVisibility(View.VISIBLE);
        pic_lyt.setVisibility(View.GONE);
        txt_lyt.setVisibility(View.GONE);

        tv_continue.setVisibility(View.GONE);
        lyt_select.setVisibility(View.GONE);
        head_left.setVisibility(View.VISIBLE);

        head_text.setText(getResources().getText(R.string.IDS_DEVICE_NAME));

    }
    
    /**
     * Request code 1000 is what onActivityResult checks before finishing this screen.
     */
    private void intent2Guide() {
        Intent intent = new Intent(AcAddSelectForH142.this, AcDeviceResetForH142.class);
        intent.putExtra("addName", addName);
        intent.putExtra("devType", "1");
        startActivityForResult(intent, 1000);    
    }

    /**
     * Stays empty until a preset or the custom field sets it, so tv_continue sends whatever an
     * earlier click stored.
     */
    private String addName = "";
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.head_left:
            // Reports a cancel to any caller that started this screen for a result.
            setResult(RESULT_CANCELED);
            finish();
            break;
        case R.id.tv_continue1:
            // Trimmed before sending: "  Gate " becomes "Gate".
            addName = edt_name.getText().toString().trim();
            intent2Guide();
            break;
        case R.id.tv_continue:
            intent2Guide();
            break;
        case R.id.tv_front:
            // The preset name is the localized string, so it differs by device language.
            addName = getText(R.string.FrontDoor).toString();
            intent2Guide();
            break;
        case R.id.tv_backdoor:
            addName = getText(R.string.BackDoor).toString();
            intent2Guide();
            break;
        case R.id.tv_office:
            // Does not navigate; it only switches to the custom name layout.
            initAsCustomizePage();
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishes on any result code for request 1000. AcDeviceResetForH142 calls finish itself
        // when moving on, so this also runs on the forward path.
        if (1000 == requestCode) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
