/*
 * Stand-in for the app's server (part of the local replacement server): the inverse of the
 * app's crypto/JsonEncoder, so the server can read the request bodies that the app sends.
 */
package com.mitebex.server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class RequestDecoder {
    private static final int DELTA = 0x9E3779B9;
    private static final String PREFIX = "7007";
    /** The key crypto/JsonEncoder encodes with. */
    static final String KEY = "YOUR_ENCRYPTION_KEY";

    private RequestDecoder() {
    }

    /** "7007" + Base64(XXTEA(json)) back to the json text. */
    public static String decode(String body) {
        if (!body.startsWith(PREFIX)) {
            throw new IllegalArgumentException("not an encoded body");
        }
        byte[] data = Base64.getMimeDecoder().decode(body.substring(PREFIX.length()));
        int[] v = toIntArray(data);
        int[] k = toIntArray(keyBytes());
        int n = v.length - 1;
        if (n > 0) {
            int y = v[0], z;
            int q = 6 + 52 / (n + 1);
            int sum = q * DELTA;
            while (sum != 0) {
                int e = sum >>> 2 & 3;
                int p;
                for (p = n; p > 0; p--) {
                    z = v[p - 1];
                    y = v[p] -= mx(sum, y, z, p, e, k);
                }
                z = v[n];
                y = v[0] -= mx(sum, y, z, 0, e, k);
                sum -= DELTA;
            }
        }
        int length = v[n];
        if (length < 0 || length > n << 2) {
            throw new IllegalArgumentException("bad length");
        }
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            out[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
        }
        return new String(out, StandardCharsets.UTF_8);
    }

    private static byte[] keyBytes() {
        byte[] key = new byte[16];
        byte[] pwd = KEY.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(pwd, 0, key, 0, Math.min(16, pwd.length));
        return key;
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
    }

    private static int[] toIntArray(byte[] data) {
        int[] result = new int[(data.length + 3) >>> 2];
        for (int i = 0; i < data.length; i++) {
            result[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
        }
        return result;
    }
}
