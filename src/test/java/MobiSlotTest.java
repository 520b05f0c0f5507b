/*
 * Runs the MobiSlot MIDlet once under the emulator and walks it through its screens, checking the
 * splash, bet keys, spin payouts, menu screens, restart, the platform hand-off and exit. All tests
 * share that one MIDlet and the SlotCanvas singleton, so each test starts on the screen and with
 * the values the previous one left. The helpers act as the user: shown polls for a screen class,
 * choose fires a labelled command, press sends a game-action key, spin waits out a spin, and
 * record reads cash and jackpot back from the record store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

//**** the real MIDlet under MicroEmulator's headless phone, driven as a user drives it; the tests run in name order
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MobiSlotTest {

    @BeforeClass
    public static void start() throws Exception {
        // DbErrorAlertTest reuses this start, so both classes launch the MIDlet the same way.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "MobiSlot"});
    }

    @Test
    public void test1StartStoresRecordAndShowsSplash() throws Exception {
        // on first launch the MIDlet writes the starting cash and jackpot before the splash
        // appears.
        assertArrayEquals(new int[] {1000, 10000}, record());
        shown(SplashCanvas.class);
    }

    @Test
    public void test2PlayReadsRecordAndInfoGoesBack() throws Exception {
        choose("Play");
        SlotCanvas slot = SlotCanvas.getInstance();
        shown(SlotCanvas.class);
        assertEquals(1000, slot.cash);
        assertEquals(10000, slot.jackpot);
        // Info leads back to the splash, and Play must return to SlotCanvas, where test3 expects
        // to be.
        choose("Info");
        shown(SplashCanvas.class);
        choose("Play");
        shown(SlotCanvas.class);
    }

    @Test
    public void test3BetStepsWithinLimitsAndCash() {
        SlotCanvas slot = SlotCanvas.getInstance();
        // one DOWN gives 10, the lowest bet reached here.
        press(Canvas.DOWN);
        assertEquals(10, slot.bet);
        // ten UPs from 10 would give 110, so the 100 asserted next shows the bet is capped there.
        for (int i = 0; i < 10; i++) {
            press(Canvas.UP);
        }
        assertEquals(100, slot.bet);
        // nine DOWNs from 100 in steps of 10 bring it back to 10.
        for (int i = 0; i < 9; i++) {
            press(Canvas.DOWN);
        }
        assertEquals(10, slot.bet);
        slot.cash = 30;
        // with cash 30 the bet goes 10, 20, 30, then stays at 30 because it cannot exceed cash.
        press(Canvas.UP);
        press(Canvas.UP);
        press(Canvas.UP);
        assertEquals(30, slot.bet);
        // cash and bet go back to 1000 and 10 (30, 20, 10), since test4 computes its payouts for a
        // bet of 10.
        slot.cash = 1000;
        press(Canvas.DOWN);
        press(Canvas.DOWN);
    }

    @Test
    public void test4SpinPaysByTheRulesAndSaves() throws Exception {
        SlotCanvas slot = SlotCanvas.getInstance();
        int cash = slot.cash;
        int jackpot = slot.jackpot;
        // cleared so that a zero after the spin can only mean a loss.
        slot.lastWin = 0;
        spin();
        if (slot.lastWin == 0) {
            // a losing spin at bet 10 takes 10 from cash and adds 5 to the jackpot.
            assertEquals(cash - 10, slot.cash);
            assertEquals(jackpot + 5, slot.jackpot);
        } else {
            assertEquals(cash + slot.lastWin, slot.cash);
        }
        // each spin saves cash and jackpot straight away.
        assertArrayEquals(new int[] {slot.cash, slot.jackpot}, record());

        //**** every reel stop on one symbol, bet 10: three 4s pay x300, three 5s the jackpot + x500
        Field table = SpinTask.class.getDeclaredField("symbolTable");
        // the table is static and shared by every later spin, so finally copies the saved symbols
        // back even when an assertion fails.
        table.setAccessible(true);
        int[] symbols = (int[]) table.get(null);
        int[] saved = symbols.clone();
        try {
            Arrays.fill(symbols, 4);
            cash = slot.cash;
            spin();
            assertEquals(3000, slot.lastWin);
            assertEquals(cash + 3000, slot.cash);

            Arrays.fill(symbols, 5);
            cash = slot.cash;
            jackpot = slot.jackpot;
            spin();
            assertEquals(5000 + jackpot, slot.lastWin);
            assertEquals(cash + 5000 + jackpot, slot.cash);
            // winning the jackpot resets it to 10000.
            assertEquals(10000, slot.jackpot);
        } finally {
            System.arraycopy(saved, 0, symbols, 0, saved.length);
        }

        // cash 5 is below the bet of 10, so FIRE must not start a spin or take any money.
        slot.cash = 5;
        press(Canvas.FIRE);
        assertEquals(0, slot.spinning);
        assertEquals(5, slot.cash);
    }

    @Test
    public void test5ComboAndHelpGoBack() throws Exception {
        choose("Combo");
        shown(JackpotCanvas.class);
        choose("Back");
        shown(SlotCanvas.class);
        choose("Help");
        shown(HelpForm.class);
        choose("Back");
        shown(SlotCanvas.class);
    }

    @Test
    public void test6RestartResetsAndSaves() throws Exception {
        // Restart both resets the values and writes them to the record.
        choose("Restart");
        assertEquals(1000, SlotCanvas.getInstance().cash);
        assertEquals(10000, SlotCanvas.getInstance().jackpot);
        assertArrayEquals(new int[] {1000, 10000}, record());
    }

    @Test
    public void test7MoreGamesHandsUrlToPlatform() throws Exception {
        final Vector<String> messages = new Vector<String>();
        // the hand-off is reported through emulator messages, and a synchronized Vector lets the
        // wait loop read what the listener adds.
        Message.addListener((level, title, text, throwable) -> messages.add(text));
        // asked first from the slot screen, then from the splash, so two messages are expected.
        choose("More Games");
        choose("Info");
        shown(SplashCanvas.class);
        choose("More Games");
        for (int i = 0; i < 50 && messages.size() < 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(2, messages.size());
        assertTrue(messages.get(0).endsWith("http://www.slotgames.example/wap"));
        assertTrue(messages.get(1).endsWith("http://www.slotgames.example/wap"));
        choose("Play");
        shown(SlotCanvas.class);
    }

    @Test
    public void test8ExitDestroysMidlet() throws Exception {
        assertNotNull(MIDletBridge.getMIDletContext(MobiSlot.getInstance()));
        choose("Exit");
        assertNull(MIDletBridge.getMIDletContext(MobiSlot.getInstance()));
    }

    static Displayable current() {
        return Display.getDisplay(MobiSlot.getInstance()).getCurrent();
    }

    //**** the phone switches screens a moment after the call: wait for one of that class
    static void shown(Class<?> screenClass) throws InterruptedException {
        // at most 50 polls of 100 ms, about five seconds, before failing.
        for (int i = 0; i < 50 && !screenClass.isInstance(current()); i++) {
            Thread.sleep(100);
        }
        assertTrue(screenClass + " is not shown", screenClass.isInstance(current()));
    }

    //**** the user picks the command with that label on the current screen
    static void choose(String label) throws Exception {
        Displayable screen = current();
        // getCommands is not public, so it is reached by reflection; the screen is then assumed to
        // be its own CommandListener.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object command : (Vector<?>) commands.invoke(screen)) {
            if (((Command) command).getLabel().equals(label)) {
                ((CommandListener) screen).commandAction((Command) command, screen);
                return;
            }
        }
        fail(label + " is not on " + screen);
    }

    private static void press(int gameAction) {
        SlotCanvas slot = SlotCanvas.getInstance();
        // getKeyCode turns the game action into a device key code so the canvas reads it through
        // its normal key handling.
        slot.keyPressed(slot.getKeyCode(gameAction));
    }

    private static void spin() throws InterruptedException {
        SlotCanvas slot = SlotCanvas.getInstance();
        press(Canvas.FIRE);
        // spinning is 1 right after FIRE; the loop below has no timeout and waits until it returns
        // to 0.
        assertEquals(1, slot.spinning);
        while (slot.spinning != 0) {
            Thread.sleep(100);
        }
    }

    //**** record 1 of DBC_slot: cash and jackpot
    private static int[] record() throws Exception {
        // false makes opening fail unless the MIDlet has already created the store.
        RecordStore store = RecordStore.openRecordStore("DBC_slot", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        store.closeRecordStore();
        return new int[] {in.readInt(), in.readInt()};
    }
}
