// Stand-in for the ad library's appwall view: the section's title, its cards in a slider and
// the number of the current card.
package com.my.target.core.ui.views.fsslider;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.my.target.core.models.banners.ImageBanner;
import com.my.target.core.models.sections.Section;
import com.my.target.core.ui.views.FSAppsView;

import java.util.ArrayList;

public class FSSliderAppwallAdView extends FSAppsView {

	private final FSSliderRecyclerView slider;
	private final TextView counter;
	private int count;

	public FSSliderAppwallAdView(Context context) {
		super(context);
		slider = new FSSliderRecyclerView(context);
		addView(slider, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		counter = new TextView(context);
		counter.setTextColor(Color.WHITE);
		counter.setGravity(Gravity.CENTER);
		addView(counter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setFSSliderCardListener(FSSliderRecyclerView.FSSliderCardListener listener) {
		slider.setListener(listener);
	}

	public void setData(Section section, ArrayList<ImageBanner> cards) {
		titleView.setText(section.getTitle());
		count = cards.size();
		slider.setCards(cards);
	}

	public void setCurrentCard(int position) {
		counter.setText((position + 1) + " / " + count);
	}
}
