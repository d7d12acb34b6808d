/*
 * Declares the response envelope for network calls and one named subclass for each payload shape.
 * RespInfo carries a status code, a message, a payload of type D, an attached value of type A and
 * two timestamps. Each nested subclass fixes D and A to concrete types, such as a list of news
 * items or a single user record. The subclasses have no body, so their only role is to record
 * those type arguments in their superclass signature. A reflection-based JSON mapper can read them
 * there when it is given only the class.
 */
package com.teldalin.dream.network.model;

import com.teldalin.dream.network.model.app.AdvertConfig;
import com.teldalin.dream.network.model.app.PrivacyVersionInfo;
import com.teldalin.dream.network.model.app.VersionUpInfo;
import com.teldalin.dream.network.model.comment.CommentItemInfo;
import com.teldalin.dream.network.model.news.ChannelInfo;
import com.teldalin.dream.network.model.news.CollectItemInfo;
import com.teldalin.dream.network.model.news.NewsDetailInfo;
import com.teldalin.dream.network.model.news.NewsFineInfo;
import com.teldalin.dream.network.model.news.NewsItemInfo;
import com.teldalin.dream.network.model.user.ImageToken;
import com.teldalin.dream.network.model.user.UserInfo;
import com.teldalin.dream.network.model.video.VideoDetailInfo;

import java.util.List;

public class Messages {

    public static class PRIVACY_VERSION extends RespInfo<PrivacyVersionInfo, Object> {
    }

    public static class COMMENTS extends RespInfo<List<CommentItemInfo>, Object> {
    }

    public static class COLLECT_LIST extends RespInfo<List<CollectItemInfo>, Object> {
    }

    public static class VIDEO_DETAILS extends RespInfo<VideoDetailInfo, Object> {
    }

    public static class NEWS_DETAILS extends RespInfo<NewsDetailInfo, Object> {
    }

    public static class NEWS_FINE_LIST extends RespInfo<List<NewsFineInfo>, Object> {
    }

    public static class NEWS_LIST extends RespInfo<List<NewsItemInfo>, Object> {
    }

    public static class CHANNEL_LIST extends RespInfo<List<ChannelInfo>, Object> {
    }

    public static class VERSION_INFO extends RespInfo<VersionUpInfo, Object> {
    }

    public static class IMAGE_TOKEN extends RespInfo<ImageToken, Object> {
    }

    public static class USER_INFO extends RespInfo<UserInfo, Object> {
    }

    public static class ADVERT_CONFIG extends RespInfo<AdvertConfig, Object> {
    }

    /**
     * Here data is a String array, so a JSON array of strings maps onto it.
     */
    public static class STRS_OBJ extends RespInfo<String[], Object> {
    }

    /**
     * BOOL_STR is the only subclass whose attached type is String rather than Object.
     */
    public static class BOOL_STR extends RespInfo<Boolean, String> {
    }

    public static class STR_OBJ extends RespInfo<String, Object> {
    }

    public static class INT_OBJ extends RespInfo<Integer, Object> {
    }

    public static class BOOL_OBJ extends RespInfo<Boolean, Object> {
    }

    public static class OBJ_OBJ extends RespInfo<Object, Object> {
    }

    /**
     * The fields are public and unannotated, so a mapper matches them by field name; code starts
     * at 0, and the other fields start as null or 0 until they are set.
     */
    public static class RespInfo<D, A> {
        public int code;
        public A attached;
        public D data;
        public String message;
        /**
         * Nothing in this class fills the two timestamps; they stay 0 unless set from outside.
         */
        public long requestStartTime;
        public long requestEndTime;

        @Override
        public String toString() {
            // message is wrapped in quotes, so an empty message prints as message='' and null
            // prints as message='null'; data and attached use their own toString, so a String[]
            // prints as an identity hash.
            return "RespInfo{" +
                    "code=" + code +
                    ", attached=" + attached +
                    ", data=" + data +
                    ", message='" + message + '\'' +
                    ", requestStartTime=" + requestStartTime +
                    ", requestEndTime=" + requestEndTime +
                    '}';
        }
    }
}
