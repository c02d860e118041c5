/*
 * Shared setup for the server tests: one server per JVM, reused by every test class, with the
 * client's port set before each class runs, plus helpers for logins, calls on other threads and
 * polling.
 */
package com.zalvolor.xipc3;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;

/**
 * Starts the stand-in server once, in-process on a free port, and points the client at it.
 */
public abstract class ServerCase {
	private static XipcServ serv;

	@BeforeClass
	public static void startServer() throws IOException {
		// Port 0 lets the system pick a free port; the null check keeps later classes on the same
		// server.
		if (serv == null)
			serv = new XipcServ(0).start();
		// Set at every class start, since a test may point the client elsewhere for a while.
		Xipc.XIPCSERV_PORTNUM = serv.getPort();
	}

	/** A new session of the given instance. */
	public static Xipc login(String instance, String user) {
		Xipc x = new Xipc();
		assertTrue(x.XipcLogin("@localhost:" + instance, user) > 0);
		return x;
	}

	/** Runs a call on its own thread, for calls that block. */
	public static FutureTask<Integer> async(Callable<Integer> call) {
		FutureTask<Integer> f = new FutureTask<Integer>(call);
		// get with a timeout then returns the call's result or rethrows its failure wrapped in an
		// ExecutionException.
		new Thread(f).start();
		return f;
	}

	/** Waits up to five seconds for the condition, such as another session being blocked. */
	public static void until(BooleanSupplier cond) throws InterruptedException {
		// 500 polls 10 ms apart add up to the five seconds.
		for (int i = 0; i < 500; i++) {
			if (cond.getAsBoolean())
				return;
			Thread.sleep(10);
		}
		fail("condition not reached");
	}
}
