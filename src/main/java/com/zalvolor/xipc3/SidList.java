/*
 * Keeps a count in element 0 and sids from index 1 on; SemListAdd appends under the object lock.
 */
package com.zalvolor.xipc3;

public final class SidList {
    int[] SidListArr = new int[Xipc.SEM_LEN_SIDLIST]; // element 0 holds the count

    public SidList() {
        for (int i = 0; i < SidListArr.length; i++) {
            SidListArr[i] = 0;
        }
    }

    public final synchronized SidList SemListAdd(int Sid) {
        // When full it returns null, otherwise this for chaining.
        if (SidListArr[0] == Xipc.SEM_MAX_SIDLIST) {
            return null; // error
        }
        ++ SidListArr[0];
        SidListArr[SidListArr[0]] = Sid;
        return this;
    }
}
