/*
 * Checks the Que calls against the in-process server: selecting messages by queue and by message
 * criteria, truncation, blocking receives, replicate and replace sends, two-step messages handled
 * through MsgHdr, browsing, purge, delete and destroy, spooling to a file, and the info calls.
 * send, peek and receive use NOWAIT so a wrong expectation fails at once instead of hanging, and
 * peek leaves the message queued. Each test logs into its own instance, so queue names and counts
 * stay apart.
 */
package com.zalvolor.xipc3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class QueTest extends ServerCase {

	private static void send(Xipc x, int qid, String text, int prio) {
		assertEquals(0, x.QueSend(Xipc.QUE_Q_ANY, Xipc.QueListBuild(qid), text.getBytes(), text.length(), prio, null,
				Xipc.QUE_NOWAIT));
	}

	/** Receives a message as the select code and list pick it, left on its queue. */
	private static String peek(Xipc x, int select, QidList list) {
		byte[] buf = new byte[64];
		int n = x.QueReceive(select, list, buf, buf.length, null, null, Xipc.QUE_NOWAIT | Xipc.QUE_NOREMOVE);
		return new String(buf, 0, n);
	}

	private static String receive(Xipc x, int qid) {
		byte[] buf = new byte[64];
		int n = x.QueReceive(Xipc.QUE_Q_ANY, Xipc.QueListBuild(qid), buf, buf.length, null, null, Xipc.QUE_NOWAIT);
		return new String(buf, 0, n);
	}

	/** Waits until some session is blocked on the queue. */
	private static void blockedOn(final Xipc x, final int qid) throws InterruptedException {
		final QueInfoQue info = new QueInfoQue();
		until(() -> x.QueInfoQue(qid, info) == 0 && info.wListLength > 0);
	}

	@Test
	public void sendAndReceiveWithSelection() throws Exception {
		final Xipc a = login("quesel", "a"), b = login("quesel", "b");
		final int q1 = a.QueCreate("q1", 0, 0), q2 = a.QueCreate("q2", 0, 0);
		// After these sends q1 holds a (priority 1) and c (priority 3) and q2 holds b (priority
		// 5), sent in the order a, b, c.
		send(a, q1, "a", 1);
		send(a, q2, "b", 5);
		send(a, q1, "c", 3);
		QidList both = Xipc.QueListAdd(Xipc.QueListBuild(q1), q2);
		QidList earliest = Xipc.QueListAdd(Xipc.QueListBuild(Xipc.QUE_M_EA(q1)), Xipc.QUE_M_EA(q2));
		assertEquals("b", peek(a, Xipc.QUE_Q_HP, both));
		// a bare qid picks the head of its queue, so of c and b the earliest is b
		assertEquals("b", peek(a, Xipc.QUE_Q_EA, both));
		// QUE_M_EA picks the earliest message of each queue, a on q1 and b on q2, and a was sent
		// first.
		assertEquals("a", peek(a, Xipc.QUE_Q_EA, earliest));
		// Only c's priority 3 lies in the range 2 to 4.
		assertEquals("c", peek(a, Xipc.QUE_Q_ANY, Xipc.QueListBuild(Xipc.QUE_M_PRRNG(q1, 2, 4))));
		XintRef seq = new XintRef(0);
		// a's text is one byte, so the one-byte buffer fits; RETSEQ writes a's sequence number
		// into seq and NOREMOVE leaves a queued.
		assertEquals(1, a.QueReceive(Xipc.QUE_Q_EA, earliest, new byte[1], 1, seq, null,
				Xipc.QUE_NOWAIT | Xipc.QUE_NOREMOVE | Xipc.QUE_RETSEQ));
		// b, sent right after a though to the other queue, is expected to carry the next sequence
		// number, so seq + 1 picks it.
		assertEquals("b", peek(a, Xipc.QUE_Q_ANY, Xipc.QueListAdd(Xipc.QueListBuild(Xipc.QUE_M_SEQEQ(q1, seq.value + 1)),
				Xipc.QUE_M_SEQEQ(q2, seq.value + 1))));
		assertEquals("b", receive(a, q2));
		assertEquals("c", receive(a, q1));
		assertEquals("a", receive(a, q1));

		send(a, q1, "hello", 1);
		XintRef left = new XintRef(0);
		byte[] buf = new byte[8];
		// A 3-byte buffer is too short for the 5 bytes of hello, and the message stays queued for
		// the next call.
		assertEquals(XipcErr.QUE_ER_BADLENGTH, a.QueReceive(Xipc.QUE_Q_ANY, Xipc.QueListBuild(q1), buf, 3, left,
				null, Xipc.QUE_NOWAIT));
		// QUE_TRUNCATE accepts the short buffer: 3 bytes arrive and left gets the 5 - 3 = 2 bytes
		// cut off.
		assertEquals(3, a.QueReceive(Xipc.QUE_Q_ANY, Xipc.QueListBuild(q1), buf, Xipc.QUE_TRUNCATE(3), left, null,
				Xipc.QUE_NOWAIT));
		assertEquals("hel", new String(buf, 0, 3));
		assertEquals(2, left.value);

		// q1 is empty now, so b's waiting receive blocks until late is sent and then returns its 4
		// bytes.
		FutureTask<Integer> f = async(() -> b.QueReceive(Xipc.QUE_Q_ANY, Xipc.QueListBuild(q1), new byte[8], 8, null,
				null, Xipc.QUE_WAIT));
		blockedOn(a, q1);
		send(a, q1, "late", 1);
		assertEquals(4, (int) f.get(5, TimeUnit.SECONDS));

		// The second argument limits the queue to one message, so a second NOWAIT send is refused.
		int full = a.QueCreate("full", 1, 0);
		send(a, full, "x", 1);
		assertEquals(XipcErr.XIPC_ER_NOWAIT, a.QueSend(Xipc.QUE_Q_ANY, Xipc.QueListBuild(full), new byte[1], 1, 1,
				null, Xipc.QUE_NOWAIT));
	}

	@Test
	public void replicateAndReplacePutOptions() {
		Xipc a = login("queput", "a");
		// q1 holds at most one message and q2 two.
		int q1 = a.QueCreate("q1", 1, 0), q2 = a.QueCreate("q2", 2, 0);
		QidList both = Xipc.QueListAdd(Xipc.QueListBuild(q1), q2);
		assertEquals(0, a.QueSend(Xipc.QUE_Q_ANY, both, "r".getBytes(), 1, 1, null, Xipc.QUE_REPLICATE));
		// q1 is already full, yet the call returns 0; the receives below show s landed only on q2.
		assertEquals(0, a.QueSend(Xipc.QUE_Q_ANY, both, "s".getBytes(), 1, 1, null, Xipc.QUE_REPLICATE));
		// Both queues are full now, so the replicated send is refused.
		assertEquals(XipcErr.XIPC_ER_NOWAIT, a.QueSend(Xipc.QUE_Q_ANY, both, "t".getBytes(), 1, 1, null,
				Xipc.QUE_REPLICATE));
		XintRef ret = new XintRef(0);
		// The select code picks q1, which holds one message against q2's two, and REPLACE_EA makes
		// room on the full q1 by putting u in place of its earliest message r; ret reports the
		// queue chosen.
		assertEquals(0, a.QueSend(Xipc.QUE_Q_SHQ, both, "u".getBytes(), 1, 1, ret, Xipc.QUE_REPLACE_EA));
		assertEquals(q1, ret.value);
		assertEquals("u", receive(a, q1));
		assertEquals("r", receive(a, q2));
		assertEquals("s", receive(a, q2));
		assertEquals(XipcErr.QUE_ER_BADQUESELECTCODE, a.QueSend(Xipc.QUE_Q_HP, both, "v".getBytes(), 1, 1, null,
				Xipc.QUE_NOWAIT));
	}

	@Test
	public void twoStepMessages() {
		Xipc a = login("quetwo", "a");
		int q = a.QueCreate("q", 0, 0);
		MsgHdr h = new MsgHdr();
		// QueWrite builds a message on no queue yet; h carries its size and text offset until
		// QuePut queues it at priority 4.
		assertEquals(0, a.QueWrite(h, "two-step".getBytes(), 8, Xipc.QUE_WAIT));
		assertEquals(8, h.size);
		assertEquals(0, a.QuePut(h, Xipc.QUE_Q_ANY, Xipc.QueListBuild(q), 4, null, Xipc.QUE_WAIT));
		MsgHdr g = new MsgHdr();
		assertEquals(0, a.QueGet(g, Xipc.QUE_Q_ANY, Xipc.QueListBuild(q), null, null, Xipc.QUE_NOWAIT));
		// QueGet takes the message off the queue, but its text stays readable through g.
		assertEquals(Xipc.QUE_REMOVED, g.hdrStatus);
		byte[] mid = new byte[3], buf = new byte[8];
		// Copies 3 bytes from offset 4 of two-step, which are ste.
		assertEquals(3, a.QueCopy(g, 4, 3, mid));
		assertEquals("ste", new String(mid));
		assertEquals(8, a.QueRead(g, buf, 8));
		assertEquals("two-step", new String(buf));
		g.textOffset = h.textOffset;
		// Once QueRead has run, the text at h's offset can no longer be read.
		assertEquals(XipcErr.QUE_ER_BADTEXT, a.QueRead(g, buf, 8));

		send(a, q, "p1", 1);
		send(a, q, "p9", 9);
		send(a, q, "p5", 5);
		assertEquals(Arrays.asList(9, 5, 1), browse(a, q, Xipc.QUE_PRIO_NEXT));
		assertEquals(Arrays.asList(5, 9, 1), browse(a, q, Xipc.QUE_TIME_PREV));
		MsgHdr b = new MsgHdr();
		b.getQid = q;
		assertEquals(0, a.QueBrowse(b, Xipc.QUE_PRIO_NEXT));
		// The first priority browse lands on p9, which QueRemove takes off the queue, leaving p5
		// at the head; removing the same header again is refused.
		assertEquals(0, a.QueRemove(b));
		assertEquals(XipcErr.QUE_ER_MSGHDRREMOVED, a.QueRemove(b));
		assertEquals("p5", peek(a, Xipc.QUE_Q_ANY, Xipc.QueListBuild(q)));
		assertEquals(0, a.QueUnget(b));
		assertEquals(XipcErr.QUE_ER_MSGHDRNOTREMOVED, a.QueUnget(b));
		assertEquals("p9", peek(a, Xipc.QUE_Q_ANY, Xipc.QueListBuild(q)));

		MsgHdr d = new MsgHdr();
		assertEquals(0, a.QueMsgHdrDup(b, d));
		assertEquals(Xipc.QUE_DUPLICATED, d.hdrStatus);
		// The duplicate has text of its own, which one QueRead of the 2 bytes p9 consumes; the
		// queue is left as it was.
		assertNotEquals(b.textOffset, d.textOffset);
		assertEquals(2, a.QueRead(d, buf, 8));
		assertEquals(XipcErr.QUE_ER_BADTEXT, a.QueRead(d, buf, 8));
		assertEquals(Arrays.asList(9, 5, 1), browse(a, q, Xipc.QUE_PRIO_NEXT));
	}

	/** The priorities QueBrowse walks through, from the end the direction starts at. */
	private static List<Integer> browse(Xipc x, int qid, int dir) {
		List<Integer> seen = new ArrayList<Integer>();
		MsgHdr h = new MsgHdr();
		h.getQid = qid;
		int rc;
		// Each successful call moves h to the next message in dir; any other result ends the walk
		// and must be ENDOFQUEUE.
		while ((rc = x.QueBrowse(h, dir)) == 0)
			seen.add(h.priority);
		assertEquals(XipcErr.QUE_ER_ENDOFQUEUE, rc);
		return seen;
	}

	@Test
	public void purgeDeleteAndDestroy() throws Exception {
		final Xipc a = login("quename", "a"), b = login("quename", "b");
		final int q = a.QueCreate("p", 0, 0);
		send(a, q, "x", 1);
		// A queue holding a message cannot be deleted, and once purged it has nothing to receive.
		assertEquals(XipcErr.QUE_ER_NOTEMPTY, a.QueDelete(q));
		assertEquals(0, a.QuePurge(q));
		assertEquals(XipcErr.XIPC_ER_NOWAIT, a.QueReceive(Xipc.QUE_Q_ANY, Xipc.QueListBuild(q), new byte[8], 8, null,
				null, Xipc.QUE_NOWAIT));
		FutureTask<Integer> f = async(() -> b.QueReceive(Xipc.QUE_Q_ANY, Xipc.QueListBuild(q), new byte[8], 8, null,
				null, Xipc.QUE_WAIT));
		blockedOn(a, q);
		// Delete also refuses while b waits on the queue; destroy goes ahead and wakes b with
		// DESTROYED.
		assertEquals(XipcErr.QUE_ER_WAITEDON, a.QueDelete(q));
		assertEquals(0, a.QueDestroy(q));
		assertEquals(XipcErr.XIPC_ER_DESTROYED, (int) f.get(5, TimeUnit.SECONDS));
		assertEquals(XipcErr.XIPC_ER_NOTFOUND, a.QueAccess("p"));
	}

	@Test
	public void spoolToFileUntilOff() throws Exception {
		Xipc a = login("quespool", "a");
		int q = a.QueCreate("s", 0, 0);
		File file = File.createTempFile("spool", ".txt");
		file.deleteOnExit();
		// While spooling is on, each sent message's text is appended to the file, here ab then cde
		// with nothing between: 2 messages, 5 bytes.
		assertEquals(0, a.QueSpool(q, file.getPath()));
		send(a, q, "ab", 1);
		send(a, q, "cde", 1);
		QueInfoQue info = new QueInfoQue();
		assertEquals(0, a.QueInfoQue(q, info));
		assertEquals(2, info.spoolMessages);
		assertEquals(5, info.spoolBytes);
		assertEquals(file.getPath(), info.spoolFileName);
		assertEquals(0, a.QueSpool(q, Xipc.QUE_SPOOL_OFF));
		send(a, q, "zz", 1);
		assertArrayEquals("abcde".getBytes(), Files.readAllBytes(file.toPath()));
		assertEquals(0, a.QueInfoQue(q, info));
		assertEquals(0, info.spoolFlag);
		// A path under a regular file cannot be created, so the spool file name is refused.
		assertEquals(XipcErr.XIPC_ER_BADFILENAME, a.QueSpool(q, new File(file, "x").getPath()));
	}

	@Test
	public void infoCountsWaitListAndWalk() throws Exception {
		final Xipc a = new Xipc(), b = new Xipc();
		int uidA = a.XipcLogin("@localhost:queinfo", "a"), uidB = b.XipcLogin("@localhost:queinfo", "b");
		final int q1 = a.QueCreate("i1", 5, 100), q2 = a.QueCreate("i2", 0, 0);
		send(a, q1, "one", 1);
		send(a, q1, "four", 1);
		// After two sends and one receive only four is left: 1 message of 4 bytes, 2 in, 1 out,
		// and a as the last getter.
		assertEquals("one", receive(a, q1));
		QueInfoQue info = new QueInfoQue();
		assertEquals(0, a.QueInfoQue(q1, info));
		assertEquals("i1", info.name);
		assertEquals(1, info.countMessages);
		assertEquals(4, info.countBytes);
		assertEquals(2, info.countIn);
		assertEquals(1, info.countOut);
		assertEquals(5, info.limitMessages);
		assertEquals(uidA, info.lastUidGet);

		// b wants a message above priority 7 on the empty q2, so it blocks and shows in q2's wait
		// list with its uid, select code and 7.
		FutureTask<Integer> f = async(() -> b.QueReceive(Xipc.QUE_Q_ANY, Xipc.QueListBuild(Xipc.QUE_M_PRGT(q2, 7)),
				new byte[8], 8, null, null, Xipc.QUE_WAIT));
		blockedOn(a, q2);
		assertEquals(0, a.QueInfoQue(q2, info));
		assertEquals(Xipc.QUE_BLOCKEDGET, info.wList[0].opCode);
		Que_QueWListItem.Get get = (Que_QueWListItem.Get) info.wList[0].u;
		assertEquals(uidB, get.uid);
		assertEquals(Xipc.QUE_M_PRGT_CODE, get.msgSelCode);
		assertEquals(7, get.parm1);

		QueInfoUser user = new QueInfoUser();
		assertEquals(0, a.QueInfoUser(uidA, user));
		assertEquals(2, user.countPut);
		assertEquals(1, user.countGet);
		assertEquals(0, a.QueInfoUser(uidB, user));
		assertEquals(Xipc.QUE_BLOCKEDGET, user.waitType);
		assertNotNull(user.wList[0]);
		QueInfoSys sys = new QueInfoSys();
		assertEquals(0, a.QueInfoSys(sys));
		assertEquals(2, sys.curQueues);

		List<Integer> seen = new ArrayList<Integer>();
		for (int id = Xipc.QUE_INFO_FIRST; a.QueInfoQue(id, info) == 0; id = Xipc.QUE_INFO_NEXT(info.qid))
			seen.add(info.qid);
		assertEquals(Arrays.asList(q1, q2), seen);
		// Priority 9 exceeds 7, so this send releases b's receive, which returns the 2 bytes.
		send(a, q2, "hi", 9);
		assertEquals(2, (int) f.get(5, TimeUnit.SECONDS));
	}
}
