/*
 * Decodes a 220-byte user record at a given offset: header ints, then three lists of sid entries,
 * then the zero-terminated name and netLoc strings. Each list is read up to the smaller of its
 * reported length and its array size, with entry objects created once and reused.
 */
package com.zalvolor.xipc3;

public final class SemInfoUser
{
    public int uid;
    public int loginTime;
    public int timeOut;
    public int waitType;
    public int hListTotalLength;
    public int hListOffset;
    public int hListLength;
    public int wListTotalLength;
    public int wListOffset;
    public int wListLength;
    public int qListTotalLength;
    public int qListOffset;
    public int qListLength;
    public class Sem_UserHListItem { public int sid; }
    final public Sem_UserHListItem[] hList = new Sem_UserHListItem[Xipc.SEM_LEN_INFOLIST];
    public class Sem_UserWListItem { public int sid; }
    final public Sem_UserWListItem[] wList = new Sem_UserWListItem[Xipc.SEM_LEN_INFOLIST];
    public class Sem_UserQListItem { public int sid; }
    final public Sem_UserQListItem[] qList = new Sem_UserQListItem[Xipc.SEM_LEN_INFOLIST];
    public String name; // 32 chars max
    public String netLoc;

    static int getSize()
    {
        return 220;
    }

    void unpack(final byte[] buf, int ofs)
    {
        uid = Xipc.getInt(buf, ofs + 0);
        // Bytes 4 to 11 are skipped; loginTime is at 12.
        loginTime = Xipc.getInt(buf, ofs + 12);
        timeOut = Xipc.getInt(buf, ofs + 16);
        waitType = Xipc.getInt(buf, ofs + 20);
        hListTotalLength = Xipc.getInt(buf, ofs + 24);
        hListOffset = Xipc.getInt(buf, ofs + 28);
        hListLength = Xipc.getInt(buf, ofs + 32);
        wListTotalLength = Xipc.getInt(buf, ofs + 36);
        wListOffset = Xipc.getInt(buf, ofs + 40);
        wListLength = Xipc.getInt(buf, ofs + 44);
        qListTotalLength = Xipc.getInt(buf, ofs + 48);
        qListOffset = Xipc.getInt(buf, ofs + 52);
        qListLength = Xipc.getInt(buf, ofs + 56);
        // A negative length reads nothing, and slots past the count keep values from an earlier
        // call.
        final int hCount = Math.min(hListLength, hList.length);
        for (int i = 0; i < hCount; i++)
        {
            if (hList[i] == null)
                hList[i] = new Sem_UserHListItem();
            // Each list area is 40 bytes of 4-byte sids: hList at 60, wList at 100, qList at 140,
            // ten slots apiece.
            hList[i].sid = Xipc.getInt(buf, ofs + 60 + i * 4);
        }
        final int wCount = Math.min(wListLength, wList.length);
        for (int i = 0; i < wCount; i++)
        {
            if (wList[i] == null)
                wList[i] = new Sem_UserWListItem();
            wList[i].sid = Xipc.getInt(buf, ofs + 100 + i * 4);
        }
        final int qCount = Math.min(qListLength, qList.length);
        for (int i = 0; i < qCount; i++)
        {
            if (qList[i] == null)
                qList[i] = new Sem_UserQListItem();
            qList[i].sid = Xipc.getInt(buf, ofs + 140 + i * 4);
        }
        
        int k = 0;
        // name occupies 180 to 211 and netLoc 212 to 219, each cut at its first zero byte; k is
        // reused for both scans.
        for (k = 0; buf[ofs + 180 + k] != 0; k++){ /* loop */ };
        name = new String(buf, ofs + 180, k);
        for (k = 0; buf[ofs + 212 + k] != 0; k++){ /* loop */ };
        netLoc = new String(buf, ofs + 212, k);
    }
}
