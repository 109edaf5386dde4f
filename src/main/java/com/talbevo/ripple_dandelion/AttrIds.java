package com.talbevo.ripple_dandelion;

/**
 * A single-entry array, so index 0 is the only valid index.
 */
public final class AttrIds {
	// attribute resource ids
	public static final int[] ids = new int[] {2130771968 };
}
