/*
 * Drives the about screen from a registered main screen. The menu button opens it, and it shows
 * the version and the grouped credential ID. Its help link starts a view intent and its back
 * button closes it. Paging main to the second page changes the top title.
 */
package com.quadenex.artstrongid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.quadenex.artstrongid.sec.R;

import host.Host;
import host.StubApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private StubApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void menuOpensAboutWithVersionIdAndHelpAndPagesChangeTheTitle() throws Exception {
        server = Host.boot();
        MainActivity main = Host.startRegistered().get();
        String credId = MainActivity.serviceConfig.credId;

        main.findViewById(R.id.iv_top_left).performClick();
        AboutActivity about = (AboutActivity) Host.launchStarted(main).get();
        assertEquals("Version 1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        // Only the first 12 characters are shown, in groups of four: an ID starting ABCD1234WXYZ
        // reads "Credential ID : ABCD 1234 WXYZ".
        assertEquals("Credential ID : " + credId.substring(0, 4) + " " + credId.substring(4, 8) + " " + credId.substring(8, 12),
                ((TextView) about.findViewById(R.id.tv_cred_id)).getText().toString());

        about.findViewById(R.id.tv_about_help).performClick();
        // Robolectric records started activities instead of launching them, so the help intent is
        // read back from the shadow.
        Intent help = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(about.getString(R.string.help_url), help.getDataString());

        about.findViewById(R.id.iv_top_left).performClick();
        assertTrue(about.isFinishing());

        // Page 1 of the pager carries the other-service title.
        main.viewPager.setCurrentItem(1);
        assertEquals(main.getString(R.string.other_service_title), ((TextView) main.findViewById(R.id.tv_top_title)).getText().toString());
    }
}
