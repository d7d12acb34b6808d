/*
 * Plain data holder pairing a SceneType value with a string id.
 */
package com.teldalin.cronus.bean.scene;

public class SceneEntry {
    public SceneType type;
    public String id;
}
