package com.zalvolor.xipc3;

public final class MemInfoUser {
	public class Mem_UserHListItem {
		public int opCode;
		public int mid;
		public int offset;
		public int size;
	 
		void unpack( byte[] body, int st_offset ) {
			this.opCode = Xipc.getInt( body, st_offset + 0 );
			this.mid = Xipc.getInt( body, st_offset + 4 );
			this.offset = Xipc.getInt( body, st_offset + 8 );
			this.size = Xipc.getInt( body, st_offset + 12 );
		}
	}
	
	public class Mem_UserWListItem {
		public int mid;
		public int offset;
		public int size;
	  
		void unpack( byte[] body, int st_offset ) {
			this.mid = Xipc.getInt( body, st_offset + 0 );
			this.offset = Xipc.getInt( body, st_offset + 4 );
			this.size = Xipc.getInt( body, st_offset + 8 );
		}
	}
	
	public class Mem_UserQListItem {
		public int mid;
		public int offset;
		public int size;
		void unpack( byte[] body, int st_offset ) {
			this.mid = Xipc.getInt( body, st_offset + 0 );
			this.offset = Xipc.getInt( body, st_offset + 4 );
			this.size = Xipc.getInt( body, st_offset + 8 );
		}
	}
	
	
	/*< Generic >*/
	public  int uid;
	/*< User's uid >*/
	public  int loginTime;
	/*< Login time in secs since epoch >*/
	public  int timeOut;
	/*< Time out value in ms, 0 = no time out >*/
	public  int waitType;
	/*< type of wait currently being performed >*/

	/*< MemLock Info >*/
	public  int numSecOwned;
	/*< number of sections owned with locking >*/
	public  int numSecLocked;
	/*< number of sections locked with no locking >*/
	public  int numBytesOwned;
	/*< number of bytes owned with locking >*/
	public  int numBytesLocked;
	/*< number of bytes locked with no locking >*/
	public  int countWrite;
	/*< number of times user wrote to memory >*/
	public  int countRead;
	/*< number of times user read from memory >*/

	/*< MemHList info >*/
	public  int hListTotalLength;
	/*< length total mem item list >*/
	public  int hListOffset;
	/*< offset to start of list >*/
	public  int hListLength;
	/*< number of current items in list >*/
	public final Mem_UserHListItem[] hList = new Mem_UserHListItem[Xipc.MEM_LEN_INFOLIST];

	/*< MemWList info >*/
	public  int wListTotalLength;
	/*< length total mem item list >*/
	public  int wListOffset;
	/*< offset to start of list. >*/
	public  int wListLength;
	/*< number of current items in list >*/
	public final Mem_UserWListItem[] wList = new Mem_UserWListItem[Xipc.MEM_LEN_INFOLIST];
	
	/*< MemQList info >*/
	public  int qListTotalLength;
	/*< length total mem item list >*/
	public  int qListOffset;
	/*< offest to start of list. >*/
	public  int qListLength;
	/*< number of current items in list >*/
	public final Mem_UserQListItem[] qList = new Mem_UserQListItem[Xipc.MEM_LEN_INFOLIST];
	
	public String name;
	public String netLoc;
  
	/**
	 * Layout: ints to 84, 10 held items of 16 bytes, 10 wait items of 12, 10 queued items of 12,
	 * name at 484, netLoc at 516.
	 */
	static int getSize() { return 524; }
	
	void unpack(byte[] body, int st_offset) {
	  
		this.uid = Xipc.getInt( body, st_offset + 0 );
		// Bytes 4 to 11 are skipped; loginTime is read from offset 12.
		this.loginTime = Xipc.getInt( body, st_offset + 12 );
		this.timeOut = Xipc.getInt( body, st_offset + 16 );
		this.waitType = Xipc.getInt( body, st_offset + 20 );
		this.numSecOwned = Xipc.getInt( body, st_offset + 24 );
		this.numSecLocked = Xipc.getInt( body, st_offset + 28 );
		this.numBytesOwned = Xipc.getInt( body, st_offset + 32 );
		this.numBytesLocked = Xipc.getInt( body, st_offset + 36 );
		this.countWrite = Xipc.getInt( body, st_offset + 40 );
		this.countRead = Xipc.getInt( body, st_offset + 44 );
		this.hListTotalLength = Xipc.getInt( body, st_offset + 48 );
		this.hListOffset = Xipc.getInt( body, st_offset + 52 );
		this.hListLength = Xipc.getInt( body, st_offset + 56 );
		this.wListTotalLength = Xipc.getInt( body, st_offset + 60 );
		this.wListOffset = Xipc.getInt( body, st_offset + 64 );
		this.wListLength = Xipc.getInt( body, st_offset + 68 );
		this.qListTotalLength = Xipc.getInt( body, st_offset + 72 );
		this.qListOffset = Xipc.getInt( body, st_offset + 76 );
		this.qListLength = Xipc.getInt( body, st_offset + 80 );

		int  listOffset = st_offset + 84;
		// bytes per held list item
		int itemSize = 16;
		
		// hListLength is taken from the buffer and must not exceed 10.
		for( int i=0 ; i < this.hListLength ; ++i ) {
		   if( this.hList[i] == null ) {
			   this.hList[i] = new Mem_UserHListItem();
		   }
		   this.hList[i].unpack( body, listOffset + i * itemSize );
		}
		
		// Wait list follows 10 held items: 84 + 10 * 16 = 244.
		listOffset = st_offset + 244;
		// bytes per wait list item
		itemSize = 12;
		
		for( int i=0 ; i < this.wListLength ; ++i ) {
		  	if( this.wList[i] == null ) {
		  		this.wList[i] = new Mem_UserWListItem();
		  	}
		  	this.wList[i].unpack( body, listOffset + i * itemSize );
		}

		// Queued list follows 10 wait items: 244 + 10 * 12 = 364.
		listOffset = st_offset + 364;
		// bytes per queued list item
		itemSize = 12;
	  	for( int i=0 ; i < this.qListLength ; ++i ) {
		   if( this.qList[i] == null ){
			   this.qList[i] = new Mem_UserQListItem();
		   }
		   this.qList[i].unpack( body, listOffset+ i * itemSize );
	  	}

		// Name begins after 10 queued items: 364 + 10 * 12 = 484, giving it 32 bytes before
		// netLoc.
		int stringOffset = st_offset + 484;

        int strlen;

		for( strlen=0 ; body[stringOffset + strlen] != 0 ; ++strlen );
	  	this.name = new String( body, stringOffset, strlen );
	  	// netLoc has 8 bytes to the record end at 524 and must be zero-terminated.
	  	stringOffset = st_offset + 516;
	  	for( strlen=0 ; body[stringOffset + strlen] != 0 ; ++strlen );
	  	this.netLoc = new String( body, stringOffset, strlen );
	  	
	}
}
