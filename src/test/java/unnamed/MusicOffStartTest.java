/*
 * Answers the sound prompt with the right soft key and checks that music stays off and no player
 * is started by the title.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

public class MusicOffStartTest {
    @Test
    public void noLeavesTheMusicOff() {
        MahjongScreen s = Game.start(Game.RIGHT_SOFT);
        assertEquals(1002, s.splash.state);
        assertFalse(s.musicOn);
        Game.waitForTitle();
        assertTrue(s.player == null || s.player.getState() != Player.STARTED);
    }
}
