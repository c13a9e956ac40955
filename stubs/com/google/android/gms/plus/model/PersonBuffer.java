package com.google.android.gms.plus.model;

import com.google.android.gms.common.data.ListBuffer;

import java.util.List;

/**
 * Stand-in for a buffer of people.
 */
public class PersonBuffer extends ListBuffer<Person> {
	public PersonBuffer(List<Person> people) {
		super(people);
	}
}
