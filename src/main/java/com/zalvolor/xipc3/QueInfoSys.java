package com.zalvolor.xipc3;

/**
 * Gathers diagnostic information about queue system
 *
 */
public final class QueInfoSys {
	/*< Generic user system table information. >*/
	public int maxUsers;
	/*< maximum number of users concurrently logged in >*/
	public int curUsers;
	/*< the current number of users that are logged in. >*/

	/*< Queue subsystem information. >*/
	public int maxQueues;
	/*< maximum number of queues >*/
	public int curQueues;
	/*< current number of queues. >*/
	public int maxNodes;
	/*< maximum number of queue list nodes. (not used) >*/
	public int freeNCnt;
	/*< free queue list nodes. (not used) >*/

	/*< Headers supported by queue subsystem. >*/
	public int maxHeaders;
	/*<  maximum number of headers >*/
	public int freeHCnt;
	/*<  free number of headers. >*/

	/*=== User message pool subsystem information. ===*/
	/*< A block of 2^splTickSizeBytes is the smallest block allocated by pool.*/
	public int splTickSizeBytes;
	/*< message pool size in bytes. >*/
	public long msgPoolSizeBytes;
	/*< minimum size block that messages can be broken into. character segments are used in incremental sizes of this. >*/
	public int msgTickSize;
	/*< total number of bytes in message pool that are available. >*/
	public long msgPoolTotalAvail;
	/*< size in bytes of the largest contiguous block of memory in the memory pool.>*/
	public long msgPoolLargestBlk;
	/*< the maximum number of possible blocks at this time. */
	public int msgPoolMaxPosBlks;
	/*< Total number of blocks allocated from the pool. */
	public int msgPoolTotalBlks;

	/*< QueList >*/
	public int wListTotalLength;
	/*< total length of waiting list >*/
	public int wListOffset;
	/*< offset to the start of the waiting list >*/
	public int wListLength;
	/*< number of current items in the waiting list >*/

	public class Que_SysWListItem {
		public int uid;
		public int msgSize;
	}

	public final Que_SysWListItem[] wList = new Que_SysWListItem[Xipc.QUE_LEN_INFOLIST];

	public String name;

	/**
	 * Record is 432 bytes; the name starts at 172 and may run up to 260 bytes.
	 */
	static int getSize() {
		return 432;
	}

	void unpack(byte[] body, int st_offset) {

		this.maxUsers = Xipc.getInt(body, st_offset + 0);
		this.curUsers = Xipc.getInt(body, st_offset + 4);
		this.maxQueues = Xipc.getInt(body, st_offset + 8);
		this.curQueues = Xipc.getInt(body, st_offset + 12);
		this.maxNodes = Xipc.getInt(body, st_offset + 16);
		this.freeNCnt = Xipc.getInt(body, st_offset + 20);
		this.maxHeaders = Xipc.getInt(body, st_offset + 24);
		this.freeHCnt = Xipc.getInt(body, st_offset + 28);
		// Bytes 36 to 39 are skipped so the following long starts at 40.
		this.splTickSizeBytes = Xipc.getInt(body, st_offset + 32);
		// Longs sit at 40, 56 and 64; offset 52 is skipped after msgTickSize.
		this.msgPoolSizeBytes = Xipc.getLong(body, st_offset + 40);
		this.msgTickSize = Xipc.getInt(body, st_offset + 48);
		this.msgPoolTotalAvail = Xipc.getLong(body, st_offset + 56);
		this.msgPoolLargestBlk = Xipc.getLong(body, st_offset + 64);
		this.msgPoolMaxPosBlks = Xipc.getInt(body, st_offset + 72);
		this.msgPoolTotalBlks = Xipc.getInt(body, st_offset + 76);

		this.wListTotalLength = Xipc.getInt(body, st_offset + 80);
		this.wListOffset = Xipc.getInt(body, st_offset + 84);
		this.wListLength = Xipc.getInt(body, st_offset + 88);

		// Each wait item is two ints, 8 bytes from offset 92; 10 items end at 172.
		for (int i = 0; i < this.wListLength; ++i) {
			if (this.wList[i] == null) {
				this.wList[i] = new Que_SysWListItem();
			}
			// Items are filled in place since Que_SysWListItem has no unpack of its own.
			this.wList[i].uid = Xipc.getInt(body, st_offset + 92 + i * 8);
			this.wList[i].msgSize = Xipc.getInt(body, st_offset + 92 + i * 8 + 4);
		}

		// Name follows 10 wait items: 92 + 10 * 8 = 172.
		int nameOffset = st_offset + 172;
		int strlen;

		// Stops at the first zero byte; the name must be terminated within body.
		for (strlen = 0; body[nameOffset + strlen] != 0; ++strlen)
			;

		this.name = new String(body, nameOffset, strlen);
	}
}
