/*
 * Decodes one 292-byte user record at a given offset in a byte buffer: fixed ints, then wait-list
 * entries each decoded by Que_UserWListItem.unpack, then two zero-terminated strings. Existing
 * list entries are reused across calls.
 */
package com.zalvolor.xipc3;

public final class QueInfoUser
{
    public int uid;
    public int loginTime;
    public int timeOut;
    public int waitType;
    public int countPut;
    public int countGet;
    public int lastQidPut;
    public int lastQidGet;
    public int wListTotalLength;
    public int wListOffset;
    public int wListLength;
    final public Que_UserWListItem[] wList = new Que_UserWListItem[Xipc.QUE_LEN_INFOLIST];
    public String name; // 32 chars max
    public String netLoc;

    static int getSize()
    {
        return 292;
    }

    void unpack(final byte[] buf, int ofs)
    {
        uid = Xipc.getInt(buf, ofs + 0);
        // Bytes 4 to 11 are skipped; loginTime starts at offset 12.
        loginTime = Xipc.getInt(buf, ofs + 12);
        timeOut = Xipc.getInt(buf, ofs + 16);
        waitType = Xipc.getInt(buf, ofs + 20);
        countPut = Xipc.getInt(buf, ofs + 24);
        countGet = Xipc.getInt(buf, ofs + 28);
        lastQidPut = Xipc.getInt(buf, ofs + 32);
        lastQidGet = Xipc.getInt(buf, ofs + 36);
        wListTotalLength = Xipc.getInt(buf, ofs + 40);
        wListOffset = Xipc.getInt(buf, ofs + 44);
        wListLength = Xipc.getInt(buf, ofs + 48);
        // The count is clamped to the array size, so a negative length reads nothing, and slots
        // past the count keep earlier values.
        final int wCount = Math.min(wListLength, wList.length);
        for (int i = 0; i < wCount; i++)
        {
            if (wList[i] == null)
                wList[i] = new Que_UserWListItem();
            wList[i].unpack(buf, ofs + 52 + i * Que_UserWListItem.getSize());
        }
        int j;
        // The name ends at the first zero byte; with 20-byte items starting at 52, its field
        // starts at 252 and netLoc's at 284.
        for (j = 0; buf[ofs + 252 + j] != 0; j++)
        {
        }
        name = new String(buf, ofs + 252, j);
        int k;
        for (k = 0; buf[ofs + 284 + k] != 0; k++)
        {
        }
        netLoc = new String(buf, ofs + 284, k);
    }
}
