/*
 * Shows one row per date string in liststr: the date, its weekday, and a NoScrollGridView filled
 * by a fresh Grid_itemAdapter with that date's file paths. The paths come from lis, where the
 * outer map is keyed by the date and the inner map is looked up with the same date again. Each
 * grid gets that date's tick flags from listbool. Building the adapter clears the selection set
 * that the grids keep in the "void" preferences. Decoded bitmaps are cached per date as soft
 * references, and recycle frees the list held in list0.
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
import java.util.WeakHashMap;

public class ItemAdapter extends BaseAdapter {
    private String TAG = getClass().getSimpleName();
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Outer key is the row's date string; the inner map is looked up with that same string to get
     * the row's file paths.
     */
    private Map<String, Map<String, List<String>>> lis;
    private Map<String, List<Boolean>> listbool;
    private List<String> liststr;
    private Map<String, List<String>> mapStr;
    private List<String> lisstr;
    private boolean choose;
    private int id;
    private boolean isVideo;
    private File[] mFiles;
    WeakHashMap<String, SoftReference<List<Bitmap>>> weak = new WeakHashMap<String, SoftReference<List<Bitmap>>>();
    private List<Bitmap> list0 = new ArrayList<>();

    @SuppressLint("NewApi")
	private Bitmap getVideoThumbnail(String videoPath, int width, int height,
                                      int kind) {
        Bitmap bitmap = null;
        try {
            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        } catch (Exception e) {
        }
        return bitmap;
    }
    
    /**
     * Decodes through a file descriptor using the options set above, with inTempStorage giving the
     * decoder a 102400-byte scratch buffer. The stream is closed in finally whether decoding
     * succeeds or throws, and an error leaves bmp null.
     */
    private Bitmap getPicThumbnail(String PicPath) {
        BitmapFactory.Options bfOptions=new BitmapFactory.Options();
		bfOptions.inDither=false;
		bfOptions.inPurgeable=true;
		bfOptions.inTempStorage=new byte[100 * 1024];
		bfOptions.inJustDecodeBounds=true;
		File file=new File(PicPath);
		FileInputStream fs=null;
		Bitmap bmp=null;
		try {
			fs = new FileInputStream(file);
			if(fs!=null)
			bmp=BitmapFactory.decodeFileDescriptor(fs.getFD(), null, bfOptions);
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

    /**
     * putStringSet with null removes the "name" key, so every new ItemAdapter starts with no saved
     * selection.
     */
    public ItemAdapter(Context context, Map<String, Map<String, List<String>>> lis, Map<String, List<Boolean>> listbool, List<String> list, boolean choose, int id, boolean isVideo) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.choose = choose;
        this.lis = lis;
        this.liststr = list;
        this.listbool = listbool;
        this.id = id;
        this.isVideo = isVideo;
        SharedPreferences mySharedPreferences = context.getSharedPreferences("void",context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putStringSet("name", null);
        editor.commit();
    }

    @Override
    public int getCount() {
        return liststr.size();
    }

    @Override
    public String getItem(int position) {
        return liststr.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = mInflater.inflate(R.layout.pic_list_item, null);
            holder.month_text = (TextView) convertView.findViewById(R.id.month_text);
            holder.week_text = (TextView) convertView.findViewById(R.id.week_text);
            holder.noScrollGridView1 = (NoScrollGridView) convertView.findViewById(R.id.noScrollGridView1);
            holder.noScrollGridView1.setSelector(new ColorDrawable(Color.TRANSPARENT));
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        // s is the date key: it labels the row and indexes lis, the inner map and listbool.
        String s = liststr.get(position);
        mapStr = lis.get(s);
        holder.month_text.setText(s);
        // The date is parsed only to find its weekday.
        SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpl.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the cases map each value to
        // its string resource.
        int weekDay = cal.get(Calendar.DAY_OF_WEEK);
        switch (weekDay) {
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

      	// A date already in the cache reuses its soft-referenced list. Otherwise one thumbnail is
      	// decoded per path, and the block below stores the new list under the date.
      	if (weak.containsKey(s)) {
			//有的话从软引用中取出数据
			list0 = weak.get(s).get();
		}else {
			list0 = new ArrayList<>();
			for (String path : mapStr.get(s)) {
				list0.add(getPicThumbnail(path));
			}
		}
      	if( !weak.containsKey(s)) {
    		//没有就添加到软引用
			SoftReference<List<Bitmap>>  sof=new SoftReference<List<Bitmap>>(list0);
			weak.put(s, sof);
		}
        lisstr = new ArrayList<String>(mapStr.get(s));
        Log.i(TAG, "lisstr = " + lisstr);
        // Reverses a copy, so the list stored in lis keeps its order however often the row is bound.
        Collections.reverse(lisstr);
      	// Each bind builds a new grid adapter. This date's listbool flags are read by position in
      	// the reversed list, while choose, id and isVideo pass through unchanged.
      	holder.noScrollGridView1.setAdapter(new Grid_itemAdapter(context, lisstr, listbool.get(s), choose, id, isVideo));
        return convertView;
    }

    /**
     * Recycles the bitmaps in list0, which holds the list from the most recent bind or cache hit;
     * null entries and bitmaps already recycled are skipped.
     */
    public void recycle(){
        for(Bitmap m:list0){
            if(m != null && !m.isRecycled()){
                m.recycle();
                System.gc();
            }
        }
    }

}
