/*
 * Holds one memory section's segment id, offset, size, owner uid and privileges; unpack reads them
 * as six 4-byte ints, the 24 bytes getSize reports.
 */
package com.zalvolor.xipc3;

public final class MemInfoSec {
	public int mid;
	public int offset;
	public int size;
	public int ownerUid;
	public int ownerPriv;
	public int otherPriv;

	static int getSize() { return 24; }

	void unpack(byte[] body, int st_offset) {
		this.mid = Xipc.getInt(body, st_offset + 0);
		this.offset = Xipc.getInt(body, st_offset + 4);
		this.size = Xipc.getInt(body, st_offset + 8);
		this.ownerUid = Xipc.getInt(body, st_offset + 12);
		this.ownerPriv  = Xipc.getInt(body, st_offset + 16);
		this.otherPriv  = Xipc.getInt(body, st_offset + 20);
	}
}
