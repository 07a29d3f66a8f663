/*
 * Shows a dialog with a title, a progress bar, a cancel button that starts hidden and a list. It
 * forwards list taps and button presses to the DialogCallBack given at construction.
 */
package com.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldazo.cloudviews.R;

public class MyDialogAP extends Dialog implements View.OnClickListener{

	Button button1;
	Context context;
	DialogCallBack listener;
	TextView titleText;
	ProgressBar proBar;
	ListView listView;
	/**
	 * listener is called without a null check, so it must not be null once items or the button can
	 * be tapped.
	 */
	public MyDialogAP(Context context,DialogCallBack listener) {
		super(context);
		this.context = context;
		this.listener = listener;
	}

	public MyDialogAP(Context context, int theme,DialogCallBack listener) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
	}

	/**
	 * The views are looked up here, so the setters below throw NullPointerException if called
	 * before the dialog is created.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydialogap);
		titleText = (TextView)findViewById(R.id.title_text);
		button1 = (Button)findViewById(R.id.dialog_button_cancel);
		button1.setVisibility(View.GONE);
		button1.setOnClickListener(this);	
		proBar = (ProgressBar)findViewById(R.id.progressBar1);
		listView = (ListView)findViewById(R.id.listView1);
		listView.setOnItemClickListener(new popItemClick());
	}
	class popItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The tapped row's position is passed on unchanged.
			listener.OnClickItem(position);
		}
		
	}
	public void setTitle1(String title){
		this.titleText.setText(title);
	}
	/**
	 * Only swaps the field. The new list is not put in the layout or given the item listener, but
	 * later setAdapter calls go to it.
	 */
	public void setList(ListView list){
		this.listView = list;
	}
	public void setAdapter(ListAdapter adapter){
		this.listView.setAdapter(adapter);
	}
	public void setBarVisibility(int mode){
		this.proBar.setVisibility(mode);
	}
	public void setButtonText(String text){
		this.button1.setText(text);
	}
	public static interface DialogCallBack{
		public void OnStopClick();	
		public void OnClickItem(int position);
	}

	@Override
	public void onClick(View v) {
		// An identity check, so only the dialog's own button triggers OnStopClick.
		if(v==button1){
			listener.OnStopClick();
		}
	}
	
	
}
