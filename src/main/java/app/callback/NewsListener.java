package app.callback;

import com.teldalin.dream.network.model.news.ImageInfo;

/**
 *  新闻数据回调
 */

public interface NewsListener {

    /**
     *  新闻选中回调
     * @param newsID 新闻Id
     * @param model 图片信息
     */
    void onNewsSelected(String newsID, ImageInfo model);

    /**
     *  新闻列表刷新回调
     */
    void onNewsRefresh();
}
