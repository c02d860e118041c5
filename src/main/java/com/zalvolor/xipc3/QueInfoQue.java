package com.zalvolor.xipc3;

/**
 * Gathers diagnostic information about an individual queue
 */
public final class QueInfoQue {
	/*< Generic >*/
	public int qid;
	public int createTime;
	public int createUid;
	public int lastUid;

	/*< Size limits >*/
	public int limitMessages;
	/*< maximum number of header in queue at once >*/ 
	public int limitBytes;
	/*< maximum number of text bytes in queue at once >*/

	/*< Queue usage info >*/
	public int countMessages;
	/*< current number of header in queue >*/
	public long countBytes;
	/*< current number of bytes referenced by current header >*/
	public int countIn;
	/*< number of messages put into queue since created >*/
	public int countOut;
	/*< number of messages gotten from queue since created >*/
	public int lastUidGet;
	/*< uid last user performed queget >*/
	public int lastUidPut;
	/*< uid last user performed queput >*/
	public int spoolFlag;
	/*< non zero if queue is spooled >*/
	public int spoolMessages;
	/*< total number of messages written to disk >*/
	public int spoolBytes;
	/*< total number of bytes written to disk >*/

	/*< que wait list information >*/
	public int wListTotalLength;
	/*< int length total wait list >*/
	public int wListOffset;
	/*< int offset to start of list >*/
	public int wListLength;
	/*< int number of wait list items >*/
	public final Que_QueWListItem[] wList = new Que_QueWListItem[Xipc.QUE_LEN_INFOLIST];

	/*< spool directory fullname >*/
	public String spoolFileName;
	/*< name of the queue, not required to be unique >*/
	public String name;

	/**
	 * Record is 568 bytes; spool file name at 280 and queue name at 536.
	 */
	static int getSize() {
		return 568;
	}

	void unpack(byte[] body, int st_offset) {
		this.qid = Xipc.getInt(body, st_offset + 0);
		this.createTime = Xipc.getInt(body, st_offset + 4);
		this.createUid = Xipc.getInt(body, st_offset + 8);
		// lastUid is read at 12; bytes 16 to 19 are skipped.
		this.lastUid = Xipc.getInt(body, st_offset + 12);
		this.limitMessages = Xipc.getInt(body, st_offset + 20);
		this.limitBytes = Xipc.getInt(body, st_offset + 24);
		this.countMessages = Xipc.getInt(body, st_offset + 28);
		// countBytes is an 8-byte value read at 32, so countIn starts at 40.
		this.countBytes = Xipc.getLong(body, st_offset + 32);
		this.countIn = Xipc.getInt(body, st_offset + 40);
		this.countOut = Xipc.getInt(body, st_offset + 44);
		this.lastUidGet = Xipc.getInt(body, st_offset + 48);
		this.lastUidPut = Xipc.getInt(body, st_offset + 52);
		this.spoolFlag = Xipc.getInt(body, st_offset + 56);
		this.spoolMessages = Xipc.getInt(body, st_offset + 60);
		this.spoolBytes = Xipc.getInt(body, st_offset + 64);
		this.wListTotalLength = Xipc.getInt(body, st_offset + 68);
		this.wListOffset = Xipc.getInt(body, st_offset + 72);
		this.wListLength = Xipc.getInt(body, st_offset + 76);

		int partOffset = st_offset + 80;
		// Item stride comes from Que_QueWListItem, and 10 items must fit before offset 280.
		int itemSize = Que_QueWListItem.getSize();
		// wListLength above 10 overruns the fixed wList array.
		for (int i = 0; i < this.wListLength; ++i) {
			if (this.wList[i] == null) {
				this.wList[i] = new Que_QueWListItem();
			}
			this.wList[i].unpack(body, partOffset + i * itemSize);
		}

		partOffset = st_offset + 280;

		int strlen;
		// Scans for a zero byte; the spool file name has 256 bytes before the queue name.
		for (strlen = 0; body[partOffset + strlen] != 0; ++strlen)
			;

		this.spoolFileName = new String(body, partOffset, strlen);
		partOffset = st_offset + 536;
		for (strlen = 0; body[partOffset + strlen] != 0; ++strlen)
			;
		// The name occupies up to 32 bytes, to the record end at 568.
		this.name = new String(body, partOffset, strlen);

	}
}
