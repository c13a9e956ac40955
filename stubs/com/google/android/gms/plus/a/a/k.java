package com.google.android.gms.plus.a.a;

import com.google.android.gms.plus.model.PersonBuffer;
import com.google.android.gms.plus.model.a_2;

import java.util.List;

/**
 * Stand-in for the people buffer as the app reads it (see PersonBuffer).
 */
public final class k extends PersonBuffer {
	public k(List<a_2> people) {
		super(people);
	}
}
