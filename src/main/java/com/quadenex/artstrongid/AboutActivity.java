/*
 * Shows the about screen: the app version, the credential id in groups of four, and a help link.
 * The id comes from the static MainActivity.serviceConfig, which MainActivity.onCreate fills, so
 * this screen expects the main screen to have run first.
 */
package com.quadenex.artstrongid;

import android.os.Bundle;
import android.widget.TextView;

import app.sec.activity.BaseActivity;
import app.sec.activity.HelpClickListener;
import app.util.AndroidUtils;

import com.quadenex.artstrongid.sec.R;

public class AboutActivity extends BaseActivity {

	/*****************************************************************************
	 * 
	 * Override and Implements
	 * 
	 *****************************************************************************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		setTopBar(R.drawable.top_back, true, R.drawable.subic_info, R.string.about_title);
		
		//버전 정보
		
		((TextView) findViewById(R.id.tv_version)).setText(String.format("Version %s", AndroidUtils.getAppVersionName(this)));
		
		//ID
		String credId =  MainActivity.serviceConfig.credId;
		// Ids shorter than 12 characters leave the field as laid out; longer ids show only their
		// first 12. For example, "ARTA67890123" becomes "ARTA 6789 0123" after the label.
		if (credId.length() >= 12) {			
			credId = String.format("%s : %s %s %s", getString(R.string.about_cred_id), credId.substring(0, 4), credId.substring(4, 8), credId.substring(8, 12));
			((TextView) findViewById(R.id.tv_cred_id)).setText(credId);
		}
			
		//도움말
		findViewById(R.id.tv_about_help).setOnClickListener(new HelpClickListener(this));
		

	}
}
