package com.quadenex.artstrongid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.otp.core.helper.SwipeDeleteCallback;
import app.otp.core.helper.TotpGenerator;
import app.otp.ui.OtherServiceFragment;

import com.google.zxing.client.android.Intents;
import com.quadenex.artstrongid.sec.R;

import host.Host;
import host.StubApiServer;

import org.apache.commons.codec.binary.Base32;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OtherAccountsTest {

    private StubApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    // The add button, the QR way, and the scanned text handed back as the camera screen's result.
    private static SelectWayActivity add(MainActivity main, String scanned) {
        main.findViewById(R.id.v_add_service).performClick();
        SelectWayActivity selectWay = (SelectWayActivity) Host.launchStarted(main).get();
        selectWay.findViewById(R.id.v_select_qr).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(selectWay).getNextStartedActivityForResult();
        assertEquals(QRCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(selectWay).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, scanned));
        if (selectWay.isFinishing()) {
            Host.returnResult(main, selectWay);
        }
        return selectWay;
    }

    @Test
    public void addsListsSwipesAndKeepsAccounts() throws Exception {
        server = Host.boot();
        ActivityController<MainActivity> controller = Host.startRegistered();
        MainActivity main = controller.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_service_none).getVisibility());

        add(main, "otpauth://totp/GitHub:alice?secret=JBSWY3DPEHPK3PXP&issuer=GitHub");
        add(main, "otpauth://totp/Example:bob?secret=GEZDGNBVGY3TQOJQ&issuer=Example");
        SelectWayActivity refused = add(main, "otpauth://hotp/Example:carol?secret=GEZDGNBVGY3TQOJQ&issuer=Example&counter=1");
        assertFalse(refused.isFinishing());
        assertEquals(refused.getString(R.string.select_way_invalid_qr), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(2, MainActivity.serviceConfig.accounts.size());

        assertEquals(1, main.viewPager.getCurrentItem());
        RecyclerView list = main.findViewById(R.id.rv_other_service);
        assertTrue(Host.waitFor(() -> list.getChildCount() == 2));
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Example", ((TextView) row.findViewById(R.id.tv_issuer)).getText().toString());
        assertEquals("bob", ((TextView) row.findViewById(R.id.tv_label)).getText().toString());
        byte[] key = new Base32().decode("GEZDGNBVGY3TQOJQ");
        assertTrue(Host.waitFor(() -> ((TextView) row.findViewById(R.id.tv_secret)).getText().toString().equals(TotpGenerator.generate(key, 30, 6, TotpGenerator.DEFAULT_ALGORITHM))));

        OtherServiceFragment page = (OtherServiceFragment) main.fragmentManager.getFragments().stream()
                .filter(fragment -> fragment instanceof OtherServiceFragment).findFirst().get();
        new SwipeDeleteCallback(0, ItemTouchHelper.LEFT, page).onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        assertEquals(1, MainActivity.serviceConfig.accounts.size());
        controller.pause().stop().destroy();

        // The next start reads the saved list and decrypts its secret with the device key.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, MainActivity.serviceConfig.accounts.size());
        assertEquals("Example", MainActivity.serviceConfig.accounts.get(0).issuer);
        assertEquals("GEZDGNBVGY3TQOJQ", MainActivity.serviceConfig.accounts.get(0).secret);
    }
}
