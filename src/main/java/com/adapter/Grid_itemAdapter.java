/*
 * Fills a grid with one cell per file path, showing a Glide-loaded image, the file's modification
 * time and, in choose mode, a checkbox. The ticked state is kept in two places: the caller's
 * listbool flags, indexed by position, and a set of selected paths saved in the private
 * SharedPreferences file "void" under "name". Every change reloads that set with getSet, edits it
 * and saves it with setadta, so the saved set, not a field of this instance, is the lasting record
 * of the selection. Tapping an image opens AcCaptureGallery for pictures or an external viewer for
 * videos.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.AcCaptureGallery;
import com.daldazo.cloudviews.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.lang.ref.SoftReference;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class Grid_itemAdapter extends BaseAdapter {
    private final String TAG = getClass().getSimpleName();
    private LayoutInflater inflater;
    /**
     * Holds file paths; each entry becomes one cell, and its position matches the same index in
     * listbool.
     */
    private List<String> mBitmapArr;
    private Context context;
    /**
     * When true every cell shows its checkbox area; when false that area is hidden.
     */
    private boolean choose;
    /**
     * Tick flags that run parallel to mBitmapArr. This adapter writes straight into the caller's
     * list, so the caller sees every change.
     */
    private List<Boolean> listbool;
    /**
     * Only the value 1 has an effect here, and getView resets it to 0 once it has been acted on.
     */
    private int id;
    private boolean isVideo; //是否是视频类型

    private Bitmap bit;
    private String key;
    /**
     * The only write in this adapter sets it to false when a box is unticked; the field is public
     * so its owner can read or set it.
     */
    public boolean isSelectAll;
    Set<String> map;
    
    WeakHashMap<String, SoftReference<Bitmap>> hashmap = new WeakHashMap<String, SoftReference<Bitmap>>();

    /**
     * Keeps the caller's lists by reference rather than copying them, which is what lets listbool
     * changes flow back to the caller.
     */
    public Grid_itemAdapter(Context context, List<String> data, List<Boolean> listbool, boolean value, int id, boolean isVideo) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.mBitmapArr = data;
        this.choose = value;
        this.listbool = listbool;
        this.id = id;
        this.isVideo = isVideo;
    }

    @Override
    public int getCount() {
        return mBitmapArr.size();
    }

    @Override
    public Object getItem(int position) {
        return mBitmapArr.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        final int positen =position;
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = inflater.inflate(R.layout.gird_item, null);
            viewholder.grid_item_img = (ImageView) convertView.findViewById(R.id.grid_item_img);
            viewholder.rll_play = (RelativeLayout) convertView.findViewById(R.id.rll_play);
            viewholder.rll_check = (RelativeLayout) convertView.findViewById(R.id.rll_check);
            viewholder.check_box = (CheckBox) convertView.findViewById(R.id.check_box);
            viewholder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        // key is a field and is overwritten on every bind; the click listener below captures the
        // local file, not key.
        key = mBitmapArr.get(positen);
        File file = new File(key); //这里的key是文件路径
        // lastModified gives milliseconds since the epoch (0 if the file can't be read). Only the
        // time of day is formatted, in the device's time zone.
        Date date = new Date(file.lastModified());
        final SimpleDateFormat simpTime = new SimpleDateFormat("HH:mm:ss");
        String time = simpTime.format(date);
        viewholder.time.setText(time);
        Log.i(TAG, "time = " + time);

        if (isVideo){
            viewholder.rll_play.setVisibility(View.VISIBLE);
        } else {
            viewholder.rll_play.setVisibility(View.GONE);
        }
        Glide.with(context).load(mBitmapArr.get(position)).into(viewholder.grid_item_img);
        final ViewHolder holder = viewholder;
        // Reload the saved set before any edit, so select-all adds to what earlier binds saved
        // instead of working on a stale copy.
        getSet();
        // id 1 means select all: on the first draw every path goes into the set and every row is marked ticked.
        if (id == 1){
            for (int i = 0; i < listbool.size(); i++){
                listbool.set(i, true);
                map.add(mBitmapArr.get(i));
            }
            id = 0;
        }

        // Saves the set back on every bind, even when nothing in it changed.
        setadta();

        if (choose){
            viewholder.rll_check.setVisibility(View.VISIBLE);
        } else {
            viewholder.rll_check.setVisibility(View.GONE);
        }
        // Detach the old listener first: a recycled checkbox still carries the listener for its
        // previous position, and setChecked would fire it, changing that position's flag and saved
        // path.
        viewholder.check_box.setOnCheckedChangeListener(null);
        viewholder.check_box.setChecked(listbool.get(positen));
        viewholder.check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking sets the flag and adds the path; since map is a HashSet, adding a path
                // that is already there changes nothing.
                if (isChecked){
                    listbool.set(positen, true);
                    getSet();
                    map.add(mBitmapArr.get(positen));
                    setadta();
                } else {
                    listbool.set(positen, false);
                    getSet();
                    if (map.contains(mBitmapArr.get(positen))) {
                        map.remove(mBitmapArr.get(positen));
                    }
                    setadta();
                    // Any untick clears isSelectAll, so a select-all state never outlasts a
                    // deselection.
                    isSelectAll = false;
                }
            }
        });

        viewholder.rll_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the check area only toggles the box; the listener above then updates
                // listbool and the saved set.
                if (!holder.check_box.isChecked()) {
                    holder.check_box.setChecked(true);
                } else {
                    holder.check_box.setChecked(false);
                }
            }
        });

        viewholder.grid_item_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Pictures open AcCaptureGallery with every path plus this cell's index; for
            	// example, tapping the third cell sends select = 2.
            	if (!isVideo){
            		Intent mIntent = new Intent(context, AcCaptureGallery.class);
                    String[] pathArray = new String[mBitmapArr.size()];
                    for (int i = 0; i < pathArray.length; i++) {
                        pathArray[i] = mBitmapArr.get(i);
                    }
                    mIntent.putExtra("pathArray", pathArray);
                    mIntent.putExtra("select", positen);
                    context.startActivity(mIntent);
                	
                } else {
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上  
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
                        uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".FileProvider", file);
                        intent.setDataAndType(uri, "video/*");
                    } else {
                        uri = Uri.fromFile(file);
                        // Older versions use a plain file Uri; NEW_TASK allows the start when
                        // context is not an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(uri, "video/*"); //设置Uri和类型
                    }
                    context.startActivity(intent); 
                	
                }
            }
        });
        return convertView;
    }


    private class ViewHolder {
        ImageView grid_item_img;
        TextView time;
        RelativeLayout rll_play, rll_check;
        CheckBox check_box;
    }

    private void getSet() {
        // The set returned by getStringSet must not be modified, so it is copied into a new
        // HashSet before add and remove are used on it.
        map = new HashSet<String>(context.getSharedPreferences("void",context.MODE_PRIVATE).getStringSet("name", new HashSet<String>()));
        if (map == null) {
            map = new HashSet<String>();
        }
    }

    /**
     * commit writes synchronously, so the next getSet call reads back exactly this set.
     */
    private void setadta() {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("void",context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putStringSet("name", map);
        editor.commit();
    }

    // 获取视频文件截图
    private Bitmap getFielVideoThumbnail(String path, int width, int height) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            // 计算缩放比
            int w = opts.outWidth/width;
            int h = opts.outHeight/height;
            opts.inSampleSize = w > h ? w : h;
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, opts);
        } catch (Exception e) {
        }
        return bitmap;
    }
}
