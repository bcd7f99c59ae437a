/*
 * Reports a biometric prompt's outcome to MainActivity: a success calls submitAuthCodeFor with
 * true, and any error with false. Single failed attempts are not overridden, so they submit
 * nothing.
 */
package app.sec.activity;

import androidx.biometric.BiometricPrompt;

import com.quadenex.artstrongid.MainActivity;

public class BiometricCallback extends BiometricPrompt.AuthenticationCallback {

    public final MainActivity activity;

    public BiometricCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // A prompt that ends in an error, cancelled included, denies the auth code.
        MainActivity.submitAuthCodeFor(activity, false);
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        MainActivity.submitAuthCodeFor(activity, true);
    }
}
