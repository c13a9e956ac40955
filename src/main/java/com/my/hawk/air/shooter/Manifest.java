/*
 * Holds the app's permission name as a constant for use from code.
 */
package com.my.hawk.air.shooter;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "com.my.ifly.permission.C2D_MESSAGE";
	}

}
