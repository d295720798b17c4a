/*
 * Checks that DOWN and then yes on the left soft key at the title menu quits the MIDlet, and that
 * a MicroEmulator message shows the channel URL.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ChannelQuitTest {
    @Test
    public void yesOpensTheChannelAndQuits() {
        Game.title();
        Game.press(Game.DOWN);
        Game.press(Game.LEFT_SOFT);
        assertEquals(0, ExitDialog.mode); // 你确定要访问游戏频道并退出游戏吗？
        Game.display().keyPressed(Game.LEFT_SOFT); // quits: no MIDlet left to release the key to
        Game.waitFor("the game to quit", () -> MIDletBridge.getCurrentMIDlet() != Game.midlet, 10000);
        assertTrue(Game.sawMessage(ExitDialog.channelUrl));
    }
}
