/*
 * XipcServ is a stand-in for the instance server that Xipc logs in to; the real server is not part
 * of this project. It does the real work on loopback: login, command framing, freezes, aborts and
 * the queue, semaphore and memory calls, with the state of each instance name held in one Inst
 * object and guarded by its monitor. Its behaviour is written down in ../shared/SERVER.md.
 */
package com.zalvolor.xipc3;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class XipcServ {
	/** Returned by an attempt that cannot go on yet. */
	static final int BLOCK = Integer.MIN_VALUE;
	static final int SEM = 0, QUE = 1, MEM = 2;
	static final int MAX_USERS = 256;

	private final ServerSocket listener;
	private final Map<String, Inst> insts = new HashMap<String, Inst>();

	public XipcServ(int port) throws IOException {
		listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int getPort() {
		return listener.getLocalPort();
	}

	/** Accepts connections on a background thread, each served on its own thread. */
	public XipcServ start() {
		Thread t = new Thread(this::serve, "XipcServ");
		t.setDaemon(true);
		t.start();
		return this;
	}

	void serve() {
		try {
			for (;;) {
				final Socket s = listener.accept();
				Thread t = new Thread(() -> new Session(s).run(), "XipcServ-session");
				t.setDaemon(true);
				t.start();
			}
		} catch (IOException e) {
			// listener closed
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Xipc.XIPCSERV_PORTNUM;
		XipcServ serv = new XipcServ(port);
		System.out.println("XipcServ (stand-in server) listening on "
				+ InetAddress.getLoopbackAddress().getHostAddress() + ":" + serv.getPort());
		serv.serve();
	}

	synchronized Inst instance(String name) {
		Inst i = insts.get(name);
		if (i == null) {
			i = new Inst(name);
			insts.put(name, i);
		}
		return i;
	}

	/** Reads a zero-terminated string of at most max bytes. */
	static String str(byte[] b, int off, int max) {
		int n = 0;
		while (n < max && b[off + n] != 0)
			n++;
		return new String(b, off, n);
	}

	/** Writes a string zero-terminated, cut to max - 1 bytes. */
	static void putStr(String s, byte[] b, int off, int max) {
		byte[] t = s.getBytes();
		Xipc.putArr(t, b, off, Math.min(t.length, max - 1));
	}

	static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	/** The subsystem of a command code: Sem 21-35, Que 51-86, Mem 91-112; -1 for the others. */
	static int sub(int code) {
		return code >= 91 && code <= 112 ? MEM
				: code >= 51 && code <= 86 ? QUE : code >= 21 && code <= 35 ? SEM : -1;
	}

	static boolean has(int[] ids, int id) {
		for (int i : ids)
			if (i == id)
				return true;
		return false;
	}

	/** A semaphore, queue or segment: its id, and its name ("" when private). */
	static class Entity {
		final int id;
		final String name;
		final int createTime = now(), createUid;

		Entity(int id, String name, int createUid) {
			this.id = id;
			this.name = name.equals(Xipc.XIPC_PRIVATE) ? "" : name;
			this.createUid = createUid;
		}
	}

	static <T extends Entity> T find(List<T> l, int id) {
		for (T e : l)
			if (e.id == id)
				return e;
		return null;
	}

	static List<Integer> ids(List<? extends Entity> l) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Entity e : l)
			ids.add(e.id);
		return ids;
	}

	/** The id of the entity of that name; the bad-name error for an empty name, else XIPC_ER_NOTFOUND. */
	static int access(List<? extends Entity> l, String name, int badName) {
		if (name.isEmpty())
			return badName;
		for (Entity e : l)
			if (e.name.equals(name))
				return e.id;
		return XipcErr.XIPC_ER_NOTFOUND;
	}

	/**
	 * Before a create: the id of the entity of that name, the bad-name error for an empty name, or
	 * 0 when a new one is to be made, as always for @PRIVATE.
	 */
	static int existing(List<? extends Entity> l, String name, int badName) {
		int id = name.equals(Xipc.XIPC_PRIVATE) ? 0 : access(l, name, badName);
		return id == XipcErr.XIPC_ER_NOTFOUND ? 0 : id;
	}

	/**
	 * The id an Info call names: the id itself, the lowest for *_INFO_FIRST, the lowest above n for
	 * -(n+1); XIPC_ER_NOMORE past the last, the unknown error for an id not there.
	 */
	static int pick(int id, List<Integer> ids, int unknown) {
		if (id > 0 && id != Integer.MAX_VALUE)
			return ids.contains(id) ? id : unknown;
		int above = id == Integer.MAX_VALUE ? 0 : -id - 1, best = 0;
		for (int i : ids)
			if (i > above && (best == 0 || i < best))
				best = i;
		return best == 0 ? XipcErr.XIPC_ER_NOMORE : best;
	}

	/**
	 * Writes a list of an Info record: TotalLength, Offset and Length at hdr, then the items from
	 * offset on, at most 10, each stride bytes from at; XIPC_ER_BADLISTOFFSET for a negative offset.
	 */
	static int putList(List<int[]> items, int offset, byte[] r, int hdr, int at, int stride) {
		if (offset < 0)
			return XipcErr.XIPC_ER_BADLISTOFFSET;
		int n = Math.max(0, Math.min(10, items.size() - offset));
		Xipc.putInt(items.size(), r, hdr);
		Xipc.putInt(offset, r, hdr + 4);
		Xipc.putInt(n, r, hdr + 8);
		for (int i = 0; i < n; i++)
			putInts(items.get(offset + i), r, at + i * stride);
		return 0;
	}

	/** Writes the ints one after another from at. */
	static void putInts(int[] values, byte[] r, int at) {
		for (int k = 0; k < values.length; k++)
			Xipc.putInt(values[k], r, at + k * 4);
	}

	/** Reply sizes that differ from the 20 bytes most commands get. */
	static int retSize(int code) {
		switch (code) {
		case 29: return 180;
		case 30: return 296;
		case 31: return 236;
		case 52: return 72;
		case 58: return 80;
		case 59: return 584;
		case 60: return 448;
		case 61: return 308;
		case 65: return 28;
		case 66: return 64;
		case 73: return 72;
		case 86: return 64;
		case 96: return 532;
		case 97: return 48;
		case 98: return 328;
		case 99: return 540;
		case 103: case 105: case 108: case 109: return 28;
		default: return 20;
		}
	}

	/** A logged-in user and the call it is blocked in, if any. */
	static final class User {
		final int uid;
		final String name;
		final String netLoc;
		final int loginTime = now();
		/** The command being served. */
		int cmd;
		boolean blocked;
		/** Set to an error code by whoever ends this user's blocked call early. */
		int wake;
		int waitType;
		int timeOut;
		/** What the blocked call waits on, read by the info calls and by destroy or purge. */
		int[] waitIds = new int[0];
		/** The QidList entries of a blocked get: qid, message select code, n, m. */
		int[][] waitList = new int[0][];
		int waitSize, waitPrio;
		int countPut, countGet, lastQidPut, lastQidGet, countWrite, countRead;

		User(int uid, String name, String netLoc) {
			this.uid = uid;
			this.name = name;
			this.netLoc = netLoc;
		}
	}

	interface Attempt {
		int run();
	}

	/** The items of an acquire, own or lock list. */
	interface Items {
		boolean free(int i);

		void take(int i);
	}

	/** Whether the type of an acquire, wait, own or lock is ANY, ALL or ATOMIC. */
	static boolean takeType(int type) {
		return type == Xipc.SEM_ANY || type == Xipc.SEM_ALL || type == Xipc.SEM_ATOMIC;
	}

	/**
	 * One try of an ANY, ALL or ATOMIC take of n items (the SEM_ and MEM_ types share their
	 * values): ANY takes the first free one, ALL takes them in turn keeping what it has (done[0]
	 * counts them), ATOMIC all at once or none. Gives the index of the item taken (ANY) or 0 when
	 * all are taken, else -(1 + index) of the item that is not free.
	 */
	static int takeTurn(int type, int n, int[] done, Items it) {
		if (type == Xipc.SEM_ANY) {
			for (int i = 0; i < n; i++)
				if (it.free(i)) {
					it.take(i);
					return i;
				}
			return -1;
		}
		if (type == Xipc.SEM_ALL) {
			while (done[0] < n && it.free(done[0]))
				it.take(done[0]++);
			return done[0] < n ? -1 - done[0] : 0;
		}
		for (int i = 0; i < n; i++)
			if (!it.free(i))
				return -1 - i;
		for (int i = 0; i < n; i++)
			it.take(i);
		return 0;
	}

	/** The state of one instance name; every call runs under its monitor. */
	static final class Inst {
		final String name;
		final List<User> users = new ArrayList<User>();
		int nextUid = 1;
		/** The uid that froze each subsystem, 0 when not frozen. */
		final int[] frozen = new int[3];
		final SemServ sem = new SemServ(this);
		final QueServ que = new QueServ(this);
		final MemServ mem = new MemServ(this);

		Inst(String name) {
			this.name = name;
		}

		User user(int uid) {
			for (User u : users)
				if (u.uid == uid)
					return u;
			return null;
		}

		/** The uid an Info call names, its uid and loginTime written in the record; else the error. */
		int userInfo(int id, byte[] r) {
			List<Integer> ids = new ArrayList<Integer>();
			for (User u : users)
				ids.add(u.uid);
			int uid = pick(id, ids, XipcErr.XIPC_ER_BADUID);
			if (uid > 0) {
				Xipc.putInt(uid, r, 16);
				Xipc.putInt(user(uid).loginTime, r, 16 + 12);
			}
			return uid;
		}

		/**
		 * Runs the attempt until it gives something other than BLOCK, waiting as the blocking
		 * option says: 1 wait, 2 no wait, 4 timeout of opt2 milliseconds.
		 */
		int block(User u, int opt1, int opt2, int waitType, Attempt a) throws InterruptedException {
			int mode = opt1 & 0xFFFF;
			long deadline = System.currentTimeMillis() + opt2;
			try {
				for (;;) {
					int r = a.run();
					if (r != BLOCK)
						return r;
					if (mode == 2)
						return XipcErr.XIPC_ER_NOWAIT;
					long left = deadline - System.currentTimeMillis();
					if (mode == 4 && left <= 0)
						return XipcErr.XIPC_ER_TIMEOUT;
					u.blocked = true;
					u.waitType = waitType;
					u.timeOut = mode == 4 ? opt2 : 0;
					wait(mode == 4 ? left : 0);
					if (u.wake != 0)
						return u.wake;
				}
			} finally {
				u.blocked = false;
				u.wake = 0;
				u.waitType = 0;
				u.timeOut = 0;
				u.waitIds = new int[0];
			}
		}

		/** The users blocked in a call of the subsystem on the id. */
		List<User> waiters(int subsystem, int id) {
			List<User> l = new ArrayList<User>();
			for (User t : users)
				if (t.blocked && sub(t.cmd) == subsystem && has(t.waitIds, id))
					l.add(t);
			return l;
		}

		/** Ends the blocked call of u with the given code. */
		void wake(User u, int code) {
			if (u.blocked && u.wake == 0)
				u.wake = code;
			notifyAll();
		}

		/** Waits while another user holds the subsystem frozen. */
		void thaw(User u, int sub) throws InterruptedException {
			while (frozen[sub] != 0 && frozen[sub] != u.uid)
				wait();
		}

		int freeze(User u, int from, int to) throws InterruptedException {
			for (int s = from; s <= to; s++)
				thaw(u, s);
			for (int s = from; s <= to; s++)
				if (frozen[s] == u.uid)
					return XipcErr.XIPC_ER_ISFROZEN;
			for (int s = from; s <= to; s++)
				frozen[s] = u.uid;
			return 0;
		}

		int unfreeze(User u, int from, int to) {
			int r = XipcErr.XIPC_ER_NOTFROZEN;
			for (int s = from; s <= to; s++)
				if (frozen[s] == u.uid) {
					frozen[s] = 0;
					r = 0;
				}
			notifyAll();
			return r;
		}

		/** The user leaves: what it holds is let go and the waiters are woken. */
		void leave(User u) {
			unfreeze(u, SEM, MEM);
			sem.leave(u);
			que.leave(u);
			mem.leave(u);
			users.remove(u);
			notifyAll();
		}
	}

	/** One connection: the login, then commands until the session ends or the socket closes. */
	final class Session {
		final Socket sock;
		Inst inst;
		User user;
		int maxText;

		Session(Socket sock) {
			this.sock = sock;
		}

		void run() {
			try {
				InputStream in = sock.getInputStream();
				OutputStream out = sock.getOutputStream();
				if (!login(in, out))
					return;
				for (;;) {
					byte[] hdr = new byte[16];
					read(in, hdr, 0, 16);
					int cmdSize = Xipc.getInt(hdr, 0), textSize = Xipc.getInt(hdr, 4);
					int code = Xipc.getInt(hdr, 8);
					if (cmdSize < 16 || cmdSize > 4096 || textSize < 0 || textSize > Math.max(maxText, 1))
						return;
					// room past the end so that a MsgHdr at the end of a short command unpacks
					byte[] c = new byte[cmdSize + 72];
					System.arraycopy(hdr, 0, c, 0, 16);
					read(in, c, 16, cmdSize - 16);
					byte[] text = new byte[textSize];
					read(in, text, 0, textSize);
					if (code == 0) {
						byte[] r = new byte[20];
						Xipc.putInt(20, r, 0);
						out.write(r);
						return;
					}
					// room past the end for a MsgHdr that the reply cuts short
					int size = retSize(code);
					byte[] r = new byte[size + 56];
					byte[][] outText = new byte[1][];
					int rc;
					if (user == null)
						rc = XipcErr.XIPC_ER_NOTLOGGEDIN;
					else
						synchronized (inst) {
							rc = call(code, c, text, r, outText);
						}
					Xipc.putInt(size, r, 0);
					Xipc.putInt(rc, r, 8);
					Xipc.putInt(user == null ? 0 : user.uid, r, 12);
					// QueCopy, QueRead and QueReceive give their result at 16 as well
					if (code == 53 || code == 64 || code == 65)
						Xipc.putInt(rc, r, 16);
					if (outText[0] != null)
						Xipc.putInt(outText[0].length, r, 4);
					out.write(r, 0, size);
					if (outText[0] != null)
						out.write(outText[0]);
				}
			} catch (IOException e) {
				// connection dropped
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} finally {
				if (user != null)
					synchronized (inst) {
						inst.leave(user);
					}
				try {
					sock.close();
				} catch (IOException e) {
				}
			}
		}

		void read(InputStream in, byte[] b, int off, int n) throws IOException {
			while (n > 0) {
				int k = in.read(b, off, n);
				if (k < 0)
					throw new IOException("end of stream");
				off += k;
				n -= k;
			}
		}

		boolean login(InputStream in, OutputStream out) throws IOException {
			byte[] c = new byte[632];
			read(in, c, 0, 632);
			if (Xipc.getInt(c, 4) != -15723694 || Xipc.getInt(c, 12) != 21)
				return false;
			String instName = str(c, 28, 256), userName = str(c, 544, 32);
			int req = Xipc.getInt(c, 628);
			byte[] r = new byte[540];
			int rc;
			if (instName.isEmpty())
				rc = XipcErr.XIPC_ER_BADINSTNAME;
			else if (userName.isEmpty())
				rc = XipcErr.XIPC_ER_BADUSERNAME;
			else {
				inst = instance(instName);
				synchronized (inst) {
					user = new User(inst.nextUid++, userName, str(c, 620, 8));
					inst.users.add(user);
				}
				rc = user.uid;
				maxText = req > 0 ? Math.min(req, 65536) : 1024;
				Xipc.putInt(maxText, r, 20);
				putStr(instName, r, 28, 256);
			}
			Xipc.putInt(540, r, 0);
			Xipc.putInt(rc, r, 4);
			out.write(r);
			return true;
		}

		/** Runs one command under the instance monitor and gives its code. */
		int call(int code, byte[] c, byte[] text, byte[] r, byte[][] outText) throws InterruptedException {
			User u = user;
			u.cmd = code;
			switch (code) {
			case 2:
				inst.leave(u);
				user = null;
				return 0;
			case 3: {
				User t = inst.user(Xipc.getInt(c, 16));
				if (t == null)
					return XipcErr.XIPC_ER_BADUID;
				inst.wake(t, XipcErr.XIPC_ER_ASYNCABORT);
				return 0;
			}
			case 4: return inst.freeze(u, SEM, MEM);
			case 5: return inst.unfreeze(u, SEM, MEM);
			case 28: return inst.freeze(u, SEM, SEM);
			case 34: return inst.unfreeze(u, SEM, SEM);
			case 57: return inst.freeze(u, QUE, QUE);
			case 70: return inst.unfreeze(u, QUE, QUE);
			case 95: return inst.freeze(u, MEM, MEM);
			case 104: return inst.unfreeze(u, MEM, MEM);
			}
			int subsystem = sub(code);
			if (subsystem < 0)
				return XipcErr.XIPC_ER_NOTSUPPORTED;
			inst.thaw(u, subsystem);
			return subsystem == SEM ? inst.sem.call(u, code, c, r)
					: subsystem == QUE ? inst.que.call(u, code, c, text, r, outText) : inst.mem.call(u, code, c, text, r, outText);
		}
	}
}
