import com.zalvolor.xipc3.QidList;
import com.zalvolor.xipc3.XintRef;
import com.zalvolor.xipc3.Xipc;

import java.io.DataInputStream;
import java.io.IOException;

public class Requester {

    public static void main(String[] args) throws IOException {
		Xipc  myXIPC = new Xipc();
		// args[0] must be present or this throws ArrayIndexOutOfBoundsException before any queue
		// work.
		myXIPC.XipcLogin(args[0], "Requester");
		int qid1 = myXIPC.QueCreate("que1",1,128);
		QidList qList1 = Xipc.QueListBuild(qid1);
		System.out.println("Requester running: ");
		@SuppressWarnings("deprecation")
		DataInputStream inputStream = new DataInputStream(System.in);
		byte[] outbuffer = new byte[80];
		String userInput = inputStream.readLine();
		// Closed or empty input: there is no line to send.
		if (userInput == null) return;
		// Copies the low byte of each char, at most the 80 that outbuffer holds.
		int length = Math.min(userInput.length(), outbuffer.length);
		userInput.getBytes(0,length,outbuffer,0);	
		XintRef retqid = new XintRef(0);
		myXIPC.QueSend( Xipc.QUE_Q_ANY, qList1,outbuffer,length,1000,retqid, Xipc.QUE_NOWAIT);
		}
	}
