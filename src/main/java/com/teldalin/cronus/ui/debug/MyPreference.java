/*
 * A dialog preference whose row carries a toolbar-style back button and title. onBindView wires
 * the back view to the listener given through setBackClickListener and the title to a
 * TitleClickListener. The dialog shows the text set through setMessage, with a back button that
 * only dismisses and a copy button handled by CopyClickListener.
 */
package com.teldalin.cronus.ui.debug;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.teldalin.cronus.R;

public class MyPreference extends DialogPreference {
	private TextView titleView;
	/**
	 * This may still be null when the view is bound, in which case no back listener is installed;
	 * a later set only takes effect on the next bind.
	 */
	View.OnClickListener backClickListener;
	String message;
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public MyPreference(Context context) {
		super(context);
		titleView=null;
		backClickListener=null;
	}
	public MyPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		titleView=null;
		backClickListener=null;
	}
	public MyPreference(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		titleView=null;
		backClickListener=null;
	}
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public MyPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
		super(context, attrs, defStyleAttr, defStyleRes);
		titleView=null;
		backClickListener=null;
	}
	
	@Override
	 protected void onBindView(View view) {
		super.onBindView(view);
		view.setOnClickListener(null);
		// The bound layout must contain tool_bar_back and tool_bar_title, otherwise these lookups
		// return null and the calls on them fail.
		View v=view.findViewById(R.id.tool_bar_back);
		v.setOnClickListener(backClickListener);
		titleView=(TextView)view.findViewById(R.id.tool_bar_title);
		titleView.setOnClickListener(new TitleClickListener(this));
	}
	
	 @Override
	 protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		builder.setMessage(message);
		// A null listener means this button only dismisses the dialog.
		builder.setNegativeButton("返回", null);
		builder.setPositiveButton("复制", new CopyClickListener(this));
	}
	 
	public void setBackClickListener(View.OnClickListener l){
		backClickListener=l;
	}
	
	public void setMessage(String msg) {
		message=msg;
	}
}
