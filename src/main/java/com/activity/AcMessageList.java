/*
 * Lists a device's events from the EventObj that EyeDeviceManager holds for it, or from a new
 * EventObj if it holds none, then asks that object to query every event type from the server.
 * Results arrive on the main thread as QueryDeviceResultEvent through EventBus. Each matching
 * result, and each local delete, rebuilds the local copy of the EventObj's list and refreshes the
 * adapter. The adapter and both click listeners index only that copy, so a tapped position always
 * matches the row drawn.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.add_device_belling.AcLocalPlaybackForBelling;
import com.daldazo.cloudviews.R;
import com.entity.device_event;
import com.manager.EyeDeviceManager;
import com.server.event.EVENT_TYPE;
import com.server.event.EventObj;
import com.server.event.QueryDeviceResultEvent;
import com.util.GLog;
import com.util.ToastUtils;
import com.velraria.EyeDeviceInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm and call events the server keeps for one device (extras: position in EyeDeviceManager,
 * channelNum). A tap plays the event's video, a long tap deletes the event.
 */
public class AcMessageList extends Activity implements View.OnClickListener {
	private final String TAG = this.getClass().getSimpleName();

	private ListView lv_message;
	private TextView tv_message_null;
	private EventObj mEventObj;
	private String devid;
	/**
	 * The list the adapter shows; it is rebuilt whole by showEvents and is only touched on the
	 * main thread.
	 */
	private final List<device_event> events = new ArrayList<device_event>();
	private final MessageAdapter adapter = new MessageAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_message_list);
		lv_message = (ListView) findViewById(R.id.lv_message);
		tv_message_null = (TextView) findViewById(R.id.tv_message_null);
		findViewById(R.id.tv_back).setOnClickListener(this);
		lv_message.setAdapter(adapter);
		lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				play(events.get(position));
			}
		});
		lv_message.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				delete(events.get(position));
				return true;
			}
		});

		// -1 when the extra is missing, which fails the range check below.
		int position = getIntent().getIntExtra("position", -1);
		// Zero-based and only used in the title, where channel 0 shows as "CH1".
		int channelNum = getIntent().getIntExtra("channelNum", 0);
		List<EyeDeviceInfo> devices = EyeDeviceManager.getInstance().findAllAtList();
		// A position out of range leaves info null instead of throwing.
		EyeDeviceInfo info = position >= 0 && position < devices.size() ? devices.get(position) : null;
		GLog.I(TAG, "onCreate position=" + position + " channelNum=" + channelNum + " info=" + info);
		// With no device the screen shows only the empty text and never registers with EventBus,
		// which is why onDestroy checks isRegistered.
		if (info == null) {
			showEvents();
			return;
		}
		// Prefers the device's devid and falls back to its gid; this id finds the EventObj,
		// filters results and goes to playback.
		devid = info._getDevid() != null ? info._getDevid() : info.getGid();
		((TextView) findViewById(R.id.tv_title)).setText(info.getDeviceName() + "-CH" + (channelNum + 1));
		mEventObj = EyeDeviceManager.getInstance()._getDeviceEventObjByDevid(devid);
		if (mEventObj == null) {
			mEventObj = new EventObj(devid);
		}
		// Cached events are shown at once; registering before the query starts means its result
		// event cannot arrive unheard.
		showEvents();
		EventBus.getDefault().register(this);
		mEventObj._QueryDeviceEvent(this, EVENT_TYPE.EVENT_TYPE_ALL, 0, true);
	}

	@Override
	protected void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(QueryDeviceResultEvent event) {
		// EventBus hands this method every QueryDeviceResultEvent posted, so results for other
		// devices (compared ignoring case) or for a single event type are dropped.
		if (devid == null || !devid.equalsIgnoreCase(event.getDevid()) || event.getEventType() != EVENT_TYPE.EVENT_TYPE_ALL) {
			return;
		}
		GLog.I(TAG, "QueryDeviceResultEvent result=" + event.getResult());
		// A failed query still falls through to showEvents, so the events already held stay
		// listed.
		if (!event.getResult()) {
			ToastUtils.showShort(this, getString(R.string.query_data_fail));
		}
		showEvents();
	}

	private void showEvents() {
		events.clear();
		if (mEventObj != null) {
			List<device_event> all = mEventObj._getAll();
			// Copies under the list's own lock, so the copy is consistent with any code that locks
			// the same list.
			synchronized (all) {
				events.addAll(all);
			}
		}
		adapter.notifyDataSetChanged();
		// The empty text is toggled after every rebuild, including the case with no device.
		tv_message_null.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void play(device_event event) {
		// An event without a video address only gets a toast.
		if (event.getFileurl() == null || event.getFileurl().equals("")) {
			ToastUtils.showShort(this, getString(R.string.screens_no_event_video));
			return;
		}
		Intent intent = new Intent(this, AcLocalPlaybackForBelling.class);
		intent.putExtra("videoUrl", event.getFileurl());
		intent.putExtra("eventID", event.getEvent_id());
		intent.putExtra("devid", devid);
		intent.putExtra("filename", event.getEvent_time());
		startActivity(intent);
	}

	private void delete(device_event event) {
		// The delete request's outcome is not checked here; the event is taken out of the
		// EVENT_TYPE_ALL list right after and the list redrawn.
		mEventObj._deleteEvent(this, event);
		mEventObj._remove(EVENT_TYPE.EVENT_TYPE_ALL, event);
		showEvents();
		ToastUtils.showShort(this, getString(R.string.screens_event_deleted));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_back) {
			finish();
		}
	}

	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return events.size();
		}

		@Override
		public Object getItem(int position) {
			return events.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, so ids do not follow an event when the list is
			// rebuilt.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, and both text fields are set on every call, so a reused row never
			// keeps old text.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_message_list, parent, false);
			}
			device_event event = events.get(position);
			int type;
			switch (event.getEvent_type()) {
			case EVENT_TYPE.EVENT_TYPE_MOTION:
				type = R.string.screens_event_motion;
				break;
			case EVENT_TYPE.EVENT_TYPE_RINGS:
				type = R.string.screens_event_ring;
				break;
			case EVENT_TYPE.EVENT_TYPE_LowVoltage:
				type = R.string.screens_event_low_voltage;
				break;
			// Any type other than motion, ring or low voltage shows the general all-events label.
			default:
				type = R.string.screens_event_all;
				break;
			}
			((TextView) convertView.findViewById(R.id.tv_event_type)).setText(type);
			((TextView) convertView.findViewById(R.id.tv_event_time)).setText(event.getEvent_time());
			return convertView;
		}
	}
}
