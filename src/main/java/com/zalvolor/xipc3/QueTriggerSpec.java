/*
 * Holds a queue id, trigger code and count, set once by the constructor.
 */
package com.zalvolor.xipc3;

public final class QueTriggerSpec
{
    int qid;
    int queTriggerCode;
    int n;

    public QueTriggerSpec(int qid, int queTriggerCode, int n)
    {
        this.qid = qid;
        this.queTriggerCode = queTriggerCode;
        this.n = n;
    }
}
