/*
 * Callers allocate it, pass it in, and read value once the call returns.
 */
package com.zalvolor.xipc3;

/**
 * An int passed by reference: the calls that return a second value write it into value.
 */
public final class XintRef {
	public int value;

	public XintRef(int value) {
		this.value = value;
	}
}
