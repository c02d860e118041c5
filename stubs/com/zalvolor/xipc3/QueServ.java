/*
 * Part of the XipcServ stand-in server: the queue tables and message pool of one instance and the
 * Que calls. Every method runs under the monitor of its XipcServ.Inst.
 */
package com.zalvolor.xipc3;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class QueServ {
	static final int POOL = 1 << 20;
	static final int MAX_QUEUES = 1024, MAX_HEADERS = 65536;

	/** A message in the pool: on a queue, or held by the user that wrote or took it. */
	static final class Msg {
		final long handle;
		final byte[] text;
		int priority, seqNum, timeVal, uid;
		final byte[] data = new byte[16];
		/** The queue it is on, or null. */
		Queue on;
		/** The queue it was taken from, for QueUnget. */
		Queue from;
		/** The user holding it while it is on no queue. */
		XipcServ.User holder;

		Msg(long handle, byte[] text) {
			this.handle = handle;
			this.text = text;
		}
	}

	static final class Queue extends XipcServ.Entity {
		final int limitMsgs, limitBytes;
		/** Messages in queue order: higher priority first, earlier first among equals. */
		final List<Msg> msgs = new ArrayList<Msg>();
		long countBytes;
		int countIn, countOut, lastUidPut, lastUidGet, lastUid;
		String spoolFile = "";
		FileOutputStream spool;
		int spoolMessages, spoolBytes;

		Queue(int qid, String name, int createUid, int limitMsgs, int limitBytes) {
			super(qid, name, createUid);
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
	final Map<Long, Msg> pool = new LinkedHashMap<Long, Msg>();
	/** Each trigger: sid, qid, code, value. */
	final List<int[]> triggers = new ArrayList<int[]>();
	int nextQid = 1, nextSeq = 1;
	long nextHandle = 1, poolBytes;

	QueServ(XipcServ.Inst inst) {
		this.inst = inst;
	}

	Queue queue(int qid) {
		return XipcServ.find(queues, qid);
	}

	int call(XipcServ.User u, int code, byte[] c, byte[] text, byte[] r, byte[][] outText)
			throws InterruptedException {
		MsgHdr h = new MsgHdr();
		h.unpack(c, 16);
		switch (code) {
		case 51: return XipcServ.access(queues, XipcServ.str(c, 16, 32), XipcErr.QUE_ER_BADQUENAME);
		case 52: return browse(h, Xipc.getInt(c, 72), r);
		case 53: return copy(u, h, Xipc.getInt(c, 64), Xipc.getInt(c, 68), outText);
		case 54: return create(u, XipcServ.str(c, 24, 32), Xipc.getInt(c, 16), Xipc.getInt(c, 20));
		case 55: return delete(Xipc.getInt(c, 16), false);
		case 56: return delete(Xipc.getInt(c, 16), true);
		case 58: return get(u, Xipc.getInt(c, 16), Integer.MAX_VALUE, Xipc.getInt(c, 20), Xipc.getInt(c, 24),
				list(c, 28), r, null);
		case 59: return infoQue(c, r);
		case 60: return infoSys(Xipc.getInt(c, 20), r);
		case 61: return infoUser(c, r);
		case 62: return purge(Xipc.getInt(c, 16));
		case 63: {
			Msg m = pool.get(h.textOffset);
			if (m == null || m.holder != u || m.on != null)
				return XipcErr.QUE_ER_BADTEXT;
			return put(u, Xipc.getInt(c, 72), list(c, 88), Xipc.getInt(c, 76), Xipc.getInt(c, 80),
					Xipc.getInt(c, 84), r, m.text, m);
		}
		case 64: return read(u, h, Xipc.getInt(c, 72), outText);
		case 65: return get(u, Xipc.getInt(c, 16), Xipc.getInt(c, 20), Xipc.getInt(c, 24), Xipc.getInt(c, 28),
				list(c, 32), r, outText);
		case 66: return remove(u, h, r);
		case 67: return put(u, Xipc.getInt(c, 16), list(c, 36), Xipc.getInt(c, 24), Xipc.getInt(c, 28),
				Xipc.getInt(c, 32), r, text, null);
		case 68: return spool(Xipc.getInt(c, 16), XipcServ.str(c, 20, 256));
		case 69:
		case 72:
			return inst.sem.trigger(triggers, code == 69, new int[] { Xipc.getInt(c, 16), Xipc.getInt(c, 20),
					Xipc.getInt(c, 24), Xipc.getInt(c, 28) }, 2, Xipc.QUE_T_BYTES_HIGH_CODE, Xipc.QUE_T_HEADER_LOW_CODE);
		case 71: return unget(u, h);
		case 73: return write(u, h, text, Xipc.getInt(c, 76), Xipc.getInt(c, 80), r);
		case 86: return dup(u, h, r);
		default: return XipcErr.XIPC_ER_NOTSUPPORTED;
		}
	}

	int create(XipcServ.User u, String name, int limitMsgs, int limitBytes) {
		int qid = XipcServ.existing(queues, name, XipcErr.QUE_ER_BADQUENAME);
		if (qid != 0)
			return qid;
		if (limitMsgs < 0 || limitBytes < 0)
			return XipcErr.QUE_ER_BADLIMIT;
		Queue q = new Queue(nextQid++, name, u.uid, limitMsgs, limitBytes);
		queues.add(q);
		return q.id;
	}

	/** Users blocked on the queue: putting to it or getting from it. */
	List<XipcServ.User> waiters(int qid) {
		return inst.waiters(XipcServ.QUE, qid);
	}

	int delete(int qid, boolean destroy) {
		Queue q = queue(qid);
		if (q == null)
			return XipcErr.QUE_ER_BADQID;
		List<XipcServ.User> w = waiters(qid);
		if (!destroy && !q.msgs.isEmpty())
			return XipcErr.QUE_ER_NOTEMPTY;
		if (!destroy && !w.isEmpty())
			return XipcErr.QUE_ER_WAITEDON;
		clear(q);
		spool(qid, Xipc.XNET_SPOOLOFF);
		queues.remove(q);
		for (XipcServ.User t : w)
			inst.wake(t, XipcErr.XIPC_ER_DESTROYED);
		return 0;
	}

	int purge(int qid) {
		Queue q = queue(qid);
		if (q == null)
			return XipcErr.QUE_ER_BADQID;
		clear(q);
		for (XipcServ.User t : waiters(qid))
			inst.wake(t, XipcErr.QUE_ER_PURGED);
		return 0;
	}

	/** Frees every message on the queue. */
	void clear(Queue q) {
		for (Msg m : new ArrayList<Msg>(q.msgs))
			free(m);
	}

	/** Reads the QidList at off: each entry is qid, message select code, n, m. */
	static int[][] list(byte[] c, int off) {
		int n = Xipc.getInt(c, off);
		int[][] l = new int[Math.max(0, Math.min(n, 32))][4];
		for (int i = 0; i < l.length; i++)
			for (int k = 0; k < 4; k++)
				l[i][k] = Xipc.getInt(c, off + 4 + i * 16 + k * 4);
		return l;
	}

	static boolean msgCode(int code) {
		return code == 0 || (code <= Xipc.QUE_M_HP_CODE && code >= Xipc.QUE_M_PRRNG_CODE)
				|| (code <= Xipc.QUE_M_SEQEQ_CODE && code >= Xipc.QUE_M_SEQLE_CODE);
	}

	/** Checks a list and its codes: 0, or the error. */
	int check(int[][] l) {
		if (l.length == 0)
			return XipcErr.QUE_ER_BADQIDLIST;
		for (int[] e : l) {
			if (queue(e[0]) == null)
				return XipcErr.QUE_ER_BADQID;
			if (!msgCode(e[1]))
				return XipcErr.QUE_ER_BADMSGSELECTCODE;
		}
		return 0;
	}

	/** The first message of the queue, in queue order, that the message select code picks. */
	static Msg match(Queue q, int code, int n, int m) {
		Msg best = null;
		for (Msg x : q.msgs) {
			int p = x.priority, s = x.seqNum;
			switch (code) {
			case 0:
			case Xipc.QUE_M_HP_CODE: return x;
			case Xipc.QUE_M_LP_CODE: if (best == null || p < best.priority) best = x; break;
			case Xipc.QUE_M_EA_CODE: if (best == null || s < best.seqNum) best = x; break;
			case Xipc.QUE_M_LA_CODE: if (best == null || s > best.seqNum) best = x; break;
			case Xipc.QUE_M_PREQ_CODE: if (p == n) return x; break;
			case Xipc.QUE_M_PRNE_CODE: if (p != n) return x; break;
			case Xipc.QUE_M_PRGT_CODE: if (p > n) return x; break;
			case Xipc.QUE_M_PRGE_CODE: if (p >= n) return x; break;
			case Xipc.QUE_M_PRLT_CODE: if (p < n) return x; break;
			case Xipc.QUE_M_PRLE_CODE: if (p <= n) return x; break;
			case Xipc.QUE_M_PRRNG_CODE: if (n <= p && p <= m) return x; break;
			case Xipc.QUE_M_SEQEQ_CODE: if (s == n) return x; break;
			case Xipc.QUE_M_SEQGT_CODE: if (s > n) return x; break;
			case Xipc.QUE_M_SEQGE_CODE: if (s >= n) return x; break;
			case Xipc.QUE_M_SEQLT_CODE: if (s < n) return x; break;
			case Xipc.QUE_M_SEQLE_CODE: if (s <= n) return x; break;
			}
		}
		return best;
	}

	/**
	 * How much the queue select code favours a queue and its picked message (null for a put); the
	 * highest wins, the first in list order among equals.
	 */
	static long rank(int select, Queue q, Msg x) {
		List<Msg> ms = q.msgs;
		boolean none = ms.isEmpty();
		switch (select) {
		case Xipc.QUE_Q_HP: return x.priority;
		case Xipc.QUE_Q_LP: return -x.priority;
		case Xipc.QUE_Q_EA: return -x.seqNum;
		case Xipc.QUE_Q_LA: return x.seqNum;
		case Xipc.QUE_Q_HPQ: return none ? Long.MIN_VALUE : ms.get(0).priority;
		case Xipc.QUE_Q_LPQ: return none ? Long.MIN_VALUE : -ms.get(ms.size() - 1).priority;
		case Xipc.QUE_Q_EAQ: return none ? Long.MIN_VALUE : -match(q, Xipc.QUE_M_EA_CODE, 0, 0).seqNum;
		case Xipc.QUE_Q_LAQ: return none ? Long.MIN_VALUE : match(q, Xipc.QUE_M_LA_CODE, 0, 0).seqNum;
		case Xipc.QUE_Q_SHQ: return -ms.size();
		case Xipc.QUE_Q_LNQ: return ms.size();
		default: return 0;
		}
	}

	/** Puts m on q in its place: after higher priorities and, among equals, earlier seqNums. */
	void enqueue(XipcServ.User u, Queue q, Msg m) {
		int i = 0;
		while (i < q.msgs.size() && (q.msgs.get(i).priority > m.priority
				|| (q.msgs.get(i).priority == m.priority && q.msgs.get(i).seqNum < m.seqNum)))
			i++;
		q.msgs.add(i, m);
		q.countBytes += m.text.length;
		m.on = q;
		m.holder = null;
		inst.notifyAll();
	}

	/** Takes m off its queue, held by u. */
	void dequeue(XipcServ.User u, Msg m) {
		Queue q = m.on;
		q.msgs.remove(m);
		q.countBytes -= m.text.length;
		q.countOut++;
		q.lastUid = q.lastUidGet = u.uid;
		u.countGet++;
		u.lastQidGet = q.id;
		m.on = null;
		m.from = q;
		m.holder = u;
		inst.notifyAll();
	}

	Msg alloc(XipcServ.User u, byte[] text) {
		Msg m = new Msg(nextHandle++, text);
		m.uid = u.uid;
		m.holder = u;
		pool.put(m.handle, m);
		poolBytes += text.length;
		return m;
	}

	void free(Msg m) {
		if (m.on != null) {
			m.on.msgs.remove(m);
			m.on.countBytes -= m.text.length;
		}
		m.on = null;
		m.holder = null;
		if (pool.remove(m.handle) != null)
			poolBytes -= m.text.length;
		inst.notifyAll();
	}

	/**
	 * Fires the triggers whose condition holds after a put or a get of m on q by u. The put codes
	 * (700-708) and the get codes (709-717) run in the same order: bytes, messages, any, priority
	 * =, < and >, user, pool bytes, headers.
	 */
	void fire(boolean get, Queue q, Msg m, XipcServ.User u) {
		for (int[] t : new ArrayList<int[]>(triggers)) {
			int k = (t[2] - Xipc.QUE_T_BYTES_HIGH_CODE) % 9, n = t[3];
			if ((t[2] >= Xipc.QUE_T_BYTES_LOW_CODE) != get || (k < 7 && t[1] != q.id))
				continue;
			long level = k == 0 ? q.countBytes : k == 1 ? q.msgs.size() : k == 7 ? poolBytes : pool.size();
			boolean hit;
			switch (k) {
			case 2: hit = true; break;
			case 3: hit = m.priority == n; break;
			case 4: hit = m.priority < n; break;
			case 5: hit = m.priority > n; break;
			case 6: hit = u.uid == n; break;
			default: hit = get ? level <= n : level >= n;
			}
			if (hit)
				inst.sem.fire(t[0]);
		}
	}

	/** Puts a new message on q, with the put's counts, spool and seqNum. */
	void place(XipcServ.User u, Queue q, Msg m, int prio) {
		m.priority = prio;
		m.seqNum = nextSeq++;
		m.timeVal = XipcServ.now();
		enqueue(u, q, m);
		q.countIn++;
		q.lastUid = q.lastUidPut = u.uid;
		u.countPut++;
		u.lastQidPut = q.id;
		if (q.spool != null)
			try {
				q.spool.write(m.text);
				q.spoolMessages++;
				q.spoolBytes += m.text.length;
			} catch (IOException e) {
				// the count stays as it was
			}
		fire(false, q, m, u);
	}

	/** The entry a put goes to: among queues with room, or all when any is true. */
	Queue target(int select, int[][] l, int size, boolean any) {
		Queue best = null;
		for (int[] e : l) {
			Queue q = queue(e[0]);
			if (q != null && (any || q.hasRoom(size)) && (best == null || rank(select, q, null) > rank(select, best, null)))
				best = q;
		}
		return best;
	}

	/**
	 * QueSend (held null: a new message of text) and QuePut (the held message). Option 256
	 * replicates, 512 replaces the message opt2 picks on a full queue.
	 */
	int put(final XipcServ.User u, final int select, final int[][] l, final int prio, int opt1, final int opt2,
			final byte[] r, final byte[] text, final Msg held) throws InterruptedException {
		int e = check(l);
		if (e != 0)
			return e;
		if (prio < 0)
			return XipcErr.QUE_ER_BADPRIORITY;
		if (select > Xipc.QUE_Q_HPQ || select < Xipc.QUE_Q_ANY)
			return XipcErr.QUE_ER_BADQUESELECTCODE;
		final int mode = opt1 & 0xFFFF;
		if (mode == Xipc.XIPC_BLOCKOPT_REPLICATE) {
			// the held or new message goes on the first queue with room, copies on the others
			Msg first = null;
			for (int[] en : l) {
				Queue q = queue(en[0]);
				if (!q.hasRoom(text.length))
					continue;
				Msg m = first == null && held != null ? held : alloc(u, text);
				if (held != null)
					System.arraycopy(held.data, 0, m.data, 0, 16);
				place(u, q, m, prio);
				if (first == null) {
					first = m;
					Xipc.putInt(q.id, r, 16);
				}
			}
			return first == null ? XipcErr.XIPC_ER_NOWAIT : 0;
		}
		u.waitIds = qids(l);
		u.waitSize = text.length;
		u.waitPrio = prio;
		return inst.block(u, mode == Xipc.QUE_BLOCKOPT_REPLACE ? Xipc.QUE_NOWAIT : opt1, opt2, Xipc.QUE_BLOCKEDPUT, () -> {
			if (held == null && poolBytes + text.length > POOL)
				return XipcServ.BLOCK;
			Queue q = target(select, l, text.length, false);
			if (q == null && mode == Xipc.QUE_BLOCKOPT_REPLACE) {
				q = target(select, l, text.length, true);
				for (Msg x; !q.hasRoom(text.length) && (x = match(q, opt2, 0, 0)) != null;)
					free(x);
			}
			if (q == null || !q.hasRoom(text.length))
				return XipcServ.BLOCK;
			place(u, q, held != null ? held : alloc(u, text), prio);
			Xipc.putInt(q.id, r, 16);
			return 0;
		});
	}

	/**
	 * QueGet (outText null: the header is returned and the caller holds the message) and
	 * QueReceive (the text is returned, the message freed); length is the receive buffer size.
	 */
	int get(final XipcServ.User u, final int select, final int length, int opt1, int opt2, final int[][] l,
			final byte[] r, final byte[][] outText) throws InterruptedException {
		int e = check(l);
		if (e != 0)
			return e;
		if (select > Xipc.QUE_Q_HP || select < Xipc.QUE_Q_ANY)
			return XipcErr.QUE_ER_BADQUESELECTCODE;
		final int flags = opt1;
		u.waitIds = qids(l);
		u.waitList = l;
		return inst.block(u, opt1, opt2, Xipc.QUE_BLOCKEDGET, () -> {
			Msg best = null;
			long bestRank = 0;
			for (int[] en : l) {
				Queue q = queue(en[0]);
				if (q == null)
					return XipcErr.XIPC_ER_DESTROYED;
				Msg x = match(q, en[1], en[2], en[3]);
				if (x != null && (best == null || rank(select, q, x) > bestRank)) {
					best = x;
					bestRank = rank(select, q, x);
				}
			}
			if (best == null)
				return XipcServ.BLOCK;
			boolean remove = (flags & Xipc.QUE_NOREMOVE) == 0;
			int n = outText == null ? best.text.length : text(best, length, outText);
			if (n < 0)
				return n;
			Queue q = best.on;
			Xipc.putInt(retVal(best, flags, outText == null ? n : best.text.length - n), r,
					outText == null ? 72 : 20);
			Xipc.putInt(q.id, r, outText == null ? 76 : 24);
			if (outText == null)
				hdr(best, q.id, remove ? Xipc.QUE_REMOVED : Xipc.QUE_NOTREMOVED, r);
			if (remove) {
				dequeue(u, best);
				if (outText != null)
					free(best);
				fire(true, q, best, u);
			}
			return outText == null ? 0 : n;
		});
	}

	/**
	 * Gives the text of m for a buffer of length bytes, or of at most -length bytes with the rest
	 * dropped when length is negative: the bytes given, or QUE_ER_BADLENGTH when it does not fit.
	 */
	static int text(Msg m, int length, byte[][] outText) {
		int n = m.text.length;
		if (length >= 0 && length < n)
			return XipcErr.QUE_ER_BADLENGTH;
		if (length < 0)
			n = Math.min(n, -length);
		outText[0] = Arrays.copyOf(m.text, n);
		return n;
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

	/** Writes the header of m at 16 of the reply. */
	static void hdr(Msg m, int qid, int status, byte[] r) {
		MsgHdr h = new MsgHdr();
		h.getQid = qid;
		h.hdrStatus = status;
		h.priority = m.priority;
		h.seqNum = m.seqNum;
		h.timeVal = m.timeVal;
		h.size = m.text.length;
		h.textOffset = m.handle;
		h.uid = m.uid;
		System.arraycopy(m.data, 0, h.data, 0, 16);
		h.pack(r, 16);
	}

	int write(final XipcServ.User u, final MsgHdr h, final byte[] text, int opt1, int opt2, final byte[] r)
			throws InterruptedException {
		u.waitSize = text.length;
		return inst.block(u, opt1, opt2, Xipc.QUE_BLOCKEDWRITE, () -> {
			if (poolBytes + text.length > POOL)
				return XipcServ.BLOCK;
			Msg m = alloc(u, text);
			System.arraycopy(h.data, 0, m.data, 0, 16);
			hdr(m, 0, 0, r);
			return 0;
		});
	}

	/** The message a header names, when the user holds it or it is on a queue; else null. */
	Msg named(XipcServ.User u, MsgHdr h) {
		Msg m = pool.get(h.textOffset);
		return m != null && (m.on != null || m.holder == u) ? m : null;
	}

	int read(XipcServ.User u, MsgHdr h, int length, byte[][] outText) {
		Msg m = named(u, h);
		if (m == null)
			return XipcErr.QUE_ER_BADTEXT;
		int n = text(m, length, outText);
		if (n >= 0 && m.on == null)
			free(m);
		return n;
	}

	int copy(XipcServ.User u, MsgHdr h, int offset, int n, byte[][] outText) {
		Msg m = named(u, h);
		if (m == null)
			return XipcErr.QUE_ER_BADTEXT;
		if (offset < 0 || offset > m.text.length || n < 0)
			return XipcErr.QUE_ER_BADLENGTH;
		outText[0] = new byte[n];
		int k = Math.min(n, m.text.length - offset);
		System.arraycopy(m.text, offset, outText[0], 0, k);
		return k;
	}

	int remove(XipcServ.User u, MsgHdr h, byte[] r) {
		Msg m = pool.get(h.textOffset);
		if (m == null)
			return XipcErr.QUE_ER_BADTEXT;
		// the client reads the header back whatever the code, so it is sent either way
		if (m.on == null) {
			hdr(m, m.from == null ? 0 : m.from.id, Xipc.QUE_REMOVED, r);
			return XipcErr.QUE_ER_MSGHDRREMOVED;
		}
		Queue q = m.on;
		dequeue(u, m);
		fire(true, q, m, u);
		hdr(m, q.id, Xipc.QUE_REMOVED, r);
		return 0;
	}

	int unget(XipcServ.User u, MsgHdr h) {
		Msg m = pool.get(h.textOffset);
		if (m == null || (m.on == null && m.holder != u))
			return XipcErr.QUE_ER_BADTEXT;
		if (m.on != null)
			return XipcErr.QUE_ER_MSGHDRNOTREMOVED;
		if (m.from == null || queue(m.from.id) == null)
			return XipcErr.QUE_ER_BADQID;
		enqueue(u, m.from, m);
		return 0;
	}

	int dup(XipcServ.User u, MsgHdr h, byte[] r) {
		Msg m = named(u, h);
		if (m == null)
			return XipcErr.QUE_ER_BADTEXT;
		Msg d = alloc(u, m.text.clone());
		System.arraycopy(m.data, 0, d.data, 0, 16);
		d.priority = m.priority;
		d.seqNum = m.seqNum;
		d.timeVal = m.timeVal;
		d.uid = m.uid;
		d.from = m.on != null ? m.on : m.from;
		hdr(d, h.getQid, Xipc.QUE_DUPLICATED, r);
		return 0;
	}

	int browse(MsgHdr h, int dir, byte[] r) {
		Queue q = queue(h.getQid);
		if (q == null)
			return XipcErr.QUE_ER_BADQID;
		if (dir < Xipc.QUE_PRIO_NEXT || dir > Xipc.QUE_TIME_PREV)
			return XipcErr.QUE_ER_BADDIRECTION;
		List<Msg> order = new ArrayList<Msg>(q.msgs);
		if (dir >= Xipc.QUE_TIME_NEXT)
			order.sort((a, b) -> Integer.compare(a.seqNum, b.seqNum));
		if (dir == Xipc.QUE_PRIO_PREV || dir == Xipc.QUE_TIME_PREV)
			Collections.reverse(order);
		int i = 0;
		if (h.textOffset != 0) {
			Msg m = pool.get(h.textOffset);
			if (m == null || m.on != q)
				return XipcErr.QUE_ER_BADTEXT;
			i = order.indexOf(m) + 1;
		}
		if (i >= order.size())
			return XipcErr.QUE_ER_ENDOFQUEUE;
		hdr(order.get(i), q.id, Xipc.QUE_NOTREMOVED, r);
		return 0;
	}

	int spool(int qid, String path) {
		Queue q = queue(qid);
		if (q == null)
			return XipcErr.QUE_ER_BADQID;
		try {
			if (q.spool != null)
				q.spool.close();
		} catch (IOException e) {
			// closed anyway
		}
		q.spool = null;
		q.spoolFile = "";
		if (path.equals(Xipc.XNET_SPOOLOFF))
			return 0;
		try {
			q.spool = new FileOutputStream(path, true);
			q.spoolFile = path;
			return 0;
		} catch (IOException e) {
			return XipcErr.XIPC_ER_BADFILENAME;
		}
	}

	int infoQue(byte[] c, byte[] r) {
		int qid = XipcServ.pick(Xipc.getInt(c, 16), XipcServ.ids(queues), XipcErr.QUE_ER_BADQID);
		if (qid < 0)
			return qid;
		Queue q = queue(qid);
		int[] rec = { q.id, q.createTime, q.createUid, q.lastUid };
		XipcServ.putInts(rec, r, 16);
		int[] rec2 = { q.limitMsgs, q.limitBytes, q.msgs.size() };
		XipcServ.putInts(rec2, r, 16 + 20);
		Xipc.putLong(q.countBytes, r, 16 + 32);
		int[] rec3 = { q.countIn, q.countOut, q.lastUidGet, q.lastUidPut, q.spool != null ? 1 : 0,
				q.spoolMessages, q.spoolBytes };
		XipcServ.putInts(rec3, r, 16 + 40);
		List<int[]> w = new ArrayList<int[]>();
		for (XipcServ.User t : waiters(qid))
			if (t.waitType == Xipc.QUE_BLOCKEDPUT)
				w.add(new int[] { Xipc.QUE_BLOCKEDPUT, t.uid, t.waitSize, t.waitPrio });
			else
				for (int[] en : t.waitList)
					if (en[0] == qid)
						w.add(new int[] { Xipc.QUE_BLOCKEDGET, t.uid, en[1], en[2], en[3] });
		XipcServ.putStr(q.spoolFile, r, 16 + 280, 256);
		XipcServ.putStr(q.name, r, 16 + 536, 32);
		return XipcServ.putList(w, Xipc.getInt(c, 20), r, 16 + 68, 16 + 80, 20);
	}

	int infoSys(int wOffset, byte[] r) {
		int[] rec = { XipcServ.MAX_USERS, inst.users.size(), MAX_QUEUES, queues.size(), 0, 0, MAX_HEADERS,
				MAX_HEADERS - pool.size(), 0 };
		XipcServ.putInts(rec, r, 16);
		Xipc.putLong(POOL, r, 16 + 40);
		Xipc.putInt(1, r, 16 + 48);
		Xipc.putLong(POOL - poolBytes, r, 16 + 56);
		Xipc.putLong(POOL - poolBytes, r, 16 + 64);
		Xipc.putInt(pool.size(), r, 16 + 76);
		List<int[]> w = new ArrayList<int[]>();
		for (XipcServ.User t : inst.users)
			if (t.blocked && t.cmd == 73)
				w.add(new int[] { t.uid, t.waitSize });
		XipcServ.putStr(inst.name, r, 16 + 172, 260);
		return XipcServ.putList(w, wOffset, r, 16 + 80, 16 + 92, 8);
	}

	int infoUser(byte[] c, byte[] r) {
		int uid = inst.userInfo(Xipc.getInt(c, 16), r);
		if (uid < 0)
			return uid;
		XipcServ.User t = inst.user(uid);
		List<int[]> w = new ArrayList<int[]>();
		if (t.blocked && XipcServ.sub(t.cmd) == XipcServ.QUE) {
			Xipc.putInt(t.timeOut, r, 16 + 16);
			Xipc.putInt(t.waitType, r, 16 + 20);
			if (t.waitType == Xipc.QUE_BLOCKEDWRITE)
				w.add(new int[] { Xipc.QUE_BLOCKEDWRITE, t.waitSize });
			else if (t.waitType == Xipc.QUE_BLOCKEDPUT)
				for (int qid : t.waitIds)
					w.add(new int[] { Xipc.QUE_BLOCKEDPUT, qid, t.waitSize, t.waitPrio });
			else
				for (int[] en : t.waitList)
					w.add(new int[] { Xipc.QUE_BLOCKEDGET, en[0], en[1], en[2], en[3] });
		}
		int[] rec = { t.countPut, t.countGet, t.lastQidPut, t.lastQidGet };
		XipcServ.putInts(rec, r, 16 + 24);
		XipcServ.putStr(t.name, r, 16 + 252, 32);
		XipcServ.putStr(t.netLoc, r, 16 + 284, 9);
		return XipcServ.putList(w, Xipc.getInt(c, 20), r, 16 + 40, 16 + 52, 20);
	}

	/** The user leaves: the messages it holds are freed. */
	void leave(XipcServ.User u) {
		for (Msg m : new ArrayList<Msg>(pool.values()))
			if (m.holder == u && m.on == null)
				free(m);
	}
}
