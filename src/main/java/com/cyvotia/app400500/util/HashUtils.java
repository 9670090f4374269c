/*
 * Produces zero-padded 32-character hex MD5 digests of strings.
 */
package com.cyvotia.app400500.util;

import com.cyvotia.app400500.error.ErrorHandler;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {
    /**
     * Shared between calls and created once, with a lazy retry in getMd5Hash if creation failed.
     */
    static MessageDigest md = null;

    static {
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            ErrorHandler.handleException(e);
        }
    }

    /**
     * Generate md5 hash sum
     *
     * @param input
     * @return String 32 character hexadecimal string representation of the md5 hashsum
     */
    public static String getMd5Hash(String input) {
        // If MD5 is unavailable, the input itself is returned unchanged.
        String md5 = input;

        try {
            if (md == null) {
                md = MessageDigest.getInstance("MD5");
            }

            byte[] digest = md.digest(input.getBytes());

            // Signum 1 keeps the number positive, so a high first byte produces no minus sign.
            BigInteger bd = new BigInteger(1, digest);

            md5 = bd.toString(16);

            // toString drops leading zeros, so a digest starting with 0x0A gives 31 digits and
            // gains one "0".
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }

        } catch (NoSuchAlgorithmException e) {
            ErrorHandler.handleException(e);
        }

        return md5;
    }
}
