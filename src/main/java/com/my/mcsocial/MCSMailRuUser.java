/*
 * Builds a user from a Mail.Ru JSON object through MCSUser's name, gender, birth date and location
 * setters. It keeps three avatar URLs, and getAvatarUrl chooses among them by the requested width.
 */
package com.my.mcsocial;

import org.json.JSONObject;

/**
 * A user as the Mail.Ru API's users.getInfo describes it.
 */
class MCSMailRuUser extends MCSUser {
	private String mPic50;
	private String mPic190;
	private String mPicBig;

	private MCSMailRuUser() {
		super(MCSocial.MAILRU);
	}

	/**
	 * "sex" is 0 for male and 1 for female, "birthday" is "dd.mm.yyyy", and the location is
	 * "country, city" from the nested "location" object.
	 */
	static MCSMailRuUser fromJSON(JSONObject json) {
		MCSMailRuUser user = new MCSMailRuUser();
		user.setId(json.optString("uid"));

		String first = json.optString("first_name");
		String last = json.optString("last_name");
		// The full name is first and last name with a space between them. trim drops that space
		// when either part is empty, so "Ann" and "" give "Ann".
		user.setName(json.optString("nick"), (first + " " + last).trim(), first, last, "");

		// The default of -1 sends a missing "sex" key, or any value other than 0 or 1, to
		// "unknown".
		switch (json.optInt("sex", -1)) {
			case 0: user.setGender("male"); break;
			case 1: user.setGender("female"); break;
			default: user.setGender("unknown");
		}

		// A missing birthday gives "", which splits into one part, so no date is set. "05.03.1990"
		// gives day 5, month 3, year 1990.
		String[] parts = json.optString("birthday").split("\\.");
		if (parts.length == 3) {
			try {
				user.setBirthDate(new MCSDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])));
			} catch (NumberFormatException e) {
				MCSLog.v("Fail to parse Mail.Ru birthday: " + e);
			}
		}

		JSONObject location = json.optJSONObject("location");
		if (location != null) {
			String country = nameOf(location, "country");
			String city = nameOf(location, "city");
			// The comma is added only when both parts are present; otherwise whichever part is
			// present is kept, or "" if neither is.
			user.setLocation(country.length() > 0 && city.length() > 0 ? country + ", " + city : country + city);
		}

		// optString returns "" for a missing key, so getAvatarUrl can return an empty string.
		user.mPic50 = json.optString("pic_50");
		user.mPic190 = json.optString("pic_190");
		user.mPicBig = json.optString("pic_big");
		return user;
	}

	private static String nameOf(JSONObject location, String key) {
		JSONObject o = location.optJSONObject(key);
		return o != null ? o.optString("name") : "";
	}

	@Override
	public String getAvatarUrl(int maxWidth, int maxHeight) {
		// Only the width decides. For example, 100 is over 50 but within 190, so pic_190 is
		// returned.
		return maxWidth <= 50 ? mPic50 : maxWidth <= 190 ? mPic190 : mPicBig;
	}
}
