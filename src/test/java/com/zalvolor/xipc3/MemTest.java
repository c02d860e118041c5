/*
 * Checks the Mem calls against the in-process server: segment read, write, fill and destroy, owned
 * sections whose privileges hold back other sessions, range locks, and the info calls. Each test
 * logs into its own instance name, so segments of different tests do not mix. A blocking call runs
 * on its own thread through async, and blockedOn waits until the server lists it as a waiter
 * before the test changes the state that should release it.
 */
package com.zalvolor.xipc3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class MemTest extends ServerCase {

	/** Waits until some session is blocked on the segment. */
	private static void blockedOn(final Xipc x, final int mid) throws InterruptedException {
		final MemInfoMem info = new MemInfoMem();
		// Polls for up to five seconds; a failing MemInfoMem keeps it polling rather than ending
		// it.
		until(() -> x.MemInfoMem(mid, info) == 0 && info.wListLength > 0);
	}

	@Test
	public void segmentsWriteReadFillAndDestroy() {
		Xipc a = login("memseg", "a"), b = login("memseg", "b");
		int mid = a.MemCreate("m", 64);
		assertTrue(mid > 0);
		assertEquals(mid, b.MemAccess("m"));
		assertEquals(0, a.MemWrite(mid, 10, 5, "hello".getBytes(), Xipc.MEM_WAIT));
		byte[] buf = new byte[5];
		assertEquals(0, b.MemRead(mid, 10, 5, buf, Xipc.MEM_NOWAIT));
		assertEquals("hello", new String(buf));
		// This overload fills 4 bytes from offset 8 with 'z', overwriting the h and e of hello at
		// offsets 10 and 11.
		assertEquals(0, a.MemWrite(mid, 8, 4, (byte) 'z', Xipc.MEM_WAIT));
		byte[] six = new byte[6];
		assertEquals(0, b.MemRead(mid, 7, 6, six, Xipc.MEM_NOWAIT));
		// Byte 7 was never written and is still 0, bytes 8 to 11 are the fill, and byte 12 is
		// hello's first l.
		assertArrayEquals(new byte[] { 0, 'z', 'z', 'z', 'z', 'l' }, six);
		// 60 + 8 = 68 passes the end of the 64-byte segment, so the read is refused.
		assertEquals(XipcErr.MEM_ER_BADTARGET, b.MemRead(mid, 60, 8, new byte[8], Xipc.MEM_NOWAIT));
		assertEquals(0, a.MemDestroy(mid));
		assertEquals(XipcErr.XIPC_ER_NOTFOUND, b.MemAccess("m"));
	}

	@Test
	public void ownedSectionsAndPrivileges() throws Exception {
		final Xipc a = new Xipc(), b = login("mempriv", "b"), c = login("mempriv", "c");
		int uidA = a.XipcLogin("@localhost:mempriv", "a");
		final int mid = a.MemCreate("m", 64);
		Section s = Xipc.MemSectionBuild(mid, 0, 16);
		assertEquals(0, a.MemSecDef(s));
		// Bytes 8 to 23 overlap the section at 0 to 15, so this one cannot be defined.
		assertEquals(XipcErr.MEM_ER_BADSECTION, a.MemSecDef(Xipc.MemSectionBuild(mid, 8, 16)));
		assertEquals(0, a.MemSecOwn(Xipc.MEM_ANY, Xipc.MemListBuild(s), null, Xipc.MEM_NOWAIT));
		assertEquals(XipcErr.XIPC_ER_NOWAIT, b.MemWrite(mid, 4, 2, "ab".getBytes(), Xipc.MEM_NOWAIT));
		FutureTask<Integer> f = async(() -> b.MemWrite(mid, 4, 2, "ab".getBytes(), Xipc.MEM_WAIT));
		// b must already be waiting on the segment, or the isDone check after the privilege change
		// would prove nothing.
		blockedOn(a, mid);
		assertEquals(XipcErr.XIPC_ER_NOWAIT, c.MemRead(mid, 0, 4, new byte[4], Xipc.MEM_NOWAIT));
		// MEM_NC keeps the owner's privilege and MEM_RO lets others read, so c's read now goes
		// through while b's write stays held.
		assertEquals(0, a.MemSecPriv(s, Xipc.MEM_NC, Xipc.MEM_RO));
		assertEquals(0, c.MemRead(mid, 0, 4, new byte[4], Xipc.MEM_NOWAIT));
		Thread.sleep(100);
		assertFalse(f.isDone());
		// Only the owner may release the section.
		assertEquals(XipcErr.MEM_ER_NOTOWNER, c.MemSecRel(Xipc.MemListBuild(s), null));
		MemInfoSec info = new MemInfoSec();
		assertEquals(0, c.MemInfoSec(s, info));
		assertEquals(uidA, info.ownerUid);
		assertEquals(Xipc.MEM_RW, info.ownerPriv);
		assertEquals(Xipc.MEM_RO, info.otherPriv);
		assertEquals(0, a.MemSecRel(Xipc.MemListBuild(s), null));
		assertEquals(0, (int) f.get(5, TimeUnit.SECONDS));
	}

	@Test
	public void locksExcludeOnlyOtherLockers() throws Exception {
		final Xipc a = login("memlock", "a"), b = login("memlock", "b"), c = login("memlock", "c");
		final int mid = a.MemCreate("m", 64);
		Section range = Xipc.MemSectionBuild(mid, 0, 8);
		final Section overlap = Xipc.MemSectionBuild(mid, 4, 8);
		assertEquals(0, a.MemLock(Xipc.MEM_ANY, Xipc.MemListBuild(range), null, Xipc.MEM_NOWAIT));
		assertEquals(XipcErr.XIPC_ER_NOWAIT, b.MemLock(Xipc.MEM_ANY, Xipc.MemListBuild(overlap), null,
				Xipc.MEM_NOWAIT));
		FutureTask<Integer> f = async(() -> b.MemLock(Xipc.MEM_ANY, Xipc.MemListBuild(overlap), null,
				Xipc.MEM_WAIT));
		blockedOn(a, mid);
		// c holds no lock, so its plain read is not held back by a's lock or b's waiting one.
		assertEquals(0, c.MemRead(mid, 0, 8, new byte[8], Xipc.MEM_NOWAIT));
		assertEquals(0, a.MemUnlock(Xipc.MemListBuild(range), null));
		assertEquals(0, (int) f.get(5, TimeUnit.SECONDS));
		// The first unlock removed a's lock, so a second one finds nothing to unlock.
		assertEquals(XipcErr.MEM_ER_NOTLOCKED, a.MemUnlock(Xipc.MemListBuild(range), null));
	}

	@Test
	public void infoCountsListsAndWalk() {
		Xipc a = new Xipc();
		int uid = a.XipcLogin("@localhost:meminfo", "a");
		int m1 = a.MemCreate("m1", 32), m2 = a.MemCreate("m2", 16);
		Section s1 = Xipc.MemSectionBuild(m1, 0, 8);
		assertEquals(0, a.MemSecDef(s1));
		assertEquals(0, a.MemSecDef(Xipc.MemSectionBuild(m1, 16, 8)));
		assertEquals(0, a.MemSecOwn(Xipc.MEM_ANY, Xipc.MemListBuild(s1), null, Xipc.MEM_NOWAIT));
		// a owns s1, so its own write goes through and becomes the segment's one counted write.
		assertEquals(0, a.MemWrite(m1, 0, 2, "ab".getBytes(), Xipc.MEM_NOWAIT));
		MemInfoMem mem = new MemInfoMem();
		assertEquals(0, a.MemInfoMem(m1, mem));
		assertEquals("m1", mem.name);
		assertEquals(32, mem.size);
		assertEquals(2, mem.numSections);
		assertEquals(1, mem.numSecOwned);
		assertEquals(8, mem.numBytesOwned);
		assertEquals(1, mem.countWrite);
		assertEquals(2, mem.sListLength);
		assertEquals(uid, mem.sList[0].ownerUid);
		assertEquals(16, mem.sList[1].offset);
		MemInfoUser user = new MemInfoUser();
		assertEquals(0, a.MemInfoUser(uid, user));
		assertEquals(1, user.hListLength);
		assertEquals(Xipc.MEM_BLOCKEDOWN, user.hList[0].opCode);
		assertEquals(m1, user.hList[0].mid);
		MemInfoSys sys = new MemInfoSys();
		assertEquals(0, a.MemInfoSys(sys));
		assertEquals(2, sys.curSegments);
		List<Integer> seen = new ArrayList<Integer>();
		// Walks the segments from MEM_INFO_FIRST, each time asking for the one after the mid just
		// returned, until the call fails; they come back in creation order.
		for (int id = Xipc.MEM_INFO_FIRST; a.MemInfoMem(id, mem) == 0; id = Xipc.MEM_INFO_NEXT(mem.mid))
			seen.add(mem.mid);
		assertEquals(Arrays.asList(m1, m2), seen);
	}
}
