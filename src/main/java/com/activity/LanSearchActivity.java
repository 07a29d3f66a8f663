/*
 * Searches the local network for devices with LanSearchIndep, lists the gids it finds, and returns
 * the tapped gid to the caller under "gid". The searcher's callbacks only post messages to a
 * main-thread Handler. That Handler appends gids to searchList, the same list the adapter
 * displays, and when the search finishes it stops the searcher and shows the count. onCreate
 * queues RESEARCH before it creates the searcher. The message is handled only after onCreate
 * returns, so lanSearcher exists by then. A SEARCH_TIMEOUT message posted 20 s later reports a
 * timeout only if nothing has been found, and onDestroy clears pending messages before it releases
 * the searcher.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldazo.cloudviews.R;
import com.ui.ShapeLoadingDialog;
import com.util.GLog;
import com.util.ToastUtils;

import glnk.client.OnLanSearchListener;
import glnk.client.indep.LanSearchIndep;

import java.util.ArrayList;

public class LanSearchActivity extends Activity implements View.OnClickListener {

	/**
	 * These are Handler message codes. The value 20 of SEARCH_TIMEOUT is separate from the 20000
	 * ms delay used when it is posted.
	 */
	private static final int SEARCH_TIMEOUT = 20;
	private static final int RESEARCH = 2;
	private static final int REFRESH = 1;
	private static final int RESEARCH_LIST = 3;

	private ListView listview = null;
	private ListViewAdapter0 adapter = null;
	private LanSearchIndep lanSearcher = null;
	private boolean searching = false;
	private ArrayList<String> searchList = new ArrayList<String>();
	private TextView tvCount;
	private ImageView ivBack;
	private Context mContext;
	private String TAG =this.getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lansearch);
		mContext = this;
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvCount = (TextView) findViewById(R.id.tv_count);
		ivBack.setOnClickListener(this);

		searchList.clear();
		searching = true;
		// Handled on the next pass of the main looper, after onCreate has created lanSearcher and
		// the adapter.
		handler.sendEmptyMessage(RESEARCH);
		ShapeLoadingDialog.initMyProcessDialog(this,
				getString(R.string.search), false);
		handler.sendEmptyMessageDelayed(SEARCH_TIMEOUT, 20000);
		lanSearcher = new LanSearchIndep(LanSearchActivity.this,
				onLanSearchListener);

		listview = (ListView) findViewById(R.id.listview0);
		adapter = new ListViewAdapter0(this, searchList);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				// The size check guards against a tap arriving before any gid has been added.
				if(searchList.size()>0 && searchList.get(position)!=null){
					String gid =searchList.get(position);
					Intent intent  =new Intent();
					intent.putExtra("gid", gid);
					GLog.I(TAG, TAG + "===>onItemClick()------>传递gid="+gid);
					// -1 is the value of Activity.RESULT_OK.
					setResult(-1, intent);
					finish();
				}				
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	OnLanSearchListener onLanSearchListener = new OnLanSearchListener() {

		@Override
		public void onSearchFinish() {
			// Both callbacks only post messages, so searchList and the views are changed only on
			// the main thread that owns the Handler.
			handler.sendEmptyMessage(REFRESH);
		}

		@Override
		public void onSearched(String dev_name, String dev_ip) {
			Bundle b = new Bundle();
			// Only the device name is kept, as the gid; the IP address is not used.
			b.putString("gid", dev_name);
			Message msg = Message.obtain();
			msg.setData(b);
			msg.what = RESEARCH_LIST;
			handler.sendMessage(msg);
		}

		@Override
		public void onSearched2(String ip, String gids) {

		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH:
				ShapeLoadingDialog.Dialog_dismiss();
				if (searchList == null || searchList.size() == 0) {
					ToastUtils.showShort(mContext,
							getString(R.string.search_timeout));
				}

				searching = false;
				// The searcher is stopped here, but it is released only in onDestroy.
				lanSearcher.stop();
				// The adapter holds the same searchList; it is refreshed as gids are found and
				// again here at search finish.
				adapter.notifyDataSetChanged();
				tvCount.setText(getResources().getString(R.string.search_dev_counts) + searchList.size());
				GLog.I(TAG, "搜索完成：searchList.size()="+ searchList.size());
				break;
			case RESEARCH:
				int result = lanSearcher.start();
				System.out.println("lanSearcher.start: " + result);
				// falls through
			case RESEARCH_LIST:
				String gid = msg.getData().getString("gid");
				// Null or empty gids are skipped, but duplicates are not filtered, so a device
				// reported twice is listed twice.
				if (gid != null && !gid.equals("")) {
					searchList.add(gid);
					adapter.notifyDataSetChanged();
				}
				Log.e("LanSearchActivity", "gid = " + gid);
				break;
			case SEARCH_TIMEOUT:
				// If devices were already found, the timeout does nothing and the dialog stays
				// open until REFRESH closes it.
				if (searchList == null || searchList.size() == 0) {
					ShapeLoadingDialog.Dialog_dismiss();
					ToastUtils.showShort(mContext,
							getString(R.string.search_timeout));
					tvCount.setText(getResources().getString(R.string.search_dev_counts) + searchList.size());
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clearing the queue first stops a pending timeout or search message from running after
		// lanSearcher is released and set to null.
		handler.removeCallbacksAndMessages(null);
		lanSearcher.release();
		lanSearcher = null;

		super.onDestroy();
	}

	class ListViewAdapter0 extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext = null;
		private ArrayList<String> list = null;

		public ListViewAdapter0(Context context, ArrayList<String> list) {
			mContext = context;
			this.list = list;

			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// With a null list the adapter reports no rows, and getItem and getItemId return null
			// and 0.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return list == null ? 0 : position;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			ListViewItem item;
			// Rows are inflated only when no recycled view is supplied; recycled rows reuse the
			// TextView held in their tag.
			if (view == null) {
				item = new ListViewItem();
				view = mInflater.inflate(R.layout.device_list_item, null);

				item.tv_gid = (TextView) view.findViewById(R.id.tv_gid);

				view.setTag(item);
			} else {
				item = (ListViewItem) view.getTag();
			}

			String code = list.get(position);

			item.tv_gid.setText(code);

			return view;
		}
	}

	class ListViewItem {
		TextView tv_gid;
	}

}
