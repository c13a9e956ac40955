// Stand-in for the ad library's ad data: the slot, the page HTML and the named sections of one ad
// answer. The ad service's statistics can't be reached, so shows, clicks and events are recorded
// in the list "tracked" (for example "show a1", "click a1", "volumeOff v1", "progress 5.0"), and a
// click opens its address.
package com.my.target.core.models;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.my.target.core.models.banners.Banner;
import com.my.target.core.models.sections.Section;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class AdData {

	public static final List<String> tracked = Collections.synchronizedList(new ArrayList<String>());

	private final JSONObject json;
	private final HashMap<String, Section> sections = new HashMap<>();

	public AdData(JSONObject json) {
		this.json = json;
		JSONObject all = json.optJSONObject("sections");
		Iterator<String> names = all != null ? all.keys() : Collections.<String>emptyIterator();
		while (names.hasNext()) {
			String name = names.next();
			sections.put(name, new Section(name, all.optJSONObject(name)));
		}
	}

	public Section getSection(String name) {
		return sections.get(name);
	}

	public String getSlotId() {
		return json.optString("slot", null);
	}

	public JSONObject getJsonData() {
		return json;
	}

	public String getHtml() {
		return json.optString("html", null);
	}

	public void handleClick(Banner banner, Context context) {
		handleClickWithUrl(banner, banner.getTrackingLink(), context);
	}

	public void handleClickWithUrl(Banner banner, String url, Context context) {
		tracked.add("click " + banner.getId());
		if (!TextUtils.isEmpty(url)) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	public static void trackShow(Banner banner, Context context) {
		tracked.add("show " + banner.getId());
	}

	public static void trackEvent(Banner banner, String event, Context context) {
		tracked.add(event + " " + banner.getId());
	}

	/**
	 * Reports the stats that the position has reached and removes them, so each is sent once.
	 */
	public static void trackProgress(HashSet<ProgressStat> stats, float position, Context context) {
		Iterator<ProgressStat> iterator = stats.iterator();
		while (iterator.hasNext()) {
			ProgressStat stat = iterator.next();
			if (stat.getValue() <= position) {
				tracked.add(String.format(Locale.ROOT, "progress %.1f", stat.getValue()));
				iterator.remove();
			}
		}
	}
}
