/*
 * RxJava function that makes sure an RSA key pair under the alias "aliasRegister" exists in the
 * Android Keystore, creating it only when absent, and then emits an empty string whatever the
 * outcome.
 */
package app.activity;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.quadenex.artstrongid.RegisterActivity;

import java.security.KeyPairGenerator;
import java.security.KeyStore;

public class KeyPairFunction implements io.reactivex.functions.Function {

    public KeyPairFunction(RegisterActivity activity) {
    }

    @Override
    public Object apply(Object o) throws Exception {
        try {
            // Get reference to KeyStore
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The Android Keystore must be loaded before use; it takes null because it has no
            // input stream or password.
            keyStore.load(null);
            // Checking the alias first keeps an existing key, so repeated calls reuse the same
            // pair instead of replacing it.
            if (!keyStore.containsAlias("aliasRegister")) {
                // Create new RSA key entry
                KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(
                        KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
                keyPairGenerator.initialize(new KeyGenParameterSpec.Builder(
                        "aliasRegister",
                        KeyProperties.PURPOSE_DECRYPT |
                                KeyProperties.PURPOSE_ENCRYPT |
                                KeyProperties.PURPOSE_SIGN |
                                KeyProperties.PURPOSE_VERIFY)
                        .setKeySize(2048)
                        .setDigests(KeyProperties.DIGEST_SHA256,
                                KeyProperties.DIGEST_SHA512)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                        .build());
                keyPairGenerator.generateKeyPair();
            }
        } catch(Exception e) {
            // Any keystore or generation error is only printed; apply still returns normally, so
            // the stream goes on.
            e.printStackTrace();
        }
        return "";
    }
}
