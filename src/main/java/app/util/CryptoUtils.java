/*
 * Lowercases the hex digest that Md5Utils.md5 produces for str.
 */
package app.util;

import app.digest.Md5Utils;

/**
 * 摘要工具类
 */
public class CryptoUtils {

    /**
     * MD5摘要
     *
     * @return 32位小写16进制串，失败时为空串
     */
    public static String hash(String str) {
        return Md5Utils.md5(str).toLowerCase();
    }
}
