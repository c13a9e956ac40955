// Stand-in for the ad library's image banner: portrait and landscape images, an icon, an age
// restriction text and optional promo cards.
package com.my.target.core.models.banners;

import com.my.target.core.models.MediaData;
import com.my.target.nativeads.banners.NativePromoCard;
import com.my.target.nativeads.models.ImageData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class ImageBanner extends CardBanner {

	private final ImageData image;
	private final ImageData secondImage;
	private final ImageData iconImage;
	private final String ageRestrictions;
	private final ArrayList<NativePromoCard> cards = new ArrayList<>();

	public ImageBanner(JSONObject json) {
		super(json);
		image = ImageData.from(json.optString("image", null));
		secondImage = ImageData.from(json.optString("secondImage", null));
		iconImage = ImageData.from(json.optString("icon", null));
		ageRestrictions = json.optString("ageRestrictions", null);
		JSONArray array = json.optJSONArray("cards");
		for (int i = 0; array != null && i < array.length(); i++) {
			cards.add(new NativePromoCard(array.optJSONObject(i)));
		}
	}

	public ImageData getImage() {
		return image;
	}

	public ImageData getSecondImage() {
		return secondImage;
	}

	public ImageData getIconImage() {
		return iconImage;
	}

	public String getAgeRestrictions() {
		return ageRestrictions;
	}

	public ArrayList<NativePromoCard> getCards() {
		return cards;
	}

	/**
	 * The images to load before the banner is shown.
	 */
	public ArrayList<MediaData> getMedia() {
		ArrayList<MediaData> media = new ArrayList<>();
		for (MediaData data : new MediaData[]{image, secondImage, iconImage}) {
			if (data != null) media.add(data);
		}
		return media;
	}
}
