/*
 * Rebuilds the album list on every resume, on becoming visible and on each click of the Pictures
 * or Videos label. It scans folders, sorts the files by modification time and groups their paths
 * by calendar day. isVideo picks the folders, the file endings and the adapter. The maps and the
 * day list are built from scratch each time and handed to a new adapter, so isVideo is the only
 * state kept between refreshes.
 */
package com.quarevex;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.ItemAdapter;
import com.adapter.VideoItemAdapter;
import com.daldazo.cloudviews.R;
import com.file.FileValues;
import com.util.GLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Album tab: the pictures (FileValues Image folder) or the recordings (Video folder, and the calls
 * the PPCS players record to external storage's Record folder) of all devices and channels, one
 * section per day, newest day first.
 */
public class PicAndVideoFragment extends Fragment implements View.OnClickListener {

    private String TAG = getClass().getSimpleName();
    private TextView tv_pictures, tv_videos, tv_album_null;
    private ListView lv_album;
    /**
     * false shows pictures; the label clicks set it, and both refresh and collect read it.
     */
    private boolean isVideo = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pic_video, container, false);
        tv_pictures = (TextView) view.findViewById(R.id.tv_pictures);
        tv_videos = (TextView) view.findViewById(R.id.tv_videos);
        tv_album_null = (TextView) view.findViewById(R.id.tv_album_null);
        lv_album = (ListView) view.findViewById(R.id.lv_album);
        tv_pictures.setOnClickListener(this);
        tv_videos.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pictures:
                isVideo = false;
                refresh();
                break;
            case R.id.tv_videos:
                isVideo = true;
                refresh();
                break;
        }
    }

    private void refresh() {
        // Skips when the view is not inflated or the fragment is detached.
        if (getActivity() == null || lv_album == null) {
            return;
        }
        tv_pictures.setSelected(!isVideo);
        tv_videos.setSelected(isVideo);
        tv_pictures.setTextColor(isVideo ? Color.GRAY : Color.BLUE);
        tv_videos.setTextColor(isVideo ? Color.BLUE : Color.GRAY);

        // Keyed by day (yyyy-MM-dd) as the adapters expect: lis.get(day).get(day) is that day's paths
        // and listbool.get(day) one unchecked flag per path.
        List<File> files = new ArrayList<File>();
        // Index 0 of createFileUseFor is the picture folder and index 1 the video folder, both
        // under the app's base path.
        String folder = FileValues.createFileUseFor[isVideo ? 1 : 0];
        collect(new File(FileValues.PROJECT_PATH + FileValues.BASE_PATH, folder), files);
        if (isVideo) {
            // Only the video view also scans the Record folder on external storage.
            collect(new File(Environment.getExternalStorageDirectory(), "Record"), files);
        }
        // Oldest first: the adapter turns each day's list round when it shows it, so it shows newest first.
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The longs are compared explicitly rather than subtracted; files with equal times
                // keep their scan order because Collections.sort is stable.
                return a.lastModified() < b.lastModified() ? -1 : (a.lastModified() == b.lastModified() ? 0 : 1);
            }
        });
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Map<String, Map<String, List<String>>> lis = new HashMap<String, Map<String, List<String>>>();
        Map<String, List<Boolean>> listbool = new HashMap<String, List<Boolean>>();
        List<String> days = new ArrayList<String>();
        // Files arrive oldest first, so each new day is no earlier than the ones already seen, and
        // inserting it at index 0 keeps days newest first; for example, files from day A, day A,
        // day B give days [B, A].
        for (File f : files) {
            String day = dayFormat.format(new Date(f.lastModified()));
            if (!lis.containsKey(day)) {
                Map<String, List<String>> dayMap = new HashMap<String, List<String>>();
                dayMap.put(day, new ArrayList<String>());
                lis.put(day, dayMap);
                listbool.put(day, new ArrayList<Boolean>());
                days.add(0, day);
            }
            // Each path gets a false at the same index in listbool, so the two lists for a day
            // always have the same length.
            lis.get(day).get(day).add(f.getPath());
            listbool.get(day).add(false);
        }
        GLog.I(TAG, "refresh: " + folder + " files=" + files.size() + " days=" + days.size());
        if (isVideo) {
            lv_album.setAdapter(new VideoItemAdapter(getActivity(), lis, listbool, days, false, 0, true));
        } else {
            lv_album.setAdapter(new ItemAdapter(getActivity(), lis, listbool, days, false, 0, false));
        }
        // The empty label is shown only when no file matched in any scanned folder.
        tv_album_null.setVisibility(days.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Pictures (.jpg/.png) or recordings (.mp4/.264) under dir/<device>/<channel>; thumbnails are left out. */
    private void collect(File dir, List<File> out) {
        // listFiles gives null for a folder that is missing or cannot be read, so such a folder
        // adds nothing.
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File f : list) {
            // The name is lower-cased before the ending checks, so for example ".JPG" also
            // matches.
            String name = f.getName().toLowerCase(Locale.US);
            if (f.isDirectory()) {
                // Subfolders are walked to any depth, which covers the device and channel levels.
                collect(f, out);
            } else if (isVideo ? (name.endsWith(FileValues.saveVideoTypes[0]) || name.endsWith(FileValues.saveVideoTypes[1]))
                    : (name.endsWith(".jpg") || name.endsWith(".png"))) {
                out.add(f);
            }
        }
    }
}
