/*
 * A picker screen that lets the user choose one age range or one profession from a fixed list. The
 * caller passes the picker kind in EXTRA_SET_TYPE and the current value in EXTRA_SET_TEXT. Ages
 * show as a single column and professions as a three-column grid, with sizes scaled from one
 * dimension. Tapping an option stores its text and finishes. The overridden finish always returns
 * RESULT_OK with EXTRA_SET_TEXT, so backing out hands back the value that was passed in.
 */
package com.teldalin.cronus.ui.center;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.base.BaseActivity;

public class UserExtraActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * These are the accepted values of EXTRA_SET_TYPE; any other value closes the screen.
     */
    public static final int TYPE_AGE = 0;
    public static final int TYPE_PROFESSION = 1;
    public static final String EXTRA_SET_TYPE = "extraSetType";
    public static final String EXTRA_SET_TEXT = "extraSetText";

    /**
     * These exact strings are both listed and returned. bind highlights an option only when it
     * equals the incoming text exactly.
     */
    private static final String[] AGE_OPTIONS = {"18岁及以下", "19-25岁", "26-35岁", "36-45岁", "46岁及以上"};
    private static final String[] PROFESSION_OPTIONS = {"互联网/IT", "金融/银行业", "文化传媒", "服务业", "教育科研",
            "通信电子", "医疗生物", "房产建筑", "轻工贸易", "机械重工", "政府/法律/公益", "化工能源", "农林牧渔", "其他"};

    private int setType;
    private String setText;
    private String[] options;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_extra;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        // A missing type extra reads as -1, and the screen finishes at once.
        setType = intent.getIntExtra(EXTRA_SET_TYPE, -1);
        setText = intent.getStringExtra(EXTRA_SET_TEXT);
        if (setType == -1) {
            finish();
        }
    }

    @Override
    protected void initView() {
        // scale is the pixel size of the d1 dimension, and every size below is a multiple of it.
        // For example, with scale 2 each item is 540x180 px with 72 px text.
        float scale = getResources().getDimension(com.teldalin.dream.utils.R.dimen.d1);
        findViewById(R.id.img_title_back).setOnClickListener(this);
        RecyclerView optionsList = (RecyclerView) findViewById(R.id.options_list);
        switch (setType) {
            case TYPE_AGE:
                ((TextView) findViewById(R.id.text_title_word)).setText("请选择年龄");
                // Age uses a single column with AgeItemDecoration.
                optionsList.setLayoutManager(new LinearLayoutManager(this));
                optionsList.addItemDecoration(new AgeItemDecoration(scale));
                options = AGE_OPTIONS;
                break;
            case TYPE_PROFESSION:
                ((TextView) findViewById(R.id.text_title_word)).setText("请选择职业");
                // The grid span of 3 must match the spanCount given to GridItemDecoration, which
                // derives each item's column from it.
                optionsList.setLayoutManager(new GridLayoutManager(this, 3));
                optionsList.addItemDecoration(new GridItemDecoration(3, scale));
                options = PROFESSION_OPTIONS;
                break;
            default:
                finish();
                return;
        }

        optionsList.setAdapter(new RecyclerView.Adapter<OptionViewHolder>() {

            @Override
            public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
                holder.bind(options[position]);
            }

            @NonNull
            @Override
            public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Each item is a TextView built in code at a fixed scaled size, with centred text
                // on the shared item background.
                TextView itemView = new TextView(UserExtraActivity.this);
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36f * scale);
                itemView.setBackgroundResource(R.drawable.report_item_bg);
                itemView.setTextColor(0xFF151515);
                itemView.setGravity(Gravity.CENTER);
                itemView.setLayoutParams(new ViewGroup.LayoutParams((int) (270f * scale), (int) (90f * scale)));
                // The holder keeps the value passed in at creation, so the highlight reflects the
                // caller's value rather than a later tap.
                return new OptionViewHolder(itemView, setText);
            }

            @Override
            public int getItemCount() {
                return options.length;
            }
        });
    }

    @Override
    public void finish() {
        // Every exit runs through this override, including the back button and an invalid type, so
        // the caller always receives RESULT_OK. setText may be null when the caller passed none.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_SET_TEXT, setText));
        super.finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_title_back) {
            finish();

        } else if (view instanceof TextView) {
            // Option views reach this point through OptionViewHolder.onClick; their text becomes
            // the result.
            setText = ((TextView) view).getText().toString();
            finish();
        }
    }

    private static class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private String selectedText;

        public OptionViewHolder(View itemView, String selectedText) {
            super(itemView);
            this.selectedText = selectedText;
            itemView.setOnClickListener(this);
        }

        public void bind(String option) {
            ((TextView) itemView).setText(option);
            itemView.setSelected(TextUtils.equals(option, selectedText));
        }

        @Override
        public void onClick(View v) {
            // The item is highlighted first, then handed to the activity, but only when the view's
            // context is a UserExtraActivity.
            v.setSelected(true);
            if (itemView.getContext() instanceof UserExtraActivity) {
                ((UserExtraActivity) itemView.getContext()).onClick(v);
            }
        }
    }

    private static class AgeItemDecoration extends RecyclerView.ItemDecoration {

        final float scale;

        public AgeItemDecoration(float scale) {
            this.scale = scale;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Every row gets the same left inset and top gap, including the first. Adding 0.5
            // before truncating rounds the value: with scale 1.5, 410 × 1.5 + 0.5 = 615.5, giving
            // 615.
            outRect.left = (int) (410 * scale + 0.5);
            outRect.top = (int) (100 * scale + 0.5);
        }
    }

    private static class GridItemDecoration extends RecyclerView.ItemDecoration {

        final int spanCount;
        final float scale;

        public GridItemDecoration(int spanCount, float scale) {
            this.spanCount = spanCount;
            this.scale = scale;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // The column is the adapter position modulo spanCount. Position 4 gives column 1, with
            // 50 on each side, while columns 0 and 2 mirror 58 outer and 43 inner. A view without
            // a position reads -1, and -1 % 3 = -1 falls to default, which leaves left and right
            // untouched.
            switch (parent.getChildAdapterPosition(view) % spanCount) {
                case 0:
                    outRect.left = (int) (58 * scale + 0.5);
                    outRect.right = (int) (43 * scale + 0.5);
                    break;
                case 1:
                    outRect.left = outRect.right = (int) (50 * scale + 0.5);
                    break;
                case 2:
                    outRect.left = (int) (43 * scale + 0.5);
                    outRect.right = (int) (58 * scale + 0.5);
                    break;
                default:
                    break;
            }
            outRect.top = (int) (90 * scale + 0.5);
        }
    }
}
