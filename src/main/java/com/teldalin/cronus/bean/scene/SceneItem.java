/*
 * Public-field holder for one scene: id, key, name, a SceneType, a long schedulerTime and a nested
 * NewsInfo giving publish time, title and summary.
 */
package com.teldalin.cronus.bean.scene;

public class SceneItem {
    public String sceneId;
    public long schedulerTime;
    public SceneType identified;
    public String sceneKey;
    public String sceneName;
    public NewsInfo sceneSummaryInfo;

    public static class NewsInfo {
        public long publishTime;
        public String title;
        public String summary;
    }
}
