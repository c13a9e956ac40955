package com.google.android.gms.plus.model;

/**
 * Stand-in for a place a person lived in. The people of the in-process service have none.
 */
public interface i {
	/** True when the place is the person's primary one. */
	boolean f();

	/** True when the place has a value. */
	boolean g();

	/** The place. */
	String h();

	/** True when the primary flag is set. */
	boolean i();
}
