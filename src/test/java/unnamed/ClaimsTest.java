/*
 * Tests south's claims, its win prompt and how each is scored. Each test plants south's tiles and
 * a discard or a forced next draw through Game, then runs the turn step that makes the offer. It
 * presses keys as a player would and checks the screen's fields. One match is started for the
 * class, and it is dealt afresh before each test. The claim buttons run chow, pong, kong, pass:
 * FIRE takes chow at once, RIGHT moves toward pass and LEFT from the first button reaches pass.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** South's claims on a discard and on its own draw, and its win prompt, each from a fresh deal. */
public class ClaimsTest {
    static MahjongScreen screen;

    @BeforeClass
    public static void match() {
        screen = Game.startMatch();
    }

    @Before
    public void deal() {
        Game.freshDeal();
    }

    /** East discards a tile of this kind; step 17 then offers south its claims. */
    private static void eastDiscards(String kind) {
        Game.discardAndRun(kind, 17);
        // optionCount reaches 4 once the four claim buttons are up and can take keys.
        Game.waitFor("the claim buttons", () -> screen.optionCount == 4, 3000);
    }

    /** The third button of chow, pong, kong, pass. */
    private static void kong() {
        Game.press(Game.RIGHT);
        Game.press(Game.RIGHT);
        Game.press(Game.FIRE);
    }

    @Test
    public void aSingleChowIsDeclaredAtOnce() {
        Game.southHolds("2W 3W 5T 5T 7T 8S 9S DF DF NF XF Z F");
        eastDiscards("1W");
        // Only 1W 2W 3W is possible here, giving 100; in the next test, three possible runs give
        // 111.
        assertEquals(100, screen.chowOptions);
        Game.press(Game.FIRE);
        assertTrue(screen.southChowed);
        // exposedSlots counts the melded slots at the front of the hand, here the chow's three
        // tiles.
        assertEquals(3, screen.exposedSlots);
        assertEquals(14, screen.southTileCount);
        assertEquals(21, screen.turnStep);
        assertEquals("the cursor skips the chow", 14, screen.cursorIndex);
    }

    @Test
    public void severalChowsOpenTheChowMenu() {
        Game.southHolds("3W 4W 6W 7W 5T 5T 7T 8S 9S DF DF NF XF");
        eastDiscards("5W");
        // 3W 4W, 4W 6W and 6W 7W each make a run with 5W, so FIRE opens the chow menu rather than
        // declaring.
        assertEquals(111, screen.chowOptions);
        Game.press(Game.FIRE);
        assertTrue(screen.chowMenuOpen);
        // RIGHT picks the second run, 4W 5W 6W.
        Game.press(Game.RIGHT);
        Game.press(Game.FIRE);
        assertFalse(screen.chowMenuOpen);
        // The second column is the run with the claimed tile in the middle: 4W 5W 6W.
        for (int slot = 1; slot <= 14; slot++) {
            Tile tile = screen.southHand[slot];
            // Of the wan tiles, only 4W to 6W may be melded, so 3W and 7W stay free.
            if (tile.suit == 1)
                assertEquals(tile.name, tile.rank >= 4 && tile.rank <= 6, tile.melded);
        }
    }

    @Test
    public void pongTakesTheDiscard() {
        Game.southHolds("5T 5T 1W 2W 9W 8S 9S DF DF NF XF Z F");
        eastDiscards("5T");
        // RIGHT from chow lands on pong; the pong's codes then hold suit 2, tong, and rank 5.
        assertTrue(screen.canPong);
        Game.press(Game.RIGHT);
        Game.press(Game.FIRE);
        assertTrue(screen.southPonged);
        assertEquals(2, screen.southPongCodes[1]);
        assertEquals(5, screen.southPongCodes[2]);
        assertEquals(21, screen.turnStep);
    }

    @Test
    public void kongOnADiscardDrawsAgain() {
        Game.southHolds("5T 5T 5T 1W 2W 9W 8S 9S DF DF NF XF Z");
        eastDiscards("5T");
        assertTrue(screen.canKong);
        kong();
        assertEquals(1, screen.southKongCount);
        assertEquals(5, screen.southKongs[1].rank);
        // The test polls until south holds 14 tiles again after the draw that follows the kong.
        Game.waitFor("the draw after the kong", () -> screen.southTileCount == 14, 5000);
    }

    @Test
    public void passingGoesOnToSouthsOwnDraw() {
        Game.southHolds("5T 5T 1W 2W 9W 8S 9S DF DF NF XF Z F");
        eastDiscards("5T");
        Game.press(Game.LEFT);
        Game.press(Game.FIRE);
        assertFalse(screen.canPong);
        Game.waitForStep(21);
        assertEquals(14, screen.southTileCount);
        assertFalse(screen.southPonged);
    }

    @Test
    public void fourOfAKindDrawnMakesAConcealedKong() {
        // Plants 9S as the next draw, the fourth to go with the three south holds, so step 20
        // offers a concealed kong.
        Game.nextDrawIs(3, 9);
        Game.southHolds("9S 9S 9S 1W 2W 3W 5T 6T 7T DF DF Z F");
        Game.runStep(20);
        Game.waitFor("the kong offer", () -> screen.canKong, 3000);
        kong();
        assertEquals(1, screen.southKongCount);
        assertTrue(screen.southKongs[1].inKong);
    }

    @Test
    public void aFourthKongTakesItsPlaceOnItsMeld() {
        // Four triplets, 1W to 4W, and a 5S pair, with each tile's x set to its slot times 13.
        Tile[] hand = Game.tiles("1W 1W 1W 2W 2W 2W 3W 3W 3W 4W 4W 4W 5S 5S");
        for (int slot = 1; slot <= 14; slot++)
            hand[slot].x = slot * 13;
        Tile[] kongs = Game.tiles("1W 2W 3W 4W");
        // The fourth kong, 4W, must be placed over slot 11, the middle of the 4W triplet in slots
        // 10 to 12, at x 11 * 13 = 143.
        MahjongRules.updateMeldPositions(kongs, hand);
        assertEquals("over the middle 4W", hand[11].x, kongs[4].x);
    }

    @Test
    public void drawingTheFourthOfAPongMakesAnAddedKong() {
        Game.nextDrawIs(3, 9);
        Game.southHolds("9S 9S 9S 1W 2W 3W 5T 6T 7T DF DF Z F");
        // Marks slots 1 to 3 as an exposed pong of suit 3, rank 9, so the drawn 9S can be added to
        // it.
        synchronized (screen) {
            for (int slot = 1; slot <= 3; slot++)
                screen.southHand[slot].melded = true;
            screen.southPongCodes[1] = 3;
            screen.southPongCodes[2] = 9;
            screen.exposedSlots = 3;
        }
        Game.runStep(20);
        Game.waitFor("the kong offer", () -> screen.canKong, 3000);
        kong();
        assertEquals(1, screen.southKongCount);
        assertEquals(9, screen.southKongs[1].rank);
        // After the added kong, south draws again and comes to its discard step holding 14 tiles.
        Game.waitForStep(21);
        assertEquals("south drew again", 14, screen.southTileCount);
    }

    @Test
    public void declaringASelfDrawnWinScoresIt() {
        // A self-drawn win pays six base payouts, against four for a win on a discard below.
        Game.southWinsOnItsDraw();
        assertEquals(2, screen.winner);
        assertEquals(0, screen.discarder);
        assertEquals(6 * screen.basePayout, screen.southDelta);
    }

    @Test
    public void selfDrawnWinIsOfferedAndDecliningPlaysOn() {
        // RIGHT then FIRE takes the prompt's second button and declines, so play goes on to
        // south's discard with the cursor on slot 14.
        Game.southDrawsAWinner();
        Game.press(Game.RIGHT);
        Game.press(Game.FIRE);
        assertFalse(screen.winPromptOpen);
        assertEquals(0, screen.winner);
        assertEquals(21, screen.turnStep);
        assertEquals(14, screen.cursorIndex);
    }

    @Test
    public void winOnADiscardScoresTheHand() {
        // The same waiting hand wins here on east's DF discarded at step 12 instead of on a draw.
        Game.southHolds("1W 2W 3W 4T 5T 6T 7S 8S 9S 2S 2S DF DF");
        Game.discardAndRun("DF", 12);
        Game.waitFor("the win prompt", () -> screen.winPromptOpen, 3000);
        Game.press(Game.FIRE);
        assertEquals(2, screen.winner);
        assertEquals("east discarded", 1, screen.discarder);
        Game.waitForStep(9);
        // Once step 9 shows the result, the hand must score at least one fan.
        assertTrue(screen.fanCount > 0);
        assertEquals(4 * screen.basePayout, screen.southDelta);
    }
}
