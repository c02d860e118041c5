/*
 * Builds a queue list in a byte buffer: an int count at byte 0, then one 16-byte entry per queue
 * holding its id and three select ints, with numBytes tracking the used length.
 */
package com.zalvolor.xipc3;

/**
 * Data structure for grouping queues
 *
 */
public final class QidList {
	byte[] QidListByteArr = new byte[Xipc.QUE_LEN_QIDLIST * Xipc.QUE_LEN_QIDITEM];
	int numBytes;

	public QidList() {
		Xipc.putInt(0, QidListByteArr, 0);
		numBytes = 4;
	}

	/**
	 * Add a queue to a QidList
	 * @param Qid - queue id 
	 */
	public final synchronized QidList QueListAdd(int Qid) {
		int Count;
		int Slot;

		Count = Xipc.getInt(QidListByteArr, 0);

		// A full list returns null and leaves the buffer unchanged.
		if (Count == Xipc.QUE_MAX_QIDLIST) {
			return null;
		}
		// Slot counts ints, so entry k starts at byte k*16+4; Count 2 gives Slot 9, bytes 36 to
		// 51.
		Slot = Count * 4 + 1;
		Xipc.putInt(Qid, QidListByteArr, Slot * 4);
		Xipc.putInt(0, QidListByteArr, (Slot + 1) * 4);
		Xipc.putInt(0, QidListByteArr, (Slot + 2) * 4);
		Xipc.putInt(0, QidListByteArr, (Slot + 3) * 4);
		Xipc.putInt(Count + 1, QidListByteArr, 0);
		numBytes += 16;
		return (this);
	}

	public final synchronized QidList QueListAdd(MsgSelectQid MSQid) {
		int Count;
		int Slot;

		Count = Xipc.getInt(QidListByteArr, 0);

		if (Count == Xipc.QUE_MAX_QIDLIST) {
			return null;
		}
		Slot = Count * 4 + 1;
		Xipc.putInt(MSQid.Qid, QidListByteArr, Slot * 4);
		Xipc.putInt(MSQid.MsgSelectCode, QidListByteArr, (Slot + 1) * 4);
		Xipc.putInt(MSQid.n, QidListByteArr, (Slot + 2) * 4);
		Xipc.putInt(MSQid.m, QidListByteArr, (Slot + 3) * 4);
		Xipc.putInt(Count + 1, QidListByteArr, 0);
		numBytes += 16;
		return (this);
	}
}
