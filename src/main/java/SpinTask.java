/*
 * Runs one spin on its own thread. It builds a random 12-entry frame sequence for each reel,
 * animates the three SlotCanvas sprites, judges the stopping symbols, updates cash and jackpot,
 * and saves them to record 1. Its working state lives in this singleton and in static fields and
 * is reset at the start of run, so each new thread can reuse the same object. SlotCanvas.spinning,
 * cleared at the very end, is what stops FIRE from starting another spin meanwhile.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

public final class SpinTask implements Runnable {

    //**** singleton
    private static SpinTask instance = null;
    
    public static SpinTask getInstance() {
        if (instance == null) {
            instance = new SpinTask();
        }
        return instance;
    }
    
    /**
     * Sequences are static so the win check after the animation can map each reel's final position
     * back to its symbol.
     */
    private static int[] reel1Sequence;
    private static int[] reel2Sequence;
    private static int[] reel3Sequence;
    /**
     * Final sequence index of each reel, captured as the reel moves.
     */
    private static int[] reelPositions = {0, 0, 0};  
    // symbol frame index for every reel stop
    private static int[] symbolTable = {4,1,2,0,3,1,5,0,1,2,0,1,4,2,0,5,2,0,1,3,0,2,1,0,4,1,0,2,0,3,4,2,0,3,0,2,3,0,4,2,0,3,1,2};
    
    /**
     * Animation step counter, reset to 1 at the start of each run.
     */
    private int frame = 1;
    /**
     * Highest index of symbolTable's 44 entries; draws use maxSymbol + 1 = 44 as the modulus.
     */
    private int maxSymbol = 43;
    /**
     * Table indices drawn by buildReelSequence, kept as fields so resetStops can zero them between
     * batches.
     */
    private int stop1 = 0;
    private int stop2 = 0;
    private int stop3 = 0;
    private int stop4 = 0;
    private int stop5 = 0;
    
    private Random random;
    
    
    public final void run() {
        frame = 1;
        random = new Random();   
        
        //Reel1
        reel1Sequence = buildReelSequence();
        // setFrameSequence also puts the sprite back at sequence index 0, so each reel's final
        // position depends only on how many steps it takes.
        SlotCanvas.getInstance().reel1.setFrameSequence(reel1Sequence);
        
        //Reel2
        reel2Sequence = buildReelSequence();
        SlotCanvas.getInstance().reel2.setFrameSequence(reel2Sequence);
        
        //Reel3
        reel3Sequence = buildReelSequence();
        SlotCanvas.getInstance().reel3.setFrameSequence(reel3Sequence);
        
        // 26 steps of 150 ms: reel 1 moves 9 times, reel 2 19 times and reel 3 26 times; with
        // 12-entry sequences they stop at indices 9, 7 (19 mod 12) and 2 (26 mod 12).
        while (frame < 27) {            
            SlotCanvas.getInstance().repaint();
            if (frame < 10) {
                SlotCanvas.getInstance().reel1.nextFrame();
                // getFrame returns the index in the frame sequence, not the image frame, so the
                // symbol is looked up later through the sequence array.
                reelPositions[0] = SlotCanvas.getInstance().reel1.getFrame();
            }
            if (frame < 20) {
                SlotCanvas.getInstance().reel2.nextFrame();
                reelPositions[1] = SlotCanvas.getInstance().reel2.getFrame();
            }
            SlotCanvas.getInstance().reel3.nextFrame();
            reelPositions[2] = SlotCanvas.getInstance().reel3.getFrame();
            frame++;
            try {Thread.sleep(150);} catch (Exception ex) {}
        }        
        
        //CHECK WIN
        if (reel1Sequence[reelPositions[0]] == reel2Sequence[reelPositions[1]] &&
                reel1Sequence[reelPositions[0]] == reel3Sequence[reelPositions[2]] ) {
            //win!!
            switch (reel1Sequence[reelPositions[0]]) {
            // Payouts rise with the symbol number: 10, 20, 50, 100 and 300 times the bet for
            // symbols 0 to 4; e.g. bet 20 on symbol 3 adds 2000. The bet itself is not deducted on
            // a win.
            case 0:
                SlotCanvas.getInstance().cash = SlotCanvas.getInstance().cash+SlotCanvas.getInstance().bet*10;
                SlotCanvas.getInstance().lastWin = SlotCanvas.getInstance().bet*10;
                SlotCanvas.getInstance().winFlag = 1;
                break;
            case 1:
                SlotCanvas.getInstance().cash = SlotCanvas.getInstance().cash+SlotCanvas.getInstance().bet*20;
                SlotCanvas.getInstance().lastWin = SlotCanvas.getInstance().bet*20;
                SlotCanvas.getInstance().winFlag = 1;
                break;
            case 2:
                SlotCanvas.getInstance().cash = SlotCanvas.getInstance().cash+SlotCanvas.getInstance().bet*50;
                SlotCanvas.getInstance().lastWin = SlotCanvas.getInstance().bet*50;
                SlotCanvas.getInstance().winFlag = 1;
                break;
            case 3:
                SlotCanvas.getInstance().cash = SlotCanvas.getInstance().cash+SlotCanvas.getInstance().bet*100;
                SlotCanvas.getInstance().lastWin = SlotCanvas.getInstance().bet*100;
                SlotCanvas.getInstance().winFlag = 1;
                break;
            case 4:
                SlotCanvas.getInstance().cash = SlotCanvas.getInstance().cash+SlotCanvas.getInstance().bet*300;
                SlotCanvas.getInstance().lastWin = SlotCanvas.getInstance().bet*300;
                SlotCanvas.getInstance().winFlag = 1;
                break;
            case 5:
                // Symbol 5 pays 500 times the bet plus the whole jackpot: bet 10 with jackpot
                // 10500 gives 15500.
                SlotCanvas.getInstance().cash = SlotCanvas.getInstance().cash+SlotCanvas.getInstance().bet*500+SlotCanvas.getInstance().jackpot;
                SlotCanvas.getInstance().lastWin = SlotCanvas.getInstance().bet*500+SlotCanvas.getInstance().jackpot;
                // Reset only after cash and lastWin have read the old jackpot.
                SlotCanvas.getInstance().jackpot = 10000;
                SlotCanvas.getInstance().jackpotFlag = 1;
                break;
            }
            // The 500 ms pause delays the repaint that shows the banner.
            try {Thread.sleep(500);} catch (Exception ex) {}
            SlotCanvas.getInstance().repaint();      
        } else {
            //lose!
            SlotCanvas.getInstance().cash = SlotCanvas.getInstance().cash-SlotCanvas.getInstance().bet;
            // Half the bet, by integer division, goes to the jackpot: bet 30 adds 15, and cash
            // drops by 30.
            SlotCanvas.getInstance().jackpot = SlotCanvas.getInstance().jackpot+(SlotCanvas.getInstance().bet/2);
            SlotCanvas.getInstance().repaint();      
        }                
        try {
            //**** now write to db
            RecordStoreManager.getInstance().open();
            // Saves the updated cash and jackpot over record 1; the SlotCanvas constructor reads
            // them back on the next start.
            RecordStoreManager.getInstance().writeRecord(createResultRecord(), 1);
            RecordStoreManager.getInstance().close();
        } catch (IOException ioe) {
            DbErrorAlert.getInstance().setString(ioe+"");
            MobiSlot.getInstance().showScreen(DbErrorAlert.getInstance());
        }

        // Cleared last, after the save, so a new spin cannot start before the record is written.
        SlotCanvas.getInstance().spinning = 0;
    }
    
    
    private int[] buildReelSequence() {
        // Twelve entries filled in three batches: five distinct table indices, five more, then
        // two. Indices differ only within a batch, and since the table repeats values, symbols can
        // still repeat.
        int[] compositeSequence = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // All stops at 0 makes the loop condition true, forcing at least one draw.
        resetStops();
        //first 5 symbol
        while ((stop1 == stop2) || (stop1 == stop3) || (stop1 == stop4) || (stop1 == stop5) ||
                (stop2 == stop3) || (stop2 == stop4) || (stop2 == stop5) ||
                (stop3 == stop4) || (stop3 == stop5) ||
                (stop4 == stop5)) {
            // The unsigned shift drops the sign bit so the value is non-negative, and % 44 gives
            // an index 0..43; if any two stops match, all five are redrawn.
            stop1 = (random.nextInt() >>> 1) % (maxSymbol + 1);
            stop2 = (random.nextInt() >>> 1) % (maxSymbol + 1);
            stop3 = (random.nextInt() >>> 1) % (maxSymbol + 1);
            stop4 = (random.nextInt() >>> 1) % (maxSymbol + 1);
            stop5 = (random.nextInt() >>> 1) % (maxSymbol + 1);
        }
        
        compositeSequence[0] = symbolTable[stop1]; //0
        compositeSequence[1] = symbolTable[stop2]; //1
        compositeSequence[2] = symbolTable[stop3]; //2
        compositeSequence[3] = symbolTable[stop4]; //3
        compositeSequence[4] = symbolTable[stop5]; //4
        
        //second 5 symbol
        resetStops();
        while ((stop1 == stop2) || (stop1 == stop3) || (stop1 == stop4) || (stop1 == stop5) ||
                (stop2 == stop3) || (stop2 == stop4) || (stop2 == stop5) ||
                (stop3 == stop4) || (stop3 == stop5) ||
                (stop4 == stop5)) {
            stop1 = (random.nextInt() >>> 1) % (maxSymbol + 1);
            stop2 = (random.nextInt() >>> 1) % (maxSymbol + 1);
            stop3 = (random.nextInt() >>> 1) % (maxSymbol + 1);
            stop4 = (random.nextInt() >>> 1) % (maxSymbol + 1);
            stop5 = (random.nextInt() >>> 1) % (maxSymbol + 1);
        }
        
        compositeSequence[0+5] = symbolTable[stop1]; //0+5
        compositeSequence[1+5] = symbolTable[stop2]; //1+5
        compositeSequence[2+5] = symbolTable[stop3]; //2+5
        compositeSequence[3+5] = symbolTable[stop4]; //3+5
        compositeSequence[4+5] = symbolTable[stop5]; //4+5
        
        //last 2 symbol
        resetStops();
        // Only two stops here, so only that pair must differ.
        while ((stop1 == stop2)) {
            stop1 = (random.nextInt() >>> 1) % (maxSymbol + 1);
            stop2 = (random.nextInt() >>> 1) % (maxSymbol + 1);
        }
        
        compositeSequence[10] = symbolTable[stop1]; //10
        compositeSequence[11] = symbolTable[stop2]; //11
        
        return compositeSequence;
    }
    
    private void resetStops() {
        stop1 = 0;
        stop2 = 0;
        stop3 = 0;
        stop4 = 0;
        stop5 = 0;
    }
    
    //**** build the db record
    private static byte[] createResultRecord() throws IOException {
        // Writes cash then jackpot as they stand in SlotCanvas at call time, the layout its
        // constructor decodes.
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        // write to ByteArrayOutputStream
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            //record serialization
            dos.writeInt(SlotCanvas.getInstance().cash);
            dos.writeInt(SlotCanvas.getInstance().jackpot);
            //slender data - this is the record!
            return baos.toByteArray();
        } finally {
            if (dos != null) {dos.close();}
            if (baos != null) {baos.close();}
        }
    }
}
