/*
 * Holds a Mid, Offset and Size triple; pack and unpack write and read them as three ints at ofs,
 * ofs + 4 and ofs + 8, so one Section takes 12 bytes.
 */
package com.zalvolor.xipc3;

public final class Section
{
    int Mid;
    int Offset;
    int Size;

    public Section(int Mid, int Offset, int Size)
    {
        this.Mid = Mid;
        this.Offset = Offset;
        this.Size = Size;
    }

    public int getMid()
    {
        return Mid;
    }

    public int getOffset()
    {
        return Offset;
    }

    public int getSize()
    {
        return Size;
    }

    void pack(byte[] buf, int ofs)
    {
        Xipc.putInt(Mid, buf, ofs + 0);
        Xipc.putInt(Offset, buf, ofs + 4);
        Xipc.putInt(Size, buf, ofs + 8);
    }

    void unpack(byte[] buf, int ofs)
    {
        Mid = Xipc.getInt(buf, ofs + 0);
        Offset = Xipc.getInt(buf, ofs + 4);
        Size = Xipc.getInt(buf, ofs + 8);
    }
}
