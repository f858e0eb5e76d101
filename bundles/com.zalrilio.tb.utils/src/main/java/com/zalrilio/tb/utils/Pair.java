/*
 * Holds two values, of possibly different types, in public final fields fixed at construction.
 */
package com.zalrilio.tb.utils;

public class Pair<L, R> {

	public final L left;
	public final R right;

	public Pair(L left, R right) {
		this.left = left;
		this.right = right;
	}
}
