/*
 * Part of the XipcServ stand-in server: the memory segments of one instance, their sections and
 * locks, and the Mem calls. Every method runs under the monitor of its XipcServ.Inst.
 */
package com.zalvolor.xipc3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class MemServ {
	static final int POOL = 1 << 20;
	static final int MAX_SEGMENTS = 1024, MAX_SECTIONS = 4096;

	/** A defined section, or a locked range when user is set. */
	static final class Sec {
		final int offset, size;
		XipcServ.User owner;
		int ownerPriv = Xipc.MEM_RW, otherPriv = Xipc.MEM_NA;
		final XipcServ.User user;

		Sec(int offset, int size, XipcServ.User user) {
			this.offset = offset;
			this.size = size;
			this.user = user;
		}

		boolean overlaps(int off, int n) {
			return off < offset + size && offset < off + n;
		}
	}

	static final class Seg extends XipcServ.Entity {
		final byte[] bytes;
		final List<Sec> sections = new ArrayList<Sec>(), locks = new ArrayList<Sec>();
		int countWrite, countRead, lastUidWrite, lastUidRead, lastUidOwned, lastUidLocked;

		Seg(int mid, String name, int createUid, int size) {
			super(mid, name, createUid);
			this.bytes = new byte[size];
		}

		Sec section(int offset, int size) {
			for (Sec s : sections)
				if (s.offset == offset && s.size == size)
					return s;
			return null;
		}
	}

	final XipcServ.Inst inst;
	final List<Seg> segs = new ArrayList<Seg>();
	int nextMid = 1, poolBytes;
	/** Each trigger: sid, mid, offset, size, code, value. */
	final List<int[]> triggers = new ArrayList<int[]>();

	MemServ(XipcServ.Inst inst) {
		this.inst = inst;
	}

	Seg seg(int mid) {
		return XipcServ.find(segs, mid);
	}

	int call(XipcServ.User u, int code, byte[] c, byte[] text, byte[] r, byte[][] outText)
			throws InterruptedException {
		Section sec = new Section(0, 0, 0);
		sec.unpack(c, 16);
		switch (code) {
		case 91: return XipcServ.access(segs, XipcServ.str(c, 16, 32), XipcErr.MEM_ER_BADSEGNAME);
		case 92: return create(u, XipcServ.str(c, 20, 32), Xipc.getInt(c, 16));
		case 93: return delete(u, Xipc.getInt(c, 16), false);
		case 94: return delete(u, Xipc.getInt(c, 16), true);
		case 96: return infoMem(c, r);
		case 97: return infoSec(sec, r);
		case 98: return infoSys(r);
		case 99: return infoUser(c, r);
		case 101: return readWrite(u, c, null, r, outText);
		case 102: return readWrite(u, c, text, r, outText);
		case 103: return take(u, Xipc.getInt(c, 16), list(c, 20), Xipc.getInt(c, 128), Xipc.getInt(c, 132), r, false);
		case 105: return untake(u, list(c, 16), r, false);
		case 106: return define(u, sec);
		case 107: return priv(u, sec, Xipc.getInt(c, 28), Xipc.getInt(c, 32));
		case 108: return take(u, Xipc.getInt(c, 16), list(c, 20), Xipc.getInt(c, 128), Xipc.getInt(c, 132), r, true);
		case 109: return untake(u, list(c, 16), r, true);
		case 110: return undefine(u, sec);
		case 111:
		case 112: {
			int[] t = new int[6];
			for (int i = 0; i < 6; i++)
				t[i] = Xipc.getInt(c, 16 + i * 4);
			return inst.sem.trigger(triggers, code == 111, t, 4, Xipc.MEM_T_READ_CODE, Xipc.MEM_T_SECTION_LOW_CODE);
		}
		default: return XipcErr.XIPC_ER_NOTSUPPORTED;
		}
	}

	static final int READ = 0, WRITE = 1, LOCK = 2, UNLOCK = 3, POOL_UP = 4, SECTION_UP = 5, POOL_DOWN = 6,
			SECTION_DOWN = 7;

	/**
	 * Fires the triggers whose condition holds after an operation of u on a range, or after the
	 * pool or the defined sections grew or shrank. The range codes (800-807) run read, write, lock,
	 * unlock, then their user forms; the level codes (808-811) pool and sections high, then low.
	 */
	void fire(int op, int mid, int offset, int size, XipcServ.User u) {
		int sections = 0;
		// only the level operations fire the level triggers that read it
		if (op >= POOL_UP)
			for (Seg g : segs)
				sections += bytes(g.sections);
		for (int[] t : new ArrayList<int[]>(triggers)) {
			int k = t[4] - Xipc.MEM_T_READ_CODE;
			boolean hit;
			if (k >= 8) {
				int level = k % 2 == 0 ? poolBytes : sections;
				hit = op == POOL_UP + k - 8 && (k < 10 ? level >= t[5] : level <= t[5]);
			} else
				hit = op == k % 4 && (k < 4 || u.uid == t[5]) && t[1] == mid && offset < t[2] + t[3]
						&& t[2] < offset + size;
			if (hit)
				inst.sem.fire(t[0]);
		}
	}

	int create(XipcServ.User u, String name, int size) {
		int mid = XipcServ.existing(segs, name, XipcErr.MEM_ER_BADSEGNAME);
		if (mid != 0)
			return mid;
		if (size <= 0)
			return XipcErr.MEM_ER_BADSIZE;
		if (poolBytes + size > POOL)
			return XipcErr.XIPC_ER_CAPACITY;
		Seg g = new Seg(nextMid++, name, u.uid, size);
		segs.add(g);
		poolBytes += size;
		fire(POOL_UP, 0, 0, 0, u);
		return g.id;
	}

	/** Users blocked in a Mem call on the segment. */
	List<XipcServ.User> waiters(int mid) {
		return inst.waiters(XipcServ.MEM, mid);
	}

	int delete(XipcServ.User u, int mid, boolean destroy) {
		Seg g = seg(mid);
		if (g == null)
			return XipcErr.MEM_ER_BADMID;
		List<XipcServ.User> w = waiters(mid);
		if (!destroy && (!g.sections.isEmpty() || !g.locks.isEmpty() || !w.isEmpty()))
			return XipcErr.MEM_ER_MEMBUSY;
		segs.remove(g);
		poolBytes -= g.bytes.length;
		fire(POOL_DOWN, 0, 0, 0, u);
		for (XipcServ.User t : w)
			inst.wake(t, XipcErr.XIPC_ER_DESTROYED);
		return 0;
	}

	/** Reads the MidList at off: each entry is mid, offset, size. */
	static List<Section> list(byte[] c, int off) {
		List<Section> l = new ArrayList<Section>();
		for (int i = 0; i < Math.min(Xipc.getInt(c, off), 8); i++) {
			Section s = new Section(0, 0, 0);
			s.unpack(c, off + 12 + i * 12);
			l.add(s);
		}
		return l;
	}

	/** Whether the range lies inside the segment. */
	static boolean inside(Seg g, int offset, int size) {
		return offset >= 0 && size >= 0 && offset + size <= g.bytes.length;
	}

	/** MemRead (text null) or MemWrite: waits while a section owned by another user forbids it. */
	int readWrite(final XipcServ.User u, byte[] c, final byte[] text, byte[] r, final byte[][] outText)
			throws InterruptedException {
		final int mid = Xipc.getInt(c, 16), offset = Xipc.getInt(c, 20), length = Xipc.getInt(c, 24);
		final Seg g = seg(mid);
		if (g == null)
			return XipcErr.MEM_ER_BADMID;
		final int n = text != null && length < 0 ? -length : length;
		if (!inside(g, offset, n))
			return XipcErr.MEM_ER_BADTARGET;
		final int need = text == null ? 2 : 1;
		u.waitIds = new int[] { mid };
		u.waitList = new int[][] { { mid, offset, n } };
		return inst.block(u, Xipc.getInt(c, 28), Xipc.getInt(c, 32),
				text == null ? Xipc.MEM_BLOCKEDREAD : Xipc.MEM_BLOCKEDWRITE, () -> {
					if (seg(mid) == null)
						return XipcErr.XIPC_ER_DESTROYED;
					for (Sec s : g.sections)
						if (s.owner != null && s.owner != u && s.overlaps(offset, n) && (s.otherPriv & need) == 0)
							return XipcServ.BLOCK;
					if (text == null) {
						outText[0] = Arrays.copyOfRange(g.bytes, offset, offset + n);
						g.countRead++;
						g.lastUidRead = u.uid;
						u.countRead++;
						fire(READ, mid, offset, n, u);
					} else {
						if (length < 0)
							Arrays.fill(g.bytes, offset, offset + n, text[0]);
						else
							System.arraycopy(text, 0, g.bytes, offset, n);
						g.countWrite++;
						g.lastUidWrite = u.uid;
						u.countWrite++;
						fire(WRITE, mid, offset, n, u);
					}
					return 0;
				});
	}

	int define(XipcServ.User u, Section sec) {
		Seg g = seg(sec.Mid);
		if (g == null)
			return XipcErr.MEM_ER_BADMID;
		if (g.section(sec.Offset, sec.Size) != null)
			return XipcErr.XIPC_ER_DUPLICATE;
		if (sec.Size <= 0 || !inside(g, sec.Offset, sec.Size))
			return XipcErr.MEM_ER_BADSECTION;
		for (Sec s : g.sections)
			if (s.overlaps(sec.Offset, sec.Size))
				return XipcErr.MEM_ER_BADSECTION;
		g.sections.add(new Sec(sec.Offset, sec.Size, null));
		fire(SECTION_UP, 0, 0, 0, u);
		return 0;
	}

	/** The defined section a Section names, or null. */
	Sec defined(Section sec) {
		Seg g = seg(sec.Mid);
		return g == null ? null : g.section(sec.Offset, sec.Size);
	}

	/** The error for a Section that names no defined section. */
	int undefined(Section sec) {
		return seg(sec.Mid) == null ? XipcErr.MEM_ER_BADMID : XipcErr.MEM_ER_BADSECTION;
	}

	int undefine(XipcServ.User u, Section sec) {
		Sec s = defined(sec);
		if (s == null)
			return undefined(sec);
		if (s.owner != null && s.owner != u)
			return XipcErr.MEM_ER_ACCESSDENIED;
		Seg g = seg(sec.Mid);
		for (Sec k : g.locks)
			if (k.user != u && k.overlaps(s.offset, s.size))
				return XipcErr.MEM_ER_ACCESSDENIED;
		g.sections.remove(s);
		fire(SECTION_DOWN, 0, 0, 0, u);
		inst.notifyAll();
		return 0;
	}

	/** The new privilege for a MemSecPriv code, or -1 for a bad code. */
	static int privilege(int cur, int code) {
		if (code >= Xipc.MEM_NA && code <= Xipc.MEM_RW)
			return code;
		if (code == Xipc.MEM_NC)
			return cur;
		if (code == Xipc.MEM_ADD_R || code == Xipc.MEM_ADD_W)
			return cur | (code - Xipc.MEM_NC);
		if (code == Xipc.MEM_RMV_R || code == Xipc.MEM_RMV_W)
			return cur & ~(code - 8);
		return -1;
	}

	int priv(XipcServ.User u, Section sec, int ownerPriv, int otherPriv) {
		Sec s = defined(sec);
		if (s == null)
			return undefined(sec);
		if (s.owner != u)
			return XipcErr.MEM_ER_NOTOWNER;
		int own = privilege(s.ownerPriv, ownerPriv), other = privilege(s.otherPriv, otherPriv);
		if (own < 0 || other < 0)
			return XipcErr.MEM_ER_BADPRIVILEGE;
		s.ownerPriv = own;
		s.otherPriv = other;
		inst.notifyAll();
		return 0;
	}

	/** The defined section (own) or the lock of u (lock) that a list entry names, or null. */
	Sec held(XipcServ.User u, Section e, boolean own) {
		if (own)
			return defined(e);
		Seg g = seg(e.Mid);
		if (g == null)
			return null;
		for (Sec k : g.locks)
			if (k.user == u && k.offset == e.Offset && k.size == e.Size)
				return k;
		return null;
	}

	/** MemSecOwn (own) or MemLock: ANY, ALL or ATOMIC over the listed sections or ranges. */
	int take(final XipcServ.User u, final int type, final List<Section> l, int opt1, int opt2, final byte[] r,
			final boolean own) throws InterruptedException {
		if (l.isEmpty())
			return XipcErr.MEM_ER_BADMIDLIST;
		if (!XipcServ.takeType(type))
			return own ? XipcErr.MEM_ER_BADOWNTYPE : XipcErr.MEM_ER_BADLOCKTYPE;
		int[] mids = new int[l.size()];
		int[][] ranges = new int[l.size()][];
		for (int i = 0; i < mids.length; i++) {
			Section e = l.get(i);
			e.pack(r, 16);
			Seg g = seg(e.Mid);
			if (g == null)
				return XipcErr.MEM_ER_BADMID;
			Sec s = held(u, e, own);
			if (own ? s == null : e.Size <= 0 || !inside(g, e.Offset, e.Size))
				return XipcErr.MEM_ER_BADSECTION;
			if (own ? s.owner == u : s != null)
				return own ? XipcErr.MEM_ER_ALREADYOWNED : XipcErr.MEM_ER_ALREADYLOCKED;
			mids[i] = e.Mid;
			ranges[i] = new int[] { e.Mid, e.Offset, e.Size };
		}
		final int[] done = { 0 };
		u.waitIds = mids;
		u.waitList = ranges;
		XipcServ.Items items = new XipcServ.Items() {
			public boolean free(int i) {
				Section e = l.get(i);
				Seg g = seg(e.Mid);
				if (own)
					return g.section(e.Offset, e.Size).owner == null;
				for (Sec k : g.locks)
					if (k.user != u && k.overlaps(e.Offset, e.Size))
						return false;
				return true;
			}

			public void take(int i) {
				Section e = l.get(i);
				Seg g = seg(e.Mid);
				if (own) {
					Sec s = g.section(e.Offset, e.Size);
					s.owner = u;
					s.ownerPriv = Xipc.MEM_RW;
					s.otherPriv = Xipc.MEM_NA;
					g.lastUidOwned = u.uid;
				} else {
					g.locks.add(new Sec(e.Offset, e.Size, u));
					g.lastUidLocked = u.uid;
					fire(LOCK, e.Mid, e.Offset, e.Size, u);
				}
			}
		};
		int rc = inst.block(u, opt1, opt2, own ? Xipc.MEM_BLOCKEDOWN : Xipc.MEM_BLOCKEDLOCK, () -> {
			for (Section e : l)
				if (seg(e.Mid) == null || (own && held(u, e, true) == null))
					return XipcErr.XIPC_ER_DESTROYED;
			int k = XipcServ.takeTurn(type, l.size(), done, items);
			l.get(k < 0 ? -1 - k : k).pack(r, 16);
			return k < 0 ? XipcServ.BLOCK : 0;
		});
		if (rc < 0) {
			List<Section> back = l.subList(0, done[0]);
			if (!back.isEmpty())
				untake(u, back, new byte[28], own);
		}
		return rc;
	}

	/** MemSecRel (own) or MemUnlock of every listed section or range. */
	int untake(XipcServ.User u, List<Section> l, byte[] r, boolean own) {
		if (l.isEmpty())
			return XipcErr.MEM_ER_BADMIDLIST;
		List<Sec> found = new ArrayList<Sec>();
		for (Section e : l) {
			e.pack(r, 16);
			Sec s = held(u, e, own);
			if (s == null || (own && s.owner != u))
				return own ? XipcErr.MEM_ER_NOTOWNER : XipcErr.MEM_ER_NOTLOCKED;
			found.add(s);
		}
		for (int i = 0; i < found.size(); i++)
			if (own)
				found.get(i).owner = null;
			else {
				Section e = l.get(i);
				seg(e.Mid).locks.remove(found.get(i));
				fire(UNLOCK, e.Mid, e.Offset, e.Size, u);
			}
		inst.notifyAll();
		return 0;
	}

	int infoSec(Section sec, byte[] r) {
		Sec s = defined(sec);
		if (s == null)
			return undefined(sec);
		int[] rec = { sec.Mid, s.offset, s.size, s.owner == null ? 0 : s.owner.uid, s.ownerPriv, s.otherPriv,
				s.ownerPriv, s.otherPriv };
		XipcServ.putInts(rec, r, 16);
		return 0;
	}

	/** Sections owned by u, or all owned ones when u is null. */
	static List<Sec> owned(Seg g, XipcServ.User u) {
		List<Sec> l = new ArrayList<Sec>();
		for (Sec s : g.sections)
			if (s.owner != null && (u == null || s.owner == u))
				l.add(s);
		return l;
	}

	static List<Sec> locked(Seg g, XipcServ.User u) {
		List<Sec> l = new ArrayList<Sec>();
		for (Sec k : g.locks)
			if (u == null || k.user == u)
				l.add(k);
		return l;
	}

	static int bytes(List<Sec> l) {
		int n = 0;
		for (Sec s : l)
			n += s.size;
		return n;
	}

	int infoMem(byte[] c, byte[] r) {
		int mid = XipcServ.pick(Xipc.getInt(c, 16), XipcServ.ids(segs), XipcErr.MEM_ER_BADMID);
		if (mid < 0)
			return mid;
		Seg g = seg(mid);
		List<Sec> owned = owned(g, null), locked = locked(g, null);
		int[] rec = { g.id, g.createTime, g.createUid, g.bytes.length, g.sections.size(), owned.size(),
				locked.size(), bytes(owned), bytes(locked), g.countWrite, g.countRead, g.lastUidWrite, g.lastUidRead,
				g.lastUidOwned, g.lastUidLocked };
		XipcServ.putInts(rec, r, 16);
		List<int[]> sl = new ArrayList<int[]>(), wl = new ArrayList<int[]>();
		for (Sec s : g.sections)
			sl.add(new int[] { s.owner == null ? 0 : s.owner.uid, s.ownerPriv, s.otherPriv, g.id, s.offset, s.size });
		for (XipcServ.User t : waiters(mid))
			for (int[] e : t.waitList)
				if (e[0] == mid)
					wl.add(new int[] { t.uid, t.waitType, e[1], e[2] });
		XipcServ.putStr(g.name, r, 16 + 484, 32);
		return XipcServ.putList(sl, Xipc.getInt(c, 20), r, 16 + 60, 16 + 84, 24)
				| XipcServ.putList(wl, Xipc.getInt(c, 24), r, 16 + 72, 16 + 324, 16);
	}

	int infoSys(byte[] r) {
		int sections = 0;
		for (Seg g : segs)
			sections += g.sections.size();
		int[] rec = { XipcServ.MAX_USERS, inst.users.size(), MAX_SEGMENTS, segs.size(), 0, 0, MAX_SECTIONS,
				MAX_SECTIONS - sections, POOL, 1, POOL - poolBytes, POOL - poolBytes, 0, segs.size() };
		XipcServ.putInts(rec, r, 16);
		XipcServ.putStr(inst.name, r, 16 + 56, 256);
		return 0;
	}

	int infoUser(byte[] c, byte[] r) {
		int uid = inst.userInfo(Xipc.getInt(c, 16), r);
		if (uid < 0)
			return uid;
		XipcServ.User t = inst.user(uid);
		List<Sec> owned = new ArrayList<Sec>(), locked = new ArrayList<Sec>();
		List<int[]> h = new ArrayList<int[]>(), w = new ArrayList<int[]>(), q = new ArrayList<int[]>();
		for (Seg g : segs) {
			for (Sec s : owned(g, t)) {
				owned.add(s);
				h.add(new int[] { Xipc.MEM_BLOCKEDOWN, g.id, s.offset, s.size });
			}
			for (Sec k : locked(g, t)) {
				locked.add(k);
				h.add(new int[] { Xipc.MEM_BLOCKEDLOCK, g.id, k.offset, k.size });
			}
		}
		if (t.blocked && XipcServ.sub(t.cmd) == XipcServ.MEM) {
			Xipc.putInt(t.timeOut, r, 16 + 16);
			Xipc.putInt(t.waitType, r, 16 + 20);
			for (int[] e : t.waitList)
				(t.waitType == Xipc.MEM_BLOCKEDOWN || t.waitType == Xipc.MEM_BLOCKEDLOCK ? q : w).add(e);
		}
		int[] rec = { owned.size(), locked.size(), bytes(owned), bytes(locked), t.countWrite, t.countRead };
		XipcServ.putInts(rec, r, 16 + 24);
		XipcServ.putStr(t.name, r, 16 + 484, 32);
		XipcServ.putStr(t.netLoc, r, 16 + 516, 9);
		return XipcServ.putList(h, Xipc.getInt(c, 20), r, 16 + 48, 16 + 84, 16)
				| XipcServ.putList(w, Xipc.getInt(c, 24), r, 16 + 60, 16 + 244, 12)
				| XipcServ.putList(q, Xipc.getInt(c, 28), r, 16 + 72, 16 + 364, 12);
	}

	/** The user leaves: its sections and locks are let go. */
	void leave(XipcServ.User u) {
		for (Seg g : segs) {
			for (Sec s : owned(g, u))
				s.owner = null;
			g.locks.removeAll(locked(g, u));
		}
		inst.notifyAll();
	}
}
