/*
 * Start and info screen: paints three centred lines of text on a white background. It offers Play,
 * which shows the SlotCanvas singleton, and More Games, which asks the device to open a web page.
 * MobiSlot.startApp shows it first and SlotCanvas's Info command shows it again. The screen size
 * is read once in the constructor, while the font and line height are taken again on every paint.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SplashCanvas extends Canvas 
implements CommandListener {
    
    //**** singleton
    private static SplashCanvas instance = null;
    
    public static SplashCanvas getInstance() {
        if (instance == null) {
            instance = new SplashCanvas();
        }
        return instance;
    }
    
    private static int screenWidth;
    private static int screenHeight;
    private Font font;
    private int lineHeight;
    private Command moreGamesCommand;
    private Command playCommand;
    
    
    private SplashCanvas() {
        //**** singleton
        instance = this;
        //**** full screen mode
        setFullScreenMode(false);
        // Screen size is read once, after choosing the screen mode, and shared by every paint.
        screenWidth = getWidth();
        screenHeight = getHeight();
        
        /*******
        *COMMANDS
        *******/
        playCommand = new Command("Play",Command.OK,0);
        moreGamesCommand = new Command("More Games",Command.OK,1);
        addCommand(playCommand);
        addCommand(moreGamesCommand);
        setCommandListener(this);        
    }
    
    public final void commandAction(Command c, Displayable s) {
        if (c == playCommand) {
            MobiSlot.getInstance().showScreen(SlotCanvas.getInstance());
            return;
        }
        if (c == moreGamesCommand) {
            try {
                // An IOException from the request is ignored, and the splash stays current.
                MobiSlot.getInstance().platformRequest("http://www.slotgames.example/wap");
            } catch (IOException ioe) {
                return;
            }
        }
    }

    protected final void paint(Graphics g) {
        // lineHeight is taken from the Graphics font before any setFont, so spacing uses that
        // default font's height rather than the medium bold font the text is drawn in.
        font = g.getFont();
        lineHeight = font.getHeight();

        g.setColor(0x00FFFFFF); //WHITE
        g.fillRect(0, 0, screenWidth, screenHeight);
        
        //Version
        g.setColor(0x000000FF);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        font = g.getFont();
        // Centred by halving the spare width: a 100-px title on a 240-px screen starts at x 70.
        g.drawString("MobiSlot v1.2", (screenWidth-font.stringWidth("MobiSlot v1.2"))/2, 0, Graphics.LEFT | Graphics.TOP);
        
        //Freeware
        g.setColor(0x000F9000);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        font = g.getFont();
        // Second line starts two line heights down, leaving a gap below the title.
        g.drawString("Freeware", (screenWidth-font.stringWidth("Freeware"))/2, lineHeight*2, Graphics.LEFT | Graphics.TOP);

        //draw info
        g.setColor(0x00000000); //BLACK
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        font = g.getFont();
        // Footer top sits two line heights above the bottom edge.
        g.drawString("\u00a9 www.slotgames.example",(screenWidth-font.stringWidth("\u00a9 www.slotgames.example"))/2 , screenHeight-(lineHeight*2), Graphics.LEFT | Graphics.TOP);
    }
    
}
