/*
 * Checks session handling: login options, a refused empty user name, calls after logout, a
 * connection dropped at login, one session used from two threads, aborting a blocked call,
 * freezing queues, and error texts.
 */
package com.zalvolor.xipc3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SessionTest extends ServerCase {

	@Test
	public void loginGrantsTextSizeAndRefusesEmptyUser() {
		Xipc a = new Xipc();
		// The option is set before login, and the granted size reads back unchanged.
		a.XipcSetOpt(Xipc.XIPC_SETOPT_MAXTEXTSIZE, 4096);
		assertTrue(a.XipcLogin("@localhost:session", "alice") > 0);
		assertEquals(4096, a.XipcGetOpt(Xipc.XIPC_GETOPT_MAXTEXTSIZE));
		assertEquals(XipcErr.XIPC_ER_BADUSERNAME, new Xipc().XipcLogin("@localhost:session", ""));
		assertEquals(0, a.XipcLogout());
		// After logout the session refuses further calls.
		assertEquals(XipcErr.XIPC_ER_NOTLOGGEDIN, a.QueCreate("q", 0, 0));
	}

	@Test
	public void loginCutOffByTheServerCanBeRetried() throws Exception {
		int port = Xipc.XIPCSERV_PORTNUM;
		Xipc a = new Xipc();
		// A bare socket that accepts the login's connection and closes it at once.
		try (ServerSocket drop = new ServerSocket(0)) {
			Xipc.XIPCSERV_PORTNUM = drop.getLocalPort();
			FutureTask<Integer> f = async(() -> a.XipcLogin("@localhost:session", "a"));
			drop.accept().close();
			assertEquals(XipcErr.XIPCNET_ER_SESSION, (int) f.get(5, TimeUnit.SECONDS));
		} finally {
			// Restoring the port lets this session, and later tests, reach the shared server
			// again.
			Xipc.XIPCSERV_PORTNUM = port;
		}
		assertTrue(a.XipcLogin("@localhost:session", "a") > 0);
	}

	@Test
	public void queueAccessAlongsideAnotherThreadsCalls() throws Exception {
		final Xipc a = login("concurrent", "a");
		final int qid = a.QueCreate("q", 0, 0), sid = a.SemCreate("s", 1);
		// Each thread must get the replies to its own requests while both share session a.
		FutureTask<Integer> f = async(() -> {
			for (int i = 0; i < 500; i++)
				assertEquals(sid, a.SemAccess("s"));
			return 0;
		});
		for (int i = 0; i < 500; i++)
			assertEquals(qid, a.QueAccess("q"));
		assertEquals(0, (int) f.get(10, TimeUnit.SECONDS));
	}

	@Test
	public void abortEndsBlockedReceive() throws Exception {
		final Xipc a = new Xipc(), b = login("abort", "b");
		int uid = a.XipcLogin("@localhost:abort", "a");
		final int qid = a.QueCreate("q", 0, 0);
		FutureTask<Integer> f = async(() -> a.QueReceive(Xipc.QUE_Q_ANY, Xipc.QueListBuild(qid), new byte[8], 8,
				null, null, Xipc.QUE_WAIT));
		// a may not be blocked yet when the first abort arrives, so the abort is repeated every 20
		// ms, up to five seconds, until the receive ends.
		for (int i = 0; i < 250 && !f.isDone(); i++) {
			assertEquals(0, b.XipcAbort(uid));
			Thread.sleep(20);
		}
		assertEquals(XipcErr.XIPC_ER_ASYNCABORT, (int) f.get(1, TimeUnit.SECONDS));
		// 99 names no logged-in user here.
		assertEquals(XipcErr.XIPC_ER_BADUID, b.XipcAbort(99));
	}

	@Test
	public void frozenQueuesHoldOtherSessionsSend() throws Exception {
		final Xipc a = login("freeze", "a"), b = login("freeze", "b");
		final int qid = a.QueCreate("q", 0, 0);
		assertEquals(0, a.QueFreeze());
		assertEquals(XipcErr.XIPC_ER_ISFROZEN, a.QueFreeze());
		FutureTask<Integer> f = async(() -> b.QueSend(Xipc.QUE_Q_ANY, Xipc.QueListBuild(qid), new byte[] { 7 }, 1, 1,
				null, Xipc.QUE_NOWAIT));
		// 200 ms without b's NOWAIT send returning shows the freeze holds the send rather than
		// refusing it.
		Thread.sleep(200);
		assertFalse(f.isDone());
		// Only queues are frozen, so unfreezing semaphores is an error.
		assertEquals(XipcErr.XIPC_ER_NOTFROZEN, a.SemUnfreeze());
		assertEquals(0, a.QueUnfreeze());
		assertEquals(0, (int) f.get(5, TimeUnit.SECONDS));
	}

	@Test
	public void errorTextForQueueCodeAndUnknownCode() {
		assertEquals("Invalid Qid", Xipc.XipcError(XipcErr.QUE_ER_BADQID));
		assertEquals("Invalid error number", Xipc.XipcError(-1500));
	}
}
