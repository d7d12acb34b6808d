/*
 * Holds process-wide settings as static fields, filled at startup by AppInitializer and, for the
 * user ids, by UserManager.
 */
package app.activity;

/**
 * <pre>
 *     desc   : 应用运行时的配置，启动时由AppInitializer填写
 * </pre>
 */

public class AppConfig {

    /**
     * 应用文件的根目录，/yueke 在其下
     */
    public static String rootPath;

    /**
     * 登录用户的id，未登录时为空
     */
    public static String userId;
    /**
     * UserManager assigns it in the same statement as userId, so both always hold the same id.
     */
    public static String currentUserId;

    public static String deviceId;
    public static String deviceType;
    public static String osVersion;
    public static boolean emulator;
}
