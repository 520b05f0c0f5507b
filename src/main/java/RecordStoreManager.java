/*
 * Lazily created singleton around one RMS record store. Callers open it, do one read, count, add
 * or overwrite, then close it, and the recordStore field holds the handle in between. No method
 * throws: each catches any exception, shows its text in DbErrorAlert, and returns a default or
 * does nothing.
 */
import javax.microedition.rms.RecordStore;

public final class RecordStoreManager {
    
    //**** singleton
    private static RecordStoreManager instance = null;
    
    public static RecordStoreManager getInstance() {
	if (instance == null) {
	    instance = new RecordStoreManager();
	}
	return instance;
    }
    
    
    //**** Record Store
    private RecordStore recordStore;
    
    
    //*** singleton
    private RecordStoreManager() {
    }
    
    //**** ADD
    public final void addRecord(byte[] data) {
	try {
	    recordStore.addRecord(data, 0, data.length);
	} catch (Exception e) {
	    DbErrorAlert.getInstance().setString(e+"");
	    MobiSlot.getInstance().showScreen(DbErrorAlert.getInstance());
	}
    }
    
    //**** READ
    public final byte[] readRecord(int i) {
        // Record ID 1 is read whatever i holds; the 8-byte record fits the 100-byte buffer and the
        // rest stays zero, and on failure the untouched buffer is returned, which decodes as cash
        // 0 and jackpot 0.
        byte[] data = new byte[100];
        try {
            recordStore.getRecord(1, data, 0);            
        } catch (Exception ex) {
            DbErrorAlert.getInstance().setString("1 "+ex);
            MobiSlot.getInstance().showScreen(DbErrorAlert.getInstance());
        }
        return data;
    }
    
    //**** COUNT
    public final int getRecordCount() {
        // Starts at 0 so a failed count reads as an empty store to startApp.
        int numRecords = 0;
        try {
            numRecords = recordStore.getNumRecords();            
        } catch (Exception ex) {
            DbErrorAlert.getInstance().setString("2 "+ex);
            MobiSlot.getInstance().showScreen(DbErrorAlert.getInstance());
        }
        return numRecords;
    }
    
    //**** UPDATE (always the record 1)
    public final void writeRecord(byte[] data, int i) {
        try {
            // setRecord replaces all of record 1 with data, whatever i holds.
            recordStore.setRecord(1, data, 0, data.length);          
        } catch (Exception ex) {
            DbErrorAlert.getInstance().setString("3 "+ex);
            MobiSlot.getInstance().showScreen(DbErrorAlert.getInstance());
        }
    }
    
    //**** OPEN
    public final void open() {
        // The true flag creates the store on first run; RMS keeps it open until close is called as
        // many times as open.
        try {
            //open the db
            recordStore = RecordStore.openRecordStore("DBC_slot", true);            
        } catch (Exception ex) {
            DbErrorAlert.getInstance().setString("6 "+ex);
            MobiSlot.getInstance().showScreen(DbErrorAlert.getInstance());
        }
    }
    
    //**** CLOSE
    public final void close() {
        // Skips closing when no store was ever opened.
        if (recordStore == null) {
            return;
        }
        try {
            recordStore.closeRecordStore();
        } catch (Exception ex) {
            DbErrorAlert.getInstance().setString("7 "+ex);
            MobiSlot.getInstance().showScreen(DbErrorAlert.getInstance());
        }
    }
}
