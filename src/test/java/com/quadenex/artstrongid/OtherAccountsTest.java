/*
 * Adds third-party OTP accounts through the UI from scanned otpauth texts. Two valid TOTP texts
 * are kept, an HOTP text is refused as invalid, and an over-long secret fails to save and is
 * dropped. The test then checks a row's issuer, label and live code, removes a row with a
 * simulated swipe, and restarts MainActivity to confirm that the remaining account and its secret
 * were saved.
 */
package com.quadenex.artstrongid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.otp.core.helper.TotpGenerator;

import com.quadenex.artstrongid.sec.R;

import host.Host;
import host.StubApiServer;

import java.util.Locale;

import org.apache.commons.codec.binary.Base32;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OtherAccountsTest {

    private StubApiServer server;
    /**
     * Captured so the Turkish locale set in the test can be restored afterwards.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void stopServer() {
        server.stop();
        Locale.setDefault(locale);
    }

    // The add button, the QR way, and the scanner screen it starts, handed the scanned text.
    private static SelectWayActivity add(MainActivity main, String scanned) {
        main.findViewById(R.id.v_add_service).performClick();
        SelectWayActivity selectWay = (SelectWayActivity) Host.launchStarted(main).get();
        selectWay.findViewById(R.id.v_select_qr).performClick();
        QRCodeActivity scanner = (QRCodeActivity) Host.launchStarted(selectWay).get();
        assertTrue(Host.scan(scanner, scanned));
        Host.returnResult(selectWay, scanner);
        // Only a finished select-way screen passes a result on to main. A refused or unsaved scan
        // leaves it open with its alert, for the caller to inspect.
        if (selectWay.isFinishing()) {
            Host.returnResult(main, selectWay);
        }
        return selectWay;
    }

    // A finger swipe to the left across a row, as touch events on the list.
    private static void swipeLeft(RecyclerView list, View row) {
        long down = SystemClock.uptimeMillis();
        // The touch starts one pixel inside the list's right edge, at the row's vertical centre.
        float x = list.getWidth() - 1;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves of x/10 each, 16 ms apart, carry the finger to 0. For a 1080-pixel list
            // that is 1079 down to 0 in steps of 107.9.
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, MotionEvent.ACTION_MOVE, x - step * x / 10, y, 0));
        }
        // The lift comes at the left edge, 176 ms after the down, so the swipe spans the whole
        // width.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 176, MotionEvent.ACTION_UP, 0, y, 0));
    }

    @Test
    public void addsListsSwipesAndKeepsAccounts() throws Exception {
        server = Host.boot();
        // A Turkish-style locale upper-cases "i" to a dotted capital, which is not a Base32 letter.
        Locale.setDefault(new Locale("tr", "TR"));
        ActivityController<MainActivity> controller = Host.startRegistered();
        MainActivity main = controller.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_service_none).getVisibility());

        add(main, "otpauth://totp/GitHub:alice?secret=JBFHX9CSUMMI2IFV&issuer=GitHub");
        add(main, "otpauth://totp/Example:bob?secret=gezdgnbvgy3tqoiq&issuer=Example");
        // The HOTP text is not accepted, so the select-way screen stays open instead of finishing.
        SelectWayActivity refused = add(main, "otpauth://hotp/Example:carol?secret=GEZDGNBVGY3TQOJQ&issuer=Example&counter=1");
        assertFalse(refused.isFinishing());
        assertEquals(refused.getString(R.string.select_way_invalid_qr), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // A secret too long for the device key can't be saved encrypted: it is refused, not kept.
        SelectWayActivity unsaved = add(main, "otpauth://totp/Example:dave?secret=" + "A".repeat(400) + "&issuer=Example");
        assertFalse(unsaved.isFinishing());
        assertEquals(unsaved.getString(R.string.select_way_save_failed), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Only the two TOTP accounts remain, and the refused and unsaved ones are absent.
        assertEquals(2, MainActivity.serviceConfig.accounts.size());

        // After the adds, main shows its second page, which holds the accounts list.
        assertEquals(1, main.viewPager.getCurrentItem());
        RecyclerView list = main.findViewById(R.id.rv_other_service);
        assertTrue(Host.waitFor(() -> list.getChildCount() == 2));
        // Position 1 holds the second account added, so the rows follow the order in which the
        // accounts were added.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Example", ((TextView) row.findViewById(R.id.tv_issuer)).getText().toString());
        assertEquals("bob", ((TextView) row.findViewById(R.id.tv_label)).getText().toString());
        // Decoding the upper-cased form of the scanned secret gives the key the row's code should
        // come from.
        byte[] key = new Base32().decode("GEZDGNBVGY3TQOIQ");
        // The row must match a code computed separately with a 30-second step and 6 digits;
        // waitFor allows for the row's refresh.
        assertTrue(Host.waitFor(() -> ((TextView) row.findViewById(R.id.tv_secret)).getText().toString().equals(TotpGenerator.generate(key, 30, 6, TotpGenerator.DEFAULT_ALGORITHM))));

        swipeLeft(list, list.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(Host.waitFor(() -> list.getChildCount() == 1));
        // The swipe removes the first account from the shared configuration, not just from the
        // list.
        assertEquals(1, MainActivity.serviceConfig.accounts.size());
        controller.pause().stop().destroy();

        // The next start reads the saved list and decrypts its secret with the device key.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, MainActivity.serviceConfig.accounts.size());
        assertEquals("Example", MainActivity.serviceConfig.accounts.get(0).issuer);
        // The secret is kept exactly as scanned, lower case included.
        assertEquals("gezdgnbvgy3tqoiq", MainActivity.serviceConfig.accounts.get(0).secret);
    }
}
