/*
 * Walks one match from the title menu in name order: the girl selection and the stake, the deal,
 * the computer seats' turns, south's first discard and then a ready declaration. Each method
 * starts from the screen state the one before left behind, all through the static screen, so they
 * run only in this order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** "Play a match" from the title menu: selection, the deal, the AI turns and south's turn, in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MatchFlowTest {
    static MahjongScreen screen;

    @Test
    public void a_selectionPicksConfirmsMovesOnAndSetsTheStake() {
        screen = Game.title();
        Game.press(Game.FIRE);
        Game.waitFor("the selection", () -> screen.selectingPlayers && screen.setupScreen.enabled, 10000);
        final GameScreen setup = screen.setupScreen;
        // Slot 0 starts on character 3; RIGHT and LEFT step through the characters, and each step
        // is checked after a 700 ms pause.
        assertEquals(3, setup.slotCharacter[0]);
        Game.press(Game.RIGHT);
        Game.sleep(700);
        assertEquals(4, setup.slotCharacter[0]);
        Game.press(Game.LEFT);
        Game.sleep(700);
        assertEquals(3, setup.slotCharacter[0]);
        Game.press(Game.FIRE);
        assertTrue(setup.confirmed[0]);
        Game.press(Game.FIRE);
        assertFalse("5 un-confirms", setup.confirmed[0]);
        // STAR before all four seats are confirmed leaves the stake at its starting 100.
        Game.press(Game.STAR);
        assertEquals("the stake waits for all four", 100, screen.baseStake);
        // Confirming a seat and pressing RIGHT shows the next one; after the fourth, the selection
        // is finished.
        for (int seat = 0; seat < 4; seat++) {
            Game.press(Game.FIRE);
            assertTrue(setup.confirmed[seat]);
            Game.press(Game.RIGHT);
            Game.sleep(700);
            if (seat < 3) assertTrue(setup.shown[seat + 1]);
        }
        assertTrue(setup.finished);
        // Once all four are confirmed, each STAR raises the stake by 100: 200, then 300, 400, 500,
        // and the fourth press wraps to 100.
        Game.press(Game.STAR);
        assertEquals(200, screen.baseStake);
        for (int i = 0; i < 4; i++)
            Game.press(Game.STAR);
        assertEquals("500 wraps to 100", 100, screen.baseStake);
        // FIRE leaves the selection and starts play at gameState 1.
        Game.press(Game.FIRE);
        assertFalse(screen.selectingPlayers);
        assertEquals(1, screen.gameState);
    }

    @Test
    public void b_aHandRollsShowsTheRoundShufflesAndDeals() {
        // The round caption comes first at phase 1 with east wind and east dealing; phase 2 and a
        // turn step of 10 or more follow the deal.
        Game.waitFor("the round caption", () -> screen.tablePhase == 1, 3000);
        assertEquals(1, screen.roundWind);
        assertEquals("east deals first", 1, screen.dealerSeat);
        Game.waitFor("the deal", () -> screen.turnStep >= 10, 10000);
        assertEquals(2, screen.tablePhase);
        assertTrue(screen.diceTotal >= 1 && screen.diceTotal <= 6);
        assertEquals(13, screen.southTileCount);
        assertEquals(13, screen.westHand.tileCount);
        assertEquals(13, screen.northHand.tileCount);
        assertTrue(screen.eastHand.tileCount >= 13);
    }

    @Test
    public void c_theAiSeatsDrawAndDiscardUntilSouthsTurn() {
        Game.untilSouthDiscards();
        // A claim can give a seat another turn before south's, so east drew at least once.
        assertTrue(screen.eastHand.drawCount >= 1);
        assertEquals(13, screen.eastHand.tileCount);
        assertTrue("the last discard lies face up", screen.drawnTile.face % 10 == 3);
        assertEquals(14, screen.southTileCount);
    }

    @Test
    public void d_southMovesTheCursorWrapsAndDiscards() {
        // After the draw the cursor sits on the drawn tile in slot 14; RIGHT past 14 wraps to the
        // first slot after the exposed ones.
        assertEquals(14, screen.cursorIndex);
        Game.press(Game.LEFT);
        assertEquals(13, screen.cursorIndex);
        Game.press(Game.RIGHT);
        Game.press(Game.RIGHT);
        assertEquals("wraps to the first free slot", 1 + screen.exposedSlots, screen.cursorIndex);
        Tile chosen = screen.southHand[screen.cursorIndex];
        Game.press(Game.FIRE);
        assertSame(chosen, screen.drawnTile);
        assertEquals(13, screen.southTileCount);
        // Face 23 is seat 2, south, with units 3 for a face-up tile.
        assertEquals(23, chosen.face);
    }

    @Test
    public void e_aDiscardThatLeavesAWaitOffersReady() {
        // Waits for south's next discard, then swaps in a set hand and copies each slot's x and y
        // from the dealt one.
        Game.untilSouthDiscards();
        synchronized (screen) {
            // Thirteen tiles waiting on 5S or 8S, and a lone north wind drawn as the 14th.
            Tile[] hand = Game.tiles("1W 2W 3W 4T 5T 6T 7T 8T 9T 6S 7S 2W 2W BF");
            for (int slot = 1; slot <= 14; slot++) {
                hand[slot].x = screen.southHand[slot].x;
                hand[slot].y = screen.southHand[slot].y;
            }
            screen.southHand = hand;
        }
        assertNotNull(screen.southHand[screen.cursorIndex]);
        // Moves the cursor to the BF in slot 14, from wherever it started.
        while (screen.cursorIndex != 14)
            Game.press(Game.RIGHT);
        Game.press(Game.FIRE);
        // Discarding BF leaves the thirteen that wait, so the ready menu opens and FIRE accepts
        // it.
        assertTrue(screen.readyMenuOpen);
        Game.press(Game.FIRE);
        assertTrue(screen.readyDeclared);
        assertFalse(screen.readyMenuOpen);
    }
}
