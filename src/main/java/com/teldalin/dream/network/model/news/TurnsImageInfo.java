/*
 * Holds a set of focus pictures with update and lock flags. filterPictureImage prunes every
 * picture that has neither an EXTERNAL target type nor a message type.
 */
package com.teldalin.dream.network.model.news;

import android.text.TextUtils;

import java.util.List;

public class TurnsImageInfo {
    public List<FocusPictureInfo> focusPictureInfoList;
    public int isHasUpdate; //是否有更新
    public LockStatus lockStatus; //锁定状态

    public enum LockStatus {
        UNLOCK, LOCKED
    }

    /**
     * Removes items in place while walking by index. It steps i back after each removal, so the
     * next item, which has moved to the same index, still gets checked. A null list is left
     * untouched.
     */
    public void filterPictureImage() {
        if (focusPictureInfoList == null) {
            return;
        }
        for (int i = 0; i < focusPictureInfoList.size(); i++) {
            FocusPictureInfo info = focusPictureInfoList.get(i);
            if (!TextUtils.equals(info.targetType, "EXTERNAL") && info.targetMessageType == null) { //过滤行为
                focusPictureInfoList.remove(i);
                i--;
            }
        }
    }

    public static class FocusPictureInfo {
        public String picture;
        public String title;
        public String targetType;
        public String targetURL;
        public String targetMessageId;
        public NewsType targetMessageType;
    }
}
