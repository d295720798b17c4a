/*
 * Checks that yes and then the right soft key on the more-games page quits the MIDlet, and that no
 * message shows the channel URL.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MoreGamesExitTest {
    @Test
    public void yesThenExitQuitsWithoutTheChannel() {
        Game.title();
        Game.press(Game.UP);
        Game.press(Game.LEFT_SOFT);
        Game.press(Game.LEFT_SOFT);
        assertEquals(2, ExitDialog.mode);
        Game.display().keyPressed(Game.RIGHT_SOFT); // quits: no MIDlet left to release the key to
        Game.waitFor("the game to quit", () -> MIDletBridge.getCurrentMIDlet() != Game.midlet, 10000);
        assertFalse(Game.sawMessage(ExitDialog.channelUrl));
    }
}
