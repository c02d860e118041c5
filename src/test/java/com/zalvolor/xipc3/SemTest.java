/*
 * Checks the Sem calls against the in-process server: naming, delete and destroy, resource
 * semaphores held until released under ANY, ALL and ATOMIC acquires, event semaphores that are
 * set, cleared and canceled, and the info calls. A waiting call runs on its own thread through
 * async, and blockedOn holds the test until the server lists it as a waiter.
 */
package com.zalvolor.xipc3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SemTest extends ServerCase {

	/** Waits until some session is blocked on the semaphore. */
	private static void blockedOn(final Xipc x, final int sid) throws InterruptedException {
		final SemInfoSem info = new SemInfoSem();
		until(() -> x.SemInfoSem(sid, info) == 0 && info.wListLength > 0);
	}

	@Test
	public void namingDeleteAndDestroy() throws Exception {
		final Xipc a = login("semname", "a"), b = login("semname", "b");
		final int sid = a.SemCreate("s1", 1);
		assertTrue(sid > 0);
		assertEquals(sid, b.SemAccess("s1"));
		// Creating an existing name returns the existing sid rather than a new one.
		assertEquals(sid, b.SemCreate("s1", 5));
		// SEM_PRIVATE makes a new semaphore with a higher sid than s1.
		assertTrue(a.SemCreate(Xipc.SEM_PRIVATE, 1) > sid);
		assertEquals(XipcErr.XIPC_ER_NOTFOUND, b.SemAccess("nope"));
		assertEquals(0, a.SemAcquire(Xipc.SEM_ANY, Xipc.SemListBuild(sid), null, Xipc.SEM_NOWAIT));
		// A semaphore that a holds cannot be deleted.
		assertEquals(XipcErr.SEM_ER_SEMBUSY, b.SemDelete(sid));
		FutureTask<Integer> f = async(() -> b.SemAcquire(Xipc.SEM_ANY, Xipc.SemListBuild(sid), null, Xipc.SEM_WAIT));
		blockedOn(a, sid);
		// Destroy does not wait for the holder and wakes b's blocked acquire with DESTROYED.
		assertEquals(0, a.SemDestroy(sid));
		assertEquals(XipcErr.XIPC_ER_DESTROYED, (int) f.get(5, TimeUnit.SECONDS));
		assertEquals(XipcErr.XIPC_ER_NOTFOUND, a.SemAccess("s1"));
	}

	@Test
	public void resourceUnitsAreHeldUntilReleased() throws Exception {
		final Xipc a = login("semres", "a"), b = login("semres", "b");
		final int s = a.SemCreate("s", 1), t = a.SemCreate("t", 1);
		XintRef ret = new XintRef(0);
		assertEquals(0, a.SemAcquire(Xipc.SEM_ANY, Xipc.SemListBuild(s), ret, Xipc.SEM_NOWAIT));
		// ret reports s, the semaphore that would have blocked.
		assertEquals(XipcErr.XIPC_ER_NOWAIT, b.SemAcquire(Xipc.SEM_ANY, Xipc.SemListBuild(s), ret, Xipc.SEM_NOWAIT));
		assertEquals(s, ret.value);
		// t is free but s is held, so an ALL acquire of both cannot complete within 50 ms.
		assertEquals(XipcErr.XIPC_ER_TIMEOUT, b.SemAcquire(Xipc.SEM_ALL, Xipc.SemListAdd(Xipc.SemListBuild(t), s),
				ret, Xipc.SEM_TIMEOUT(50)));
		FutureTask<Integer> f = async(() -> b.SemAcquire(Xipc.SEM_ANY, Xipc.SemListBuild(s), null, Xipc.SEM_WAIT));
		blockedOn(a, s);
		assertFalse(f.isDone());
		// a's release hands s to b's waiting acquire.
		assertEquals(0, a.SemRelease(Xipc.SemListBuild(s), ret));
		assertEquals(0, (int) f.get(5, TimeUnit.SECONDS));
		// s is now b's, so an atomic acquire of t and s takes neither
		assertEquals(XipcErr.XIPC_ER_NOWAIT, a.SemAcquire(Xipc.SEM_ATOMIC, Xipc.SemListAdd(Xipc.SemListBuild(t), s),
				ret, Xipc.SEM_NOWAIT));
		assertEquals(s, ret.value);
		assertEquals(0, b.SemAcquire(Xipc.SEM_ANY, Xipc.SemListBuild(t), ret, Xipc.SEM_NOWAIT));
		// a no longer holds s, and ret again names the semaphore at fault.
		assertEquals(XipcErr.SEM_ER_SEMNOTHELD, a.SemRelease(Xipc.SemListBuild(s), ret));
		assertEquals(s, ret.value);
	}

	@Test
	public void eventWaitSetClearAndCancel() throws Exception {
		final Xipc a = login("semevent", "a"), b = login("semevent", "b");
		// Both events start clear.
		final int x = a.SemCreate("x", Xipc.SEM_CLEAR), e = a.SemCreate("e", Xipc.SEM_CLEAR);
		final XintRef ret = new XintRef(0), ret2 = new XintRef(0);
		FutureTask<Integer> f = async(() -> b.SemWait(Xipc.SEM_ANY, Xipc.SemListAdd(Xipc.SemListBuild(x), e), ret,
				Xipc.SEM_WAIT | Xipc.SEM_CLEAR));
		blockedOn(a, e);
		assertEquals(0, a.SemSet(Xipc.SemListBuild(e), ret2));
		// Setting e ends b's wait on x or e, and ret tells which one it was.
		assertEquals(0, (int) f.get(5, TimeUnit.SECONDS));
		assertEquals(e, ret.value);
		// Clearing e reports it already clear: b's SEM_CLEAR option cleared it as the wait ended.
		assertEquals(XipcErr.SEM_ER_SEMCLEAR, a.SemClear(Xipc.SemListBuild(e), ret2));
		f = async(() -> b.SemWait(Xipc.SEM_ALL, Xipc.SemListBuild(x), null, Xipc.SEM_WAIT));
		blockedOn(a, x);
		assertEquals(0, a.SemCancel(Xipc.SemListBuild(x), ret2));
		// Cancel ends the wait on x with BLOCKCANCELED instead of waiting for x to be set.
		assertEquals(XipcErr.XIPC_ER_BLOCKCANCELED, (int) f.get(5, TimeUnit.SECONDS));
		assertEquals(0, a.SemSet(Xipc.SemListBuild(x), ret2));
		// x is already set, so setting e and x reports SEMSET with ret naming x; the next call
		// shows e was set all the same.
		assertEquals(XipcErr.SEM_ER_SEMSET, a.SemSet(Xipc.SemListAdd(Xipc.SemListBuild(e), x), ret2));
		assertEquals(x, ret2.value);
		assertEquals(XipcErr.SEM_ER_SEMSET, a.SemSet(Xipc.SemListBuild(e), ret2));
	}

	@Test
	public void infoShowsHoldersWaitersAndWalks() throws Exception {
		final Xipc a = new Xipc(), b = new Xipc();
		int uidA = a.XipcLogin("@localhost:seminfo", "a"), uidB = b.XipcLogin("@localhost:seminfo", "b");
		// e starts set; only s is held and waited on.
		final int s = a.SemCreate("s", 1), e = a.SemCreate("e", Xipc.SEM_SET);
		assertEquals(0, a.SemAcquire(Xipc.SEM_ANY, Xipc.SemListBuild(s), null, Xipc.SEM_NOWAIT));
		FutureTask<Integer> f = async(() -> b.SemAcquire(Xipc.SEM_ANY, Xipc.SemListBuild(s), null, Xipc.SEM_WAIT));
		blockedOn(a, s);
		SemInfoSem sem = new SemInfoSem();
		assertEquals(0, a.SemInfoSem(s, sem));
		assertEquals("s", sem.name);
		assertEquals(1, sem.hListLength);
		assertEquals(uidA, sem.hList[0].uid);
		assertEquals(uidB, sem.wList[0].uid);
		SemInfoUser user = new SemInfoUser();
		assertEquals(0, a.SemInfoUser(uidA, user));
		assertEquals(1, user.hListLength);
		assertEquals(s, user.hList[0].sid);
		assertEquals(0, a.SemInfoUser(uidB, user));
		// b waits in an ANY acquire, and its queued list starts with s.
		assertEquals(Xipc.SEM_ANY, user.waitType);
		assertEquals(s, user.qList[0].sid);
		SemInfoSys sys = new SemInfoSys();
		assertEquals(0, a.SemInfoSys(sys));
		assertEquals(2, sys.curSems);
		List<Integer> seen = new ArrayList<Integer>();
		for (int id = Xipc.SEM_INFO_FIRST; a.SemInfoSem(id, sem) == 0; id = Xipc.SEM_INFO_NEXT(sem.sid))
			seen.add(sem.sid);
		assertEquals(Arrays.asList(s, e), seen);
		// Asking for the entry after the last sid gives NOMORE, which is what ends the walk above.
		assertEquals(XipcErr.XIPC_ER_NOMORE, a.SemInfoSem(Xipc.SEM_INFO_NEXT(e), sem));
		// Releasing s lets b's acquire finish, so no thread is left blocked.
		assertEquals(0, a.SemRelease(Xipc.SemListBuild(s), null));
		assertEquals(0, (int) f.get(5, TimeUnit.SECONDS));
	}
}
