/*
 * Hashing and signing helpers that return text: MD5 digests as lowercase hex, either the full 32
 * characters or the middle 16, and SHA1-with-RSA signatures over UTF-8 bytes that are
 * Base64-encoded and optionally URL-encoded. Failures are printed and turned into null or an empty
 * string instead of being thrown.
 */
package app.sdk.platform;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class CryptoUtils {

    public static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Reads exactly the first 16 bytes, the length of an MD5 digest, and writes each as two hex
     * digits, so a shorter array throws; negative bytes are shifted into 0–255, so -1 becomes 255
     * and prints as "ff".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            int j = bytes[i];
            if (j < 0) {
                j = j + 256;
            }
            sb.append(HEX_DIGITS[j >>> 4]);
            sb.append(HEX_DIGITS[j % 16]);
        }
        return sb.toString();
    }

    public static String md5WithZeroPadding(String text) {
        String append = "";
        // Pads to 20 characters with '0', so "abc" is hashed as "abc" followed by 17 zeros; text
        // of 20 or more characters is hashed unchanged.
        for (int i = 0; i < 20 - text.length(); i++) {
            append += "0";
        }
        text = text + append;
        return md5Hex32(text);
    }

    public static String md5Hex32(String text) {
        return CryptoUtils.md5(text, 32);
    }

    public static String rsaSign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            Signature signature = Signature.getInstance("SHA1WithRSA");

            signature.initSign(priKey);
            signature.update(content.getBytes("UTF-8"));

            byte[] signed = signature.sign();

            return Base64.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // null means that decoding the key or signing threw.
        return null;
    }

    public static String md5(String encryptText, int hashLength) {
        MessageDigest msgDigest = null;
        String md5Str = null;
        try {
            // The "MD5.algorithm" system property can name a different digest, but bytesToHex
            // still takes only its first 16 bytes.
            msgDigest = MessageDigest.getInstance(System.getProperty(
                    "MD5.algorithm", "MD5"));
            if (hashLength == 16) {
                // Characters 8 to 23 of the 32-character hex string form the 16-character variant.
                md5Str = bytesToHex(msgDigest.digest(encryptText.getBytes("utf-8"))).substring(8,
                        24);
            } else {
                md5Str = bytesToHex(msgDigest.digest(encryptText.getBytes("utf-8")));
            }
            return md5Str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5Str;
    }

    public static String md5(String plainText) {
        String result = "";
        try {

            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();

            byte[] digestData = plainText.getBytes("UTF-8");

            md.update(digestData);

            byte[] byteData = md.digest();

            StringBuilder sb = new StringBuilder();

            for (byte aByteData : byteData) {
                int temp = aByteData & 0xFF;
                // Pads single-digit values, so byte 0x0a gives "0a" rather than "a".
                if (Integer.toHexString(temp).length() == 1) {
                    sb.append("0").append(Integer.toHexString(temp));
                } else {
                    sb.append(Integer.toHexString(temp));
                }
            }

            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String rsaSignUrlEncoded(String content, String privateKey) {
        // When rsaSign returns null, the encode below throws, the exception is caught, and null is
        // returned.
        String sign = CryptoUtils.rsaSign(content, privateKey);
        try {
            sign = URLEncoder.encode(sign, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }
}
