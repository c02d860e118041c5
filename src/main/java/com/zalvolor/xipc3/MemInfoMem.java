package com.zalvolor.xipc3;

public final class MemInfoMem {
	public class Mem_MemSListItem {
		public int ownerUid;
		public int ownerPriv;
		public int otherPriv;
		public int mid;
		public int offset;
		public int size;
	
		/**
		 * Each section item is six ints, 24 bytes, read from st_offset.
		 */
		void unpack( byte[] body, int st_offset ) {
			this.ownerUid = Xipc.getInt( body, st_offset + 0 );
			this.ownerPriv = Xipc.getInt( body, st_offset + 4 );
			this.otherPriv = Xipc.getInt( body, st_offset + 8 );
			this.mid = Xipc.getInt( body, st_offset + 12 );
			this.offset = Xipc.getInt( body, st_offset + 16 );
			this.size = Xipc.getInt( body, st_offset + 20 );
		}
	}

	public class Mem_MemWListItem {
		public int uid;
		public int opCode;
		public int offset;
		public int size;
	
		void unpack( byte[] body, int st_offset ) {
			this.uid = Xipc.getInt( body, st_offset + 0 );
			this.opCode = Xipc.getInt( body, st_offset + 4 );
			this.offset = Xipc.getInt( body, st_offset + 8 );
			this.size = Xipc.getInt( body, st_offset + 12 );
		}
	}
  
	/*< Generic memory info >*/
	public int mid;
	/*< memory segment id >*/
	public int createTime;
	/*< creation time in secs. since epoch >*/
	public int createUid;
	/*< uid of the user who created this segment. >*/
	public int size;
	/*< total size in bytes >*/
	public int numSections;
	/*< number of sections >*/
	public int numSecOwned;
	/*< number of sections owned with locking >*/
	public int numSecLocked;
	/*< number of sections locked with no locking >*/
	public int numBytesOwned;
	/*< number of bytes owned with locking >*/
	public int numBytesLocked;
	/*< number of bytes locked with no locking >*/
	public int countWrite;
	/*< number of times user wrote to memory >*/
	public int countRead;
	/*< number of times user read from memory >*/
	public int lastUidWrite;
	/*< uid last user wrote to memory >*/
	public int lastUidRead;
	/*< uid last user read from memory >*/
	public int lastUidOwned;
	/*< uid last user locked with locking >*/
	public int lastUidLocked;
	/*< uid last user locked with no locking >*/

	/*< MemList info >*/
	public int sListTotalLength;
	/*< length total mem item list >*/
	public int sListOffset;
	/*< offset to start of list >*/
	public int sListLength;
	/*< number of current items in list >*/
	public final Mem_MemSListItem[] sList = new Mem_MemSListItem[Xipc.MEM_LEN_INFOLIST];

	/*< MemWList >*/
	public int wListTotalLength;
	/*< length total mem item list >*/
	public int wListOffset;
	/*< offset to start of list >*/
	public int wListLength;
	/*< number of current items in list >*/
	public final Mem_MemWListItem[] wList = new Mem_MemWListItem[Xipc.MEM_LEN_INFOLIST];

	/*< Mem name >*/
	public String name;
  
	/**
	 * Fixed record size: 84-byte header, 10 section items of 24 bytes from 84, 10 wait items of 16
	 * bytes from 324, name from 484.
	 */
	static int getSize() { return 516; }
	
	void unpack(byte[] body, int st_offset) {
		this.mid = Xipc.getInt(body, st_offset + 0);
		this.createTime = Xipc.getInt(body, st_offset + 4);
		this.createUid = Xipc.getInt(body, st_offset + 8);
		this.size = Xipc.getInt(body, st_offset + 12);
		this.numSections = Xipc.getInt(body, st_offset + 16);
		this.numSecOwned = Xipc.getInt(body, st_offset + 20);
		this.numSecLocked= Xipc.getInt(body, st_offset + 24);
		this.numBytesOwned = Xipc.getInt(body, st_offset + 28);
		this.numBytesLocked = Xipc.getInt(body, st_offset + 32);
		this.countWrite = Xipc.getInt(body, st_offset + 36);
		this.countRead = Xipc.getInt(body, st_offset + 40);
		this.lastUidWrite = Xipc.getInt(body, st_offset + 44);
		this.lastUidRead = Xipc.getInt(body, st_offset + 48);
		this.lastUidOwned = Xipc.getInt(body, st_offset + 52);
		this.lastUidLocked = Xipc.getInt(body, st_offset + 56);
		this.sListTotalLength = Xipc.getInt(body, st_offset + 60);
		this.sListOffset = Xipc.getInt(body, st_offset + 64);
		this.sListLength = Xipc.getInt(body, st_offset + 68);
		this.wListTotalLength = Xipc.getInt( body, st_offset + 72 );
		this.wListOffset = Xipc.getInt( body, st_offset + 76 );
		this.wListLength = Xipc.getInt( body, st_offset + 80 );

		int listOffset = st_offset + 84;
		// bytes per section list item
		int itemSize = 24;
		
	    // sListLength comes from the buffer; values above 10 throw ArrayIndexOutOfBoundsException.
	    for( int i=0 ; i < this.sListLength ; ++i ){
			// Existing items are reused, so a repeated unpack overwrites rather than reallocates.
			if(this.sList[i] == null){
				this.sList[i] = new Mem_MemSListItem();
			}
		  	this.sList[i].unpack( body, listOffset + i * itemSize );
	    }
		
		// Wait list starts after room for all 10 section items: 84 + 10 * 24 = 324.
		listOffset = st_offset + 324;
		// bytes per wait list item
		itemSize = 16;
  	 
		// wListLength above 10 overruns the fixed array.
		for( int i=0 ; i < this.wListLength ; ++i ) {
			if( this.wList[i] == null ) {
				this.wList[i] = new Mem_MemWListItem();
			}
			this.wList[i].unpack( body, listOffset + i * itemSize );
		}

		// Name starts after 10 wait items: 324 + 10 * 16 = 484.
		int nameOffset = st_offset + 484;
		int strlen;
	  
		
		// Scans to the first zero byte; the name must be zero-terminated inside body.
		for( strlen=0 ; body[nameOffset + strlen] != 0 ; ++strlen );

		this.name = new String( body, nameOffset, strlen );
	  	
	}
}
