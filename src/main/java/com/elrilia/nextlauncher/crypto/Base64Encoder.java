/*
 * Encodes bytes as Base64 text: encodeRange walks the input three bytes at a time, has encode3to4
 * write four alphabet bytes for each group, pads a one- or two-byte tail, and builds an ISO-8859-1
 * string from only the bytes written. encode covers a whole array with line breaks on.
 */
package com.elrilia.nextlauncher.crypto;

public final class Base64Encoder {
	/**
	 * Indexed by a 6-bit value from 0 to 63 to get the output byte for that value.
	 */
	private static final byte[] ALPHABET = { 65, 66, 67, 68, 69, 70, 71, 72,
			73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89,
			90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109,
			110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122,
			48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47 };

	// Maps ASCII codes back to 6-bit values; -5 marks white space, -1 the padding sign.
	private static final byte[] DECODE_TABLE = { -9, -9, -9, -9, -9, -9, -9,
			-9, -9, -5, -5, -9, -9, -5, -9, -9, -9, -9, -9, -9, -9, -9, -9, -9,
			-9, -9, -9, -9, -9, -9, -9, -9, -5, -9, -9, -9, -9, -9, -9, -9, -9,
			-9, -9, 62, -9, -9, -9, 63, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61,
			-9, -9, -9, -1, -9, -9, -9, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11,
			12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, -9, -9, -9,
			-9, -9, -9, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39,
			40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, -9, -9, -9, -9 };

	private static byte[] encode3to4(byte[] source, int offset, int numSigBytes,
			byte[] destination, int destOffset) {
		// Shifting left by 24 and then unsigned right drops a byte's sign extension and places it
		// in bits 23-16, 15-8 or 7-0; byte -1 as the first input becomes 0xFF0000.
		int inBuff = (numSigBytes > 0 ? source[offset] << 24 >>> 8 : 0)
				| (numSigBytes > 1 ? source[(offset + 1)] << 24 >>> 16 : 0)
				| (numSigBytes > 2 ? source[(offset + 2)] << 24 >>> 24 : 0);

		// Each 6-bit slice picks an alphabet byte, and slots with no input get byte 61 as padding,
		// so two bytes give three symbols and one pad, and one byte gives two symbols and two
		// pads.
		switch (numSigBytes) {
		case 3:
			destination[destOffset] = ALPHABET[(inBuff >>> 18)];
			destination[(destOffset + 1)] = ALPHABET[(inBuff >>> 12 & 0x3F)];
			destination[(destOffset + 2)] = ALPHABET[(inBuff >>> 6 & 0x3F)];
			destination[(destOffset + 3)] = ALPHABET[(inBuff & 0x3F)];

			return destination;
		case 2:
			destination[destOffset] = ALPHABET[(inBuff >>> 18)];
			destination[(destOffset + 1)] = ALPHABET[(inBuff >>> 12 & 0x3F)];
			destination[(destOffset + 2)] = ALPHABET[(inBuff >>> 6 & 0x3F)];
			destination[(destOffset + 3)] = 61;

			return destination;
		case 1:
			destination[destOffset] = ALPHABET[(inBuff >>> 18)];
			destination[(destOffset + 1)] = ALPHABET[(inBuff >>> 12 & 0x3F)];
			destination[(destOffset + 2)] = 61;
			destination[(destOffset + 3)] = 61;

			return destination;
		}

		return destination;
	}

	public static String encode(byte[] source) throws Exception {
		return encodeWithBreaks(source, true);
	}

	private static String encodeWithBreaks(byte[] source, boolean breakLines)
			throws Exception {
		return encodeRange(source, 0, source.length, breakLines);
	}

	public static String encodeRange(byte[] source, int offset, int length,
			boolean breakLines) throws Exception {
		// For length 5, len43 is 6 and 4 more bytes cover the tail, so 10 bytes are allocated and
		// 8 are used; line breaks reserve one extra byte per 76 output bytes.
		int len43 = length * 4 / 3;
		byte[] outBuff = new byte[len43
				+ (length % 3 > 0 ? 4 : 0)
				+ (breakLines ? len43 / 76 : 0)];

		int d = 0;
		int e = 0;
		int len2 = length - 2;
		int lineLength = 0;
		// Runs only over whole three-byte groups; after 19 groups a line holds 76 bytes, byte 10
		// is written after them, and e moves on by one.
		for (; d < len2; e += 4) {
			encode3to4(source, d + offset, 3, outBuff, e);

			lineLength += 4;
			if ((breakLines) && (lineLength == 76)) {
				outBuff[(e + 4)] = 10;
				e++;
				lineLength = 0;
			}
			d += 3;
		}

		if (d < length) {
			encode3to4(source, d + offset, length - d, outBuff, e);
			e += 4;
		}

		return new String(outBuff, 0, e, "iso-8859-1");
	}
}
