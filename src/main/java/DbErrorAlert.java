/*
 * Shows one modal error alert. Callers put the message in with setString and display it through
 * MobiSlot.showScreen, and leaving it by either command ends the application.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class DbErrorAlert extends Alert implements CommandListener {

    //**** singleton
    private static DbErrorAlert instance = null;
    
    public static DbErrorAlert getInstance() {
	if (instance == null) {
	    instance = new DbErrorAlert();
	}
	return instance;
    }

    // exit command
    private Command exitCommand;

    private DbErrorAlert() {
	super("DB Error","DB Error ",null,AlertType.INFO);
	
	// FOREVER keeps the alert on screen until a command is chosen, so commandAction below decides
	// what happens next.
	setTimeout(Alert.FOREVER);

	exitCommand = new Command("Exit", Command.EXIT, 0);
	addCommand(exitCommand);
	
	//**** handle commands
	setCommandListener(this);
    }

    //**** handle all the commands (even DISMISS_COMMAND)
    public final void commandAction(Command c, Displayable s) {
	if (c == exitCommand || c == Alert.DISMISS_COMMAND) {
	    MobiSlot.getInstance().exitApp();
	}
    }

}
