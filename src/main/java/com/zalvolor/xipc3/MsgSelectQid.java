package com.zalvolor.xipc3;

final class MsgSelectQid {
	int Qid;
	int MsgSelectCode;
	int n;
	int m;

	/**
	 * ex1 and ex2 are stored as n and m and packed after the select code in QidList.
	 */
	MsgSelectQid(int qid, int msgSelectCode, int ex1, int ex2){
		Qid = qid;
		MsgSelectCode = msgSelectCode;
		n = ex1;
		m = ex2;
	}
}
