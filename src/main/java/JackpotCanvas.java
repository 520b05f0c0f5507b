/*
 * Draws a fixed payout table in which each of six rows shows three copies of one 25x25 frame from
 * a strip image, followed by a text label. The canvas is a lazily created singleton. Its
 * constructor loads the strip, and if loading fails it puts the error on the shared alert screen
 * through MobiSlot before throwing. The Back command switches the display to the SlotCanvas
 * singleton.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class JackpotCanvas extends Canvas implements CommandListener {

    private Command backCommand;
    /**
     * Static and set only by the constructor, so paint clears the size measured when the first
     * instance was built.
     */
    private static int screenWidth;
    private static int screenHeight;
    private Image stripImage;
    private Sprite symbolSprite;
    private Font boldFont;
    private int lineHeight;

    private static JackpotCanvas instance;

    /**
     * Returns the shared canvas, building it on the first call.
     */
    public static JackpotCanvas getInstance() {
        if (instance == null) {
            instance = new JackpotCanvas();
        }
        return instance;
    }

    private JackpotCanvas() {
        instance = this;
        // Keep normal mode so the commands are shown
        setFullScreenMode(false);

        // Read after setFullScreenMode(false), so the size is the area left once the command bar
        // is shown.
        screenWidth = getWidth();
        screenHeight = getHeight();
        backCommand = new Command("Back", Command.BACK, 0);
        addCommand(backCommand);
        setCommandListener(this);
        try {
            stripImage = Image.createImage("/striscia25.png");
            // Sprite cuts the strip into 25x25 frames and throws if the image width or height is
            // not a multiple of 25; the catch below handles that as well as a missing resource.
            symbolSprite = new Sprite(stripImage, 25, 25);
        } catch (Exception e) {
            // The error text is shown on the alert screen first, then the exception propagates out
            // of the constructor and getInstance.
            DbErrorAlert.getInstance().setString(e+"");
            MobiSlot.getInstance().showScreen(DbErrorAlert.getInstance());
            throw new RuntimeException(e+"");
        }

        boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

        // Get the height of the line
        lineHeight = boldFont.getHeight();
        // With the reference pixel at the top-left corner, each setRefPixelPosition call places a
        // tile's corner directly.
        symbolSprite.defineReferencePixel(0, 0);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            // Only Back is handled; any other command does nothing.
            MobiSlot.getInstance().showScreen(SlotCanvas.getInstance());
        }
    }

    protected final void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0x000000);
        g.setFont(boldFont);
        // Tiles sit at x=1, 26 and 51, and row tops are 1, 24, 49, 74, 99 and 124, with the frame
        // index counting down from 5 to 0.
        symbolSprite.setFrame(5);
        symbolSprite.setRefPixelPosition(1, 1);
        symbolSprite.paint(g);
        symbolSprite.setRefPixelPosition(26, 1);
        symbolSprite.paint(g);
        symbolSprite.setRefPixelPosition(51, 1);
        symbolSprite.paint(g);
        // Centres the label in a 20-pixel band, so a 14-pixel font gives y=(20-14)/2=3, and later
        // rows add their tile y.
        g.drawString("JACKPOT + x500", 80, (20 - lineHeight) / 2, Graphics.TOP | Graphics.LEFT);
        symbolSprite.setFrame(4);
        symbolSprite.setRefPixelPosition(1, 24);
        symbolSprite.paint(g);
        symbolSprite.setRefPixelPosition(26, 24);
        symbolSprite.paint(g);
        symbolSprite.setRefPixelPosition(51, 24);
        symbolSprite.paint(g);
        g.drawString("x300", 80, (20 - lineHeight) / 2 + 24, Graphics.TOP | Graphics.LEFT);
        symbolSprite.setFrame(3);
        symbolSprite.setRefPixelPosition(1, 49);
        symbolSprite.paint(g);
        symbolSprite.setRefPixelPosition(26, 49);
        symbolSprite.paint(g);
        symbolSprite.setRefPixelPosition(51, 49);
        symbolSprite.paint(g);
        g.drawString("x100", 80, (20 - lineHeight) / 2 + 49, Graphics.TOP | Graphics.LEFT);
        symbolSprite.setFrame(2);
        symbolSprite.setRefPixelPosition(1, 74);
        symbolSprite.paint(g);
        symbolSprite.setRefPixelPosition(26, 74);
        symbolSprite.paint(g);
        symbolSprite.setRefPixelPosition(51, 74);
        symbolSprite.paint(g);
        g.drawString("x50", 80, (20 - lineHeight) / 2 + 74, Graphics.TOP | Graphics.LEFT);
        symbolSprite.setFrame(1);
        symbolSprite.setRefPixelPosition(1, 99);
        symbolSprite.paint(g);
        symbolSprite.setRefPixelPosition(26, 99);
        symbolSprite.paint(g);
        symbolSprite.setRefPixelPosition(51, 99);
        symbolSprite.paint(g);
        g.drawString("x20", 80, (20 - lineHeight) / 2 + 99, Graphics.TOP | Graphics.LEFT);
        symbolSprite.setFrame(0);
        symbolSprite.setRefPixelPosition(1, 124);
        symbolSprite.paint(g);
        symbolSprite.setRefPixelPosition(26, 124);
        symbolSprite.paint(g);
        symbolSprite.setRefPixelPosition(51, 124);
        symbolSprite.paint(g);
        g.drawString("x10", 80, (20 - lineHeight) / 2 + 124, Graphics.TOP | Graphics.LEFT);
    }
}
