// Stand-in for the ad library's repeated check: true once no further checks are needed.
package com.my.target.core.utils;

public final class Poller {
	public interface Check {
		boolean check();
	}
}
