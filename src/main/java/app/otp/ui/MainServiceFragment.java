/*
 * Shows the main service's credential ID, its current TOTP code with a countdown ring, and a
 * biometric preference toggle. onCreateView decrypts the stored secret and binds the views, and
 * onResume wires the toggle according to the device's biometric support. Each refreshOtp call
 * updates the countdown, computes the code in TotpFunction on an io thread and delivers it to
 * OtpTextConsumer on the main thread. The helper listener and RxJava classes reach this fragment's
 * fields through the static accessors, and lastStep is shared with TotpFunction so that a code is
 * computed once per 30-second step.
 */
package app.otp.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import core.key.crypto.util.CryptoUtils;

import com.quadenex.artstrongid.MainActivity;
import com.quadenex.artstrongid.sec.R;
import com.github.guilhe.views.CircularProgressView;

import java.nio.charset.Charset;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;

public class MainServiceFragment extends BaseServiceFragment
{
    // view
    public TextView otpView;
    public CircularProgressView progressView;
    public TextView remainView;
    public View biometricView;
    public CheckBox biometricCheckBox;

    // data
    public long lastStep = 0;
    /**
     * Holds the Base32 text of the decrypted secret, or null when decryption failed; null turns
     * refreshOtp into a no-op.
     */
    public String secret;
    /**
     * Created in onAttach; the executor posts the biometric callbacks through it.
     */
    public Handler handler;
    public BiometricPrompt biometricPrompt;
    /**
     * Holds the latest OTP task; onPause disposes it and each refreshOtp call replaces it.
     */
    public io.reactivex.disposables.Disposable otpSubscription = null;

    /**
     * Given to every BiometricPrompt, so the prompt callbacks run on the thread that created
     * handler.
     */
    public Executor executor = new MainThreadExecutor(this);
    public BiometricPrompt.AuthenticationCallback biometricCallback = new BiometricAuthCallback(this);

    public MainServiceFragment()
    {
        // Required empty public constructor
    }

    /**
     * These static accessors let the separate listener, executor and RxJava classes read and write
     * this fragment's fields.
     */
    public static Handler getHandler(MainServiceFragment fragment)
    {
        return fragment.handler;
    }

    public static TextView getOtpView(MainServiceFragment fragment)
    {
        return fragment.otpView;
    }

    public static long getLastStep(MainServiceFragment fragment)
    {
        return fragment.lastStep;
    }

    public static BiometricPrompt.AuthenticationCallback getBiometricCallback(MainServiceFragment fragment)
    {
        return fragment.biometricCallback;
    }

    public static CheckBox getBiometricCheckBox(MainServiceFragment fragment)
    {
        return fragment.biometricCheckBox;
    }

    /**
     * Returns the value it stores; TotpFunction calls it from the io thread right after it
     * generates a code.
     */
    public static long setLastStep(MainServiceFragment fragment, long newValue)
    {
        fragment.lastStep = newValue;
        return newValue;
    }

    public static BiometricPrompt setBiometricPrompt(MainServiceFragment fragment, BiometricPrompt newValue)
    {
        fragment.biometricPrompt = newValue;
        return newValue;
    }

    /**
     * The title asks to turn biometrics off when the box is checked and on otherwise. The prompt
     * is stored in biometricPrompt so that cancelBiometric can reach it, and the callback clears
     * it again on success or error.
     */
    public static void showBiometricPrompt(MainServiceFragment fragment, BiometricPrompt.AuthenticationCallback callback)
    {
        // Toggle the value of biometric switch
        int titleResNumber = fragment.biometricCheckBox.isChecked() ? R.string.txt_biometric_prompt_turnoff_title : R.string.txt_biometric_prompt_turnon_title;

        BiometricPrompt.PromptInfo.Builder promptInfoBuilder = new BiometricPrompt.PromptInfo.Builder();
        String title = fragment.getString(titleResNumber);
        promptInfoBuilder.setTitle(title);
        String cancelText = fragment.getString(R.string.dialog_cancel);
        promptInfoBuilder.setNegativeButtonText(cancelText);
        BiometricPrompt.PromptInfo biometricPromptInfo = promptInfoBuilder.build();

        fragment.biometricPrompt = new BiometricPrompt(fragment, fragment.executor, callback);
        fragment.biometricPrompt.authenticate(biometricPromptInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // The no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread, so prompt callbacks land on the main thread.
        this.handler = new Handler();
        this.biometricPrompt = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_service, container, false);

        // Get credential ID
        String credId = MainActivity.serviceConfig.credId;

        // Only IDs of at least 12 characters are shown, as three groups of 4: ABCDEFGHIJKLMN shows
        // as ABCD EFGH IJKL, and a long press still copies the full ID. Shorter IDs keep the
        // layout's text and get no copy handler.
        if (credId.length() >= 12) {
            TextView tvCredId = view.findViewById(R.id.tv_cred_id);
            tvCredId.setText(String.format("%s %s %s", credId.substring(0, 4), credId.substring(4, 8), credId.substring(8, 12)));
            tvCredId.setOnLongClickListener(new CopyCredentialListener(this, credId));
        }

        // Initialize biometric toggle
        this.biometricView = view.findViewById(R.id.v_use_biometric);
        this.biometricCheckBox = view.findViewById(R.id.chkbox_use_biomertic_certify);

        // Restore the saved biometric preference
        Context context = view.getContext();
        // The preference file and key must match what CryptoUtils.setUseBiometric writes, or
        // the box shows a stale value.
        boolean useBiometricValue = context.getSharedPreferences("artStrongIdSec", Context.MODE_PRIVATE).getBoolean("useBiometricValue", false);
        // This runs before onResume attaches the check listener, so restoring the value does not
        // write it back.
        this.biometricCheckBox.setChecked(useBiometricValue);

        // Decrypt OTP secret
        String encryptedSecret = MainActivity.serviceConfig.secret;

        // Reset first, so any failure below leaves secret null and refreshOtp skips all OTP work.
        this.secret = null;

        // Any exception while decoding or decrypting is only printed, and the view is still built
        // without a code.
        try {
            // Decrypt secret
            byte[] bs = Base64.decode(encryptedSecret, Base64.NO_WRAP);
            // The secret is RSA-decrypted with the key from CryptoUtils, then encoded to text
            // for TotpFunction.
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, CryptoUtils.getPrivateKey());
            byte[] secretByte = c.doFinal(bs);

            // Encode secret to be OTP-friendly
            org.apache.commons.codec.binary.BaseNCodec secretEncoder = new org.apache.commons.codec.binary.Base32();
            // TotpFunction decodes this text with the same Base32 codec, which hands TotpGenerator
            // the original decrypted bytes.
            secretByte = secretEncoder.encode(secretByte);
            Charset charset = org.apache.commons.codec.Charsets.UTF_8;
            this.secret = secretByte != null ? new String(secretByte, charset) : null;
        } catch(Exception e) {
            e.printStackTrace();
        }

        // Prepare OTP place
        this.otpView = view.findViewById(R.id.tv_otp);
        this.progressView = view.findViewById(R.id.progress_otp);
        this.progressView.setAnimationInterpolator(new LinearInterpolator());
        this.remainView = view.findViewById(R.id.tv_otp_remain);

        // Reset the last generated time step
        this.lastStep = 0;

        // Other event
        this.otpView.setOnLongClickListener(new CopyOtpListener(this));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Handle biometric switch
        FragmentActivity activity = getActivity();
        // Only these four results are handled; any other value leaves the toggle as laid out.
        int canAuthenticate = BiometricManager.from(activity).canAuthenticate();

        // On SUCCESS, a click on the row opens a prompt and each check change is saved. On
        // NONE_ENROLLED, the row shows but a click only shows a toast, and the preference is
        // forced off. Both hardware errors hide the row, and INVISIBLE keeps its layout space.
        switch (canAuthenticate) {
            case BiometricManager.BIOMETRIC_SUCCESS: // biometric available
                this.biometricView.setVisibility(View.VISIBLE);
                this.biometricView.setOnClickListener(new BiometricToggleListener(this));
                this.biometricCheckBox.setOnCheckedChangeListener(new BiometricCheckListener(this));
                break;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED: // no biometric enrolled
                this.biometricView.setVisibility(View.VISIBLE);
                this.biometricView.setOnClickListener(new BiometricNotEnrolledListener(this));
                this.biometricCheckBox.setChecked(false);
                // The preference is also saved here, so the stored value matches the cleared box.
                CryptoUtils.setUseBiometric(activity, false);
                break;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE: // hardware unavailable
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE: // no hardware
                this.biometricView.setVisibility(View.INVISIBLE);
                break;
        }

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Disposing stops a pending OTP task from writing to the view while the fragment is
        // paused; the next refreshOtp call creates a new subscription.
        if (this.otpSubscription != null && !this.otpSubscription.isDisposed()) {
            this.otpSubscription.dispose();
        }

    }

    @Override
    public void cancelBiometric()
    {
        // Null when no prompt is open, because the callback clears the field on success or error.
        if (this.biometricPrompt != null) {
            this.biometricPrompt.cancelAuthentication();
        }
    }

    @Override
    public void refreshOtp()
    {
        // Without a decrypted secret, neither the countdown nor the code is updated.
        if (!TextUtils.isEmpty(this.secret)) {

            // Get secret
            String currentSecret = this.secret;

            // ########## Update view
            int secondsLeft = (int) (30 - System.currentTimeMillis() / 1000 % 30);
            // secondsLeft is 30 - epochSeconds % 30, so it ranges from 1 to 30: at 1,000,000 s the
            // remainder is 10, so 20 is shown.
            this.remainView.setText(String.valueOf(secondsLeft));
            // With 20 s left, the ring jumps to 2000 and then animates to 1900, so it drains 100
            // units per second of countdown; at 1 s left the target is 0.
            this.progressView.setProgress(secondsLeft * 100);
            this.progressView.setProgress((secondsLeft - 1) * 100, true);

            if (TextUtils.isEmpty(currentSecret)) {
                currentSecret = "OTP_KEY_PLACEHOLDER";
            }

            // ########## Check OTP

            io.reactivex.Single otpTask = io.reactivex.Single.just(currentSecret).map(new TotpFunction(this));
            io.reactivex.Scheduler ioScheduler = io.reactivex.schedulers.Schedulers.io();
            // TotpFunction runs on an io thread and OtpTextConsumer on the main thread.
            // onCreateView resets lastStep to 0, so the first call after the view is created
            // always produces a code.
            this.otpSubscription = otpTask.subscribeOn(ioScheduler).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new OtpTextConsumer(this));

        }

    }

}
