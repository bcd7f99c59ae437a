package com.quadenex.artstrongid.data;

/**
 * The server's answer, read by the Gson converter.
 */
public class ResponseBase {
	/**
	 * Field names must match the JSON keys the converter maps.
	 */
	public int code;
	public String message;
}
