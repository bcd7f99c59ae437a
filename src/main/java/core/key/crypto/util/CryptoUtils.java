/*
 * Reads the device key pair from the AndroidKeyStore under one fixed alias, signs strings with its
 * private key, and keeps small settings in the app's private shared preferences. Each lookup opens
 * and loads the keystore anew. Failures are printed and returned as null or an empty string
 * instead of being thrown, so callers must check those results.
 */
package core.key.crypto.util;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;

/**
 * The device key pair ("aliasRegister" in the AndroidKeyStore, made by KeyPairFunction) and the
 * settings kept beside it.
 */
public class CryptoUtils {

    public static final String KEY_ALIAS = "aliasRegister";

    /**
     * Null when there is no key pair.
     */
    public static PrivateKey getPrivateKey() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The AndroidKeyStore must be loaded, with no stream, before any entry can be read.
            keyStore.load(null);
            // No password is passed, and a missing alias makes getKey return null.
            return (PrivateKey) keyStore.getKey(KEY_ALIAS, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null when there is no key pair.
     */
    public static PublicKey getPublicKey() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            Certificate certificate = keyStore.getCertificate(KEY_ALIAS);
            return certificate == null ? null : certificate.getPublicKey();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * SHA256withRSA with the device key, Base64 without line breaks; empty when it cannot sign.
     */
    public static String sign(String data) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            // Without a key pair the null key makes initSign throw, and the catch turns that into
            // an empty string.
            signature.initSign(getPrivateKey());
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the encoded signature free of line breaks.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getPushToken(Context context) {
        // Returns an empty string until a token has been stored.
        return context.getSharedPreferences("artStrongIdSec", Context.MODE_PRIVATE).getString("fcmToken", "");
    }

    public static void setPushToken(Context context, String pushToken) {
        // commit writes synchronously, so the value is saved before the method returns.
        context.getSharedPreferences("artStrongIdSec", Context.MODE_PRIVATE).edit().putString("fcmToken", pushToken).commit();
    }

    public static void setUseBiometric(Context context, boolean useBiometric) {
        context.getSharedPreferences("artStrongIdSec", Context.MODE_PRIVATE).edit().putBoolean("useBiometricValue", useBiometric).commit();
    }
}
