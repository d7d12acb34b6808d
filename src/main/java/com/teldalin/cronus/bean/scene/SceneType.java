/*
 * Enumerates the eight scene kinds that SceneEntry, SceneInfo and SceneItem refer to.
 */
package com.teldalin.cronus.bean.scene;

public enum SceneType {
    MORNING, PIT, RUNNING, LAZY, MEAL, HIDE, BED, OWL;
}
