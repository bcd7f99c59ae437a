/*
 * Covers MainActivity's own-credential page after a stubbed registration: the grouped credential
 * ID, the live code from the server-issued key, copying by long press, and the biometric toggle
 * under three device states faked through Robolectric's BiometricManager shadow.
 */
package com.quadenex.artstrongid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.otp.core.helper.TotpGenerator;

import com.quadenex.artstrongid.sec.R;

import host.Host;
import host.StubApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OwnOtpPageTest {

    private StubApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    private MainActivity start() throws Exception {
        server = Host.boot();
        return Host.startRegistered().get();
    }

    private static ShadowBiometricManager device() {
        // The shadow of the application's BiometricManager. What is set on it before start decides
        // what MainActivity finds.
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
    }

    @Test
    public void showsTheGroupedIdAndTheIssuedKeysCodeAndCopiesThem() throws Exception {
        MainActivity main = start();
        String credId = MainActivity.serviceConfig.credId;
        TextView id = main.findViewById(R.id.tv_cred_id);
        assertEquals(credId.substring(0, 4) + " " + credId.substring(4, 8) + " " + credId.substring(8, 12), id.getText().toString());

        // The key comes from the stub server's record for this credential, so the shown code is
        // checked against what the server issued.
        byte[] key = server.credentials.get(credId).otpKey;
        TextView otp = main.findViewById(R.id.tv_otp);
        assertTrue(Host.waitFor(() -> otp.getText().toString().equals(TotpGenerator.generate(key, 30, 6, TotpGenerator.DEFAULT_ALGORITHM))));
        // The countdown text must be filled in as well.
        assertFalse(((TextView) main.findViewById(R.id.tv_otp_remain)).getText().toString().isEmpty());

        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        otp.performLongClick();
        // A long press on the code copies it as the first item of the primary clip.
        assertEquals(otp.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        id.performLongClick();
        assertEquals(credId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Only the latest toast is checked, the one after copying the ID.
        assertEquals(main.getString(R.string.msg_copy_to_clipboard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void biometricToggleFlipsAndSavesAfterASuccessfulPrompt() throws Exception {
        // Set before start, so the biometric row is available for the click below.
        device().setCanAuthenticate(true);
        MainActivity main = start();
        CheckBox box = main.findViewById(R.id.chkbox_use_biomertic_certify);
        main.findViewById(R.id.v_use_biometric).performClick();
        assertTrue(Host.waitFor(() -> ShadowBiometricPrompt.getCurrentPrompt() != null));
        // While the prompt is open the box stays unchecked, because the setting flips only on
        // success.
        assertFalse(box.isChecked());

        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertTrue(Host.waitFor(box::isChecked));
        // The setting is written under the key that CryptoUtils.setUseBiometric uses.
        assertTrue(main.getSharedPreferences("artStrongIdSec", Context.MODE_PRIVATE).getBoolean("useBiometricValue", false));
    }

    @Test
    public void noneEnrolledTellsSo() throws Exception {
        // The hardware is present but nothing is enrolled, so the click ends in a toast and not in
        // a prompt.
        device().setAuthenticatorType(BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED);
        MainActivity main = start();
        main.findViewById(R.id.v_use_biometric).performClick();
        assertEquals(main.getString(R.string.main_service_biometric_not_enrolled), ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) main.findViewById(R.id.chkbox_use_biomertic_certify)).isChecked());
    }

    @Test
    public void noHardwareHidesTheBiometricRow() throws Exception {
        device().setCanAuthenticate(false);
        MainActivity main = start();
        // It is INVISIBLE, not GONE, so the row still keeps its space in the layout.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.v_use_biometric).getVisibility());
    }
}
