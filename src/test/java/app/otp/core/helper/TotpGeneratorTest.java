/*
 * Checks the generator against the RFC 6238 SHA-1 test vectors: the 20-byte ASCII key, five
 * instants, and the 8-digit code expected at each with a 30-second step.
 */
package app.otp.core.helper;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Instrumented, so that its clock is the one the test sets.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.otp.core.helper")
public class TotpGeneratorTest {

    @Test
    public void matchesTheRfc6238Sha1Vectors() {
        byte[] key = "12345678901234567890".getBytes(StandardCharsets.US_ASCII);
        long[] seconds = {59L, 1111111109L, 1111111111L, 1234567890L, 2000000000L};
        String[] codes = {"94287082", "07081804", "14050471", "89005924", "69279037"};
        for (int i = 0; i < seconds.length; i++) {
            // The vector times are in seconds, but the clock takes milliseconds, hence the factor
            // of 1000.
            SystemClock.setCurrentTimeMillis(seconds[i] * 1000);
            assertEquals(codes[i], TotpGenerator.generate(key, 30, 8, TotpGenerator.DEFAULT_ALGORITHM));
        }
    }
}
