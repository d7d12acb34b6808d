package cn.jiajixin.nuwa;

/**
 * Stand-in for the Nuwa hot-fix SDK's marker class (not served by any registry). The app's classes
 * only name {@code Hack.class} so that the hot-fix tool can patch them; nothing is patched here.
 */
public class Hack {
}
