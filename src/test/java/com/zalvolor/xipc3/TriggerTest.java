/*
 * Checks that queue and memory triggers set their event semaphore when their condition is met and
 * not before, and that untriggering stops them; isSet reads the semaphore's current value, 1
 * meaning set.
 */
package com.zalvolor.xipc3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TriggerTest extends ServerCase {

	private static boolean isSet(Xipc x, int sid) {
		SemInfoSem info = new SemInfoSem();
		assertEquals(0, x.SemInfoSem(sid, info));
		return info.curValue == 1;
	}

	private static void send(Xipc x, int qid, int prio) {
		assertEquals(0, x.QueSend(Xipc.QUE_Q_ANY, Xipc.QueListBuild(qid), new byte[] { 1 }, 1, prio, null,
				Xipc.QUE_NOWAIT));
	}

	@Test
	public void queueTriggersSetTheirSemaphore() throws Exception {
		final Xipc a = login("quetrig", "a"), b = login("quetrig", "b");
		final int q = a.QueCreate("q", 0, 0), e = a.SemCreate("e", Xipc.SEM_CLEAR);
		QueTriggerSpec high = Xipc.QUE_T_MSGS_HIGH(q, 2);
		assertEquals(0, a.QueTrigger(e, high));
		FutureTask<Integer> f = async(() -> b.SemWait(Xipc.SEM_ANY, Xipc.SemListBuild(e), null, Xipc.SEM_WAIT));
		// One message is below the threshold of 2; the second reaches it, sets e and releases b's
		// wait.
		send(a, q, 1);
		assertFalse(isSet(a, e));
		send(a, q, 1);
		assertEquals(0, (int) f.get(5, TimeUnit.SECONDS));
		assertEquals(0, a.QueUntrigger(e, high));
		assertEquals(XipcErr.XIPC_ER_TRIGGERNOTEXIST, a.QueUntrigger(e, high));
		assertEquals(0, a.SemClear(Xipc.SemListBuild(e), null));
		// With the trigger removed and e cleared, a third message leaves e clear.
		send(a, q, 1);
		assertFalse(isSet(a, e));

		assertEquals(0, a.QueTrigger(e, Xipc.QUE_T_PUT_PRGT(q, 5)));
		// QUE_T_PUT_PRGT fires only for a priority above 5: 5 does not, 6 does.
		send(a, q, 5);
		assertFalse(isSet(a, e));
		send(a, q, 6);
		assertTrue(isSet(a, e));
		assertEquals(XipcErr.XIPC_ER_BADTRIGGERCODE, a.QueTrigger(e, new QueTriggerSpec(q, 999, 0)));
	}

	@Test
	public void memoryTriggersFireOnOverlapAndUser() {
		Xipc a = login("memtrig", "a"), b = new Xipc();
		int uidB = b.XipcLogin("@localhost:memtrig", "b");
		int mid = a.MemCreate("m", 64), e = a.SemCreate("e", Xipc.SEM_CLEAR);
		assertEquals(0, a.MemTrigger(e, Xipc.MEM_T_WRITE(mid, 16, 8)));
		// The trigger covers bytes 16 to 23; a write of bytes 8 to 15 ends just before it.
		assertEquals(0, a.MemWrite(mid, 8, 8, new byte[8], Xipc.MEM_NOWAIT));
		assertFalse(isSet(a, e));
		// Bytes 20 and 21 fall inside it.
		assertEquals(0, a.MemWrite(mid, 20, 2, new byte[2], Xipc.MEM_NOWAIT));
		assertTrue(isSet(a, e));
		assertEquals(0, a.MemUntrigger(e, Xipc.MEM_T_WRITE(mid, 16, 8)));
		assertEquals(0, a.SemClear(Xipc.SemListBuild(e), null));

		assertEquals(0, a.MemTrigger(e, Xipc.MEM_T_USER_READ(mid, 0, 64, uidB)));
		// The user form counts only b's reads, so a's read leaves e clear and b's sets it.
		assertEquals(0, a.MemRead(mid, 0, 4, new byte[4], Xipc.MEM_NOWAIT));
		assertFalse(isSet(a, e));
		assertEquals(0, b.MemRead(mid, 0, 4, new byte[4], Xipc.MEM_NOWAIT));
		assertTrue(isSet(a, e));
	}
}
