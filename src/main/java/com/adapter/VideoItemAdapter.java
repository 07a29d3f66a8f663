/*
 * Lays out media by date: each row of the outer list shows one date string, its weekday, and a
 * nested grid of that date's file paths in reverse order, handled by Grid_itemAdapter together
 * with the date's selection flags. Thumbnails for a date are decoded the first time its row is
 * bound and kept in a WeakHashMap of soft references so the system can reclaim them under memory
 * pressure; every decoded bitmap is also kept in list so recycle() can free them when the caller
 * is done.
 */
package com.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldazo.cloudviews.R;
import com.server.entity.ItemViewHolder;
import com.util.NoScrollGridView;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.SoftReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class VideoItemAdapter extends BaseAdapter {
    
    private LayoutInflater mInflater;
    private Context context;
    private List<String> liststr;
    private List<String> lisstr;
    /**
     * Inner map of the date currently being bound; it is replaced on every getView call.
     */
    private Map<String,List<String>> mapStr;
    private boolean choose;
    private Map<String,Map<String,List<String>>> lis;
    private Map<String,List<Boolean>> listbool;
    private int id;
    private boolean isVideo;
    private File[] mFiles;
    private String TAG = getClass().getSimpleName();
    
 // 声明软引用变量
    WeakHashMap<String, SoftReference<List<Bitmap>>> weak=new WeakHashMap<String,SoftReference<List<Bitmap>>>();
    /**
     * Strong references to every thumbnail decoded so far, gathered for recycle(); the shown code
     * only ever adds to it.
     */
    private List<Bitmap> list = new ArrayList<Bitmap>();
    
    public VideoItemAdapter(Context context, Map<String,Map<String,List<String>>> lis, Map<String, 
            List<Boolean>> listbool, List<String> liststr, boolean choose, int id, boolean isVideo) {
        mInflater = LayoutInflater.from(context);
        this.context=context;
        this.choose=choose;
        this.lis=lis;
        this.liststr=liststr;
        this.listbool=listbool;
        this.id=id;
        this.isVideo=isVideo;
        SharedPreferences mySharedPreferences = context.getSharedPreferences("void", 0);
        SharedPreferences.Editor editor =mySharedPreferences.edit();
        Set<String> sets = null;
        // Writing a null set under "name" removes that key from the "void" preferences, so each
        // new adapter starts with it cleared.
        editor.putStringSet("name",sets);
        editor.commit();
    }
    
    
    @SuppressLint("NewApi")
	private Bitmap getVideoThumbnail(String videoPath, int width, int height,
            int kind) {
        Bitmap bitmap = null;
         // 获取视频的缩略图
         try {
         // Any exception is swallowed, leaving null as the result.
         bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);

         } catch (Exception e) {

         }
        return bitmap;
    }
    
	private Bitmap getPicThumbnail(String PicPath) {
		Bitmap bmp = null;
		BitmapFactory.Options bfOptions = new BitmapFactory.Options();
		bfOptions.inDither = false;
		bfOptions.inPurgeable = true;
		// A 100 * 1024 = 102400-byte scratch buffer for the decoder.
		bfOptions.inTempStorage = new byte[100 * 1024];
		bfOptions.inJustDecodeBounds = true;
		File file = new File(PicPath);
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(file);
			if (fs != null) {
				bmp = BitmapFactory.decodeFileDescriptor(fs.getFD(), null,
						bfOptions); 

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bmp;
	}
	
	public int getCount() {
		return liststr.size();
	}
	public String getItem(int arg0) {
		return liststr.get(arg0);
	}
	
	public long getItemId(int arg0) {
		return arg0;
	}
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ItemViewHolder holder;
		if (convertView == null) {
			holder = new ItemViewHolder();
			convertView = mInflater.inflate(R.layout.pic_list_item, null);
			holder.month_text=(TextView) convertView.findViewById(R.id.month_text);
			holder.week_text=(TextView) convertView.findViewById(R.id.week_text);
			holder.noScrollGridView1=(NoScrollGridView) convertView.findViewById(R.id.noScrollGridView1);
			holder.noScrollGridView1.setSelector(new ColorDrawable(Color.TRANSPARENT));
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		
		
	
		// Row keys come from liststr and must parse as yyyy-MM-dd; the same string keys lis, the
		// inner map and listbool.
		String s=liststr.get(position);
	
		mapStr=lis.get(s);
		
		holder.month_text.setText(s);
		
		SimpleDateFormat simpl=new SimpleDateFormat("yyyy-MM-dd");
		Date date=null;
	
		try {
			date = simpl.parse(s);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar numbers weekdays from 1 for Sunday to 7 for Saturday, so a date falling on a
		// Wednesday gives 4 and picks R.string.wednesday.
		int int1=cal.get(Calendar.DAY_OF_WEEK);
		switch (int1) {
	       case 1:
				holder.week_text.setText(R.string.sunday);
			break;
	       case 2:
				holder.week_text.setText(R.string.monday);
	        break;
	       case 3:
				holder.week_text.setText(R.string.tuesday);
	        break;
	       case 4:
				holder.week_text.setText(R.string.wednesday);
	        break;
	       case 5:
				holder.week_text.setText(R.string.thursday);
	        break;
	       case 6:
				holder.week_text.setText(R.string.friday);
	        break;
	       case 7:
				holder.week_text.setText(R.string.saturday);
	        break;
		}
	
		//软引用 将一个对象软化 
		List<Bitmap> rowList = weak.containsKey(s) ? weak.get(s).get() : null;
		// A key can be present with a cleared soft reference, in which case get() returns null and
		// the thumbnails are decoded again, adding a second copy to list.
		if (rowList == null) {  //先判断WeakHashMap是否存在s这个key值，如果不存在，则生成图片缩略图
			rowList = new ArrayList<Bitmap>();
			 for (String path:mapStr.get(s)) {
				rowList.add(getPicThumbnail(path));
		     }
			list.addAll(rowList);
			SoftReference<List<Bitmap>> sof = new SoftReference<List<Bitmap>>(rowList);  //将这个list建立软引用联系
			weak.put(s, sof);   //添加到WeakHashMap
		}

		// Copying before reversing leaves the date's list inside mapStr in its stored order; a new
		// grid adapter is made on every bind.
		lisstr = new ArrayList<String>(mapStr.get(s));
		Log.i(TAG, "lisstr = "+lisstr);
		Collections.reverse(lisstr);
		holder.noScrollGridView1.setAdapter(new Grid_itemAdapter(context, lisstr, listbool.get(s),choose,id,isVideo));
		
       
		return convertView;
		
	}
	
	public void recycle() {
        // Recycles each non-null, not yet recycled bitmap and requests a garbage collection after
        // each one; list itself is not cleared.
        for (Bitmap m : list) { // 释放那些bitmap所占的空间
            if (m != null && !m.isRecycled()) {
                m.recycle();
                System.gc();
            }
        }
    }
	
}
