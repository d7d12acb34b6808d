/*
 * Holds a SceneType together with two long values, loadTime and readTime, both starting at zero.
 */
package com.teldalin.cronus.bean.scene;

public class SceneInfo {
    public SceneType sceneType;
    public long loadTime = 0L;
    public long readTime = 0L;
}
