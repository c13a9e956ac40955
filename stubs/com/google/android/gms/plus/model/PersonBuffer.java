package com.google.android.gms.plus.model;

import com.google.android.gms.common.data.ListBuffer;

import java.util.List;

/**
 * Stand-in for a buffer of people.
 */
public class PersonBuffer extends ListBuffer<a_2> {
	public PersonBuffer(List<a_2> people) {
		super(people);
	}
}
