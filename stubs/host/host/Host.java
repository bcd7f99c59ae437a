package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.quadenex.artstrongid.MainActivity;
import com.quadenex.artstrongid.QRCodeActivity;
import com.quadenex.artstrongid.sec.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Android system's part, played on Robolectric for the start command and the tests: it starts
 * the stub API server, installs the device stand-ins, points the app's own "baseUrlForDebug"
 * setting at the server, launches the activities the app starts and hands their results back.
 */
public final class Host {

    private Host() {
    }

    public static StubApiServer boot() throws Exception {
        StubApiServer server = StubApiServer.start(0);
        pointAt(server.baseUrl());
        return server;
    }

    /**
     * Installs the device stand-ins and points the app at a server.
     */
    public static void pointAt(String baseUrl) {
        // Frames come every 16 ms of the looper's clock, so endless animations (the intro, the
        // progress spinner) do not keep an idle looper busy.
        ShadowChoreographer.setPaused(true);
        AndroidKeyStoreStandIn.install();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("artStrongIdSec", Context.MODE_PRIVATE).edit().putString("baseUrlForDebug", baseUrl).commit();
        // The provider that the manifest declares, which the system runs before the app.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.quadenex.artstrongid.sec.firebaseinitprovider");
    }

    /**
     * Starts MainActivity on a new install and plays the system's part in its first-run
     * registration; returns once the main screen shows the new credential's code.
     */
    public static ActivityController<MainActivity> startRegistered() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        // The intro, then RegisterActivity; the system launches it and hands its result back.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Activity register = launchStarted(activity).get();
        if (!waitFor(register::isFinishing)) {
            throw new IllegalStateException("registration did not finish");
        }
        returnResult(activity, register);
        waitFor(() -> ((TextView) activity.findViewById(R.id.tv_otp)).length() == 6);
        return main;
    }

    /**
     * Runs the main looper (its clock in steps of 50 ms) while background work goes on, until the
     * condition holds; false after 20 s of real time.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /**
     * Launches the activity that "from" started, as the system would; null when it started none.
     */
    public static ActivityController<? extends Activity> launchStarted(Activity from) {
        ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        Intent intent = started != null ? started.intent : shadowOf(from).peekNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Hands a finished activity's result back to the one that started it for a result.
     */
    public static void returnResult(Activity to, Activity finished) {
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /**
     * Plays the camera and the speaker for a scan: hands the scanner view of a launched
     * QRCodeActivity the decoded result that its decoder thread sends for a code holding this
     * text; returns once the activity has finished with it.
     */
    public static boolean scan(QRCodeActivity activity, String text) {
        // The speaker plays the scanner's beep, whatever its data source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Handler resultHandler = ReflectionHelpers.getField(activity.barcodeView.getBarcodeView(), "resultHandler");
        BarcodeResult result = new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null);
        resultHandler.obtainMessage(R.id.zxing_decode_succeeded, result).sendToTarget();
        return waitFor(activity::isFinishing);
    }
}
