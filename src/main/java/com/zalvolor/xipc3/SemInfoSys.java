/*
 * Decodes a 280-byte system record: six ints at offsets 0 to 20, then a name starting at offset
 * 24.
 */
package com.zalvolor.xipc3;

public final class SemInfoSys {
    public int maxUsers;
    public int curUsers;
    public int maxSems;
    public int curSems;
    public int maxNodes;
    public int freeNCnt;
    public String name;

    static int getSize()
    {
        return 280;
    }
    
    void unpack(final byte[] buf, int ofs)
    {
        maxUsers = Xipc.getInt(buf, ofs + 0);
        curUsers = Xipc.getInt(buf, ofs + 4);
        maxSems = Xipc.getInt(buf, ofs + 8);
        curSems = Xipc.getInt(buf, ofs + 12);
        maxNodes = Xipc.getInt(buf, ofs + 16);
        freeNCnt = Xipc.getInt(buf, ofs + 20);
        
        int k = 0;
        // Scans for the first zero byte; the name area spans 256 bytes, up to getSize.
        for (k = 0; buf[ofs + 24 + k] != 0; k++){ /* loop */ };
        name = new String(buf, ofs + 24, k);
    }
}
