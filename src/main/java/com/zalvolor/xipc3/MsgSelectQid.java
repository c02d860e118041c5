package com.zalvolor.xipc3;

final class MsgSelectQid {
	int Qid;
	int MsgSelectCode;
	int n;
	int m;

	/**
	 * n and m are packed after the select code in QidList.
	 */
	MsgSelectQid(int qid, int msgSelectCode, int n, int m){
		Qid = qid;
		MsgSelectCode = msgSelectCode;
		this.n = n;
		this.m = m;
	}
}
