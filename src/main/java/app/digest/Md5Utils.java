package app.digest;

import java.security.MessageDigest;

public class Md5Utils {

    /**
     * Byte转16进制
     *
     * @param bytes Byte array
     * @return upper-case hex string
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder md5Str = new StringBuilder();
        // byte转无符号int
        int temp;
        for (byte aByte : bytes) {
            temp = aByte;
            // Java bytes are signed, so adding 256 maps -1 to 255 and keeps temp in 0..255.
            if (temp < 0) {
                temp += 256;
            }
            // Pads single digits to two, so 10 becomes "0a" before the final upper-casing.
            if (temp < 16) {
                md5Str.append("0");
            }
            md5Str.append(Integer.toHexString(temp));
        }
        return md5Str.toString().toUpperCase();
    }

    /**
     * MD5摘要
     *
     * @param str plaintext
     * @return hex digest, or an empty string on failure
     */
    public static String md5(String str) {
        byte[] digest;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null str throws here and is caught, so it yields "".
            digest = md.digest(str.getBytes());
            return bytesToHex(digest);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is reached only when hashing fails, so callers must treat "" as failure.
        return "";
    }
}
