/*
 * Fixed help screen listing the keys that change the bet and start a spin on the slot screen; its
 * Back command returns to the SlotCanvas singleton.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class HelpForm extends Form implements CommandListener {
    
    //**** singleton
    private static HelpForm instance = null;
    
    public static HelpForm getInstance() {
        if (instance == null) {
            instance = new HelpForm();
        }
        return instance;
    }
    
    //commands
    private Command backCommand;
    
    private HelpForm() {
        super("Help");
        //**** singleton
        instance = this;
        
        // The text is appended once, in the private constructor, so the form's content is fixed
        // from the first getInstance call on.
        this.append("-Play: FIRE or button 5\n-Increase Bet: UP or button 2\n-Decrease Bet: DOWN or button 8\n");

        backCommand = new Command("Back",Command.BACK,0);
        addCommand(backCommand);
        setCommandListener(this);
    }
    
    //**** handle all commands
    public final void commandAction(Command c, Displayable s) {
        // Back goes to SlotCanvas by name, not to a remembered previous screen.
        if (c == backCommand) {
            MobiSlot.getInstance().showScreen(SlotCanvas.getInstance());
            return;
        }
    }
}
