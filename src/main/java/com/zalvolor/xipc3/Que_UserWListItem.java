/*
 * Decodes one 20-byte user wait-list entry: the int opCode at offset 0 picks whether u holds a
 * Put, Get or Write, and that object's ints are read from offsets 4, 8, 12 and 16 as needed. Put,
 * Get and Write are inner classes, so each instance belongs to its enclosing item.
 */
package com.zalvolor.xipc3;

public class Que_UserWListItem
{
    public int opCode;
    
    public abstract class OpInfo {};
    public class Put extends OpInfo {
        public int qid, msgSize, msgPrio;
    }
    public class Get extends OpInfo {
        public int qid, msgSelCode, parm1,parm2;
    }
    public class Write extends OpInfo {
        public int msgSize;
    }
    public OpInfo u;
    
    static int getSize()
    {
        return 20;
    }

    void unpack(final byte[] buf, int ofs)
    {
        opCode = Xipc.getInt(buf, ofs + 0);
        // QUE_BLOCKEDPUT is put, QUE_BLOCKEDGET is get, anything else is a write
        if ( opCode == Xipc.QUE_BLOCKEDPUT )
        {
            // An existing u of the right type is reused, so repeated unpacks into one item
            // allocate nothing new.
            if ( u == null || !(u instanceof Put) )
                u = new Put();
            ((Put)u).qid = Xipc.getInt(buf, ofs + 4);
            ((Put)u).msgSize = Xipc.getInt(buf, ofs + 8);
            ((Put)u).msgPrio = Xipc.getInt(buf, ofs + 12);
        }
        else if ( opCode == Xipc.QUE_BLOCKEDGET )
        {
            if ( u == null || !(u instanceof Get) )
                u = new Get();
            ((Get)u).qid = Xipc.getInt(buf, ofs + 4);
            ((Get)u).msgSelCode = Xipc.getInt(buf, ofs + 8);
            ((Get)u).parm1 = Xipc.getInt(buf, ofs + 12);
            ((Get)u).parm2 = Xipc.getInt(buf, ofs + 16);
        }
        else
        {
            // A write reads only offset 4; the rest of the 20 bytes is ignored.
            if ( u == null || !(u instanceof Write) )
                u = new Write();
            ((Write)u).msgSize = Xipc.getInt(buf, ofs + 4);
        }
    }
}
