/*
 * Main game screen: keeps the player's cash, jackpot and bet, draws them above three reel sprites,
 * and turns keys and commands into bet changes and spins. The constructor loads cash and jackpot
 * from record 1 and builds commands, sprites, fonts and layout, so it relies on MobiSlot.startApp
 * having seeded the store. A spin runs on a separate thread in SpinTask, which writes cash,
 * jackpot, lastWin, the flags and spinning straight into this singleton's public fields and calls
 * repaint. spinning keeps the bet and FIRE keys inactive until SpinTask clears it.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SlotCanvas extends Canvas 
implements CommandListener {
    
    private Command moreGamesCommand;
    private Command exitCommand;
    private Command playCommand;
    private Command comboCommand;
    private Command restartCommand;
    private Command infoCommand;
    private Command helpCommand;
    /**
     * Most recent payout, written by SpinTask before it raises a flag, and read by paint.
     */
    public int lastWin = 0;
    /**
     * winFlag and jackpotFlag are set to 1 by SpinTask and cleared by paint right after drawing
     * their banner, so each banner lasts until the next repaint.
     */
    public int winFlag = 0;
    public int jackpotFlag = 0;
    public int cash = 0;
    public int jackpot = 0;
    private int gameAction = 0;
    /**
     * Stake per spin, moved in steps of 10 between 10 and 100 by keyPressed and deducted by
     * SpinTask on a loss.
     */
    public int bet = 10;

    //**** singleton
    private static SlotCanvas instance = null;
    
    public static SlotCanvas getInstance() {
        if (instance == null) {
            instance = new SlotCanvas();
        }
        return instance;
    }
    
    /**
     * Screen size is captured once in the constructor and used for all layout.
     */
    private static int screenWidth;
    private static int screenHeight;
    /**
     * Default frame sequence restored by Restart, since SpinTask replaces each reel's sequence
     * with a random one.
     */
    private static int[] frameSequence = {0, 1, 2, 3, 4, 5};
    private Font currentFont;
    private Image reelImage;
    public Sprite reel1;
    public Sprite reel2;
    public Sprite reel3;
    private Font smallFont;
    private Font boldFont;
    private Font winFont;
    private int smallFontHeight;
    private int boldFontHeight;
    private int winFontHeight;
    private int reelY;
    /**
     * 1 while a spin thread runs: keyPressed sets it before starting SpinTask and SpinTask resets
     * it after saving.
     */
    public int spinning = 0;
    
    private SlotCanvas() {
        //**** singleton
        instance = this;
        //**** full screen mode
        setFullScreenMode(false);
        // Read after choosing the screen mode, because that mode changes the canvas size.
        screenWidth = getWidth();
        screenHeight = getHeight();
        
        //**** getting records
        try {
            RecordStoreManager.getInstance().open();
            // readRecord reports its own failure and returns a zero-filled buffer, so cash and
            // jackpot then start at 0.
            byte[] record = RecordStoreManager.getInstance().readRecord(1);
            //deserialize
            ByteArrayInputStream bais = null;
            DataInputStream dis = null;
            try {
                bais = new ByteArrayInputStream(record);
                dis = new DataInputStream(bais);
            
                // Read order must match the writers: cash int, then jackpot int, as written by
                // createInitialRecord and SpinTask.createResultRecord.
                cash = dis.readInt();
                jackpot = dis.readInt();
            } finally {
                //clean
                if (dis != null) {dis.close();}
                if (bais != null) {bais.close();}
            }
            RecordStoreManager.getInstance().close();
        } catch (IOException ioe) {
            DbErrorAlert.getInstance().setString(ioe+"");
            MobiSlot.getInstance().showScreen(DbErrorAlert.getInstance());
        }
        
        /*******
         *COMMANDS
         *******/
        playCommand = new Command("Play!",Command.OK,1);
        comboCommand = new Command("Combo",Command.OK,2);
        infoCommand = new Command("Info",Command.OK,3);
        helpCommand = new Command("Help",Command.OK,4);
        restartCommand = new Command("Restart",Command.OK,5);
        exitCommand = new Command("Exit",Command.EXIT,7);
        moreGamesCommand = new Command("More Games",Command.OK,6);
        
        addCommand(exitCommand);
        addCommand(comboCommand);
        addCommand(restartCommand);        
        addCommand(infoCommand);
        addCommand(helpCommand);
        addCommand(moreGamesCommand);
        setCommandListener(this);        
        
        //Setup reel
        try {
            // All three reels share one image cut into 50x50 frames; if loading fails the alert is
            // shown and the exception is rethrown, so the constructor does not finish.
            reelImage = Image.createImage("/striscia50.png");
            reel1 = new Sprite(reelImage, 50, 50);
            reel2 = new Sprite(reelImage, 50, 50);
            reel3 = new Sprite(reelImage, 50, 50);
        } catch (Exception e) {
            DbErrorAlert.getInstance().setString(e+"");
            MobiSlot.getInstance().showScreen(DbErrorAlert.getInstance());
            throw new RuntimeException(e+"");
        }
        
        //Setup fonts
        smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        winFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        
        //MEASURES - REFERENCE PIXEL
        smallFontHeight = smallFont.getHeight();
        boldFontHeight = boldFont.getHeight();
        winFontHeight = winFont.getHeight();
        // Example: screenHeight 320 with font heights 15 and 16 gives reelY = 320-50-15-16+5 =
        // 244, and the reels' top edge is then at 244/2+5 = 127.
        reelY = screenHeight-50-smallFontHeight-boldFontHeight+5;
        
        reel1.defineReferencePixel(0, 0);
        // With a (0,0) reference pixel the position is the sprite's top-left corner; three 50-px
        // reels span 150 px, so on a 240-px screen they start at x 45, 95 and 145.
        reel1.setRefPixelPosition((screenWidth-150)/2, reelY/2+5);
        reel2.defineReferencePixel(0, 0);
        reel2.setRefPixelPosition(((screenWidth-150)/2)+50, reelY/2+5);
        reel3.defineReferencePixel(0, 0);
        reel3.setRefPixelPosition(((screenWidth-150)/2)+100, reelY/2+5);
    }
    
    public final void commandAction(Command c, Displayable s) {
        if (c == exitCommand) {
            MobiSlot.getInstance().exitApp();
            return;
        }
        if (c == moreGamesCommand) {
            try {
                // Asks the device to open a web page; an IOException from the request is
                // swallowed.
                MobiSlot.getInstance().platformRequest("http://www.slotgames.example/wap");
            } catch (IOException ioe) {
                return;
            }
        }
        
        
        if (c == playCommand) {
            //play!!
            (new Thread(SpinTask.getInstance())).start();
            return;
        }
        if (c == comboCommand) {
            MobiSlot.getInstance().showScreen(JackpotCanvas.getInstance());
            return;
        }
        // Restart puts the reels back on the default sequence at frame 0, overwrites record 1 with
        // the starting values, and gives the fields the same 1000 and 10000; the bet is left as it
        // is.
        if (c == restartCommand) {
            //restart game
            reel1.setFrameSequence(frameSequence);
            reel1.setFrame(0);
            reel2.setFrameSequence(frameSequence);
            reel2.setFrame(0);
            reel3.setFrameSequence(frameSequence);
            reel3.setFrame(0);
            
            try {
                //**** now write to db
                RecordStoreManager.getInstance().open();
                RecordStoreManager.getInstance().writeRecord(createInitialRecord(), 1);
                RecordStoreManager.getInstance().close();
            } catch (IOException ioe) {
                DbErrorAlert.getInstance().setString(ioe+"");
                MobiSlot.getInstance().showScreen(DbErrorAlert.getInstance());
            }
                        
            this.cash = 1000;
            this.jackpot = 10000;
                        
            this.repaint();
            return;
        }
        if (c == infoCommand) {
            MobiSlot.getInstance().showScreen(SplashCanvas.getInstance());
            return;
        }
        if (c == helpCommand) {
            MobiSlot.getInstance().showScreen(HelpForm.getInstance());
            return;
        }
    }
    
    protected final void paint(Graphics g) {
        g.setColor(0x00FFFFFF); //WHITE
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0x00000000); //BLACK
        // Black header band, two bold lines plus 3 px tall, behind the jackpot line and the cash
        // and bet line.
        g.fillRect(0, 0, screenWidth, (boldFontHeight*2)+3);
               
        g.setColor(0x00FFA54A); //ORANGE
        g.setFont(boldFont);
        currentFont = g.getFont();
        g.drawString("Jackpot: $", 1, 0, Graphics.LEFT | Graphics.TOP);
        // The number starts where the label ends, measured in the current bold font.
        g.drawString(""+jackpot, currentFont.stringWidth("Jackpot: $"), 0, Graphics.LEFT | Graphics.TOP);
        // Colour changes at zero: positive cash uses the first colour, zero or negative uses red.
        if (cash > 0) {
            g.setColor(0x0000D900);
        } else {
            g.setColor(0x00FF0000); //RED
        }
        g.setFont(smallFont);
        currentFont = g.getFont();
        g.drawString("Cash: $", 1, 0+boldFontHeight+3, Graphics.LEFT | Graphics.TOP);
        g.drawString(""+cash, currentFont.stringWidth("Cash: $"), 0+boldFontHeight+3, Graphics.LEFT | Graphics.TOP);
        // Right-aligned by subtracting the text width from the screen width: on a 240-px screen a
        // 50-px "Bet: $10" starts at x 190.
        g.drawString("Bet: $"+bet, screenWidth-currentFont.stringWidth("Bet: $"+bet), 0+boldFontHeight+3, Graphics.LEFT | Graphics.TOP);
        
        
        //PAINT THE REELS
        reel1.paint(g);
        reel2.paint(g);
        reel3.paint(g);
        
        // SpinTask sets at most one flag per spin, so only one banner is drawn; winFlag is checked
        // first.
        if (winFlag == 1) { //win!
            g.setColor(0x000000FF);
            g.setFont(winFont);
            currentFont = g.getFont();
            g.drawString("YOU WIN $"+lastWin+" !!!", (screenWidth-currentFont.stringWidth("YOU WIN $"+lastWin+" !!!"))/2, screenHeight-(boldFontHeight+10+winFontHeight), Graphics.LEFT | Graphics.TOP);
            winFlag=0;
        } else if (jackpotFlag == 1) { //jackpot!!
            g.setColor(0x000000FF);
            g.setFont(winFont);
            currentFont = g.getFont();
            // The jackpot banner uses two lines, the title one font height above the amount.
            g.drawString("JACKPOT !!!", (screenWidth-currentFont.stringWidth("JACKPOT !!!"))/2, screenHeight-(boldFontHeight+10+winFontHeight*2), Graphics.LEFT | Graphics.TOP);
            g.drawString("$"+lastWin, (screenWidth-currentFont.stringWidth("$"+lastWin))/2, screenHeight-(boldFontHeight+10+winFontHeight), Graphics.LEFT | Graphics.TOP);
            jackpotFlag=0;
        }     
        
        //draw info
        g.setColor(0x00000000); //BLACK
        g.setFont(boldFont);
        currentFont = g.getFont();
        // Footer sits a bold line height plus 3 px above the bottom, centred like the other texts.
        g.drawString("\u00a9 www.slotgames.example",(screenWidth-currentFont.stringWidth("\u00a9 www.slotgames.example"))/2 , screenHeight-(boldFontHeight+3), Graphics.LEFT | Graphics.TOP);
    }
    
    //keypressed implementation
    protected final void keyPressed(int keyCode) {
        // Game actions let both the arrow keys and any numeric keys the device maps to them work,
        // matching the keys listed in HelpForm.
        gameAction = this.getGameAction(keyCode);    
        //if UP key pressed, increase bet
        if (gameAction == Canvas.UP && spinning == 0) {
            // Raise only while bet is at most 90 and below cash: with cash 1000, bet 90 becomes
            // 100 and then stays there.
            if (bet <= 90 && bet < cash) {
                bet = bet+10;
            }
            this.repaint();
        }
        //if DOWN key pressed, decrease bet
        if (gameAction == Canvas.DOWN && spinning == 0) {
            // 10 is the floor: a bet of 20 drops to 10, a bet of 10 stays.
            if (bet > 10) {
                bet = bet-10;
            }
            this.repaint();
        }
        //play!!
        if (gameAction == Canvas.FIRE && spinning == 0) {
            // Cash must cover the stake; spinning is set before the thread starts, so further FIRE
            // presses are ignored until SpinTask finishes.
            if (cash >= bet) {
                spinning = 1;
                //play!!
                (new Thread(SpinTask.getInstance())).start();
            }
        }
    }
    
    //**** build the db record
    private static byte[] createInitialRecord() throws IOException {
        // Builds the starting record as two big-endian ints, cash 1000 then jackpot 10000, 8
        // bytes; toByteArray copies the bytes before the finally block closes the streams.
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        // write to ByteArrayOutputStream
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            //record serialization
            dos.writeInt(1000); //starting amount
            dos.writeInt(10000); //initial jackpot amount
            //slender data - this is the record!
            return baos.toByteArray();
        } finally {
            if (dos != null) {dos.close();}
            if (baos != null) {baos.close();}
        }
    }
    
}
