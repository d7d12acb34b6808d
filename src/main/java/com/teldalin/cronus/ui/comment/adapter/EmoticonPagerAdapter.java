/*
 * Supplies the pages of an emoticon picker for a ViewPager. Each page is a two-column GridView
 * built in instantiateItem from one group of emoticonGroups. Tapping a cell inserts that cell's
 * text into the given EditText at its selection start. Each group holds entries of one or two
 * strings: a one-string entry fills its grid cell with one TextView, and a two-string entry splits
 * the cell into two weighted TextViews. Pages are added to the container on instantiation and
 * removed in destroyItem, with the GridView itself serving as the page key.
 */
package com.teldalin.cronus.ui.comment.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.teldalin.dream.utils.R;

/**
 * 表情切换
 */
public class EmoticonPagerAdapter extends PagerAdapter {

    /**
     * Three pages, each a list of entries holding one or two strings; the length of an entry picks
     * its cell layout in getItemViewType.
     */
    private final String emoticonGroups[][][] = new String[][][]{
            {
                    {" o(*≧▽≦)ツ ", " (●ω●) "},
                    {" ✪ω✪ ", " (=ˇωˇ=) "},
                    {" (*＾-゜)v ", " (‵o′)凸 "},
                    {" (╯￣Д￣)╯╘═╛ "},
                    {" (╬￣皿￣) ", " (\u0ca0 .\u032b.\u032b \u0ca0) "},
                    {" o(︶︿︶)o ", " (ㄒoㄒ) "},
                    {" ಥ_ಥ ", " ( ´•︵•` ) "},
                    {" \u30fd(\u2022\u0300\u03c9\u2022\u0301 )\u309d ", " ๑乛౪乛๑ "}
            },
            {
                    {" ( ´Д`)y━･~~ "},
                    {" ε=ε=┌(;￣◇￣)┘ "},
                    {" Σ( ° △ °|||)︴ "},
                    {" 눈_눈☆ ", " (；￣ェ￣) "},
                    {" (:3[▓▓] ", " (*ﾟｪﾟ*) "},
                    {" (￣(●●)￣) ", " ,,Ծ‸Ծ,, "},
                    {" 〜(￣△￣〜) ", " \u3000乛 з乛  "},
                    {" ( `)3′)▃▅▆▇▉  "}
            },
            {
                    {" (ฅ´ω`ฅ) ", " இwஇ "},
                    {" (｡･ˇ⊆ˇ･｡) ", " (→_→) "},
                    {" 凸(︶︿︶)凸 "},
                    {" (⊙_⊙?) ", " (￣ε(#￣) "},
                    {" (\u0e51\u2022\u0301 \u2083 \u2022\u0300\u0e51) ", " ٩(๑> ₃<)۶ "},
                    {" (//▽//) ", " (｡ﾉω＼｡)ﾟ "},
                    {" ヽ(∀゜ )人( ゜∀)ノ "},
                    {" \u256e(\u0e51\u2022\u0301 \u2083\u2022\u0300\u0e51)\u256d ", " (๑>m<๑) "}
            }
    };

    /***密度*/
    private float density;
    /***上下文*/
    private Activity activity;
    /***输入框*/
    private EditText inputEditText;

    public EmoticonPagerAdapter(Activity activity, EditText inputEditText) {
        // The pixel size of the d1 dimension is used as the unit for spacing, text size and cell
        // height below; for example, cells are 160 units tall.
        density = activity.getResources().getDimension(R.dimen.d1);
        this.activity = activity;
        this.inputEditText = inputEditText;
    }

    @Override
    public int getCount() {
        return emoticonGroups.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the GridView itself as the key, so identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        GridView gridView = new GridView(activity);
        gridView.setNumColumns(2);
        gridView.setVerticalSpacing((int) (2 * density));
        gridView.setHorizontalSpacing((int) (2 * density));
        gridView.setBackgroundColor(0xffececec);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The adapter closes over the page index position, while position1 is the entry index
        // within that page.
        gridView.setAdapter(new BaseAdapter() {

            @Override
            public int getViewTypeCount() {
                // There are two layouts, a single TextView and a two-TextView LinearLayout, so
                // GridView recycles each kind only into cells of the same kind.
                return 2;
            }

            @Override
            public int getCount() {
                return emoticonGroups[position].length;
            }

            @Override
            public Object getItem(int position1) {
                return emoticonGroups[position1];
            }

            @Override
            public long getItemId(int id) {
                return id;
            }

            @Override
            public int getItemViewType(int position1) {
                // Maps entry length to type: one string gives (1+1)%2 = 0, and two strings give
                // (2+1)%2 = 1.
                return (emoticonGroups[position][position1].length + 1) % 2;
            }

            @Override
            public View getView(int position1, View convertView, ViewGroup parent) {
                // Holds the TextViews to fill. For type 0, slot 1 stays null and the loop below
                // skips it.
                TextView[] textViewArray = new TextView[2];
                int type = getItemViewType(position1);
                if (type == 0) {
                    if (convertView == null) {
                        TextView textView = new TextView(activity);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38 * density);
                        textView.setTextColor(0xff000000);
                        textView.setBackgroundColor(0xffffffff);
                        textView.setGravity(Gravity.CENTER);
                        convertView = textView;
                        convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (160 * density)));
                        textViewArray[0] = textView;
                    } else {
                        // A recycled type-0 view is the TextView itself, so no tag is needed to
                        // find it.
                        textViewArray[0] = (TextView) convertView;
                    }
                    textViewArray[0].setText(emoticonGroups[position][position1][0]);
                } else {
                    if (convertView == null) {
                        LinearLayout linearLayout = new LinearLayout(activity);
                        convertView = linearLayout;
                        convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (160 * density)));
                        TextView textView = new TextView(activity);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38 * density);
                        textView.setTextColor(0xff000000);
                        textView.setBackgroundColor(0xffffffff);
                        textView.setGravity(Gravity.CENTER);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                0, ViewGroup.LayoutParams.MATCH_PARENT);
                        layoutParams.weight = 1.0f;
                        linearLayout.addView(textView, layoutParams);
                        textViewArray[0] = textView;
                        textView = new TextView(activity);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38 * density);
                        textView.setTextColor(0xff000000);
                        textView.setBackgroundColor(0xffffffff);
                        textView.setGravity(Gravity.CENTER);
                        layoutParams = new LinearLayout.LayoutParams(
                                0, ViewGroup.LayoutParams.MATCH_PARENT);
                        // Only the second TextView gets a left margin, which leaves a 2-unit gap
                        // between the two halves.
                        layoutParams.leftMargin = (int) (2 * density);
                        layoutParams.weight = 1.0f;
                        linearLayout.addView(textView, layoutParams);
                        textViewArray[1] = textView;
                        // The two TextViews are stored as the tag so a recycled cell can reach
                        // them without searching its children.
                        convertView.setTag(textViewArray);
                    } else {
                        textViewArray = (TextView[]) convertView.getTag();
                    }
                }
                // Sets each text and a click listener that inserts the tapped view's current text.
                // Listeners are replaced on every bind, so a recycled view inserts its new text.
                for (int i = 0; i < textViewArray.length; i++) {
                    if (textViewArray[i] == null) {
                        continue;
                    }
                    textViewArray[i].setText(emoticonGroups[position][position1][i]);
                    textViewArray[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no EditText, taps do nothing.
                            if (inputEditText != null) {
                                inputEditText.getText().insert(
                                        inputEditText.getSelectionStart(),
                                        ((TextView) v).getText());
                            }
                        }
                    });
                }
                return convertView;
            }
        });
        // The page must be added to the container here; destroyItem later removes it using the
        // same object.
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
