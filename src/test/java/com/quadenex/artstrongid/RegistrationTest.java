/*
 * Runs the app's first-run registration under Robolectric against a local HTTP stub server. The
 * first test lets Host drive registration to the main screen, then compares what the server
 * recorded with what the app saved in its private preferences. The second test points the app at a
 * port whose server was just stopped, so registration fails and shows a retry dialog. It then
 * restarts the server on that port and presses retry.
 */
package com.quadenex.artstrongid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quadenex.artstrongid.sec.R;

import core.key.crypto.util.CryptoUtils;

import host.Host;
import host.StubApiServer;

import javax.crypto.Cipher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private StubApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstRunRegistersAndSavesTheCredential() throws Exception {
        server = Host.boot();
        MainActivity main = Host.startRegistered().get();

        String credId = MainActivity.serviceConfig.credId;
        StubApiServer.Credential credential = server.credentials.get(credId);
        assertEquals(View.GONE, main.findViewById(R.id.v_intro).getVisibility());
        // No push service here: registration goes on with an empty token after its checks.
        assertEquals("", credential.pushToken);

        JSONObject saved = new JSONObject(main.getSharedPreferences("artStrongIdSec", Context.MODE_PRIVATE).getString("serviceInfo", ""));
        assertEquals(credId, saved.getString("credId"));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, CryptoUtils.getPrivateKey());
        // The server encrypted its OTP key under the public key the app posted. Decrypting the
        // saved Base64 secret with CryptoUtils.getPrivateKey() must therefore give back exactly
        // the server's bytes.
        assertArrayEquals(credential.otpKey, cipher.doFinal(Base64.decode(saved.getString("secret"), Base64.NO_WRAP)));
    }

    @Test
    public void unreachableServerShowsRetryWhoseButtonRegistersAgain() throws Exception {
        server = StubApiServer.start(0);
        String baseUrl = server.baseUrl();
        // Port 0 takes a free port, and stopping the server right away leaves the app pointed at a
        // URL where nothing listens.
        server.stop();
        Host.pointAt(baseUrl);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Activity register = Host.launchStarted(main).get();

        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(register.getString(R.string.register_retry_alert), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        server = StubApiServer.start(java.net.URI.create(baseUrl).getPort());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(register::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertTrue(server.credentials.containsKey(MainActivity.serviceConfig.credId));
    }
}
