/*
 * A bottom-anchored dialog shows share and action options in two horizontal rows and reports the
 * chosen one to a listener. Options are integer indices into ICON_RES and LABELS. Builder collects
 * them, placing indices up to 5 in the top row and the rest in the bottom row, then sorts both
 * lists and shows the fragment. The builder reaches the fragment through the static
 * pendingBuilder, which show sets and onDismiss clears, so only one builder is live at a time. A
 * tap calls the listener with the option index and dismisses the dialog; cancelling calls it with
 * -1.
 */
package com.teldalin.cronus.ui.options;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.cronus.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 选项窗口
 */
public class OptionsFragment extends androidx.fragment.app.DialogFragment
		implements View.OnClickListener {

	/**
	 * Indices of the five share options that every Builder starts with in its top row.
	 */
	private static final Integer[] DEFAULT_TOP_OPTIONS =
			{ 0, 1, 2, 3, 4 };

	/** 选项图标资源 */
	private static final int[] ICON_RES = {
			R.drawable.option_share_wechat_icon, 	// 0：微信
			R.drawable.option_share_circle_icon, 	// 1：朋友圈
			R.drawable.option_share_qq_icon, 		// 2：QQ
			R.drawable.option_share_qzone_icon, 	// 3：QQ空间
			R.drawable.option_share_weibo_icon, 	// 4：新浪微博
			R.drawable.option_copy_link_icon, 		// 5：复制链接
			R.drawable.option_collect_icon, 		// 6：收藏
			R.drawable.option_report_icon 			// 7：举报
	};

	private static final String[] LABELS = {
			"微信", "朋友圈", "QQ", "QQ空间",
			"新浪微博", "复制链接", "收藏", "举报"
	};

	private RecyclerView topList;
	private RecyclerView bottomList;

	/**
	 * Set by show and read in onViewCreated and by the click handlers. While it is null, clicks do
	 * nothing and a newly created view dismisses itself at once.
	 */
	private static Builder pendingBuilder;

	/**
	 * The fragment carries no arguments, so the builder is handed over through the static field
	 * before the show transaction runs.
	 */
	public static OptionsFragment show(Builder builder){
		pendingBuilder = builder;
		OptionsFragment fragment = new OptionsFragment(
		);
		fragment.show(builder.activity.getSupportFragmentManager(), "optionFragment");
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, com.teldalin.dream.utils.R.style.Theme_Dialog);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		requireDialog().getWindow().setWindowAnimations(R.style.popup_share_anim);
		return inflater.inflate(R.layout.fragment_share_options, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Full width, a fixed height and bottom gravity make the dialog sit like a sheet at the
		// bottom edge of the screen. This runs in onStart, once the dialog window exists.
		Window window = requireDialog().getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = (int) getActivity().getResources().getDimension(com.teldalin.dream.utils.R.dimen.d768);
		layoutParams.gravity = Gravity.BOTTOM;
		window.setAttributes(layoutParams);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (pendingBuilder == null){
			dismiss();
			return;
		}

		pendingBuilder.fragment = this;

		topList = view.findViewById(R.id.top_list);
		bottomList = view.findViewById(R.id.bottom_list);

		topList.setLayoutManager(
				new LinearLayoutManager(getActivity(),
				RecyclerView.HORIZONTAL, false));
		// The decoration pads only the last item, whose adapter position is the list size minus
		// one.
		topList.addItemDecoration(new SpacingDecoration(pendingBuilder.topOptions.size() - 1));
		topList.setAdapter(new OptionsAdapter(pendingBuilder, pendingBuilder.topOptions));

		bottomList.setLayoutManager(
				new LinearLayoutManager(getActivity(),
						RecyclerView.HORIZONTAL, false));
		bottomList.addItemDecoration(new SpacingDecoration(pendingBuilder.bottomOptions.size() - 1));
		bottomList.setAdapter(new OptionsAdapter(pendingBuilder, pendingBuilder.bottomOptions));

		// An empty top row is hidden. The bottom row is checked only when the top row has items.
		if (pendingBuilder.topOptions.size() == 0){
			topList.setVisibility(View.GONE);
		}else if(pendingBuilder.bottomOptions.size() == 0){
			bottomList.setVisibility(View.GONE);
		}

		view.findViewById(R.id.cancel_button).setOnClickListener(this);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// A back press or a touch outside reports -1, the same value the cancel button sends.
		if (pendingBuilder != null) pendingBuilder.onOptionClicked(-1);
		super.onCancel(dialog);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel_button){
			if (pendingBuilder != null) pendingBuilder.onOptionClicked(-1);
			dismiss();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		pendingBuilder = null;
		super.onDismiss(dialog);
	}

	/**
	 * Each row gets its own adapter over its own list of option indices.
	 */
	private static class OptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

		private List<Integer> options;
		private LayoutInflater inflater;
		private Builder builder;

		public OptionsAdapter(Builder builder, List<Integer> options){
			inflater = LayoutInflater.from(builder.activity);
			this.builder = builder;
			this.options = options;
		}

		@Override
		public int getItemCount() {
			return options.size();
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			((OptionViewHolder)holder).bind(
					options.get(position));
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View itemView = inflater.inflate(
					R.layout.share_option_item, parent, false);
			return new OptionViewHolder(itemView, builder);
		}
	}

	private static class OptionViewHolder extends RecyclerView.ViewHolder
	implements View.OnClickListener {

		private final ImageView iconView;
		private final TextView textView;
		private int position;

		private Builder builder;

		public OptionViewHolder(@NonNull View itemView, Builder builder) {
			super(itemView);
			this.builder = builder;

			iconView = itemView.findViewById(R.id.option_icon);
			textView = itemView.findViewById(R.id.option_text);
			itemView.setOnClickListener(this);
		}

		/**
		 * The argument is an option index, not a row position. For example, 6 picks the collect
		 * icon and, when the builder is marked collected, the alternative label instead of
		 * LABELS[6].
		 */
		public void bind(int position){
			this.position = position;

			iconView.setImageResource(ICON_RES[position]);
			textView.setText(position == 6 && builder.collected ? "已收藏" : LABELS[position]);
		}

		@Override
		public void onClick(View v) {
			if (pendingBuilder != null){
				if (position >= 0){
					builder.onOptionClicked(position);
					builder.fragment.dismiss();
				}else{
					builder.onOptionClicked(-1);
					builder.fragment.dismiss();
				}
			}
		}
	}

	private class SpacingDecoration extends RecyclerView.ItemDecoration {

		private int lastPosition;

		public SpacingDecoration(int lastPosition) {
			this.lastPosition = lastPosition;
		}

		@Override
		public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);

			// Only the last item gets a right offset, which leaves trailing space after the row.
			// With an empty list, lastPosition is -1 and matches nothing.
			outRect.right = parent.getChildAdapterPosition(view) == lastPosition
				? (int) getResources().getDimension(com.teldalin.dream.utils.R.dimen.d60) : 0;
		}
	}

	public interface OptionClickListener{
		void onOptionSelected(int position);
	}

	public static class Builder implements Serializable {
		
		boolean collected;
		/**
		 * Both lists hold option indices and can hold duplicates, since addOption does not check
		 * for them.
		 */
		List<Integer> topOptions = new ArrayList<>();
		List<Integer> bottomOptions = new ArrayList<>();

		final FragmentActivity activity;
		final OptionClickListener callback;

		OptionsFragment fragment;

		public Builder(Activity activity, OptionClickListener callback) {
			this.activity = (FragmentActivity) activity;
			this.callback = callback;
			topOptions.addAll(Arrays.asList(DEFAULT_TOP_OPTIONS));
		}

		/**
		 * Indices of 5 and below go to the top row, so the copy-link option joins the share icons.
		 * Order does not matter here because create sorts both lists.
		 */
		public Builder addOption(int position){
			if (position <= 5){
				topOptions.add(position);
			}else{
				bottomOptions.add(position);
			}
			return this;
		}

		/**
		 * Sorting puts options in index order; for example, adding 7 then 6 yields a bottom row of
		 * 6, 7.
		 */
		public void create() {
			Collections.sort(topOptions);
			Collections.sort(bottomOptions);
			OptionsFragment.show(Builder.this);
		}

		void onOptionClicked(int position){
			callback.onOptionSelected(position);
		}

		public Builder removeOption(int position){
			if (position <= 5){
				// The Integer cast selects List.remove(Object), which removes the first occurrence
				// of that value. Without the cast, the int would be taken as a list position.
				topOptions.remove((Integer)position);
			}else{
				bottomOptions.remove((Integer)position);
			}
			return this;
		}

		/**
		 * Shows the collect option (6) with this status.
		 */
		public Builder setCollectStatus(boolean collected){
			this.collected = collected;
			// Checking first keeps repeated calls from adding a second collect item.
			if (!bottomOptions.contains(6)){
				addOption(6);
			}
			return this;
		}
	}
}
