import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class FunChessMidlet extends MIDlet {

	public FunChessCanvas canvas;
	public Display disp;
	/**
	 * Fifteen default entries; names and score are parallel arrays, so an index into one must be
	 * valid in the other.
	 */
	public String[] names = {"PLAYER1", "PLAYER2", "PLAYER3", "PLAYER4",
			"PLAYER5", "PLAYER6", "PLAYER7", "PLAYER8", "PLAYER9", "PLAYER10",
			"PLAYER11", "PLAYER12", "PLAYER13", "PLAYER14", "PLAYER15"};
	public int[] score = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	public byte[] setting = new byte[2];
	public RecordStore rs;
	public TextBox textbox;
	public Command ok;
	public Command cancel;
	public static String extraChar = "";

	public int points;
	public String name;
	public int level;

	/**
	 * The canvas is built before the display is fetched, so the canvas constructor cannot rely on
	 * disp being set yet.
	 */
	public FunChessMidlet() {
		this.canvas = new FunChessCanvas(this);
		this.disp = Display.getDisplay(this); //display for current midlet
	}

	/**
	 * Signals the MIDlet to start and enter the Active state.
	 */
	public void startApp() {
		// Only sets the canvas when nothing is shown yet, so resuming after a pause keeps whatever
		// screen was current.
		if (this.disp.getCurrent() == null) {
			this.disp.setCurrent(this.canvas); //shows the canvas on first start
		}
	}

	/**
	 * Signals the MIDlet to stop and enter the Paused state.
	 */
	public void pauseApp() {
	}

	/**
	 * Signals the MIDlet to terminate and enter the Destroyed state.
	 * @param unconditional true if the MIDlet has to be unconditionally
	 * destroyed; false otherwise
	 */
	public void destroyApp(boolean unconditional) {
	}

	/**
	 * This method exits the whole midlet
	 */
	public void exit() {
		// Runs the cleanup hook before telling the platform the MIDlet is gone.
		destroyApp(true);
		this.notifyDestroyed();
	}

}
