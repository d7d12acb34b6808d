/*
 * Opens another AtlasActivity for a tapped related atlas. The tapped entry of
 * activity.relevantList supplies all the extras, and the new screen's level is one more than the
 * current one.
 */
package com.teldalin.cronus.ui.news.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.bean.news.AtlasRelevantDTOCollectionInfo;

/**
 * Opens a related atlas, one level deeper.
 */
class RelevantItemClickListener implements AdapterView.OnItemClickListener {

    private final AtlasActivity activity;

    RelevantItemClickListener(AtlasActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is used directly as an index into relevantList, the same list
        // RelevantAdapter shows.
        AtlasRelevantDTOCollectionInfo info = activity.relevantList.get(position);
        Intent intent = new Intent(activity, AtlasActivity.class);
        intent.putExtra("newsId", info.messageId);
        // Enum fields travel as their name() strings, or null when absent, so the receiving screen
        // has to turn them back into enums.
        intent.putExtra("newsType", info.messageType == null ? null : info.messageType.name());
        intent.putExtra("parentId", info.parentId);
        intent.putExtra("parentType", info.parentType == null ? null : info.parentType.name());
        intent.putExtra("categoryIds", info.categoryIds);
        intent.putExtra("tag", info.tag);
        intent.putExtra("title", info.title);
        intent.putExtra("summary", info.summary);
        intent.putExtra("sourceType", info.newsSourceType);
        intent.putExtra("commentLevel", info.commentLevel == null ? null : info.commentLevel.name());
        // An atlas at level 0 opens its related atlas at level 1, and that one opens level 2.
        intent.putExtra("atlasLevel", activity.atlasLevel + 1);
        activity.startActivity(intent);
        // The transition is set right after startActivity, so it applies to this launch.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
