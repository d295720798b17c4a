/*
 * Tests the computer seats' decisions on a claim, a ready and a win. Each test plants west's or
 * north's tiles under the screen's lock, sets up a discard or a forced draw through Game, and runs
 * one turn step. It then polls the screen until a later step or flag shows what the seat did. The
 * match starts once for the class, and a fresh deal before each test resets the hands left by the
 * one before.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The computer seats' claims, ready and wins, each from a fresh deal with west or north's tiles set. */
public class AiTurnsTest {
    static MahjongScreen screen;
    /**
     * Three runs and two pairs, so the hand waits on a third 2S or a third DF; the tests add DF or
     * NF to it.
     */
    static final String WAITING = "1W 2W 3W 4T 5T 6T 7S 8S 9S 2S 2S DF DF";

    @BeforeClass
    public static void match() {
        screen = Game.startMatch();
    }

    @Before
    public void deal() {
        Game.freshDeal();
    }

    /**
     * Swaps a computer seat's tiles and count under the screen's monitor, the same lock Game takes
     * when it changes the screen.
     */
    private static void holds(Hand hand, String names) {
        synchronized (screen) {
            hand.tiles = Game.tiles(names);
            hand.tileCount = names.split(" ").length;
        }
    }

    @Test
    public void westPongsAndNorthKongsADiscard() {
        // West holds a pair of 5T, so the 5T discarded into step 15 can be ponged; pongCodes[1]
        // holds the pong's suit, 2 for tong.
        holds(screen.westHand, "5T 5T 1W 2W 9W 8S 9S DF DF NF XF Z F");
        Game.discardAndRun("5T", 15);
        // The assertions wait until the turn has gone on to step 31.
        Game.waitForStep(31);
        assertTrue(screen.westHand.ponged);
        assertEquals(2, screen.westHand.pongCodes[1]);

        Game.freshDeal();
        // North holds three 5T, so the same discard at step 16 can be konged; kongCount is polled
        // for up to three seconds.
        holds(screen.northHand, "5T 5T 5T 1W 2W 9W 8S 9S DF DF NF XF Z");
        Game.discardAndRun("5T", 16);
        Game.waitFor("north's kong", () -> screen.northHand.kongCount == 1, 3000);
        assertTrue(screen.northHand.konged);
    }

    @Test
    public void westChowsSouthsDiscard() {
        // 1W and 2W with the discarded 3W make the run 1W 2W 3W, so the tiles in slots 1 and 2
        // become melded.
        holds(screen.westHand, "1W 2W 5T 7T 9W 8S 9S DF DF NF XF Z F");
        Game.discardAndRun("3W", 27);
        Game.waitForStep(31);
        assertTrue(screen.westHand.chowed);
        assertTrue(screen.westHand.tiles[1].melded && screen.westHand.tiles[2].melded);
    }

    @Test
    public void aSeatWhoseDiscardLeavesAWaitTurnsReady() {
        // Fourteen tiles with a lone NF: discarding it leaves WAITING, which has two waits, so
        // west turns ready.
        holds(screen.westHand, WAITING + " NF");
        Game.runStep(31);
        Game.waitForStep(32);
        assertEquals("the lone wind goes", "NF", screen.drawnTile.name);
        assertTrue(screen.westHand.ready);
        assertEquals("2S and DF, each counted once", 2, MahjongRules.countWaits(Game.tiles(WAITING)));
    }

    @Test
    public void westWinsOnEastsDiscard() {
        // The DF discarded at step 13 completes west's hand; seat 3 is west and seat 1 east, and a
        // win on a discard pays four base payouts.
        holds(screen.westHand, WAITING);
        Game.discardAndRun("DF", 13);
        Game.waitForStep(9);
        assertEquals(3, screen.winner);
        assertEquals(1, screen.discarder);
        assertEquals(4 * screen.basePayout, screen.westDelta);
    }

    @Test
    public void westWinsOnItsOwnDraw() {
        // Plants DF as the next draw, so step 30 gives west its winning tile; a self-drawn win
        // pays six base payouts.
        Game.nextDrawIs(4, 1);
        holds(screen.westHand, WAITING);
        Game.runStep(30);
        Game.waitForStep(9);
        assertEquals(3, screen.winner);
        // A discarder of 0 marks a win on the seat's own draw.
        assertEquals(0, screen.discarder);
        assertEquals(6 * screen.basePayout, screen.westDelta);
    }
}
