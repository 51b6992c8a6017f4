/*
 * Converts between bytes and standard Base64 text with '=' padding. A static block fills a
 * 128-entry decode table and a 64-symbol encode table. decode strips whitespace in place, requires
 * a multiple of four characters and decodes every quadruple except the last. It then handles the
 * last quadruple with zero, one or two pad characters, and any bad input returns null. encode
 * emits four characters per three bytes and pads a trailing one or two bytes.
 */
package app.sdk.platform;

public final class Base64 {
    public static byte[] DECODE_TABLE = null;
    public static char[] ENCODE_TABLE = null;

    public static char trail = '=';
    static{
        // Every entry starts as 0xff, which reads back as -1; only A-Z (0-25), a-z (26-51), 0-9
        // (52-61), '+' and '/' get real values.
        DECODE_TABLE = new byte[128];
        for (int i = 0; i < 128; i++) {
            DECODE_TABLE[i] = (byte) 0xff;
        }
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 'Z' - 'A' + 1);
        }
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 2 * ('Z' - 'A' + 1));
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
        ENCODE_TABLE = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'};
    }

    public static boolean isBase64(char charAt) {
        // Characters at 128 or above are rejected first, because they would index past the
        // 128-entry table.
        if (charAt >= '\u0080' || DECODE_TABLE[charAt] == -1) {
            return false;
        }
        return true;
    }

    public static boolean isPadding(char next) {
        return next == trail;
    }

    public static byte[] decode(String encodedData) {
        if (encodedData == null) {
            return null;
        }

        final char[] encodedChars = encodedData.toCharArray();

        // Compacts the array in place and returns the new length; characters past that length are
        // stale and ignored.
        int len = removeWhitespace(encodedChars);

        if (len % 4 != 0) {
            return null;//should be divisible by four
        }

        int numberQuadruple = (len / 4);

        // Empty or all-whitespace input decodes to an empty array, not null.
        if (numberQuadruple == 0) {
            return new byte[0];
        }

        byte decodedData[] = null;
        byte b = 0;
        byte b1 = 0;
        char d1 = 0;
        char d2 = 0;
        char d3 = 0;
        char d4 = 0;

        int i = 0;
        int encodedIndex = 0;
        int dataIndex = 0;
        {
            // Sized for full three-byte groups; when the last group is padded, a shorter copy is
            // returned instead.
            decodedData = new byte[(numberQuadruple) * 3];

            // Stops one quadruple short so that the last one, the only one allowed padding, is
            // handled separately; an '=' earlier fails isBase64 and yields null.
            for (; i < numberQuadruple - 1; i++) {

                if (!isBase64((d1 = encodedChars[dataIndex++])) ||
                        !isBase64((d2 = encodedChars[dataIndex++])) ||
                        !isBase64((d3 = encodedChars[dataIndex++])) ||
                        !isBase64((d4 = encodedChars[dataIndex++]))) {
                    return null;//if found "no data" just return null
                }

                byte b2 = DECODE_TABLE[d1];
                byte b3 = DECODE_TABLE[d2];
                byte b4 = DECODE_TABLE[d3];
                byte b5 = DECODE_TABLE[d4];
                // Four 6-bit values make three bytes; the table values lie in 0-63, so these right
                // shifts never bring in sign bits.
                decodedData[encodedIndex++] = (byte) (b2 << 2 | b3 >> 4);
                decodedData[encodedIndex++] = (byte) ((b3 & 0xf) << 4 | ((b4 >> 2) & 0xf));
                decodedData[encodedIndex++] = (byte) (b4 << 6 | b5);
            }

            if (!isBase64((d1 = encodedChars[dataIndex++])) ||
                    !isBase64((d2 = encodedChars[dataIndex++]))) {
                return null;//if found "no data" just return null
            }

            b = DECODE_TABLE[d1];
            b1 = DECODE_TABLE[d2];
            d3 = encodedChars[dataIndex++];
            d4 = encodedChars[dataIndex++];
            if (!isBase64(d3) || !isBase64(d4)) {//Check if they are PAD characters
                if (isPadding(d3) && isPadding(d4)) {               //Two PAD e.g. 3c[Pad][Pad]
                    // With two pads, the second character carries only 4 useful bits. For example
                    // "QQ==" gives 16 and 16, so the one byte is 16<<2 | 16>>4 = 65, while "QR=="
                    // has a nonzero low nibble and is rejected.
                    if ((b1 & 0xf) != 0) {//last 4 bits should be zero
                        return null;
                    }
                    // Here i equals numberQuadruple - 1, so i*3 bytes are already decoded and
                    // encodedIndex points just past them.
                    byte[] tmp = new byte[i * 3 + 1];
                    System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                    tmp[encodedIndex] = (byte) (b << 2 | b1 >> 4);
                    return tmp;
                } else if (!isPadding(d3) && isPadding(d4)) {               //One PAD e.g. 3cQ[Pad]
                    byte b3 = DECODE_TABLE[d3];
                    // One pad leaves 18 bits for two bytes, so the third value's low 2 bits must
                    // be zero.
                    if ((b3 & 0x3) != 0) {//last 2 bits should be zero
                        return null;
                    }
                    byte[] tmp = new byte[i * 3 + 2];
                    System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                    tmp[encodedIndex++] = (byte) (b << 2 | b1 >> 4);
                    tmp[encodedIndex] = (byte) (((b1 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                    return tmp;
                } else {
                    return null;//an error like "3c[Pad]r", "3cdX", "3cXd", "3cXX" where X is non data
                }
            } else {                      //No PAD e.g 3cQl
                byte b2 = DECODE_TABLE[d3];
                byte b3 = DECODE_TABLE[d4];
                decodedData[encodedIndex++] = (byte) (b << 2 | b1 >> 4);
                decodedData[encodedIndex++] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
                decodedData[encodedIndex++] = (byte) (b3 | b2 << 6);
                return decodedData;
            }
        }
    }

    public static String encode(byte[] binaryData) {
        if (binaryData == null) {
            return null;
        }

        // Works in bits: the remainder mod 24 is 0, 8 or 16, meaning zero, one or two leftover
        // bytes.
        int lengthDataBits = binaryData.length * 8;
        if (lengthDataBits == 0) {
            return "";
        }

        int fewerThan24bits = lengthDataBits % 24;
        int numberTriplets = lengthDataBits / 24;
        char[] encodedData = null;
        // The output rounds up to whole quadruples; for example, 4 bytes are 32 bits, one triplet
        // plus 8 bits, so 8 characters.
        encodedData = new char[(fewerThan24bits != 0 ? (numberTriplets + 1) * 4 : numberTriplets * 4)];

        byte k = 0, l = 0, b1 = 0, b2 = 0, b3 = 0;

        int encodedIndex = 0;
        int dataIndex = 0;

        for (int i = 0; i < numberTriplets; i++) {
            b1 = binaryData[dataIndex++];
            b2 = binaryData[dataIndex++];
            b3 = binaryData[dataIndex++];

            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);

            // Shifting a negative byte right copies its sign bit, and the XOR clears those copied
            // top bits so the index stays in 0-63. For example 0xFF >> 2 is -1, and XOR 0xc0 then
            // the byte cast give 63.
            byte val1 = (b1 & 0x80) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = (b2 & 0x80) == 0 ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
            byte val3 = (b3 & 0x80) == 0 ? (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ 0xfc);

            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            // k holds the first byte's low 2 bits, placed above the second byte's top 4 bits to
            // form the second index.
            encodedData[encodedIndex++] = ENCODE_TABLE[val2 | (k << 4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[(l << 2) | val3];
            encodedData[encodedIndex++] = ENCODE_TABLE[b3 & 0x3f];
        }

        // form integral number of 6-bit groups
        if (fewerThan24bits == 8) {
            b1 = binaryData[dataIndex];
            k = (byte) (b1 & 0x03);
            byte val1 = (b1 & 0x80) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            // With one leftover byte, its low 2 bits start the second character and two pad
            // characters follow.
            encodedData[encodedIndex++] = ENCODE_TABLE[k << 4];
            encodedData[encodedIndex++] = trail;
            encodedData[encodedIndex++] = trail;
        } else if (fewerThan24bits == 16) {
            b1 = binaryData[dataIndex];
            b2 = binaryData[dataIndex + 1];
            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);

            byte val1 = (b1 & 0x80) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = (b2 & 0x80) == 0 ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);

            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            encodedData[encodedIndex++] = ENCODE_TABLE[val2 | (k << 4)];
            // With two leftover bytes, the second byte's low 4 bits, shifted up, end the third
            // character and one pad follows.
            encodedData[encodedIndex++] = ENCODE_TABLE[l << 2];
            encodedData[encodedIndex++] = trail;
        }

        return new String(encodedData);
    }

    public static boolean isWhitespace(char byteToTrim) {
        return (byteToTrim == ' ' || byteToTrim == '\r' || byteToTrim == '\n' || byteToTrim == '\t');
    }

    /**
     * Returns 0 for null; otherwise it moves non-whitespace characters to the front of the same
     * array, which decode depends on.
     */
    public static int removeWhitespace(char[] data) {
        if (data == null) {
            return 0;
        }
        // count characters that's not whitespace
        int newSize = 0;
        int len = data.length;
        for (int i = 0; i < len; i++) {
            if (!isWhitespace(data[i])) {
                data[newSize++] = data[i];
            }
        }
        return newSize;
    }

}
