/*
 * Hosts a ZXing barcode scanner: CaptureManager reads its settings from the launching intent and
 * decodes from the DecoratedBarcodeView. Each lifecycle callback is forwarded to the manager. When
 * the activity is recreated from saved state, it finishes instead of rescanning.
 */
package com.quadenex.artstrongid;

import android.os.Bundle;

import app.sec.activity.BaseActivity;
import com.journeyapps.barcodescanner.CaptureManager;

import com.quadenex.artstrongid.sec.R;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class QRCodeActivity extends BaseActivity implements DecoratedBarcodeView.TorchListener {
	public CaptureManager captureManager;
	public DecoratedBarcodeView barcodeView;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The activity finishes before captureManager is created, so the null checks below skip
		// forwarding in the callbacks that still follow.
		if(savedInstanceState != null) {
			finish();
			return;
		}
		
		setContentView(R.layout.activity_qrcode);
		
		setTopBar(R.drawable.top_back, true, R.drawable.subic_qr, R.string.qrcode_title);
		
		barcodeView = findViewById(R.id.zxing_barcode_scanner);
		barcodeView.setTorchListener(this);
		
		captureManager = new CaptureManager(this, barcodeView);
		captureManager.initializeFromIntent(getIntent(), savedInstanceState);
		// decode starts scanning as soon as the view is set up.
		captureManager.decode();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(captureManager != null) {
			captureManager.onPause();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(captureManager != null) {
			captureManager.onDestroy();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(captureManager != null) {
			captureManager.onResume();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(captureManager != null) {
			captureManager.onSaveInstanceState(outState);
		}
	}

	
	/**
	 * Torch state changes need no handling; the interface is implemented only so the listener can
	 * be set.
	 */
	@Override
	public void onTorchOn() {
		
	}
	
	@Override
	public void onTorchOff() {
		
	}
}
