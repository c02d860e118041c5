package com.zalvolor.xipc3;

/**
 * Data structure for groups of memory sections possibly spanning multiple segments
 */
public final class MidList {
	/**
	 * Slot 0 holds the count; each section takes 3 ints starting at index 3, so 8 sections need
	 * 27.
	 */
	int[] MidListArr = new int[Xipc.MEM_LEN_MIDLIST * Xipc.MEM_LEN_SECTION];

	public MidList() {
		for ( int i = 0; i < MidListArr.length ; i++) {
			MidListArr[ i ] = 0;
		}
	}

	/** 
	 * Add a section to a MIDlist
	 * @param section - section to be added
	 */
	public final synchronized MidList MemListAdd( Section section ) {
		int Slot;

		// Returns null when full at 8 sections, leaving the list unchanged.
		if ( MidListArr[ 0 ] == Xipc.MEM_MAX_MIDLIST )
			return ( null );
		MidListArr[ 0 ]++;
		// With a count of 1 the first section lands at indexes 3, 4 and 5.
		Slot = MidListArr[ 0 ] * Xipc.MEM_LEN_SECTION;
		MidListArr[ Slot ] = section.Mid;
		MidListArr[ Slot + 1 ] = section.Offset;
		MidListArr[ Slot + 2 ] = section.Size;
		return ( this );
	}
}
