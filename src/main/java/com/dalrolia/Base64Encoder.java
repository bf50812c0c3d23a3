/*
 * Encodes a byte array as standard Base64 text, returned as bytes, using the A–Z, a–z, 0–9, '+',
 * '/' alphabet and '=' padding. Whole 3-byte groups are handled in a loop, and a 1- or 2-byte tail
 * is finished as a separate padded group.
 */
package com.dalrolia;

/**
 * BASE64编码。
 */
public final class Base64Encoder {

	private static final byte[] ENCODE_TABLE = { 'A', 'B', 'C', 'D', 'E', 'F',
			'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
			'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
			'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's',
			't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', '+', '/' };

	private static final byte[] DECODE_TABLE = new byte[128];

	static {
		for (int i = 0; i < DECODE_TABLE.length; i++) {
			DECODE_TABLE[i] = -1;
		}
		for (int i = 'A'; i <= 'Z'; i++) {
			DECODE_TABLE[i] = (byte) (i - 'A');
		}
		for (int i = 'a'; i <= 'z'; i++) {
			DECODE_TABLE[i] = (byte) (i - 'a' + 26);
		}
		for (int i = '0'; i <= '9'; i++) {
			DECODE_TABLE[i] = (byte) (i - '0' + 52);
		}
		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;
	}

	/**
	 *
	 * @param src
	 *            the bytes to encode
	 * @return the encoded bytes
	 */
	public static byte[] encode(byte[] src) {
		byte[] dst;
		// The output holds four bytes for each started group of three. For example, 5 input bytes
		// give (5/3+1)*4 = 8 bytes.
		int rest = src.length % 3;
		if (rest == 0) {
			dst = new byte[src.length * 4 / 3];
		} else {
			dst = new byte[(src.length / 3 + 1) * 4];
		}
		// Only whole groups go through the loop, so 5 bytes loop over the first 3 and leave 2 for
		// the tail.
		int length = src.length - rest;
		int srcPos = 0;
		int dstPos = 0;
		while (srcPos < length) {
			int b1 = src[srcPos] & 0xFF;
			int b2 = src[srcPos + 1] & 0xFF;
			int b3 = src[srcPos + 2] & 0xFF;
			// The 24 bits split into four 6-bit indices, and the 0x3F mask drops the high bits the
			// left shifts carry in.
			dst[dstPos] = ENCODE_TABLE[(b1 >>> 2) & 0x3F];
			dst[dstPos + 1] = ENCODE_TABLE[((b1 << 4) | b2 >>> 4) & 0x3F];
			dst[dstPos + 2] = ENCODE_TABLE[((b2 << 2) | b3 >>> 6) & 0x3F];
			dst[dstPos + 3] = ENCODE_TABLE[(b3) & 0x3F];
			srcPos += 3;
			dstPos += 4;
		}
		// The tail fills the last four output slots: one leftover byte gives two characters and
		// "==", and two give three characters and "=".
		switch (rest) {
		case 0:
			break;
		case 1:
			int b1 = src[src.length - 1] & 0xFF;
			dst[dst.length - 4] = ENCODE_TABLE[(b1 >>> 2) & 0x3F];
			dst[dst.length - 3] = ENCODE_TABLE[(b1 << 4) & 0x3F];
			dst[dst.length - 2] = '=';
			dst[dst.length - 1] = '=';
			break;
		case 2:
			b1 = src[src.length - 2] & 0xFF;
			int b2 = src[src.length - 1] & 0xFF;
			dst[dst.length - 4] = ENCODE_TABLE[(b1 >>> 2) & 0x3F];
			dst[dst.length - 3] = ENCODE_TABLE[((b1 << 4) | b2 >>> 4) & 0x3F];
			dst[dst.length - 2] = ENCODE_TABLE[(b2 << 2) & 0x3F];
			dst[dst.length - 1] = '=';
			break;
		default:
			break;
		}
		return dst;
	}

}
