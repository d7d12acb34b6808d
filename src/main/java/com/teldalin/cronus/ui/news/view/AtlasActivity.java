/*
 * Shows one picture-set news item. It reads the news identity from the launching intent and takes
 * the details from NewsCache, or requests them when they are not cached. It then fills a ViewPager
 * with the images, shows a title and description, and loads comments that scroll across an overlay
 * as bullet comments. Toolbar taps route through onClick to commenting, sharing, collecting,
 * saving an image, the doodle editor and a debug comment list, and most log an event with the
 * newsParams list. Remote calls sit in slots of the requests array so onDestroy can cancel every
 * one, and the bullet-comment controller is started in onResume, stopped in onPause and released
 * in onDestroy.
 */
package com.teldalin.cronus.ui.news.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalin.cronus.R;
import com.teldalin.cronus.app.AppBaseActivity;
import com.teldalin.dream.utils.network.NetworkMonitor;
import com.teldalin.cronus.bean.event.EventParam;
import com.teldalin.cronus.bean.news.AtlasDetailsInfo;
import com.teldalin.cronus.bean.news.AtlasItemDTOCollectionInfo;
import com.teldalin.cronus.bean.news.AtlasRelevantDTOCollectionInfo;
import com.teldalin.cronus.bean.news.CommentInfo;
import com.teldalin.cronus.bean.news.CommentItem;
import com.teldalin.cronus.bean.news.CommentParam;
import com.teldalin.cronus.bean.news.LayoutInfo;
import com.teldalin.cronus.bean.news.NewsCollectReqInfo;
import com.teldalin.cronus.bean.news.NewsShareReqInfo;
import com.teldalin.cronus.bean.news.NewsSummaryInfo;
import com.teldalin.cronus.bean.user.UserInfo;
import com.teldalin.cronus.config.AppPreferences;
import com.teldalin.cronus.config.AppSession;
import com.teldalin.cronus.remote.RemoteApi;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.social.ShareInfo;
import com.teldalin.cronus.analytics.EventLogger;
import com.teldalin.cronus.store.CollectStore;
import com.teldalin.cronus.store.NewsCache;
import com.teldalin.cronus.store.UserStore;
import com.teldalin.cronus.ui.guide.CreditDetailsDialog;
import com.teldalin.cronus.ui.guide.GuideDialog;
import com.teldalin.cronus.ui.main.MainActivity;
import com.teldalin.cronus.ui.widget.Danmu.DanmuController;
import com.teldalin.cronus.ui.widget.Danmu.DanmuSpace;
import com.teldalin.cronus.ui.widget.Danmu.DanmuView;
import com.teldalin.cronus.ui.widget.NewsLoadingLayout;
import com.teldalin.cronus.util.CreditStore;
import com.teldalin.cronus.util.TextValidator;
import com.teldalin.cronus.util.ToastUtil;
import com.teldalin.cronus.util.ViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AtlasActivity extends AppBaseActivity implements View.OnClickListener
{
  /**
   * Groups the image and caption views of one item view.
   */
  static class ItemViewHolder
  {
    SimpleDraweeView image;
    TextView label;
  }

  int atlasLevel;
  private DanmuView danmuView;
  DanmuSpace danmuSpace;
  private RelativeLayout editLayout;
  DanmuController danmuController;
  String newsId;
  private String newsType;
  private String parentType;
  private String parentId;
  private String sourceType;
  private String commentLevel;
  String title;
  private String summary;
  private String categoryIds;
  private String tag;
  private CommentParam commentParam;
  CommentInfo commentInfo;
  AtlasDetailsInfo details;
  /**
   * Slots by kind of call: 0 details, 1 comment list, 3 comment send, 4 collect, 5 cancel collect,
   * 6 share report; onDestroy cancels every non-null slot.
   */
  RemoteCall[] requests = new RemoteCall[7];
  boolean refreshing = false;
  ArrayList<CommentItem> comments;
  private boolean collected;
  RelativeLayout pagerBar;
  TextView titleText;
  List<AtlasItemDTOCollectionInfo> items;
  List<AtlasRelevantDTOCollectionInfo> relevantList;
  NewsLoadingLayout loadingLayout;
  TextView detailsText;
  ScrollView detailsScroll;

  LinearLayout toolBar;
  private ViewPager pager;

  private ImageView barrageButton;
  private ImageView saveButton;
  /**
   * Fraction fed to interpolate while the details text is scrolled; 0 leaves the text opaque and 1
   * makes it fully transparent.
   */
  float scrollAlpha;

  String description;

  private ShareInfo shareInfo;
  private Bitmap logoBitmap;
  /**
   * Time in milliseconds of the last accepted comment, used for the five-second wait; 0 lets the
   * first comment through.
   */
  private long lastCommentTime = 0;

  /**
   * Comments sent from this screen; returned to the caller by onBackPressed when atlasLevel is 1.
   */
  int commentCount;
  int pageCount;
  /**
   * Texts already sent here, created on the first send and checked so an exact repeat is refused.
   */
  List<String> commentTexts;

  final Handler handler = new Handler(new ActivityHandlerCallback(this));

  private OptionDialog optionDialog;
  private CommentEditDialog commentEditDialog;
  private GestureDetector gestureDetector;
  /**
   * While true, onResume does not start the bullet comments.
   */
  Boolean guideShown = false;
  RelativeLayout parentLayout;

  /**
   * Decides whether collectNews adds or removes the item; merged from the local store, the intent
   * flag and the cached details.
   */
  boolean isCollected = false;

  @Override protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_atlas);
    inflater = LayoutInflater.from(this);
    // Extras must be read first: initViews uses commentLevel to hide commenting and newsId for the
    // cache lookup and controller, and setupListeners needs the views found by initViews.
    readIntentExtras();
    initViews();
    setupListeners();
  }

  LayoutInflater inflater;

  private void readIntentExtras()
  {
    Intent intent = this.getIntent();
    parentType = intent.getStringExtra("parentType");
    parentId = intent.getStringExtra("parentId");
    newsType = intent.getStringExtra("newsType");
    newsId = intent.getStringExtra("newsId");
    categoryIds = intent.getStringExtra("categoryIds");
    tag = intent.getStringExtra("tag");
    title = intent.getStringExtra("title");
    summary = intent.getStringExtra("summary");
    sourceType = intent.getStringExtra("sourceType");
    commentLevel = intent.getStringExtra("commentLevel");
    collected = intent.getBooleanExtra("isCollected", false);
    atlasLevel = intent.getIntExtra("atlasLevel", 0);
    // The local store wins unless the intent says collected and the store does not; then the store
    // is updated to match.
    isCollected = CollectStore.isCollected( AppSession.userId, newsId );
    if (collected && !isCollected)
    {
      isCollected = true;
      CollectStore.addCollected( AppSession.userId, newsId );
    }
    EventLogger.log(1036, newsParams());

  }

  /**
   * Flat list of alternating keys and values, five pairs, sent with the events logged here.
   */
  final Object[] newsParams()
  {
    return new Object[] { "newsId", newsId, "newsType", newsType, "categoryIds", categoryIds, "sourceType", sourceType, "tag", tag };
  }

  /** 初始化UI */
  private void initViews()
  {
    pager = (ViewPager) findViewById(R.id.pager_image);
    toolBar = (LinearLayout) findViewById(R.id.ll_atlas_too_bar);
    findViewById(R.id.tool_bar).setBackgroundColor(0xFF242424);

    pagerBar = (RelativeLayout) findViewById(R.id.rl_atlas_pager_bar);
    barrageButton = (ImageView) findViewById(R.id.img_detail_tool_bar_barrage);
    saveButton = (ImageView) findViewById(R.id.iv_atlas_save);
    detailsScroll = (ScrollView) findViewById(R.id.scroll_pic_details);
    detailsText = (TextView) findViewById(R.id.tv_pic_details);
    danmuView = (DanmuView) findViewById(R.id.danmuview);
    titleText = (TextView) findViewById(R.id.tv_atlas_title);
    editLayout = (RelativeLayout) findViewById(R.id.layout_edit);
    parentLayout = (RelativeLayout) findViewById(R.id.rl_parent_layout);

    loadingLayout = (NewsLoadingLayout) findViewById(R.id.image_loading);

    /** 根据弹幕开关状态，设置弹幕开关按钮样式 */
    int imgId = CreditStore.barrageOff ? R.mipmap.img_detail_tool_bar_barrage_off : R.mipmap.img_detail_tool_bar_barrage_on;
    barrageButton.setImageResource(imgId);

    /** 调试数据按钮设置样式、点击事件监听器 */
    View debugButton = findViewById(R.id.txt_detail_tool_bar_debug);
    debugButton.setOnClickListener(this);
    debugButton.setVisibility(CreditStore.debugEnabled ? View.VISIBLE : View.INVISIBLE);

    /** 根据评论级别，评论按钮显示和隐藏 */
    boolean forbidComment = commentLevel != null && NewsSummaryInfo.CommentLevel.valueOf(commentLevel) == NewsSummaryInfo.CommentLevel.FORBID;
    setEditHidden(forbidComment);

    // initData has to run before loadDetails, since a cache hit calls loadComments, which sends
    // commentParam.
    initData();
    loadDetails();
    initDanmu();
  }

  /** 初始化数据 */
  private void initData()
  {
    commentParam = new CommentParam(newsId, newsType, 20);
    comments = new ArrayList<CommentItem>();
    commentInfo = new CommentInfo();
    commentInfo.messageId = newsId;
    commentInfo.messageType = newsType;
    // The bullet area is the full screen size in pixels.
    danmuSpace = new DanmuSpace(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
    gestureDetector = new GestureDetector(this, new ScrollFadeListener());
  }

  /** 从内存中加载新闻详情信息，如果没有命中，则发起网络请求 */
  final void loadDetails()
  {
    // On a cache hit bindDetails hides the spinner again; on a miss it stays until the request's
    // listener acts.
    loadingLayout.showLoading();

    details = NewsCache.get(newsId);
    if (details != null)
    {

      loadComments();
      bindDetails();
      // A server status of 1 or the local flag marks the item collected; a server 0 never clears a
      // local true.
      if (details.collectStatus == 1 || isCollected)
      {
        isCollected = true;
      }
    }
    else
    {
      requests[0] = RemoteApi.loadAtlasDetails(newsId, newsType, parentId, parentType, categoryIds, new CommentLoadListener(this));
      // Clearing the logo's click listener makes taps on it do nothing while this request is
      // outstanding.
      loadingLayout.findViewById(R.id.img_detail_loading_logo).setOnClickListener(null);
    }
  }

  /**
   * 绑定新闻详情
   */
  final void bindDetails()
  {

    items = details.atlasItemDTOCollection;
    relevantList = details.atlasRelevantDTOCollection;
    if (relevantList != null)
    {
      // Entries with neither title nor summary are removed in place; i-- revisits the index
      // because remove shifts the next entry into it.
      for (int i = 0; i < relevantList.size(); i++)
      {
        AtlasRelevantDTOCollectionInfo info = relevantList.get(i);
        if (TextUtils.isEmpty(info.title) && TextUtils.isEmpty(info.summary))
        {
          relevantList.remove(i);
          i--;
        }
      }
    }

    // With a title, the description is the summary and the first image's text joined by a Chinese
    // full stop, e.g. summary "A" and text "B" give "A。B"; with no summary it is just the image
    // text. With no title, the summary (or "") becomes the title. Every branch reads index 0, so
    // items must hold at least one entry.
    if (!TextUtils.isEmpty(title))
    {
      description = TextUtils.isEmpty(summary) ? items.get(0).description : summary + ((TextUtils.isEmpty(items.get(0).description)) ? "" : "。" + items.get(0).description);
    }
    else
    {
      if (!TextUtils.isEmpty(summary))
      {
        title = summary;
        description = items.get(0).description;
      }
      else
      {
        title = "";
        description = items.get(0).description;
      }
    }

    // The counter starts at page one, e.g. 8 images give "1/8" and two spaces before the title.
    titleText.setText("1/" + items.size() + " " + " " + toHalfWidth(title));
    detailsText.setText(toHalfWidth(description));

    setupPager();

    loadingLayout.hideLoading();
    // Showing a dialog fragment can throw IllegalStateException once the activity's state is
    // saved; it is caught and printed so binding still completes.
    try
    {
      checkCreditGuide();
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
    }
  }

  final void loadComments()
  {

    // Kept in slot 1 so onDestroy can cancel it.
    requests[1] = RemoteApi.loadComments(commentParam, new CommentListListener(this));
  }

  private void initDanmu()
  {

    danmuController = new DanmuController(danmuView, newsId, newsType);

    danmuController.setListener(new DanmuListener(this));
  }

  private void setupPager()
  {

    AtlasPagerAdapter adapter = new AtlasPagerAdapter(this);

    pager.setAdapter(adapter);
  }

  final void fadeView(float from, float to, View v, int visibility)
  {
    AlphaAnimation animation = new AlphaAnimation(from, to);
    // Fades over 500 ms; the listener receives the view and the target visibility.
    animation.setDuration(500);
    v.startAnimation(animation);
    animation.setAnimationListener(new FadeAnimationListener(this, visibility, v));
  }

  final void slideView(float from, float to, View v, int visibility)
  {
    // Moves only vertically, in fractions of the view's own height: from 0 to 1 slides it down by
    // its full height over 200 ms.
    TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
    animation.setDuration(200);
    v.startAnimation(animation);
    animation.setAnimationListener(new SlideAnimationListener(this, v, visibility));
  }

  /** 图集详情的相关图集 */
  GridView relevantGrid;
  View placeholderView;

  /**
   * relevantGrid must already be assigned when this runs, as it is dereferenced here.
   */
  final void setupRelevant()
  {
    RelevantAdapter adapter = new RelevantAdapter(this);
    relevantGrid.setOnItemClickListener(new RelevantItemClickListener(this));
    relevantGrid.setAdapter(adapter);
  }

  private class ScrollFadeListener extends GestureDetector.SimpleOnGestureListener
  {
    @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
      // Opacity becomes 1 - scrollAlpha, e.g. 0.3 gives 0.7; dispatchTouchEvent restores full
      // opacity on ACTION_UP.
      detailsScroll.setAlpha(interpolate(scrollAlpha, 1.0F, 0));
      return super.onScroll(e1, e2, distanceX, distanceY);
    }
  }


  private void setupListeners()
  {
    // The save, back, comment box, bullet toggle, share and doodle views all route to onClick.
    pager.addOnPageChangeListener(new PagerChangeListener(this));
    saveButton.setOnClickListener(this);

    findViewById(R.id.img_detail_tool_bar_back).setOnClickListener(this);

    findViewById(R.id.layout_edit).setOnClickListener(this);
    findViewById(R.id.img_detail_tool_bar_barrage).setOnClickListener(this);
    findViewById(R.id.btn_share).setOnClickListener(this);
    findViewById(R.id.img_detail_tool_bar_top).setOnClickListener(this);
  }

  /**
   * Linear blend: fraction 0.25 between 10 and 20 gives 10 + 0.25 * 10 = 12.5; fractions outside
   * 0..1 extrapolate.
   */
  public Float interpolate(float fraction, Number a, Number b)
  {
    float start = a.floatValue();
    float end = b.floatValue();


    return start + fraction * (end - start);
  }

  @Override public void onClick(View view)
  {
    int id = view.getId();
    if (id == R.id.iv_atlas_save) {
      EventLogger.log(3045, newsParams());
      this.saveImage();
    } else if (id == R.id.img_relevant_atlas_back) {
      onBackPressed();
    } else if (id == R.id.img_detail_tool_bar_back) { // 返回按钮
      onBackPressed();
    } else if (id == R.id.layout_edit) { // 评论输入框
      // Commenting, sharing and doodling wait until details with an image list exist.
      if (null != details && null != details.atlasItemDTOCollection)
      {
        try
        {
          showCommentEdit();
        }
        catch (IllegalStateException e)
        {
          e.printStackTrace();
        }
      }
    } else if (id == R.id.img_detail_tool_bar_barrage) { // 弹幕按钮
      // The flag lives in CreditStore, so the choice is shared with other code reading it; turning
      // the overlay on restarts it with the comments loaded so far.
      if (CreditStore.barrageOff)
      {
        EventLogger.log(3037, newsParams());
        CreditStore.barrageOff = false;
        ((ImageView) view).setImageResource(R.mipmap.img_detail_tool_bar_barrage_on);
        danmuController.start(comments);
      }
      else
      {
        EventLogger.log(3038, newsParams());
        CreditStore.barrageOff = true;
        ((ImageView) view).setImageResource(R.mipmap.img_detail_tool_bar_barrage_off);
        danmuController.stop();
      }
    } else if (id == R.id.btn_share) { // 分享按钮
      if (null != details && null != details.atlasItemDTOCollection)
      {
        EventLogger.log(3039, newsParams());
        this.showOptionDialog();
      }
    } else if (id == R.id.img_detail_tool_bar_top) { // 涂鸦按钮
      if (null != details && null != details.atlasItemDTOCollection)
      {
        EventLogger.log(3042, newsParams());
        // The combined snapshot of the pager and the overlay is stored in CreditStore before the
        // editor starts.
        CreditStore.setEditImage(ViewUtils.combineBitmaps(ViewUtils.captureView(pager), ViewUtils.captureView(danmuView)));
        Intent intent = new Intent(AtlasActivity.this, ImageEditActivity.class);
        intent.putExtra("newsId", newsId);
        intent.putExtra("newsType", newsType);
        intent.putExtra("parentType", parentType);
        intent.putExtra("parentId", parentId);
        intent.putExtra("sourceType", sourceType);
        intent.putExtra("categoryIds", categoryIds);
        intent.putExtra("tag", tag);
        intent.putExtra("headlineTag", 3043);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
      }
    } else if (id == R.id.txt_detail_tool_bar_debug) {
    {
      // The debug button opens the full comment list for this news.
      Intent intent = new Intent(AtlasActivity.this, AtlasCommentListActivity.class);
      intent.putExtra("newsId", newsId);
      intent.putExtra("newsType", newsType);
      startActivity(intent);
      overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }
    }
  }

  private void saveImage()
  {
    // Nothing is saved before the items arrive or on the related page past the last image.
    int position = pager.getCurrentItem();
    if (items == null || position >= items.size())
    {
      return;
    }
    String imageUrl = items.get(position).image;
    // Fresco's pipeline fetches the decoded image; CallerThreadExecutor runs ImageSaveCallback on
    // whatever thread delivers the result.
    com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(com.facebook.imagepipeline.request.ImageRequest.fromUri(imageUrl), null)
        .subscribe(new ImageSaveCallback(this, imageUrl), com.facebook.common.executors.CallerThreadExecutor.getInstance());
  }

  /**
   * 显示评论输入框对话框
   */
  public void showCommentEdit()
  {
    commentEditDialog = new CommentEditDialog();
    commentEditDialog.setCancelable(true);
    // The y220 dimension is converted to pixels and passed to the callback as the image height.
    int imageHeight = ( int ) getResources().getDimension(R.dimen.y220);
    commentEditDialog.setCallback( new CommentEditCallback(this, imageHeight));
    commentEditDialog.show(getFragmentManager(), "CommentEdit");
  }

  /**
   * 提交评论
   */
  void submitComment(String commentContent)
  {
    // Checks run in order: network, five-second wait, blank text, TextValidator; the first failure
    // shows its toast and nothing is sent.
    if (!NetworkMonitor.isConnected())
    {
      ToastUtil.show(AtlasActivity.this, getResources().getString(R.string.network_error_msg), Toast.LENGTH_LONG);
    }
    else
    {
      long currentTime = System.currentTimeMillis();
      // E.g. last comment at 10,000 ms and now 14,000: 15,000 > 14,000, so it is refused; at
      // 15,001 it passes.
      if (lastCommentTime + 5 * 1000 > currentTime)
      {
        ToastUtil.show(this, "评论失败？做5秒深呼吸再试试", Toast.LENGTH_SHORT);
      }
      else if (ToastUtil.isEmpty(commentContent))
      {
        ToastUtil.show(this, "啊嘞？空白评论会引发黑洞！", Toast.LENGTH_SHORT);
      }
      else if (!TextValidator.isValid(commentContent))
      {
        ToastUtil.show(this, "至少3个中文字哦", Toast.LENGTH_SHORT);
      }
      else
      {
        EventLogger.log(3036, newsParams());

        // The time is stamped before the duplicate check, so a refused repeat still starts a new
        // five-second wait.
        lastCommentTime = currentTime;
        commentContent = commentContent.trim();
        if (commentContent.length() > 0)
        {
          // A trimmed text equal to one already sent is refused.
          if (commentTexts != null)
          {
            for (int i = 0; i < commentTexts.size(); i++)
            {
              if (commentContent.equals(commentTexts.get(i)))
              {
                ToastUtil.show(this, "评论内容重复！麻麻说好话不说二遍~", Toast.LENGTH_SHORT);
                return;
              }
            }
          }
          else
          {
            commentTexts = new ArrayList<String>();
          }
          CommentItem comment = new CommentItem();
          UserInfo userInfo = UserStore.getUser(AppSession.userId);
          if (userInfo != null)
          {
            int nickNameLen = userInfo.nickName.length();
            // A mobile user whose nickname is eleven digits starting with 1 is shown masked, e.g.
            // "12345678901" becomes "123******901"; other nicknames are used as they are. With no
            // stored user, commentInfo keeps its earlier name and portrait.
            boolean isPhoneNumber = userInfo.userType == UserInfo.UserType.MOBILE && userInfo.nickName.length() == 11 && userInfo.nickName.matches("1\\d{10}");
            commentInfo.nickName = isPhoneNumber ? userInfo.nickName.substring(0, 3) + "******" + userInfo.nickName.substring(nickNameLen - 3, nickNameLen) : userInfo.nickName;
            commentInfo.portrait = userInfo.portrait;
          }
          comment.nickName = commentInfo.nickName;
          comment.portrait = commentInfo.portrait;
          comment.content = commentContent;
          comment.userId = AppSession.userId;
          comment.createTime = lastCommentTime;
          comment.engine = "DYNAMIC";
          comment.likeStatus = 0;

          commentInfo.content = commentContent;
          // An earlier send still in slot 3 is cancelled, so only one send is outstanding.
          if (requests[3] != null)
          {
            requests[3].cancel();
            requests[3] = null;
          }
          // The text is recorded as soon as the send starts, so the same words are refused even
          // before it finishes.
          commentTexts.add(commentContent);
          requests[3] = RemoteApi.sendComment(commentInfo, new CommentSubmitListener(this, comment));

          if (commentEditDialog != null)
          {
            commentEditDialog.dismissAllowingStateLoss();
            commentEditDialog = null;
          }

          // The new comment joins the overlay at once only while bullet comments are on.
          if (!CreditStore.barrageOff)
          {
            danmuController.addComment(comment);
          }
          commentCount++;
        }
        else
        {
          ToastUtil.show(this, "啊嘞？空白评论会引发黑洞！", Toast.LENGTH_SHORT);
        }
      }
    }
  }

  private void showOptionDialog()
  {
    // A new dialog is built on each open with the current collect state.
    optionDialog = new OptionDialog(this, 0, isCollected);
    optionDialog.setListener(new ShareListener(this));
    optionDialog.show();
  }

  final void collectNews()
  {

    if (details == null)
    {
      return;
    }
    NewsCollectReqInfo info = new NewsCollectReqInfo();
    info.layoutType = LayoutInfo.LayoutType.BIG;
    // newsType and parentType must name enum constants; valueOf throws on any other string and on
    // null. A null sourceType is sent as "HOT".
    info.newsType = NewsSummaryInfo.NewsType.valueOf(newsType);
    info.newsId = newsId;
    info.parentType = NewsSummaryInfo.ParentType.valueOf(parentType);
    info.parentId = parentId;
    info.newsEngineType = sourceType == null ? "HOT" : sourceType;
    // isCollected picks the call: collect into slot 4, or cancel collection into slot 5.
    if (!isCollected)
    {
      EventLogger.log(3040, newsParams());
      requests[4] = RemoteApi.collectNews(info, new CollectListener(this));
    }
    else
    {
      EventLogger.log(3041, newsParams());
      requests[5] = RemoteApi.cancelCollectNews(info, new CancelCollectListener(this));
    }
  }

  public void shareTo(int which)
  {
    if (null != details && !ToastUtil.isEmpty(details.shareLink))
    {
      // which indexes both SHARE_CODES and partnerTypeIds, so it must be in range for each; the
      // logged code is the share code plus 4050.
      EventLogger.log(EventParam.SHARE_CODES[which] + 4050, newsParams());

      String shareLink = details.shareLink + "&partnerTypeId=" + ShareInfo.partnerTypeIds[which];
      // runOnUiThread lets shareTo be called from any thread.
      runOnUiThread(new ShareRunnable(this, shareLink, which));
    }
  }

  void requestShare(int which)
  {
    NewsShareReqInfo shareReq = new NewsShareReqInfo();
    shareReq.newsType = NewsSummaryInfo.NewsType.valueOf(newsType);
    shareReq.newsId = newsId;
    shareReq.parentType = NewsSummaryInfo.ParentType.valueOf(parentType);
    shareReq.parentId = parentId;
    shareReq.partnerTypeId = ShareInfo.partnerTypeIds[which];
    // Kept in slot 6 so onDestroy can cancel it.
    requests[6] = RemoteApi.reportShare(shareReq, new ShareResponseListener(this));
  }

  final ShareInfo buildShareInfo()
  {
    // Built once and reused: the title gets " | " plus the app name, and the first image is used
    // when items exist, else the launcher icon, decoded once into logoBitmap and recycled in
    // onDestroy.
    if (shareInfo == null)
    {
      shareInfo = new ShareInfo();
      shareInfo.title = this.title;
      if (shareInfo.title != null)
      {
        shareInfo.title += " | " + getString(R.string.app_name);
      }
      if (items != null && items.get(0).image != null)
      {
        shareInfo.imageUrl = items.get(0).image;
      }
      else
      {
        if (logoBitmap == null)
        {
          logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        }
        shareInfo.imageUrl = "http://meta.example/image/logo/icon/launcher.png";
        shareInfo.bitmap = logoBitmap;
      }
    }
    return shareInfo;
  }

  public void showGuideIfNeeded()
  {
    // The comment guide shows only after the credit guide was seen, only once, and only when
    // comments exist; it is marked as shown before it opens.
    if (AppPreferences.isCreditGuideShown(this)) // 有积分引导
    {
      if (!AppPreferences.isCommentGuideShown(this) && comments.size() > 0)
      { // 显示评论引导
        AppPreferences.markGuideShown(this, AppPreferences.GUIDE_COMMENT);
        GuideDialog dialog = new GuideDialog(this);
        dialog.show();
      }
    }
  }

  private void setEditHidden(boolean forbidComment)
  {
    if (forbidComment)
    {
      // Forbidding comments hides both the comment box and the bullet toggle.
      this.editLayout.setVisibility(View.GONE);
      this.barrageButton.setVisibility(View.GONE);
    }
    else
    {
      this.editLayout.setVisibility(View.VISIBLE);
      this.barrageButton.setVisibility(View.VISIBLE);
    }

  }

  @Override protected void onResume()
  {
    super.onResume();
    // Bullets restart only when the pager is not at position items.size(), past the last image,
    // bullets are on and guideShown is false.
    if (pager != null && items != null && pager.getCurrentItem() != items.size())
    {
      if (!CreditStore.barrageOff && !guideShown)
      {
        danmuController.start(comments);
        showGuideIfNeeded();

      }
    }
  }

  @Override protected void onPause()
  {
    super.onPause();
    // Stops the overlay while the screen is hidden; onResume restarts it under its own conditions.
    danmuController.stop();
  }

  @Override protected void onDestroy()
  {
    super.onDestroy();
    // Releases the controller, frees the logo bitmap and cancels every pending call.
    danmuController.release();
    if (logoBitmap != null)
    {
      logoBitmap.recycle();
    }

    for (com.teldalin.cronus.remote.RemoteCall rc : requests)
    {
      if (rc != null)
      {
        rc.cancel();
      }
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Any OK result, whatever the request code, runs collectNews, which adds or removes the item
    // according to isCollected.
    if (resultCode == RESULT_OK)
    {
      collectNews();
    }

    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override public void onBackPressed()
  {
    // A first-level screen returns how many comments were sent; setResult comes before
    // super.onBackPressed so the result is set before the activity finishes.
    if(atlasLevel == 1)
    {
      setResult(RESULT_OK, new Intent().putExtra("commentCount", commentCount));
    }
    // With backMainUI set, the main screen is started before this one finishes.
    if(getIntent().getBooleanExtra("backMainUI", false))
    {
      startActivity(new Intent(this, MainActivity.class));
    }
    EventLogger.log(3033, newsParams());

    super.onBackPressed();
    overridePendingTransition(0, R.anim.slide_out_right);
  }

  private void showCreditDetails()
  {
    CreditDetailsDialog creditDetailsDialog = new CreditDetailsDialog();
    Bundle arguments = new Bundle();
    arguments.putInt("detailsCredit", 0);
    creditDetailsDialog.setArguments(arguments);
    creditDetailsDialog.show(getFragmentManager(), "CreditDetails");
  }

  private void checkCreditGuide()
  {
    // Shown on each bind until AppPreferences reports the credit guide as seen.
    if (!AppPreferences.isCreditGuideShown(this))
    {
      this.showCreditDetails();
    }
  }

  @Override public boolean dispatchTouchEvent(MotionEvent ev)
  {
    // The detector sees every touch before the child views, so scroll fades apply over the whole
    // screen.
    gestureDetector.onTouchEvent(ev);
    if (ev.getAction() == MotionEvent.ACTION_UP)
    {
      detailsScroll.setAlpha(1);
    }
    return super.dispatchTouchEvent(ev);
  }

  /**
   * 全角字符转换为半角
   */
  public String toHalfWidth(String input)
  {
    // null becomes "" so callers can pass the result straight to setText.
    if (input == null)
      return "";
    char[] c = input.toCharArray();
    for (int i = 0; i < c.length; i++)
    {
      // Converts full-width characters to half-width. The
      // ideographic space U+3000 (12288) becomes an ordinary space (32).
      if (c[i] == 12288)
      {
        c[i] = (char) 32;
        continue;
      }
      // U+FF01 to U+FF5E map to ASCII 33 to 126 by subtracting 65248, e.g. full-width '！' 65281
      // becomes '!' 33 and 'Ａ' 65313 becomes 'A' 65; other characters are left alone.
      if (c[i] > 65280 && c[i] < 65375)
        c[i] = (char) (c[i] - 65248);
    }
    return new String(c);
  }
}
