package com.zalvolor.xipc3;

/**
 * Holds the numeric status codes shared by the common, semaphore, queue, memory and network
 * subsystems, plus the lookup that turns a code into message text. Every failure code is negative,
 * and each subsystem owns its own block of numbers.
 */
public class XipcErr {

  /**
   * Zero means success here and in each per-subsystem SUCCESS constant. XipcError does not treat
   * zero as a code and returns "Invalid error number" for it.
   */
  static final int XIPC_SUCCESS = 0;
  static final int XIPC_FAILURE = -1;

  /**
   * Each BASECODE is the top (least negative) end of a block, and the matching ENDCODE further
   * down is the bottom end. XipcError subtracts the base to get an array index, so a code's
   * distance below its base is its position in that block's message array.
   */
  static final int XIPC_ER_BASECODE   = -1000;
  static final int SEM_ER_BASECODE    = -1300;
  static final int QUE_ER_BASECODE    = -1600;
  static final int MEM_ER_BASECODE    = -1900;

  public static final int XIPC_ER_NOACCESS            = -1001;
  public static final int XIPC_ER_NOTLOGGEDIN         = -1002;
  public static final int XIPC_ER_CAPACITY            = -1003;
  public static final int XIPC_ER_NOSUBSYSTEM         = -1004;
  public static final int XIPC_ER_NOTSUPPORTED        = -1005;
  public static final int XIPC_ER_NOASYNC             = -1006;
  public static final int XIPC_ER_ISFROZEN            = -1007;
  public static final int XIPC_ER_NOTFROZEN           = -1008;
  public static final int XIPC_ER_ISMASKED            = -1009;
  public static final int XIPC_ER_NOTMASKED           = -1010;
  public static final int XIPC_ER_BADCONFIGNAME       = -1011;
  /**
   * This shares -1011 with XIPC_ER_BADCONFIGNAME, so both names give the same "Bad instance name"
   * text.
   */
  public static final int XIPC_ER_BADINSTNAME         = -1011;
  public static final int XIPC_ER_BADCONFIGFILE       = -1012;
  public static final int XIPC_ER_BADCONFIGINFO       = -1013;
  public static final int XIPC_ER_BADLISTOFFSET       = -1014;
  public static final int XIPC_ER_NOTCONNECTED        = -1015;
  public static final int XIPC_ER_LOGINNOTFOUND       = -1016;
  public static final int XIPC_ER_AMBIGUOUS           = -1017;
  public static final int XIPC_ER_BUSY                = -1018;
  public static final int XIPC_ER_BADBUFFER           = -1019;
  public static final int XIPC_ER_BADUSERNAME         = -1021;
  public static final int XIPC_ER_BADFILENAME         = -1022;
  public static final int XIPC_ER_BADUID              = -1023;
  public static final int XIPC_ER_BADVAL              = -1024;
  public static final int XIPC_ER_BADIDENTFILE        = -1025;
  public static final int XIPC_ER_BADTEMPFILE         = -1026;

  public static final int XIPC_ER_BADOPTION           = -1030;
  public static final int XIPC_ER_BADBLOCKOPT         = -1031;
  public static final int XIPC_ER_DUPLICATE           = -1032;
  public static final int XIPC_ER_NOTFOUND            = -1033;
  public static final int XIPC_ER_NOWAIT              = -1034;
  public static final int XIPC_ER_DESTROYED           = -1035;
  public static final int XIPC_ER_BLOCKCANCELED       = -1036;
  
  public static final int XIPC_ER_NOTLOCAL            = -1037;
  public static final int XIPC_ER_NOMORE              = -1038;

  public static final int XIPC_ER_FAILCANWAIT         = -1041;
  public static final int XIPC_ER_FAILRESET           = -1042;
  public static final int XIPC_ER_FAILACQRESP         = -1043;
  public static final int XIPC_ER_FAILTIMEOUT         = -1044;
  public static final int XIPC_ER_FAILWAKEUP          = -1045;
  
  public static final int XIPC_ER_BADTRIGGERCODE      = -1051;
  public static final int XIPC_ER_TRIGGERNOTEXIST     = -1052;
  
  public static final int XIPC_ER_FAILSTART           = -1061;
    
  public static final int XIPC_ER_INSTACTIVE          = -1081;
  public static final int XIPC_ER_INSTNOTACTIVE       = -1082;
  public static final int XIPC_ER_INSTFAILREG         = -1083;
  public static final int XIPC_ER_GHOSTSTART          = -1084;
  public static final int XIPC_ER_GHOSTSTOP           = -1085;

  public static final int XIPC_ER_ASYNC               = -1097;
  public static final int XIPC_ER_ASYNCABORT          = -1098;
  public static final int XIPC_ER_TIMEOUT             = -1099;
  public static final int XIPC_ER_INTERRUPT           = -1100;
  public static final int XIPC_ER_SYSERR              = -1101;
  public static final int XIPC_ER_FAILCRITON          = -1102;
  public static final int XIPC_ER_FAILCRITOFF         = -1103;

  public static final int XIPC_ER_FAILACQTRACESTEP    = -1111;
  public static final int XIPC_ER_FAILACQTRACEDONE    = -1112;
  public static final int XIPC_ER_FAILRELTRACESTEP	   = -1113;
  public static final int XIPC_ER_FAILRELTRACEDONE    = -1114;

  public static final int XIPC_ER_OPTIONALREADYSET    = -1120;
  public static final int XIPC_ER_MEMORY              = -1121;
  public static final int XIPC_ER_INPROGRESS          = -1122;
  public static final int XIPC_ER_ASYNCCOMPLETED      = -1123;
  public static final int XIPC_ER_INVALIDSETOPTION    = -1124;
  public static final int XIPC_ER_OPTIONNOTSET        = -1125;
  
  /**
   * These capacity values are small positive numbers, not negative error codes. Their value lines
   * up with the position in XipcCapacityError inside XipcError, for example 5 gives "SemSys: async
   * user table full" and 28 gives "MemSys: mempool full". The gaps at 2-4, 10-14 and 21-24 are
   * empty slots in that array.
   */
  static final int XIPC_XIPC_CAPACITY   = 1;   // Xipc: total number of threads
  
  /**
   * This has the same value as SEM_CAPACITY_ASYNC. XIPC_QUE_CAPACITY and XIPC_MEM_CAPACITY
   * likewise equal the ASYNC entry of their own subsystem.
   */
  static final int XIPC_SEM_CAPACITY    = 5;   // SemSys: asynchronous user table
  static final int SEM_CAPACITY_ASYNC   = 5;   // SemSys: asynchronous user table
  static final int SEM_CAPACITY_ASYNC_USER = 6;
  static final int SEM_CAPACITY_USER    = 7;   // SemSys: user table
  static final int SEM_CAPACITY_NODE    = 8;   // SemSys: node table
  static final int SEM_CAPACITY_TABLE   = 9;   // SemSys: semaphore table
  
  static final int XIPC_QUE_CAPACITY    = 15;  // QueSys: asynchronous user table
  static final int QUE_CAPACITY_ASYNC   = 15;  // QueSys: asynchronous user table
  static final int QUE_CAPACITY_ASYNC_USER = 16;
  static final int QUE_CAPACITY_USER    = 17;  // QueSys: user table
  static final int QUE_CAPACITY_HEADER  = 18;  // QueSys: header table
  static final int QUE_CAPACITY_NODE    = 19;  // QueSys: node table
  static final int QUE_CAPACITY_TABLE   = 20;  // QueSys: queue table
  
  static final int XIPC_MEM_CAPACITY    = 25;  // MemSys: asynchronous user table
  static final int MEM_CAPACITY_ASYNC   = 25;  // MemSys: asynchronous user table
  static final int MEM_CAPACITY_ASYNC_USER = 26;
  static final int MEM_CAPACITY_USER    = 27;  // MemSys: user table
  static final int MEM_CAPACITY_POOL    = 28;  // MemSys: mempool full
  static final int MEM_CAPACITY_NODE    = 29;  // MemSys: node table
  static final int MEM_CAPACITY_SECTION = 30;  // MemSys: section table
  static final int MEM_CAPACITY_TABLE   = 31;  // MemSys: segment table
  
  static final int XIPC_CAPACITY_THREAD = 1;   // Xipc: not used

  static final public int MEM_SUCCESS = 0;

  /**
   * These two values bound the capacity numbers to 1..31. A new capacity code past 31 would also
   * need a new trailing entry in XipcCapacityError so its index stays in range.
   */
  static final int XIPC_ER_CAPACITY_FIRST      = XIPC_XIPC_CAPACITY;
  static final int XIPC_ER_CAPACITY_LAST       = MEM_CAPACITY_TABLE;
   
  /**
   * The MEM_, QUE_ and SEM_ copies of the common codes reuse the XIPC_ numbers in -1001..-1125.
   * XipcError therefore resolves them through the common table, not the subsystem's own block.
   * Only the codes in the -1300, -1600 and -1900 blocks reach the subsystem arrays.
   */
  public static final int MEM_ER_NOACCESS            = -1001;
  public static final int MEM_ER_NOTLOGGEDIN         = -1002;
  public static final int MEM_ER_CAPACITY            = -1003;
  public static final int MEM_ER_NOSUBSYSTEM         = -1004;
  public static final int MEM_ER_NOTSUPPORTED        = -1005;
  public static final int MEM_ER_NOASYNC             = -1006;
  public static final int MEM_ER_ISFROZEN            = -1007;
  public static final int MEM_ER_NOTFROZEN           = -1008;
  public static final int MEM_ER_ISMASKED            = -1009;
  public static final int MEM_ER_NOTMASKED           = -1010;
  public static final int MEM_ER_BADCONFIGNAME       = -1011;
  public static final int MEM_ER_BADCONFIGFILE       = -1012;
  public static final int MEM_ER_BADCONFIGINFO       = -1013;
  public static final int MEM_ER_BADLISTOFFSET       = -1014;
  public static final int MEM_ER_BADUSERNAME         = -1021;
  public static final int MEM_ER_BADFILENAME         = -1022;
  public static final int MEM_ER_BADUID              = -1023;
  public static final int MEM_ER_BADVAL              = -1024;

  public static final int MEM_ER_BADOPTION           = -1030;
  public static final int MEM_ER_BADBLOCKOPT         = -1031;
  public static final int MEM_ER_DUPLICATE           = -1032;
  public static final int MEM_ER_NOTFOUND            = -1033;
  public static final int MEM_ER_NOWAIT              = -1034;
  public static final int MEM_ER_DESTROYED           = -1035;
  public static final int MEM_ER_NOTLOCAL            = -1037;
  public static final int MEM_ER_NOMORE              = -1038;
  /**
   * This appears after -1037 and -1038 in the listing, but it takes its value from its number and
   * not from its position. The QUE_ and SEM_ copies do the same.
   */
  public static final int MEM_ER_BLOCKCANCELED       = -1036;
  
  public static final int MEM_ER_FAILCANWAIT         = -1041;
  public static final int MEM_ER_FAILRESET           = -1042;
  public static final int MEM_ER_FAILACQRESP         = -1043;
  public static final int MEM_ER_FAILTIMEOUT         = -1044;
  public static final int MEM_ER_FAILWAKEUP          = -1045;

  public static final int MEM_ER_BADTRIGGERCODE      = -1051;
  public static final int MEM_ER_TRIGGERNOTEXIST     = -1052;

  public static final int MEM_ER_BADIDENTFILE        = -1025;
  public static final int MEM_ER_BADTEMPFILE         = -1026;
  
  public static final int MEM_ER_INSTACTIVE          = -1081;
  public static final int MEM_ER_INSTNOTACTIVE       = -1082;
  
  public static final int MEM_ER_ASYNC               = -1097;
  public static final int MEM_ER_ASYNCABORT          = -1098;
  public static final int MEM_ER_TIMEOUT             = -1099;
  public static final int MEM_ER_INTERRUPT           = -1100;
  public static final int MEM_ER_SYSERR              = -1101;
  public static final int MEM_ER_FAILCRITON          = -1102;
  public static final int MEM_ER_FAILCRITOFF         = -1103;


  public static final int MEM_ER_FAILACQTRACESTEP    = -1111;
  public static final int MEM_ER_FAILACQTRACEDONE    = -1112;
  public static final int MEM_ER_FAILRELTRACESTEP    = -1113;
  public static final int MEM_ER_FAILRELTRACEDONE    = -1114;
  
  public static final int MEM_ER_MEMORY              = -1121;
  public static final int MEM_ER_BADBUFFER           = -1019;

  // ------------------------------------  Memory specific codes  ------------------------------------------------
  
  public static final int MEM_ER_BLOCKEDWRITE   = -1901;
  /**
   * Memory-specific codes run from MEM_ER_BASECODE (-1900) down to MEM_ER_ENDCODE (-1960). For
   * example, -1912 gives index 12 in XipcMemError, which is "Invalid segment id".
   */
  public static final int MEM_ER_BLOCKEDREAD    = -1902;
  public static final int MEM_ER_BLOCKEDOWN     = -1903;
  public static final int MEM_ER_BLOCKEDLOCK    = -1904;
  public static final int MEM_ER_BADSEGNAME     = -1911;
  public static final int MEM_ER_BADMID         = -1912;
  public static final int MEM_ER_BADMIDLIST     = -1913;
  public static final int MEM_ER_BADTARGET      = -1914;
  public static final int MEM_ER_BADSIZE        = -1915;
  public static final int MEM_ER_BADSECTION     = -1916;
  public static final int MEM_ER_BADTEXT        = -1917;
  public static final int MEM_ER_BADOWNTYPE     = -1918;
  public static final int MEM_ER_BADLOCKTYPE    = -1919;
  public static final int MEM_ER_BADPRIVILEGE   = -1920;
  public static final int MEM_ER_NOTOWNER       = -1931;
  public static final int MEM_ER_NOTLOCKED      = -1932;
  public static final int MEM_ER_MEMBUSY        = -1933;
  public static final int MEM_ER_ALREADYOWNED   = -1934;
  public static final int MEM_ER_ALREADYLOCKED  = -1935;
  public static final int MEM_ER_ACCESSDENIED   = -1936;
  public static final int MEM_ER_FAILSTART      = -1951;
  public static final int MEM_ER_FAILSTOP       = -1952;
  public static final int MEM_ER_GHOSTSTART     = -1953;
  public static final int MEM_ER_GHOSTSTOP      = -1954;
  public static final int MEM_ER_NOSECCFG       = -1955;
  public static final int MEM_ER_NOSECIDS       = -1956;

  public static final int QUE_SUCCESS = 0;
  
  public static final int QUE_ER_NOACCESS            = -1001;
  public static final int QUE_ER_NOTLOGGEDIN         = -1002;
  public static final int QUE_ER_CAPACITY            = -1003;
  public static final int QUE_ER_NOSUBSYSTEM         = -1004;
  public static final int QUE_ER_NOTSUPPORTED        = -1005;
  public static final int QUE_ER_NOASYNC             = -1006;
  public static final int QUE_ER_ISFROZEN            = -1007;
  public static final int QUE_ER_NOTFROZEN           = -1008;
  public static final int QUE_ER_ISMASKED            = -1009;
  public static final int QUE_ER_NOTMASKED           = -1010;
  public static final int QUE_ER_BADCONFIGNAME       = -1011;
  public static final int QUE_ER_BADCONFIGFILE       = -1012;
  public static final int QUE_ER_BADCONFIGINFO       = -1013;
  public static final int QUE_ER_BADLISTOFFSET       = -1014;
  public static final int QUE_ER_BADUSERNAME         = -1021;
  public static final int QUE_ER_BADFILENAME         = -1022;
  public static final int QUE_ER_BADUID              = -1023;
  public static final int QUE_ER_BADVAL              = -1024;

  public static final int QUE_ER_BADOPTION           = -1030;
  public static final int QUE_ER_BADBLOCKOPT         = -1031;
  public static final int QUE_ER_DUPLICATE           = -1032;
  public static final int QUE_ER_NOTFOUND            = -1033;
  public static final int QUE_ER_NOWAIT              = -1034;
  public static final int QUE_ER_DESTROYED           = -1035;
  
  public static final int QUE_ER_NOTLOCAL            = -1037;
  public static final int QUE_ER_NOMORE              = -1038;
  public static final int QUE_ER_BLOCKCANCELED       = -1036;
  
  public static final int QUE_ER_FAILCANWAIT         = -1041;
  public static final int QUE_ER_FAILRESET           = -1042;
  public static final int QUE_ER_FAILACQRESP         = -1043;
  public static final int QUE_ER_FAILTIMEOUT         = -1044;
  public static final int QUE_ER_FAILWAKEUP          = -1045;

  public static final int QUE_ER_BADTRIGGERCODE      = -1051;
  public static final int QUE_ER_TRIGGERNOTEXIST     = -1052;

  public static final int QUE_ER_BADIDENTFILE        = -1025;
  public static final int QUE_ER_BADTEMPFILE         = -1026;
  
  public static final int QUE_ER_INSTACTIVE          = -1081;
  public static final int QUE_ER_INSTNOTACTIVE       = -1082;
  
  public static final int QUE_ER_ASYNC               = -1097;
  public static final int QUE_ER_ASYNCABORT          = -1098;
  public static final int QUE_ER_TIMEOUT             = -1099;
  public static final int QUE_ER_INTERRUPT           = -1100;
  public static final int QUE_ER_SYSERR              = -1101;
  public static final int QUE_ER_FAILCRITON          = -1102;
  public static final int QUE_ER_FAILCRITOFF         = -1103;


  public static final int QUE_ER_FAILACQTRACESTEP    = -1111;
  public static final int QUE_ER_FAILACQTRACEDONE    = -1112;
  public static final int QUE_ER_FAILRELTRACESTEP    = -1113;
  public static final int QUE_ER_FAILRELTRACEDONE    = -1114;
  
  public static final int QUE_ER_MEMORY              = -1121;
  public static final int QUE_ER_BADBUFFER           = -1019;

  // ------------------------------------  Queue specific codes  ------------------------------------------------
  
  public static final int QUE_ER_BLOCKEDWRITE    = -1601;
  /**
   * Queue-specific codes run from -1600 down to QUE_ER_ENDCODE (-1675). For example, -1612 gives
   * index 12 in XipcQueError, which is "Invalid Qid".
   */
  public static final int QUE_ER_BLOCKEDPUT      = -1602;
  public static final int QUE_ER_BLOCKEDGET      = -1603;
  public static final int QUE_ER_BADQUENAME      = -1611;
  public static final int QUE_ER_BADQID          = -1612;
  public static final int QUE_ER_BADQIDLIST      = -1613;
  public static final int QUE_ER_BADLENGTH       = -1614;
  public static final int QUE_ER_BADLIMIT        = -1615;
  public static final int QUE_ER_BADPRIORITY     = -1616;
  public static final int QUE_ER_BADTEXT         = -1617;
  public static final int QUE_ER_BADMSGSELECTCODE= -1618;
  public static final int QUE_ER_BADQUESELECTCODE= -1619;
  public static final int QUE_ER_BADDIRECTION    = -1620;
  public static final int QUE_ER_PURGED          = -1621;
  public static final int QUE_ER_NOTEMPTY        = -1622;
  public static final int QUE_ER_WAITEDON        = -1623;
  public static final int QUE_ER_MSGHDRREMOVED   = -1624;
  public static final int QUE_ER_ENDOFQUEUE      = -1625;
  public static final int QUE_ER_MSGHDRNOTREMOVED= -1626;
  
  public static final int QUE_ER_TOOBIG          = -1631;
  public static final int QUE_ER_UNGETFAILED     = -1632;
  
  public static final int QUE_ER_MEMPOOL         = -1641;

  public static final int QUE_ER_FAILSTART       = -1651;
  public static final int QUE_ER_FAILSTOP        = -1652;
  public static final int QUE_ER_GHOSTSTART      = -1653;
  public static final int QUE_ER_GHOSTSTOP       = -1654;
  public static final int QUE_ER_NOSECCFG        = -1655;
  public static final int QUE_ER_NOSECIDS        = -1656;

  public static final int QUE_ER_RECEIVEBURSTSYNC= -1661;
  public static final int QUE_ER_RECEIVEBURSTSTOP= -1662;
  public static final int QUE_ER_NOTINSENDBURST  = -1663;
  public static final int QUE_ER_NOTINRECEIVEBURST = -1664;
  public static final int QUE_ER_INSENDBURST     = -1665;
  public static final int QUE_ER_INRECEIVEBURST  = -1666;

  public static final int QUE_ER_BADERROROPT     = -1667;
  public static final int QUE_ER_BADQCL          = -1668;
  public static final int QUE_ER_BADCREDITVALUE  = -1669;
  public static final int QUE_ER_BADCALLBACKOPT  = -1670;
  public static final int QUE_ER_BADREADAHEAD    = -1671;
  public static final int QUE_ER_BADFLOWCONTROL  = -1672;
  public static final int QUE_ER_FLOWCONTROL     = -1673;
  
  public static final int QUE_ER_BADSYNCMODE     = -1674;

  public static final int SEM_SUCCESS = 0;
  public static final int SEM_ER_NOACCESS            = -1001;
  public static final int SEM_ER_NOTLOGGEDIN         = -1002;
  public static final int SEM_ER_CAPACITY            = -1003;
  public static final int SEM_ER_NOSUBSYSTEM         = -1004;
  public static final int SEM_ER_NOTSUPPORTED        = -1005;
  public static final int SEM_ER_NOASYNC             = -1006;
  public static final int SEM_ER_ISFROZEN            = -1007;
  public static final int SEM_ER_NOTFROZEN           = -1008;
  public static final int SEM_ER_ISMASKED            = -1009;
  public static final int SEM_ER_NOTMASKED           = -1010;
  public static final int SEM_ER_BADCONFIGNAME       = -1011;
  public static final int SEM_ER_BADCONFIGFILE       = -1012;
  public static final int SEM_ER_BADCONFIGINFO       = -1013;
  public static final int SEM_ER_BADLISTOFFSET       = -1014;
  public static final int SEM_ER_BADUSERNAME         = -1021;
  public static final int SEM_ER_BADFILENAME         = -1022;
  public static final int SEM_ER_BADUID              = -1023;
  public static final int SEM_ER_BADVAL              = -1024;
  
  public static final int SEM_ER_BADOPTION           = -1030;
  public static final int SEM_ER_BADBLOCKOPT         = -1031;
  public static final int SEM_ER_DUPLICATE           = -1032;
  public static final int SEM_ER_NOTFOUND            = -1033;
  public static final int SEM_ER_NOWAIT              = -1034;
  public static final int SEM_ER_DESTROYED           = -1035;

  public static final int SEM_ER_NOTLOCAL            = -1037;
  public static final int SEM_ER_NOMORE              = -1038;
  public static final int SEM_ER_BLOCKCANCELED       = -1036;
  
  public static final int SEM_ER_FAILCANWAIT         = -1041;
  public static final int SEM_ER_FAILRESET           = -1042;
  public static final int SEM_ER_FAILACQRESP         = -1043;
  public static final int SEM_ER_FAILTIMEOUT         = -1044;
  public static final int SEM_ER_FAILWAKEUP          = -1045;

  public static final int SEM_ER_BADTRIGGERCODE      = -1051;
  public static final int SEM_ER_TRIGGERNOTEXIST     = -1052;

  public static final int SEM_ER_BADIDENTFILE        = -1025;
  public static final int SEM_ER_BADTEMPFILE         = -1026;
  
  public static final int SEM_ER_INSTACTIVE          = -1081;
  public static final int SEM_ER_INSTNOTACTIVE       = -1082;
  
  public static final int SEM_ER_ASYNC               = -1097;
  public static final int SEM_ER_ASYNCABORT          = -1098;
  public static final int SEM_ER_TIMEOUT             = -1099;
  public static final int SEM_ER_INTERRUPT           = -1100;
  public static final int SEM_ER_SYSERR              = -1101;
  public static final int SEM_ER_FAILCRITON          = -1102;
  public static final int SEM_ER_FAILCRITOFF         = -1103;

  public static final int SEM_ER_FAILACQTRACESTEP    = -1111;
  public static final int SEM_ER_FAILACQTRACEDONE    = -1112;
  public static final int SEM_ER_FAILRELTRACESTEP    = -1113;
  public static final int SEM_ER_FAILRELTRACEDONE    = -1114;
  
  public static final int SEM_ER_MEMORY              = -1121;
  
  // ------------------------------------  Semaphore specific codes  ------------------------------------------------
  
  public static final int SEM_ER_BLOCKED       = -1300;
  /**
   * Semaphore-specific codes run from -1300 down to SEM_ER_ENDCODE (-1360). SEM_ER_BLOCKED sits
   * exactly on the base, so it gives index 0 and the text "XIPC: Internal".
   */
  public static final int SEM_ER_BADSEMNAME    = -1311;
  public static final int SEM_ER_BADSEMVALUE   = -1312;
  public static final int SEM_ER_BADSIDLIST    = -1313;
  public static final int SEM_ER_BADSID        = -1314;
  public static final int SEM_ER_BADCLEAROPT   = -1315;
  public static final int SEM_ER_BADWAITTYPE   = -1316;
  public static final int SEM_ER_BADACQUIRETYPE= -1317;
  public static final int SEM_ER_INVALIDSID    = -1318;
  public static final int SEM_ER_SEMBUSY       = -1321;
  public static final int SEM_ER_SEMNOTHELD    = -1322;
  public static final int SEM_ER_SEMSET        = -1323;
  public static final int SEM_ER_SEMCLEAR      = -1324;
  public static final int SEM_ER_CANCEL        = -1331;

  public static final int SEM_ER_FAILSTART     = -1351;
  public static final int SEM_ER_FAILSTOP      = -1352;
  public static final int SEM_ER_GHOSTSTART    = -1353;
  public static final int SEM_ER_GHOSTSTOP     = -1354;
  public static final int SEM_ER_NOSECCFG      = -1355;
  public static final int SEM_ER_NOSECIDS      = -1356;

  /**
   * This base equals XIPCNET_ER_NOTREGISTERED, so network codes map to indexes 0..15 of
   * XipcNetError in declaration order. For example, -2208 gives index 8, "Network transmission
   * error".
   */
  public static final int NET_ER_BASECODE       = -2200;
 
  public static final int XIPCNET_ER_NOTREGISTERED    = -2200;  // XIPC instance is not registered
  public static final int XIPCNET_ER_NOTFOUND         = -2201;  // No XIPC instance found
  public static final int XIPCNET_ER_NOSEARCH         = -2202;  // Search range not defined
  public static final int XIPCNET_ER_DUPINSTAN        = -2203;  // Duplicate instance name in search range
  public static final int XIPCNET_ER_DUPCONFIGPATH    = -2204;  // Duplicate config path in search range
  public static final int XIPCNET_ER_NOFILE           = -2205;  // Error opening hostlist file
  public static final int XIPCNET_ER_NOFORK           = -2206;  // Unable to create new session process
  public static final int XIPCNET_ER_SYSERR           = -2207;  // Operating-system error
  public static final int XIPCNET_ER_NETERR           = -2208;  // Network connection error
  public static final int XIPCNET_ER_SESSION          = -2209;  // Unable to start server session
  public static final int XIPCNET_ER_TOOBIG           = -2210;  // Message text size exceeds configuration limit
  public static final int XIPCNET_ER_CONNECTLOST      = -2211;  // Network connection lost
  public static final int XIPCNET_ER_BADNETNAME       = -2212;  // Bad network instance name
  public static final int XIPCNET_ER_HOSTUNREACHABLE  = -2213;  // Host Unreachable
  public static final int XIPCNET_ER_BADHOST          = -2214;  // Bad Host name
  public static final int XIPCNET_ER_PORTUNAVAILABLE  = -2215;  // No Port Number Available
  
  // JAVA Extensions
  static final int XIPC_ER_JAVA_METHOD_NOT_YET_IMPLEMENTED = -1066;  // Method not yet implemented
  /**
   * These Java-side codes sit inside the common block, so -1066 and -1067 resolve to indexes 66
   * and 67 of XipcComError.
   */
  public static final int XIPC_ER_NULLINFOOBJECT           = -1067;  // Null Info Object passed to method
  
  /**
   * This falls in the queue block and gives index 45 of XipcQueError, "Null MsgHdr passed to
   * method".
   */
  public static final int QUE_ER_NULLMSGHDR = -1645;

  /**
   * The common block ends at the last common code, -1125. Adding a common code below it means
   * moving this bound and adding entries to XipcComError. Otherwise the new code returns "Invalid
   * error number" or, if the bound moves without the array growing, throws
   * ArrayIndexOutOfBoundsException.
   */
  static final int XIPC_ER_ENDCODE = XIPC_ER_OPTIONNOTSET;
  /**
   * Each ENDCODE must equal base minus (array length - 1) for its message array in XipcError. For
   * example, -1300 - 60 = -1360 needs 61 entries in XipcSemError. A mismatch either drops valid
   * codes or indexes past the array end.
   */
  static final int SEM_ER_ENDCODE  = -1360;
  static final int QUE_ER_ENDCODE  = -1675;
  static final int MEM_ER_ENDCODE  = -1960;
  /**
   * The network block ends at -2215, giving 16 entries, indexes 0..15.
   */
  static final int NET_ER_ENDCODE  = XIPCNET_ER_PORTUNAVAILABLE;
  /**
   * No branch in XipcError uses the PS_ bounds, so codes around -4025 or -4215 return "Invalid
   * error number".
   */
  static final int PS_ER_ENDCODE   = -4025;
  static final int PS_DB_ER_ENDCODE = -4215;

  /**
   * The class only carries constants and a static lookup, so it is never instantiated.
   */
  private XipcErr() {}         // don't allow instances

  /***
  *
  *  String XipcError (int ErrNum)
  *
  *  Obtain the text for an XIPC error code
  *
  *  Arg: Error number
  *  Return value: String of error message text, "Currently not in use" for a code
  *                without text, or "Invalid error number" for a code outside all ranges
  *
  ***/	  
	  
  static final String XipcError (int ErrNum) {

    // There is one entry per code from -1000 to -1125, so the array index is the code's distance
    // below -1000. Empty strings mark unassigned slots. They must stay in place so every later
    // entry keeps its index, and the method reports them as "Currently not in use".
    final String [] XipcComError = {
      "XIPC: Not used",                         //  0: not used
      "Login denied to XIPC instance",          //  1: login denied by XIPC instance
      "User not logged into instance subsystem",//  2: logged in to XIPC but user not logged in to instance
      "Configuration capacity limit exceeded",  //  3: an XIPC configuration capacity limit has been exceeded
      "Subsystem not configured in instance",   //  4: subsystem has not been configured in the current XIPC instance
      "Function currently not supported",       //  5: function is not supported in the current XIPC implementation
      "No environment for async operations",    //  6: asynchronous operations have not been configured in the current XIPC instance
      "Subsystem is frozen",                    //  7: subsystem is frozen
      "Subsystem not frozen",                   //  8: subsystem is not frozen
      "Subsystem traps are masked",             //  9: subsystem traps are masked
      "Subsystem traps are not masked",         // 10: subsystem traps are not masked
      "Bad instance name",                      // 11: instance name is unrecognized
      "Error opening instance configuration file",    // 12: there is an error opening the instance configuration file
      "Erroneous information in configuration file",  // 13: the instance configuration file contains erroneous information
      "Invalid list offset",                    // 14: value of a list offset is negative, or exceeds the maximum list size
      "Process not connected to an instance",    // 15: process is not connected to an XIPC instance
      "Entry not found in login working set",   // 16: entry for specified instance name is not present in the user configuration file
      "Ambiguous login specification",          // 17: login specification is ambiguous
      "Process already connected to an instance", // 18: process is currently connected to an XIPC instance
      "Null buffer pointer",                    // 19: parameter is a NULL pointer
      "",                                       // 20: not used
      "Invalid user name",                      // 21: specified user name is invalid
      "Bad filename",                           // 22: invalid filename string
      "Invalid Uid",                            // 23: invalid user identifier
      "Bad value",                              // 24: specified value is invalid
      "Bad instance IDS file",                  // 25: instance IDS file is invalid
      "Bad instance TMP file",                  // 26: instance TMP file is invalid
      "",                                       // 27: not used
      "",                                       // 28: not used
      "",                                       // 29: not used
      "Invalid option",                         // 30: invalid option
      "Invalid blocking option",                // 31: invalid blocking option argument
      "XIPC entity already exists",             // 32: entity being created already exists
      "XIPC entity not found",                  // 33: entity being accessed was not found
      "XIPC NOWAIT",                            // 34: operation would need to block, but NOWAIT was specified
      "XIPC entity has been destroyed",         // 35: entity has been destroyed by another user
      "Blocked operation has been cancelled",   // 36: blocked operation has been cancelled
      "XIPC instance not local",                // 37: operation cannot be performed on a remote system
      "No more data in list",                   // 38: there are no more elements left in list
      "",                                       // 39: not used
      "",                                       // 40: not used
      "XIPC: Internal",                         // 41: reports an XIPC internal error
      "XIPC: Internal",                         // 42: reports an XIPC internal error
      "XIPC: Internal",                         // 43: reports an XIPC internal error
      "XIPC: Internal",                         // 44: reports an XIPC internal error
      "XIPC: Internal",                         // 45: reports an XIPC internal error
      "",                                       // 46: not used
      "",                                       // 47: not used
      "",                                       // 48: not used
      "",                                       // 49: not used
      "",                                       // 50: not used
      "Bad trigger code",                       // 51: argument for TriggerOp function is not a recognized XIPC trigger code
      "Trigger does not exist",                 // 52: selected trigger is not set for the current XIPC instance
      "",                                       // 53: not used
      "",                                       // 54: not used
      "",                                       // 55: not used
      "",                                       // 56: not used
      "",                                       // 57: not used
      "",                                       // 58: not used
      "",                                       // 59: not used
      "",                                       // 60: not used
      "Instance initialization failed",         // 61: XIPC reported an error during initialization for an instance
      "",                                       // 62: not used
      "",                                       // 63: not used
      "",                                       // 64: not used
      "",                                       // 65: not used
      "JAVA METHOD NOT YET IMPLEMENTED",        // 66: JAVA method is not yet implemented
      "Null Info Object passed to Info method", // 67: JAVA object passed to Info method is null
      "",                                       // 68: not used
      "",                                       // 69: not used
      "",                                       // 70: not used
      "",                                       // 71: not used
      "",                                       // 72: not used
      "",                                       // 73: not used
      "",                                       // 74: not used
      "",                                       // 75: not used
      "",                                       // 76: not used
      "",                                       // 77: not used
      "",                                       // 78: not used
      "",                                       // 79: not used
      "",                                       // 80: not used
      "Instance is active",                     // 81: operation is not valid while the instance is active
      "Instance is not active",                 // 82: operation is not valid unless the instance is active
      "Instance could not be registered",       // 83: current instance could not be registered
      "XIPC Ghost start failed",                // 84: Xipc GhostStart function was not successful
      "XIPC Ghost stop failed",                 // 85: Xipc GhostStop function was not successful
      "",                                       // 86: not used
      "",                                       // 87: not used
      "",                                       // 88: not used
      "",                                       // 89: not used
      "",                                       // 90: not used
      "",                                       // 91: not used
      "",                                       // 92: not used
      "",                                       // 93: not used
      "",                                       // 94: not used
      "",                                       // 95: not used
      "",                                       // 96: not used
      "Operation continuing asynchronously",    // 97: operation is continuing asynchronously
      "Asynchronous operation aborted",         // 98: asynchronous operation was aborted
      "Time limit expired",                     // 99: operation timed out
      "Operation interrupted by asynchronous event", //100: interrupted by an asynchronous event
      "Operating system error: check error number",  //101: reports the occurrence of a system error
      "XIPC: Internal",                         //102: reports an XIPC internal error in subsystem
      "XIPC: Internal",                         //103: reports an XIPC internal error in system
      "",                                       //104: not used
      "",                                       //105: not used
      "",                                       //106: not used
      "",                                       //107: not used
      "",                                       //108: not used
      "",                                       //109: not used
      "",                                       //110: not used
      "XIPC: Internal",                         //111: reports an XIPC internal error in subsystem
      "XIPC: Internal",                         //112: reports an XIPC internal error in subsystem
      "XIPC: Internal",                         //113: reports an XIPC internal error in subsystem
      "XIPC: Internal",                         //114: reports an XIPC internal error in subsystem
      "",                                       //115: not used
      "",                                       //116: not used
      "",                                       //117: not used
      "",                                       //118: not used
      "",                                       //119: not used
      "Option already set",                     //120: specified option has already been set
      "Out of system memory",                   //121: unable to obtain sufficient memory to complete operation
      "Operation already in progress",          //122: a conflicting option is already in progress
      "XIPC: Internal",                         //123: reports an XIPC internal error in subsystem
      "Invalid OptCode specified",              //124: invalid OptCode specified
      "Option Not Set"                          //125: option not set
    };
  
    // This array covers -1300 to -1360 and holds 61 entries, indexes 0..60.
    final String [] XipcSemError = {
      "XIPC: Internal",                         //1300: reports an XIPC internal error in subsystem
      "",                                       //1301: not used
      "",                                       //1302: not used
      "",                                       //1303: not used
      "",                                       //1304: not used
      "",                                       //1305: not used
      "",                                       //1306: not used
      "",                                       //1307: not used
      "",                                       //1308: not used
      "",                                       //1309: not used
      "",                                       //1310: not used
      "Invalid semaphore name",                 //1311: invalid semaphore name argument
      "Invalid CreateValue argument",           //1312: invalid initial value argument
      "Invalid Sidlist",                        //1313: invalid list of semaphore identifiers
      "SidList contains a bad Sid",             //1314: semaphore list contains an invalid semaphore identifier
      "Invalid ClearOpt argument",              //1315: invalid clearing option argument
      "Invalid BlockOpt argument",              //1316: invalid wait option argument
      "Invalid acquire type",                   //1317: AcquireType argument is unrecognized
      "Invalid semaphore identifier",           //1318: semaphore identifier is invalid
      "",                                       //1319: not used
      "",                                       //1320: not used
      "Semaphore held or blocked",              //1321: requested operation could not be performed because semaphore is held or blocked
      "Sid of a semaphore not held",            //1322: semaphore is not held by the current user
      "Sid of semaphore already set",           //1323: semaphore was already set at time of call
      "Sid of semaphore already clear",         //1324: semaphore was already clear at time of call
      "", //1325
      "", //1326
      "", //1327
      "", //1328
      "", //1329
      "", //1330
      "Blocked operation cancelled",            //1331: blocked operation cancelled
      "", //1332
      "", //1333
      "", //1334
      "", //1335
      "", //1336
      "", //1337
      "", //1338
      "", //1339
      "", //1340
      "", //1341
      "", //1342
      "", //1343
      "", //1344
      "", //1345
      "", //1346
      "", //1347
      "", //1348
      "", //1349
      "", //1350
      "SemSys initialization failed",           //1351: semsys initialization failed
      "SemSys termination failed",              //1352: semsys termination failed
      "SemGhost start failed",                  //1353: semghost start failed
      "SemGhost stop failed",                   //1354: semghost stop failed
      "No [SEMSYS] section in '.cfg' file",     //1355: no [SEMSYS] section in <name>.cfg file
      "No [SEMSYS] section in '.ids' file",     //1356: no [SEMSYS] section in <name>.ids file
      "", //1357
      "", //1358
      "", //1359
      ""  //1360
    };
  
    // This array covers -1600 to -1675 and holds 76 entries, indexes 0..75.
    final String [] XipcQueError = {
      "XIPC: Not used",                         //1600: nop, avoid using this code
      "XIPC: Internal",                         //1601: reports an XIPC internal error in subsystem
      "XIPC: Internal",                         //1602: reports an XIPC internal error in subsystem
      "XIPC: Internal",                         //1603: reports an XIPC internal error in subsystem
      "",                                       //1604: not used
      "",                                       //1605: not used
      "",                                       //1606: not used
      "",                                       //1607: not used
      "",                                       //1608: not used
      "",                                       //1609: not used
      "",                                       //1610: not used
      "Invalid name argument",                  //1611: invalid QueName or Label argument
      "Invalid Qid",                            //1612: invalid queue identifier
      "Invalid Qidlist",                        //1613: queue list contains zero QIDs, or too many
      "Invalid MsgLength argument",             //1614: invalid message length argument
      "Invalid LimitMsgs or LimitBytes",        //1615: invalid maximum message limit argument
      "Invalid priority argument",              //1616: invalid priority argument
      "Invalid text pointer in Msghdr",         //1617: MsgHdr::Text is a NULL pointer
      "Invalid MsgSelectCode",                 //1618: invalid message selection code
      "Invalid QueSelectCode",                 //1619: invalid queue selection code
      "Invalid direction",                      //1620: invalid direction argument
      "Queue has been purged",                  //1621: operation has been explicitly cancelled by a queue purge
      "Queue is not empty",                     //1622: there is data on the queue
      "User waiting for message on queue",      //1623: another user is waiting for a message on the queue
      "MsgHdr is not on message queue",         //1624: attempt to unget a message header that is not on any queue
      "An end of the queue has been reached",   //1625: an end of the queue has been reached
      "Message header not removed from queue",  //1626: message header not removed from queue
      "", //1627
      "", //1628
      "", //1629
      "", //1630
      "Text exceeds size limit",                //1631: size of text buffer exceeds configuration limit
      "XIPC: Internal",                         //1632: reports an XIPC internal error in subsystem
      "", //1633
      "", //1634
      "", //1635
      "", //1636
      "", //1637
      "", //1638
      "", //1639
      "", //1640
      "XIPC: Internal",                         //1641: reports an XIPC internal error in subsys
      "",                                       //1642: not used
      "",                                       //1643: not used
      "",                                       //1644: not used
      "Null MsgHdr passed to method",           //1645: JAVA msgHdr argument is null
      "", //1646
      "", //1647
      "", //1648
      "", //1649
      "", //1650
      "QueSys initialization failed",           //1651: quesys initialization failed
      "QueSys termination failed",              //1652: quesys termination failed
      "QueGhost start failed",                  //1653: queghost start failed
      "QueGhost stop failed",                   //1654: queghost stop failed
      "No [QUESYS] section in '.cfg' file",     //1655: no [QUESYS] section in <name>.cfg file
      "No [QUESYS] section in '.ids' file",     //1656: no [QUESYS] section in <name>.ids file
      "", //1657
      "", //1658
      "", //1659
      "", //1660
      "Receive-burst is synchronized",          //1661: flush complete (user blocked in ReceiveBurst on empty queue)
      "Receive-burst has been stopped",         //1662: receive-burst stopped (user blocked in ReceiveBurst on empty queue)
      "Not in a send-burst",                    //1663: not in send-burst
      "Not in a receive-burst",                 //1664: not in receive-burst
      "Already in a send-burst",                //1665: already in send-burst
      "Already in a receive-burst",             //1666: already in receive-burst
      "Invalid error option",                   //1667: invalid error option
      "Bad QCL",                                //1668: the QCL value is invalid
      "Bad Credit Value",                       //1669: credit value is invalid
      "Invalid callback option",                //1670: callback option invalid
      "Invalid read-ahead",                     //1671: selected read-ahead is invalid
      "Invalid flow-control",                   //1672: invalid flow-control option selected
      "Flow-control backlog",                   //1673: unable to reach flow-control limit
      "Invalid sync mode",                      //1674: invalid sync mode on queue
      ""                                        //1675
    };
  
    // This array covers -1900 to -1960 and holds 61 entries, indexes 0..60.
    final String [] XipcMemError = {
      "XIPC: not used",                         //1900: nop, avoid using this code
      "XIPC: Internal",                         //1901: reports an XIPC internal error in subsystem
      "XIPC: Internal",                         //1902: reports an XIPC internal error in subsystem
      "XIPC: Internal",                         //1903: reports an XIPC internal error in subsystem
      "XIPC: Internal",                         //1904: reports an XIPC internal error in subsystem
      "",                                       //1905: not used
      "",                                       //1906: not used
      "",                                       //1907: not used
      "",                                       //1908: not used
      "",                                       //1909: not used
      "",                                       //1910: not used
      "Invalid segment name",                   //1911: invalid segment name or label
      "Invalid segment id",                     //1912: invalid segment id
      "Invalid MidList argument",               //1913: invalid list of segment identifiers or empty list
      "Invalid target specification",           //1914: invalid target specification within segment
      "Invalid size",                           //1915: invalid segment size argument
      "Invalid section",                        //1916: invalid section descriptor
      "XIPC: Internal",                         //1917: reports an XIPC internal error in subsystem
      "Invalid OwnType argument",               //1918: invalid ownership type argument
      "Invalid LockType",           	          //1919: invalid lock type
      "Invalid owner privilege",                //1920: invalid owner privilege
      "",                                        //1921
      "",                                        //1922
      "",                                        //1923
      "",                                        //1924
      "",                                        //1925
      "",                                        //1926
      "",                                        //1927
      "",                                        //1928
      "",                                        //1929
      "",                                        //1930
      "User is not owner of section",           //1931: user is not owner of section in MemUnmap
      "MidList contains a section not locked",  //1932: MemUnlock argument contains a section that is not locked
      "Segment has multiple sections defined",  //1933: section argument not supplied but multiple sections exist
      "Section already owned",                  //1934: section already owned
      "Section already locked",                 //1935: section already locked
      "Section owned by another user",          //1936: MemUnmap of a section owned by another user with own privilege
      "", //1937
      "", //1938
      "", //1939
      "", //1940
      "", //1941
      "", //1942
      "", //1943
      "", //1944
      "", //1945
      "", //1946
      "", //1947
      "", //1948
      "", //1949
      "", //1950
      "MemSys initialization failed",           //1951: memsys initialization failed
      "MemSys termination failed",              //1952: memsys termination failed
      "MemGhost start failed",                  //1953: memghost start failed
      "MemGhost stop failed",                   //1954: memghost stop failed
      "No [MEMSYS] section in '.cfg' file",     //1955: no [MEMSYS] section in <name>.cfg file
      "No [MEMSYS] section in '.ids' file",     //1956: no [MEMSYS] section in <name>.ids file
      "", //1957
      "", //1958
      "", //1959
      ""  //1960
    };
  
    // This array covers -2200 to -2215 and holds 16 entries. The order must follow the XIPCNET_ER_
    // constants, because the index is the only link between a code and its text.
    final String [] XipcNetError = {
      "Network instance is not registered",     //XIPCNET_ER_NOTREGISTERED (-2200)   The Xipc instance has not been registered
      "Network instance not found",             //XIPCNET_ER_NOTFOUND               not found in configured search range
      "Network instance search range undefined",//XIPCNET_ER_NOSEARCH               cannot locate network instances outside local machine
      "Duplicate network instance name",        //XIPCNET_ER_DUPINSTAN              duplicate instance name in search range
      "Duplicate instance filename",            //XIPCNET_ER_DUPCONFIGPATH          duplicate configfile name in search range
      "Error opening xipchostlist file",        //XIPCNET_ER_NOFILE                 could not open xipchostlist file
      "Cannot create new processes/threads",    //XIPCNET_ER_NOFORK                 unable to spawn new session processes
      "Operating system error: Check error number",//XIPCNET_ER_SYSERR              operating-system error occurred during network operation
      "Network transmission error",             //XIPCNET_ER_NETERR                 network/tcp error occurred during network operation
      "Cannot start session with xipc server",  //XIPCNET_ER_SESSION                unable to start server session
      "Text size exceeds configuration limit",  //XIPCNET_ER_TOOBIG                 message text size exceeds configuration parameter limit
      "Connection lost with server",            //XIPCNET_ER_CONNECTLOST            connection with server lost
      "Bad network instance name",              //XIPCNET_ER_BADNETNAME             bad network instance name
      "Host may be unreachable",                //XIPCNET_ER_HOSTUNREACHABLE        host may be unreachable
      "Invalid host name",                      //XIPCNET_ER_BADHOST                host name is bad or not configured on the system
      "Cannot get free Port Number"             //XIPCNET_ER_PORTUNAVAILABLE        no free port number available
    };
  
    // The index here is the positive capacity value itself, 0..31, and not a negative error code.
    // Blank slots keep the Sem, Que and Mem groups at 5, 15 and 25.
    final String [] XipcCapacityError = {
      "Not Used",                                   //  0: nop, avoid using this code
      "Xipc: Too many threads/task logged in",      //  1: number of threads exceeds maximum (max_threads)

      "",                                           //  2-4 empty
      "",
      "",
      "SemSys: async user table full",              //  5: maximum number of local async users exceeds maximum (max_loc_a_sem_users)
      "SemSys: async user table full",              //  6: maximum number of local async users exceeds maximum (max_loc_a_sem_users)
      "SemSys: user table full",                    //  7: maximum number of local users (logins) exceeds maximum (max_loc_sem_users)
      "SemSys: node table full",                    //  8: maximum number of nodes in all local structures exceeds maximum (max_loc_sem_nodes)
      "SemSys: semaphore table full",               //  9: maximum number of semaphores exceeds maximum (max_loc_sems)
      "",                                           //  10-14 empty
      "",
      "",
      "",
      "",
      "QueSys: async user table full",              //  15: maximum number of local async users exceeds maximum (max_loc_a_que_users)
      "QueSys: async user table full",              //  16: maximum number of local async users exceeds maximum (max_loc_a_que_users)
      "QueSys: user table full",                    //  17: maximum number of local users (logins) exceeds maximum (max_loc_que_users)
      "QueSys: header table full",                  //  18: header buffer size times max_loc_in_msgs exceeds maximum (max_mem_queue_k)
      "QueSys: node table full",                    //  19: maximum number of nodes in all local structures exceeds maximum (max_loc_que_nodes)
      "QueSys: queue table full",                   //  20: maximum number of queues exceeds maximum (max_ques)
      "",                                           //  21-24
      "",
      "",
      "",
      "MemSys: async user table full",              //  25: maximum number of local async users exceeds maximum (max_loc_a_mem_users)
      "MemSys: async user table full",              //  26: maximum number of local async users exceeds maximum (max_loc_a_mem_users)
      "MemSys: user table full",                    //  27: maximum number of local users (logins) exceeds maximum (max_loc_mem_users)
      "MemSys: mempool full",                       //  28: size of mempool exceeds maximum (max_mem_mem_k)
      "MemSys: node table full",                    //  29: maximum number of nodes in all local structures exceeds maximum (max_loc_mem_nodes)
      "MemSys: section table full",                 //  30: sum of maximum number of sections per segment exceeds maximum (max_loc_mem_sec)
      "MemSys: segment table full"                  //  31: maximum number of segments exceeds maximum (max_segs)
    };
  
    // These two fallbacks tell apart a code that lies inside a known block but has no text from a
    // code that lies outside every block.
    String MsgNull    = "Currently not in use";
    String MsgInvalid = "Invalid error number";
    String MsgText    = "";
    int MsgIndex =0;

    // The blocks do not overlap, so at most one branch matches. Codes between blocks, such as
    // -1200, -1500 or -2000, fall through to "Invalid error number", as do zero and positive
    // values. For example, -1033 gives index -(-1033 + 1000) = 33, "XIPC entity not found".
    if ((ErrNum <= XIPC_ER_BASECODE) && (ErrNum >= XIPC_ER_ENDCODE)) {
      // ErrNum is at or below the base, so this index is never negative. The ENDCODE check keeps
      // it no larger than the last array index.
      MsgIndex = -(ErrNum-XIPC_ER_BASECODE);
      MsgText = XipcComError[MsgIndex];
    } else if ((ErrNum <= SEM_ER_BASECODE) && (ErrNum >= SEM_ER_ENDCODE)) {
      MsgIndex = -(ErrNum-SEM_ER_BASECODE);
      MsgText = XipcSemError[MsgIndex];
    } else if ((ErrNum <= QUE_ER_BASECODE) && (ErrNum >= QUE_ER_ENDCODE)) {
      MsgIndex = -(ErrNum-QUE_ER_BASECODE);
      MsgText = XipcQueError[MsgIndex];
    } else if ((ErrNum <= MEM_ER_BASECODE) && (ErrNum >= MEM_ER_ENDCODE)) {
      MsgIndex = -(ErrNum-MEM_ER_BASECODE);
      MsgText = XipcMemError[MsgIndex];
    } else if ((ErrNum <= NET_ER_BASECODE) && (ErrNum >= NET_ER_ENDCODE)) {
      MsgIndex = -(ErrNum-NET_ER_BASECODE);
      MsgText = XipcNetError[MsgIndex];
    } else return MsgInvalid;

    // An empty entry is an unassigned slot inside a valid block, so it gets the "not in use" text
    // rather than an empty string.
    if (MsgText.length()>0) {
      return MsgText;
    }
    return MsgNull;

  }
  
}
// end of XipcErr.java
