/*
 * Checks end to end that one line given to Requester as standard input arrives on queue que1 of
 * instance demo with priority 1000, where a second session can receive it.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

import com.zalvolor.xipc3.ServerCase;
import com.zalvolor.xipc3.XintRef;
import com.zalvolor.xipc3.Xipc;

public class RequesterTest extends ServerCase {

	private static void request(String line) throws Exception {
		InputStream in = System.in;
		// main gets this one line as its standard input, the newline ending it, and the finally
		// block puts the real stream back even if main throws.
		System.setIn(new ByteArrayInputStream((line + "\n").getBytes()));
		try {
			Requester.main(new String[] { "@localhost:demo" });
		} finally {
			System.setIn(in);
		}
	}

	private static String receive(Xipc x) {
		byte[] buf = new byte[80];
		XintRef prio = new XintRef(0), qid = new XintRef(0);
		// NOWAIT makes the call return at once instead of hanging the test; RETPRIO writes the
		// message's priority into prio, and n is the number of bytes received.
		int n = x.QueReceive(Xipc.QUE_Q_ANY, Xipc.QueListBuild(x.QueAccess("que1")), buf, buf.length, prio, qid,
				Xipc.QUE_NOWAIT | Xipc.QUE_RETPRIO);
		assertEquals(1000, prio.value);
		return new String(buf, 0, n);
	}

	@Test
	public void eachLineTypedArrivesOnQue1() throws Exception {
		request("hello");
		Xipc reader = login("demo", "reader");
		assertEquals("hello", receive(reader));
		request("second line");
		assertEquals("second line", receive(reader));
		reader.XipcLogout();
	}
}
