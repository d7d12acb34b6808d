/*
 * Builds a three-page pager of emoticon grids, and tapping an emoticon types it into a given text
 * field. Each page is built on demand in instantiateItem as a two-column GridView. An anonymous
 * BaseAdapter feeds it one slice of the emoticons table. The GridView itself is the page key, so
 * isViewFromObject compares by identity and destroyItem just removes it. Each cell shows one or
 * two emoticons, chosen by view type, and every emoticon's click listener inserts its text at the
 * EditText's cursor. All sizes are multiples of one dimension read in the constructor.
 */
package com.teldalin.cronus.ui.comment.adapter;

import android.app.Activity;
import android.graphics.Color;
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

public class EmoticonAdapter extends PagerAdapter {

    /**
     * The first index is the page and the second a grid cell, eight per page. The innermost array
     * holds one or two strings shown side by side in that cell. The spaces around each literal are
     * part of the text that gets inserted.
     */
    private final String[][][] emoticons = new String[][][] {
        {{" o(*\u2267\u25bd\u2266)\u30c4 ", " (\u25cf\u03c9\u25cf) "},
            {" \u272a\u03c9\u272a ", " (=\u02c7\u03c9\u02c7=) "},
            {" (*\uff3e-\u309c)v ", " (\u2035o\u2032)\u51f8 "},
            {" (\u256f\uffe3\u0414\uffe3)\u256f\u2558\u2550\u255b "},
            {" (\u256c\uffe3\u76bf\uffe3) ", " (\u0ca0 .\u032b.\u032b \u0ca0) "},
            {" o(\ufe36\ufe3f\ufe36)o ", " (\u3112o\u3112) "},
            {" \u0ca5_\u0ca5 ", " ( \u00b4\u2022\ufe35\u2022` ) "},
            {" \u30fd(\u2022\u0300\u03c9\u2022\u0301 )\u309d ", " \u0e51\u4e5b\u0c6a\u4e5b\u0e51 "}},

        {{" ( \u00b4\u0414`)y\u2501\uff65~~ "},
            {" \u03b5=\u03b5=\u250c(;\uffe3\u25c7\uffe3)\u2518 "},
            {" \u03a3( \u00b0 \u25b3 \u00b0|||)\ufe34 "},
            {" \ub208_\ub208\u2606 ", " (\uff1b\uffe3\u30a7\uffe3) "},
            {" (:3[\u2593\u2593] ", " (*\uff9f\uff6a\uff9f*) "},
            {" (\uffe3(\u25cf\u25cf)\uffe3) ", " ,,\u053e\u2038\u053e,, "},
            {" \u301c(\uffe3\u25b3\uffe3\u301c) ", " \u3000\u4e5b \u0437\u4e5b  "},
            {" ( `)3\u2032)\u2583\u2585\u2586\u2587\u2589  "}},

        {{" (\u0e05\u00b4\u03c9`\u0e05) ", " \u0b87w\u0b87 "},
            {" (\uff61\uff65\u02c7\u2286\u02c7\uff65\uff61) ", " (\u2192_\u2192) "},
            {" \u51f8(\ufe36\ufe3f\ufe36)\u51f8 "},
            {" (\u2299_\u2299?) ", " (\uffe3\u03b5(#\uffe3) "},
            {" (\u0e51\u2022\u0301 \u2083 \u2022\u0300\u0e51) ", " \u0669(\u0e51> \u2083<)\u06f6 "},
            {" (//\u25bd//) ", " (\uff61\uff89\u03c9\uff3c\uff61)\uff9f "},
            {" \u30fd(\u2200\u309c )\u4eba( \u309c\u2200)\u30ce "},
            {" \u256e(\u0e51\u2022\u0301 \u2083\u2022\u0300\u0e51)\u256d ", " (\u0e51>m<\u0e51) "}}
    };

    /**
     * The scale is read once here and reused for every spacing, text size and row height, so
     * layouts follow that one resource dimension.
     */
    public EmoticonAdapter(Activity activity, EditText editText) {
        this.scale = activity.getResources().getDimension(R.dimen.d1);
        this.activity = activity;
        this.editText = editText;
    }

    private final Activity activity;
    private final EditText editText;
    /**
     * A pixel unit multiplied by fixed factors. For example, a scale of 1.5 gives 3 px spacing, 57
     * px text and 240 px rows.
     */
    private final float scale;


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the GridView returned by instantiateItem, so removing it undoes the
        // addView made there.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Gives one pager page per outer array, three here.
        return emoticons.length;
    }


    @Override
    public Object instantiateItem(ViewGroup parent, final int page) {
        // A new grid is built each time a page is instantiated, and nothing is cached between
        // calls.
        GridView gridView = new GridView(activity);
        gridView.setNumColumns(2);
        gridView.setVerticalSpacing((int) (2 * scale));
        gridView.setHorizontalSpacing((int) (2 * scale));
        gridView.setBackgroundColor(0xffECECEC);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        // The inner adapter captures the final page index, so every lookup below reads only that
        // page's slice.
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emoticons[page].length;
            }

            @Override
            public Object getItem(int position) {
                return emoticons[page][position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            // Rows holding a single emoticon use type 0, rows with two use type 1
            @Override
            public int getItemViewType(int position) {
                return (emoticons[page][position].length + 1) % 2;
            }

            @Override
            public int getViewTypeCount() {
                // Two view types let the grid recycle single and paired cells separately, so
                // getView never gets back a view of the wrong shape.
                return 2;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // For a single cell only slot 0 is filled and slot 1 stays null. The loop at the
                // end skips that null slot.
                TextView[] textViews = new TextView[2];
                int viewType = getItemViewType(position);
                if (viewType == 0) {
                    if (view == null) {
                        TextView textView = new TextView(activity);
                        view = textView;
                        // The size is given in raw pixels because scale is already a pixel value.
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38 * scale);
                        textView.setTextColor(Color.BLACK);
                        view.setBackgroundColor(0xFFFFFFFF);
                        textView.setGravity(Gravity.CENTER);
                        view.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) (160 * scale)));
                        textViews[0] = textView;
                    } else {
                        textViews[0] = (TextView) view;
                    }
                    // This sets the text before the shared loop below, which sets it again along
                    // with the click listener.
                    textViews[0].setText(emoticons[page][position][0]);
                } else {
                    if (view == null) {
                        LinearLayout rowLayout = new LinearLayout(activity);
                        view = rowLayout;
                        rowLayout.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) (160 * scale)));
                        TextView textView1 = new TextView(activity);
                        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38 * scale);
                        textView1.setTextColor(Color.BLACK);
                        textView1.setBackgroundColor(0xFFFFFFFF);
                        textView1.setGravity(Gravity.CENTER);
                        // A width of 0 with weight 1 on both halves splits the row width evenly,
                        // whatever the text lengths.
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                            0, ViewGroup.LayoutParams.MATCH_PARENT);
                        params1.weight = 1;
                        rowLayout.addView(textView1, params1);
                        textViews[0] = textView1;
                        TextView textView2 = new TextView(activity);
                        textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38 * scale);
                        textView2.setTextColor(Color.BLACK);
                        textView2.setBackgroundColor(0xFFFFFFFF);
                        textView2.setGravity(Gravity.CENTER);
                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                            0, ViewGroup.LayoutParams.MATCH_PARENT);
                        // The left margin on the second half matches the grid's 2*scale spacing
                        // between columns.
                        params2.setMargins((int) (2 * scale), 0, 0, 0);
                        params2.weight = 1;
                        rowLayout.addView(textView2, params2);
                        textViews[1] = textView2;

                        // The pair is kept as the tag so that a recycled row can reach both
                        // TextViews directly.
                        rowLayout.setTag(textViews);
                    } else {
                        // The recycler passes back only views made for the same type, so a type-1
                        // view always carries the tag set above.
                        textViews = (TextView[]) view.getTag();
                    }
                }
                // Both new and recycled views get the current texts and a fresh listener here, so
                // a reused view never keeps a previous cell's binding.
                for (int i = 0; i < textViews.length; i++) {
                    if (textViews[i] != null) {
                        textViews[i].setText(emoticons[page][position][i]);
                        textViews[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Without an EditText a tap changes nothing. Otherwise the tapped
                                // view's own text, spaces included, goes in at the selection
                                // start.
                                if (editText != null) {
                                    editText.getText().insert(
                                        editText.getSelectionStart(), ((TextView) v).getText());
                                }
                            }
                        });
                    }
                }
                return view;
            }
        });
        // The pager expects instantiateItem to add the page to the container itself. The same grid
        // is returned as the key.
        parent.addView(gridView);
        return gridView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
