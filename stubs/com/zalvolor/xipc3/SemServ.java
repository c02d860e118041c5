/*
 * Part of the XipcServ stand-in server: the semaphore tables of one instance and the Sem calls.
 * Every method runs under the monitor of its XipcServ.Inst.
 */
package com.zalvolor.xipc3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class SemServ {
	static final int MAX_SEMS = 1024;

	static final class Sem extends XipcServ.Entity {
		final boolean event;
		/** Units made and free; an event semaphore has one unit, free when set. */
		final int max;
		int cur, lastUid;
		/** The holder of each unit taken, a user once per unit. */
		final List<XipcServ.User> holders = new ArrayList<XipcServ.User>();

		Sem(int sid, String name, int createUid, boolean event, int max, int cur) {
			super(sid, name, createUid);
			this.event = event;
			this.max = max;
			this.cur = cur;
		}
	}

	final XipcServ.Inst inst;
	final List<Sem> sems = new ArrayList<Sem>();
	int nextSid = 1;

	SemServ(XipcServ.Inst inst) {
		this.inst = inst;
	}

	Sem sem(int sid) {
		return XipcServ.find(sems, sid);
	}

	int call(XipcServ.User u, int code, byte[] c, byte[] r) throws InterruptedException {
		switch (code) {
		case 21: return XipcServ.access(sems, XipcServ.str(c, 16, 32), XipcErr.SEM_ER_BADSEMNAME);
		case 22: return acquire(u, c, r);
		case 23: return cancel(c, r);
		case 24: return setClear(u, c, r, false);
		case 25: return create(u, XipcServ.str(c, 20, 32), Xipc.getInt(c, 16));
		case 26: return delete(Xipc.getInt(c, 16), false);
		case 27: return delete(Xipc.getInt(c, 16), true);
		case 29: return infoSem(c, r);
		case 30: return infoSys(r);
		case 31: return infoUser(c, r);
		case 32: return release(u, c, r);
		case 33: return setClear(u, c, r, true);
		case 35: return await(u, c, r);
		default: return XipcErr.XIPC_ER_NOTSUPPORTED;
		}
	}

	int create(XipcServ.User u, String name, int value) {
		boolean event = value == Xipc.SEM_SET || value == Xipc.SEM_CLEAR;
		int sid = XipcServ.existing(sems, name, XipcErr.SEM_ER_BADSEMNAME);
		if (sid != 0)
			return sid;
		if (!event && value < 0)
			return XipcErr.SEM_ER_BADSEMVALUE;
		Sem s = event ? new Sem(nextSid++, name, u.uid, true, 1, value == Xipc.SEM_SET ? 1 : 0)
				: new Sem(nextSid++, name, u.uid, false, value, value);
		sems.add(s);
		return s.id;
	}

	/** Users blocked in SemAcquire or SemWait on the semaphore. */
	List<XipcServ.User> waiters(int sid) {
		return inst.waiters(XipcServ.SEM, sid);
	}

	int delete(int sid, boolean destroy) {
		Sem s = sem(sid);
		if (s == null)
			return XipcErr.SEM_ER_INVALIDSID;
		List<XipcServ.User> w = waiters(sid);
		if (!destroy && (!s.holders.isEmpty() || !w.isEmpty()))
			return XipcErr.SEM_ER_SEMBUSY;
		sems.remove(s);
		for (XipcServ.User t : w)
			inst.wake(t, XipcErr.XIPC_ER_DESTROYED);
		return 0;
	}

	/**
	 * Reads the SidList at off into l: 0, or the error with retsid at 16 when the list is empty
	 * or a sid is bad or of the wrong kind.
	 */
	int list(byte[] c, int off, byte[] r, List<Sem> l, boolean event) {
		int n = Math.min(Xipc.getInt(c, off), 32);
		if (n <= 0)
			return XipcErr.SEM_ER_BADSIDLIST;
		for (int i = 0; i < n; i++) {
			int sid = Xipc.getInt(c, off + 4 + i * 4);
			Sem s = sem(sid);
			if (s == null || s.event != event) {
				Xipc.putInt(sid, r, 16);
				return XipcErr.SEM_ER_BADSID;
			}
			l.add(s);
		}
		return 0;
	}

	static int[] sids(List<Sem> l) {
		int[] ids = new int[l.size()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = l.get(i).id;
		return ids;
	}

	void take(XipcServ.User u, Sem s) {
		s.cur--;
		s.holders.add(u);
		s.lastUid = u.uid;
	}

	void give(XipcServ.User u, Sem s) {
		s.cur++;
		s.holders.remove(u);
		s.lastUid = u.uid;
		inst.notifyAll();
	}

	int acquire(final XipcServ.User u, byte[] c, final byte[] r) throws InterruptedException {
		final int type = Xipc.getInt(c, 16);
		final List<Sem> l = new ArrayList<Sem>();
		int e = list(c, 20, r, l, false);
		if (e != 0)
			return e;
		if (!XipcServ.takeType(type))
			return XipcErr.SEM_ER_BADACQUIRETYPE;
		final int[] done = { 0 };
		u.waitIds = sids(l);
		int rc = inst.block(u, Xipc.getInt(c, 152), Xipc.getInt(c, 156), type, () -> {
			for (Sem s : l)
				if (sem(s.id) == null)
					return XipcErr.XIPC_ER_DESTROYED;
			int k = XipcServ.takeTurn(type, l.size(), done, new XipcServ.Items() {
				public boolean free(int i) {
					Sem s = l.get(i);
					return s.cur >= (type == Xipc.SEM_ATOMIC ? Collections.frequency(l, s) : 1);
				}

				public void take(int i) {
					SemServ.this.take(u, l.get(i));
				}
			});
			Xipc.putInt(l.get(k < 0 ? -1 - k : k).id, r, 16);
			return k < 0 ? XipcServ.BLOCK : 0;
		});
		if (rc < 0)
			for (int i = 0; i < done[0]; i++)
				if (sem(l.get(i).id) != null)
					give(u, l.get(i));
		return rc;
	}

	int release(XipcServ.User u, byte[] c, byte[] r) {
		List<Sem> l = new ArrayList<Sem>();
		int e = list(c, 16, r, l, false);
		if (e != 0)
			return e;
		for (Sem s : l)
			if (!s.holders.contains(u)) {
				Xipc.putInt(s.id, r, 16);
				return XipcErr.SEM_ER_SEMNOTHELD;
			}
		for (Sem s : l)
			give(u, s);
		return 0;
	}

	int setClear(XipcServ.User u, byte[] c, byte[] r, boolean set) {
		List<Sem> l = new ArrayList<Sem>();
		int e = list(c, 16, r, l, true);
		if (e != 0)
			return e;
		int rc = 0;
		for (Sem s : l) {
			if (s.cur == (set ? 1 : 0)) {
				if (rc == 0)
					Xipc.putInt(s.id, r, 16);
				rc = set ? XipcErr.SEM_ER_SEMSET : XipcErr.SEM_ER_SEMCLEAR;
			}
			s.cur = set ? 1 : 0;
			s.lastUid = u.uid;
		}
		inst.notifyAll();
		return rc;
	}

	int await(final XipcServ.User u, byte[] c, final byte[] r) throws InterruptedException {
		final int type = Xipc.getInt(c, 16), opt1 = Xipc.getInt(c, 152);
		final List<Sem> l = new ArrayList<Sem>();
		int e = list(c, 20, r, l, true);
		if (e != 0)
			return e;
		if (!XipcServ.takeType(type))
			return XipcErr.SEM_ER_BADWAITTYPE;
		u.waitIds = sids(l);
		return inst.block(u, opt1, Xipc.getInt(c, 156), type, () -> {
			List<Sem> set = new ArrayList<Sem>();
			for (Sem s : l) {
				if (sem(s.id) == null)
					return XipcErr.XIPC_ER_DESTROYED;
				if (s.cur > 0)
					set.add(s);
			}
			if (set.isEmpty() || (type != Xipc.SEM_ANY && set.size() < l.size()))
				return XipcServ.BLOCK;
			if (type == Xipc.SEM_ANY)
				set = set.subList(0, 1);
			if ((opt1 & Xipc.SEM_CLEAR) != 0)
				for (Sem s : set)
					s.cur = 0;
			Xipc.putInt(set.get(0).id, r, 16);
			return 0;
		});
	}

	int cancel(byte[] c, byte[] r) {
		int n = Math.min(Xipc.getInt(c, 16), 32);
		if (n <= 0)
			return XipcErr.SEM_ER_BADSIDLIST;
		for (int i = 0; i < n; i++) {
			int sid = Xipc.getInt(c, 20 + i * 4);
			if (sem(sid) == null) {
				Xipc.putInt(sid, r, 16);
				return XipcErr.SEM_ER_BADSID;
			}
			for (XipcServ.User t : waiters(sid))
				inst.wake(t, XipcErr.XIPC_ER_BLOCKCANCELED);
		}
		return 0;
	}

	/**
	 * QueTrigger, MemTrigger (set) and their untriggers: t is the sid then the trigger's fields,
	 * its code at index code, which must lie in first..last.
	 */
	int trigger(List<int[]> triggers, boolean set, int[] t, int code, int first, int last) {
		Sem s = sem(t[0]);
		if (s == null || !s.event)
			return XipcErr.SEM_ER_INVALIDSID;
		if (t[code] < first || t[code] > last)
			return XipcErr.XIPC_ER_BADTRIGGERCODE;
		if (set)
			triggers.add(t);
		else {
			for (int[] x : triggers)
				if (Arrays.equals(x, t)) {
					triggers.remove(x);
					return 0;
				}
			return XipcErr.XIPC_ER_TRIGGERNOTEXIST;
		}
		return 0;
	}

	/** A trigger fired: its event semaphore is set, waking its waiters. */
	void fire(int sid) {
		Sem s = sem(sid);
		if (s != null) {
			s.cur = 1;
			inst.notifyAll();
		}
	}

	int infoSem(byte[] c, byte[] r) {
		int sid = XipcServ.pick(Xipc.getInt(c, 16), XipcServ.ids(sems), XipcErr.SEM_ER_INVALIDSID);
		if (sid < 0)
			return sid;
		Sem s = sem(sid);
		int[] rec = { s.id, s.createTime, s.createUid, s.lastUid, s.max, s.cur, s.event ? 2 : 1 };
		XipcServ.putInts(rec, r, 16);
		List<int[]> h = new ArrayList<int[]>(), w = new ArrayList<int[]>();
		for (XipcServ.User t : s.holders)
			h.add(new int[] { t.uid });
		for (XipcServ.User t : waiters(sid))
			w.add(new int[] { t.uid });
		XipcServ.putStr(s.name, r, 16 + 132, 32);
		return XipcServ.putList(h, Xipc.getInt(c, 20), r, 16 + 28, 16 + 52, 4)
				| XipcServ.putList(w, Xipc.getInt(c, 24), r, 16 + 40, 16 + 92, 4);
	}

	int infoSys(byte[] r) {
		int[] rec = { XipcServ.MAX_USERS, inst.users.size(), MAX_SEMS, sems.size() };
		XipcServ.putInts(rec, r, 16);
		XipcServ.putStr(inst.name, r, 16 + 24, 256);
		return 0;
	}

	int infoUser(byte[] c, byte[] r) {
		int uid = inst.userInfo(Xipc.getInt(c, 16), r);
		if (uid < 0)
			return uid;
		XipcServ.User t = inst.user(uid);
		List<int[]> h = new ArrayList<int[]>(), w = new ArrayList<int[]>(), q = new ArrayList<int[]>();
		for (Sem s : sems)
			for (XipcServ.User o : s.holders)
				if (o == t)
					h.add(new int[] { s.id });
		if (t.blocked && XipcServ.sub(t.cmd) == XipcServ.SEM) {
			Xipc.putInt(t.timeOut, r, 16 + 16);
			Xipc.putInt(t.waitType, r, 16 + 20);
			for (int sid : t.waitIds)
				(t.cmd == 35 ? w : q).add(new int[] { sid });
		}
		XipcServ.putStr(t.name, r, 16 + 180, 32);
		XipcServ.putStr(t.netLoc, r, 16 + 212, 9);
		return XipcServ.putList(h, Xipc.getInt(c, 20), r, 16 + 24, 16 + 60, 4)
				| XipcServ.putList(w, Xipc.getInt(c, 24), r, 16 + 36, 16 + 100, 4)
				| XipcServ.putList(q, Xipc.getInt(c, 28), r, 16 + 48, 16 + 140, 4);
	}

	/** The user leaves: the units it holds are given back. */
	void leave(XipcServ.User u) {
		for (Sem s : sems)
			while (s.holders.contains(u))
				give(u, s);
	}
}
