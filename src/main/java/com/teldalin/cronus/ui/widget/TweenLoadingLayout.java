/*
 * Pull-to-refresh header that steps through eight theme frame images as the pull grows, and plays
 * the theme's loading animation while refreshing. It can also show a search bar and a medal
 * ranking list. onPull picks the frame from the pull distance and grows the ranking view up to
 * maxOlympicHeight. onPullReset collapses the ranking, rebinds it when the store has replaced its
 * scores list, and sets maxOlympicHeight. OlympicTopAdapter reads OlympicScoreStore.scores
 * directly when binding, and its getItemCount also shows or hides the empty tip.
 */
package com.teldalin.cronus.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldalin.athena.bean.news.CountryOlympicScoreInfo;
import com.teldalin.cronus.R;
import com.teldalin.cronus.store.OlympicScoreStore;
import com.teldalin.cronus.ui.main.ThemeConfig;
import com.teldalin.cronus.ui.widget.pulltorefresh.LoadingLayout;
import com.teldalin.cronus.ui.widget.pulltorefresh.PullToRefreshBase.ScrollOrientation;
import com.dodola.rocoo.Hack;

import java.util.List;

public class TweenLoadingLayout extends LoadingLayout {
  private AnimationDrawable loadingAnimation = null;
  /**
   * Pull distance in px that must be passed before the frame image starts changing; the
   * constructor loads it from a dimension resource.
   */
  private int minPullOffset = 1;
  /**
   * Read on the first pull with the ranking on, because the indicator has no height before layout;
   * 0 means it has not been read yet.
   */
  private int indicatorHeight = 0;
  private OlympicTopAdapter adapter;
  /**
   * Cap on the ranking view's height during a pull; it stays 0 until onPullReset sets it.
   */
  private int maxOlympicHeight;
  private TextView tipView;
  /**
   * Height used as the cap whenever scores exist, loaded from a dimension resource in pixels.
   */
  private int fullOlympicHeight;

  public TweenLoadingLayout(Context context, ScrollOrientation scrollOrientation,
      boolean searchBarEnabled) {
    super(context, scrollOrientation);
    headerImage.setImageResource(ThemeConfig.getInstance().ptrIdleImage);

    minPullOffset =
        (int) context.getResources().getDimension(R.dimen.y120);

    this.searchBarEnabled = searchBarEnabled;
    fullOlympicHeight = getResources().getDimensionPixelSize(R.dimen.y356);
    Class<Hack> hackClass = Hack.class;
  }

  @Override public View createSearchBarView(Context context) {
    if (searchBarEnabled) {
      // Inflated with a null parent, so the root's layout attributes from the XML are not applied.
      return LayoutInflater.from(context).inflate(R.layout.search_bar_layout, null, false);
    } else {
      return null;
    }
  }

  @Override public int getSearchBarHeight() {
    // Uses the measured height, which is 0 before the first measure pass.
    return searchBarEnabled ? searchBarView.getMeasuredHeight() : 0;
  }

  @Override public View createOlympicTopView(Context context) {
    View v = null;
    if (olympicTopEnabled) {
      // tipView and adapter are only assigned here, so both stay null when the ranking is off;
      // refreshOlympicScores and getItemCount check for null.
      v = LayoutInflater.from(context).inflate(R.layout.ptr_loading_olympic_top_layout, null, false);
      tipView = (TextView) v.findViewById(R.id.tv_string);
      RecyclerView olympicTop = (RecyclerView) v.findViewById(R.id.olympic_top);
      LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
      olympicTop.setLayoutManager(layoutManager);
      // Without an item animator, a full rebind updates the rows without animation.
      olympicTop.setItemAnimator(null);
      adapter = new OlympicTopAdapter();
      olympicTop.setAdapter(adapter);
    }

    return v;
  }

  /**
   * With scores present, it calls the adapter over every current row. With none, it only recolours
   * the empty tip to the current theme's text colour.
   */
  public void refreshOlympicScores() {
    if (OlympicScoreStore.scores.size() > 0) {
      if (adapter != null) {
        adapter.a(0, adapter.getItemCount());
      }
    } else if (tipView != null) {
      tipView.setTextColor(ThemeConfig.getInstance().textColor);
    }
  }

  @Override
  public int getOlympicTopViewHeight() {
    return olympicTopEnabled ? olympicTopView.getMeasuredHeight() : 0;
  }

  @Override protected int getDefaultDrawableResId() {
    return ThemeConfig.getInstance().ptrDefaultImage;
  }

  @Override
  protected void onDrawableChanged(Drawable d) {

  }

  @Override
  protected void onPull(float scrollValue) {
    int[] resList = {
        ThemeConfig.getInstance().pullFrame1,
        ThemeConfig.getInstance().pullFrame2,
        ThemeConfig.getInstance().pullFrame3,
        ThemeConfig.getInstance().pullFrame4,
        ThemeConfig.getInstance().pullFrame5,
        ThemeConfig.getInstance().pullFrame6,
        ThemeConfig.getInstance().pullFrame7,
        ThemeConfig.getInstance().pullFrame8
    };

    headerImage.setVisibility(View.VISIBLE);
    int i = 0;
    // Frame index = (pull - search bar height - minPullOffset) / 8, limited to 0..7. For example,
    // with no search bar, minPullOffset 120 and a 150 px pull, (150-0-120)/8 = 3 selects
    // pullFrame4. Shorter pulls keep pullFrame1.
    int temp = ((int) scrollValue - getSearchBarHeight() - minPullOffset) / 8;
    if (temp >= 0) {
      if (temp >= resList.length) {
        i = resList.length - 1;
      } else {
        i = temp;
      }
    }
    headerImage.setImageResource(resList[i]);

    if (olympicTopEnabled) {
      if (indicatorHeight == 0) {
        indicatorHeight = findViewById(R.id.indicator).getHeight();
      }
      // The ranking grows only after the pull passes the first frame. Its height is the pull minus
      // the indicator and search bar. Past the cap, it is set to the cap once and then left there.
      if (i > 0) {
        int realHeight = (int) (scrollValue - indicatorHeight - getSearchBarHeight());

        if (realHeight > 0 && realHeight <= maxOlympicHeight) {
          setOlympicTopViewHeight(realHeight);
        } else if (realHeight > maxOlympicHeight && getOlympicTopViewHeight() < maxOlympicHeight) {
          setOlympicTopViewHeight(maxOlympicHeight);
        }
      }
    }
  }

  @Override
  protected void onPullStart() {
  }

  /**
   * Collapses the ranking and rebinds it when the store holds a different list object than the
   * adapter's snapshot. It then sets the cap: the full height whenever scores exist, otherwise the
   * view's measured height if the cap is still 0.
   */
  @Override protected void onPullReset() {
    if (olympicTopEnabled) {
      setOlympicTopViewHeight(0);
      if (adapter != null && adapter.isDataChanged()) {
        adapter.snapshot = OlympicScoreStore.scores;
        adapter.a(0, adapter.getItemCount());
      }
      if (OlympicScoreStore.scores.size() > 0 && maxOlympicHeight != fullOlympicHeight) {
        maxOlympicHeight = fullOlympicHeight;
      }
      if (maxOlympicHeight == 0) {
        maxOlympicHeight = olympicTopView.getMeasuredHeight();
      }
    }
  }

  @Override
  protected void startLoadingAnimation() {
    headerImage.setImageResource(ThemeConfig.getInstance().ptrLoadingAnimation);
    // The theme's loading resource must be an AnimationDrawable, or this cast throws.
    loadingAnimation = (AnimationDrawable) headerImage.getDrawable();
    loadingAnimation.start();
  }

  @Override
  protected void onRefreshing() {
  }

  @Override
  protected void stopLoadingAnimation() {
    headerImage.setVisibility(View.VISIBLE);
    headerImage.setImageResource(ThemeConfig.getInstance().ptrIdleImage);
    // loadingAnimation is null when no animation was started, so a repeated call only resets the
    // image.
    if (loadingAnimation != null) {
      loadingAnimation.stop();
      loadingAnimation = null;
    }
    headerImage.clearAnimation();
  }

  static class RankViewHolder extends RecyclerView.ViewHolder {
    private TextView rankText;
    private TextView countryText;
    private TextView medalsText;
    private View divider;
    public RankViewHolder(View itemView) {
      super(itemView);
      rankText = (TextView) itemView.findViewById(R.id.tv_ranking);
      countryText = (TextView) itemView.findViewById(R.id.tv_country);
      medalsText = (TextView) itemView.findViewById(R.id.tv_medals);
      divider = itemView.findViewById(R.id.divider);
      Class<Hack> hackClass = Hack.class;
    }
  }

  /**
   * Rows are bound straight from OlympicScoreStore.scores. snapshot only remembers which list
   * object was last shown, so isDataChanged detects the store replacing the list, not edits made
   * to it.
   */
  class OlympicTopAdapter extends RecyclerView.Adapter<RankViewHolder> {
    private List<CountryOlympicScoreInfo> snapshot = OlympicScoreStore.scores;

    OlympicTopAdapter() {
      Class<Hack> hackClass = Hack.class;
    }

    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(getContext()).inflate(R.layout.ptr_loading_layout_top_item, parent, false);
      return new RankViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RankViewHolder rankViewHolder, int position) {
      CountryOlympicScoreInfo info = OlympicScoreStore.scores.get(position);
      // position is zero-based, so the shown rank is position+1.
      rankViewHolder.rankText.setText(String.valueOf(position+1));
      // Names longer than 4 characters are cut to 4 plus an ellipsis and written back into the
      // shared info object. Later binds see the 5-character result and cut it again to the same
      // text.
      if (info.name.length() > 4) {
        info.name = info.name.substring(0, 4) + "\u2026";
      }
      rankViewHolder.countryText.setText(info.name);
      rankViewHolder.medalsText.setText(getResources().getString(R.string.medals_data, info.gold, info.silver, info.copper));
      ThemeConfig theme = ThemeConfig.getInstance();
      rankViewHolder.rankText.setTextColor(theme.textColor);
      rankViewHolder.countryText.setTextColor(theme.textColor);
      rankViewHolder.medalsText.setTextColor(theme.textColor);
      rankViewHolder.divider.setBackgroundColor(theme.dividerColor);
    }

    public boolean isDataChanged() {
      return snapshot != OlympicScoreStore.scores;
    }

    @Override
    public int getItemCount() {
      if (tipView!= null) {
        // Shows the empty tip when there are no scores and hides it otherwise, each time the count
        // is queried.
        tipView.setVisibility(OlympicScoreStore.scores.size() > 0 ? View.GONE : View.VISIBLE);
      }
      return OlympicScoreStore.scores.size();
    }
  }
}
