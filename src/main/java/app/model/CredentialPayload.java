/*
 * Carries a credential ID, secret, server public key and a list of OTP accounts, and turns them
 * into one JSON string. toJson writes the three strings directly. It puts each account's issuer,
 * label and RSA-encrypted secret into the "listOtherService" array, which stays empty when the
 * list is empty.
 */
package app.model;

import android.text.TextUtils;
import android.util.Base64;

import core.key.crypto.util.CryptoUtils;

import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CredentialPayload {
    public String credId = "";
    public String secret = "";
    public String serverPublicKey = "";
    public List<OtpAccount> accounts = new ArrayList<>();

    /**
     * True when secret is null or empty.
     */
    public boolean hasNoSecret() {
        return TextUtils.isEmpty(secret);
    }

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so a null field is simply
            // absent from the output.
            object.put("credId", credId);
            object.put("secret", secret);
            object.put("serverPublicKey", serverPublicKey);
            JSONArray accountsArray = new JSONArray();
            // Each account's OTP secret is RSA-encrypted with the key from CryptoUtils and then
            // Base64-encoded without line breaks.
            for (int i = 0; i < accounts.size(); i++) {
                JSONObject accountObject = new JSONObject();
                accountObject.put("issuer", accounts.get(i).issuer);
                accountObject.put("label", accounts.get(i).label);
                String otpSecret = accounts.get(i).secret;
                PublicKey key = CryptoUtils.getPublicKey();
                String encrypted;
                try {
                    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, key);
                    // A null account secret throws NullPointerException here and is rethrown below
                    // like any encryption failure. PKCS#1 padding caps the plaintext at the key
                    // length in bytes minus 11, e.g. 245 bytes for a 2048-bit key.
                    byte[] bytes = cipher.doFinal(otpSecret.getBytes(StandardCharsets.UTF_8));
                    encrypted = Base64.encodeToString(bytes, Base64.NO_WRAP);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If encryption fails, nothing is serialized: the caller gets the failure
                    // instead of an account with an empty secret.
                    throw new IllegalStateException(e);
                }
                accountObject.put("secret", encrypted);
                accountsArray.put(accountObject);
            }
            object.put("listOtherService", accountsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
