/*
 * Backs a RecyclerView news feed from one list that mixes news entries with placeholder entries
 * for a header, a footer, a loader row and a banner. Each entry is mapped to a view type, by
 * identity for placeholders or by layout type for news, and gets a matching holder. The
 * list-editing methods change the items list first and then send a RecyclerView notification whose
 * positions match that change. Incoming lists pass through prepareItems, which drops incomplete
 * entries and marks read ones. The adapter remembers the footer holder last bound or attached so
 * its status can be set, and it routes activity results to the single pending listener held in the
 * shared feed context.
 */
package com.teldalin.cronus.ui.feed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.callback2.ActivityResultListener;
import cache.ReadRecordManager;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.feed.info.FeedContext;
import com.teldalin.cronus.ui.feed.info.FeedFlags;
import com.teldalin.cronus.ui.feed.info.ReadHistory;
import com.teldalin.cronus.ui.feed.style.BannerViewHolder;
import com.teldalin.cronus.ui.feed.style.BaseViewHolder;
import com.teldalin.cronus.ui.feed.style.DefaultImageViewHolder;
import com.teldalin.cronus.ui.feed.style.FooterViewHolder;
import com.teldalin.cronus.ui.feed.style.MediaViewHolder;
import com.teldalin.cronus.ui.feed.style.NewsItemViewHolder;
import com.teldalin.cronus.ui.feed.style.RefreshViewHolder;
import com.teldalin.cronus.ui.feed.style.ThreeImageViewHolder;
import com.teldalin.cronus.ui.feed.style.VideoItemViewHolder;
import com.teldalin.dream.network.model.news.LayoutType;
import com.teldalin.dream.network.model.news.NewsItemInfo;
import com.teldalin.dream.network.model.news.TurnsImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * feed adapter
 * <p>
 * header, footer, loader and turns image are placeholder items kept in the same list as the news items.
 */
public class FeedAdapter extends RecyclerView.Adapter<BaseViewHolder> implements ActivityResultListener {

    /**
     * view type
     */
    protected static final int headerType = 1;
    protected static final int footerType = 2;
    protected static final int loaderType = 3;
    protected static final int turnsImageType = 4;
    protected static final int wordsTextType = 5;
    protected static final int singleTextImageType = 6;
    protected static final int bigImageType = 7;
    protected static final int threeImageType = 8;
    protected static final int videoType = 9;
    protected static final int unknownType = 10;

    /**
     * placeholder items, recognized by identity
     */
    protected static final NewsItemInfo headerItem = new NewsItemInfo();
    /**
     * These three entries are static, so every adapter instance shares the same header, footer and
     * loader objects; only the banner entry differs per adapter.
     */
    protected static final NewsItemInfo footerItem = new NewsItemInfo();
    protected static final NewsItemInfo loaderItem = new NewsItemInfo();
    // Each adapter's own, since it carries that feed's banner pictures.
    protected final NewsItemInfo turnsImageItem = new NewsItemInfo();

    // runs ReadHistory.loadRecent() on a background thread when the class is loaded
    static {
        // Starts once, when the class loads; nothing here waits for it before prepareItems reads
        // ReadHistory.isRecent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ReadHistory.loadRecent();
            }
        }).start();
    }

    /**
     * system inflater
     */
    protected final LayoutInflater inflater;

    /**
     * common configs of feed
     */
    protected final FeedContext feedConfig;

    /**
     * footer holder
     */
    protected FooterViewHolder footerViewHolder;

    /**
     * the adapter is compact mode
     */
    protected boolean compact = false;

    /**
     * list array for all news item data
     */
    protected final List<NewsItemInfo> items = new ArrayList<>();

    /**
     * The fragment's activity is used for inflation and the feed context, and the fragment itself
     * is also stored in the context.
     */
    public FeedAdapter(Fragment fragment, int type, int flags, String origin) {
        this(fragment.getActivity(), fragment, type, flags, origin);
    }

    /**
     * Activity-only feeds pass null for both the fragment and the origin.
     */
    public FeedAdapter(Activity activity, int type, int flags) {
        this(activity, null, type, flags, null);
    }

    private FeedAdapter(Activity activity, Fragment fragment, int type, int flags, String origin) {
        this.inflater = LayoutInflater.from(activity);
        this.feedConfig = new FeedContext(activity, fragment, type, flags, origin);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Every position is bound straight from the items list, so each mutator below updates
        // items before notifying the view.
        holder.bind(items.get(position));
        if (compact) {
            // Runs on every bind in compact mode, including rebinds caused by notifyItemChanged.
            holder.playEnterAnimation();
        }

        // hide the divider of an item that is followed by the loader item
        if (position + 1 < items.size()) {
            // Only MediaViewHolder rows (single, small video and big layouts) have a divider;
            // removeItem rebinds the row above the loader so this check runs again.
            if (holder instanceof MediaViewHolder) {
                View divider = ((MediaViewHolder) holder).divider;
                if (getItem(position + 1) == loaderItem) {
                    divider.setVisibility(View.INVISIBLE);
                }
            }
        }

        if (holder instanceof FooterViewHolder) {
            // Keeping the bound footer lets setFooterStatus reach it without a position lookup.
            footerViewHolder = (FooterViewHolder) holder;
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type from getItemViewType maps to one layout; the single and big types share
        // MediaViewHolder with different layouts.
        switch (viewType) {
            case headerType:
                return new DefaultImageViewHolder(inflater.inflate(R.layout.feed_item_header, parent, false), feedConfig);
            case footerType:
                return new FooterViewHolder(inflater.inflate(R.layout.feed_item_footer, parent, false), feedConfig);
            case loaderType:
                return new RefreshViewHolder(inflater.inflate(R.layout.feed_item_loader, parent, false), feedConfig);
            case turnsImageType:
                return new BannerViewHolder(inflater.inflate(R.layout.feed_item_turns_image, parent, false), feedConfig);
            case wordsTextType:
                return new NewsItemViewHolder(inflater.inflate(R.layout.feed_item_words_text, parent, false), feedConfig);
            case singleTextImageType:
                return new MediaViewHolder(inflater.inflate(R.layout.feed_item_text_image, parent, false), feedConfig);
            case bigImageType:
                return new MediaViewHolder(inflater.inflate(R.layout.feed_item_big_image, parent, false), feedConfig);
            case threeImageType:
                return new ThreeImageViewHolder(inflater.inflate(R.layout.feed_item_three_image, parent, false), feedConfig);
            case videoType:
                return new VideoItemViewHolder(inflater.inflate(R.layout.feed_item_video_view, parent, false), feedConfig);
            default:
                throw new IllegalArgumentException("Invalid style, please implement it first");
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // A footer scrolled back into view from the cache is not bound again.
        if (holder instanceof FooterViewHolder) {
            footerViewHolder = (FooterViewHolder) holder;
        }
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        // Releases holder-side state and stops any compact-mode enter animation before the holder
        // is reused for another item.
        holder.onRecycle();
        holder.cancelAnimation();
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        // A detached holder stops being the result target, so a later result is not delivered to
        // it; the footer reference is dropped the same way and set again on rebind or reattach.
        if (feedConfig.resultListener == holder) {
            feedConfig.resultListener = null;
        } else if (footerViewHolder == holder) {
            footerViewHolder = null;
        }
    }

    /**
     * set feed as compact mode
     */
    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    /**
     * remove the item when the details page asks for it, otherwise pass the result on to the pending listener
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handled only while a holder is registered in the feed context, and each
        // result consumes that registration because resultListener is cleared on both paths.
        if (feedConfig.resultListener != null) {
            if (requestCode == REQUEST_CODE_DETAILS) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A successful details result with detailsRemove set deletes the holder's item
                    // and its read record and is not forwarded; any other result goes to the
                    // listener.
                    boolean remove = data.getBooleanExtra("detailsRemove", false);
                    if (remove && feedConfig.resultListener instanceof BaseViewHolder) {
                        NewsItemInfo info = ((BaseViewHolder) feedConfig.resultListener).getNewsItem();
                        removeItem(info);
                        ReadRecordManager.removeRecord(info.messageId);
                        feedConfig.resultListener = null;
                        return;
                    }
                }
            }
            feedConfig.resultListener.onActivityResult(requestCode, resultCode, data);
            feedConfig.resultListener = null;
        }
    }

    /**
     * set feed footer status
     */
    public void setFooterStatus(FooterViewHolder.FooterStatus status) {
        // Does nothing while no footer holder is attached, so a status set in that state is not
        // kept for later.
        if (footerViewHolder != null) {
            footerViewHolder.setStatus(status);
        }
    }

    /**
     * set feed header visible
     */
    public void setHeaderVisible(boolean visible) {
        int index = items.indexOf(headerItem);
        if (visible) {
            if (index == -1) {
                // The header goes below the banner when one is present: with [banner, a, b] it
                // lands at index 1, otherwise at 0.
                int offset = items.indexOf(turnsImageItem) == -1 ? 0 : 1;
                items.add(offset, headerItem);
                notifyItemInserted(offset);
            }
        } else {
            // index was read before the removal, so it is still the position the view knows.
            if (items.remove(headerItem)) {
                notifyItemRemoved(index);
            }
        }
    }

    public void refreshTurnsImage() {
        int offset = items.indexOf(turnsImageItem);
        if (offset != -1) {
            NewsItemInfo info = items.get(offset);
            // Only a banner that already holds pictures is flagged, with 1 rather than the 2 that
            // updateTurnsImage sets, and then rebound.
            if (info.paraMap != null && info.paraMap.turnsImage != null) {
                info.paraMap.turnsImage.isHasUpdate = 1;
                notifyItemChanged(offset);
            }
        }
    }

    /**
     * update feed turns images
     */
    public void updateTurnsImage(TurnsImageInfo images) {
        int position = items.indexOf(turnsImageItem);
        if (position != -1) {
            // With pictures, the existing banner entry takes them and is rebound; with null or
            // empty pictures, the banner row is removed.
            if (images != null && images.focusPictureInfoList != null && images.focusPictureInfoList.size() > 0) {
                NewsItemInfo item = items.get(position);
                if (item.paraMap == null) {
                    item.paraMap = new NewsItemInfo.Extra();
                }
                images.isHasUpdate = 2;
                item.paraMap.turnsImage = images;
                notifyItemChanged(position);
            } else {
                items.remove(turnsImageItem);
                notifyItemRemoved(position);
            }
        } else {
            if (images != null && images.focusPictureInfoList != null && images.focusPictureInfoList.size() > 0) {
                // A new banner always goes to index 0, above any header, an order that
                // setHeaderVisible and replaceItems both keep.
                turnsImageItem.paraMap = new NewsItemInfo.Extra();
                turnsImageItem.paraMap.turnsImage = images;
                items.add(0, turnsImageItem);
                images.isHasUpdate = 2;
                notifyItemInserted(0);
            }
        }
    }

    /**
     * add a list of news items before the footer, or at the end of the list
     */
    public void addItems(List<NewsItemInfo> list) {
        // prepareItems runs before the size check and may shrink the caller's own list, so a list
        // of only incomplete entries adds nothing.
        prepareItems(list);

        if (list != null && list.size() > 0) {

            int start = items.indexOf(footerItem);
            int count = list.size();

            // New entries go in front of the footer so that it stays last. For example, with
            // [header, a, footer] and two new items, the new items take indexes 2 and 3 and the
            // footer moves to 4.
            if (start != -1) {
                for (int i = 0; i < list.size(); i++) {
                    items.add(start + i, list.get(i));
                }
            } else {
                start = items.size();
                items.addAll(list);
                // When there is no footer yet, one is appended only under flag 4, and it is
                // counted in the same insert notification.
                if ((feedConfig.flags & 4) != 0) {
                    items.add(footerItem);
                    count += 1;
                }
            }

            notifyItemRangeInserted(start, count);
        }
    }

    /**
     * set or clear flag 0x10 (the rows' delete icons) and rebind all items
     */
    public void setEditMode(boolean editMode) {
        if (editMode) {
            feedConfig.flags |= 0x10;
        } else {
            feedConfig.flags &= ~0x10;
        }

        // A flag change is not tied to one row, so every position is rebound to pick up the new
        // flags.
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * insert a list of news items right after the header and turns image
     */
    public void appendItems(List<NewsItemInfo> list) {
        // offset counts the header and banner, which the other methods keep at the top of the
        // list.
        int offset = 0;

        if (items.indexOf(headerItem) != -1) {
            offset += 1;
        }
        if (items.indexOf(turnsImageItem) != -1) {
            offset += 1;
        }

        if (items.size() == offset) {
            // only header and turns image so far
            addItems(list);
        } else {
            prepareItems(list);

            if (list != null && list.size() > 0) {

                int count = list.size();
                int start = offset;

                // New entries go at the top of the content, above the older news entries.
                for (int i = 0; i < count; i++) {
                    items.add(start + i, list.get(i));
                }

                // Example: [header, a, b, loader] with two new items becomes [header, n1, n2, a,
                // b, loader]. The loader found at 5 is removed and reported at 3. It is then put
                // back at 3 to separate new from old, and the insert notice covers indexes 1 to 3.
                int position = items.indexOf(loaderItem);
                if (position != -1) {
                    items.remove(position);
                    // The view does not know the new items yet, so it is told the old position.
                    notifyItemRemoved(position - count);
                }

                // Without flag 2, an existing loader is only removed and not put back.
                if ((feedConfig.flags & 2) != 0) {
                    items.add(start + count, loaderItem);
                    count += 1;
                }

                notifyItemRangeInserted(start, count);
            }

        }
    }

    /**
     * replace all news items, keeping the header and turns image
     */
    public void replaceItems(List<NewsItemInfo> list) {

        prepareItems(list);

        // Positions are read before clearing so the header and banner can be restored in their old
        // order; footer and loader entries are not kept.
        int header = items.indexOf(headerItem);
        int view = items.indexOf(turnsImageItem);
        int start = 0;
        int oldCount = items.size();

        items.clear();

        if (header != -1) {
            items.add(headerItem);
            start += 1;
        }
        if (view != -1) {
            // A banner that sat above the header goes back to 0, so old [banner, header, ...]
            // gives view 0 and header 1, and the result is [banner, header]. With no header,
            // header is -1, and the banner goes to start, which is 0.
            items.add(view < header ? 0 : start, turnsImageItem);
            start += 1;
        }

        // The old rows after them are reported removed; with a null or empty list, only the header
        // and banner remain.
        notifyItemRangeRemoved(start, oldCount - start);
        if (list != null && list.size() > 0) {

            items.addAll(list);
            int count = list.size();

            // A footer follows new content only under flag 4, as in addItems.
            if ((feedConfig.flags & 4) != 0) {
                items.add(footerItem);
                count += 1;
            }

            notifyItemRangeInserted(start, count);
        }
    }

    /**
     * remove the news item from news item list
     */
    public void removeItem(NewsItemInfo item) {
        // An entry not in the list is ignored.
        int position = items.indexOf(item);
        if (position != -1) {
            items.remove(item);
            notifyItemRemoved(position);
            // After the removal, position holds the next row; if that row is the loader, the row
            // above is rebound so onBindViewHolder hides its divider. For example, removing b from
            // [a, b, loader] leaves the loader at 1, so a at 0 is rebound.
            if (position >= 1 && position < items.size()) {
                if (items.get(position) == loaderItem) {
                    notifyItemChanged(position - 1);
                }
            }
        }
    }

    /**
     * get all news item
     */
    public List<NewsItemInfo> getItems() {
        // Returns the backing list itself, so changes made through it send no RecyclerView
        // notification.
        return items;
    }

    /**
     * determine if the news list is empty
     */
    public boolean isContentEmpty() {
        // Subtracts one per placeholder present. The methods here add each placeholder at most
        // once, so a list holding only placeholders counts as empty.
        int count = items.size();

        if (items.indexOf(headerItem) != -1) {
            count -= 1;
        }
        if (items.indexOf(footerItem) != -1) {
            count -= 1;
        }

        if (items.indexOf(loaderItem) != -1) {
            count -= 1;
        }
        if (items.indexOf(turnsImageItem) != -1) {
            count -= 1;
        }

        return count <= 0;
    }

    /**
     * whether has turn image
     */
    public boolean hasTurnsImage() {
        return items.indexOf(turnsImageItem) != -1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Placeholders are matched by identity first. Entries added through this adapter's methods
        // have passed prepareItems, which drops those with a null layoutType, as the switch needs.
        NewsItemInfo info = items.get(position);
        if (info == headerItem) {
            return headerType;
        } else if (info == footerItem) {
            return footerType;
        } else if (info == loaderItem) {
            return loaderType;
        } else if (info == turnsImageItem) {
            return turnsImageType;
        } else {
            LayoutType layoutType = info.layoutType;
            switch (layoutType) {
                case WORDS:
                    return wordsTextType;
                case VIDEO_SINGLE_SMALL:
                // The small single video layout shares the single text-image view type.
                case SINGLE:
                    return singleTextImageType;
                case BIG:
                    return bigImageType;
                case THREE:
                    return threeImageType;
                case VIDEO:
                    return videoType;
                default:
                    return unknownType;
            }
        }
    }

    public NewsItemInfo getItem(int position) {
        return items.get(position);
    }

    public NewsItemInfo getFirstItem() {
        NewsItemInfo item = null;

        // Returns the first real news entry from the top, or null when only placeholders remain;
        // getLastItem does the same scan from the bottom.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != headerItem && items.get(i) != footerItem
                    && items.get(i) != loaderItem && items.get(i) != turnsImageItem) {
                item = items.get(i);
                break;
            }
        }

        return item;
    }

    public NewsItemInfo getLastItem() {
        NewsItemInfo item = null;

        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) != headerItem && items.get(i) != footerItem
                    && items.get(i) != loaderItem && items.get(i) != turnsImageItem) {
                item = items.get(i);
                break;
            }
        }

        return item;
    }

    /**
     * prepared a list of news item
     */
    @SuppressWarnings("ConstantConditions")
    protected void prepareItems(List<NewsItemInfo> list) {
        if (list == null) {
            return;
        }

        // flag 8: mark items that have been read
        boolean markRead = (feedConfig.flags & FeedFlags.FLAG_MARK_READ) != 0;

        for (int i = 0; i < list.size(); i++) {
            NewsItemInfo info = list.get(i);

            // 动态更新item数据
            info.updateItem();

            // An entry missing any of these is removed from the caller's list. Stepping i back
            // makes the entry that shifts into slot i the next one checked: in [x, bad, y], y is
            // checked at index 1 after bad is removed.
            if (info.messageId == null || info.messageType == null || info.layoutType == null) {
                list.remove(i);
                i--;
            } else if (markRead) {
                // hasRead is written only when marking is enabled; otherwise the entry keeps
                // whatever value it arrived with.
                info.hasRead = ReadHistory.isRecent(info.messageId);
            }
        }
    }

}
