package com.zalvolor.xipc3;

/**
 * Each 20-byte entry is an op code followed by fields whose meaning depends on that code.
 */
public class Que_QueWListItem
{
    public int opCode;
    public abstract class OpInfo {};
    public class Put extends OpInfo {
        public int uid, msgSize, msgPrio;
    }
    public class Get extends OpInfo {
        public int uid, msgSelCode, parm1,parm2;
    }
    public OpInfo u;
    
    static int getSize()
    {
        return 20;
    }

    void unpack(final byte[] buf, int ofs)
    {
        opCode = Xipc.getInt(buf, ofs + 0);
        // QUE_BLOCKEDPUT is the put operation code; anything else is a get
        if ( opCode == Xipc.QUE_BLOCKEDPUT )
        {
            // The existing object is reused when it already has the right type, so a caller's
            // reference may see new values.
            if ( u == null || !(u instanceof Put) )
                u = new Put();
            ((Put)u).uid = Xipc.getInt(buf, ofs + 4);
            ((Put)u).msgSize = Xipc.getInt(buf, ofs + 8);
            ((Put)u).msgPrio = Xipc.getInt(buf, ofs + 12);
        }
        else
        {
            // Any code other than QUE_BLOCKEDPUT is read as a get, including unknown codes.
            if ( u == null || !(u instanceof Get) )
                u = new Get();
            ((Get)u).uid = Xipc.getInt(buf, ofs + 4);
            ((Get)u).msgSelCode = Xipc.getInt(buf, ofs + 8);
            ((Get)u).parm1 = Xipc.getInt(buf, ofs + 12);
            ((Get)u).parm2 = Xipc.getInt(buf, ofs + 16);
        }
    }
}
