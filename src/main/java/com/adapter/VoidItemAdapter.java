/*
 * Shows a grid of preview images, one per channel, decoding each cell's image file on every bind
 * and falling back to a placeholder when the file cannot be decoded. Cell height depends on how
 * many paths there are. Tapping a cell, when the network is up, starts AcVideoPlay for the device
 * stored at index porition in EyeDeviceManager's list, with the cell's index as the channel
 * number.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.activity.AcVideoPlay;
import com.daldazo.cloudviews.R;
import com.manager.EyeDeviceManager;
import com.velraria.EyeDeviceInfo;
import com.util.ScreenUtils;

import common.NetUtils;

import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.WeakHashMap;

/**
 * Grid of image paths; a tap on a cell opens the live view of the device at the index given at
 * construction, on that cell's channel.
 */
public class VoidItemAdapter extends BaseAdapter {
    
    private LayoutInflater inflater;
    private Context context;
    private LinkedList<String> mBitmapArr;
    /**
     * Index into EyeDeviceManager's full device list; it is looked up again at each tap, so the
     * device must still be at that index.
     */
    private int porition;
    private String TAG = getClass().getSimpleName();
    private View.OnClickListener ocl;
    private int screenWidth,screenHeight;
    
    WeakHashMap<String, SoftReference<String>> weakmap=new WeakHashMap<String,SoftReference<String>>();
    
    public VoidItemAdapter(Context context, LinkedList<String> mBitmapArr, int porition) {
        inflater = LayoutInflater.from(context);
        this.context=context;
        this.mBitmapArr=mBitmapArr;
        this.porition=porition;
        
        screenWidth = ScreenUtils.getScreenWidth(context);	//获取屏幕宽度
		screenHeight = ScreenUtils.getScreenHeight(context);//获取屏幕高度
    }
    
    
    public int getCount() {
    
    	return mBitmapArr.size();
    }
    public Object getItem(int arg0) {
    
    	return mBitmapArr.get(arg0);
    }
    
    public long getItemId(int arg0) {
    
    	return arg0;
    }
    public View getView(int arg0, View convertView, ViewGroup arg2) {
    	ViewHolder viewholder;
        if(convertView == null)
        {
            viewholder = new ViewHolder();
            convertView = inflater.inflate(R.layout.gird_item0, null);
            viewholder.grid_item_img = (ImageView) convertView.findViewById(R.id.grid_item_img);
            convertView.setTag(viewholder);
        } else
        {
        
           viewholder = (ViewHolder) convertView.getTag();
        }
        
        // Fixed pixel heights per grid size: 1 path gets 600, 4 get 300, 8 get 200 and 16 get 150;
        // any other count keeps the layout's own size and only stretches the image with FIT_XY.
        switch (mBitmapArr.size()) {
		case 1:
			//一张图片满屏显示，宽度取屏幕的宽度
			viewholder.grid_item_img.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
			
			break;
		case 4:
			//两行两列，宽度为屏幕宽度的一半
			viewholder.grid_item_img.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
			
			break;
		case 8:
			viewholder.grid_item_img.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
			
			break;
		case 16:
			//四行四列，宽度为屏幕宽度的四分之一
			viewholder.grid_item_img.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
			
			break;
		default:
			viewholder.grid_item_img.setScaleType(ImageView.ScaleType.FIT_XY);
			break;
		}
        // Built on every bind. It carries the device's position and its details, as the device
        // row does, with the cell's channel.
        ocl=new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent;
				// With no network only a toast is shown and no activity is started.
				if (!NetUtils.isOpenNetwork(context)) {
					Toast.makeText(context, context.getText(R.string.IDS_InternetOff), 0).show();
				}else {
					 intent=new  Intent(context, AcVideoPlay.class);
					 intent.putExtra("position", porition);
					 // Device details are read at tap time, not at bind time, so they reflect the
					 // manager's list when the cell is pressed.
					 EyeDeviceInfo dev = EyeDeviceManager.getInstance().findAllAtList().get(porition);
					 intent.putExtra("recordName", dev.getDeviceName());
					 intent.putExtra("devGid", dev.getGid());
					 intent.putExtra("devUser", dev.getUser());
					 intent.putExtra("devPwd", dev.getPassword());
					 // The channel is the cell's position, so the third cell opens channel 2.
					 intent.putExtra("devChanNum", arg0);
					 intent.putExtra("devType", dev.getDevType());
					 Log.i(TAG, "porition = "+porition);
					 // Needed because context may not be an Activity; starting an activity from a
					 // non-Activity context requires a new task.
					 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					 context.startActivity(intent);
				}
			}
		};
		viewholder.grid_item_img.setOnClickListener(ocl);
        
        String bit=mBitmapArr.get(arg0);
        
        
        // Decoding runs on the calling thread at full size on every bind; a missing or unreadable
        // file yields null and the preview_1 placeholder is shown.
        Bitmap bitmap=BitmapFactory.decodeFile(bit);
        
        
        if (bitmap==null) {
			viewholder.grid_item_img.setImageResource(R.drawable.preview_1);
		}else {
			viewholder.grid_item_img.setImageBitmap(bitmap);
		}
        
        
       
        return convertView;
    
    }
   
    private class ViewHolder
    {
        ImageView grid_item_img;
    }
      
}
