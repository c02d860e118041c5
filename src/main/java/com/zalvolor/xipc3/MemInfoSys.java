package com.zalvolor.xipc3;

public final class MemInfoSys {
	/*< Generic user system table information. >*/
	public int maxUsers;
	/*< maximum number of users conccurently logged in >*/
	public int curUsers;
	/*< the current number of users that are logged in. >*/

	/*< MemList subsystem information. >*/
	public int maxSegments;
	/*< maximum number of memory segments >*/
	public int curSegments;
	/*< current number of memory segments. >*/
	public int maxNodes;
	/*< maximum number of mem list nodes. (not used) >*/
	public int freeNCnt;
	/*< free mem list nodes. >*/
	public int maxSections;
	/*< maximum number of sections >*/
	public int freeSCnt;
	/*< free number of sections. >*/

	/*< Memory pool information. >*/
	public int memPoolSizeBytes;
	/*< memory pool size in bytes. >*/
	public int memTickSize;
	/*< size in bytes of the smallest block size >*/
	public int memPoolTotalAvail;
	/*< the total memory available in bytes. >*/
	public int memPoolLargestBlk;
	/*< the largest contiguous block available in bytes. >*/
	public int memPoolMaxPosBlks;
	/*< the maximum possible number of blocks of varying size. >*/
	public int memPoolTotalBlks;
	/*< the total blocks allocated for previous user. >*/

	/*< system name >*/
	public String name;
  
	/**
	 * Fourteen ints fill 56 bytes, the name follows from offset 56 to the record end at 312.
	 */
	static int getSize() { return 312; }
	
	void unpack(byte[] body, int st_offset) {
	  
		this.maxUsers = Xipc.getInt( body, st_offset + 0 );
		this.curUsers = Xipc.getInt( body, st_offset + 4 );
		this.maxSegments = Xipc.getInt( body, st_offset + 8 );
		this.curSegments = Xipc.getInt( body, st_offset + 12 );
		this.maxNodes = Xipc.getInt( body, st_offset + 16 );
		this.freeNCnt = Xipc.getInt( body, st_offset + 20 );
		this.maxSections = Xipc.getInt( body, st_offset + 24 );
		this.freeSCnt = Xipc.getInt( body, st_offset + 28 );
		this.memPoolSizeBytes = Xipc.getInt( body, st_offset + 32 );
		this.memTickSize = Xipc.getInt( body, st_offset + 36 );
		this.memPoolTotalAvail = Xipc.getInt( body, st_offset + 40 );
		this.memPoolLargestBlk = Xipc.getInt( body, st_offset + 44 );
		this.memPoolMaxPosBlks = Xipc.getInt( body, st_offset + 48 );
		this.memPoolTotalBlks = Xipc.getInt( body, st_offset + 52 );
	  
		int nameOffset = st_offset + 56;
        int strlen;
	  	
		// Stops at the first zero byte; with no terminator the scan runs past the record.
		for( strlen=0 ; body[nameOffset + strlen] != 0 ; ++strlen );

		// Uses the platform default charset to turn the bytes into a String.
		this.name = new String( body, nameOffset, strlen );
	}
}
