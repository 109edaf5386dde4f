/*
 * Public final class with an empty body and no behaviour of its own.
 */
package com.talbevo.ripple_dandelion;

public final class PlaceholderHolder {
}
