/*
 * Exercises the pause menu during a hand, in name order, with each method starting where the last
 * one left the menu and the match. The rows run continue, restart, help, music and title, and UP
 * from the top wraps to title.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The pause menu during a hand: F1 opens it, F2 continues; its rows restart, help, music, title. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseMenuTest {
    static MahjongScreen screen;

    private static void dealt() {
        Game.waitFor("the deal", () -> screen.turnStep >= 10, 10000);
    }

    /** True when some turn timer is set and every set one is held. */
    private static boolean turnTimersHeld() {
        // Reads a nonzero first value in a timer's row as a set timer and its 0x40000000 bit as
        // held; no set timer at all gives false.
        boolean any = false;
        int[][] rows = screen.defaultScreen.rows;
        // The loop also stops at the end of rows, so an id past the table is never read.
        for (int id = screen.firstTimerId; id <= screen.lastTimerId && id < rows.length; id++) {
            if (rows[id][0] == 0) continue;
            any = true;
            if ((rows[id][0] & 0x40000000) == 0) return false;
        }
        return any;
    }

    @Test
    public void a_f1FreezesTheHandAndF2Continues() {
        screen = Game.startMatch();
        dealt();
        // F1 pauses with gameState 2 and every turn timer held; F2 puts gameState back to 1 and
        // releases them.
        Game.press(Game.LEFT_SOFT);
        assertEquals(2, screen.gameState);
        assertTrue(screen.pauseMenu.enabled);
        assertTrue(turnTimersHeld());
        Game.press(Game.RIGHT_SOFT);
        assertEquals(1, screen.gameState);
        assertFalse(turnTimersHeld());
    }

    @Test
    public void b_helpOpensAndClosesAndMusicTurnsOff() {
        Game.press(Game.LEFT_SOFT);
        // Two DOWNs reach help, and F2 there returns to the menu; one row further down, two FIREs
        // on music turn it off and drop the player.
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        assertTrue(screen.pauseMenu.helpScreen.enabled);
        Game.press(Game.RIGHT_SOFT);
        assertFalse(screen.pauseMenu.helpScreen.enabled);
        assertTrue(screen.pauseMenu.enabled);
        assertTrue(screen.musicOn);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.press(Game.FIRE);
        assertFalse(screen.musicOn);
        assertEquals(null, screen.player);
        Game.press(Game.RIGHT_SOFT);
        assertEquals(1, screen.gameState);
    }

    @Test
    public void c_restartAsksAndYesGoesBackToTheSelection() {
        Game.press(Game.LEFT_SOFT);
        Game.press(Game.DOWN);
        // Restart is one row down; 否 on F2 closes only the question, then FIRE and 是 on F1 go back
        // to the selection, where chooseGirls starts a new match.
        Game.press(Game.FIRE);
        assertTrue(screen.pauseMenu.confirmOpen);
        Game.press(Game.RIGHT_SOFT);
        assertFalse("否 keeps the hand", screen.pauseMenu.confirmOpen);
        assertEquals(2, screen.gameState);
        Game.press(Game.FIRE);
        Game.press(Game.LEFT_SOFT);
        assertTrue(screen.selectingPlayers);
        Game.chooseGirls();
    }

    @Test
    public void d_hidingTheGameDuringAHandOpensTheMenu() {
        dealt();
        // Hiding the canvas mid-hand opens the menu as F1 would; FIRE on its top row continues and
        // clears pausedByHide.
        screen.hideNotify();
        assertEquals(2, screen.gameState);
        assertTrue(screen.pauseMenu.enabled);
        Game.press(Game.FIRE);
        assertFalse(GameCanvas.pausedByHide);
    }

    @Test
    public void e_backToTheTitleAsksFirst() {
        // UP from the top row wraps to back-to-title, which asks first; F1 agrees.
        Game.press(Game.UP);
        Game.press(Game.FIRE);
        assertTrue(screen.pauseMenu.confirmOpen);
        Game.press(Game.LEFT_SOFT);
        Game.waitForTitle();
        assertEquals(GameCanvas.STATE_TITLE, screen.state);
    }
}
