/*
 * Holds a memory trigger's segment id, offset, size and trigger code, plus one extra int stored as
 * n.
 */
package com.zalvolor.xipc3;

/**
 * Data structure for memory triggers
 */
public final class MemTriggerSpec {
	int mid;
	int offset;
	int size;
	int memTriggerCode;
	int n;

	public MemTriggerSpec( int mid, int offset, int size, int memTriggerCode, int extra ) {
		this.mid = mid;
		this.offset = offset;
		this.size = size;
		this.memTriggerCode = memTriggerCode;
		this.n = extra;
	}
}
