/*
 * Nested holders that mirror the data's shape: SCENE has one ITEMS per scene name, and each ITEMS
 * holds arrays of GAME entries (title, icon, link) and VIDEO entries (title, link).
 */
package com.teldalin.athena.bean.scene;

/**
 * The scenes' static data (assets/static_data.json): each scene's games, and the bed scene's videos.
 */
public class StaticData {

    public SCENES SCENE;

    public static class SCENES {
        public ITEMS RUNNING, PIT, LAZY, MEAL, HIDE, BED, OWL;
    }

    public static class ITEMS {
        public GAME[] GAME;
        public VIDEO[] VIDEO;
    }

    public static class GAME {
        public String title, icon, link;
    }

    public static class VIDEO {
        public String title, link;
    }
}
