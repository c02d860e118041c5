/*
 * Part of the XipcServ stand-in server: the queue tables of one instance and the queue calls.
 * Every method runs under the monitor of its XipcServ.Inst.
 */
package com.zalvolor.xipc3;

import java.util.ArrayList;
import java.util.List;

final class QueServ {
	static final int POOL = 1 << 20;

	/** A message in the pool, on a queue or held by a user. */
	static final class Msg {
		final long handle;
		final byte[] text;
		int priority, seqNum, timeVal, uid;
		final byte[] data = new byte[16];

		Msg(long handle, byte[] text) {
			this.handle = handle;
			this.text = text;
		}
	}

	static final class Queue {
		final int qid;
		final String name;
		final int createTime = XipcServ.now(), createUid, limitMsgs, limitBytes;
		/** Messages in queue order: higher priority first, earlier first among equals. */
		final List<Msg> msgs = new ArrayList<Msg>();
		long countBytes;
		int countIn, countOut, lastUidPut, lastUidGet;

		Queue(int qid, String name, int createUid, int limitMsgs, int limitBytes) {
			this.qid = qid;
			this.name = name;
			this.createUid = createUid;
			this.limitMsgs = limitMsgs;
			this.limitBytes = limitBytes;
		}

		boolean hasRoom(int size) {
			return (limitMsgs == 0 || msgs.size() < limitMsgs)
					&& (limitBytes == 0 || countBytes + size <= limitBytes);
		}
	}

	final XipcServ.Inst inst;
	final List<Queue> queues = new ArrayList<Queue>();
	int nextQid = 1, nextSeq = 1;
	long nextHandle = 1, poolBytes;

	QueServ(XipcServ.Inst inst) {
		this.inst = inst;
	}

	Queue queue(int qid) {
		for (Queue q : queues)
			if (q.qid == qid)
				return q;
		return null;
	}

	int call(XipcServ.User u, int code, byte[] c, byte[] text, byte[] r, byte[][] outText, int maxText)
			throws InterruptedException {
		switch (code) {
		case 51: return access(XipcServ.str(c, 16, 32));
		case 54: return create(u, XipcServ.str(c, 24, 32), Xipc.getInt(c, 16), Xipc.getInt(c, 20));
		case 65: return receive(u, c, r, outText);
		case 67: return send(u, c, text, r);
		default: return XipcErr.XIPC_ER_NOTSUPPORTED;
		}
	}

	int access(String name) {
		if (name.isEmpty())
			return XipcErr.QUE_ER_BADQUENAME;
		for (Queue q : queues)
			if (q.name.equals(name))
				return q.qid;
		return XipcErr.XIPC_ER_NOTFOUND;
	}

	int create(XipcServ.User u, String name, int limitMsgs, int limitBytes) {
		if (name.isEmpty())
			return XipcErr.QUE_ER_BADQUENAME;
		if (limitMsgs < 0 || limitBytes < 0)
			return XipcErr.QUE_ER_BADLIMIT;
		boolean priv = name.equals(Xipc.QUE_PRIVATE);
		if (!priv) {
			int qid = access(name);
			if (qid > 0)
				return qid;
		}
		Queue q = new Queue(nextQid++, priv ? "" : name, u.uid, limitMsgs, limitBytes);
		queues.add(q);
		return q.qid;
	}

	/** Reads the QidList at off: each entry is qid, select code, n, m; null when a qid is bad. */
	int[][] list(byte[] c, int off) {
		int n = Xipc.getInt(c, off);
		int[][] l = new int[Math.max(0, Math.min(n, 32))][4];
		for (int i = 0; i < l.length; i++)
			for (int k = 0; k < 4; k++)
				l[i][k] = Xipc.getInt(c, off + 4 + i * 16 + k * 4);
		return l;
	}

	/** Checks a list: 0 when every qid names a queue, else the error. */
	int check(int[][] l) {
		if (l.length == 0)
			return XipcErr.QUE_ER_BADQIDLIST;
		for (int[] e : l)
			if (queue(e[0]) == null)
				return XipcErr.QUE_ER_BADQID;
		return 0;
	}

	/** Puts m on q in queue order. */
	void enqueue(XipcServ.User u, Queue q, Msg m) {
		int i = 0;
		while (i < q.msgs.size() && q.msgs.get(i).priority >= m.priority)
			i++;
		q.msgs.add(i, m);
		q.countBytes += m.text.length;
		q.countIn++;
		q.lastUidPut = u.uid;
		inst.notifyAll();
	}

	/** Takes m off q. */
	void dequeue(XipcServ.User u, Queue q, Msg m) {
		q.msgs.remove(m);
		q.countBytes -= m.text.length;
		q.countOut++;
		q.lastUidGet = u.uid;
		inst.notifyAll();
	}

	int send(final XipcServ.User u, byte[] c, final byte[] text, byte[] r) throws InterruptedException {
		final int select = Xipc.getInt(c, 16), prio = Xipc.getInt(c, 24);
		final int[][] l = list(c, 36);
		int e = check(l);
		if (e != 0)
			return e;
		if (prio < 0)
			return XipcErr.QUE_ER_BADPRIORITY;
		if (select != Xipc.QUE_Q_ANY)
			return XipcErr.XIPC_ER_NOTSUPPORTED;
		u.waitIds = qids(l);
		u.waitSize = text.length;
		u.waitPrio = prio;
		return inst.block(u, Xipc.getInt(c, 28), Xipc.getInt(c, 32), Xipc.QUE_BLOCKEDPUT, () -> {
			if (poolBytes + text.length > POOL)
				return XipcServ.BLOCK;
			for (int[] en : l) {
				Queue q = queue(en[0]);
				if (q == null)
					return XipcErr.XIPC_ER_DESTROYED;
				if (q.hasRoom(text.length)) {
					Msg m = new Msg(nextHandle++, text);
					m.priority = prio;
					m.seqNum = nextSeq++;
					m.timeVal = XipcServ.now();
					m.uid = u.uid;
					poolBytes += text.length;
					enqueue(u, q, m);
					Xipc.putInt(q.qid, r, 16);
					return 0;
				}
			}
			return XipcServ.BLOCK;
		});
	}

	int receive(final XipcServ.User u, byte[] c, final byte[] r, final byte[][] outText) throws InterruptedException {
		final int select = Xipc.getInt(c, 16), length = Xipc.getInt(c, 20), opt1 = Xipc.getInt(c, 24);
		final int[][] l = list(c, 32);
		int e = check(l);
		if (e != 0)
			return e;
		if (select != Xipc.QUE_Q_ANY)
			return XipcErr.XIPC_ER_NOTSUPPORTED;
		for (int[] en : l)
			if (en[1] != 0 && en[1] != Xipc.QUE_M_HP_CODE)
				return XipcErr.XIPC_ER_NOTSUPPORTED;
		u.waitIds = qids(l);
		u.waitCode = select;
		return inst.block(u, opt1, Xipc.getInt(c, 28), Xipc.QUE_BLOCKEDGET, () -> {
			for (int[] en : l) {
				Queue q = queue(en[0]);
				if (q == null)
					return XipcErr.XIPC_ER_DESTROYED;
				if (q.msgs.isEmpty())
					continue;
				Msg m = q.msgs.get(0);
				int n = m.text.length;
				if (length >= 0 && length < n)
					return XipcErr.QUE_ER_BADLENGTH;
				if (length < 0)
					n = Math.min(n, -length);
				outText[0] = java.util.Arrays.copyOf(m.text, n);
				Xipc.putInt(retVal(m, opt1, m.text.length - n), r, 20);
				Xipc.putInt(q.qid, r, 24);
				if ((opt1 & Xipc.QUE_NOREMOVE) == 0) {
					dequeue(u, q, m);
					poolBytes -= m.text.length;
				}
				return n;
			}
			return XipcServ.BLOCK;
		});
	}

	/** The value returned beside a message: its priority, its seqNum or the bytes not returned. */
	static int retVal(Msg m, int opt1, int left) {
		if ((opt1 & Xipc.QUE_RETPRIO) != 0)
			return m.priority;
		if ((opt1 & Xipc.QUE_RETSEQ) != 0)
			return m.seqNum;
		return left;
	}

	static int[] qids(int[][] l) {
		int[] ids = new int[l.length];
		for (int i = 0; i < l.length; i++)
			ids[i] = l[i][0];
		return ids;
	}
}
