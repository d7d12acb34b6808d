/*
 * Describes a downloadable APK with a version string; it is available only when the size check
 * passes and the file exists at path.
 */
package com.teldalin.cronus.bean;

import java.io.File;

public class ApkLink extends FileLink {
    
    public String version;
    
    public ApkLink() {}
    
    public ApkLink(String url, String path, String version) {
        this.url = url;
        this.path = path;
        this.version = version;
    }
    
    @Override
    public boolean isAvailable() {
        return super.isAvailable() && new File(path).exists();
    }
}
