/*
 * Holds the permission name string for the app's JPUSH_MESSAGE permission.
 */
package com.selmevia.littlebee;

public final class Manifest 
{
	public static final class permission
	{
		public static final String JPUSH_MESSAGE = "com.selmevia.littlebee.permission.JPUSH_MESSAGE";
	}
}
