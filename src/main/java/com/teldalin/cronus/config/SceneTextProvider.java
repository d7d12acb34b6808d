/*
 * Turns the fixed table into a map from scene name to a small map with the keys "time", "1" and
 * "2". Each row holds the name, the time, then the read line and the unread line, in that column
 * order.
 */
package com.teldalin.cronus.config;

import java.util.HashMap;
import java.util.Map;

/**
 * The footprint screen's words for each scene type (by name): "time" is the scene's usual time of
 * day, "1" the line once it was read, "2" the line once it was loaded but not read.
 */
public class SceneTextProvider {

    private static final String[][] TEXTS = {
            {"MORNING", "07:00", "晨读时光，你读完了今天的早报", "早报已经送到，还没有翻开"},
            {"PIT", "08:30", "蹲坑的时候，你也没有错过新闻", "蹲坑读物已经备好，你还没看"},
            {"RUNNING", "09:30", "奔波路上，你看完了路上的新闻", "路上的新闻已经更新，你还没看"},
            {"LAZY", "15:00", "偷懒片刻，你看了下午的趣闻", "下午的趣闻已经更新，你还没看"},
            {"MEAL", "18:00", "饭点到了，你边吃边看了新闻", "饭点的新闻已经上桌，你还没看"},
            {"HIDE", "20:00", "窝在沙发里，你看了晚间新闻", "晚间新闻已经更新，你还没看"},
            {"BED", "22:30", "上床之前，你看了睡前故事", "睡前故事已经备好，你还没看"},
            {"OWL", "00:30", "夜猫子，你在深夜还在看新闻", "深夜的新闻已经更新，你还没看"}};

    public static Map<String, Map<String, String>> getTexts() {
        // New maps are built on every call, so a caller can change the result without affecting
        // others. Example: getTexts().get("PIT").get("time") is "08:30".
        Map<String, Map<String, String>> texts = new HashMap<String, Map<String, String>>();
        for (String[] row : TEXTS) {
            Map<String, String> scene = new HashMap<String, String>();
            scene.put("time", row[1]);
            scene.put("1", row[2]);
            scene.put("2", row[3]);
            texts.put(row[0], scene);
        }
        return texts;
    }
}
