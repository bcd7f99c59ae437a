package com.quadenex.artstrongid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.model.OtpAccount;
import app.sec.activity.BaseActivity;
import app.util.AndroidUtils;

import com.google.zxing.client.android.Intents;
import com.quadenex.artstrongid.sec.R;

/**
 * Lets the user pick how to add an account. The QR scan is the one way: its otpauth:// text is
 * parsed, and the account is added and saved.
 */
public class SelectWayActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Must differ from any request code passed on to super in the other branch.
	 */
	private final static int REQ_QRCODE = 1003;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_way);
		initView();
	}
	
	@Override
	public void initView() {
		super.initView();
		setTopBar(R.drawable.top_back, true, R.drawable.subic_register, R.string.select_way_title);
		findViewById(R.id.v_select_qr).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The QR row is the only view with this listener, so any click starts the scanner.
		startActivityForResult(new Intent(this, QRCodeActivity.class), REQ_QRCODE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_QRCODE) {
			// A cancelled scan or a missing result leaves this screen open and adds nothing.
			if (resultCode == Activity.RESULT_OK && data != null) {
				OtpAccount account;
				try {
					account = new OtpAccount(data.getStringExtra(Intents.Scan.RESULT));
				} catch (Exception e) {
					// A text the parser refuses adds nothing.
					AndroidUtils.showAlertDialog(this, getString(R.string.select_way_invalid_qr), getString(R.string.dialog_ok), null);
					return;
				}
				// Added before saving so the save includes it. If the save fails it is removed
				// again, and the list keeps no unsaved account.
				MainActivity.serviceConfig.accounts.add(account);
				try {
					MainActivity.saveServiceConfig(this);
				} catch (IllegalStateException e) {
					// A secret that can't be encrypted with the device key is not kept.
					MainActivity.serviceConfig.accounts.remove(account);
					AndroidUtils.showAlertDialog(this, getString(R.string.select_way_save_failed), getString(R.string.dialog_ok), null);
					return;
				}
				// RESULT_OK is set only when the account was both parsed and saved.
				setResult(Activity.RESULT_OK);
				finish();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
