/*
 * Runs push sign-in approval end to end against a stub server. A data message delivered to
 * FCMService brings MainActivity forward with an approval panel, and its OK, back or cancel sends
 * the decision. A reused auth code is refused and the refusal shows in the custom toast. When the
 * activity is paused, the message becomes a notification and the auth code is saved.
 */
package com.quadenex.artstrongid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.quadenex.artstrongid.sec.R;

import host.Host;
import host.StubApiServer;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushApprovalTest {

    private StubApiServer server;
    /**
     * Kept so the tests can drive MainActivity's lifecycle as the system would when an intent
     * arrives.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void stopServer() {
        server.stop();
    }

    private MainActivity start() throws Exception {
        server = Host.boot();
        controller = Host.startRegistered();
        return controller.get();
    }

    // What the push service does with the server's data message.
    private static void push(Map<String, String> data) {
        // Robolectric creates the service, which is given a message built from the data map.
        Robolectric.buildService(FCMService.class).create().get().onMessageReceived(new RemoteMessage.Builder("app").setData(data).build());
    }

    // The app brings MainActivity to the front again; the system pauses the running one, hands it
    // the intent and resumes it.
    private View pushAndShowPanel(MainActivity main, Map<String, String> data) {
        push(data);
        // Waits until the service has asked to start MainActivity.
        assertTrue(Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        // getNextStartedActivity consumes the recorded intent that peekNextStartedActivity only
        // looked at.
        controller.pause().newIntent(shadowOf(main).getNextStartedActivity()).resume();
        View panel = main.findViewById(R.id.layout_normal_certify);
        assertTrue(Host.waitFor(() -> panel.getVisibility() == View.VISIBLE));
        return panel;
    }

    @Test
    public void okAllowsThePushedCodeAndTheAppCloses() throws Exception {
        MainActivity main = start();
        String credId = MainActivity.serviceConfig.credId;
        // startApproval opens an approval for this credential on the server and returns the data
        // map that is pushed.
        pushAndShowPanel(main, server.startApproval(credId));
        main.findViewById(R.id.v_normal_certify_ok).performClick();

        assertTrue(Host.waitFor(() -> "Sign-in allowed".equals(ShadowToast.getTextOfLatestToast())));
        // The server records the decision per credential.
        assertEquals("allowed", server.credentials.get(credId).decision);
        // After an allowed sign-in the activity finishes itself.
        assertTrue(Host.waitFor(main::isFinishing));
    }

    @Test
    public void backDeniesAndAUsedCodeIsRefusedInTheCustomToast() throws Exception {
        MainActivity main = start();
        String credId = MainActivity.serviceConfig.credId;
        // Kept so the same auth code can be pushed a second time.
        Map<String, String> data = server.startApproval(credId);
        pushAndShowPanel(main, data);
        // Pressing back while the panel is shown denies the code.
        main.onBackPressed();
        assertTrue(Host.waitFor(() -> "denied".equals(server.credentials.get(credId).decision)));
        assertTrue(Host.waitFor(() -> "Sign-in denied".equals(ShadowToast.getTextOfLatestToast())));

        // The same code again: the server refuses it, and the custom toast says so.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity again = controller.get();
        pushAndShowPanel(again, data);
        // Cancelling the reused code reaches the server, which refuses it. The error text shows in
        // the custom toast and not in a system toast.
        again.findViewById(R.id.v_normal_certify_cancel).performClick();
        View toast = again.findViewById(R.id.v_custom_toast);
        assertTrue(Host.waitFor(() -> toast.getVisibility() == View.VISIBLE));
        assertEquals("Conflict", ((TextView) again.findViewById(R.id.tv_custom_toast_msg)).getText().toString());
        // The refused second answer leaves the recorded decision unchanged.
        assertEquals("denied", server.credentials.get(credId).decision);
    }

    @Test
    public void notInFrontTheCodeComesAsANotification() throws Exception {
        MainActivity main = start();
        // Pausing first means the activity is no longer in front when the message arrives.
        controller.pause();
        Map<String, String> data = server.startApproval(MainActivity.serviceConfig.credId);
        push(data);

        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(data.get("title"), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The auth code from the message is also written to the shared preferences.
        assertEquals(data.get("authcode"), main.getSharedPreferences("artStrongIdSec", Context.MODE_PRIVATE).getString("authcode", ""));
    }
}
