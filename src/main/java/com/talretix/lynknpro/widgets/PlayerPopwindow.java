/*
 * Builds and runs a full-screen landscape player overlay. The constructor stores the device name,
 * stream type, voice state, four picture levels and four picture-mode bytes, then calls init. init
 * inflates the layout, wires the buttons and sliders to this object as listener and paints the
 * starting state. Taps and slider moves update the matching field and display, then pass the new
 * value to LandPlayerInterface, which switches the stream, toggles sound, rotates or dismisses.
 */
package com.talretix.lynknpro.widgets;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.daldazo.cloudviews.R;
import com.talretix.lynknpro.devmanage.LandPlayerInterface;

public class PlayerPopwindow extends PopupWindow implements OnClickListener,OnSeekBarChangeListener{
	private String devname = "";
	private Activity activity;
	private LandPlayerInterface landPlayerInterface;
	private View parent;
	private LinearLayout middle;	
	private LinearLayout settingwindow;
	private LinearLayout top;	
	private LinearLayout bottom;
	private TextView title;
	private LinearLayout back;
	private LinearLayout setting;
	private TextView play_high;
	private TextView play_low;
	private ImageView voice;
	/**
	 * When true the voice button shows land_player_voice_close; voiceCtrl flips this flag and
	 * reports the new value.
	 */
	private boolean voice_flag;
	private TextView black;
	private TextView color;
	private SeekBar light;  
	private SeekBar contrast;
	private SeekBar tone;
	private SeekBar saturation;
	private TextView seekbar_light;
	private TextView seekbar_contrast;
	private TextView seekbar_tone;
	private TextView seekbar_saturation;
	private LinearLayout color_black_bg;
	
	/**
	 * The window that show and dissmiss act on; init creates it once, filling the screen and
	 * focusable so it takes key and touch input.
	 */
	private PopupWindow popupWindow;
	
	/**
	 * init and the stream buttons treat any value other than 0 as the low stream when choosing the
	 * highlight.
	 */
	private int streamType;//0高清 1流畅
	
	/**
	 * Last known slider levels. Every slider event sends all four together to setColor, so these
	 * must stay in step with the bars.
	 */
	private int lightsize;
	private int contrastsize;
	private int tonesize;
	private int saturationsize;
	/**
	 * The values 1 and 0 select the caise_button background and any other value selects
	 * hebai_button; the two mode buttons set it to 1 or 2.
	 */
	private byte dayNightColor;
	private byte PictureFlip;//垂直翻转
	private byte PictureMirror;//水平镜子
	/**
	 * Together with PictureFlip and PictureMirror, this is only passed unchanged to setMirror
	 * alongside dayNightColor.
	 */
	private byte Ircut_swap;
	
	
	/**
	 * All arguments are copied into fields before init runs, because init reads them to set the
	 * highlight, the icon, the title and the slider positions.
	 */
	public PlayerPopwindow(Activity activity,View parent,LandPlayerInterface landPlayerInterface,String devname,int streamType,boolean voice_flag,int lightsize,
			int contrastsize,int tonesize,int saturationsize,byte dayNightColor,byte PictureFlip,byte PictureMirror,byte Ircut_swap)
	{
		
		this.landPlayerInterface = landPlayerInterface;
		
		this.activity = activity;
		this.parent = parent;
		this.devname = devname;
		this.streamType= streamType;
		this.voice_flag= voice_flag;
		this.lightsize  = lightsize;
		this.contrastsize = contrastsize; 
		this.tonesize =tonesize ;
		this.saturationsize = saturationsize;
		this.dayNightColor = dayNightColor;
		this.PictureFlip = PictureFlip;
		this.PictureMirror = PictureMirror;
		this.Ircut_swap = Ircut_swap;
		init();
	}
	
	public void init()
	{
		// The layout is inflated with a null root, so its root layout parameters are dropped and
		// the PopupWindow's MATCH_PARENT size on both axes applies.
		View popupWindow_view = activity.getLayoutInflater().inflate(R.layout.activity_player_land,null,false);
		popupWindow = new PopupWindow(popupWindow_view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,true);
		popupWindow.setFocusable(true);
		middle= (LinearLayout) popupWindow_view.findViewById(R.id.land_player_middle);
		middle.setOnClickListener(this);
		
		top =  (LinearLayout) popupWindow_view.findViewById(R.id.land_player_top);
		bottom =  (LinearLayout) popupWindow_view.findViewById(R.id.land_player_bottom);
		settingwindow=  (LinearLayout) popupWindow_view.findViewById(R.id.land_player_middle_setting);
		
		title= (TextView) popupWindow_view.findViewById(R.id.land_player_title);
		back =  (LinearLayout) popupWindow_view.findViewById(R.id.land_player_back);
		color = (TextView) popupWindow_view.findViewById(R.id.player_land_caise);
		black = (TextView) popupWindow_view.findViewById(R.id.player_land_heibai);
		
		light = (SeekBar) popupWindow_view.findViewById(R.id.player_land_page_seekbar_light);
		contrast = (SeekBar) popupWindow_view.findViewById(R.id.player_land_page_seekbar_contrast);
		tone = (SeekBar) popupWindow_view.findViewById(R.id.player_land_page_seekbar_tone);
		saturation = (SeekBar) popupWindow_view.findViewById(R.id.player_land_page_seekbar_saturation);
		
		seekbar_light = (TextView) popupWindow_view.findViewById(R.id.player_land_page_seekbar_light_text);
		seekbar_contrast = (TextView) popupWindow_view.findViewById(R.id.player_land_page_seekbar_contrast_text);
		seekbar_tone = (TextView) popupWindow_view.findViewById(R.id.player_land_page_seekbar_tone_text);
		seekbar_saturation = (TextView) popupWindow_view.findViewById(R.id.player_land_page_seekbar_saturation_text);
		
		color_black_bg = (LinearLayout) popupWindow_view.findViewById(R.id.player_land_black_color_bg);
		
		// The listeners are attached before setSeekbar runs at the end of init, so the first
		// setProgress calls already reach onProgressChanged.
		light.setOnSeekBarChangeListener(this);
		contrast.setOnSeekBarChangeListener(this);
		tone.setOnSeekBarChangeListener(this);
		saturation.setOnSeekBarChangeListener(this);
		
		back.setOnClickListener(this);
		
		setting =  (LinearLayout) popupWindow_view.findViewById(R.id.land_player_setting);
		setting.setOnClickListener(this);
		play_high =  (TextView) popupWindow_view.findViewById(R.id.land_player_high);
		play_low =  (TextView) popupWindow_view.findViewById(R.id.land_player_low);
		voice =  (ImageView) popupWindow_view.findViewById(R.id.land_player_voice);
		play_high.setOnClickListener(this);
		play_low.setOnClickListener(this);
		voice.setOnClickListener(this);
		color.setOnClickListener(this);
		black.setOnClickListener(this);
		
		
		System.out.println("voice_flag=================="+voice_flag);
		// The active stream is drawn in player_land_text and the other in white; playHigh and
		// playLow repaint the same way when switching.
		if (streamType == 0) {//高清
			play_high.setTextColor(
					activity.getResources().getColor(R.color.player_land_text));
			play_low.setTextColor(
					activity.getResources().getColor(R.color.white));
		} else {
			play_low.setTextColor(
					activity.getResources().getColor(R.color.player_land_text));
			play_high.setTextColor(
					activity.getResources().getColor(R.color.white));
		}
		
  
		if(voice_flag){
			voice.setImageResource(R.drawable.land_player_voice_close);
		}else{
			voice.setImageResource(R.drawable.land_player_voice_open);
		}
		
		
		title.setText(devname);
		
		// The constructor values go through setSeekbar, so the bars, labels and background are set
		// by the same code a later refresh uses.
		setSeekbar(lightsize,contrastsize,tonesize,saturationsize,dayNightColor);
	}
	
	//设置亮度
	public void  setSeekbar(int lights,int constarcts,int tones,int saturations,byte dayNightColor){
		// Each value is written to its bar and read back, so a value outside the bar's range is
		// stored as the bar clamps it. The label adds a percent sign, so 40 gives "40%".
		// setProgress also fires onProgressChanged when a level changes, which sends the current
		// levels to setColor.
		System.out.println("init setSeekbar===============");
		light.setProgress(lights);
		lightsize = light.getProgress();
		seekbar_light.setText(lightsize+"%");
		
		contrast.setProgress(constarcts);
		contrastsize = contrast.getProgress();
		seekbar_contrast.setText(contrastsize+"%");
		
		tone.setProgress(tones);
		tonesize = tone.getProgress();
		seekbar_tone.setText(tonesize+"%");
		
		saturation.setProgress(saturations);
		saturationsize = saturation.getProgress();
		seekbar_saturation.setText(saturationsize+"%");
		
		// Both 0 and 1 give the caise_button background; 2, or any other value, gives
		// hebai_button.
		if(dayNightColor==1||dayNightColor==0){
			color_black_bg.setBackgroundResource(R.drawable.caise_button);
		}else{
			color_black_bg.setBackgroundResource(R.drawable.hebai_button);
		}
	}
	
	/**
	 * parent must be attached to a window, since showAtLocation takes its window token; the
	 * overlay is centred with no offset.
	 */
	public void show(){
		popupWindow.showAtLocation(parent, Gravity.CENTER,0, 0);
	}
	
	public void dissmiss()
	{
		if(popupWindow!=null)
			popupWindow.dismiss();
	}
	
	
	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view id. The two picture-mode buttons update dayNightColor and
		// its background here; the other buttons delegate to helper methods or the interface.
		switch (v.getId()) {
		case R.id.player_land_caise:
			dayNightColor = 1;
			color_black_bg.setBackgroundResource(R.drawable.caise_button);
			// Only dayNightColor changes here; the flip, mirror and Ircut values are sent again as
			// they were received in the constructor.
			landPlayerInterface.setMirror(dayNightColor,PictureFlip,PictureMirror,Ircut_swap);
			break;
			
		case R.id.player_land_heibai:
			dayNightColor = 2;
			color_black_bg.setBackgroundResource(R.drawable.hebai_button);
			landPlayerInterface.setMirror(dayNightColor,PictureFlip,PictureMirror,Ircut_swap);
			break;
		case R.id.land_player_back:
			trunVertical();
			break;
		case R.id.land_player_setting:
			showSettingWindow();
			break;
		// Tapping the middle area does not close this window itself; closing is left to the
		// interface.
		case R.id.land_player_middle:
			landPlayerInterface.dissmissWindow();
			break;
		case R.id.land_player_low:
			playLow();
			break;
		case R.id.land_player_high:
			playHigh();
			break;
		case R.id.land_player_voice:

			voiceCtrl();
			break;
		default:
			break;
		}
	}
	
	//显示设置界面
	public void showSettingWindow(){
		// Hides the top and bottom bars so the settings panel takes their place.
		top.setVisibility(View.GONE);
		bottom.setVisibility(View.GONE);
		settingwindow.setVisibility(View.VISIBLE);
	}
	
	//播放高清码流
		public void playHigh() {
			// The guard keeps a repeated tap on the active stream from sending another stream
			// change.
			if (streamType != 0) {
				streamType = 0;
				play_high.setTextColor(
						activity.getResources().getColor(R.color.player_land_text));
				play_low.setTextColor(
						activity.getResources().getColor(R.color.white));
				landPlayerInterface.changeStremType(streamType);
			}

		}
		
		//播放流畅码流
		public void playLow() {
			if (streamType != 1) {
				streamType = 1;
				play_low.setTextColor(
						activity.getResources().getColor(R.color.player_land_text));
				play_high.setTextColor(
						activity.getResources().getColor(R.color.white));
				landPlayerInterface.changeStremType(streamType);
			}

		}
		
		//声音开关
		public void voiceCtrl() {
			// The icon, the flag and the callback all move together; the callback gets 0 as its
			// first argument and the flag's new value.
			if (voice_flag) {
				voice.setImageResource(R.drawable.land_player_voice_open);
				voice_flag = false;
				landPlayerInterface.voiceCtrl(0,voice_flag);
			} else {
				voice.setImageResource(R.drawable.land_player_voice_close);
				voice_flag = true;
				landPlayerInterface.voiceCtrl(0,voice_flag);
			}
		}
		
		//缩小全屏
		public void trunVertical() {
			// Only delegates; this window does not dismiss itself when the player turns vertical.
			landPlayerInterface.trunToVertical();
		}
	

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser is ignored, so changes made in code through setSeekbar are forwarded just as
		// drags are.
		switch (seekBar.getId()) {
		case R.id.player_land_page_seekbar_light:
			lightsize = seekBar.getProgress();
			seekbar_light.setText(lightsize+"%");
			// All four levels are sent each time; the three unchanged ones come from the fields.
			landPlayerInterface.setColor(lightsize,contrastsize,tonesize,saturationsize);
			break;
			
		case R.id.player_land_page_seekbar_contrast:
			contrastsize = seekBar.getProgress();
			seekbar_contrast.setText(contrastsize+"%");
			landPlayerInterface.setColor(lightsize,contrastsize,tonesize,saturationsize);
			break;
			
		case R.id.player_land_page_seekbar_tone:
			tonesize = seekBar.getProgress();
			seekbar_tone.setText(tonesize+"%");
			landPlayerInterface.setColor(lightsize,contrastsize,tonesize,saturationsize);
			break;
			
		case R.id.player_land_page_seekbar_saturation:
			saturationsize = seekBar.getProgress();
			seekbar_saturation.setText(saturationsize+"%");
			landPlayerInterface.setColor(lightsize,contrastsize,tonesize,saturationsize);
			break;
		default:
			break;
		}
	}

	/**
	 * No work is needed at the start or end of a drag, since onProgressChanged already forwards
	 * every intermediate level.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}	
}
