// Stand-in for the ad library's promo card row: one titled view a card; the app moves the
// current card, and the listener hears of card changes and card clicks.
package com.my.target.nativeads.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.target.nativeads.banners.NativePromoCard;

import java.util.List;

public class PromoCardRecyclerView extends LinearLayout {

	private List<NativePromoCard> cards;
	private int current = -1;
	private PromoCardRecyclerView.PromoCardListener listener;

	public PromoCardRecyclerView(Context context) {
		super(context);
	}

	public void setPromoCardListener(PromoCardRecyclerView.PromoCardListener listener) {
		this.listener = listener;
	}

	public void setCards(List<NativePromoCard> cards) {
		this.cards = cards;
		current = -1;
		removeAllViews();
		for (final NativePromoCard card : cards) {
			TextView cardView = new TextView(getContext());
			cardView.setText(card.getTitle());
			cardView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null) listener.onClick(view, card);
				}
			});
			addView(cardView);
		}
	}

	public void setCurrentCard(int position) {
		current = position;
		if (listener != null) listener.onCardChange(getChildAt(position), cards.get(position));
	}

	public NativePromoCard getCurrentCard() {
		return current >= 0 ? cards.get(current) : null;
	}

	public interface PromoCardListener {
		void onCardChange(View view, NativePromoCard card);

		void onClick(View view, NativePromoCard card);
	}
}
