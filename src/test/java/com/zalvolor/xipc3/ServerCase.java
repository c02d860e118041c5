package com.zalvolor.xipc3;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.BeforeClass;

/**
 * Starts the stand-in server once, in-process on a free port, and points the client at it.
 */
public abstract class ServerCase {
	private static XipcServ serv;

	@BeforeClass
	public static void startServer() throws IOException {
		if (serv == null)
			serv = new XipcServ(0).start();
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
		new Thread(f).start();
		return f;
	}
}
