// Stand-in for the ad library's fullscreen apps view: a dark page with a title bar and a close
// button; subclasses add the apps below the bar.
package com.my.target.core.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.target.core.resources.BitmapResources;
import com.my.target.core.ui.views.controls.IconButton;

public class FSAppsView extends LinearLayout {

	public interface CloseClickListener {
		void onClick();
	}

	protected final TextView titleView;
	protected final IconButton closeButton;

	public FSAppsView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(0xFF202020);
		LinearLayout bar = new LinearLayout(context);
		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		bar.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		closeButton = new IconButton(context);
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
		closeButton.setBitmap(BitmapResources.getBitmap(size), false);
		bar.addView(closeButton);
		addView(bar);
	}

	public void setCloseClickListener(final CloseClickListener listener) {
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onClick();
			}
		});
	}
}
