package com.dodola.rocoo;

/**
 * Stand-in for the RocooFix hot-fix SDK's marker class (not served by any registry). The app's
 * classes only name {@code Hack.class} so that the hot-fix tool can patch them; nothing is patched.
 */
public class Hack {
}
