package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MahjongScreen;

/**
 * The MIDlet: builds the game screen on the first start and shows it.
 */
public class DXMIDlet extends MIDlet {
	private MahjongScreen screen;

	protected void startApp() {
		if (screen == null)
			screen = new MahjongScreen(this);
		Display.getDisplay(this).setCurrent(screen);
	}

	protected void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}
}
