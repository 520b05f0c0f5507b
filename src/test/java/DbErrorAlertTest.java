import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

//**** a MIDlet of its own (surefire forks a JVM per class), since the alert's Exit ends it
public class DbErrorAlertTest {

    /**
     * the headless phone is started the same way as in MobiSlotTest, in this JVM of its own
     */
    @BeforeClass
    public static void start() throws Exception {
        MobiSlotTest.start();
    }

    @Test
    public void recordStoreFailureShowsAlertAndExitQuits() throws Exception {
        MobiSlotTest.shown(SplashCanvas.class);
        //**** startApp has closed the store: reading it now fails
        RecordStoreManager.getInstance().readRecord(1);
        // the failed read brings up the alert, whose text names the exception
        MobiSlotTest.shown(DbErrorAlert.class);
        assertTrue(DbErrorAlert.getInstance().getString().contains("RecordStoreNotOpenException"));
        MobiSlotTest.choose("Exit");
        // a null context means Exit destroyed the MIDlet
        assertNull(MIDletBridge.getMIDletContext(MobiSlot.getInstance()));
    }
}
