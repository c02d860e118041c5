/*
 * Decodes a semaphore record from a byte buffer at a given offset: thirteen header ints, then two
 * lists of uid entries, then a zero-terminated name. List entry objects are created on first use
 * and reused by later calls.
 */
package com.zalvolor.xipc3;

public final class SemInfoSem
{
    public int sid;
    public int createTime;
    public int createUid;
    public int lastUid;
    public int maxValue;
    public int curValue;
    public int semType;
    public int hListTotalLength;
    public int hListOffset;
    public int hListLength;
    public int wListTotalLength;
    public int wListOffset;
    public int wListLength;
    public class Sem_SemHListItem { public int uid; }
    final public Sem_SemHListItem[] hList = new Sem_SemHListItem[Xipc.SEM_LEN_INFOLIST];
    public class Sem_SemWListItem { public int uid; }
    final public Sem_SemWListItem[] wList = new Sem_SemWListItem[Xipc.SEM_LEN_INFOLIST];
    public String name;

    void unpack(final byte[] buf, int ofs)
    {
        sid = Xipc.getInt(buf, ofs + 0);
        createTime = Xipc.getInt(buf, ofs + 4);
        createUid = Xipc.getInt(buf, ofs + 8);
        lastUid = Xipc.getInt(buf, ofs + 12);
        maxValue = Xipc.getInt(buf, ofs + 16);
        curValue = Xipc.getInt(buf, ofs + 20);
        semType = Xipc.getInt(buf, ofs + 24);
        hListTotalLength = Xipc.getInt(buf, ofs + 28);
        hListOffset = Xipc.getInt(buf, ofs + 32);
        hListLength = Xipc.getInt(buf, ofs + 36);
        wListTotalLength = Xipc.getInt(buf, ofs + 40);
        wListOffset = Xipc.getInt(buf, ofs + 44);
        wListLength = Xipc.getInt(buf, ofs + 48);
        // Reads min(hListLength, hList.length) entries; a negative length reads none, and later
        // slots keep their old values.
        final int hCount = Math.min(hListLength, hList.length);
        for (int i = 0; i < hCount; i++)
        {
            if (hList[i] == null)
                hList[i] = new Sem_SemHListItem();
            // hList entries are 4 bytes each from offset 52; wList starts at 92, so that area
            // holds ten slots.
            hList[i].uid = Xipc.getInt(buf, ofs + 52 + i * 4);
        }
        final int wCount = Math.min(wListLength, wList.length);
        for (int i = 0; i < wCount; i++)
        {
            if (wList[i] == null)
                wList[i] = new Sem_SemWListItem();
            wList[i].uid = Xipc.getInt(buf, ofs + 92 + i * 4);
        }
        
        int k = 0;
        // The name starts at 132 and runs to the first zero byte; the String constructor decodes
        // it with the platform default charset.
        for (k = 0; buf[ofs + 132 + k] != 0; k++){ /* loop */ };
        name = new String(buf, ofs + 132, k);
    }
}
