package com.quadenex.artstrongid.data;

/**
 * The answer to Register/Verify: the OTP key encrypted with the device key, and the server's public key.
 */
public class ResponseVerify extends ResponseBase {
	/**
	 * A field stays null when the answer leaves it out.
	 */
	public String credId;
	public String otpKey;
	public String publicKey;
}
