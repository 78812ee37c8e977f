/*
 * Stand-in for the BadgeView library, which no package registry serves: a small working
 * replacement with only what the app's screens call. It is not the library's code.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small hidden label over the top right corner of its target view. The target is moved into a
 * FrameLayout that takes its place and its layout params, with the badge on top of it.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		setVisibility(View.GONE);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(255, 143, 0));
		setTextSize(12);
		setPadding(8, 2, 8, 2);
		setElevation(8 * context.getResources().getDisplayMetrics().density);

		ViewGroup parent = (ViewGroup) target.getParent();
		if (parent != null) {
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout container = new FrameLayout(context);
			parent.addView(container, index, params);
			container.addView(target);
			container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}
}
