/*
 * Runs the main screen. onCreate loads the saved credential JSON into the static serviceConfig,
 * decrypting each other service's secret with the device private key, then schedules either
 * registration or a reload. Auth codes arrive through FCMService, which stores them in
 * preferences. onResume takes a stored code once and asks the user to allow it, by biometric
 * prompt or an in-app certify panel. submitAuthCode then signs the answer and posts it. Many
 * static accessors let helper listeners and runnables reach this activity's views and handlers.
 */
package com.quadenex.artstrongid;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.activity.AnimEndHideListener;
import app.activity.AnimEndHideToastListener;
import app.activity.AnimEndShowDelayListener;
import app.activity.AnimEndShowListener;
import app.sec.activity.BaseActivity;
import app.sec.activity.BiometricCallback;
import app.sec.activity.CertifyCancelClickListener;
import app.sec.activity.CertifyOkClickListener;
import app.sec.activity.CustomToastCloseClickListener;
import app.activity.FcmReceiver;
import app.activity.FinishRunnable;
import app.activity.HandlerExecutor;
import app.activity.PageChangeListener;
import app.activity.PeriodicRefreshRunnable;
import app.activity.ReloadRunnable;
import app.activity.ResponseBaseCallback;
import app.activity.RestartMainRunnable;
import app.activity.StartRegisterRunnable;
import app.activity.StartSelectWayClickListener;
import app.activity.adapter.ServicePagerAdapter;
import app.api.ApiClient;
import app.model.CredentialPayload;
import app.model.OtpAccount;
import app.model.StringWrapper;
import app.otp.ui.BaseServiceFragment;
import app.otp.ui.OtherServiceFragment;
import app.util.AndroidUtils;
import app.util.AppVariant;
import app.util.PushTokenListener;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.quadenex.artstrongid.sec.R;
import com.google.firebase.iid.FirebaseInstanceId;

import core.key.crypto.util.CryptoUtils;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onServiceRemoved from the other-service fragment is handled by persisting serviceConfig again.
 */
public class MainActivity extends BaseActivity implements OtherServiceFragment.OtherServiceListener {
	
	/*****************************************************************************
	 * 
	 * Constants
	 * 
	 *****************************************************************************/
	
	public final static int REQ_REGISTER   = 1000;
	/**
	 * Request codes matched in onActivityResult; RegisterActivity also checks REQ_MORE.
	 */
	public final static int REQ_SELECT_WAY = 1001;
	public final static int REQ_MORE       = 1002;
	
	/*****************************************************************************
	 * 
	 * Variables (Static)
	 * 
	 *****************************************************************************/
	
	public static CredentialPayload serviceConfig;
	
	/*****************************************************************************
	 * 
	 * Variables
	 * 
	 *****************************************************************************/
	
	public Executor         executor         = new HandlerExecutor(this);
	/**
	 * Both handlers are cleared in onDestroy, so delayed work posted on them does not run after
	 * the activity is gone.
	 */
	public Handler delayHandler = new Handler();
	public Handler redirectHandler = new Handler();
	
	public BiometricPrompt            biometricPrompt;
	public BiometricPrompt.AuthenticationCallback        biometricCallback = new BiometricCallback(this);
	
	public FragmentManager fragmentManager;
	/**
	 * Registered for the notification-channel action in onCreate and unregistered in onDestroy.
	 */
	public BroadcastReceiver authCodeReceiver = new FcmReceiver(this);
	public Handler            authHandler;
	public ViewPager      viewPager;
	public Handler        refreshHandler;
	public Runnable       refreshTask;
	
	public View      pageIndicator0;
	public View      pageIndicator1;
	/**
	 * Replaced on each resume from the stored code; submitAuthCode sends its value, so it must be
	 * set before the certify answer is given.
	 */
	public StringWrapper authcode;
	public ServicePagerAdapter pagerAdapter;
	
	//공통
	public View normalCertifyLayout;
	public View customToastView;
	
	//static getter
	
	public static Handler getAuthHandler(MainActivity act) {return act.authHandler;}
	
	public static Handler getDelayHandler(MainActivity act) { return act.delayHandler; }
	
	public static View getNormalCertifyLayout(MainActivity act) { return act.normalCertifyLayout; }
	
	public static void hideIntro(MainActivity act) { act.findViewById(R.id.v_intro).setVisibility(View.GONE); }
	
	/**
	 * The FinishRunnable is posted on redirectHandler, so it is dropped if the activity is
	 * destroyed within the one-second delay.
	 */
	public static void finishIntroDelayed(MainActivity activity) {
		activity.showProgress(true);
		activity.redirectHandler.postDelayed(new FinishRunnable(activity), 1000);
	}
	
	public static View getCustomToastView(MainActivity act) {
		return act.customToastView;
	}
	
	public static FragmentManager getFragmentManager(MainActivity act) { return act.fragmentManager; }
	
	public static View getPageIndicator0(MainActivity activity) { return activity.pageIndicator0; }
	
	public static View getPageIndicator1(MainActivity activity) { return activity.pageIndicator1; }
	
	public static Handler getRefreshHandler(MainActivity activity) {return activity.refreshHandler; }
		
	public static void hideCustomToast(MainActivity act) {
		// It animates only from the visible state, so calling it while hidden does nothing.
		if(act.customToastView.getVisibility() == View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(act, R.anim.custom_toast_hide);
			anim.setAnimationListener(new AnimEndHideToastListener(act));
			act.customToastView.startAnimation(anim);
		}
	}
	
	/**
	 * The message text is set before the show animation starts, and a call is ignored while the
	 * toast is already visible.
	 */
	public static void showCustomToast(MainActivity act, String strMsg) {
		if(act.customToastView.getVisibility() != View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(act, R.anim.custom_toast_show);
			anim.setAnimationListener(new AnimEndShowDelayListener(act));		
			((TextView) act.findViewById(R.id.tv_custom_toast_msg)).setText(strMsg);
			act.customToastView.setVisibility(View.INVISIBLE);
			act.customToastView.startAnimation(anim);
		}
	}
	
	public static void submitAuthCodeFor(MainActivity activity, boolean isAllow) { activity.submitAuthCode(isAllow); }
	
	/**
	 * Biometric prompts in every service fragment and in this activity are cancelled first, so
	 * none stays open over the restarted screen posted one second later.
	 */
	public static void resetPages(MainActivity activity) {
		List<Fragment> fragments = activity.fragmentManager.getFragments();
		for (Fragment fragment : fragments) {
			if (fragment instanceof BaseServiceFragment) {
				((BaseServiceFragment) fragment).cancelBiometric();
			}
		}
		
		if (activity.biometricPrompt != null) {
			activity.biometricPrompt.cancelAuthentication();
		}
		
		new Handler().postDelayed(new RestartMainRunnable(activity), 1000);
	}
	
	public static BiometricPrompt setBiometricPrompt(MainActivity activity, BiometricPrompt biometricPrompt) {
		activity.biometricPrompt = biometricPrompt;
		return activity.biometricPrompt;
	}
	/*****************************************************************************
	 *
	 * Override and Implements
	 *
	 *****************************************************************************/
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API base URL is set before anything here can start a request.
		ApiClient.applyDebugBaseUrl(this);
		setContentView(R.layout.activity_main);
		
		//인트로 이미지
		try {
			// The intro view is stretched under the status and navigation bars with negative
			// margins. For example, a 72 px status bar and a 126 px navigation bar give a top
			// margin of -72 and a bottom margin of -126. Any exception leaves the intro with its
			// layout params as inflated.
			RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			
			int sbHeight = 0;
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			// getIdentifier returns 0 when the dimension is missing, leaving the top margin at 0.
			if (resourceId != 0) {
				sbHeight = getResources().getDimensionPixelSize(resourceId);
			}
			
			int paddingTop = -sbHeight;
			int navBarHeight = AndroidUtils.getNavigationBarHeight(this);
			mParams.setMargins(0, paddingTop, 0, -navBarHeight);
			
			findViewById(R.id.v_intro).setLayoutParams(mParams);
		} catch (Exception e) {
		}
		
		ImageView imv = findViewById(R.id.iv_intro);
		imv.setBackgroundResource(R.drawable.intro_anim);
		// The cast holds only while intro_anim is an animation-list drawable.
		AnimationDrawable frameAnimation = (AnimationDrawable) imv.getBackground();
		frameAnimation.start();
		
		String notificationChannel = AppVariant.getNotificationChannel();
		IntentFilter filter = new IntentFilter(notificationChannel);
		
		// The receiver is registered before the token request, so a broadcast from FCMService
		// while the screen is in front is caught.
		androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(authCodeReceiver, filter);
		FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new PushTokenListener(this));
		//서비스 정보 읽기
		SharedPreferences sf = getSharedPreferences("artStrongIdSec", MODE_PRIVATE);
		// On a first start the empty default fails JSON parsing; the catch below then leaves the
		// empty CredentialPayload as serviceConfig.
		String SP_service = sf.getString("serviceInfo", "");
		
		CredentialPayload credentialPayload = new CredentialPayload();
		JSONObject payload = new JSONObject();
		
		try {
			payload = new JSONObject(SP_service);
			credentialPayload.credId = payload.optString("credId");
			credentialPayload.secret = payload.optString("secret");
			credentialPayload.serverPublicKey = payload.optString("serverPublicKey");
			
			// For each listed service, the secret is RSA-decrypted with the device private key. A
			// bad Base64 or a failed decryption gives an empty secret, but the account is still
			// added.
			JSONArray services = payload.optJSONArray("listOtherService");
			if (services != null) {
				for (int i = 0; i < services.length(); i++) {
					JSONObject data = services.optJSONObject(i);
					
					String issuer = data.optString("issuer");
					String label = data.optString("label");
					String encryptedSecret = data.optString("secret");
					// 서버에서 RSA 로 암호화된 secret 복호화
					String secret;
					try {
						byte[] encrypted = Base64.decode(encryptedSecret, Base64.NO_WRAP);
						Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
						cipher.init(Cipher.DECRYPT_MODE, CryptoUtils.getPrivateKey());
						byte[] decrypted = cipher.doFinal(encrypted);
						secret = new String(decrypted, StandardCharsets.UTF_8);
					} catch (Exception e) {
						e.printStackTrace();
						secret = "";
					}
					
					credentialPayload.accounts.add(new OtpAccount(issuer, label, secret));
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		serviceConfig = credentialPayload;
		// After 1.2 s, a credential without a secret goes to registration, and any other
		// credential goes to a reload.
		if (serviceConfig.hasNoSecret()) {
			new Handler().postDelayed(new StartRegisterRunnable(this), 1200);
		} else {
			new Handler().postDelayed(new ReloadRunnable(this), 1200);
		}
		
		// fragmentManager has to be set before initView, which builds the pager adapter from it.
		fragmentManager = getSupportFragmentManager();
		initView();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// From here until onPause, FCMService broadcasts codes instead of posting notifications.
		FCMService.isForeground = true;
		// refreshHandler and refreshTask come from initView, which onCreate calls before the first
		// resume.
		refreshHandler.post(refreshTask);
		
		if (hasOtpServices()) {
			startOtpRefresh();
		}
		
		SharedPreferences sp = getSharedPreferences("artStrongIdSec", MODE_PRIVATE);
		
		String strAuthCode = sp.getString("authcode", "");
		
		authcode = new StringWrapper(strAuthCode);
		
		if (!TextUtils.isEmpty(authcode.value)) {
			
			//1회용임. 재사용차단
			SharedPreferences.Editor editor = getSharedPreferences("artStrongIdSec", MODE_PRIVATE).edit();
			editor.remove("authcode");
			editor.commit();
			
			// The stored biometric choice picks between the system prompt and the in-app certify
			// panel; both lead to submitAuthCode.
			if(getSharedPreferences("artStrongIdSec", MODE_PRIVATE).getBoolean("useBiometricValue", false)) {
				BiometricPrompt.PromptInfo.Builder pib = new BiometricPrompt.PromptInfo.Builder();
				pib.setTitle(getString(R.string.txt_biometric_prompt_title));
				pib.setSubtitle(getString(R.string.txt_biometric_prompt_subtitle));
				pib.setNegativeButtonText(getString(R.string.dialog_cancel));
				
				BiometricPrompt.PromptInfo promptInfo = pib.build();
				// The prompt is kept in the field so resetPages can cancel it.
				biometricPrompt = new BiometricPrompt(this, executor, biometricCallback);
				biometricPrompt.authenticate(promptInfo);
			}else{
				Animation anim = AnimationUtils.loadAnimation(this, R.anim.normal_certify_show);
				anim.setAnimationListener(new AnimEndShowListener( this));
				
				getNormalCertifyLayout(this).setVisibility(View.INVISIBLE);
				getNormalCertifyLayout(this).startAnimation(anim);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQ_REGISTER:
				if (resultCode == Activity.RESULT_OK) {
					pagerAdapter.notifyDataSetChanged();
					findViewById(R.id.v_intro).setVisibility(View.GONE);
				} else if (TextUtils.isEmpty(serviceConfig.secret)) {
					finish();
				}
				break;
			case REQ_SELECT_WAY:
				if (resultCode == Activity.RESULT_OK ) {
					pagerAdapter.notifyDataSetChanged();
					// After a service is added, the pager moves to its second page.
					viewPager.setCurrentItem(1);
				}
				break;
			case REQ_MORE:
				if (resultCode == Activity.RESULT_OK) {
					finish();
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Pressing back while the certify panel is shown counts as denying the code.
		if( getNormalCertifyLayout(this).getVisibility() == View.VISIBLE) {
			submitAuthCode(false);
		}else {
			backPressHandler.handleBackPress();
		}
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		FCMService.isForeground = false;
		// Stops the periodic refresh while the screen is hidden; onResume posts it again.
		refreshHandler.removeCallbacksAndMessages(null);
		setIntent(null);

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (authCodeReceiver != null) {
			androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(authCodeReceiver);
		}
		
		delayHandler.removeCallbacksAndMessages(null);
		redirectHandler.removeCallbacksAndMessages(null);
		
		
	}
	
	@Override
	public void initView() {
		super.initView();
		
		setTopBar(R.drawable.top_menu, false, R.drawable.subic_certi, R.string.main_service_title);
		
		// A new handler and task are created on each initView, replacing any earlier ones.
		refreshHandler = new Handler();
		refreshTask = new PeriodicRefreshRunnable(this);
		pageIndicator0 = findViewById(R.id.v_page_ind_0);
		pageIndicator1 = findViewById(R.id.v_page_ind_1);
		
		pagerAdapter = new ServicePagerAdapter(fragmentManager, ServicePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		viewPager = findViewById(R.id.vp_main);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new PageChangeListener(this));
		viewPager.setCurrentItem(0);
		
		findViewById(R.id.v_add_service).setOnClickListener(new StartSelectWayClickListener( this));
		
		normalCertifyLayout = findViewById(R.id.layout_normal_certify);
		findViewById(R.id.iv_normal_certify_title_logo).setBackgroundResource(AppVariant.getLogoResId());
		findViewById(R.id.v_normal_certify_ok).setOnClickListener(new CertifyOkClickListener(this));
		findViewById(R.id.v_normal_certify_cancel).setOnClickListener(new CertifyCancelClickListener(this));
		
		customToastView = findViewById(R.id.v_custom_toast);
		
		findViewById(R.id.iv_custom_toast_close).setOnClickListener(new CustomToastCloseClickListener(this));
		
		authHandler = new Handler();
		// No prompt is live after setup; onResume or setBiometricPrompt assigns one.
		biometricPrompt = null;
		
	}

	
	@Override
	public void onServiceRemoved() {
		handleServiceRemoved();
	}
	
	public final void handleServiceRemoved() {
		saveServiceConfig(this);
	}
	
	/**
	 * Saves serviceConfig as "serviceInfo", which onCreate reads on the next start.
	 */
	public static void saveServiceConfig(Context context) {
		// commit writes synchronously, so the JSON is on disk before the next onCreate reads
		// "serviceInfo".
		context.getSharedPreferences("artStrongIdSec", MODE_PRIVATE).edit().putString("serviceInfo", serviceConfig.toJson()).commit();
	}
	
	public final boolean hasOtpServices() {
		return !serviceConfig.accounts.isEmpty();
	}
	
	/**
	 * Gives every other account its code at once, so the list has codes before the first tick.
	 */
	public final void startOtpRefresh() {
		for (OtpAccount account : serviceConfig.accounts) {
			account.generateOtpCode();
		}
	}
	
	
	/**
	 * Signs the concatenation of timestamp, credential id, code and flag with the device key. For
	 * example, ts 100, credId "ABCD", code "42" and allow give "100ABCD421" to sign. The same
	 * values go into the request body, and ResponseBaseCallback handles the reply.
	 */
	public final void submitAuthCode(boolean isAllow) {
		
		Animation anim;
		if (getNormalCertifyLayout(this).getVisibility() == View.VISIBLE) {
			anim = AnimationUtils.loadAnimation(this, R.anim.normal_certify_hide);
			anim.setAnimationListener(new AnimEndHideListener(this));
			
			getNormalCertifyLayout(this).startAnimation(anim);
		}
		showProgress(true);
		
		
		// The timestamp is Unix seconds truncated to int; it is the same value that is signed and
		// sent.
		int ts = (int) (System.currentTimeMillis() / 1000);
		String credId = serviceConfig.credId;

		String authCode = authcode.value; //암호화 안트러간내용
		
		String flag = isAllow ? "1" : "0";
		String signature = CryptoUtils.sign(String.format("%s%s%s%s", ts, credId, authCode, flag));

		Configuration config = Resources.getSystem().getConfiguration();
		// Uses the country of the system's first locale: "KR" sends "ko", and any other country
		// sends "en".
		String lang = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? androidx.core.os.LocaleListCompat.wrap(config.getLocales()).get(0).getCountry() : androidx.core.os.LocaleListCompat.create(config.locale).get(0).getCountry();
		
		JSONObject data = new JSONObject();
		try {
			data.put("TimeStamp", ts);
			data.put("CredId", credId);
			
			
			data.put("AuthCode", authCode);//암호화 안트러간내용
			
			data.put("Flag", flag);
			data.put("Signature", signature);
			data.put("LangCode", TextUtils.equals("KR", lang) ? "ko" : "en");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		ApiClient.getApiService().postAuthResult(ApiClient.createJsonBody(data.toString())).enqueue(new ResponseBaseCallback( this));
	}
}
