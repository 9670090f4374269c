/*
 * Converts bytes to single-line Base64 text and back. encode turns each group of three bytes into
 * four alphabet characters, padding a short last group with '='. decode looks each character up in
 * a reverse table built once in the static block. It collects six bits per character and emits a
 * byte whenever eight bits are ready.
 */
package com.cyvotia.app400500.util;

import java.io.UnsupportedEncodingException;

/**
 * Standard Base64 (RFC 4648 alphabet, with padding) without line breaks, so an encoded value can
 * sit on one line of a file.
 */
public final class Base64 {

    /**
     * A character's position in this array is its 6-bit value.
     */
    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * Reverse lookup over ASCII: each entry holds the 6-bit value, or -1 for a character outside
     * the alphabet.
     */
    private static final int[] VALUES = new int[128];

    static {
        // Fill with -1 first so the second loop marks only the 64 alphabet characters as valid.
        for (int i = 0; i < VALUES.length; i++) {
            VALUES[i] = -1;
        }
        for (int i = 0; i < ALPHABET.length; i++) {
            VALUES[ALPHABET[i]] = i;
        }
    }

    public static final String encodeBytes(byte[] source) {
        return new String(encode(source));
    }

    /**
     * As encodeBytes, as the bytes of the ASCII text.
     */
    public static final byte[] encodeBytesToBytes(byte[] source) {
        char[] chars = encode(source);
        byte[] bytes = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            // Every encoded character is ASCII, so casting each one to a byte keeps its value.
            bytes[i] = (byte) chars[i];
        }
        return bytes;
    }

    /**
     * Decodes Base64 text; whitespace is skipped and padding may be left out.
     *
     * @throws IllegalArgumentException for a character outside the alphabet
     */
    public static final byte[] decode(String source) {
        // Each 4 characters yield at most 3 bytes; the +3 leaves room for rounding, so 8
        // characters get a 9-byte buffer for at most 6 bytes.
        byte[] out = new byte[source.length() * 3 / 4 + 3];
        int length = 0;
        int buffer = 0;
        int bits = 0;
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            // The first '=' ends decoding, and anything after it is ignored.
            if (c == '=') {
                break;
            }
            if (Character.isWhitespace(c)) {
                continue;
            }
            // Characters at 128 and above are tested before indexing, so they raise the error
            // below instead of an index exception.
            int value = c < VALUES.length ? VALUES[c] : -1;
            if (value < 0) {
                throw new IllegalArgumentException("Bad Base64 character '" + c + "' at " + i);
            }
            buffer = (buffer << 6) | value;
            bits += 6;
            // Bits carry over between characters: 6, then 12 (emit, 4 left), 10 (emit, 2 left), 8
            // (emit, 0 left), so 4 characters give 3 bytes. Leftover bits under 8 at the end are
            // dropped, so 2 or 3 trailing characters give 1 or 2 bytes.
            if (bits >= 8) {
                bits -= 8;
                out[length++] = (byte) (buffer >> bits);
                // Masking off the emitted bits keeps the buffer below 2^8, so the shift never
                // overflows.
                buffer &= (1 << bits) - 1;
            }
        }
        byte[] result = new byte[length];
        System.arraycopy(out, 0, result, 0, length);
        return result;
    }

    /**
     * Decodes Base64 text to a UTF-8 string.
     */
    public static final String decodeAsString(String source) {
        try {
            return new String(decode(source), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this is not expected to
            // happen.
            throw new IllegalStateException(e);
        }
    }

    private static char[] encode(byte[] source) {
        // Rounds up to whole groups: 4 bytes give 2 groups of 4, so 8 characters; an empty array
        // gives an empty result.
        char[] out = new char[(source.length + 2) / 3 * 4];
        int o = 0;
        for (int i = 0; i < source.length; i += 3) {
            int b0 = source[i] & 0xff;
            // Missing bytes in the last group count as zero; their output positions are replaced
            // by '=' below.
            int b1 = i + 1 < source.length ? source[i + 1] & 0xff : 0;
            int b2 = i + 2 < source.length ? source[i + 2] & 0xff : 0;
            int triple = (b0 << 16) | (b1 << 8) | b2;
            out[o++] = ALPHABET[(triple >> 18) & 0x3f];
            out[o++] = ALPHABET[(triple >> 12) & 0x3f];
            // One leftover byte ends in "==" and two leftover bytes end in "=".
            out[o++] = i + 1 < source.length ? ALPHABET[(triple >> 6) & 0x3f] : '=';
            out[o++] = i + 2 < source.length ? ALPHABET[triple & 0x3f] : '=';
        }
        return out;
    }
}
