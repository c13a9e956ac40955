package com.google.android.gms.games;

/**
 * Stand-in for the options of the Games API. The in-process service shows no connecting pop-up,
 * so they hold nothing.
 */
public final class g {
	private g() {
	}

	public static Builder b() {
		return new Builder();
	}

	public static final class Builder {
		/** Whether the connecting pop-up shows. */
		public Builder a(boolean showPopup) {
			return this;
		}

		public g a() {
			return new g();
		}
	}
}
