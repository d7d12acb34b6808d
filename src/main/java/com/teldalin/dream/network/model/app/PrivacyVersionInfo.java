/*
 * Wraps a nested privacy version object whose lastestUp string holds the latest update.
 */
package com.teldalin.dream.network.model.app;

public class PrivacyVersionInfo {
    public PrivacyVersion privacyVersion;

    public static class PrivacyVersion {
        public String lastestUp;
    }
}
