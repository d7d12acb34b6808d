/*
 * Groups the response wrappers for HTTP replies. Every nested class except RespInfo extends
 * RespInfo and fixes its two type arguments: D for the payload in data and A for the extra value
 * in attached. Those arguments are written into each subclass's generic superclass signature, so
 * they stay readable at runtime through reflection despite erasure. A class literal such as
 * NEWS_LIST.class therefore carries the full payload type. Messages itself is abstract and
 * declares nothing but these static nested classes.
 */
package com.teldalin.athena.bean.http;

import com.teldalin.athena.bean.auth.ImageToken;
import com.teldalin.athena.bean.credit.CreditInfo;
import com.teldalin.athena.bean.credit.CreditPolicy;
import com.teldalin.athena.bean.credit.CreditResult;
import com.teldalin.athena.bean.news.AtlasDetailsInfo;
import com.teldalin.athena.bean.news.ChannelInfo;
import com.teldalin.athena.bean.news.CommentItem;
import com.teldalin.athena.bean.news.CountryOlympicScoreInfo;
import com.teldalin.athena.bean.news.EventItem;
import com.teldalin.athena.bean.news.GuessDetailsInfo;
import com.teldalin.athena.bean.news.GuessStatisticsInfo;
import com.teldalin.athena.bean.news.LayoutInfo;
import com.teldalin.athena.bean.news.NewsDetailInfo;
import com.teldalin.athena.bean.news.NewsSummaryInfo;
import com.teldalin.athena.bean.news.QuizDetailsInfo;
import com.teldalin.athena.bean.news.QuizStatisticInfo;
import com.teldalin.athena.bean.news.StatInfo;
import com.teldalin.athena.bean.news.TopicDetailsInfo;
import com.teldalin.athena.bean.scene.SceneItem;
import com.teldalin.athena.bean.splash.SplashInfo;
import com.teldalin.athena.bean.update.VersionInfo;
import com.teldalin.athena.bean.user.UserInfo;
import com.teldalin.athena.bean.video.VideoInfo;
import com.teldalin.athena.remote.bean.DomainInfo;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class Messages {
	public static class BOOL_OBJ extends RespInfo<Boolean, Object> {
	}

	public static class BOOL_STR extends RespInfo<Boolean, String> {
	}

	public static class INT_OBJ extends RespInfo<Integer, Object> {
	}

	public static class STR_OBJ extends RespInfo<String, Object> {
	}

	public static class STRS_LONG extends RespInfo<String[], Long> {
	}

	public static class CHANNELS extends RespInfo<List<ChannelInfo>, String> {
	}

	public static class SCENES extends RespInfo<SceneItem[], Object> {
	}

	public static class LAYOUTS extends RespInfo<List<LayoutInfo>, Object> {
	}

	public static class NEWS_DETAILS extends RespInfo<NewsDetailInfo, Object> {
	}

	public static class COMMENTS extends RespInfo<List<CommentItem>, Object> {
	}

	public static class EVENTS extends RespInfo<EventItem[], Long> {
	}

	public static class IMAGE_TOKEN extends RespInfo<ImageToken, Object> {
	}

	public static class ATLAS_DETAILS extends RespInfo<AtlasDetailsInfo, Object> {
	}

	public static class VERSION_INFO extends RespInfo<VersionInfo, Object> {
	}

	public static class CREDIT_POLICY extends RespInfo<CreditPolicy, Object> {
	}

	public static class CREDIT_INFO extends RespInfo<CreditInfo, Object> {
	}

	public static class CREDIT_RESULT extends RespInfo<CreditResult, Object> {
	}

	public static class QUIZ_DETAILS extends RespInfo<QuizDetailsInfo, Object> {
	}

	public static class TOPIC_DETAILS extends
			RespInfo<TopicDetailsInfo, Objects> {
	}

	public static class GUESS_DETAILS extends RespInfo<GuessDetailsInfo, Object> {
	}

	public static class DOMAINS extends RespInfo<DomainInfo[], Object> {
	}

	/**
	 * MAP_OBJ types data only as a string-keyed map, so callers read entries by key and cast each
	 * value themselves.
	 */
	public static class MAP_OBJ extends RespInfo<Map<String, Object>, Object> {
	}

	public static class VIDEO_INFO extends RespInfo<VideoInfo, Object> {
	}

	public static class SPLASH_INFO extends RespInfo<SplashInfo, Object> {
	}

	/**
	 * QUIZ_STATISTIC, GUESS_STATISTICS and VOTE_STATISTIC type attached as StatInfo rather than
	 * Object, so their extra value comes back as that class instead of an untyped object.
	 */
	public static class QUIZ_STATISTIC extends RespInfo<QuizStatisticInfo,StatInfo> {
	}
	
	public static class GUESS_STATISTICS extends RespInfo<GuessStatisticsInfo, StatInfo> {
	}
	
	public static class VOTE_DETAILS extends RespInfo<NewsSummaryInfo.VoteInfo, Object>{
		
	}
	
	public static class VOTE_STATISTIC extends RespInfo<List<NewsSummaryInfo.VoteScore>,StatInfo> {
	}
	
	public static class NEWS_LIST extends RespInfo<List<NewsSummaryInfo>,Object>{
		
	}
	
	public static class OLYMPIC_MEDALS_TOP_LIST extends RespInfo<List<CountryOlympicScoreInfo>, Object> {
	}

	/**
	 * All fields are public and mutable, and nothing here requires them to be set. Until something
	 * assigns them they keep Java defaults: code and requestEndTime read 0, and message, data and
	 * attached read null. Callers therefore need a null check on data before using it.
	 */
	public static class RespInfo<D, A> {
		public int code;
		public A attached;
		public long requestEndTime;
		public String message;
		public D data;
	}

	public static class USER_INFO extends RespInfo<UserInfo, Object> {
	}
}
