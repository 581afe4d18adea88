/*
 * encrypt turns a string into UTF-8, XORs it with the key bytes and Base64-encodes it with line
 * breaks, while md5 returns a lowercase hex MD5 digest; both print the stack trace and return null
 * on any exception.
 */
package com.elrilia.nextlauncher.crypto;

import java.security.MessageDigest;

public class CryptoUtils {
	public static byte[] xor(byte[] content, byte key) {
		byte[] encryptedContent = new byte[content.length];
		for (int i = 0; i < content.length; i++) {
			encryptedContent[i] = ((byte) (content[i] ^ key));
		}
		return encryptedContent;
	}

	/**
	 * Applies each key byte to the whole content in turn, so key bytes 0x0F and 0xF0 act as a
	 * single 0xFF and two equal bytes cancel out; an empty key returns content itself, uncopied.
	 */
	public static byte[] xor(byte[] content, byte[] key) {
		for (int i = 0; i < key.length; i++) {
			content = xor(content, key[i]);
		}
		return content;
	}

	public static String encrypt(String source, String key) {
		try {
			byte[] unencrypted = source.getBytes("utf-8");
			byte[] keyBytes = key.getBytes("utf-8");
			byte[] res = xor(unencrypted, keyBytes);
			String re = null;

			re = Base64Encoder.encode(res);

			return re;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String md5Hex(String source, String charSet) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();

			if (charSet != null) {
				messageDigest.update(source.getBytes(charSet));
			} else {
				messageDigest.update(source.getBytes());
			}
			byte[] bytes = messageDigest.digest();

			StringBuffer sb = new StringBuffer();

			// The leading zero keeps two hex digits per byte, so a 16-byte digest gives 32
			// characters.
			for (int i = 0; i < bytes.length; i++) {
				if (Integer.toHexString(bytes[i] & 0xFF).length() == 1) {
					sb.append("0").append(Integer.toHexString(bytes[i] & 0xFF));
				} else {
					sb.append(Integer.toHexString(bytes[i] & 0xFF));
				}

			}

			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static final String md5(String source) {
		return md5Hex(source, null);
	}
}
