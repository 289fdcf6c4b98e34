package com.selverio.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count drawn over a corner of the target. It joins the target's parent, which must be a
 * FrameLayout, and stays hidden until show(). It is drawn only while the target shows: the screens
 * hide the target when the count is zero.
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_RIGHT = 2;

	private final View target;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		float density = getResources().getDisplayMetrics().density;
		int pad = (int) (4 * density);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(8 * density);
		setBackground(background);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		setPadding(pad + pad / 2, 0, pad + pad / 2, 0);
		setVisibility(GONE);
		((ViewGroup) target.getParent()).addView(this, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setBadgePosition(int position) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.gravity = position == POSITION_TOP_RIGHT ? Gravity.TOP | Gravity.RIGHT : Gravity.TOP | Gravity.LEFT;
		setLayoutParams(lp);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	@Override
	public void draw(Canvas canvas) {
		if (target.getVisibility() == VISIBLE)
			super.draw(canvas);
	}
}
