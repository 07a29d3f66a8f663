/*
 * Lets the user view, add and edit schedule entries for a device, and hands a changed list back
 * through EventBus. The list arrives as JSON in the "Pir_ineffective_time" intent extra, is parsed
 * into ScheduleModel entries, and is shown by the inner adapter. One screen switches between a
 * list layout and an edit layout. The edit layout takes a time from a picker dialog and a type and
 * quality from two activities started for result, and Save writes them into a new or an existing
 * entry. On leaving the list layout, a non-empty list is posted as an AddMotionScheduleFor4G event
 * unless its JSON matches the JSON received.
 */
package com.activity.add_device_4g;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldazo.cloudviews.R;
import com.entity.ScheduleModel;
import com.event.AddMotionScheduleFor4G;
import com.ui.pack.Custom_TimePicker_Dialog;
import com.util.GsonUtils;
import com.view.MyListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AcPlanSchedulingFor4G extends Activity {

	public static final byte Disable = 0;
	public static final byte Enable = 1;
	/**
	 * The adapter and the edit layout read only the first rule of each entry's schedule.
	 */
	private List<ScheduleModel> lstScheduleRuleEntity;//数据存储模式
	private ScheduleAdapter mScheduleAdapter = null;
	private ImageView head_left;
	private TextView head_text;
	private MyListView scheduleLst;
	private Context mContext;
	private LinearLayout lyt_schedule; //list schedule layout
	private LinearLayout lyt_addrule;//add rule layout
	private TextView tv_check_type,tv_check_quality,tv_check_time ;
	private RelativeLayout rl_check_type,rl_check_quality,rl_check_time ;

	/**
	 * Type and quality hold the string codes returned by the selection activities and stay empty
	 * until one is chosen; Save stores an empty type as 0.
	 */
	private String Plantype = "";
	private String quality = "";
	/**
	 * The string and int forms of the time are set together, so Save's parseInt and the picker's
	 * start values agree.
	 */
	private String hour = "07";
	private String minute = "30";
	private int StartHour,StartMin;
	/**
	 * When true, Save rewrites the entry at editLocation instead of appending a new one.
	 */
	private boolean  isEditMode = false;
	private boolean  startRet = false,endRet = false;
	private int editLocation = 0;//when use want to edit  some data   ;
	private Button btnSave,btnAddRule;//save and when the device no rule that add rule;
	/**
	 * The raw JSON is kept so that leaving the screen can tell whether the list changed.
	 */
	private String Pir_ineffective_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_plan_schedule_4g);
		// initViews must run first, because initData sets the adapter on the list view it finds
		// and setListeners attaches to the views it finds.
		initViews();
		initData();
		setListeners();
	}

	private void initViews() {
		mContext = this;
		head_left = (ImageView) findViewById(R.id.head_left);
		head_text = (TextView) findViewById(R.id.head_text);

		head_text.setText(getResources().getString(
				R.string.PLAN_SCHEDULE_LIST));
		head_left.setImageDrawable(getResources().getDrawable(R.drawable.bg_back_selector));

		scheduleLst = (MyListView)findViewById(R.id.scheduleLst);
		lyt_schedule = (LinearLayout) findViewById(R.id.lyt_schedule);
		lyt_addrule = (LinearLayout) findViewById(R.id.lyt_addrule);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnAddRule = (Button) findViewById(R.id.btnAddRule);
		
		rl_check_time = (RelativeLayout)findViewById(R.id.rl_check_time);
		rl_check_type = (RelativeLayout)findViewById(R.id.rl_check_type);
		rl_check_quality = (RelativeLayout)findViewById(R.id.rl_check_quality);
		
		tv_check_time = (TextView) findViewById(R.id.tv_check_time);
		tv_check_type = (TextView) findViewById(R.id.tv_check_type);
		tv_check_quality = (TextView) findViewById(R.id.tv_check_quality);
		
		StartHour = Integer.parseInt(hour); 
		StartMin = Integer.parseInt(minute);
		// The label starts at the same time as hour/minute, "07"/"30". The picker sets both
		// together.
		tv_check_time.setText(getTimeFormat(StartHour, StartMin));

		// The screen opens on the list layout.
		init2ListRuleLayout();		
	}
	/**
	 * Reads the schedule list passed in the intent extra.
	 */
	private void initData() {
		Pir_ineffective_time = getIntent().getStringExtra("Pir_ineffective_time");
		if (Pir_ineffective_time != null) {
			// If parsing throws, the exception is only printed and the list stays null, so the
			// fallback below gives an empty list.
			try {
				lstScheduleRuleEntity = GsonUtils.jsonToList(
						Pir_ineffective_time, ScheduleModel.class);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.i("AcMotionScheduling", Pir_ineffective_time);
		}
		// This also covers a missing extra.
		if (lstScheduleRuleEntity == null) {
			lstScheduleRuleEntity = new ArrayList<ScheduleModel>();
		}
		mScheduleAdapter = new ScheduleAdapter(mContext);//schedulerule adapter
		scheduleLst.setAdapter(mScheduleAdapter);
		mScheduleAdapter.notifyDataSetChanged();
	}
	private void setListeners() {
		btnAddRule.setOnClickListener(AddRuleListener);
		btnSave.setOnClickListener(SaveClickListener);
		head_left.setOnClickListener(BackClickListener);
		rl_check_time.setOnClickListener(WeekListener);
		rl_check_type.setOnClickListener(WeekListener);
		rl_check_quality.setOnClickListener(WeekListener);
		scheduleLst.setOnItemClickListener(EditRuleListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors BackClickListener: from the edit layout the key goes back to the list and is
		// consumed instead of closing the activity.
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			if(lyt_schedule.getVisibility()!=View.VISIBLE)
			{
				init2ListRuleLayout();
				return true;
			}else{
				Log.i("AcMotionScheduling", lstScheduleRuleEntity.toString());
				// An empty list finishes without posting anything.
				if(lstScheduleRuleEntity==null || lstScheduleRuleEntity.size()==0)
				{
					AcPlanSchedulingFor4G.this.finish();
					return true;
				}
				// Compares the JSON received in the intent with the list's JSON, ignoring case. A
				// change is handed to the player, which sends it to the device.
				if(Pir_ineffective_time!=null && Pir_ineffective_time.equalsIgnoreCase(GsonUtils.objToJson(lstScheduleRuleEntity)))
				{
					Log.i("AcMotionScheduling", "no change no need to upload to cloud.");
					AcPlanSchedulingFor4G.this.finish();
				}else{
					EventBus.getDefault().post(new AddMotionScheduleFor4G(lstScheduleRuleEntity));
					AcPlanSchedulingFor4G.this.finish();
				}
			}

			
		}
		return super.onKeyDown(keyCode, event);
	}

//--------------------------------------OnClickListener------------------------------------------
	private View.OnClickListener SaveClickListener = new View.OnClickListener() {// 保存

		@Override
		public void onClick(View v) {
			ScheduleModel mScheduleRuleEntity2Modify;
			// In edit mode the existing entry's schedule is replaced by the one-rule list built
			// below.
			if(isEditMode)
				mScheduleRuleEntity2Modify = lstScheduleRuleEntity.get(editLocation);
			else
				mScheduleRuleEntity2Modify =new ScheduleModel();
			// The rule is the chosen time, type and quality; a new one joins the list.
			ScheduleModel.ScheduleBean rule = new ScheduleModel.ScheduleBean();
			rule.setHour(Integer.parseInt(hour));
			rule.setMinute(Integer.parseInt(minute));
			// An unchosen type is stored as 0; a code such as "2" is stored as 2.
			rule.setPlantype(Plantype.equals("") ? 0 : Integer.parseInt(Plantype));
			rule.setQuality(quality);
			List<ScheduleModel.ScheduleBean> rules = new ArrayList<ScheduleModel.ScheduleBean>();
			rules.add(rule);
			mScheduleRuleEntity2Modify.setSchedule(rules);
			// The count is always 1 here, since the list holds exactly one rule.
			mScheduleRuleEntity2Modify.setCount(rules.size());
			if(!isEditMode)
				lstScheduleRuleEntity.add(mScheduleRuleEntity2Modify);

			// The adapter reads the shared list directly, so notifying it is enough to redraw the
			// added or edited entry.
			init2ListRuleLayout();
			if (mScheduleAdapter != null) {
				mScheduleAdapter.notifyDataSetChanged();
			}
		}
	};

	private View.OnClickListener BackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(lyt_schedule.getVisibility()!=View.VISIBLE)
			{
				init2ListRuleLayout();
			}else{
				Log.i("AcMotionScheduling", lstScheduleRuleEntity.toString());
				if(lstScheduleRuleEntity==null || lstScheduleRuleEntity.size()==0)
				{
					AcPlanSchedulingFor4G.this.finish();
					return;
				}
				if(Pir_ineffective_time!=null&&Pir_ineffective_time.equalsIgnoreCase(GsonUtils.objToJson(lstScheduleRuleEntity)))
				{
					Log.i("AcMotionScheduling", "no change no need to upload to cloud.");
					AcPlanSchedulingFor4G.this.finish();
				}else{
					EventBus.getDefault().post(new AddMotionScheduleFor4G(lstScheduleRuleEntity));
					AcPlanSchedulingFor4G.this.finish();
				}
			}
		}
	};
	private View.OnClickListener AddRuleListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			isEditMode= false;
			// Passing null leaves the time, type and quality fields and labels as they were, so a
			// new rule starts from the values last shown.
			init2AddRuleLayout(null);
		}
	};
	private AdapterView.OnItemClickListener EditRuleListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Sets edit mode so a following Save changes the tapped rule.
			isEditMode = true;
			editLocation = position;
			init2AddRuleLayout(lstScheduleRuleEntity.get(position));
		}
	};
	private View.OnClickListener WeekListener = new View.OnClickListener() {// time, type and quality selectors
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_check_time:

				// The picker opens at the current StartHour and StartMin.
				final Custom_TimePicker_Dialog startDlg = new Custom_TimePicker_Dialog(mContext, StartHour, StartMin);
				// The listener is registered through a static method before the dialog is shown,
				// and ok() reads the picked values back from this dialog instance.
				Custom_TimePicker_Dialog.SetDialogListener(new Custom_TimePicker_Dialog.TimePickerOkCancelDialogListener() {

					@Override
					public void ok() {
						int nStartHour = startDlg.getHour();
						int nStartMin = startDlg.getMin();

						StartHour = nStartHour;
						StartMin = nStartMin;
						// String.valueOf gives unpadded text such as "7", which Save's parseInt
						// accepts.
						hour = String.valueOf(StartHour);
						minute = String.valueOf(StartMin);
						tv_check_time.setText(getTimeFormat(StartHour, StartMin));

					}

					@Override
					public void cancel() {
					}
				});
				startDlg.bulider().show();
				
				break;
			case R.id.rl_check_type:
				Intent intent1 = new Intent(mContext, AcSelectTypeFor4G.class);
				// Request codes 1 and 2 select the matching cases in onActivityResult.
				startActivityForResult(intent1,1);
				break;
			case R.id.rl_check_quality:
				Intent intent3 = new Intent(mContext, AcSelectQualityFor4G.class);
				startActivityForResult(intent3, 2);
				break;
			default:
				break;
			}
		}
	};

//--------------------------------------加载子视图------------------------------------------
	/**
	 * add rule layout
	 * @param mScheduleModel
	 */
	private void init2AddRuleLayout(ScheduleModel mScheduleModel) {
		lyt_addrule.setVisibility(View.VISIBLE);
		btnSave.setVisibility(View.VISIBLE);
		btnAddRule.setVisibility(View.GONE);
		lyt_schedule.setVisibility(View.GONE);
		head_text.setText(getString(R.string.PLAN_SCHEDULE_SETTING));
		if (mScheduleModel != null) {// the rule to edit: its values on the labels and for Save
			// Only the first rule of the entry fills the form.
			ScheduleModel.ScheduleBean rule = mScheduleModel.getSchedule().get(0);
			StartHour = rule.getHour();
			StartMin = rule.getMinute();
			hour = String.valueOf(StartHour);
			minute = String.valueOf(StartMin);
			tv_check_time.setText(getTimeFormat(StartHour, StartMin));
			// The int type is turned back into a string code so showType can match "1" or "2"; a
			// stored 0 shows a blank label.
			Plantype = String.valueOf(rule.getPlantype());
			showType(Plantype);
			quality = rule.getQuality();
			showQuality(quality);
		}
	}
	/**
	 * list the rule layout
	 */
	private void init2ListRuleLayout() {
		 // The list layout hides the form and Save and shows Add Rule, reversing
		 // init2AddRuleLayout.
		 lyt_addrule.setVisibility(View.GONE);
		 btnSave.setVisibility(View.GONE);
		btnAddRule.setVisibility(View.VISIBLE);
		lyt_schedule.setVisibility(View.VISIBLE);
		head_text.setText(getResources().getString(R.string.PLAN_SCHEDULE_LIST));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 1:
			// A cancelled selection keeps the earlier type.
			if(resultCode==RESULT_OK)
			{
				String type = data.getExtras().getString("type");
				Plantype = type;
				showType(type);
			}
			break;

		case 2:
			if(resultCode==RESULT_OK)
			{
				quality = data.getExtras().getString("quality");
				showQuality(quality);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Codes "1" and "2" map to the screenshot and video labels; any other code, including an empty
	 * one, clears the label.
	 */
	private void showType(String type) {
		if(type.equals("1")){//screenshot
			tv_check_type.setText(getString(R.string.select_type_screenshot));
		}else if(type.equals("2")){//video
			tv_check_type.setText(getString(R.string.select_type_video));
		}else{
			tv_check_type.setText("");
		}
	}

	/**
	 * Codes "1" to "3" map to the high, middle and low labels; anything else clears the label.
	 */
	private void showQuality(String quality) {
		if(quality.equals("1")){//hight
			tv_check_quality.setText(getString(R.string.select_quality_hight));
		}else if(quality.equals("2")){//middle
			tv_check_quality.setText(getString(R.string.select_quality_middle));
		}else if(quality.equals("3")){//low
			tv_check_quality.setText(getString(R.string.select_quality_low));
		}else{
			tv_check_quality.setText("");
		}
	}
//--------------------------------------ListView Adapter------------------------------------------

	public class ScheduleAdapter extends BaseAdapter {

		/**
		 * The adapter has no copy of the data: count, items and rows come straight from the
		 * activity's list.
		 */
		public ScheduleAdapter(Context mcontext) {
			super();
			this.mcontext = mcontext;
			mLayoutInflater = LayoutInflater.from(mcontext);

		}

		private Context mcontext;
		private LayoutInflater mLayoutInflater;

		@Override
		public int getCount() {
			return lstScheduleRuleEntity.size();
		}

		@Override
		public Object getItem(int position) {
			return lstScheduleRuleEntity.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int location, View view, ViewGroup parent) {
			ViewHolder mViewHolder;
			// A new row inflates the layout and caches its views in a ViewHolder tag, and a
			// recycled row reuses them.
			if (view == null) {
				view = mLayoutInflater.inflate(R.layout.schedule_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.tv_time = (TextView)view.findViewById(R.id.tv_time);
				mViewHolder.v_on = (FrameLayout) view.findViewById(R.id.v_on);
				mViewHolder.v_off = (FrameLayout) view.findViewById(R.id.v_off);
				view.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) view.getTag();
			}
			// Each row shows the time of its entry's first rule.
			ScheduleModel.ScheduleBean rule = lstScheduleRuleEntity.get(location).getSchedule().get(0);
			mViewHolder.tv_time.setText(getTimeFormat(rule.getHour(), rule.getMinute()));

			return view;
		}

		public class ViewHolder {
			TextView tv_time;
			FrameLayout v_on;
			FrameLayout v_off;
		}

	}

	/**
	 * Values under 10 get a leading zero and others are printed as they are, so 7 and 5 give
	 * "07:05" and 14 and 30 give "14:30".
	 */
	private String getTimeFormat(int h, int m){
		String htext ;
		String mtext ;
		if(h>9){
			htext = String.format("%2d",h);
		}else{
			htext = "0"+h;
		}
		if(m>9){
			mtext = String.format("%2d",m);
		}else{
			mtext = "0"+m;
		}
		return htext+":"+mtext;
	}

}
