/*
 * Holds a download's URL, local path, expected size and bytes received; it counts as available
 * only when both sizes are positive and equal.
 */
package com.teldalin.cronus.bean;

import android.net.Uri;

import java.io.File;

public class FileLink {
    public String path;
    public String url;
    /**
     * Starts at -1, meaning unknown, so isAvailable stays false until it is set.
     */
    public long fileSize = -1L;
    public long realSize = 0L;
    public boolean aborted;

    public FileLink() {
    }

    public FileLink(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public boolean isAvailable() {
        return realSize > 0L && realSize == fileSize;
    }

    public void delete() {
        if (path != null) {
            new File(path).delete();
        }
    }

    public String extractName() {
        String url = Uri.decode(this.url);
        int index = url.lastIndexOf('/');
        // With no slash, index is -1, so the whole decoded URL comes back.
        return url.substring(index + 1);
    }

    public String extractExt() {
        int index = url.lastIndexOf('.');
        return url.substring(index + 1);
    }
}
