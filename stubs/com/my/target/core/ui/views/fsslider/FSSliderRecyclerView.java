// Stand-in for the ad library's card slider: the cards side by side in a horizontal scroll; the
// card nearest the left edge is the current one, and the listener hears when it changes and when
// a card is clicked.
package com.my.target.core.ui.views.fsslider;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.target.core.models.banners.ImageBanner;

import java.util.ArrayList;

public class FSSliderRecyclerView extends HorizontalScrollView {

	public interface FSSliderCardListener {
		void onClick(View view, ImageBanner banner);

		void onCardChange(int position, ImageBanner card);
	}

	private final LinearLayout row;
	private final int cardWidth;
	private ArrayList<ImageBanner> cards = new ArrayList<>();
	private FSSliderCardListener listener;
	private int current = -1;

	public FSSliderRecyclerView(Context context) {
		super(context);
		row = new LinearLayout(context);
		addView(row);
		cardWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, getResources().getDisplayMetrics());
	}

	public void setListener(FSSliderCardListener listener) {
		this.listener = listener;
	}

	public void setCards(ArrayList<ImageBanner> cards) {
		this.cards = cards;
		row.removeAllViews();
		current = -1;
		for (final ImageBanner card : cards) {
			LinearLayout cardView = new LinearLayout(getContext());
			cardView.setOrientation(LinearLayout.VERTICAL);
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setImageBitmap(card.getImage() != null ? card.getImage().getData() : null);
			cardView.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cardWidth / 2));
			TextView title = new TextView(getContext());
			title.setTextColor(Color.WHITE);
			title.setText(card.getTitle());
			cardView.addView(title);
			cardView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null) listener.onClick(view, card);
				}
			});
			row.addView(cardView, new LinearLayout.LayoutParams(cardWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		showCard(0);
	}

	@Override
	protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
		super.onScrollChanged(left, top, oldLeft, oldTop);
		showCard((left + cardWidth / 2) / cardWidth);
	}

	private void showCard(int position) {
		if (position != current && position < cards.size() && listener != null) {
			current = position;
			listener.onCardChange(position, cards.get(position));
		}
	}
}
