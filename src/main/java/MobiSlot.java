/*
 * MIDlet entry point. startApp makes sure the record store holds the saved record, seeding
 * starting cash and jackpot when it is empty, then shows the splash screen. The constructor stores
 * the instance so other classes reach showScreen and exitApp through getInstance.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class MobiSlot extends MIDlet {
    
    //**** singleton
    private static MobiSlot instance = null;
    
    public static MobiSlot getInstance() {
        return instance;
    }
    
    /**
     * destroyApp is called here because the platform does not call it after notifyDestroyed.
     */
    public final void exitApp() {
  		destroyApp(false);
        notifyDestroyed();
  	}
    
    private RecordSerializer serializer;

    public MobiSlot() {
        instance = this;
        //**** setup database
        serializer = new RecordSerializer();
    }
    
    protected void startApp() {
        try {
            RecordStoreManager.getInstance().open();
            // looking for data
            int numRecords = RecordStoreManager.getInstance().getRecordCount();
            // Only an empty store is seeded, so saved values survive restarts; in a new store this
            // first record gets ID 1, which the rest of the code reads and overwrites.
            if (numRecords == 0) { //see if database is empty
                byte[] record = serializer.createInitialRecord(); //****load initial data
                RecordStoreManager.getInstance().addRecord(record); //****add data
            }
            RecordStoreManager.getInstance().close();
        } catch (IOException ioe) {
            // Handles the IOException from building the record; returning here keeps the alert as
            // the current screen instead of the splash.
            DbErrorAlert.getInstance().setString(ioe+"");
            instance.showScreen(DbErrorAlert.getInstance());
            return;
        }
        instance.showScreen(SplashCanvas.getInstance());
    }
	
    public final void showScreen(Displayable screen) {
        Display.getDisplay(this).setCurrent(screen);
    }

    protected void pauseApp() {
    }
    
    protected void destroyApp(boolean unconditional) {
    }
}
