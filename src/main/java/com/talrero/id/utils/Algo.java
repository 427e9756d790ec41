/*
 * Converts strings to and from Base64 over their UTF-8 bytes, with null input giving null in both
 * directions.
 */
package com.talrero.id.utils;

import android.content.Context;
import android.util.Base64;

import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

public class Algo {
	private static final String ALGORITHM = "AES";

	public static String getEncrypted(Context context, String input) {
		if(input != null) {
			try {
				return Base64.encodeToString(input.getBytes("UTF-8"), Base64.NO_WRAP);
			}catch(Exception e) {
				e.printStackTrace();
				// Encoding failures surface as IllegalArgumentException, while decoding failures
				// print the trace and return null, so callers face two different failure modes.
				throw new IllegalArgumentException("Failed to encrypt data");
			}
		} else {
			return null;
		}
	}

	public static String getDecrypted(Context context, String input) {
		if(input != null) {
			try {
				byte[] bytes = Base64.decode(input, Base64.DEFAULT);
				return new String(bytes, "UTF-8");
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Wraps the given bytes as a key spec for the AES algorithm.
	 */
	static Key getSalt(byte[] SALT) {
		return new SecretKeySpec(SALT,ALGORITHM);
	}
}
