package com.google.android.gms.plus;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the options of the Plus API: the extra scopes it asks for.
 */
public class PlusOptions {
	public final List<String> scopes = new ArrayList<String>();

	PlusOptions() {
	}

	public static Builder builder() {
		return new Builder();
	}

	public static final class Builder {
		public PlusOptions build() {
			return new PlusOptions();
		}
	}
}
