package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** 确定 on the more-games page; MoreGamesExitTest takes 退出 there, in its own JVM. */
public class MoreGamesQuitTest {
    @Test
    public void yesThenOkOpensTheChannelAndQuits() {
        Game.title();
        Game.press(Game.UP); // wraps to row 6
        Game.press(Game.LEFT_SOFT);
        assertEquals(1, ExitDialog.mode); // 是否退出？
        Game.press(Game.LEFT_SOFT);
        assertEquals(2, ExitDialog.mode);
        assertSame(Game.midlet, MIDletBridge.getCurrentMIDlet());
        Game.display().keyPressed(Game.LEFT_SOFT); // quits: no MIDlet left to release the key to
        Game.waitFor("the game to quit", () -> MIDletBridge.getCurrentMIDlet() != Game.midlet, 10000);
        assertTrue(Game.sawMessage(ExitDialog.channelUrl));
    }
}
