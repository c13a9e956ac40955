package com.google.android.gms.plus;

/**
 * Stand-in for the Plus API options as the app builds them.
 */
public final class g extends PlusOptions {
	private g() {
	}

	public static Builder a() {
		return new Builder();
	}

	public static final class Builder {
		public g a() {
			return new g();
		}
	}
}
