/*
 * Shows an app wall as a full-screen card slider, filled from the facade's section and banners and
 * added to the container at full size. Card clicks go straight to the facade. Each newly seen card
 * is reported to the facade once as shown. Close clicks go to the engine listener if one is set.
 */
package com.my.target.core.engines;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.my.target.core.facades.AppwallAd;
import com.my.target.core.models.banners.CardBanner;
import com.my.target.core.models.banners.ImageBanner;
import com.my.target.core.models.sections.Section;
import com.my.target.core.ui.views.FSAppsView;
import com.my.target.core.ui.views.fsslider.FSSliderAppwallAdView;
import com.my.target.core.ui.views.fsslider.FSSliderRecyclerView;

import java.util.ArrayList;

public final class AppwallEngine extends EngineBase {

	final FSSliderAppwallAdView sliderView;
	/**
	 * Cards already reported as shown; contains matches by equals, so equals decides what counts
	 * as a duplicate.
	 */
	final ArrayList<CardBanner> cards;
	EngineListener listener;
	private final AppwallAd facade;

	public AppwallEngine(AppwallAd facade,
	                     ViewGroup container, Context context) {
		super(container, context);

		this.facade = facade;

		sliderView = new FSSliderAppwallAdView(context);

		// This local list shadows the field: it holds every banner for the slider, while the field
		// only gathers the shown ones.
		ArrayList<ImageBanner> cards = facade.getBanners();
		this.cards = new ArrayList<>();

		Section section = facade.getSection();

		sliderView.setFSSliderCardListener(new FSSliderRecyclerView.FSSliderCardListener() {
			@Override
			public void onClick(View view, ImageBanner banner) {
				facade.handleCardClick(banner);
			}

			@Override
			public void onCardChange(int position, ImageBanner card) {
				// each card is reported as shown only once
				if (AppwallEngine.this.cards.contains(card) == false) {
					AppwallEngine.this.cards.add(card);
					facade.handleCardShow(card);
				}
				sliderView.setCurrentCard(position);
			}
		});
		sliderView.setData(section, cards);

		sliderView.setCloseClickListener(new FSAppsView.CloseClickListener() {
			@Override
			public void onClick() {
				if (listener != null) listener.onCloseClick();
			}
		});

		ViewGroup.LayoutParams containerParams =
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);

		container.addView(sliderView, containerParams);

	}

	@Override
	public void setListener(EngineListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onDestroy() {
		facade.destroy();

	}
}
