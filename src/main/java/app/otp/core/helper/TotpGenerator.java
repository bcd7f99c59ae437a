/*
 * Computes a time-based one-time code from the current clock. The epoch seconds divided by the
 * step form a big-endian 8-byte counter, which is HMACed with the key, cut down to a 31-bit
 * integer and reduced to the wanted number of decimal digits, zero-padded on the left.
 */
package app.otp.core.helper;

import java.nio.ByteBuffer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Time-based one-time passwords (RFC 6238) for the current time.
 */
public class TotpGenerator {

    public static final String DEFAULT_ALGORITHM = "HmacSHA1";

    public static String generate(byte[] key, int stepSeconds, int digits, String algorithm) {
        // Integer division floors, so with a 30-second step second 59 gives counter 1. A step of
        // zero throws ArithmeticException here, before the try, so it is not wrapped.
        long counter = System.currentTimeMillis() / 1000 / stepSeconds;
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key, algorithm));
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
            // Dynamic truncation (RFC 4226): the low nibble of the last byte picks 4 bytes.
            int offset = hash[hash.length - 1] & 0x0f;
            // Masking the top bit keeps the value non-negative for the modulo below.
            int binary = ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7fffffff;
            String code = String.valueOf(binary % (int) Math.pow(10, digits));
            while (code.length() < digits) {
                // Example: 8 digits at second 1111111109 reduce to 7081804, which becomes
                // 07081804.
                code = "0" + code;
            }
            return code;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
