/*
 * Builds a share code from the intent extras and the saved userid, then shows it as text and as a
 * QR bitmap. The code is computed once in onCreate and kept in shareCode, which the copy button
 * puts on the clipboard. Missing dates are filled before the JSON is built. Any failure while
 * building leaves an empty code instead of ending the screen.
 */
package com.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldazo.cloudviews.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.util.GLog;
import com.util.SharedPreferencesUtils;
import com.util.ToastUtils;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Share code of one device for another account: Base64 of {"model":"{devid,begindate,enddate,
 * create_time,userid}"}, the form AcAddShareDev reads from the clipboard. Shown as a QR code and as
 * text that can be copied.
 */
public class AcShareDevQRcode extends Activity implements View.OnClickListener {
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Requested width and height of the QR bitmap, in pixels.
	 */
	private static final int QR_SIZE = 480;

	private String shareCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_share_dev_qrcode);
		String devname = getIntent().getStringExtra("devname");
		String devGid = getIntent().getStringExtra("devGid");
		String begindate = getIntent().getStringExtra("begindate");
		String enddate = getIntent().getStringExtra("enddate");
		// Without dates from the owner's share entry, the share runs 30 days from today.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar cal = Calendar.getInstance();
		// Only a missing or empty date is replaced; a given one is used as it came, without
		// reformatting.
		if (begindate == null || begindate.equals("")) {
			begindate = day.format(cal.getTime());
		}
		if (enddate == null || enddate.equals("")) {
			// The same Calendar, still at today, is moved forward 30 days, so the end is 30 days
			// after today even when begindate came from the intent.
			cal.add(Calendar.DAY_OF_MONTH, 30);
			enddate = day.format(cal.getTime());
		}

		((TextView) findViewById(R.id.tv_dev_name)).setText(getString(R.string.screens_dev_name) + ": " + devname);
		((TextView) findViewById(R.id.tv_dev_gid)).setText(getString(R.string.screens_dev_gid) + ": " + devGid);
		((TextView) findViewById(R.id.tv_share_dates)).setText(getString(R.string.screens_share_dates) + ": " + begindate + " - " + enddate);
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.tv_copy).setOnClickListener(this);

		try {
			JSONObject model = new JSONObject();
			model.put("devid", devGid);
			model.put("begindate", begindate);
			model.put("enddate", enddate);
			// Creation time is the moment the code is built, in the device's default time zone.
			model.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime()));
			model.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
			JSONObject json = new JSONObject();
			// model is stored as a JSON string, not a nested object, so the decoded code holds the
			// inner JSON with escaped quotes.
			json.put("model", model.toString());
			// NO_WRAP keeps the Base64 on one line with no line breaks, for the text view,
			// clipboard and QR code alike.
			shareCode = Base64.encodeToString(json.toString().getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			GLog.I(TAG, "share code: " + e);
			// The empty code is shown and copied like any other; if ZXing rejects it, createQRCode
			// returns null and the image stays empty.
			shareCode = "";
		}
		((TextView) findViewById(R.id.tv_share_code)).setText(shareCode);
		((ImageView) findViewById(R.id.iv_qrcode)).setImageBitmap(createQRCode(shareCode));
	}

	private Bitmap createQRCode(String text) {
		try {
			// The matrix's own width and height are read back below instead of assuming QR_SIZE.
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
			int w = matrix.getWidth();
			int h = matrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// Row-major: the module at (x, y) goes to index y * w + x, set modules black
					// and the rest white.
					pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			GLog.I(TAG, "QR code: " + e);
			// Null clears the image view; the text code is still shown.
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_copy:
			ClipboardManager cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the code built in onCreate, even when it is empty.
			cbm.setText(shareCode);
			ToastUtils.showShort(this, getString(R.string.screens_share_code_copied));
			break;
		}
	}
}
