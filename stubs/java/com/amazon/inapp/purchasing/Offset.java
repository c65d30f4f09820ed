package com.amazon.inapp.purchasing;

/**
 * Stand-in for the Amazon in-app purchasing SDK's offset into the receipt history.
 */
public class Offset {
	public static final Offset BEGINNING = new Offset();
}
