/*
 * Represents one one-time-password account: issuer, label, Base32 secret, type, icon resource and
 * the last generated code. It is built either from explicit values or from an otpauth URI, and
 * both constructors pick the icon through setIconByIssuer. otpCode stays null until
 * generateOtpCode runs, which needs a non-null secret.
 */
package app.model;

import android.net.Uri;
import android.text.TextUtils;

import app.otp.core.helper.TotpGenerator;

import com.quadenex.artstrongid.sec.R;

import java.net.URL;
import java.util.List;

public class OtpAccount {

    public OtpType type = OtpType.TOTP;
    public String issuer;
    public String label;
    public String secret;
    public int iconResId;

    public enum OtpType {TOTP, HOTP, STEAM}

    public String otpCode;

    public OtpAccount() {
    }


    public OtpAccount(String issuer, String label, String secret) {
        // A null issuer or label throws NullPointerException, and a blank label becomes a single
        // space.
        this.issuer = issuer.trim();
        this.label = TextUtils.isEmpty(label.trim()) ? " " : label.trim();
        this.secret = secret;
        // The untrimmed issuer is matched, so " Github" falls back to the default icon.
        setIconByIssuer(issuer);
    }

    public void generateOtpCode() {
        org.apache.commons.codec.binary.Base32 codec = new org.apache.commons.codec.binary.Base32();
        // Upper-casing uses Locale.ROOT so locale-specific case rules, such as the Turkish dotless
        // i, cannot change the Base32 letters.
        otpCode = TotpGenerator.generate(codec.decode(secret.toUpperCase(java.util.Locale.ROOT)), 30, 6, TotpGenerator.DEFAULT_ALGORITHM);
    }

    public OtpAccount(String otpAuthUrl) throws Exception {
        URL otpAuth;
        String replaced = otpAuthUrl.replaceFirst("otpauth", "http");
        Uri uri = Uri.parse(replaced);
        otpAuth = new URL(replaced);
        String protocol = otpAuth.getProtocol();
        if (!protocol.equals("http")) {
            throw new Exception("Invalid Protocol");
        }
        String type = otpAuth.getHost();
        // Only totp is accepted; any other host, hotp included, throws, so this constructor never
        // yields the other types.
        if (type.equals("totp")) {
            this.type = OtpType.TOTP;
        } else {
            throw new Exception("not supported type");
        }

        String secret = uri.getQueryParameter("secret");
        String labelAndIssuer = uri.getPath();
        String label = labelAndIssuer.substring(1);

        String counter = uri.getQueryParameter("counter");
        String issuer = uri.getQueryParameter("issuer");

        List<String> tags = uri.getQueryParameters("tags");

        // The issuer is quoted, so regex characters in it match literally; a missing issuer turns
        // into the text "null:".
        label = label.replaceFirst(java.util.regex.Pattern.quote(issuer + ":"), "");
        // Continuing the example, label becomes "alice" and issuer "Github", which selects
        // otp_github.
        this.issuer = issuer;
        this.label = label;
        this.secret = secret;
        setIconByIssuer(issuer);
    }

    public enum IssuerIcon {
        Github(R.drawable.otp_github),
        Facebook(R.drawable.otp_facebook);
        public int resId;

        IssuerIcon(int resId) {
            this.resId = resId;
        }
    }

    /**
     * Compares issuer with the enum constant names, ignoring case, so "GITHUB" gives otp_github; a
     * null or unknown issuer gets otp_default.
     */
    public final void setIconByIssuer(String issuer) {
        IssuerIcon[] values = IssuerIcon.values();
        IssuerIcon issuerIcon = null;
        for (IssuerIcon value : values) {
            if (value.name().equalsIgnoreCase(issuer)) {
                issuerIcon = value;
                break;
            }
        }

        if (null != issuerIcon) {
            iconResId = issuerIcon.resId;
        } else {
            iconResId = R.drawable.otp_default;
        }
    }
}
