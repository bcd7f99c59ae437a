/*
 * Registers the device as a credential in three steps. requestVerify generates a key pair off the
 * main thread. registerCredential posts a new credential id, the public key and a signature.
 * checkPushToken then waits for a Firebase push token and registerPushToken posts it. Callbacks
 * built with this activity move the flow between steps and store the server's reply in
 * verifyResponse, which later steps read.
 */
package com.quadenex.artstrongid;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import app.sec.activity.BaseActivity;
import app.activity.KeyCreatedConsumer;
import app.activity.KeyPairFunction;
import app.sec.activity.PushRegisterCallback;
import app.sec.activity.PushTokenCheckListener;
import app.sec.activity.RetryClickListener;
import app.activity.VerifyResponseCallback;
import app.api.ApiClient;
import app.util.AndroidUtils;

import com.quadenex.artstrongid.data.ResponseVerify;
import com.quadenex.artstrongid.sec.R;
import com.google.firebase.iid.FirebaseInstanceId;

import core.key.crypto.util.CryptoUtils;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.PublicKey;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	
	/*****************************************************************************
	 * 
	 * Variables
	 * 
	 *****************************************************************************/
	
	public int            pushTokenCheckCount;
	/**
	 * Holds the key-generation subscription so onDestroy can dispose it if it is still running.
	 */
	public Disposable            requestDisposable;
	public ResponseVerify verifyResponse;
	
	public static void callRegisterCredential(RegisterActivity activity) {
		activity.registerCredential();
	}
	
	public static ResponseVerify getVerifyResponse(RegisterActivity activity) {
		return activity.verifyResponse;
	}
	
	/**
	 * The counter is raised before it is tested, so the fourth call goes on without a token.
	 * Counts 1, 2 and 3 still ask Firebase again while no token is stored. verifyResponse must
	 * already be set, since its fields are read on both registering paths.
	 */
	public static void checkPushToken(RegisterActivity activity) {
		activity.showProgress(true);
		// 3회 넘게 확인하면 토큰 없이 등록 진행
		if (++activity.pushTokenCheckCount > 3) {
			ResponseVerify response = activity.verifyResponse;
			activity.registerPushToken(response.credId, response.otpKey, response.publicKey);
		} else if (TextUtils.isEmpty(CryptoUtils.getPushToken(activity))) {
			FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new PushTokenCheckListener(activity));
		} else {
			ResponseVerify response = activity.verifyResponse;
			activity.registerPushToken(response.credId, response.otpKey, response.publicKey);
		}
	}
	
	public static void callRequestVerify(RegisterActivity activity) {
		activity.requestVerify();
	}
	
	public static ResponseVerify setVerifyResponse(RegisterActivity activity, ResponseVerify verifyResponse) {
		activity.verifyResponse = verifyResponse;
		return verifyResponse;
	}
	
	public static int setPushTokenCheckCount(RegisterActivity activity, int pushTokenCheckCount) {
		activity.pushTokenCheckCount = pushTokenCheckCount;
		return pushTokenCheckCount;
	}
	
	public static void showRetryDialog(RegisterActivity activity, String message) {
		AndroidUtils.showAlertDialog(activity, message, activity.getString(R.string.dialog_retry), new RetryClickListener(activity));
	}
	
	/*****************************************************************************
	 * 
	 * Override and Implements
	 * 
	 *****************************************************************************/
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turning off the transition here and in finish makes the screen swap without animation.
		overridePendingTransition(0, 0);
		setContentView(R.layout.activity_register);
		
		initView();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// REQ_MORE is MainActivity's code for the About screen; on OK, registration closes.
		if(requestCode == MainActivity.REQ_MORE) {
			if(resultCode == Activity.RESULT_OK) {
				finish();
			}
		}else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (requestDisposable != null && !requestDisposable.isDisposed()) {
			requestDisposable.dispose();
		}
	}
	
	@Override
	public void initView() {
		super.initView();
		setTopBar(R.drawable.top_menu, false, 0, 0);
		requestVerify();
	}
	
	
	public final void requestVerify() {
		showProgress(true);
		
		// 키 생성은 백그라운드에서, 결과 처리는 메인 스레드에서
		Single single = Single.just("1").map(new KeyPairFunction(this));
		Scheduler scheduler = Schedulers.computation();
		// Work runs on the computation scheduler and the result is delivered on the main thread,
		// where KeyCreatedConsumer updates the UI.
		requestDisposable = single.subscribeOn(scheduler)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new KeyCreatedConsumer(this));
	}
	
	public final void registerCredential() {
		int ts = (int) (System.currentTimeMillis() / 1000);
		// The id is "ARTA" plus digits 5 to 12 of the current millisecond clock. For example,
		// millis 1234567890123 gives "ARTA67890123", 12 characters, which the about screen shows
		// in groups of four.
		String credId = "ARTA".concat(String.valueOf(System.currentTimeMillis()).substring(5, 13));

		
		String publicKey = "";
		PublicKey publicKeyObj = CryptoUtils.getPublicKey();
		// A missing key leaves the public key empty, but the request is still signed and sent.
		if (publicKeyObj != null) {
			publicKey = Base64.encodeToString(publicKeyObj.getEncoded(), Base64.NO_WRAP);
		}
		
		String signature = CryptoUtils.sign(String.format("%s%s%s", ts, credId, publicKey));
		JSONObject data = new JSONObject();
		
		try {
			data.put("TimeStamp", ts);
			data.put("CredId", credId);
			data.put("PublicKey", publicKey);
			data.put("Signature", signature);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The generated credId is passed along because the server reply is handled in
		// VerifyResponseCallback.
		ApiClient.getApiService().postCredential(ApiClient.createJsonBody(data.toString())).enqueue(new VerifyResponseCallback(this, credId) );
	}
	
	public final void registerPushToken(String credId, String otpKey, String serverPublicKey) {
		showProgress(true);
		int ts = (int) (System.currentTimeMillis() / 1000);
		// The token comes from "fcmToken" in preferences; it is empty when checkPushToken gave up
		// after three tries.
		String pushToken = getSharedPreferences("artStrongIdSec", MODE_PRIVATE).getString("fcmToken", "");
		String appVersion = AndroidUtils.getAppVersionName(this);
		String modelName = Build.MODEL;
		// The signed string joins the five values in the same order as they are placed in the
		// body.
		String signature = CryptoUtils.sign(String.format("%s%s%s%s%s", ts, credId, pushToken, appVersion, modelName));
		JSONObject data = new JSONObject();
		
		try {
			data.put("TimeStamp", ts);
			data.put("CredId", credId);
			data.put("PushToken", pushToken);
			data.put("AppVersion", appVersion);
			data.put("ModelName", modelName);
			data.put("Signature", signature);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		ApiClient.getApiService().postPushToken(ApiClient.createJsonBody(data.toString())).enqueue(new PushRegisterCallback(RegisterActivity.this, credId, otpKey, serverPublicKey));
	}

}
