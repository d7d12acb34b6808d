/*
 * Lets the user view and reorder news channels in a draggable grid. onCreate loads the channels
 * from ChannelStore, gives each one an icon, and hands that same list to the grid's adapter. The
 * title-bar button toggles the grid's drag mode. When the screen pauses, saveChannelSort renumbers
 * the sort values from list order and saves them. A local reorder broadcast goes out only if a
 * value changed.
 */
package com.teldalin.cronus.ui.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.app.AppBaseActivity;
import com.teldalin.cronus.bean.news.ChannelInfo;
import com.teldalin.cronus.data.ChannelStore;

import java.util.List;

public class ChannelActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Title-bar button that toggles drag mode; its label names the action the next tap performs.
     */
    private TextView editButton;
    private DragGridView channelGrid;
    /**
     * The adapter holds this same list, so the sort saved on pause follows whatever order this
     * list holds at that moment.
     */
    private List<ChannelInfo> channels;
    private boolean dragMode = false;
    private boolean sortSaved = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);

        ((TextView) findViewById(R.id.txt_center_title_bar_title)).setText("频道管理");
        findViewById(R.id.img_center_title_bar_back).setOnClickListener(this);

        editButton = (TextView) findViewById(R.id.img_center_title_bar_edit);
        editButton.setOnClickListener(this);
        editButton.setText("排序");

        this.channels = ChannelStore.getChannels();
        int[] images = {R.mipmap.channel_zhangzishi, R.mipmap.channel_man, R.mipmap.channel_mengpa,
                R.mipmap.channel_erciyuan, R.mipmap.channel_movie, R.mipmap.channel_liuda,
                R.mipmap.channel_liuda, R.mipmap.channel_cook};
        // Channel ids start at 23; ids outside the table fall back to a default icon.
        for (int i = 0; i < this.channels.size(); i++) {
            ChannelInfo channel = this.channels.get(i);
            // For example, id 23 maps to index 0 and id 30 to index 7, the last entry; ids 22 or
            // 31 get the fallback icon.
            int imageIndex = channel.id - 23;
            channel.imageId = (imageIndex < 0 || imageIndex >= images.length) ? R.mipmap.channel_liuda
                    : images[imageIndex];
        }

        channelGrid = (DragGridView) findViewById(R.id.channel_list);
        this.channelGrid.setAdapter(new ChannelAdapter(this, this.channels));
        this.channelGrid.setOnItemClickListener(new ChannelItemClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        sortSaved = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // sortSaved makes this run at most once per visible session; onResume clears it. The
        // reorder broadcast goes out only when some sort value actually changed.
        if (!sortSaved && saveChannelSort())
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.teldalin.valcan.ui.CHANNEL_REORDER"));
    }

    @Override
    public void onClick(View v) {
        // Any click other than the edit button comes from the back image registered in onCreate.
        if (this.editButton == v) {
            this.channelGrid.setDragMode(!this.dragMode);
            this.dragMode = !this.dragMode;
            this.editButton.setText(this.dragMode ? "完成" : "排序");
            return;
        }

        onBackPressed();
    }

    /**
     * Gives each channel its 1-based position as its sort, so positions 0, 1, 2 become 1, 2, 3. It
     * writes to ChannelStore only when at least one value differed, and returns whether it did.
     * Setting sortSaved first stops onPause from saving again until onResume clears it.
     */
    final boolean saveChannelSort() {
        sortSaved = true;
        boolean changed = false;

        for (int i = 0; i < channels.size(); i++) {
            ChannelInfo channel = channels.get(i);
            if (channel.sort != i + 1) {
                channel.sort = i + 1;
                changed = true;
            }
        }

        if (changed)
            ChannelStore.saveChannels(channels);
        return changed;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(com.teldalin.dream.utils.R.anim.slide_in_left, com.teldalin.dream.utils.R.anim.slide_out_right);
    }

}
