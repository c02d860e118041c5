/*
 * Message header mapped to a fixed byte layout: pack writes the fields into arr starting at index
 * and unpack reads them back from the same offsets, so the two must change together. Six ints fill
 * bytes 0 to 23, textOffset takes 8 bytes at 24, uid sits at 32 and the 16 data bytes at 36, 52
 * bytes in all.
 */
package com.zalvolor.xipc3;

/**
 * Message header
 *
 */
public final class MsgHdr {
	public int getQid;
	public int hdrStatus; 
	public int priority;
	public int seqNum;
	public int timeVal;
	public int size;
	public long textOffset;
	public int uid;
	public final byte[] data = new byte[16]; 
	
	void pack(byte[] arr, int index){
		Xipc.putInt(this.getQid, arr, index + 0);
		Xipc.putInt(this.hdrStatus, arr, index + 4);
		Xipc.putInt(this.priority, arr, index + 8);
		Xipc.putInt(this.seqNum, arr, index + 12);
		Xipc.putInt(this.timeVal, arr, index + 16);
		Xipc.putInt(this.size, arr, index + 20);
		Xipc.putLong(this.textOffset, arr, index + 24);
		Xipc.putInt(this.uid, arr,index + 32);
		Xipc.putArr(this.data, 0, arr, index + 36, 16);
	}
	

	void unpack(byte[] arr, int index){
		this.getQid = Xipc.getInt(arr, index + 0);
		this.hdrStatus = Xipc.getInt(arr, index + 4);
		this.priority = Xipc.getInt(arr, index + 8);
		this.seqNum = Xipc.getInt(arr, index + 12);
		this.timeVal = Xipc.getInt(arr, index + 16);
		this.size = Xipc.getInt(arr, index + 20);
		this.textOffset = Xipc.getLong(arr, index + 24);
		this.uid = Xipc.getInt(arr, index  + 32);
		Xipc.putArr(arr, index + 36, this.data, 0, 16);
	}


	
	
}
