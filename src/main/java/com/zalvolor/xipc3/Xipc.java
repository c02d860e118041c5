/*
 * Client side of a binary request/reply protocol over one TCP socket. A Xipc instance logs in to a
 * server, then sends fixed-layout commands for semaphores, queues and memory segments and decodes
 * the replies. Each public operation is synchronized and checks local preconditions. It then
 * zeroes and fills the shared outdata buffer with big-endian ints at fixed offsets, writes it,
 * reads a fixed-size reply into indata through XifNetRecv, and takes its result from the reply.
 * The socket, streams, granted text size and IN_FREEZER flag are instance state shared by all
 * calls, and XipcLogin must succeed before the others. Static helpers build the timeout codes,
 * trigger specs, selectors and id lists those calls take.
 */
package com.zalvolor.xipc3;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * An instance holds at most one session at a time. Every operation fills and reads the same two
 * instance buffers, so calls are serialized on the instance monitor, and a reply must be fully
 * drained before the next command is written.
 */
public class Xipc {
        public static final String VERSION = "Java Xipc 3.0-A";
        public static final String COPYRIGHT = "Copyright Acme Systems, 2001";

        /**
         * Port XipcLogin connects to. It is public, static and not final, so a change affects
         * later logins of every instance in the JVM.
         */
        public static int XIPCSERV_PORTNUM = 4001;
        /**
         * Written into each login request at CMD_XIPCLOGIN_NETPID; like the port, it is static and
         * read at login time.
         */
        public static int XIPC_NETPID = 0;

        /**
         * Option id accepted by XipcSetOpt; XipcGetOpt tests its own constant, which has the same
         * value 6.
         */
        public static final int XIPC_SETOPT_MAXTEXTSIZE = 6;

        public static final int XIPC_GETOPT_MAXTEXTSIZE = 6;

        /**
         * XipcLogin copies at most this plus one user-name characters, 32 bytes, which is exactly
         * the gap from CMD_XIPCLOGIN_USERNAME (544) to CMD_XIPCLOGIN_PROTOCOL (576).
         */
        final static int XIPC_LEN_XIPCNAME = 31;
        
    public static final int XIPC_LEN_NETNAME = 255;


        final static int XNET_LEN_NETNAME = 255;
        /**
         * Name limits checked by the Mem, Que and Sem Access and Create calls. A name of up to 31
         * characters fits the 32-byte name slot, for example offset 16 up to the 48-byte SemAccess
         * command, or offset 24 up to the 56-byte QueCreate command.
         */
        public static final int MEM_LEN_XIPCNAME = 31;
        public static final int QUE_LEN_XIPCNAME = 31;

        
        public static final int SEM_LEN_XIPCNAME = 31;
        /**
         * QueSpool refuses a longer path. The path slot runs from CMD_QUESPOOL_SPOOLFILENAME (20)
         * to CMDSIZE_QUESPOOL (276), 256 bytes.
         */
        final static int XIPC_LEN_PATHNAME = 255;
        public static final int QUE_LEN_PATHNAME = 255;

        public static final String XIPC_LOGIN_SUPERUSER = "SuperUser";

        final static String XIPC_PRIVATE = "@PRIVATE";


        /**
         * One shared string serves as the name for each resource kind; at 8 characters it passes
         * the 31-character name checks.
         */
        public final static String SEM_PRIVATE = "@PRIVATE";

        public final static String QUE_PRIVATE = "@PRIVATE";

        public final static String MEM_PRIVATE = "@PRIVATE";

        /**
         * Spool file name that QueSpool writes in place of the path when it is handed
         * QUE_SPOOL_OFF.
         */
        final static String XNET_SPOOLOFF = "*** OFF ***";

        /**
         * Marker for QueSpool. QueSpool compares it by reference with ==, so it replaces a path
         * only when the caller passes this constant or an identical interned literal.
         */
        public static final String QUE_SPOOL_OFF = "QUE_SPOOL_OFF";
        /**
         * Caps on list entries. The wire slots written by putList hold one more entry than these
         * for SidList (33 ints) and MidList (9 sections).
         */
        public static final int QUE_MAX_QIDLIST = 32;
        public static final int SEM_MAX_SIDLIST = 32;
        public static final int MEM_MAX_MIDLIST = 8;
        /**
         * A QidList slot is QUE_LEN_QIDLIST items of QUE_LEN_QIDITEM bytes, 132 * 4 = 528 bytes at
         * most. QueGet, QuePut, QueReceive and QueSend shorten their command by the unused part of
         * that slot.
         */
        final static int QUE_LEN_QIDITEM = 4;
        final static int QUE_LEN_QIDLIST = 132;
        /**
         * putList(SidList) writes 33 ints, 132 bytes. This is why the plain semaphore list
         * commands are 16 + 132 = 148 bytes and SemAcquire's option words start at 20 + 132 = 152.
         */
        final static int SEM_LEN_SIDLIST = 33;
        /**
         * putList(MidList) writes 9 * 3 = 27 ints, 108 bytes. So MemLock's option words start at
         * 20 + 108 = 128, and MemUnlock's command is 16 + 108 = 124 bytes.
         */
        final static int MEM_LEN_MIDLIST = 9;
        final static int MEM_LEN_SECTION = 3;

        public static final int MSGHDR_DATASIZE = 16;
        public static final int QUE_LEN_INFOLIST = 10;

        public static final int SEM_LEN_INFOLIST = 10;

        public static final int MEM_LEN_INFOLIST = 10;

        /**
         * Queue select codes, passed as the selectcode of QueGet, QuePut, QueReceive and QueSend
         * and written unchanged. They run downward from -1000 to -1010.
         */
        public static final int QUE_Q_HP = -1000;

        public static final int QUE_Q_LP = -1001;

        public static final int QUE_Q_EA = -1002;

        public static final int QUE_Q_LA = -1003;

        public static final int QUE_Q_HPQ = -1004;

        public static final int QUE_Q_LPQ = -1005;

        public static final int QUE_Q_EAQ = -1006;

        public static final int QUE_Q_LAQ = -1007;

        public static final int QUE_Q_SHQ = -1008;

        public static final int QUE_Q_LNQ = -1009;

        public static final int QUE_Q_ANY = -1010;

        public static final int QUE_NOLIMIT = 0;

        /**
         * Message selector codes that the QUE_M_* factories put into MsgSelectQid. QuePut and
         * QueSend also send the first four as the parameter of a replace option.
         */
        public static final int QUE_M_HP_CODE = -2000;

        public static final int QUE_M_LP_CODE = -2001;

        public static final int QUE_M_EA_CODE = -2002;

        public static final int QUE_M_LA_CODE = -2003;

        public static final int QUE_M_PREQ_CODE = -2004;

        public static final int QUE_M_PRNE_CODE = -2005;

        public static final int QUE_M_PRGT_CODE = -2006;

        public static final int QUE_M_PRGE_CODE = -2007;

        public static final int QUE_M_PRLT_CODE = -2008;

        public static final int QUE_M_PRLE_CODE = -2009;

        public static final int QUE_M_PRRNG_CODE = -2010;

        public static final int QUE_M_SEQEQ_CODE = -2015;

        public static final int QUE_M_SEQGT_CODE = -2016;

        public static final int QUE_M_SEQGE_CODE = -2017;

        public static final int QUE_M_SEQLT_CODE = -2018;

        public static final int QUE_M_SEQLE_CODE = -2019;

        /**
         * The SEM and MEM list modes share the values -200 to -202. They arrive as acquiretype,
         * waittype or locktype and are written unchanged.
         */
        public static final int SEM_ATOMIC = -200;

        public static final int SEM_ALL = -201;

        public static final int SEM_ANY = -202;

        public static final int MEM_ATOMIC = -200;

        public static final int MEM_ALL = -201;

        public static final int MEM_ANY = -202;

        /**
         * Block codes live in the low 16 bits of blockopt: 1 waits and 2 does not. Any value above
         * MAX_BLOCKOPTVAL (7) is a timeout built by the *_TIMEOUT(int) helpers.
         */
        public static final int SEM_WAIT = 1;

        public static final int QUE_WAIT = 1;

        public static final int MEM_WAIT = 1;

        public static final int SEM_NOWAIT = 2;

        public static final int QUE_NOWAIT = 2;

        public static final int MEM_NOWAIT = 2;

        /**
         * Codes 3 to 7 mean something only to QuePut and QueSend, whose switch maps them to a
         * replace or replicate option. SemAcquire, SemWait, QueGet, QueReceive, QueWrite and the
         * Mem blocking calls refuse them as bad block options.
         */
        public static final int QUE_REPLACE_EA = 3;

        public static final int QUE_REPLACE_LA = 4;

        public static final int QUE_REPLACE_HP = 5;

        public static final int QUE_REPLACE_LP = 6;

        public static final int QUE_REPLICATE = 7;
        /**
         * Boundary between plain block codes and encoded timeouts: a base code n above 7 stands
         * for a timeout of n - 7.
         */
        static final int MAX_BLOCKOPTVAL = 7;

        static final int MAX_FLAGGABLE_BLOCKOPTVAL = 65535;

        /**
         * Splits blockopt: the low 16 bits are the base code and everything above is flag bits.
         * For QUE_WAIT | QUE_NOREMOVE = 524289, the base is 1 and the flags are 524288.
         */
        static final int OPT_FLAG_MASK = 65535;

        /**
         * 65528 + MAX_BLOCKOPTVAL = 65535, so the largest encoded timeout still fits under
         * OPT_FLAG_MASK and cannot spill into the flag bits.
         */
        public static final int MAX_TIMEOUT = 65528;

        /**
         * The flag values lie above bit 15, so they survive the mask split: NOREMOVE is bit 19,
         * RETSEQ bit 24 and RETPRIO bit 25. QueGet and QueReceive accept only these three.
         */
        public static final int QUE_NOREMOVE = 524288;

        public static final int QUE_RETSEQ = 16777216;

        public static final int QUE_RETPRIO = 33554432;

        /**
         * SEM_CLEAR (bit 17) and SEM_SET (bit 18) are the only flag values SemWait accepts, one at
         * a time. The chosen flag travels in the first option word.
         */
        public static final int SEM_CLEAR = 131072;

        public static final int SEM_SET = 262144;
        /**
         * Option words as written on the wire. A timeout goes out as option 4, with the count in
         * the second option word.
         */
        static final int XIPC_BLOCKOPT_WAIT = 1;

        static final int XIPC_BLOCKOPT_NOWAIT = 2;

        static final int XIPC_BLOCKOPT_TIMEOUT = 4;

        /**
         * QuePut and QueSend write REPLICATE into the first option word for QUE_REPLICATE. For the
         * QUE_REPLACE_* codes they write REPLACE, with a QUE_M_* selector code in the second word.
         */
        static final int XIPC_BLOCKOPT_REPLICATE = 256;

        static final int QUE_BLOCKOPT_REPLACE = 512;

        /**
         * Field forms of the timeout option word (4). The methods with the same names below are
         * separate members that build a blockopt from a count. Inside this class, Xipc.SEM_TIMEOUT
         * without parentheses means this field.
         */
        static final int SEM_TIMEOUT = 4;

        static final int QUE_TIMEOUT = 4;

        static final int MEM_TIMEOUT = 4;

        /**
         * Negative codes. The QUE and MEM groups reuse -901 to -903, so such a value alone does
         * not say which family produced it.
         */
        public static final int QUE_BLOCKEDWRITE = -901;

        public static final int QUE_BLOCKEDPUT = -902;

        public static final int QUE_BLOCKEDGET = -903;

        public static final int MEM_BLOCKEDWRITE = -901;

        public static final int MEM_BLOCKEDREAD = -902;

        public static final int MEM_BLOCKEDOWN = -903;

        public static final int MEM_BLOCKEDLOCK = -904;

        /**
         * Powers of two, so each result can be tested as a separate bit.
         */
        public static final int QUE_REMOVED = 1;

        public static final int QUE_NOTREMOVED = 2;

        public static final int QUE_REPLICATED = 4;

        public static final int QUE_DUPLICATED = 8;

        /**
         * Directions passed to QueBrowse as browsecode; QueBrowse writes them unchanged at
         * CMD_QUEBROWSE_DIRECTION.
         */
        public static final int QUE_PRIO_NEXT = 1;

        public static final int QUE_PRIO_PREV = 2;

        public static final int QUE_TIME_NEXT = 3;

        public static final int QUE_TIME_PREV = 4;

        /**
         * Integer.MAX_VALUE. The *_INFO_NEXT helpers return negative values for any non-negative
         * input, so this starting value cannot collide with them.
         */
        public static final int QUE_INFO_FIRST = 2147483647;

        public static final int SEM_INFO_FIRST = 2147483647;

        public static final int MEM_INFO_FIRST = 2147483647;
        /**
         * Turns a timeout count into a blockopt. A count of 0 or less gives SEM_NOWAIT, and 1 to
         * 65528 gives count + 7, so 100 becomes 107, which SemAcquire sends as option 4 with 100.
         * Anything larger gives SEM_WAIT.
         */
        public static final int SEM_TIMEOUT(int in) {
                                    if (in <= 0)
                                        return Xipc.SEM_NOWAIT;
                                    if (in <= Xipc.MAX_TIMEOUT)
                                        return in+Xipc.MAX_BLOCKOPTVAL;
                                    return Xipc.SEM_WAIT;
        }
        /**
         * Same mapping for queue calls. QuePut's default branch turns QUE_TIMEOUT(100) = 107 back
         * into option QUE_TIMEOUT with parameter 100.
         */
        public static final int QUE_TIMEOUT(int in) {
                                    if (in <= 0)
                                        return Xipc.QUE_NOWAIT;
                                    if (in <= Xipc.MAX_TIMEOUT)
                                        return in+Xipc.MAX_BLOCKOPTVAL;
                                    return Xipc.QUE_WAIT;
        }
        /**
         * Same mapping for memory calls. MemLock, MemRead, MemSecOwn and MemWrite send the count
         * as base code minus 7.
         */
        public static final int MEM_TIMEOUT(int in) {
                                    if (in <= 0)
                                        return Xipc.MEM_NOWAIT;
                                    if (in <= Xipc.MAX_TIMEOUT)
                                        return in+Xipc.MAX_BLOCKOPTVAL;
                                    return Xipc.MEM_WAIT;
        }

        /**
         * Returns a negative length. QueRead and QueReceive compare its absolute value with
         * MAX_TEXT_SIZE and send the negative value itself in the length field.
         */
        public static final int QUE_TRUNCATE(int in) {
                                    return -in;
       }
       /**
        * Maps a position n to -(n + 1): 0 becomes -1 and 9 becomes -10, which keeps next-positions
        * negative and apart from QUE_INFO_FIRST.
        */
       public static final int QUE_INFO_NEXT(int in) {
                                    return -(in+1);
       }
       /**
        * Same negation as QUE_INFO_NEXT: 4 becomes -5.
        */
       public static final int SEM_INFO_NEXT(int in) {
                                    return -(in+1);
       }
       /**
        * Same negation as QUE_INFO_NEXT: 0 becomes -1.
        */
       public static final int MEM_INFO_NEXT(int in) {
                                    return -(in+1);
       }

       /**
        * Trigger codes are 700 to 717 for queues and 800 to 811 for memory. They are
        * package-private, so outside code reaches them through the QUE_T_* and MEM_T_* factories
        * below.
        */
       static final int QUE_T_BYTES_HIGH_CODE = 700;
       static final int QUE_T_MSGS_HIGH_CODE = 701;
       static final int QUE_T_PUT_CODE = 702;
       static final int QUE_T_PUT_PREQ_CODE = 703;
       static final int QUE_T_PUT_PRLT_CODE = 704;
       static final int QUE_T_PUT_PRGT_CODE = 705;
       static final int QUE_T_USER_PUT_CODE = 706;
       static final int QUE_T_POOL_HIGH_CODE = 707;
       static final int QUE_T_HEADER_HIGH_CODE = 708;

       static final int QUE_T_BYTES_LOW_CODE = 709;
       static final int QUE_T_MSGS_LOW_CODE = 710;
       static final int QUE_T_GET_CODE = 711;
       static final int QUE_T_GET_PREQ_CODE = 712;
       static final int QUE_T_GET_PRLT_CODE = 713;
       static final int QUE_T_GET_PRGT_CODE = 714;
       static final int QUE_T_USER_GET_CODE = 715;
       static final int QUE_T_POOL_LOW_CODE = 716;
       static final int QUE_T_HEADER_LOW_CODE = 717;

       static final int MEM_T_READ_CODE = 800;
       static final int MEM_T_WRITE_CODE = 801;
       static final int MEM_T_LOCK_CODE = 802;
       static final int MEM_T_UNLOCK_CODE = 803;
       static final int MEM_T_USER_READ_CODE = 804;
       static final int MEM_T_USER_WRITE_CODE = 805;
       static final int MEM_T_USER_LOCK_CODE = 806;
       static final int MEM_T_USER_UNLOCK_CODE = 807;
       static final int MEM_T_POOL_HIGH_CODE = 808;
       static final int MEM_T_SECTION_HIGH_CODE = 809;
       static final int MEM_T_POOL_LOW_CODE = 810;
       static final int MEM_T_SECTION_LOW_CODE = 811;

       /**
        * Privilege values for MemSecPriv, which sends them unchanged. MEM_RW (3) equals MEM_RO |
        * MEM_WO, and the ADD and RMV values add 4 or 8 to a read or write bit.
        */
       public static final int MEM_RW = 3;
       public static final int MEM_RO = 2;
       public static final int MEM_WO = 1;
       public static final int MEM_NA = 0;
       public static final int MEM_ADD_R = 6;
       public static final int MEM_ADD_W = 5;
       public static final int MEM_RMV_R = 10;
       public static final int MEM_RMV_W = 9;
       public static final int MEM_NC = 4;

       /**
        * Opcode of the login request. The login uses the XSRVREQ header layout, not the
        * CMD_CONTROL layout of later commands.
        */
       private static final int XSRVREQ_OPCODE_RLOGIN = 21;
       private static final int XIPC_NET_CODE = 0;
       /**
        * Command codes written at CMD_CONTROL_CMDCODE to identify the operation. The matching
        * CMDSIZE_* and RETSIZE_* constants give each command's request and reply lengths.
        */
       private static final int XIPC_CODE_SESSIONEND = 0;
       private static final int XIPC_CODE_LOGOUT = 2;
       private static final int XIPC_CODE_ABORT = 3;
       private static final int XIPC_CODE_FREEZE = 4;
       private static final int XIPC_CODE_UNFREEZE = 5;
       private static final int XIPC_CODE_IDLEWATCH = 6;
       private static final int XIPC_CODE_SEMACCESS = 21;
       private static final int XIPC_CODE_SEMACQUIRE = 22;
       private static final int XIPC_CODE_SEMCANCEL = 23;
       private static final int XIPC_CODE_SEMCLEAR = 24;
       private static final int XIPC_CODE_SEMCREATE = 25;
       private static final int XIPC_CODE_SEMDELETE = 26;
       private static final int XIPC_CODE_SEMDESTROY = 27;
       private static final int XIPC_CODE_SEMFREEZE = 28;
       private static final int XIPC_CODE_SEMINFOSEM = 29;
       private static final int XIPC_CODE_SEMINFOSYS = 30;
       private static final int XIPC_CODE_SEMINFOUSER = 31;
       private static final int XIPC_CODE_SEMRELEASE = 32;
       private static final int XIPC_CODE_SEMSET = 33;
       private static final int XIPC_CODE_SEMUNFREEZE = 34;
       private static final int XIPC_CODE_SEMWAIT = 35;
       private static final int XIPC_CODE_QUEACCESS = 51;
       private static final int XIPC_CODE_QUEBROWSE = 52;
       private static final int XIPC_CODE_QUECOPY = 53;
       private static final int XIPC_CODE_QUECREATE = 54;
       private static final int XIPC_CODE_QUEDELETE = 55;
       private static final int XIPC_CODE_QUEDESTROY = 56;
       private static final int XIPC_CODE_QUEFREEZE = 57;
       private static final int XIPC_CODE_QUEGET = 58;
       private static final int XIPC_CODE_QUEINFOQUE = 59;
       private static final int XIPC_CODE_QUEINFOSYS = 60;
       private static final int XIPC_CODE_QUEINFOUSER = 61;
       private static final int XIPC_CODE_QUEPURGE = 62;
       private static final int XIPC_CODE_QUEPUT = 63;
       private static final int XIPC_CODE_QUEREAD = 64;
       private static final int XIPC_CODE_QUERECEIVE = 65;
       private static final int XIPC_CODE_QUEREMOVE = 66;
       private static final int XIPC_CODE_QUESEND = 67;
       private static final int XIPC_CODE_QUESPOOL = 68;
       private static final int XIPC_CODE_QUETRIGGER = 69;
       private static final int XIPC_CODE_QUEUNFREEZE = 70;
       private static final int XIPC_CODE_QUEUNGET = 71;
       private static final int XIPC_CODE_QUEUNTRIGGER = 72;
       private static final int XIPC_CODE_QUEWRITE = 73;
       private static final int XIPC_CODE_QUESENDRECEIVE = 85;
       private static final int XIPC_CODE_QUEMSGHDRDUP = 86;
       private static final int XIPC_CODE_MEMACCESS = 91;
       private static final int XIPC_CODE_MEMCREATE = 92;
       private static final int XIPC_CODE_MEMDELETE = 93;
       private static final int XIPC_CODE_MEMDESTROY = 94;
       private static final int XIPC_CODE_MEMFREEZE = 95;
       private static final int XIPC_CODE_MEMINFOMEM = 96;
       private static final int XIPC_CODE_MEMINFOSEC = 97;
       private static final int XIPC_CODE_MEMINFOSYS = 98;
       private static final int XIPC_CODE_MEMINFOUSER = 99;
       private static final int XIPC_CODE_MEMREAD = 101;
       private static final int XIPC_CODE_MEMWRITE = 102;
       private static final int XIPC_CODE_MEMLOCK = 103;
       private static final int XIPC_CODE_MEMUNFREEZE = 104;
       private static final int XIPC_CODE_MEMUNLOCK = 105;
       private static final int XIPC_CODE_MEMSECDEF = 106;
       private static final int XIPC_CODE_MEMSECPRIV = 107;
       private static final int XIPC_CODE_MEMSECOWN = 108;
       private static final int XIPC_CODE_MEMSECREL = 109;
       private static final int XIPC_CODE_MEMSECUNDEF = 110;
       private static final int XIPC_CODE_MEMTRIGGER = 111;
       private static final int XIPC_CODE_MEMUNTRIGGER = 112;
       /**
        * Login request length, 632 bytes. Its body offsets are the CMD_XIPCLOGIN_* values, which
        * end with the 4-byte max text size at 628.
        */
       private static final int CMDSIZE_XIPCLOGIN = 632;
       /**
        * Login header: message length at 0, signature at 4, version at 8 and opcode at 12, then
        * spare words up to offset 28, where the net name begins.
        */
       private static final int XSRVREQ_HDR_MSGLENGTH = 0;
       private static final int XSRVREQ_HDR_SIGNATURE = 4;
       private static final int XSRVREQ_HDR_VERSION = 8;
       private static final int XSRVREQ_HDR_OPCODE = 12;
       private static final int XSRVREQ_HDR_SPARE1 = 16;
       private static final int XSRVREQ_HDR_SPARE2 = 20;
       private static final int XSRVREQ_HDR_SPARE3 = 24;
       /**
        * The net name slot spans 28 to 284, 256 bytes. That is room for the at most 253 characters
        * left after '@' and ':' in a 255-character xipcname.
        */
       private static final int XSRVREQ_RLOGIN_NETNAME = 28;
       private static final int CMD_XIPCLOGIN_INSTNAME = 284;
       private static final int CMD_XIPCLOGIN_USERNAME = 544;
       private static final int CMD_XIPCLOGIN_PROTOCOL = 576;
       private static final int CMD_XIPCLOGIN_NETADDR = 584;
       private static final int CMD_XIPCLOGIN_BOOTTIME = 588;
       private static final int CMD_XIPCLOGIN_AEBQID = 592;
       private static final int CMD_XIPCLOGIN_NETPID = 600;
       private static final int CMD_XIPCLOGIN_NETTID = 604;
       private static final int CMD_XIPCLOGIN_LID = 608;
       private static final int CMD_XIPCLOGIN_ASYNCNOTIFY = 612;
       private static final int CMD_XIPCLOGIN_ASYNCNOTIFYPORT = 616;
       private static final int CMD_XIPCLOGIN_NETLOC = 620;
       private static final int CMD_XIPCLOGIN_MAXTEXTSIZE = 628;
       /**
        * Header of the commands sent after login: command size at 0, text size at 4 and command
        * code at 8, with parameters from 16. Commands without parameters are therefore 20 bytes.
        */
       private static final int CMD_CONTROL_CMDSIZE = 0;
       private static final int CMD_CONTROL_TEXTSIZE = 4;
       private static final int CMD_CONTROL_CMDCODE = 8;
       private static final int CMD_CONTROL_CMDTRANSEQNUM = 12;
       private static final int CMDSIZE_XIPCLOGOUT = 20;
       private static final int CMDSIZE_XIPCABORT = 20;
       private static final int CMD_XIPCABORT_ABORTUID = 16;
       private static final int CMDSIZE_XIPCFREEZE = 20;
       private static final int CMDSIZE_XIPCUNFREEZE = 20;
       private static final int CMDSIZE_XIPCIDLEWATCH = 20;
       private static final int CMD_XIPCIDLEWATCH_REQUEST = 16;
       private static final int CMDSIZE_SEMACCESS = 48;
       private static final int CMD_SEMACCESS_NAME = 16;
       /**
        * SemAcquire layout: mode at 16, the SidList from 20 to 152, option words at 152 and 156,
        * 160 bytes in all.
        */
       private static final int CMDSIZE_SEMACQUIRE = 160;
       private static final int CMD_SEMACQUIRE_ACQUIRETYPE = 16;
       private static final int CMD_SEMACQUIRE_SIDLIST = 20;
       private static final int CMD_SEMACQUIRE_OPTION1 = 152;
       private static final int CMD_SEMACQUIRE_OPTION2 = 156;
       private static final int CMDSIZE_SEMCANCEL = 148;
       private static final int CMD_SEMCANCEL_SIDLIST = 16;
       private static final int CMDSIZE_SEMCLEAR = 148;
       private static final int CMD_SEMCLEAR_SIDLIST = 16;
       private static final int CMDSIZE_SEMCREATE = 52;
       private static final int CMD_SEMCREATE_CREATEVALUE = 16;
       private static final int CMD_SEMCREATE_NAME = 20;
       private static final int CMDSIZE_SEMDELETE = 20;
       private static final int CMD_SEMDELETE_SID = 16;
       private static final int CMDSIZE_SEMDESTROY = 20;
       private static final int CMD_SEMDESTROY_SID = 16;
       private static final int CMDSIZE_SEMFREEZE = 20;
       /**
        * Info requests carry list offsets taken from the info object. The reply block starting at
        * offset 16 is what the object's unpack reads.
        */
       private static final int CMDSIZE_SEMINFOSEM = 28;
       private static final int CMD_SEMINFOSEM_SID = 16;
       private static final int CMD_SEMINFOSEM_HLISTOFFSET = 20;
       private static final int CMD_SEMINFOSEM_WLISTOFFSET = 24;
       private static final int CMDSIZE_SEMINFOSYS = 20;
       private static final int CMDSIZE_SEMINFOUSER = 32;
       private static final int CMD_SEMINFOUSER_UID = 16;
       private static final int CMD_SEMINFOUSER_HLISTOFFSET = 20;
       private static final int CMD_SEMINFOUSER_WLISTOFFSET = 24;
       private static final int CMD_SEMINFOUSER_QLISTOFFSET = 28;
       private static final int CMDSIZE_SEMRELEASE = 148;
       private static final int CMD_SEMRELEASE_SIDLIST = 16;
       private static final int CMDSIZE_SEMSET = 148;
       private static final int CMD_SEMSET_SIDLIST = 16;
       private static final int CMDSIZE_SEMUNFREEZE = 20;
       private static final int CMDSIZE_SEMWAIT = 160;
       private static final int CMD_SEMWAIT_WAITTYPE = 16;
       private static final int CMD_SEMWAIT_SIDLIST = 20;
       private static final int CMD_SEMWAIT_OPTION1 = 152;
       private static final int CMD_SEMWAIT_OPTION2 = 156;
       private static final int CMDSIZE_QUEACCESS = 48;
       private static final int CMD_QUEACCESS_NAME = 16;
       /**
        * QueBrowse layout: header packed at 16, direction at 72, 80 bytes in all.
        */
       private static final int CMDSIZE_QUEBROWSE = 80;
       private static final int CMD_QUEBROWSE_MSGHDR = 16;
       private static final int CMD_QUEBROWSE_DIRECTION = 72;
       private static final int CMDSIZE_QUECOPY = 72;
       private static final int CMD_QUECOPY_MSGHDR = 16;
       private static final int CMD_QUECOPY_OFFSET = 64;
       private static final int CMD_QUECOPY_LENGTH = 68;
       private static final int CMDSIZE_QUECREATE = 56;
       private static final int CMD_QUECREATE_LIMITMSGS = 16;
       private static final int CMD_QUECREATE_LIMITBYTES = 20;
       private static final int CMD_QUECREATE_NAME = 24;
       private static final int CMDSIZE_QUEDELETE = 20;
       private static final int CMD_QUEDELETE_QID = 16;
       private static final int CMDSIZE_QUEDESTROY = 20;
       private static final int CMD_QUEDESTROY_QID = 16;
       private static final int CMDSIZE_QUEFREEZE = 20;
       /**
        * QueGet at full size is 556 = 28 + 528, where 528 is the whole QidList slot; the method
        * trims the unused tail of the slot.
        */
       private static final int CMDSIZE_QUEGET = 556;
       private static final int CMD_QUEGET_QUESELECTCODE = 16;
       private static final int CMD_QUEGET_OPTION1 = 20;
       private static final int CMD_QUEGET_OPTION2 = 24;
       private static final int CMD_QUEGET_QIDLIST = 28;
       private static final int CMDSIZE_QUEINFOQUE = 24;
       private static final int CMD_QUEINFOQUE_QID = 16;
       private static final int CMD_QUEINFOQUE_WLISTOFFSET = 20;
       private static final int CMDSIZE_QUEINFOSYS = 24;
       private static final int CMD_QUEINFOSYS_WLISTOFFSET = 20;
       private static final int CMDSIZE_QUEINFOUSER = 24;
       private static final int CMD_QUEINFOUSER_UID = 16;
       private static final int CMD_QUEINFOUSER_WLISTOFFSET = 20;
       private static final int CMDSIZE_QUEMSGHDRDUP = 64;
       private static final int CMD_QUEMSGHDRDUP_MSGHDRSRC = 16;
       private static final int CMDSIZE_QUEPURGE = 20;
       private static final int CMD_QUEPURGE_QID = 16;
       /**
        * QuePut at full size is 616 = 88 + 528; the list slot is the last field, so trimming its
        * tail leaves the other offsets valid.
        */
       private static final int CMDSIZE_QUEPUT = 616;
       private static final int CMD_QUEPUT_MSGHDR = 16;
       private static final int CMD_QUEPUT_QUESELECTCODE = 72;
       private static final int CMD_QUEPUT_PRIORITY = 76;
       private static final int CMD_QUEPUT_OPTION1 = 80;
       private static final int CMD_QUEPUT_OPTION2 = 84;
       private static final int CMD_QUEPUT_QIDLIST = 88;
       private static final int CMDSIZE_QUEREAD = 76;
       private static final int CMD_QUEREAD_MSGHDR = 16;
       private static final int CMD_QUEREAD_MSGLENGTH = 72;
       /**
        * QueReceive at full size is 560 = 32 + 528.
        */
       private static final int CMDSIZE_QUERECEIVE = 560;
       private static final int CMD_QUERECEIVE_QUESELECTCODE = 16;
       private static final int CMD_QUERECEIVE_MSGLENGTH = 20;
       private static final int CMD_QUERECEIVE_OPTION1 = 24;
       private static final int CMD_QUERECEIVE_OPTION2 = 28;
       private static final int CMD_QUERECEIVE_QIDLIST = 32;
       private static final int CMDSIZE_QUEREMOVE = 64;
       private static final int CMD_QUEREMOVE_MSGHDR = 16;
       /**
        * QueSend at full size is 564 = 36 + 528. The message text is appended right after the
        * trimmed command.
        */
       private static final int CMDSIZE_QUESEND = 564;
       private static final int CMD_QUESEND_QUESELECTCODE = 16;
       private static final int CMD_QUESEND_MSGLENGTH = 20;
       private static final int CMD_QUESEND_PRIORITY = 24;
       private static final int CMD_QUESEND_OPTION1 = 28;
       private static final int CMD_QUESEND_OPTION2 = 32;
       private static final int CMD_QUESEND_QIDLIST = 36;
       /**
        * QueSendReceive has two list slots, 52 to 580 and 580 to 1108. At 1108 bytes it is the
        * largest command that carries text, which is why MAX_TEXT_CMDSIZE refers to it.
        */
       private static final int CMDSIZE_QUESENDRECEIVE = 1108;
       private static final int CMD_QUESENDRECEIVE_SENDQUESELECTCODE = 16;
       private static final int CMD_QUESENDRECEIVE_SENDMSGLENGTH = 20;
       private static final int CMD_QUESENDRECEIVE_SENDPRIORITY = 24;
       private static final int CMD_QUESENDRECEIVE_SENDOPTION1 = 28;
       private static final int CMD_QUESENDRECEIVE_SENDOPTION2 = 32;
       private static final int CMD_QUESENDRECEIVE_RECEIVEQUESELECTCODE = 36;
       private static final int CMD_QUESENDRECEIVE_RECEIVEMSGLENGTH = 40;
       private static final int CMD_QUESENDRECEIVE_RECEIVEOPTION1 = 44;
       private static final int CMD_QUESENDRECEIVE_RECEIVEOPTION2 = 48;
       private static final int CMD_QUESENDRECEIVE_SENDQIDLIST = 52;
       private static final int CMD_QUESENDRECEIVE_RECEIVEQIDLIST = 580;
       private static final int CMDSIZE_QUESPOOL = 276;
       private static final int CMD_QUESPOOL_QID = 16;
       private static final int CMD_QUESPOOL_SPOOLFILENAME = 20;
       /**
        * Trigger commands put the semaphore id at 16, then the spec's id, code and value. The
        * memory forms add offset and size.
        */
       private static final int CMDSIZE_QUETRIGGER = 32;
       private static final int CMD_QUETRIGGER_SID = 16;
       private static final int CMD_QUETRIGGER_QID = 20;
       private static final int CMD_QUETRIGGER_TRIGGERCODE = 24;
       private static final int CMD_QUETRIGGER_VALUE = 28;
       private static final int CMDSIZE_QUEUNTRIGGER = 32;
       private static final int CMD_QUEUNTRIGGER_SID = 16;
       private static final int CMD_QUEUNTRIGGER_QID = 20;
       private static final int CMD_QUEUNTRIGGER_TRIGGERCODE = 24;
       private static final int CMD_QUEUNTRIGGER_VALUE = 28;
       private static final int CMDSIZE_QUEUNFREEZE = 20;
       private static final int CMDSIZE_QUEUNGET = 64;
       private static final int CMD_QUEUNGET_MSGHDR = 16;
       private static final int CMDSIZE_QUEWRITE = 88;
       private static final int CMD_QUEWRITE_MSGHDR = 16;
       private static final int CMD_QUEWRITE_MSGLENGTH = 72;
       private static final int CMD_QUEWRITE_OPTION1 = 76;
       private static final int CMD_QUEWRITE_OPTION2 = 80;
       private static final int CMDSIZE_MEMACCESS = 48;
       private static final int CMD_MEMACCESS_NAME = 16;
       private static final int CMDSIZE_MEMCREATE = 52;
       private static final int CMD_MEMCREATE_MEMSEGSIZE = 16;
       private static final int CMD_MEMCREATE_NAME = 20;
       private static final int CMDSIZE_MEMDELETE = 20;
       private static final int CMD_MEMDELETE_MID = 16;
       private static final int CMDSIZE_MEMDESTROY = 20;
       private static final int CMD_MEMDESTROY_MID = 16;
       private static final int CMDSIZE_MEMFREEZE = 20;
       private static final int CMDSIZE_MEMINFOMEM = 28;
       private static final int CMD_MEMINFOMEM_MID = 16;
       private static final int CMD_MEMINFOMEM_SLISTOFFSET = 20;
       private static final int CMD_MEMINFOMEM_WLISTOFFSET = 24;
       private static final int CMDSIZE_MEMINFOSEC = 28;
       private static final int CMD_MEMINFOSEC_SECTION = 16;
       private static final int CMDSIZE_MEMINFOSYS = 20;
       private static final int CMDSIZE_MEMINFOUSER = 32;
       private static final int CMD_MEMINFOUSER_UID = 16;
       private static final int CMD_MEMINFOUSER_HLISTOFFSET = 20;
       private static final int CMD_MEMINFOUSER_WLISTOFFSET = 24;
       private static final int CMD_MEMINFOUSER_QLISTOFFSET = 28;
       private static final int CMDSIZE_MEMUNFREEZE = 20;
       private static final int CMDSIZE_MEMLOCK = 136;
       private static final int CMD_MEMLOCK_LOCKTYPE = 16;
       private static final int CMD_MEMLOCK_MIDLIST = 20;
       private static final int CMD_MEMLOCK_OPTION1 = 128;
       private static final int CMD_MEMLOCK_OPTION2 = 132;
       /**
        * MemRead layout: id, offset and length, then option words at 28 and 32. The data arrives
        * after the 20-byte reply.
        */
       private static final int CMDSIZE_MEMREAD = 36;
       private static final int CMD_MEMREAD_MID = 16;
       private static final int CMD_MEMREAD_OFFSET = 20;
       private static final int CMD_MEMREAD_LENGTH = 24;
       private static final int CMD_MEMREAD_OPTION1 = 28;
       private static final int CMD_MEMREAD_OPTION2 = 32;
       private static final int CMDSIZE_MEMSECDEF = 28;
       private static final int CMD_MEMSECDEF_SECTION = 16;
       private static final int CMDSIZE_MEMSECOWN = 136;
       private static final int CMD_MEMSECOWN_OWNTYPE = 16;
       private static final int CMD_MEMSECOWN_MIDLIST = 20;
       private static final int CMD_MEMSECOWN_OPTION1 = 128;
       private static final int CMD_MEMSECOWN_OPTION2 = 132;
       private static final int CMDSIZE_MEMSECPRIV = 36;
       private static final int CMD_MEMSECPRIV_SECTION = 16;
       private static final int CMD_MEMSECPRIV_OWNERPRIV = 28;
       private static final int CMD_MEMSECPRIV_OTHERPRIV = 32;
       private static final int CMDSIZE_MEMSECREL = 124;
       private static final int CMD_MEMSECREL_MIDLIST = 16;
       private static final int CMDSIZE_MEMSECUNDEF = 28;
       private static final int CMD_MEMSECUNDEF_SECTION = 16;
       private static final int CMDSIZE_MEMTRIGGER = 40;
       private static final int CMD_MEMTRIGGER_SID = 16;
       private static final int CMD_MEMTRIGGER_MID = 20;
       private static final int CMD_MEMTRIGGER_OFFSET = 24;
       private static final int CMD_MEMTRIGGER_SIZE = 28;
       private static final int CMD_MEMTRIGGER_TRIGGERCODE = 32;
       private static final int CMD_MEMTRIGGER_VALUE = 36;
       private static final int CMDSIZE_MEMUNTRIGGER = 40;
       private static final int CMD_MEMUNTRIGGER_SID = 16;
       private static final int CMD_MEMUNTRIGGER_MID = 20;
       private static final int CMD_MEMUNTRIGGER_OFFSET = 24;
       private static final int CMD_MEMUNTRIGGER_SIZE = 28;
       private static final int CMD_MEMUNTRIGGER_TRIGGERCODE = 32;
       private static final int CMD_MEMUNTRIGGER_VALUE = 36;
       private static final int CMDSIZE_MEMUNLOCK = 124;
       private static final int CMD_MEMUNLOCK_MIDLIST = 16;
       /**
        * MemWrite layout: id, offset, length and option words as in MemRead. The text follows at
        * offset 36.
        */
       private static final int CMDSIZE_MEMWRITE = 36;
       private static final int CMD_MEMWRITE_MID = 16;
       private static final int CMD_MEMWRITE_OFFSET = 20;
       private static final int CMD_MEMWRITE_LENGTH = 24;
       private static final int CMD_MEMWRITE_OPTION1 = 28;
       private static final int CMD_MEMWRITE_OPTION2 = 32;
       private static final int CMDSIZE_SESSIONEND = 20;
       /**
        * Login reply length, 540 bytes. Its result code is at XSRVRESP_HDR_RETCODE (4), while
        * replies after login carry it at RET_CONTROL_RETCODE (8).
        */
       private static final int RETSIZE_XIPCLOGIN = 540;
       private static final int XSRVRESP_HDR_MSGLENGTH = 0;
       private static final int XSRVRESP_HDR_RETCODE = 4;
       private static final int XSRVRESP_HDR_SPARE1 = 8;
       private static final int XSRVRESP_HDR_SPARE2 = 12;
       /**
        * XipcLogin reads only the result code and MAXTEXTSIZE at offset 20 from the login reply.
        */
       private static final int XSRVRESP_RLOGIN_AGENTPORT = 16;
       private static final int XSRVRESP_RLOGIN_MAXTEXTSIZE = 20;
       private static final int XSRVRESP_RLOGIN_NETADDR = 24;
       private static final int XSRVRESP_RLOGIN_CONFIGNAME = 28;
       private static final int XSRVRESP_RLOGIN_HOSTNAME = 284;
       /**
        * Reply header: size at 0, text size at 4, result code at 8 and a further word at 12.
        * Results start at 16, so a reply with one result word is 20 bytes.
        */
       private static final int RET_CONTROL_RETSIZE = 0;
       private static final int RET_CONTROL_TEXTSIZE = 4;
       private static final int RET_CONTROL_RETCODE = 8;
       private static final int RET_CONTROL_AUID = 12;
       private static final int RETSIZE_XIPCLOGOUT = 20;
       private static final int RETSIZE_XIPCABORT = 20;
       private static final int RETSIZE_XIPCFREEZE = 20;
       private static final int RETSIZE_XIPCUNFREEZE = 20;
       private static final int RETSIZE_XIPCIDLEWATCH = 24;
       private static final int RET_XIPCIDLEWATCH_RETCODE = 16;
       private static final int RET_XIPCIDLEWATCH_RETVAL = 20;
       private static final int RETSIZE_SEMACCESS = 20;
       private static final int RETSIZE_SEMACQUIRE = 20;
       private static final int RET_SEMACQUIRE_RETSID = 16;
       private static final int RETSIZE_SEMCANCEL = 20;
       private static final int RET_SEMCANCEL_RETSID = 16;
       private static final int RETSIZE_SEMCLEAR = 20;
       private static final int RET_SEMCLEAR_RETSID = 16;
       private static final int RETSIZE_SEMCREATE = 20;
       private static final int RETSIZE_SEMDELETE = 20;
       private static final int RETSIZE_SEMDESTROY = 20;
       private static final int RETSIZE_SEMFREEZE = 20;
       private static final int RETSIZE_SEMINFOSEM = 180;
       private static final int RET_SEMINFOSEM_SEMINFOSEM = 16;
       private static final int RETSIZE_SEMINFOSYS = 296;
       private static final int RET_SEMINFOSYS_SEMINFOSYS = 16;
       private static final int RETSIZE_SEMINFOUSER = 236;
       private static final int RET_SEMINFOUSER_SEMINFOUSER = 16;
       private static final int RETSIZE_SEMRELEASE = 20;
       private static final int RET_SEMRELEASE_RETSID = 16;
       private static final int RETSIZE_SEMSET = 20;
       private static final int RET_SEMSET_RETSID = 16;
       private static final int RETSIZE_SEMUNFREEZE = 20;
       private static final int RETSIZE_SEMWAIT = 20;
       private static final int RET_SEMWAIT_RETSID = 16;
       private static final int RETSIZE_QUEACCESS = 20;
       private static final int RETSIZE_QUEBROWSE = 72;
       private static final int RET_QUEBROWSE_MSGHDR = 16;
       private static final int RETSIZE_QUECOPY = 20;
       private static final int RETSIZE_QUECREATE = 20;
       private static final int RETSIZE_QUEDELETE = 20;
       private static final int RETSIZE_QUEDESTROY = 20;
       private static final int RETSIZE_QUEFREEZE = 20;
       private static final int RETSIZE_QUEGET = 80;
       private static final int RET_QUEGET_MSGHDR = 16;
       private static final int RET_QUEGET_PRIORITY = 72;
       private static final int RET_QUEGET_RETQID = 76;
       /**
        * 584 bytes, the largest fixed reply read into indata; MAX_RETSIZE equals it.
        */
       private static final int RETSIZE_QUEINFOQUE = 584;
       private static final int RET_QUEINFOQUE_QUEINFOQUE = 16;
       private static final int RETSIZE_QUEINFOSYS = 448;
       private static final int RET_QUEINFOSYS_QUEINFOSYS = 16;
       private static final int RETSIZE_QUEINFOUSER = 308;
       private static final int RET_QUEINFOUSER_QUEINFOUSER = 16;
       private static final int RETSIZE_QUEMSGHDRDUP = 64;
       private static final int RET_QUEMSGHDRDUP_MSGHDRDST = 16;
       private static final int RETSIZE_QUEPURGE = 20;
       private static final int RETSIZE_QUEPUT = 20;
       private static final int RET_QUEPUT_RETQID = 16;
       private static final int RETSIZE_QUEREAD = 20;
       private static final int RET_QUEREAD_MSGLENGTH = 16;
       /**
        * QueReceive reads RET_QUERECEIVE_RETQID + 4 = 28 bytes, the same as RETSIZE_QUERECEIVE;
        * the text bytes follow.
        */
       private static final int RETSIZE_QUERECEIVE = 28;
       private static final int RET_QUERECEIVE_MSGLENGTH = 16;
       private static final int RET_QUERECEIVE_PRIORITY = 20;
       private static final int RET_QUERECEIVE_RETQID = 24;
       private static final int RETSIZE_QUEREMOVE = 64;
       private static final int RET_QUEREMOVE_MSGHDR = 16;
       private static final int RETSIZE_QUESEND = 20;
       private static final int RET_QUESEND_RETQID = 16;
       private static final int RETSIZE_QUESENDRECEIVE = 28;
       private static final int RET_QUESENDRECEIVE_SENDRETQID = 16;
       private static final int RET_QUESENDRECEIVE_RECEIVEPRIORITY = 20;
       private static final int RET_QUESENDRECEIVE_RECEIVERETQID = 24;
       private static final int RETSIZE_QUESPOOL = 20;
       private static final int RETSIZE_QUETRIGGER = 20;
       private static final int RETSIZE_QUEUNTRIGGER = 20;
       private static final int RETSIZE_QUEUNFREEZE = 20;
       private static final int RETSIZE_QUEUNGET = 20;
       private static final int RETSIZE_QUEWRITE = 72;
       private static final int RET_QUEWRITE_MSGHDR = 16;
       private static final int RETSIZE_MEMACCESS = 20;
       private static final int RETSIZE_MEMCREATE = 20;
       private static final int RETSIZE_MEMDELETE = 20;
       private static final int RETSIZE_MEMDESTROY = 20;
       private static final int RETSIZE_MEMFREEZE = 20;
       private static final int RETSIZE_MEMINFOMEM = 532;
       private static final int RET_MEMINFOMEM_MEMINFOMEM = 16;
       private static final int RETSIZE_MEMINFOSEC = 48;
       private static final int RET_MEMINFOSEC_MEMINFOSEC = 16;
       /**
        * MemInfoSec reads these two words directly after letting the info object unpack from 16.
        */
       private static final int RET_MEMINFOSEC_OWNERPRIV = 40;
       private static final int RET_MEMINFOSEC_OTHERPRIV = 44;
       private static final int RETSIZE_MEMINFOSYS = 328;
       private static final int RET_MEMINFOSYS_MEMINFOSYS = 16;
       private static final int RETSIZE_MEMINFOUSER = 540;
       private static final int RET_MEMINFOUSER_MEMINFOUSER = 16;
       private static final int RETSIZE_MEMLOCK = 28;
       private static final int RET_MEMLOCK_RETSEC = 16;
       private static final int RETSIZE_MEMREAD = 20;
       private static final int RETSIZE_MEMSECDEF = 20;
       private static final int RETSIZE_MEMSECOWN = 28;
       private static final int RET_MEMSECOWN_RETSEC = 16;
       private static final int RETSIZE_MEMSECPRIV = 20;
       private static final int RETSIZE_MEMSECREL = 28;
       private static final int RET_MEMSECREL_RETSEC = 16;
       private static final int RETSIZE_MEMSECUNDEF = 20;
       private static final int RETSIZE_MEMTRIGGER = 20;
       private static final int RETSIZE_MEMUNTRIGGER = 20;
       private static final int RETSIZE_MEMUNFREEZE = 20;
       private static final int RETSIZE_MEMUNLOCK = 28;
       private static final int RET_MEMUNLOCK_RETSEC = 16;
       private static final int RETSIZE_MEMWRITE = 20;
       private static final int RETSIZE_SESSIONEND = 20;

        /**
         * Factories that bundle a queue id, a trigger code and a value into a QueTriggerSpec.
         * QueTrigger and QueUntrigger write those three fields in that order.
         */
        public static final QueTriggerSpec QUE_T_BYTES_HIGH(int qid,int nBytes) {
            return new QueTriggerSpec(qid,Xipc.QUE_T_BYTES_HIGH_CODE,nBytes);
        }
        public static final QueTriggerSpec QUE_T_BYTES_LOW(int qid,int nBytes) {
            return new QueTriggerSpec(qid,Xipc.QUE_T_BYTES_LOW_CODE,nBytes);
        }
        public static final QueTriggerSpec QUE_T_MSGS_HIGH(int qid,int nMsgs) {
            return new QueTriggerSpec(qid,Xipc.QUE_T_MSGS_HIGH_CODE,nMsgs);
        }
        public static final QueTriggerSpec QUE_T_MSGS_LOW(int qid,int nMsgs) {
            return new QueTriggerSpec(qid,Xipc.QUE_T_MSGS_LOW_CODE,nMsgs);
       }
       /**
        * PUT and GET triggers carry no value, so 0 fills the value field.
        */
       public static final QueTriggerSpec QUE_T_PUT(int qid) {
            return new QueTriggerSpec(qid,Xipc.QUE_T_PUT_CODE,0);
       }
       public static final QueTriggerSpec QUE_T_GET(int qid) {
            return new QueTriggerSpec(qid,Xipc.QUE_T_GET_CODE,0);
       }
       public static final QueTriggerSpec QUE_T_PUT_PREQ(int qid, int priority) {
            return new QueTriggerSpec(qid,Xipc.QUE_T_PUT_PREQ_CODE,priority);
       }
       public static final QueTriggerSpec QUE_T_GET_PREQ(int qid, int priority) {
            return new QueTriggerSpec(qid,Xipc.QUE_T_GET_PREQ_CODE,priority);
       }
       public static final QueTriggerSpec QUE_T_PUT_PRGT(int qid, int priority) {
            return new QueTriggerSpec(qid,Xipc.QUE_T_PUT_PRGT_CODE,priority);
       }
       public static final QueTriggerSpec QUE_T_GET_PRGT(int qid, int priority) {
            return new QueTriggerSpec(qid,Xipc.QUE_T_GET_PRGT_CODE,priority);
       }
       public static final QueTriggerSpec QUE_T_PUT_PRLT(int qid, int priority) {
            return new QueTriggerSpec(qid,Xipc.QUE_T_PUT_PRLT_CODE,priority);
       }
       public static final QueTriggerSpec QUE_T_GET_PRLT(int qid, int priority) {
            return new QueTriggerSpec(qid,Xipc.QUE_T_GET_PRLT_CODE,priority);
      }
      public static final QueTriggerSpec QUE_T_USER_PUT(int qid,int uid) {
            return new QueTriggerSpec(qid,Xipc.QUE_T_USER_PUT_CODE,uid);
      }
      public static final QueTriggerSpec QUE_T_USER_GET(int qid,int uid) {
             return new QueTriggerSpec(qid,Xipc.QUE_T_USER_GET_CODE,uid);
       }
       /**
        * Pool and header triggers take no queue, so 0 is sent in the queue id field.
        */
       public static final QueTriggerSpec QUE_T_POOL_HIGH(int nBytes) {
            return new QueTriggerSpec(0,Xipc.QUE_T_POOL_HIGH_CODE,nBytes);
       }
       public static final QueTriggerSpec QUE_T_POOL_LOW(int nBytes) {
            return new QueTriggerSpec(0,Xipc.QUE_T_POOL_LOW_CODE,nBytes);
       }
       public static final QueTriggerSpec QUE_T_HEADER_HIGH(int nHdrs) {
            return new QueTriggerSpec(0,Xipc.QUE_T_HEADER_HIGH_CODE,nHdrs);
       }
       public static final QueTriggerSpec QUE_T_HEADER_LOW(int nHdrs) {
            return new QueTriggerSpec(0,Xipc.QUE_T_HEADER_LOW_CODE,nHdrs);
       }
       /**
        * Memory trigger factories fill a MemTriggerSpec with segment id, offset and size. The
        * plain forms send 0 as the value, and the USER forms send the uid there.
        */
       public static final MemTriggerSpec MEM_T_READ(int mid,int offset,int size) {
            return new MemTriggerSpec(mid,offset,size,Xipc.MEM_T_READ_CODE,0);
       }
       public static final MemTriggerSpec MEM_T_WRITE(int mid,int offset,int size) {
            return new MemTriggerSpec(mid,offset,size,Xipc.MEM_T_WRITE_CODE,0);
       }
       public static final MemTriggerSpec MEM_T_LOCK(int mid,int offset,int size) {
            return new MemTriggerSpec(mid,offset,size,Xipc.MEM_T_LOCK_CODE,0);
       }
       public static final MemTriggerSpec MEM_T_UNLOCK(int mid,int offset,int size) {
            return new MemTriggerSpec(mid,offset,size,Xipc.MEM_T_UNLOCK_CODE,0);
       }
       public static final MemTriggerSpec MEM_T_USER_READ(int mid,int offset,int size,int uid) {
            return new MemTriggerSpec(mid,offset,size,Xipc.MEM_T_USER_READ_CODE,uid);
       }
       public static final MemTriggerSpec MEM_T_USER_WRITE(int mid,int offset,int size,int uid) {
            return new MemTriggerSpec(mid,offset,size,Xipc.MEM_T_USER_WRITE_CODE,uid);
    }
    public static final MemTriggerSpec MEM_T_USER_LOCK(int mid,int offset,int size,int uid) {
            return new MemTriggerSpec(mid,offset,size,Xipc.MEM_T_USER_LOCK_CODE,uid);
    }
    public static final MemTriggerSpec MEM_T_USER_UNLOCK(int mid,int offset,int size,int uid) {
            return new MemTriggerSpec(mid,offset,size,Xipc.MEM_T_USER_UNLOCK_CODE,uid);
    }
    /**
     * Pool and section triggers name no region, so mid, offset and size are all 0 and only the
     * byte count travels.
     */
    public static final MemTriggerSpec MEM_T_POOL_HIGH(int nBytes) {
            return new MemTriggerSpec(0,0,0,Xipc.MEM_T_POOL_HIGH_CODE,nBytes);
    }
    public static final MemTriggerSpec MEM_T_POOL_LOW(int nBytes) {
            return new MemTriggerSpec(0,0,0,Xipc.MEM_T_POOL_LOW_CODE,nBytes);
    }
    public static final MemTriggerSpec MEM_T_SECTION_HIGH(int nBytes) {
            return new MemTriggerSpec(0,0,0,Xipc.MEM_T_SECTION_HIGH_CODE,nBytes);
    }
    public static final MemTriggerSpec MEM_T_SECTION_LOW(int nBytes) {
            return new MemTriggerSpec(0,0,0,Xipc.MEM_T_SECTION_LOW_CODE,nBytes);
    }

        /**
         * Text size requested through XipcSetOpt. 0 means none was set, and the login then sends
         * 0.
         */
        private int MAX_TEXT_SIZE_OPTION = 0;
        /**
         * Text size granted at login, or -1 before any login. It limits payloads in QueCopy,
         * QueRead, QueReceive, QueSend, QueWrite, MemRead and the array form of MemWrite, and it
         * decides the size of outdata.
         */
        private int MAX_TEXT_SIZE = -1;
        /**
         * Text room in the first outdata buffer, used before the server has granted a size.
         */
        private static final int PRELIM_MAX_TEXT_SIZE = 1024;


        /**
         * outdata must hold this largest text-carrying command plus the text itself.
         */
        private static final int MAX_TEXT_CMDSIZE = (CMDSIZE_QUESENDRECEIVE);
        private static final int MAX_NONTEXT_CMDSIZE = (CMDSIZE_XIPCLOGIN);
        /**
         * 540 + 44 = 584, equal to RETSIZE_QUEINFOQUE, the largest fixed reply read into indata.
         */
        private static final int MAX_RETSIZE = (RETSIZE_XIPCLOGIN + 44);
        /**
         * max(632, 1108 + 1024) = 2132 bytes. XipcLogin replaces the buffer if the granted text
         * size needs more.
         */
        private static final int PRELIM_OUTBUF_SIZE = MAX_NONTEXT_CMDSIZE > (MAX_TEXT_CMDSIZE + PRELIM_MAX_TEXT_SIZE) ? MAX_NONTEXT_CMDSIZE : (MAX_TEXT_CMDSIZE + PRELIM_MAX_TEXT_SIZE);

        /**
         * Zeroes all of outdata, whatever its current length, and all of indata before each
         * command. Fields a command does not set, such as spares, the second option word and
         * unused list bytes, therefore go out as zero, and bytes left from an earlier reply are
         * cleared.
         */
        void ClearBuf() {
        for (int i = 0; i < outdata.length; i++)
                outdata[i] = 0;
        for (int i = 0; i < MAX_RETSIZE; i++)
                indata[i] = 0;
        }

        /**
         * Copies size bytes from src at srcoff to dst at dstoff with no checks of its own, so an
         * overrun throws ArrayIndexOutOfBoundsException.
         */
        static void putArr(byte[] src, int srcoff, byte[] dst, int dstoff, int size)
        {
        for (int i = 0; i < size; i++)
           dst[dstoff+i] = src[srcoff+i];
        }

        /**
         * Copies the first size bytes of src. QueSend, QueWrite and MemWrite pass the caller's
         * buffer here, so it must hold at least that many bytes.
         */
        static void putArr(byte[] src, byte[] dst, int dstoff, int size)
        {
        for (int i = 0; i < size; i++)
           dst[dstoff+i] = src[i];
        }

        /**
         * Writes the first size bytes of src encoded with the platform default charset, with no
         * terminator. Callers pass String.length(), and because ClearBuf zeroed the slot first,
         * the rest of the slot stays zero.
         */
        static void putString(String src, int size, byte[] dst, int dstoff)
        {
        byte[] temp = src.getBytes();
        putArr(temp, dst, dstoff, size);
        }

        /**
         * Big-endian: 107 becomes 00 00 00 6B and -2 becomes FF FF FF FE.
         */
        static void putInt(int value, byte[] dst, int dstoff)
        {
        dst[dstoff] = (byte) (value >>> 24);
        dst[dstoff+1] = (byte) (value >>> 16);
        dst[dstoff+2] = (byte) (value >>>  8);
        dst[dstoff+3] = (byte) (value >>>  0);
        }

        /**
         * Eight bytes, most significant first, matching getLong.
         */
        static void putLong(long value, byte[] dst, int dstoff)
        {
        dst[dstoff] = (byte) (value >>> 56);
        dst[dstoff+1] = (byte) (value >>> 48);
        dst[dstoff+2] = (byte) (value >>> 40);
        dst[dstoff+3] = (byte) (value >>> 32);
        dst[dstoff+4] = (byte) (value >>> 24);
        dst[dstoff+5] = (byte) (value >>> 16);
        dst[dstoff+6] = (byte) (value >>>  8);
        dst[dstoff+7] = (byte) (value >>>  0);
        }

        /**
         * Returns a new array with the layout putLong writes; the & 0xff leaves the low byte that
         * the cast keeps unchanged.
         */
        public static byte[] toByta(long lval) {
            byte[] cval = new byte[8];
                cval[0] = (byte) ((lval >> 56) & 0xff);
                cval[1] = (byte) ((lval >> 48) & 0xff);
                cval[2] = (byte) ((lval >> 40) & 0xff);
                cval[3] = (byte) ((lval >> 32) & 0xff);
                cval[4] = (byte) ((lval >> 24) & 0xff);
                cval[5] = (byte) ((lval >> 16) & 0xff);
                cval[6] = (byte) ((lval >> 8) & 0xff);
                cval[7] = (byte) ((lval >> 0) & 0xff);
                return cval;
        }
        /**
         * Four-byte form, with the same layout putInt writes.
         */
        public static byte[] toByta(int lval) {
            byte[] cval = new byte[4];
                cval[0] = (byte) ((lval >> 24) & 0xff);
                cval[1] = (byte) ((lval >> 16) & 0xff);
                cval[2] = (byte) ((lval >> 8) & 0xff);
                cval[3] = (byte) ((lval >> 0) & 0xff);
                return cval;
        }

        /**
         * Reads a big-endian int. Each signed byte is lifted to 0..255 first, so its sign bits do
         * not leak into the sum. FF FF FF FE gives -16777216 + 16711680 + 65280 + 254 = -2.
         */
        static int getInt(byte[] src, int srcoff)
        {
        int value;
        int value1,value2,value3,value4;

        value1 = src[srcoff];
        if (value1 < 0)
                value1 = 256 + value1;
        value2 = src[srcoff+1];
        if (value2 < 0)
                value2 = 256 + value2;
        value3 = src[srcoff+2];
        if (value3 < 0)
                value3 = 256 + value3;
        value4 = src[srcoff+3];
        if (value4 < 0)
                value4 = 256 + value4;

        value =  (value1 << 24);
        value += (value2 << 16);
        value += (value3 << 8) ;
        value +=  value4;
        return value;
        }

        /**
         * Eight-byte form. Each byte is widened to long before the shift, because an int shifted
         * by 32 or more would only shift by the count mod 32.
         */
        static long getLong(byte[] src, int srcoff)
        {
        long value;
        int value1,value2,value3,value4,value5,value6,value7,value8;

        value1 = src[srcoff];
        if (value1 < 0)
                value1 = 256 + value1;
        value2 = src[srcoff+1];
        if (value2 < 0)
                value2 = 256 + value2;
        value3 = src[srcoff+2];
        if (value3 < 0)
                value3 = 256 + value3;
        value4 = src[srcoff+3];
        if (value4 < 0)
                value4 = 256 + value4;
        value5 = src[srcoff+4];
        if (value5 < 0)
                value5 = 256 + value5;
        value6 = src[srcoff+5];
        if (value6 < 0)
                value6 = 256 + value6;
        value7 = src[srcoff+6];
        if (value7 < 0)
                value7 = 256 + value7;
        value8 = src[srcoff+7];
        if (value8 < 0)
                value8 = 256 + value8;

        value =  ((long)value1 << 56);
        value += ((long)value2 << 48);
        value += ((long)value3 << 40);
        value += ((long)value4 << 32);
        value += ((long)value5 << 24);
        value += ((long)value6 << 16);
        value += ((long)value7 << 8) ;
        value +=  value8;
        return value;
        }

        /**
         * Writes all MEM_LEN_MIDLIST * MEM_LEN_SECTION = 27 ints of MidListArr, however many
         * sections were added, which fills 108 bytes.
         */
        static void putList(MidList midlist, byte[] dst, int dstoff)
        {
        // each list entry is a section of MEM_LEN_SECTION ints
        for (int i=0; i<MEM_LEN_MIDLIST*MEM_LEN_SECTION; i++)
                putInt(midlist.MidListArr[i],dst,dstoff+(i*4));
        }

        /**
         * Copies only the numBytes in use. The callers shrink their command size by the unused
         * rest of the 528-byte slot, so the two must agree.
         */
        static void putList(QidList qidlist, byte[] dst, int dstoff)
        {
        for (int i=0; i<qidlist.numBytes; i++)
                dst[dstoff+i] = qidlist.QidListByteArr[i];
        }

        /**
         * Writes all 33 ints of SidListArr, 132 bytes, whatever number of ids the list holds.
         */
        static void putList(SidList sidlist, byte[] dst, int dstoff)
        {
        for (int i=0; i<SEM_LEN_SIDLIST; i++)
                putInt(sidlist.SidListArr[i],dst,dstoff+(i*4));
        }


        /**
         * Connection state. sock being non-null marks a login in progress or done for XipcLogin
         * and the option calls, while most operations test os and is; CloseConnections resets all
         * three to null.
         */
        private Socket        sock = null;
        private OutputStream  os = null;
        private InputStream   is = null;

        /**
         * Reply buffer of MAX_RETSIZE bytes reused by every call; only text payloads go straight
         * into caller arrays.
         */
        private byte[]        indata = new byte[MAX_RETSIZE];
        /**
         * Request buffer. XipcLogin replaces it with a larger array when the granted text size
         * needs it.
         */
        private byte[]        outdata = new byte[PRELIM_OUTBUF_SIZE];

        /**
         * Set from the return value of a successful login.
         */
        private int           UID;
        /**
         * Result of the last call; most methods store their result here and then return it.
         */
        private int           retcode;
        /**
         * Set when XipcFreeze, SemFreeze, QueFreeze or MemFreeze succeeds, and cleared by any
         * successful unfreeze or by EndSession. While it is set, the blocking calls fail locally
         * with their area's ISFROZEN code. There is one flag for all areas, so QueUnfreeze also
         * clears a SemFreeze.
         */
        private boolean       IN_FREEZER = false;


        /**
         * A single read may return fewer bytes than asked, so this loops until exactly numbytes
         * have arrived. An end of stream before then throws, and the callers turn that into
         * XIPCNET_ER_CONNECTLOST.
         */
        private void
          XifNetRecv(InputStream istream, byte[] ptr,
          int start, int numbytes) throws IOException
          {

        // With numbytes of 0 or less the loop does not run and nothing is read.
        int nleft = numbytes;
        while (nleft > 0) 
            {
                        int nread = istream.read(ptr,start,nleft);
                if (nread < 0) 
                    throw new IOException("end of stream");
                nleft -= nread;
                start += nread;
            }
           }

        /**
         * Closes output, input and socket in that order, ignoring close errors so that each close
         * is attempted. It then drops the references, so os == null marks the session as gone.
         */
        private final void CloseConnections()
        {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
            }
        }
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        if (sock != null) {
            try {
                sock.close();
            } catch (IOException e) {
            }
        }
        os = null;
        is = null;
        sock = null;
        }

        /**
         * Sends the 20-byte session-end command and waits for a 20-byte reply, then closes
         * everything and clears IN_FREEZER whatever happened. An IOException is swallowed, since
         * the connection is closed in either case. It is called only from synchronized methods.
         */
        private final void EndSession() 
        {
        ClearBuf();
        putInt(CMDSIZE_SESSIONEND,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_SESSIONEND,outdata,CMD_CONTROL_CMDCODE);
        try {

                os.write(outdata,0,CMDSIZE_SESSIONEND); 
                XifNetRecv(is,indata,0,CMDSIZE_SESSIONEND);
        }  catch (IOException e) {
                // This return still runs the finally block, which closes the connection.
                return;
      } finally {
                CloseConnections();
                IN_FREEZER = false;
      }
    }

        /**
         * XipcAbort sends an abort for the given user id over the current session; without open
         * streams it returns XIPC_ER_NOTLOGGEDIN.
         */
        public final synchronized int XipcAbort(int uid)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.XIPC_ER_NOTLOGGEDIN;
                return retcode;
         }

        ClearBuf();
        putInt(CMDSIZE_XIPCABORT,outdata,CMD_CONTROL_CMDSIZE);
         putInt(XIPC_CODE_ABORT,outdata,CMD_CONTROL_CMDCODE);

        putInt(uid,outdata,CMD_XIPCABORT_ABORTUID);

        try {

                        os.write(outdata,0,CMDSIZE_XIPCABORT);

                                        XifNetRecv(is,indata,0,CMDSIZE_XIPCABORT);

        } catch (IOException e) {
                // After a failed write or read the stream position is unknown, so the connection
                // is closed rather than reused for the next command.
                CloseConnections();
          retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
          return retcode;
        }

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        // XIPC_ER_NOTLOGGEDIN from the server ends the local session as well, so the streams are
        // closed and later calls fail fast with it.
        if (retcode == XipcErr.XIPC_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Static lookup that delegates to XipcErr; it needs no session.
         */
        public static final String XipcError(int status) {
        return XipcErr.XipcError(status);
    }

        /**
         * Freeze request with no parameters. On success, IN_FREEZER makes the waiting calls fail
         * locally until an unfreeze.
         */
        public final synchronized int XipcFreeze()
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.XIPC_ER_NOTLOGGEDIN;
                return retcode;
         }

        ClearBuf();
        putInt(CMDSIZE_XIPCFREEZE,outdata,CMD_CONTROL_CMDSIZE);
           putInt(XIPC_CODE_FREEZE,outdata,CMD_CONTROL_CMDCODE);

        try {

                        os.write(outdata,0,CMDSIZE_XIPCFREEZE);

                                        XifNetRecv(is,indata,0,CMDSIZE_XIPCFREEZE);


        } catch (IOException e) {
                CloseConnections();
          retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
          return retcode;
        }

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        // Any non-negative code counts as success here.
        if (retcode >= 0)
                IN_FREEZER = true;

        if (retcode == XipcErr.XIPC_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Unfreeze request with no parameters. On success it clears IN_FREEZER, which lifts the
         * local block for semaphore, queue and memory waits alike.
         */
        public final synchronized int XipcUnfreeze()
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.XIPC_ER_NOTLOGGEDIN;
                return retcode;
         }

        ClearBuf();
        putInt(CMDSIZE_XIPCUNFREEZE,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_UNFREEZE,outdata,CMD_CONTROL_CMDCODE);

        try {

                        os.write(outdata,0,CMDSIZE_XIPCUNFREEZE);

                                        XifNetRecv(is,indata,0,CMDSIZE_XIPCUNFREEZE);

        } catch (IOException e) {
                CloseConnections();
          retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
          return retcode;
        }

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode >= 0)
                IN_FREEZER = false;

        if (retcode == XipcErr.XIPC_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Connects to the host named in xipcname, sends the 632-byte login request and reads the
         * 540-byte reply. A non-negative reply code is the user id, and the granted text size then
         * sets the size of outdata. A negative code ends the session, and each failure before the
         * reply closes the socket.
         */
        public final synchronized int XipcLogin(String xipcname, String user)
        {
           // Tests sock rather than os or is, so a connection opened by an earlier login counts as
           // busy until it is closed.
           if (sock != null) {
                retcode = XipcErr.XIPC_ER_BUSY;
                return retcode;
        }  // already logged in

           // "@srv1:Net" passes, while "srv1:Net" (no '@'), "@srv1" (no ':') and the empty string
           // fail.
           if ((xipcname == null) || (xipcname.length() == 0) || (xipcname.charAt(0) != '@') ||  (xipcname.indexOf(':') < 0)) {
                retcode = XipcErr.XIPCNET_ER_BADNETNAME;
                return retcode;
         }

           if (xipcname.length() > XIPC_LEN_NETNAME) {
                retcode = XipcErr.XIPCNET_ER_BADNETNAME;
                return retcode;
         }

           // Only null is refused. An empty user name is sent as an all-zero slot.
           if (user == null) {
                retcode = XipcErr.XIPC_ER_BADUSERNAME;
                return retcode;
         }

        // The string is split at the first ':', so "@srv1:a:b" gives host "srv1" and netname
        // "a:b"; an empty host part also passes the checks above.
        String host = xipcname.substring(1,xipcname.indexOf(':'));
        String netname = xipcname.substring(xipcname.indexOf(':')+1);

           try {
                // Uses the static port. The constructor connects at once and blocks until the
                // connection succeeds or fails.
                sock = new Socket(host,XIPCSERV_PORTNUM);
         } catch (UnknownHostException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_SESSION;
                return retcode;
         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_SESSION;
                return retcode;
        }

        try {
                    os = sock.getOutputStream();
                    is = sock.getInputStream();
        } catch (IOException e) {
                CloseConnections();
                 retcode = XipcErr.XIPCNET_ER_SESSION;
                return retcode;
        }

        if ((sock == null) || (os == null) || (is == null)) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_SESSION;
                return retcode;
       }

        // Header fields use the XSRVREQ offsets, with the length at 0 and no command code at 8.
        ClearBuf();
         putInt(CMDSIZE_XIPCLOGIN,outdata,XSRVREQ_HDR_MSGLENGTH);
         // request signature expected by the server
         putInt(-15723694,outdata,XSRVREQ_HDR_SIGNATURE);
         putInt(XSRVREQ_OPCODE_RLOGIN,outdata,XSRVREQ_HDR_OPCODE);
         putInt(2,outdata,XSRVREQ_HDR_VERSION);

         // The net name is written at its full length. The 255-character limit on xipcname keeps
         // it inside the 256-byte slot.
         putString(netname,netname.length(),outdata,XSRVREQ_RLOGIN_NETNAME);
         // At most 32 characters fit the slot from 544 to 576, and longer names are cut.
         putString(user,Math.min(XIPC_LEN_XIPCNAME+1,user.length()),outdata,CMD_XIPCLOGIN_USERNAME);
         putInt(1,outdata,CMD_XIPCLOGIN_PROTOCOL);
         putInt(XIPC_NETPID,outdata,CMD_XIPCLOGIN_NETPID);
   
           try {
                // Reports the local machine: the first four address bytes at 584 and up to eight
                // host-name characters at 620. A lookup failure ends the login with
                // XIPCNET_ER_SESSION.
                InetAddress inetadd = InetAddress.getLocalHost();
                byte[] ip = inetadd.getAddress();
                putArr(ip,outdata,CMD_XIPCLOGIN_NETADDR,4);
                String hostname = inetadd.getHostName();
                    putString(hostname, Math.min(8,hostname.length()), outdata, CMD_XIPCLOGIN_NETLOC);
         } catch (UnknownHostException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_SESSION;
                return retcode;
         }
                // A requested size goes out unchanged, otherwise 0 is sent; the reply's value is
                // what the session then uses.
                if (MAX_TEXT_SIZE_OPTION > 0)
                    MAX_TEXT_SIZE = MAX_TEXT_SIZE_OPTION;
                else
                    MAX_TEXT_SIZE = 0;


           putInt(MAX_TEXT_SIZE,outdata,CMD_XIPCLOGIN_MAXTEXTSIZE);

           try {
                os.write(outdata,0,CMDSIZE_XIPCLOGIN);
                    XifNetRecv(is,indata,0,RETSIZE_XIPCLOGIN);
         } catch (IOException e) {
                // The socket is closed so that a further XipcLogin is not refused as logged in.
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_SESSION;
                return retcode;
         }

        // The login reply keeps its code at offset 4, not at RET_CONTROL_RETCODE.
        retcode = getInt(indata,XSRVRESP_HDR_RETCODE);

        if (retcode >= 0) {
                UID = retcode;
                // The granted size must be non-negative and leave room for MAX_TEXT_CMDSIZE (1108)
                // below Integer.MAX_VALUE, so the buffer-size sum below cannot overflow. Otherwise
                // the socket is closed and MAX_TEXT_SIZE is reset to -1.
                MAX_TEXT_SIZE = getInt(indata,XSRVRESP_RLOGIN_MAXTEXTSIZE);
                        if ((MAX_TEXT_SIZE < 0) || (MAX_TEXT_SIZE > Integer.MAX_VALUE - Xipc.MAX_TEXT_CMDSIZE)) {
                            CloseConnections();
                            MAX_TEXT_SIZE = -1;
                            retcode = XipcErr.XIPCNET_ER_SESSION;
                            return retcode;
                        }
                        // A grant of 4096 needs 1108 + 4096 = 5204 bytes, more than the first
                        // 2132, so outdata is replaced; a grant of 1000 keeps the old buffer.
                        if (outdata.length < (Xipc.MAX_TEXT_CMDSIZE + MAX_TEXT_SIZE))
                        {
                      outdata = new byte[Xipc.MAX_TEXT_CMDSIZE + MAX_TEXT_SIZE];
                        }
          } else {
                // A negative code sends session-end and closes the socket, so a later XipcLogin is
                // not refused as busy.
                EndSession();
          }

        return retcode;
        }

        /**
         * Sends logout and reads its reply. The finally block ends the session in every case, so
         * afterwards the object is ready for another XipcLogin.
         */
        public final synchronized int XipcLogout()
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.XIPC_ER_NOTLOGGEDIN;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_XIPCLOGOUT,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_LOGOUT,outdata,CMD_CONTROL_CMDCODE);

                os.write(outdata,0,CMDSIZE_XIPCLOGOUT);

                                XifNetRecv(is,indata,0,CMDSIZE_XIPCLOGOUT);

                                retcode = getInt(indata,RET_CONTROL_RETCODE);

         } catch (IOException e) {
                // This return still runs EndSession in the finally block.
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         } finally {
                EndSession();
        }

        return retcode;
        }

        /**
         * Before login this gives the requested text size, or XIPC_ER_OPTIONNOTSET if none was set;
         * after login it gives the size the server granted.
         */
        public final synchronized int XipcGetOpt(int opt)
        {
        if (opt == XIPC_GETOPT_MAXTEXTSIZE) {
                if (sock != null)
                return MAX_TEXT_SIZE;
                else if (MAX_TEXT_SIZE_OPTION == 0) {
                return XipcErr.XIPC_ER_OPTIONNOTSET;
                } else
                return MAX_TEXT_SIZE_OPTION;
        } else {
                return XipcErr.XIPC_ER_INVALIDSETOPTION;
        }
        }

        /**
         * Works only before login, since the value is read by the next XipcLogin. It returns 1 on
         * success, and a negative size or an unknown option gives XIPC_ER_INVALIDSETOPTION.
         */
        public final synchronized int XipcSetOpt(int opt,
                                       int value)
        {
           if (sock != null) {
                return XipcErr.XIPC_ER_BUSY;
    } // already logged in
        if (opt == XIPC_SETOPT_MAXTEXTSIZE) {
                if (value < 0)
                return XipcErr.XIPC_ER_INVALIDSETOPTION;
                // 0 is accepted and means no request: XipcGetOpt then reports XIPC_ER_OPTIONNOTSET
                // and the login sends 0.
                MAX_TEXT_SIZE_OPTION = value;
        } else {
                return XipcErr.XIPC_ER_INVALIDSETOPTION;
        }
        return 1;
        }

        /**
         * Sends the name in the 32-byte slot at 16 and returns the reply's code unchanged.
         */
        public final synchronized int  SemAccess(String name)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.SEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           // A null name or one over 31 characters is refused before any I/O; the empty name is
           // sent as zeros.
           if ((name == null) || (name.length() > SEM_LEN_XIPCNAME)) {
                retcode = XipcErr.SEM_ER_BADSEMNAME;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_SEMACCESS,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_SEMACCESS,outdata,CMD_CONTROL_CMDCODE);

                putString(name,name.length(),outdata,CMD_SEMACCESS_NAME);

                os.write(outdata,0,CMDSIZE_SEMACCESS);

                                XifNetRecv(is,indata,0,RETSIZE_SEMACCESS);

         } catch (IOException e) {
                CloseConnections();
                 retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        // Only the semaphore not-logged-in code closes the session; other negative codes leave it
        // open.
        if (retcode == XipcErr.SEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Sends the list mode, the 33-int SidList and the block option. When retsid is given, it
         * receives the id at reply offset 16 even if the code is negative.
         */
        public final synchronized int SemAcquire(int acquiretype,
                                   SidList sidlist,
                                   XintRef retsid,
                                   int blockopt )
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.SEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (sidlist == null) {
                retcode = XipcErr.SEM_ER_BADSIDLIST;
                return retcode;
         }

        // Base code 1 or 2 passes, 0 and 3 to 7 are refused, and anything above 7 is a timeout.
        // Flag bits are not checked here.
        int basecode = blockopt & Xipc.OPT_FLAG_MASK;

        if ((basecode != Xipc.SEM_WAIT) &&
                (basecode != Xipc.SEM_NOWAIT) &&
                (basecode <= Xipc.MAX_BLOCKOPTVAL)) {
                retcode = XipcErr.SEM_ER_BADBLOCKOPT;
                return retcode;
        }

        // While frozen only NOWAIT is allowed, so the call cannot block on the server.
        if (IN_FREEZER && (basecode != Xipc.SEM_NOWAIT)) {
                retcode = XipcErr.SEM_ER_ISFROZEN;
                return retcode;
        }

           try {
                ClearBuf();
             putInt(CMDSIZE_SEMACQUIRE,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_SEMACQUIRE,outdata,CMD_CONTROL_CMDCODE);

                putInt(acquiretype,outdata,CMD_SEMACQUIRE_ACQUIRETYPE);

                putList(sidlist,outdata,CMD_SEMACQUIRE_SIDLIST);

             // values above MAX_BLOCKOPTVAL encode a timeout
             if (basecode > Xipc.MAX_BLOCKOPTVAL) {
                    putInt(Xipc.SEM_TIMEOUT,outdata,CMD_SEMACQUIRE_OPTION1);
                    putInt(basecode - Xipc.MAX_BLOCKOPTVAL,outdata,CMD_SEMACQUIRE_OPTION2);
                } else {
                    // Without a timeout the whole blockopt goes in the first option word, and the
                    // second stays zero from ClearBuf.
                    putInt(blockopt,outdata,CMD_SEMACQUIRE_OPTION1);
            }
                os.write(outdata,0,CMDSIZE_SEMACQUIRE);

                                        XifNetRecv(is,indata,0,RETSIZE_SEMACQUIRE);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        // retsid is filled even when the code is negative; it then holds whatever the reply had at
        // 16.
        if (retsid != null)
                retsid.value = getInt(indata,RET_SEMACQUIRE_RETSID);

                retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.SEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Sends only the SidList. The reply's id at 16 goes to retsid when given, and the code is
         * returned.
         */
        public final synchronized int SemCancel(SidList sidlist,
                                  XintRef retsid)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.SEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (sidlist == null) {
                retcode = XipcErr.SEM_ER_BADSIDLIST;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_SEMCANCEL,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_SEMCANCEL,outdata,CMD_CONTROL_CMDCODE);

                putList(sidlist,outdata,CMD_SEMCANCEL_SIDLIST);

                os.write(outdata,0,CMDSIZE_SEMCANCEL);

                                        XifNetRecv(is,indata,0,RETSIZE_SEMCANCEL);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        if (retsid != null)
                retsid.value = getInt(indata,RET_SEMCANCEL_RETSID);

                retcode = getInt(indata,RET_CONTROL_RETCODE);
         if (retcode == XipcErr.SEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Same shape as SemCancel with the clear command code: SidList out, and an id at 16 back
         * into retsid.
         */
        public final synchronized int SemClear(SidList sidlist,
                                 XintRef retsid)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.SEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (sidlist == null) {
                retcode = XipcErr.SEM_ER_BADSIDLIST;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_SEMCLEAR,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_SEMCLEAR,outdata,CMD_CONTROL_CMDCODE);

                putList(sidlist,outdata,CMD_SEMCLEAR_SIDLIST);

                os.write(outdata,0,CMDSIZE_SEMCLEAR);

                                        XifNetRecv(is,indata,0,RETSIZE_SEMCLEAR);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        if (retsid != null)
                retsid.value = getInt(indata,RET_SEMCLEAR_RETSID);

                retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.SEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Sends the initial value at 16 and the name at 20. The two slots do not overlap, so the
         * order of the writes does not matter.
         */
        public final synchronized int SemCreate(String name,
                                  int createval)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.SEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           if ((name == null) || (name.length() > SEM_LEN_XIPCNAME)) {
                retcode = XipcErr.SEM_ER_BADSEMNAME;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_SEMCREATE,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_SEMCREATE,outdata,CMD_CONTROL_CMDCODE);

                putString(name,name.length(),outdata,CMD_SEMCREATE_NAME);
                putInt(createval,outdata,CMD_SEMCREATE_CREATEVALUE);

                os.write(outdata,0,CMDSIZE_SEMCREATE);

                                        XifNetRecv(is,indata,0,RETSIZE_SEMCREATE);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.SEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Sends only the id at 16 and returns the reply code.
         */
        public final synchronized int SemDelete(int sid)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.SEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_SEMDELETE,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_SEMDELETE,outdata,CMD_CONTROL_CMDCODE);

                putInt(sid,outdata,CMD_SEMDELETE_SID);

                os.write(outdata,0,CMDSIZE_SEMDELETE);

                                        XifNetRecv(is,indata,0,RETSIZE_SEMDELETE);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.SEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Same one-id layout as SemDelete, with the destroy command code.
         */
        public final synchronized int SemDestroy(int sid)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.SEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_SEMDESTROY,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_SEMDESTROY,outdata,CMD_CONTROL_CMDCODE);

                putInt(sid,outdata,CMD_SEMDESTROY_SID);

                os.write(outdata,0,CMDSIZE_SEMDESTROY);

                                        XifNetRecv(is,indata,0,RETSIZE_SEMDESTROY);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.SEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Freeze for the semaphore area. Success sets the shared IN_FREEZER, which also blocks
         * queue and memory waits locally.
         */
        public final synchronized int SemFreeze()
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.SEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_SEMFREEZE,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_SEMFREEZE,outdata,CMD_CONTROL_CMDCODE);

                os.write(outdata,0,CMDSIZE_SEMFREEZE);

                                        XifNetRecv(is,indata,0,RETSIZE_SEMFREEZE);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode >= 0)
                IN_FREEZER = true;

        if (retcode == XipcErr.SEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * The info object is both input and output: its two list offsets go into the request, and
         * unpack fills it from reply offset 16.
         */
        public final synchronized int SemInfoSem(int sid,
                                   SemInfoSem seminfosem)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.SEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (seminfosem == null) {
                retcode = XipcErr.XIPC_ER_NULLINFOOBJECT;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_SEMINFOSEM,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_SEMINFOSEM,outdata,CMD_CONTROL_CMDCODE);

                putInt(sid,outdata,CMD_SEMINFOSEM_SID);
                putInt(seminfosem.hListOffset,outdata,CMD_SEMINFOSEM_HLISTOFFSET);
                putInt(seminfosem.wListOffset,outdata,CMD_SEMINFOSEM_WLISTOFFSET);

                os.write(outdata,0,CMDSIZE_SEMINFOSEM);

                                        XifNetRecv(is,indata,0,RETSIZE_SEMINFOSEM);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        // Unpacking happens before the code is checked, so the object is overwritten on failure
        // too.
        seminfosem.unpack(indata,RET_SEMINFOSEM_SEMINFOSEM);

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.SEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Parameterless request; the 296-byte reply is unpacked into the object from offset 16,
         * whatever the code.
         */
        public final synchronized int SemInfoSys(SemInfoSys seminfosys)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.SEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (seminfosys == null) {
                retcode = XipcErr.XIPC_ER_NULLINFOOBJECT;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_SEMINFOSYS,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_SEMINFOSYS,outdata,CMD_CONTROL_CMDCODE);

                os.write(outdata,0,CMDSIZE_SEMINFOSYS);

                                        XifNetRecv(is,indata,0,RETSIZE_SEMINFOSYS);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        seminfosys.unpack(indata,RET_SEMINFOSYS_SEMINFOSYS);

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.SEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Sends the uid and three list offsets taken from the object, then unpacks the 236-byte
         * reply into it.
         */
        public final synchronized int SemInfoUser(int uid,
                                    SemInfoUser seminfouser)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.SEM_ER_NOTLOGGEDIN;
                return retcode;
         }
           
           if (seminfouser == null) {
                retcode = XipcErr.XIPC_ER_NULLINFOOBJECT;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_SEMINFOUSER,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_SEMINFOUSER,outdata,CMD_CONTROL_CMDCODE);

                putInt(uid,outdata,CMD_SEMINFOUSER_UID);
                putInt(seminfouser.hListOffset,outdata,CMD_SEMINFOUSER_HLISTOFFSET);
                putInt(seminfouser.wListOffset,outdata,CMD_SEMINFOUSER_WLISTOFFSET);
                putInt(seminfouser.qListOffset,outdata,CMD_SEMINFOUSER_QLISTOFFSET);

                os.write(outdata,0,CMDSIZE_SEMINFOUSER);

                                        XifNetRecv(is,indata,0,RETSIZE_SEMINFOUSER);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        seminfouser.unpack(indata,RET_SEMINFOUSER_SEMINFOUSER);

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.SEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Starts a new SidList with one id. The list's own SemListAdd decides what is returned.
         */
        public static final SidList SemListBuild(int sid)
        {
        return (new SidList()).SemListAdd(sid);
        }

        /**
         * A null list stays null, which the semaphore calls then turn into SEM_ER_BADSIDLIST.
         */
        public static final SidList SemListAdd(SidList sidList, int sid)
        {
        if (sidList == null)
                return null;
        else 
                return sidList.SemListAdd(sid);
        }

        /**
         * Same shape as SemCancel with the release command code: SidList out, and an id at 16 into
         * retsid.
         */
        public final synchronized int SemRelease(SidList sidlist,
                                   XintRef retsid)
        {
           if ((os == null) || (is == null)) {
               retcode = XipcErr.SEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (sidlist == null) {
                retcode = XipcErr.SEM_ER_BADSIDLIST;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_SEMRELEASE,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_SEMRELEASE,outdata,CMD_CONTROL_CMDCODE);

                putList(sidlist,outdata,CMD_SEMRELEASE_SIDLIST);

                os.write(outdata,0,CMDSIZE_SEMRELEASE);

                                        XifNetRecv(is,indata,0,RETSIZE_SEMRELEASE);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        if (retsid != null)
                retsid.value = getInt(indata,RET_SEMRELEASE_RETSID);

                retcode = getInt(indata,RET_CONTROL_RETCODE);
         if (retcode == XipcErr.SEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Same shape as SemRelease with the set command code.
         */
        public final synchronized int SemSet(SidList sidlist,
                               XintRef retsid)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.SEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (sidlist == null) {
                retcode = XipcErr.SEM_ER_BADSIDLIST;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_SEMSET,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_SEMSET,outdata,CMD_CONTROL_CMDCODE);

                putList(sidlist,outdata,CMD_SEMSET_SIDLIST);

                os.write(outdata,0,CMDSIZE_SEMSET);

                                        XifNetRecv(is,indata,0,RETSIZE_SEMSET);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        if (retsid != null)
                retsid.value = getInt(indata,RET_SEMSET_RETSID);

                retcode = getInt(indata,RET_CONTROL_RETCODE);
         if (retcode == XipcErr.SEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * On success it clears the shared IN_FREEZER, even if the freeze came from another area.
         */
        public final synchronized int SemUnfreeze()
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.SEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_SEMUNFREEZE,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_SEMUNFREEZE,outdata,CMD_CONTROL_CMDCODE);

                os.write(outdata,0,CMDSIZE_SEMUNFREEZE);

                                        XifNetRecv(is,indata,0,RETSIZE_SEMUNFREEZE);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode >= 0)
                IN_FREEZER = false;

        if (retcode == XipcErr.SEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Like SemAcquire, but SemWait also accepts SEM_CLEAR or SEM_SET in the flag bits and
         * keeps that flag in the first option word when a timeout is encoded. SEM_TIMEOUT(10) |
         * SEM_SET = 17 + 262144 sends option1 262148 and option2 10.
         */
        public final synchronized int SemWait(int waittype,
                                SidList sidlist,
                                XintRef retsid,
                                int blockopt )
        {

           if ((os == null) || (is == null)) {
                retcode = XipcErr.SEM_ER_NOTLOGGEDIN;
                return retcode;
         }
           if (sidlist == null) {
                retcode = XipcErr.SEM_ER_BADSIDLIST;
                return retcode;
         }
        int basecode = blockopt & Xipc.OPT_FLAG_MASK;
        int flagbits = blockopt - basecode;

        if ((basecode != Xipc.SEM_WAIT) &&
                (basecode != Xipc.SEM_NOWAIT) &&
                (basecode <= Xipc.MAX_BLOCKOPTVAL)) {
                retcode = XipcErr.SEM_ER_BADBLOCKOPT;
                return retcode;
        }

           if (IN_FREEZER && (basecode != Xipc.SEM_NOWAIT)) {
                retcode = XipcErr.SEM_ER_ISFROZEN;
                return retcode;
        }

        // Flags other than none, SEM_CLEAR alone or SEM_SET alone are refused. Both together sum
        // to 393216, which matches neither, so they fail as well.
        if ((flagbits != 0) && (flagbits != Xipc.SEM_CLEAR) && (flagbits != Xipc.SEM_SET)) {
                retcode = XipcErr.SEM_ER_BADCLEAROPT;
                return retcode;
        }

           try {
                ClearBuf();
             putInt(CMDSIZE_SEMWAIT,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_SEMWAIT,outdata,CMD_CONTROL_CMDCODE);

                putInt(waittype,outdata,CMD_SEMWAIT_WAITTYPE);

                putList(sidlist,outdata,CMD_SEMWAIT_SIDLIST);

             // Without a timeout the whole blockopt, flag included, goes in the first option word.
             if (basecode > Xipc.MAX_BLOCKOPTVAL) {
                    putInt(flagbits | Xipc.SEM_TIMEOUT,outdata,CMD_SEMWAIT_OPTION1);
                    putInt(basecode - Xipc.MAX_BLOCKOPTVAL,outdata,CMD_SEMWAIT_OPTION2);
                } else {
                    putInt(blockopt,outdata,CMD_SEMWAIT_OPTION1);
            }

                os.write(outdata,0,CMDSIZE_SEMWAIT);

                                        XifNetRecv(is,indata,0,RETSIZE_SEMWAIT);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        if (retsid != null)
                retsid.value = getInt(indata,RET_SEMWAIT_RETSID);

                retcode = getInt(indata,RET_CONTROL_RETCODE);
         if (retcode == XipcErr.SEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Same layout as SemAccess with the queue limits and codes. Unlike most methods here it is
         * not final, so a subclass may override it.
         */
        public synchronized int  QueAccess(String name)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.QUE_ER_NOTLOGGEDIN;
                return retcode;
         }

           if ((name == null) || (name.length() > QUE_LEN_XIPCNAME)) {
                retcode = XipcErr.QUE_ER_BADQUENAME;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_QUEACCESS,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_QUEACCESS,outdata,CMD_CONTROL_CMDCODE);

                putString(name,name.length(),outdata,CMD_QUEACCESS_NAME);

                os.write(outdata,0,CMDSIZE_QUEACCESS);

                                        XifNetRecv(is,indata,0,RETSIZE_QUEACCESS);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.QUE_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * The header is both the starting point and the result: it is packed at 16 and then
         * overwritten from reply offset 16, even when the code is negative.
         */
        public final synchronized int QueBrowse(MsgHdr hdr,
                                  int browsecode)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.QUE_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (hdr == null) {
                retcode = XipcErr.QUE_ER_NULLMSGHDR;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_QUEBROWSE,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_QUEBROWSE,outdata,CMD_CONTROL_CMDCODE);

                hdr.pack(outdata,CMD_QUEBROWSE_MSGHDR);

                putInt(browsecode,outdata,CMD_QUEBROWSE_DIRECTION);

                os.write(outdata,0,CMDSIZE_QUEBROWSE);

                                        XifNetRecv(is,indata,0,RETSIZE_QUEBROWSE);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        hdr.unpack(indata,RET_QUEBROWSE_MSGHDR);

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.QUE_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Sends header, offset and length, then reads bufSize text bytes after the 20-byte reply
         * only when the code is non-negative. The caller's buffer must therefore hold bufSize
         * bytes.
         */
        public final synchronized int QueCopy(MsgHdr hdr,
                                int offset,
                                int bufSize,
                                byte[] buffer)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.QUE_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (hdr == null) {
                retcode = XipcErr.QUE_ER_NULLMSGHDR;
                return retcode;
         }

        // Compared with the granted size. Before login MAX_TEXT_SIZE is -1, but the login check
        // above returns first.
        if (bufSize > MAX_TEXT_SIZE) {
                retcode = XipcErr.XIPCNET_ER_TOOBIG;
                return retcode;
        }

           try {
                ClearBuf();
             putInt(CMDSIZE_QUECOPY,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_QUECOPY,outdata,CMD_CONTROL_CMDCODE);

                hdr.pack(outdata,CMD_QUECOPY_MSGHDR);

                putInt(offset,outdata,CMD_QUECOPY_OFFSET);

                putInt(bufSize,outdata,CMD_QUECOPY_LENGTH);

                os.write(outdata,0,CMDSIZE_QUECOPY);

                                XifNetRecv(is,indata,0,RETSIZE_QUECOPY);

                retcode = getInt(indata,RET_CONTROL_RETCODE);

        // Exactly bufSize bytes are awaited, so the stream stays in step only if that many follow
        // the reply.
        if (retcode >= 0)
                        XifNetRecv(is,buffer,0,bufSize);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        if (retcode == XipcErr.QUE_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Sends the message limit at 16, the byte limit at 20 and the name at 24, and returns the
         * reply code.
         */
        public final synchronized int QueCreate(String name,
                                  int limitmsgs,
                                  int limitbytes)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.QUE_ER_NOTLOGGEDIN;
                return retcode;
         }

           if ((name == null) || (name.length() > QUE_LEN_XIPCNAME)) {
                retcode = XipcErr.QUE_ER_BADQUENAME;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_QUECREATE,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_QUECREATE,outdata,CMD_CONTROL_CMDCODE);

                putInt(limitmsgs,outdata,CMD_QUECREATE_LIMITMSGS);

                putInt(limitbytes,outdata,CMD_QUECREATE_LIMITBYTES);

                putString(name,name.length(),outdata,CMD_QUECREATE_NAME);

                os.write(outdata,0,CMDSIZE_QUECREATE);

                                        XifNetRecv(is,indata,0,RETSIZE_QUECREATE);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.QUE_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Sends only the queue id at 16.
         */
        public final synchronized int QueDelete(int qid)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.QUE_ER_NOTLOGGEDIN;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_QUEDELETE,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_QUEDELETE,outdata,CMD_CONTROL_CMDCODE);

                putInt(qid,outdata,CMD_QUEDELETE_QID);

                os.write(outdata,0,CMDSIZE_QUEDELETE);

                                        XifNetRecv(is,indata,0,RETSIZE_QUEDELETE);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.QUE_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Same one-id layout as QueDelete, with the destroy command code.
         */
        public final synchronized int QueDestroy(int qid)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.QUE_ER_NOTLOGGEDIN;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_QUEDESTROY,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_QUEDESTROY,outdata,CMD_CONTROL_CMDCODE);

                putInt(qid,outdata,CMD_QUEDESTROY_QID);

                os.write(outdata,0,CMDSIZE_QUEDESTROY);

                                        XifNetRecv(is,indata,0,RETSIZE_QUEDESTROY);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.QUE_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Freeze for the queue area. Success sets the shared IN_FREEZER.
         */
        public final synchronized int QueFreeze()
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.QUE_ER_NOTLOGGEDIN;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_QUEFREEZE,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_QUEFREEZE,outdata,CMD_CONTROL_CMDCODE);

                os.write(outdata,0,CMDSIZE_QUEFREEZE);

                                        XifNetRecv(is,indata,0,RETSIZE_QUEFREEZE);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode >= 0)
                IN_FREEZER = true;

        if (retcode == XipcErr.QUE_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Fetches a message header from one of the listed queues. The command is trimmed to the
         * QidList in use and the blockopt is split and checked. The 80-byte reply gives the header
         * at 16, an int at 72 and a queue id at 76.
         */
        public final synchronized int QueGet(MsgHdr hdr,
                               int selectcode,
                               QidList qidlist,
                               XintRef bytesleft,
                               XintRef retqid,
                               int blockopt)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.QUE_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (qidlist == null) {
                retcode = XipcErr.QUE_ER_BADQIDLIST;
                return retcode;
         }
           if (hdr == null) {
                retcode = XipcErr.QUE_ER_NULLMSGHDR;
                return retcode;
         }

        // QUE_TIMEOUT(50) | QUE_NOREMOVE gives base code 57 and flag bits 524288.
        int basecode = blockopt & Xipc.OPT_FLAG_MASK;
        int flagbits = blockopt - basecode;

        if ((basecode != Xipc.QUE_WAIT) &&
                (basecode != Xipc.QUE_NOWAIT) &&
                (basecode <= Xipc.MAX_BLOCKOPTVAL)) {
                retcode = XipcErr.QUE_ER_BADBLOCKOPT;
                return retcode;
        }

           if (IN_FREEZER && (basecode != Xipc.QUE_NOWAIT)) {
                retcode = XipcErr.QUE_ER_ISFROZEN;
                return retcode;
        }

        // only the remove/sequence/priority flags are allowed
        int validflags = Xipc.QUE_NOREMOVE | Xipc.QUE_RETSEQ | Xipc.QUE_RETPRIO;
        // The OR test passes only when every flag bit is one of the three allowed: QUE_NOREMOVE |
        // QUE_RETPRIO passes and SEM_CLEAR fails.
        if ((flagbits | validflags) != validflags) {
                retcode = XipcErr.QUE_ER_BADOPTION;
                return retcode;
        }

           // Bytes of the 528-byte slot left unused. With 8 list bytes this is 520, and the
           // command shrinks from 556 to 36 bytes.
           int dynamiclen = QUE_LEN_QIDLIST*QUE_LEN_QIDITEM - qidlist.numBytes;

           try {
                ClearBuf();
             putInt(CMDSIZE_QUEGET - dynamiclen,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_QUEGET,outdata,CMD_CONTROL_CMDCODE);

                putInt(selectcode,outdata,CMD_QUEGET_QUESELECTCODE);

             if (basecode > Xipc.MAX_BLOCKOPTVAL) {
                    // A timeout keeps the flag bits in the first option word: QUE_TIMEOUT(50) |
                    // QUE_NOREMOVE sends 524292 with 50.
                    putInt(flagbits | Xipc.QUE_TIMEOUT,outdata,CMD_QUEGET_OPTION1);
                    putInt(basecode- Xipc.MAX_BLOCKOPTVAL,outdata,CMD_QUEGET_OPTION2);
             } else
                    putInt(blockopt,outdata,CMD_QUEGET_OPTION1);

                putList(qidlist,outdata,CMD_QUEGET_QIDLIST);

                os.write(outdata,0,CMDSIZE_QUEGET - dynamiclen);

                                        XifNetRecv(is,indata,0,RETSIZE_QUEGET);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        // bytesleft receives the reply int at offset 72 and retqid the one at 76, each only when
        // given.
        if (bytesleft != null)
                bytesleft.value = getInt(indata,RET_QUEGET_PRIORITY);

        if (retqid != null)
                retqid.value = getInt(indata,RET_QUEGET_RETQID);

                retcode = getInt(indata,RET_CONTROL_RETCODE);

        // The header is overwritten from the reply even when the code is negative.
        hdr.unpack(indata,RET_QUEGET_MSGHDR);

        if (retcode == XipcErr.QUE_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Sends the queue id and the object's wait-list offset, then unpacks the 584-byte reply
         * into the object from 16.
         */
        public final synchronized int QueInfoQue(int qid,
                                   QueInfoQue infoque)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.QUE_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (infoque == null) {
                retcode = XipcErr.XIPC_ER_NULLINFOOBJECT;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_QUEINFOQUE,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_QUEINFOQUE,outdata,CMD_CONTROL_CMDCODE);

                putInt(qid,outdata,CMD_QUEINFOQUE_QID);
                putInt(infoque.wListOffset,outdata,CMD_QUEINFOQUE_WLISTOFFSET);

                os.write(outdata,0,CMDSIZE_QUEINFOQUE);

                                        XifNetRecv(is,indata,0,RETSIZE_QUEINFOQUE);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        infoque.unpack(indata,RET_QUEINFOQUE_QUEINFOQUE);

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.QUE_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Sends only the object's wait-list offset and unpacks the 448-byte reply.
         */
        public final synchronized int QueInfoSys(QueInfoSys infosys)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.QUE_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (infosys == null) {
                retcode = XipcErr.XIPC_ER_NULLINFOOBJECT;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_QUEINFOSYS,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_QUEINFOSYS,outdata,CMD_CONTROL_CMDCODE);

                putInt(infosys.wListOffset,outdata,CMD_QUEINFOSYS_WLISTOFFSET);

                os.write(outdata,0,CMDSIZE_QUEINFOSYS);

                                        XifNetRecv(is,indata,0,RETSIZE_QUEINFOSYS);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        infosys.unpack(indata,RET_QUEINFOSYS_QUEINFOSYS);

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.QUE_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Sends the uid and the object's wait-list offset and unpacks the 308-byte reply.
         */
        public final synchronized int QueInfoUser(int uid,
                                    QueInfoUser infouser)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.QUE_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (infouser == null) {
                retcode = XipcErr.XIPC_ER_NULLINFOOBJECT;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_QUEINFOUSER,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_QUEINFOUSER,outdata,CMD_CONTROL_CMDCODE);

                putInt(uid,outdata,CMD_QUEINFOUSER_UID);
                putInt(infouser.wListOffset,outdata,CMD_QUEINFOUSER_WLISTOFFSET);

                os.write(outdata,0,CMDSIZE_QUEINFOUSER);

                                        XifNetRecv(is,indata,0,RETSIZE_QUEINFOUSER);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        infouser.unpack(indata,RET_QUEINFOUSER_QUEINFOUSER);

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.QUE_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Starts a QidList with one plain queue id. Its numBytes then decides how much of the list
         * slot later calls send.
         */
        public static final QidList QueListBuild(int qid)
        {
        return (new QidList()).QueListAdd(qid);
        }

        /**
         * Starts a QidList with one selector built by a QUE_M_* factory.
         */
        public static final QidList QueListBuild(MsgSelectQid msgQid)
        {
        return (new QidList()).QueListAdd(msgQid);
        }

        /**
         * A null list stays null, which the queue calls then turn into QUE_ER_BADQIDLIST.
         */
        public static final QidList QueListAdd(QidList qidList, int qid)
        {
        if (qidList == null)
                return null;
        else 
                return qidList.QueListAdd(qid);
        }

        public static final QidList QueListAdd(QidList qidList, MsgSelectQid msgQid)
        {
        if (qidList == null)
                return null;
        else 
                return qidList.QueListAdd(msgQid);
        }

        /**
         * Sends the source header and unpacks the reply's header into the destination; only the
         * destination is unpacked into.
         */
        public final synchronized int QueMsgHdrDup(MsgHdr msghdrsrc,
                                                 MsgHdr msghdrdst)
        {
        if ((os == null) || (is == null)) {
                retcode = XipcErr.QUE_ER_NOTLOGGEDIN;
                return retcode;
         }

           if ((msghdrsrc == null) || (msghdrdst == null)) {
                retcode = XipcErr.QUE_ER_NULLMSGHDR;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_QUEMSGHDRDUP,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_QUEMSGHDRDUP,outdata,CMD_CONTROL_CMDCODE);

                msghdrsrc.pack(outdata,CMD_QUEMSGHDRDUP_MSGHDRSRC);
                
                os.write(outdata,0,CMDSIZE_QUEMSGHDRDUP);

                                        XifNetRecv(is,indata,0,RETSIZE_QUEMSGHDRDUP);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        msghdrdst.unpack(indata,RET_QUEMSGHDRDUP_MSGHDRDST);

                retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.QUE_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }



        /**
         * Sends only the queue id at 16 and returns the reply code.
         */
        public final synchronized int QuePurge(int qid)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.QUE_ER_NOTLOGGEDIN;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_QUEPURGE,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_QUEPURGE,outdata,CMD_CONTROL_CMDCODE);

                putInt(qid,outdata,CMD_QUEPURGE_QID);

                os.write(outdata,0,CMDSIZE_QUEPURGE);

                                        XifNetRecv(is,indata,0,RETSIZE_QUEPURGE);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.QUE_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Puts an existing message header on the listed queues. No flag bits are allowed, base
         * codes 3 to 7 select replace or replicate handling, and on success the header's
         * textOffset is reset to 0.
         */
        public final synchronized int QuePut(MsgHdr hdr,
                               int selectcode,
                               QidList qidlist,
                               int priority,
                               XintRef retqid,
                               int blockopt )
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.QUE_ER_NOTLOGGEDIN;
                return retcode;
         }  

           if (hdr == null) {
                retcode = XipcErr.QUE_ER_NULLMSGHDR;
                return retcode;
         }
           if (qidlist == null) {
                retcode = XipcErr.QUE_ER_BADQIDLIST;
                return retcode;
         }

        int basecode = blockopt & Xipc.OPT_FLAG_MASK;
        int flagbits = blockopt - basecode;

        // Any bit above the low 16 is refused.
        if (flagbits != 0) {
                retcode = XipcErr.QUE_ER_BADOPTION;
                return retcode;
        }

           // Only QUE_WAIT and timeouts are tested, so NOWAIT, replace and replicate codes still
           // run while frozen.
           if (IN_FREEZER && (basecode == Xipc.QUE_WAIT || basecode > Xipc.MAX_BLOCKOPTVAL)) {
                retcode = XipcErr.QUE_ER_ISFROZEN;
                return retcode;
        }

        int totalcmdsize;

           // A list of 4 bytes leaves 524 unused, so 616 - 524 = 92 bytes are sent.
           int dynamiclen = QUE_LEN_QIDLIST*QUE_LEN_QIDITEM - qidlist.numBytes;
        totalcmdsize = CMDSIZE_QUEPUT - dynamiclen;

           try {
                ClearBuf();
             putInt(totalcmdsize,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_QUEPUT,outdata,CMD_CONTROL_CMDCODE);

                hdr.pack(outdata,CMD_QUEPUT_MSGHDR);

        putInt(selectcode,outdata,CMD_QUEPUT_QUESELECTCODE);

        putInt(priority,outdata,CMD_QUEPUT_PRIORITY);

        int options, param1;

        param1 = 0;
        // Replace codes become the replace option with the matching message selector as its
        // parameter; replicate becomes option XIPC_BLOCKOPT_REPLICATE.
        switch (basecode) {
             case Xipc.QUE_REPLACE_EA:
                options = Xipc.QUE_BLOCKOPT_REPLACE;
                param1  = Xipc.QUE_M_EA_CODE;
                break;

             case Xipc.QUE_REPLACE_LA:
                options = Xipc.QUE_BLOCKOPT_REPLACE;
                param1  = Xipc.QUE_M_LA_CODE;
                break;

             case Xipc.QUE_REPLACE_HP:
                options = Xipc.QUE_BLOCKOPT_REPLACE;
                param1  = Xipc.QUE_M_HP_CODE;
                break;

             case Xipc.QUE_REPLACE_LP:
                options = Xipc.QUE_BLOCKOPT_REPLACE;
                param1  = Xipc.QUE_M_LP_CODE;
                break;

           case Xipc.QUE_REPLICATE:
                options = Xipc.XIPC_BLOCKOPT_REPLICATE;
                break;

           case Xipc.QUE_WAIT:
           case Xipc.QUE_NOWAIT:
                options = basecode;
                break;

             // Codes above 7 land here: 107 gives option QUE_TIMEOUT (4) with parameter 100.
             default:
                options = Xipc.QUE_TIMEOUT;
                param1  = basecode - Xipc.MAX_BLOCKOPTVAL;
                break;
         }

           // param1 stays 0 for WAIT, NOWAIT and REPLICATE.
           putInt(options,outdata,CMD_QUEPUT_OPTION1);
           putInt(param1,outdata,CMD_QUEPUT_OPTION2);

                putList(qidlist,outdata,CMD_QUEPUT_QIDLIST);

                os.write(outdata,0,totalcmdsize);

                                        XifNetRecv(is,indata,0,RETSIZE_QUEPUT);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        if (retqid != null)
                retqid.value = getInt(indata,RET_QUEPUT_RETQID);

                retcode = getInt(indata,RET_CONTROL_RETCODE);
        // textOffset is reset only on success.
        if (retcode >= 0)
                hdr.textOffset = 0;

        if (retcode == XipcErr.QUE_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Reads the text of the message a header refers to. bufSize is sent as the length and may
         * be negative after QUE_TRUNCATE. The reply's length replaces it and is returned; when it
         * is non-negative, that many bytes follow and must fit buffer.
         */
        public final synchronized int QueRead(MsgHdr hdr,
                                byte[] buffer,
                                int bufSize)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.QUE_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (hdr == null) {
                retcode = XipcErr.QUE_ER_NULLMSGHDR;
                return retcode;
         }

        // The absolute value is compared, so QUE_TRUNCATE(4096) is refused when the grant is below
        // 4096.
        if ((bufSize < 0 ? -bufSize : bufSize) > MAX_TEXT_SIZE) {
                retcode = XipcErr.XIPCNET_ER_TOOBIG;
                return retcode;
        }

           try {
                ClearBuf();
             putInt(CMDSIZE_QUEREAD,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_QUEREAD,outdata,CMD_CONTROL_CMDCODE);

                hdr.pack(outdata,CMD_QUEREAD_MSGHDR);

                putInt(bufSize,outdata,CMD_QUEREAD_MSGLENGTH);

                os.write(outdata,0,CMDSIZE_QUEREAD);
                                        XifNetRecv(is,indata,0,RETSIZE_QUEREAD);

                                bufSize = getInt(indata,RET_QUEREAD_MSGLENGTH);
        if (bufSize >= 0) {
                        // Text longer than buffer cannot be drained into it, so the method throws,
                        // and the catch below closes the connection and reports it as lost.
                        if (bufSize > (buffer == null ? 0 : buffer.length))
                            throw new IOException("message length exceeds buffer");
                        XifNetRecv(is,buffer,0,bufSize);
                        hdr.textOffset = 0;
                }
         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        // The result is the length from the reply, not RET_CONTROL_RETCODE, and it is this value
        // that is tested against QUE_ER_NOTLOGGEDIN.
        retcode = bufSize;
        if (retcode == XipcErr.QUE_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Selects and reads a message in one command. The trimmed command carries select code,
         * length and options. The 28-byte reply gives the length at 16, an int at 20 and the queue
         * id at 24, and the text follows. Checks run in order: login, list, block code, freezer,
         * flags, size.
         */
        public final synchronized int QueReceive(int selectcode,
                                   QidList qidlist,
                                   byte[] buffer,
                                   int bufSize,
                                   XintRef bytesleft,
                                   XintRef retqid,
                                   int blockopt)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.QUE_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (qidlist == null) {
                retcode = XipcErr.QUE_ER_BADQIDLIST;
                return retcode;
         }

        int basecode = blockopt & Xipc.OPT_FLAG_MASK;
        int flagbits = blockopt - basecode;

        if ((basecode != Xipc.QUE_WAIT) &&
                (basecode != Xipc.QUE_NOWAIT) &&
                (basecode <= Xipc.MAX_BLOCKOPTVAL)) {
                retcode = XipcErr.QUE_ER_BADBLOCKOPT;
                return retcode;
        }

           if (IN_FREEZER && (basecode != Xipc.QUE_NOWAIT)) {
                retcode = XipcErr.QUE_ER_ISFROZEN;
                return retcode;
        }

        // only the remove/sequence/priority flags are allowed
        int validflags = Xipc.QUE_NOREMOVE | Xipc.QUE_RETSEQ | Xipc.QUE_RETPRIO;
        if ((flagbits | validflags) != validflags) {
                retcode = XipcErr.QUE_ER_BADOPTION;
                return retcode;
        }
           
        // As in QueRead, a negative length from QUE_TRUNCATE is checked by its absolute value and
        // sent unchanged.
        if ((bufSize < 0 ? -bufSize : bufSize) > MAX_TEXT_SIZE) {
                retcode = XipcErr.XIPCNET_ER_TOOBIG;
                return retcode;
        }

           // Same trimming as QueGet: 8 list bytes make a 560 - 520 = 40-byte command.
           int dynamiclen = QUE_LEN_QIDLIST*QUE_LEN_QIDITEM - qidlist.numBytes;
           try {
                ClearBuf();

             putInt(CMDSIZE_QUERECEIVE - dynamiclen,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_QUERECEIVE,outdata,CMD_CONTROL_CMDCODE);

                putInt(selectcode,outdata,CMD_QUERECEIVE_QUESELECTCODE);

                putInt(bufSize,outdata,CMD_QUERECEIVE_MSGLENGTH);

             if (basecode > Xipc.MAX_BLOCKOPTVAL) {
                    putInt(flagbits | Xipc.QUE_TIMEOUT,outdata,CMD_QUERECEIVE_OPTION1);
                    putInt(basecode - Xipc.MAX_BLOCKOPTVAL,outdata,CMD_QUERECEIVE_OPTION2);
            } else
                    putInt(blockopt,outdata,CMD_QUERECEIVE_OPTION1);

                putList(qidlist,outdata,CMD_QUERECEIVE_QIDLIST);

                os.write(outdata,0,CMDSIZE_QUERECEIVE - dynamiclen);

                                        // 16 + 3 * 4 = 28 bytes, the reply without its text.
                                        XifNetRecv(is,indata,0,RET_QUERECEIVE_RETQID+4);

                        bufSize = getInt(indata,RET_QUERECEIVE_MSGLENGTH);

                        if (bufSize >= 0) {
                    if (bufSize > (buffer == null ? 0 : buffer.length))
                        throw new IOException("message length exceeds buffer");
                    XifNetRecv(is,buffer,0,bufSize);
                        }

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        // bytesleft receives the reply int at offset 20, and retqid the id at 24, each only when
        // given.
        if (bytesleft != null)
                bytesleft.value = getInt(indata,RET_QUERECEIVE_PRIORITY);
        if (retqid != null)
                retqid.value = getInt(indata,RET_QUERECEIVE_RETQID);

                retcode = bufSize;
        if (retcode == XipcErr.QUE_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Selectors without a parameter pair a queue id with a QUE_M_*_CODE and fill both
         * parameters with 0.
         */
        public static final MsgSelectQid QUE_M_HP(int qid)
        {
        return new MsgSelectQid(qid,QUE_M_HP_CODE,0,0);
        }

        public static final MsgSelectQid QUE_M_LP(int qid)
        {
        return new MsgSelectQid(qid,QUE_M_LP_CODE,0,0);
        }

        public static final MsgSelectQid QUE_M_EA(int qid)
        {
        return new MsgSelectQid(qid,QUE_M_EA_CODE,0,0);
        }

        public static final MsgSelectQid QUE_M_LA(int qid)
        {
        return new MsgSelectQid(qid,QUE_M_LA_CODE,0,0);
        }

        /**
         * One-parameter selectors carry param and a 0 second value.
         */
        public static final MsgSelectQid QUE_M_PREQ(int qid,int param)
        {
        return new MsgSelectQid(qid,QUE_M_PREQ_CODE,param,0);
        }

        public static final MsgSelectQid QUE_M_PRNE(int qid,int param)
        {
        return new MsgSelectQid(qid,QUE_M_PRNE_CODE,param,0);
        }

        public static final MsgSelectQid QUE_M_PRGT(int qid,int param)
        {
        return new MsgSelectQid(qid,QUE_M_PRGT_CODE,param,0);
        }

        public static final MsgSelectQid QUE_M_PRGE(int qid,int param)
        {
        return new MsgSelectQid(qid,QUE_M_PRGE_CODE,param,0);
        }

        public static final MsgSelectQid QUE_M_PRLT(int qid,int param)
        {
        return new MsgSelectQid(qid,QUE_M_PRLT_CODE,param,0);
        }

        public static final MsgSelectQid QUE_M_PRLE(int qid,int param)
        {
        return new MsgSelectQid(qid,QUE_M_PRLE_CODE,param,0);
        }

        /**
         * The only two-parameter selector; both values go into the MsgSelectQid.
         */
        public static final MsgSelectQid QUE_M_PRRNG(int qid,int param1,int param2)
        {
        return new MsgSelectQid(qid,QUE_M_PRRNG_CODE,param1,param2);
        }

        /**
         * SEQ selectors have the same one-parameter shape, with codes -2015 to -2019.
         */
        public static final MsgSelectQid QUE_M_SEQEQ(int qid,int param)
        {
        return new MsgSelectQid(qid,QUE_M_SEQEQ_CODE,param,0);
        }

        public static final MsgSelectQid QUE_M_SEQGT(int qid,int param)
        {
        return new MsgSelectQid(qid,QUE_M_SEQGT_CODE,param,0);
        }

        public static final MsgSelectQid QUE_M_SEQGE(int qid,int param)
        {
        return new MsgSelectQid(qid,QUE_M_SEQGE_CODE,param,0);
        }

        public static final MsgSelectQid QUE_M_SEQLT(int qid,int param)
        {
        return new MsgSelectQid(qid,QUE_M_SEQLT_CODE,param,0);
        }

        public static final MsgSelectQid QUE_M_SEQLE(int qid,int param)
        {
        return new MsgSelectQid(qid,QUE_M_SEQLE_CODE,param,0);
        }

        /**
         * Sends a header and reads a 64-byte reply whose header at 16 overwrites hdr.
         */
        public final synchronized int QueRemove(MsgHdr hdr)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.QUE_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (hdr == null) {
                retcode = XipcErr.QUE_ER_NULLMSGHDR;
                return retcode;
         }
           try {
                ClearBuf();
             putInt(CMDSIZE_QUEREMOVE,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_QUEREMOVE,outdata,CMD_CONTROL_CMDCODE);

                hdr.pack(outdata,CMD_QUEREMOVE_MSGHDR);

                os.write(outdata,0,CMDSIZE_QUEREMOVE);

                                        XifNetRecv(is,indata,0,RETSIZE_QUEREMOVE);

        // Here the unpack runs inside the try, before the code is read, and it runs on failure
        // codes too.
        hdr.unpack(indata,RET_QUEREMOVE_MSGHDR);

                retcode = getInt(indata,RET_CONTROL_RETCODE);
         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        if (retcode == XipcErr.QUE_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Sends message text to the listed queues in one command: header fields, trimmed QidList,
         * then len text bytes right after it. CMD_CONTROL_CMDSIZE counts only the command part,
         * while the write covers both.
         */
        public final synchronized int QueSend(int selectcode,
                                QidList qidlist,
                                byte[] buffer,
                                int len,
                                int priority,
                                XintRef retqid,
                                int blockopt)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.QUE_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (qidlist == null) {
                retcode = XipcErr.QUE_ER_BADQIDLIST;
                return retcode;
         }

        int basecode = blockopt & Xipc.OPT_FLAG_MASK;
        int flagbits = blockopt - basecode;

        if (flagbits != 0) {
                retcode = XipcErr.QUE_ER_BADOPTION;
                return retcode;
        }

           if (IN_FREEZER && (basecode == Xipc.QUE_WAIT || basecode > Xipc.MAX_BLOCKOPTVAL)) {
                retcode = XipcErr.QUE_ER_ISFROZEN;
                return retcode;
        }

                // This check keeps totalcmdsize + len within outdata, which login sized to
                // MAX_TEXT_CMDSIZE + MAX_TEXT_SIZE.
                if (len > MAX_TEXT_SIZE) {
                retcode = XipcErr.XIPCNET_ER_TOOBIG;
                return retcode;
        }

        int totalcmdsize;

           int dynamiclen = QUE_LEN_QIDLIST*QUE_LEN_QIDITEM - qidlist.numBytes;
        totalcmdsize = CMDSIZE_QUESEND - dynamiclen;

           try {
                ClearBuf();
             putInt(totalcmdsize,outdata,CMD_CONTROL_CMDSIZE);
             // The text length goes both into the header's text size and into the command's own
             // length field.
             putInt(len,outdata,CMD_CONTROL_TEXTSIZE);
                putInt(XIPC_CODE_QUESEND,outdata,CMD_CONTROL_CMDCODE);

        putInt(selectcode,outdata,CMD_QUESEND_QUESELECTCODE);

        putInt(len,outdata,CMD_QUESEND_MSGLENGTH);

        putInt(priority,outdata,CMD_QUESEND_PRIORITY);

        int options, param1;

        param1 = 0;
        switch (basecode) {
             case Xipc.QUE_REPLACE_EA:
                options = Xipc.QUE_BLOCKOPT_REPLACE;
                param1  = Xipc.QUE_M_EA_CODE;
                break;

             case Xipc.QUE_REPLACE_LA:
                options = Xipc.QUE_BLOCKOPT_REPLACE;
                param1  = Xipc.QUE_M_LA_CODE;
                break;

             case Xipc.QUE_REPLACE_HP:
                options = Xipc.QUE_BLOCKOPT_REPLACE;
                param1  = Xipc.QUE_M_HP_CODE;
                break;

             case Xipc.QUE_REPLACE_LP:
                options = Xipc.QUE_BLOCKOPT_REPLACE;
                param1  = Xipc.QUE_M_LP_CODE;
                break;

           case Xipc.QUE_REPLICATE:
                options = Xipc.XIPC_BLOCKOPT_REPLICATE;
                break;

           case Xipc.QUE_WAIT:
           case Xipc.QUE_NOWAIT:
                options = basecode;
                break;

             default:
                options = Xipc.QUE_TIMEOUT;
                param1  = basecode - Xipc.MAX_BLOCKOPTVAL;
                break;
        }

           putInt(options,outdata,CMD_QUESEND_OPTION1);
           putInt(param1,outdata,CMD_QUESEND_OPTION2);

                putList(qidlist,outdata,CMD_QUESEND_QIDLIST);

        // With 4 list bytes and 10 text bytes, totalcmdsize is 564 - 524 = 40, the text sits at 40
        // to 50, and 50 bytes are written.
        putArr(buffer,outdata,totalcmdsize,len);

                os.write(outdata,0,totalcmdsize+len);

                                        XifNetRecv(is,indata,0,RETSIZE_QUESEND);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        if (retqid != null)
                retqid.value = getInt(indata,RET_QUESEND_RETQID);

                retcode = getInt(indata,RET_CONTROL_RETCODE);
                if (retcode == XipcErr.QUE_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }



        /**
         * Sends the queue id and a spool file name in the 256-byte slot at 20.
         */
        public final synchronized int QueSpool(int qid,String path)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.QUE_ER_NOTLOGGEDIN;
                return retcode;
         }

           // A null or too-long path is refused before any I/O as QUE_ER_BADFILENAME.
           if ((path == null) || (path.length() > XIPC_LEN_PATHNAME))  {
                retcode = XipcErr.QUE_ER_BADFILENAME;
         return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_QUESPOOL,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_QUESPOOL,outdata,CMD_CONTROL_CMDCODE);

                putInt(qid,outdata,CMD_QUESPOOL_QID);

                // Reference comparison: only the QUE_SPOOL_OFF constant itself, or an identical
                // interned literal, is replaced by XNET_SPOOLOFF, and an equal string built at run
                // time is sent as a file name.
                if (path == Xipc.QUE_SPOOL_OFF)
                putString(Xipc.XNET_SPOOLOFF,Xipc.XNET_SPOOLOFF.length(),outdata,CMD_QUESPOOL_SPOOLFILENAME);
                else
                putString(path,path.length(),outdata,CMD_QUESPOOL_SPOOLFILENAME);

                os.write(outdata,0,CMDSIZE_QUESPOOL);

                                        XifNetRecv(is,indata,0,RETSIZE_QUESPOOL);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.QUE_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Sends the semaphore id and the spec's queue id, code and value. A null spec is refused
         * before any I/O as QUE_ER_BADTRIGGERCODE.
         */
        public final synchronized int QueTrigger(int sid,
                                   QueTriggerSpec qTrigSpec)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.QUE_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (qTrigSpec == null) {
                retcode = XipcErr.QUE_ER_BADTRIGGERCODE;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_QUETRIGGER,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_QUETRIGGER,outdata,CMD_CONTROL_CMDCODE);

                putInt(sid,outdata,CMD_QUETRIGGER_SID);

                putInt(qTrigSpec.qid,outdata,CMD_QUETRIGGER_QID);

                putInt(qTrigSpec.queTriggerCode,outdata,CMD_QUETRIGGER_TRIGGERCODE);

                putInt(qTrigSpec.n,outdata,CMD_QUETRIGGER_VALUE);

                os.write(outdata,0,CMDSIZE_QUETRIGGER);
                                        XifNetRecv(is,indata,0,RETSIZE_QUETRIGGER);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.QUE_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Same layout and checks as QueTrigger, with the untrigger command code.
         */
        public final synchronized int QueUntrigger(int sid,
                                     QueTriggerSpec qTrigSpec)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.QUE_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (qTrigSpec == null) {
                retcode = XipcErr.QUE_ER_BADTRIGGERCODE;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_QUEUNTRIGGER,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_QUEUNTRIGGER,outdata,CMD_CONTROL_CMDCODE);

                putInt(sid,outdata,CMD_QUEUNTRIGGER_SID);

                putInt(qTrigSpec.qid,outdata,CMD_QUEUNTRIGGER_QID);

                putInt(qTrigSpec.queTriggerCode,outdata,CMD_QUEUNTRIGGER_TRIGGERCODE);

                putInt(qTrigSpec.n,outdata,CMD_QUEUNTRIGGER_VALUE);

                os.write(outdata,0,CMDSIZE_QUEUNTRIGGER);

                                        XifNetRecv(is,indata,0,RETSIZE_QUEUNTRIGGER);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.QUE_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * On success it clears the shared IN_FREEZER.
         */
        public final synchronized int QueUnfreeze()
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.QUE_ER_NOTLOGGEDIN;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_QUEUNFREEZE,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_QUEUNFREEZE,outdata,CMD_CONTROL_CMDCODE);

                os.write(outdata,0,CMDSIZE_QUEUNFREEZE);

                                        XifNetRecv(is,indata,0,RETSIZE_QUEUNFREEZE);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode >= 0)
                IN_FREEZER = false;

        if (retcode == XipcErr.QUE_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Sends the header back. The 20-byte reply has no header, so hdr is left as it was.
         */
        public final synchronized int QueUnget(MsgHdr hdr)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.QUE_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (hdr == null) {
                retcode = XipcErr.QUE_ER_NULLMSGHDR;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_QUEUNGET,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_QUEUNGET,outdata,CMD_CONTROL_CMDCODE);

                hdr.pack(outdata,CMD_QUEUNGET_MSGHDR);

                os.write(outdata,0,CMDSIZE_QUEUNGET);

                                        XifNetRecv(is,indata,0,RETSIZE_QUEUNGET);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.QUE_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Writes message text from buffer and fills hdr from the reply's header at 16. The text
         * follows the fixed 88-byte command.
         */
        public final synchronized int QueWrite(MsgHdr hdr,
                                 byte[] buffer,
                                 int len,
                                 int blockopt)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.QUE_ER_NOTLOGGEDIN;
                return retcode;
         }
           if (hdr == null) {
                retcode = XipcErr.QUE_ER_NULLMSGHDR;
                return retcode;
         }

        int basecode = blockopt & Xipc.OPT_FLAG_MASK;
        int flagbits = blockopt - basecode;

        if (flagbits != 0) {  // No Option currently defined
                retcode = XipcErr.QUE_ER_BADOPTION;
                return retcode;
        }

        if ((basecode != Xipc.QUE_WAIT) &&
                (basecode != Xipc.QUE_NOWAIT) &&
                (basecode <= Xipc.MAX_BLOCKOPTVAL)) {
                 retcode = XipcErr.QUE_ER_BADBLOCKOPT;
                 return retcode;
         }

           if (IN_FREEZER && (basecode != Xipc.QUE_NOWAIT)) {
                retcode = XipcErr.QUE_ER_ISFROZEN;
                return retcode;
        }

        // The size check comes after the block and freezer checks, so a frozen session reports
        // ISFROZEN first.
        if (len > MAX_TEXT_SIZE) {
                retcode = XipcErr.XIPCNET_ER_TOOBIG;
                return retcode;
        }

           try {
                ClearBuf();
                putInt(CMDSIZE_QUEWRITE,outdata,CMD_CONTROL_CMDSIZE);
                putInt(len,outdata,CMD_CONTROL_TEXTSIZE);
             putInt(XIPC_CODE_QUEWRITE,outdata,CMD_CONTROL_CMDCODE);

                hdr.pack(outdata,CMD_QUEWRITE_MSGHDR);

                putInt(len,outdata,CMD_QUEWRITE_MSGLENGTH);

             if (basecode > Xipc.MAX_BLOCKOPTVAL) {
                    putInt(Xipc.QUE_TIMEOUT,outdata,CMD_QUEWRITE_OPTION1);
                    putInt(basecode - Xipc.MAX_BLOCKOPTVAL,outdata,CMD_QUEWRITE_OPTION2);
             } else
                    putInt(basecode,outdata,CMD_QUEWRITE_OPTION1);

                // Text starts right after the 88-byte command, and the write sends 88 + len bytes.
                putArr(buffer,outdata,CMDSIZE_QUEWRITE,len);

                os.write(outdata,0,CMDSIZE_QUEWRITE+len);

                                        XifNetRecv(is,indata,0,RETSIZE_QUEWRITE);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        hdr.unpack(indata,RET_QUEWRITE_MSGHDR);

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.QUE_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Same layout as SemAccess with the memory name limit and codes.
         */
        public final synchronized int MemAccess(String name)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.MEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           if ((name == null) || (name.length() > MEM_LEN_XIPCNAME)) {
                retcode = XipcErr.MEM_ER_BADSEGNAME;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_MEMACCESS,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_MEMACCESS,outdata,CMD_CONTROL_CMDCODE);

                putString(name,name.length(),outdata,CMD_MEMACCESS_NAME);

                os.write(outdata,0,CMDSIZE_MEMACCESS);

                                        XifNetRecv(is,indata,0,RETSIZE_MEMACCESS);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

                retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.MEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Sends the segment size at 16 and the name at 20.
         */
        public final synchronized int MemCreate(String name,
                                  int size)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.MEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           if ((name == null) || (name.length() > MEM_LEN_XIPCNAME)) {
                retcode = XipcErr.MEM_ER_BADSEGNAME;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_MEMCREATE,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_MEMCREATE,outdata,CMD_CONTROL_CMDCODE);

                putInt(size,outdata,CMD_MEMCREATE_MEMSEGSIZE);

                putString(name,name.length(),outdata,CMD_MEMCREATE_NAME);

                os.write(outdata,0,CMDSIZE_MEMCREATE);

                                        XifNetRecv(is,indata,0,RETSIZE_MEMCREATE);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.MEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Sends only the segment id at 16.
         */
        public final synchronized int MemDelete(int mid)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.MEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_MEMDELETE,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_MEMDELETE,outdata,CMD_CONTROL_CMDCODE);

                putInt(mid,outdata,CMD_MEMDELETE_MID);

                os.write(outdata,0,CMDSIZE_MEMDELETE);

                                        XifNetRecv(is,indata,0,RETSIZE_MEMDELETE);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.MEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Same one-id layout as MemDelete, with the destroy command code.
         */
        public final synchronized int MemDestroy(int mid)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.MEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_MEMDESTROY,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_MEMDESTROY,outdata,CMD_CONTROL_CMDCODE);

                putInt(mid,outdata,CMD_MEMDESTROY_MID);

                os.write(outdata,0,CMDSIZE_MEMDESTROY);

                                        XifNetRecv(is,indata,0,RETSIZE_MEMDESTROY);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.MEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Freeze for the memory area. Success sets the shared IN_FREEZER.
         */
        public final synchronized int MemFreeze()
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.MEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_MEMFREEZE,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_MEMFREEZE,outdata,CMD_CONTROL_CMDCODE);

                os.write(outdata,0,CMDSIZE_MEMFREEZE);

                                        XifNetRecv(is,indata,0,RETSIZE_MEMFREEZE);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode >= 0)
                IN_FREEZER = true;

        if (retcode == XipcErr.MEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Sends the segment id and the object's section-list and wait-list offsets, then unpacks
         * the 532-byte reply.
         */
        public final synchronized int MemInfoMem(int mid,
                                   MemInfoMem meminfomem)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.MEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (meminfomem == null) {
                retcode = XipcErr.XIPC_ER_NULLINFOOBJECT;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_MEMINFOMEM,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_MEMINFOMEM,outdata,CMD_CONTROL_CMDCODE);

                putInt(mid,outdata,CMD_MEMINFOMEM_MID);
                putInt(meminfomem.sListOffset,outdata,CMD_MEMINFOMEM_SLISTOFFSET);
                putInt(meminfomem.wListOffset,outdata,CMD_MEMINFOMEM_WLISTOFFSET);

                os.write(outdata,0,CMDSIZE_MEMINFOMEM);

                                        XifNetRecv(is,indata,0,RETSIZE_MEMINFOMEM);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        meminfomem.unpack(indata,RET_MEMINFOMEM_MEMINFOMEM);

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.MEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Packs the section at 16. The 48-byte reply fills the info object from 16, and its two
         * privilege words are copied separately.
         */
        public final synchronized int MemInfoSec(Section section,
                                   MemInfoSec meminfosec)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.MEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (meminfosec == null) {
                retcode = XipcErr.XIPC_ER_NULLINFOOBJECT;
                return retcode;
         }

           if (section == null) {
                retcode = XipcErr.MEM_ER_BADSECTION;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_MEMINFOSEC,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_MEMINFOSEC,outdata,CMD_CONTROL_CMDCODE);

                section.pack(outdata,CMD_MEMINFOSEC_SECTION);

                os.write(outdata,0,CMDSIZE_MEMINFOSEC);

                                        XifNetRecv(is,indata,0,RETSIZE_MEMINFOSEC);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        meminfosec.unpack(indata,RET_MEMINFOSEC_MEMINFOSEC);

        // The privileges are set after unpack, so these two fields come from offsets 40 and 44,
        // whatever unpack wrote.
        meminfosec.ownerPriv = getInt(indata,RET_MEMINFOSEC_OWNERPRIV);
        meminfosec.otherPriv = getInt(indata,RET_MEMINFOSEC_OTHERPRIV);

                retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.MEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Parameterless request; the 328-byte reply is unpacked from 16.
         */
        public final synchronized int MemInfoSys(MemInfoSys meminfosys)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.MEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (meminfosys == null) {
                retcode = XipcErr.XIPC_ER_NULLINFOOBJECT;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_MEMINFOSYS,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_MEMINFOSYS,outdata,CMD_CONTROL_CMDCODE);

                os.write(outdata,0,CMDSIZE_MEMINFOSYS);

                                        XifNetRecv(is,indata,0,RETSIZE_MEMINFOSYS);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        meminfosys.unpack(indata,RET_MEMINFOSYS_MEMINFOSYS);

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.MEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Sends the uid and three list offsets from the object, then unpacks the 540-byte reply.
         */
        public final synchronized int MemInfoUser(int uid,
                                    MemInfoUser meminfouser)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.MEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (meminfouser == null) {
                retcode = XipcErr.XIPC_ER_NULLINFOOBJECT;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_MEMINFOUSER,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_MEMINFOUSER,outdata,CMD_CONTROL_CMDCODE);

                putInt(uid,outdata,CMD_MEMINFOUSER_UID);
                putInt(meminfouser.hListOffset,outdata,CMD_MEMINFOUSER_HLISTOFFSET);
                putInt(meminfouser.wListOffset,outdata,CMD_MEMINFOUSER_WLISTOFFSET);
                putInt(meminfouser.qListOffset,outdata,CMD_MEMINFOUSER_QLISTOFFSET);

                os.write(outdata,0,CMDSIZE_MEMINFOUSER);

                                        XifNetRecv(is,indata,0,RETSIZE_MEMINFOUSER);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        meminfouser.unpack(indata,RET_MEMINFOUSER_MEMINFOUSER);

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.MEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * On success it clears the shared IN_FREEZER.
         */
        public final synchronized int MemUnfreeze()
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.MEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_MEMUNFREEZE,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_MEMUNFREEZE,outdata,CMD_CONTROL_CMDCODE);

                os.write(outdata,0,CMDSIZE_MEMUNFREEZE);

                                        XifNetRecv(is,indata,0,RETSIZE_MEMUNFREEZE);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode >= 0)
                IN_FREEZER = false;

        if (retcode == XipcErr.MEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Starts a MidList with one section; putList later sends its whole 27-int array.
         */
        public static final MidList MemListBuild(Section section)
        {
        return (new MidList()).MemListAdd(section);
        }

        /**
         * A null list stays null, which the memory calls then turn into MEM_ER_BADMIDLIST.
         */
        public static final MidList MemListAdd(MidList midList, Section section)
        {
        if (midList == null)
                return null;
        else 
                return midList.MemListAdd(section);
        }

        /**
         * Locks the sections in the MidList. Checks run in order: login, list, block code,
         * freezer, flags. The returned section at 16 is unpacked into lockedsection when given.
         */
        public final synchronized int MemLock(int locktype,
                                MidList midList,
                                Section lockedsection,
                                int blockopt)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.MEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (midList == null) {
                retcode = XipcErr.MEM_ER_BADMIDLIST;
                return retcode;
         }

        int basecode = blockopt & Xipc.OPT_FLAG_MASK;
        int flagbits = blockopt - basecode;

        if ((basecode != Xipc.MEM_WAIT) &&
                (basecode != Xipc.MEM_NOWAIT) &&
                (basecode <= Xipc.MAX_BLOCKOPTVAL)) {
                 retcode = XipcErr.MEM_ER_BADBLOCKOPT;
                 return retcode;
         }

           if (IN_FREEZER && (basecode != Xipc.MEM_NOWAIT)) {
                retcode = XipcErr.MEM_ER_ISFROZEN;
                return retcode;
        }

        if (flagbits != 0) {  // No Option defined Yet
                retcode = XipcErr.MEM_ER_BADOPTION;
                return retcode;
        }

           try {
                ClearBuf();
             putInt(CMDSIZE_MEMLOCK,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_MEMLOCK,outdata,CMD_CONTROL_CMDCODE);

                putInt(locktype,outdata,CMD_MEMLOCK_LOCKTYPE);

             if (basecode > Xipc.MAX_BLOCKOPTVAL) {
                    putInt(Xipc.MEM_TIMEOUT,outdata,CMD_MEMLOCK_OPTION1);
                    putInt(basecode - Xipc.MAX_BLOCKOPTVAL,outdata,CMD_MEMLOCK_OPTION2);
             } else
                    putInt(basecode,outdata,CMD_MEMLOCK_OPTION1);

                // The 108-byte list fills 20 to 128, just before the option words.
                putList(midList,outdata,CMD_MEMLOCK_MIDLIST);

                os.write(outdata,0,CMDSIZE_MEMLOCK);

                                         XifNetRecv(is,indata,0,RETSIZE_MEMLOCK);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        // lockedsection is filled even when the code is negative.
        if (lockedsection != null)
                lockedsection.unpack(indata,RET_MEMLOCK_RETSEC);

                retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.MEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Reads size bytes of a segment. The size check comes before the block checks, and data is
         * read only after a non-negative code.
         */
        public final synchronized int MemRead(int mid,
                                int offset,
                                int size,
                                byte[] buffer,
                                int blockopt)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.MEM_ER_NOTLOGGEDIN;
                return retcode;
         }

        // Limits the read to the granted size.
        if (size > MAX_TEXT_SIZE) {
                retcode = XipcErr.XIPCNET_ER_TOOBIG;
                return retcode;
        }

        int basecode = blockopt & Xipc.OPT_FLAG_MASK;
        int flagbits = blockopt - basecode;

        if ((basecode != Xipc.MEM_WAIT) &&
                (basecode != Xipc.MEM_NOWAIT) &&
                (basecode <= Xipc.MAX_BLOCKOPTVAL)) {
                retcode = XipcErr.MEM_ER_BADBLOCKOPT;
                return retcode;
        }

           if (IN_FREEZER && (basecode != Xipc.MEM_NOWAIT)) {
                retcode = XipcErr.MEM_ER_ISFROZEN;
                return retcode;
        }

        if (flagbits != 0) {  // No Option defined Yet
                retcode = XipcErr.MEM_ER_BADOPTION;
                return retcode;
        }

           try {
                ClearBuf();
             putInt(CMDSIZE_MEMREAD,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_MEMREAD,outdata,CMD_CONTROL_CMDCODE);

                putInt(mid,outdata,CMD_MEMREAD_MID);
                putInt(offset,outdata,CMD_MEMREAD_OFFSET);
                putInt(size,outdata,CMD_MEMREAD_LENGTH);

             if (basecode > Xipc.MAX_BLOCKOPTVAL) {
                    putInt(Xipc.MEM_TIMEOUT,outdata,CMD_MEMREAD_OPTION1);
                    putInt(basecode - Xipc.MAX_BLOCKOPTVAL,outdata,CMD_MEMREAD_OPTION2);
             } else
                    putInt(basecode,outdata,CMD_MEMREAD_OPTION1);

                os.write(outdata,0,CMDSIZE_MEMREAD);

                                          XifNetRecv(is,indata,0,RETSIZE_MEMREAD);

                        // Unlike the other calls, the not-logged-in handling and early return sit
                        // inside the try.
                        retcode = getInt(indata,RET_CONTROL_RETCODE);
                        if (retcode == XipcErr.MEM_ER_NOTLOGGEDIN)
               EndSession();
         // A negative code returns here, so no data bytes are awaited.
         if (retcode < 0)
                return retcode;

                        // Exactly size bytes are read into buffer, which must hold them.
                        XifNetRecv(is,buffer,0,size);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        return retcode;
        }

        /**
         * Packs the section at 16 and returns the reply code.
         */
        public final synchronized int  MemSecDef(Section section)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.MEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (section == null) {
                retcode = XipcErr.MEM_ER_BADSECTION;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_MEMSECDEF,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_MEMSECDEF,outdata,CMD_CONTROL_CMDCODE);

                section.pack(outdata,CMD_MEMSECDEF_SECTION);

                os.write(outdata,0,CMDSIZE_MEMSECDEF);

                                        XifNetRecv(is,indata,0,RETSIZE_MEMSECDEF);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

                retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.MEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Same checks and layout as MemLock with the own command code. The returned section at 16
         * goes to reservedsection when given.
         */
        public final synchronized int  MemSecOwn(int owntype,
                                   MidList midList,
                                   Section reservedsection,
                                   int blockopt)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.MEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (midList == null) {
                retcode = XipcErr.MEM_ER_BADMIDLIST;
                return retcode;
         }

        int basecode = blockopt & Xipc.OPT_FLAG_MASK;
        int flagbits = blockopt - basecode;

        if ((basecode != Xipc.MEM_WAIT) &&
                (basecode != Xipc.MEM_NOWAIT) &&
                (basecode <= Xipc.MAX_BLOCKOPTVAL)) {
                 retcode = XipcErr.MEM_ER_BADBLOCKOPT;
                 return retcode;
         }

           if (IN_FREEZER && (basecode != Xipc.MEM_NOWAIT)) {
                retcode = XipcErr.MEM_ER_ISFROZEN;
                return retcode;
        }

        if (flagbits != 0) {  // No Option defined Yet
                retcode = XipcErr.MEM_ER_BADOPTION;
                return retcode;
        }

           try {
                ClearBuf();
             putInt(CMDSIZE_MEMSECOWN,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_MEMSECOWN,outdata,CMD_CONTROL_CMDCODE);

                putInt(owntype,outdata,CMD_MEMSECOWN_OWNTYPE);

             if (basecode > Xipc.MAX_BLOCKOPTVAL) {
                    putInt(Xipc.MEM_TIMEOUT,outdata,CMD_MEMSECOWN_OPTION1);
                    putInt(basecode - Xipc.MAX_BLOCKOPTVAL,outdata,CMD_MEMSECOWN_OPTION2);
             } else
                    putInt(basecode,outdata,CMD_MEMSECOWN_OPTION1);

                putList(midList,outdata,CMD_MEMSECOWN_MIDLIST);

                os.write(outdata,0,CMDSIZE_MEMSECOWN);

                                        XifNetRecv(is,indata,0,RETSIZE_MEMSECOWN);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        if (reservedsection != null)
                reservedsection.unpack(indata,RET_MEMSECOWN_RETSEC);

                retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.MEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Packs the section at 16 and sends the two privilege words at 28 and 32.
         */
        public final synchronized int MemSecPriv(Section section,
                                   int ownerPriv,
                                   int otherPriv)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.MEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (section == null) {
                retcode = XipcErr.MEM_ER_BADSECTION;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_MEMSECPRIV,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_MEMSECPRIV,outdata,CMD_CONTROL_CMDCODE);

                section.pack(outdata,CMD_MEMSECPRIV_SECTION);

                putInt(ownerPriv,outdata,CMD_MEMSECPRIV_OWNERPRIV);
                putInt(otherPriv,outdata,CMD_MEMSECPRIV_OTHERPRIV);

                os.write(outdata,0,CMDSIZE_MEMSECPRIV);

                                        XifNetRecv(is,indata,0,RETSIZE_MEMSECPRIV);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.MEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Sends only the MidList at 16, 108 bytes, and unpacks the returned section when given.
         */
        public final synchronized int MemSecRel(MidList midList,
                                  Section releasedsection)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.MEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (midList == null) {
                retcode = XipcErr.MEM_ER_BADMIDLIST;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_MEMSECREL,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_MEMSECREL,outdata,CMD_CONTROL_CMDCODE);

                putList(midList,outdata,CMD_MEMSECREL_MIDLIST);

                os.write(outdata,0,CMDSIZE_MEMSECREL);

                                        XifNetRecv(is,indata,0,RETSIZE_MEMSECREL);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        if (releasedsection != null)
                releasedsection.unpack(indata,RET_MEMSECREL_RETSEC);

                retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.MEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Same one-section layout as MemSecDef, with the undefine command code.
         */
        public final synchronized int MemSecUndef(Section section)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.MEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (section == null) {
                retcode = XipcErr.MEM_ER_BADSECTION;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_MEMSECUNDEF,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_MEMSECUNDEF,outdata,CMD_CONTROL_CMDCODE);

                section.pack(outdata,CMD_MEMSECUNDEF_SECTION);

                os.write(outdata,0,CMDSIZE_MEMSECUNDEF);

                                        XifNetRecv(is,indata,0,RETSIZE_MEMSECUNDEF);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.MEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Sends the semaphore id, then the spec's mid, offset, size, code and value, filling the
         * 40-byte command. A null spec is refused as MEM_ER_BADTRIGGERCODE.
         */
        public final synchronized int MemTrigger(int sid,
                                   MemTriggerSpec memTrigSpec)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.MEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (memTrigSpec == null) {
                retcode = XipcErr.MEM_ER_BADTRIGGERCODE;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_MEMTRIGGER,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_MEMTRIGGER,outdata,CMD_CONTROL_CMDCODE);

                putInt(sid,outdata,CMD_MEMTRIGGER_SID);

                putInt(memTrigSpec.mid,outdata,CMD_MEMTRIGGER_MID);
                putInt(memTrigSpec.offset,outdata,CMD_MEMTRIGGER_OFFSET);
                putInt(memTrigSpec.size,outdata,CMD_MEMTRIGGER_SIZE);

                putInt(memTrigSpec.memTriggerCode,outdata,CMD_MEMTRIGGER_TRIGGERCODE);
                putInt(memTrigSpec.n,outdata,CMD_MEMTRIGGER_VALUE);
                os.write(outdata,0,CMDSIZE_MEMTRIGGER);

                                        XifNetRecv(is,indata,0,RETSIZE_MEMTRIGGER);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.MEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Same layout and checks as MemTrigger, with the untrigger command code.
         */
        public final synchronized int  MemUntrigger(int sid,
                                      MemTriggerSpec memTrigSpec)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.MEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (memTrigSpec == null) {
                retcode = XipcErr.MEM_ER_BADTRIGGERCODE;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_MEMUNTRIGGER,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_MEMUNTRIGGER,outdata,CMD_CONTROL_CMDCODE);

                putInt(sid,outdata,CMD_MEMUNTRIGGER_SID);

                putInt(memTrigSpec.mid,outdata,CMD_MEMUNTRIGGER_MID);
                putInt(memTrigSpec.offset,outdata,CMD_MEMUNTRIGGER_OFFSET);
                putInt(memTrigSpec.size,outdata,CMD_MEMUNTRIGGER_SIZE);

                putInt(memTrigSpec.memTriggerCode,outdata,CMD_MEMUNTRIGGER_TRIGGERCODE);
                putInt(memTrigSpec.n,outdata,CMD_MEMUNTRIGGER_VALUE);

                os.write(outdata,0,CMDSIZE_MEMUNTRIGGER);

                                        XifNetRecv(is,indata,0,RETSIZE_MEMUNTRIGGER);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.MEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Same shape as MemSecRel with the unlock command code.
         */
        public final synchronized int  MemUnlock(MidList midList,
                                   Section unlockedsection)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.MEM_ER_NOTLOGGEDIN;
                return retcode;
         }

           if (midList == null) {
                retcode = XipcErr.MEM_ER_BADMIDLIST;
                return retcode;
         }

           try {
                ClearBuf();
             putInt(CMDSIZE_MEMUNLOCK,outdata,CMD_CONTROL_CMDSIZE);
                putInt(XIPC_CODE_MEMUNLOCK,outdata,CMD_CONTROL_CMDCODE);

                putList(midList,outdata,CMD_MEMUNLOCK_MIDLIST);

                os.write(outdata,0,CMDSIZE_MEMUNLOCK);

                                        XifNetRecv(is,indata,0,RETSIZE_MEMUNLOCK);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        if (unlockedsection != null)
                unlockedsection.unpack(indata,RET_MEMUNLOCK_RETSEC);

                retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.MEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Writes size bytes from buffer at offset in a segment. The bytes follow the 36-byte
         * command.
         */
        public final synchronized int MemWrite(int mid,
                                 int offset,
                                 int size,
                                 byte[] buffer,
                                 int blockopt)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.MEM_ER_NOTLOGGEDIN;
                return retcode;
         }

        int basecode = blockopt & Xipc.OPT_FLAG_MASK;
        int flagbits = blockopt - basecode;

        if ((basecode != Xipc.MEM_WAIT) &&
                (basecode != Xipc.MEM_NOWAIT) &&
                (basecode <= Xipc.MAX_BLOCKOPTVAL)) {
                retcode = XipcErr.MEM_ER_BADBLOCKOPT;
                return retcode;
        }

           if (IN_FREEZER && (basecode != Xipc.MEM_NOWAIT)) {
                retcode = XipcErr.MEM_ER_ISFROZEN;
                return retcode;
        }

        if (flagbits != 0) { // No Option defined Yet
                 retcode = XipcErr.MEM_ER_BADOPTION;
                 return retcode;
         }

        // Keeps 36 + size within outdata.
        if (size > MAX_TEXT_SIZE) {
                retcode = XipcErr.XIPCNET_ER_TOOBIG;
                return retcode;
        }

           try {
                ClearBuf();

                // The header's command size stays 36 while the write adds the text, so a size of
                // 100 sends 136 bytes.
                int totalcmdsize = CMDSIZE_MEMWRITE + size;

                putInt(CMDSIZE_MEMWRITE,outdata,CMD_CONTROL_CMDSIZE);
                putInt(size,outdata,CMD_CONTROL_TEXTSIZE);
             putInt(XIPC_CODE_MEMWRITE,outdata,CMD_CONTROL_CMDCODE);

                putInt(mid,outdata,CMD_MEMWRITE_MID);
                putInt(offset,outdata,CMD_MEMWRITE_OFFSET);
                putInt(size,outdata,CMD_MEMWRITE_LENGTH);

             if (basecode > Xipc.MAX_BLOCKOPTVAL) {
                    putInt(Xipc.MEM_TIMEOUT,outdata,CMD_MEMWRITE_OPTION1);
                    putInt(basecode - Xipc.MAX_BLOCKOPTVAL,outdata,CMD_MEMWRITE_OPTION2);
             } else
                    putInt(basecode,outdata,CMD_MEMWRITE_OPTION1);

                // buffer must hold at least size bytes.
                putArr(buffer,outdata,CMDSIZE_MEMWRITE,size);

                os.write(outdata,0,totalcmdsize);

                                        XifNetRecv(is,indata,0,RETSIZE_MEMWRITE);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.MEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Fill form: there is no MAX_TEXT_SIZE check, since only one text byte is sent whatever
         * size is.
         */
        public final synchronized int MemWrite(int mid,
                                 int offset,
                                 int size,
                                 byte c,
                                 int blockopt)
        {
           if ((os == null) || (is == null)) {
                retcode = XipcErr.MEM_ER_NOTLOGGEDIN;
                return retcode;
         }

        int basecode = blockopt & Xipc.OPT_FLAG_MASK;
        int flagbits = blockopt - basecode;

        if ((basecode != Xipc.MEM_WAIT) &&
                (basecode != Xipc.MEM_NOWAIT) &&
                (basecode <= Xipc.MAX_BLOCKOPTVAL)) {
                retcode = XipcErr.MEM_ER_BADBLOCKOPT;
                return retcode;
        }

           if (IN_FREEZER && (basecode != Xipc.MEM_NOWAIT)) {
                retcode = XipcErr.MEM_ER_ISFROZEN;
                return retcode;
        }

        if (flagbits != 0) { // No Option defined Yet
                 retcode = XipcErr.MEM_ER_BADOPTION;
                 return retcode;
         }

           try {
                ClearBuf();

                // One text byte follows the 36-byte command, so 37 bytes are written.
                int totalcmdsize = CMDSIZE_MEMWRITE + 1;

                putInt(CMDSIZE_MEMWRITE,outdata,CMD_CONTROL_CMDSIZE);
                putInt(1,outdata,CMD_CONTROL_TEXTSIZE);
             putInt(XIPC_CODE_MEMWRITE,outdata,CMD_CONTROL_CMDCODE);

                putInt(mid,outdata,CMD_MEMWRITE_MID);
                putInt(offset,outdata,CMD_MEMWRITE_OFFSET);
                // a negative length asks the server to fill with the single byte
                putInt(-size,outdata,CMD_MEMWRITE_LENGTH);

             if (basecode > Xipc.MAX_BLOCKOPTVAL) {
                    putInt(Xipc.MEM_TIMEOUT,outdata,CMD_MEMWRITE_OPTION1);
                    putInt(basecode -Xipc.MAX_BLOCKOPTVAL,outdata,CMD_MEMWRITE_OPTION2);
             } else
                    putInt(basecode,outdata,CMD_MEMWRITE_OPTION1);

             // The fill byte is the single text byte at offset 36.
             outdata[CMDSIZE_MEMWRITE] = c;

                os.write(outdata,0,totalcmdsize);

                                        XifNetRecv(is,indata,0,RETSIZE_MEMWRITE);

         } catch (IOException e) {
                CloseConnections();
                retcode = XipcErr.XIPCNET_ER_CONNECTLOST;
                return retcode;
         }

        retcode = getInt(indata,RET_CONTROL_RETCODE);
        if (retcode == XipcErr.MEM_ER_NOTLOGGEDIN)
                EndSession();

        return retcode;
        }

        /**
         * Wraps the Section constructor. MemSecDef, MemInfoSec, MemSecPriv and MemSecUndef pack a
         * Section, and MemLock, MemSecOwn, MemSecRel and MemUnlock unpack results into one.
         */
        public static final Section MemSectionBuild(int mid,int offset,int size)
        {
        return (new Section(mid,offset,size));
        }

    }
