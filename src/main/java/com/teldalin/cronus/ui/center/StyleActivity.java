/*
 * Font size picker: a list of three labels, small, medium and large, paired with sizes 16, 18 and
 * 23. The stored index is read once in onCreate and then changed by the item click listener
 * through sizeIndex. finish writes the index back only when it differs from the value read at
 * start.
 */
package com.teldalin.cronus.ui.center;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.app.AppBaseActivity;
import com.teldalin.cronus.config.AppPreferences;

public class StyleActivity extends AppBaseActivity {

	private int initialSize = 0;
	int sizeIndex;
	ImageView sizeIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_style);
		((TextView) findViewById(R.id.txt_center_title_bar_title)).setText("字体大小");
		String[] texts = new String[]{"小字体", "中字体", "大字体"};
		// Index i of sizes matches index i of texts, so a valid index is 0 to 2.
		int[] sizes = new int[]{16, 18, 23};
		initialSize = AppPreferences.getTextSize(this);
		// A stored value above 2 is clamped to 2. For example, a stored 5 becomes index 2, and
		// because 5 and 2 differ, finish then writes 2 back.
		sizeIndex = initialSize;
		if (sizeIndex >= 2) {
			sizeIndex = 2;
		}
		ListView listView = (ListView) findViewById(R.id.textsize_list);
		findViewById(R.id.img_center_title_bar_back).setOnClickListener(
				new StyleBackListener(this));
		listView.setAdapter(new StyleSizeAdapter(this, sizes, texts));
		listView.setOnItemClickListener(new StyleItemClickListener(this));
	}

	@Override
	public void finish() {
		// Compares against the unclamped stored value, so leaving without a change performs no
		// write unless the value had to be clamped.
		if (initialSize != sizeIndex) {
			AppPreferences.setTextSize(this, sizeIndex);
		}
		super.finish();
		overridePendingTransition(com.teldalin.dream.utils.R.anim.slide_in_left, com.teldalin.dream.utils.R.anim.slide_out_right);
	}

	static class StyleViewHolder {
		TextView labelView;
		ImageView iconView;
	}
}
