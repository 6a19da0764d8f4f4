/*
 * Encrypts a UTF-8 string as 32-bit little-endian words and returns the words again as bytes.
 * toIntArray packs the text and adds its byte length as a last word, then rounds change each word
 * from its neighbours and the key through mx.
 */
package com.mitebex.mitebex.crypto;

import java.io.UnsupportedEncodingException;

public final class XteaCipher {

	private static final int DELTA = 1640531527;

	public static final byte[] encrypt(String str, String passphrase) {
		byte[] data;
		try {
			data = str.getBytes("UTF-8");
			byte[] pwd = passphrase.getBytes("UTF-8");
			// Empty input comes back unchanged, with no length word added.
			if (data.length == 0) {
				return data;
			}
			int[] v = toIntArray(data, true);
			byte[] key;
			// The key is always 16 bytes: a shorter passphrase is padded with zeros and a longer
			// one is cut to its first 16 bytes.
			if (pwd.length == 16) {
				key = pwd;
			} else {
				key = new byte[16];
				if (pwd.length < 16) {
					System.arraycopy(pwd, 0, key, 0, pwd.length);
				} else {
					System.arraycopy(pwd, 0, key, 0, 16);
				}
			}
			int[] k = toIntArray(key, false);
			int n = v.length - 1;
			if (n > 0) {
				int z = v[n], y;
				int mx, e;
				int sum=0;
				// Shorter input gets more rounds: 3 words (n = 2) gives 6 + 52/3 = 23.
				int q = 6 + 52 / (n + 1);
				while (q-- > 0) {
					sum -= DELTA;
					e = sum >>> 2 & 3;
					int p=0;
					for (p = 0; p < n; p++) {
						y = v[p + 1];
						v[p] += mx(sum, y, z, p, e, k);
						z = v[p];
					}
					y = v[0];
					z = v[n] += mx(sum, y, z, p, e, k);
				}
			}
			int length = v.length << 2;
			data = new byte[length];
			for (int i = 0; i < length; i++) {
				// Writes each word low byte first, so the output is four times the word count,
				// length word included.
				data[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
			}
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		return data;
	}

	private static int mx(int sum, int y, int z, int p, int e, int[] k) {
		return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
	}

	private static int[] toIntArray(byte[] data, boolean includeLength) {
		// Rounds up to whole words: 5 bytes need 2 words.
		int n = (((data.length & 3) == 0) ? (data.length >>> 2) : ((data.length >>> 2) + 1));
		int[] result = null;
		if (includeLength) {
			result = new int[n + 1];
			result[n] = data.length;
		} else {
			result = new int[n];
		}
		n = data.length;
		for (int i = 0; i < n; i++) {
			result[i >>> 2] |= (0x000000ff & data[i]) << ((i & 3) << 3);
		}
		return result;
	}
}
