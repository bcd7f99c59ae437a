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

import b.d.k;
import b.d.n;
import b.k.a.j_2;

import base.security.key.store.SecurityHelper;

import c.d.a.b.d.b.r;

import com.quadenex.artstrongid.MainActivity;
import com.quadenex.artstrongid.sec.R;
import com.github.guilhe.views.CircularProgressView;

import java.nio.charset.Charset;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;

/**
 * Shows the account's own OTP, credential ID and biometric toggle; OTP updates come from
 * refreshOtp calls.
 */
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
    public String secret;
    public Handler handler;
    public n biometricPrompt;
    public e.b.b.b_2 otpSubscription = null;

    public Executor executor = new MainThreadExecutor(this);
    public n.a_2 biometricCallback = new BiometricAuthCallback(this);

    public MainServiceFragment()
    {
        // Required empty public constructor
    }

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

    public static n.a_2 getBiometricCallback(MainServiceFragment fragment)
    {
        return fragment.biometricCallback;
    }

    public static CheckBox getBiometricCheckBox(MainServiceFragment fragment)
    {
        return fragment.biometricCheckBox;
    }

    public static long setLastStep(MainServiceFragment fragment, long newValue)
    {
        fragment.lastStep = newValue;
        return newValue;
    }

    public static n setBiometricPrompt(MainServiceFragment fragment, n newValue)
    {
        fragment.biometricPrompt = newValue;
        return newValue;
    }

    public static void showBiometricPrompt(MainServiceFragment fragment, n.a_2 callback)
    {
        // Toggle the value of biometric switch
        int titleResNumber = fragment.biometricCheckBox.isChecked() ? R.string.txt_biometric_prompt_turnoff_title : R.string.txt_biometric_prompt_turnon_title;

        n.d_2.a_2 promptInfoBuilder = new n.d_2.a_2();
        String title = fragment.a(titleResNumber);
        promptInfoBuilder.a.putCharSequence("title", title);
        String cancelText = fragment.a(R.string.dialog_cancel);
        promptInfoBuilder.a.putCharSequence("negative_text", cancelText);
        n.d_2 biometricPromptInfo = promptInfoBuilder.a();

        // A new prompt is built each time and kept so cancelBiometric can dismiss it.
        fragment.biometricPrompt = new n(fragment, fragment.executor, callback);
        fragment.biometricPrompt.a(biometricPromptInfo);
    }

    @Override
    public void b(Bundle savedInstanceState)
    {
        super.b(savedInstanceState);
    }

    @Override
    public void a(Context context)
    {
        super.a(context);

        // Handler is created on attach, before MainThreadExecutor can post to it.
        this.handler = new Handler();
        this.biometricPrompt = null;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_service, container, false);

        // Get credential ID
        String credId = MainActivity.account.credentialId;

        // Shorter IDs are left unshown and not copyable; only the first 12 characters are grouped,
        // e.g. "ABCD EFGH IJKL".
        if (credId.length() >= 12) {
            TextView tvCredId = (TextView) view.findViewById(R.id.tv_cred_id);
            tvCredId.setText(String.format("%s %s %s", credId.substring(0, 4), credId.substring(4, 8), credId.substring(8, 12)));
            tvCredId.setOnLongClickListener(new CopyCredentialListener(this, credId));
        }

        // Initialize biometric toggle
        this.biometricView = view.findViewById(R.id.v_use_biometric);
        this.biometricCheckBox = (CheckBox) view.findViewById(R.id.chkbox_use_biomertic_certify);

        // Restore the saved biometric preference
        Context context = view.getContext();
        // The preference file and key must match what SecurityHelper.setUseBiometric writes, or
        // the box shows a stale value.
        boolean useBiometricValue = context.getSharedPreferences("artStrongIdSec", Context.MODE_PRIVATE).getBoolean("useBiometricValue", false);
        this.biometricCheckBox.setChecked(useBiometricValue);

        // Decrypt OTP secret
        String encryptedSecret = MainActivity.account.encryptedSecret;

        // Stays null if decryption fails, which makes refreshOtp do nothing.
        this.secret = null;

        try {
            // Decrypt secret
            byte[] bs = Base64.decode(encryptedSecret, Base64.NO_WRAP);
            // The secret is RSA-decrypted with the key from SecurityHelper, then encoded to text
            // for TotpFunction.
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, SecurityHelper.getPrivateKey());
            byte[] secretByte = c.doFinal(bs);

            // Encode secret to be OTP-friendly
            i.a.a.a.a.b_2 secretEncoder = new i.a.a.a.a.a_2();
            // Empty output skips encoding and becomes an empty string, which refreshOtp treats as
            // no secret.
            if (secretByte != null && secretByte.length != 0) {
                int length = secretByte.length;
                if (secretByte.length != 0) {
                    i.a.a.a.a.b_2.a_2 encodeContext = new i.a.a.a.a.b_2.a_2();
                    secretEncoder.b(secretByte, 0, length, encodeContext);
                    secretEncoder.b(secretByte, 0, -1, encodeContext);
                    secretByte = new byte[encodeContext.d - encodeContext.e];
                    secretEncoder.c(secretByte, 0, secretByte.length, encodeContext);
                }
            }
            Charset charset = i.a.a.a.c_2.a;
            this.secret = secretByte != null ? new String(secretByte, charset) : null;
        } catch(Exception e) {
            e.printStackTrace();
        }

        // Prepare OTP place
        this.otpView = (TextView) view.findViewById(R.id.tv_otp);
        this.progressView = (CircularProgressView) view.findViewById(R.id.progress_otp);
        this.progressView.setAnimationInterpolator(new LinearInterpolator());
        this.remainView = (TextView) view.findViewById(R.id.tv_otp_remain);

        // Reset the last generated time step
        this.lastStep = 0;

        // Other event
        this.otpView.setOnLongClickListener(new CopyOtpListener(this));

        return view;
    }

    @Override
    public void a(Bundle savedInstanceState)
    {
        F_2 = true;
    }

    @Override
    public void B()
    {
        super.B();
    }

    @Override
    public void C()
    {
        super.C();

        // Handle biometric switch
        j_2 activity = g();
        // Result codes 0, 11, 1 and 12 are handled; any other value leaves the toggle as laid out.
        int canAuthenticate = k.a(activity).a();

        switch (canAuthenticate) {
            case 0: // biometric available
                this.biometricView.setVisibility(View.VISIBLE);
                this.biometricView.setOnClickListener(new BiometricToggleListener(this));
                this.biometricCheckBox.setOnCheckedChangeListener(new BiometricCheckListener(this));
                break;
            case 11: // no biometric enrolled
                this.biometricView.setVisibility(View.VISIBLE);
                this.biometricView.setOnClickListener(new BiometricNotEnrolledListener(this));
                this.biometricCheckBox.setChecked(false);
                // Clears the stored preference too, so biometric use is not left on without
                // enrollment.
                SecurityHelper.setUseBiometric(activity, false);
                break;
            case 1: // hardware unavailable
            case 12: // no hardware
                this.biometricView.setVisibility(View.INVISIBLE);
                break;
        }

    }

    @Override
    public void x()
    {
        F_2 = true;
    }

    @Override
    public void z()
    {
        F_2 = true;

        // Disposes an active OTP task so it cannot write to the view after this point.
        if (this.otpSubscription != null && !this.otpSubscription.a()) {
            this.otpSubscription.b();
        }

    }

    @Override
    public void cancelBiometric()
    {
        if (this.biometricPrompt != null) {
            this.biometricPrompt.b();
        }
    }

    @Override
    public void refreshOtp()
    {
        if (!TextUtils.isEmpty(this.secret)) {

            // Get secret
            String currentSecret = this.secret;

            // ########## Update view
            int secondsLeft = (int) (30 - System.currentTimeMillis() / 1000 % 30);
            this.remainView.setText(String.valueOf(secondsLeft));
            this.progressView.setProgress(secondsLeft * 100);
            // Animates from the current second down to the next, one unit being 100.
            this.progressView.a((secondsLeft - 1) * 100, true);

            if (TextUtils.isEmpty(currentSecret)) {
                currentSecret = "OTP_KEY_PLACEHOLDER";
            }

            // ########## Check OTP

            e.b.e.b.b_2.a(currentSecret, "The item is null");
            e.b.e_2 otpTask = r.a((e.b.e_2) new e.b.e.e.b.c_2(currentSecret)).a(new TotpFunction(this));
            e.b.h_2 ioScheduler = e.b.g.b_2.a;
            e.b.d.c_2 ioSchedulerHook = r.p;
            // TOTP work runs on the IO scheduler, and the result is delivered on the main thread
            // to touch views.
            this.otpSubscription = otpTask.b(ioSchedulerHook != null ? (e.b.h_2) r.b(ioSchedulerHook, ioScheduler) : ioScheduler).a(e.b.a.a.b_2.a()).a(new OtpTextConsumer(this));

        }

    }

}
