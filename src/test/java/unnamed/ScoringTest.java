/*
 * Tests hand scoring on one shared match. scoreSouth starts a fresh hand, gives South fixed tiles
 * and a turn step, and asks MahjongRules.scoreWinningHand to score it for seat 2. It then checks
 * that the numbers in the lines of ScoreState.scoreLabel add up to ScoreState.computeFan, and the
 * tests match fan names against that label. The last test fires game event 51 and checks what each
 * seat wins or pays.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * "Score a win": scoreWinningHand sets the fan flags, computeFan totals them, event 51 pays.
 * Each test holds the canvas lock, which keeps the turn timers from firing meanwhile.
 */
public class ScoringTest {
    /**
     * One screen serves every test and is created once in match, so each test restarts the hand
     * rather than the match.
     */
    static MahjongScreen screen;

    @BeforeClass
    public static void match() {
        screen = Game.startMatch();
    }

    /** South's self-drawn win with the given tiles; returns the label, after checking the total. */
    private static String scoreSouth(String hand, int turnStep) {
        synchronized (screen) {
            screen.stopGameTimers();
            screen.startHand();
            // Timers are stopped again after startHand, so any timer the new hand starts cannot
            // run while the test rewrites its state.
            screen.stopGameTimers();
            screen.southHand = Game.tiles(hand);
            // The tests use step 20 for South's self-drawn win and step 34 for a win on west's
            // discard; the checks on 自摸 bear this out.
            screen.turnStep = turnStep;
            screen.southDrawCount = 5;
            assertTrue(MahjongRules.scoreWinningHand(screen.southHand, screen, 2));
            int fans = ScoreState.computeFan();
            int sum = 0;
            String[] lines = ScoreState.scoreLabel.split("\n");
            for (int i = 0; i < lines.length; i++)
                sum += Integer.parseInt(lines[i].replaceAll("^\\D+(\\d+)番$", "$1"));
            // The label is the failure message, so a mismatch prints the whole breakdown.
            assertEquals(ScoreState.scoreLabel, sum, fans);
            return ScoreState.scoreLabel;
        }
    }

    @Test
    public void aConcealedFullFlushScoresEveryFanItHolds() {
        String label = scoreSouth("1W 2W 3W 4W 5W 6W 7W 8W 9W 2W 2W 2W 5W 5W", 20);
        // Eight 1-fan lines, two 3-fan lines and 10 for 清一色 add up to 24.
        assertEquals("平胡1番\n将1番\n卡五1番\n老少1番\n四归一1番\n自摸1番\n门清1番\n独听1番\n"
            + "一条龙3番\n门清自摸3番\n清一色10番", label);
    }

    @Test
    public void honoursAndTerminalsScoreTheirOwnTypes() {
        // Won on west's discard (step 34): dragon pungs, a wind pung of the round, 1s and 9s.
        String label = scoreSouth("Z Z Z F F F B B DF DF DF 1W 1W 1W", 34);
        assertTrue(label, label.indexOf("小三元5番") >= 0);
        assertTrue(label, label.indexOf("三元牌2番") >= 0);
        assertTrue(label, label.indexOf("风牌1番") >= 0);
        assertTrue(label, label.indexOf("混老头2番") >= 0);
        // Step 34 is a win on a discard, so no 自摸 line appears.
        assertFalse(label, label.indexOf("自摸") >= 0);
    }

    @Test
    public void sevenPairsAndThirteenOrphansAreWinsOfTheirOwn() {
        Tile[] pairs = Game.tiles("1W 1W 3W 3W 5T 5T 7T 7T 9S 9S DF DF Z Z");
        // Neither hand is four sets and a pair, so isWinningHand has to accept these shapes on
        // their own.
        assertTrue(MahjongRules.isWinningHand(pairs));
        assertTrue(scoreSouth("1W 1W 3W 3W 5T 5T 7T 7T 9S 9S DF DF Z Z", 20).indexOf("七对子7番") >= 0);
        Tile[] orphans = Game.tiles("1W 9W 1T 9T 1S 9S DF NF XF BF Z F B B");
        assertTrue(MahjongRules.isWinningHand(orphans));
        assertTrue(scoreSouth("1W 9W 1T 9T 1S 9S DF NF XF BF Z F B B", 20).indexOf("十三幺40番") >= 0);
    }

    @Test
    public void aHandThatIsNotAWinScoresNothing() {
        synchronized (screen) {
            screen.stopGameTimers();
            screen.startHand();
            screen.stopGameTimers();
            Tile[] hand = Game.tiles("1W 2W 4W 5T 5T 7T 8T 9S 9S DF NF Z F B");
            assertFalse(MahjongRules.isWinningHand(hand));
            assertFalse(MahjongRules.scoreWinningHand(hand, screen, 2));
            // startHand has cleared the fans of earlier tests and this hand was refused, so the
            // total is 0 and the label reads 鸡胡0番.
            assertEquals(0, ScoreState.computeFan());
            assertEquals("鸡胡0番", ScoreState.scoreLabel);
        }
    }

    @Test
    public void aFanTypeDoesNotCarryIntoTheNextHand() {
        assertTrue(scoreSouth("1W 1W 3W 3W 5T 5T 7T 7T 9S 9S DF DF Z Z", 20).indexOf("七对子") >= 0);
        // scoreSouth starts the next hand through startHand before scoring this one.
        String next = scoreSouth("1W 2W 3W 4T 5T 6T 7S 8S 9S 2S 2S 2S DF DF", 34);
        assertFalse(next, next.indexOf("七对子") >= 0);
    }

    @Test
    public void eventFiftyOnePaysSelfDrawnAndDiscardWins() {
        synchronized (screen) {
            scoreSouth("1W 2W 3W 4T 5T 6T 7S 8S 9S 2S 2S 2S DF DF", 20);
            int fans = ScoreState.computeFan();
            // One unit is the base stake plus 100 per fan; a 3-fan win, for example, adds 300 to
            // baseStake.
            int unit = screen.baseStake + fans * 100;
            int[] before = { screen.eastHand.money, screen.southMoney, screen.westHand.money, screen.northHand.money };
            screen.winner = 2;
            screen.discarder = 0;
            screen.onGameTimer(51);
            screen.stopGameTimers();
            // On a self-drawn win each of the other three seats pays 2 units, so South gains 6.
            assertEquals(6 * unit, screen.southDelta);
            assertEquals(-2 * unit, screen.eastDelta);
            assertEquals(-2 * unit, screen.westDelta);
            assertEquals(-2 * unit, screen.northDelta);
            assertEquals(before[1] + 6 * unit, screen.southMoney);
            assertEquals(9, screen.turnStep);

            scoreSouth("1W 2W 3W 4T 5T 6T 7S 8S 9S 2S 2S 2S DF DF", 34);
            screen.eastHand.tiles = Game.tiles("1W 2W 3W 4T 5T 6T 7S 8S 9S 2S 2S 2S DF DF");
            screen.winner = 1;
            screen.discarder = 3;
            int total = screen.eastHand.money + screen.southMoney + screen.westHand.money + screen.northHand.money;
            screen.onGameTimer(51);
            screen.stopGameTimers();
            // The unit is rebuilt from screen.fanCount, the count that event 51 itself used.
            unit = screen.baseStake + screen.fanCount * 100;
            // On a discard win the discarder (seat 3, whose loss shows as westDelta) pays 2 units
            // and the other two pay 1 each, so east gains 4.
            assertEquals(4 * unit, screen.eastDelta);
            assertEquals(-2 * unit, screen.westDelta);
            assertEquals(-unit, screen.southDelta);
            assertEquals(-unit, screen.northDelta);
            // The 4 units east gains equal the 2 + 1 + 1 paid out, so the table's total money
            // stays the same.
            assertEquals(total, screen.eastHand.money + screen.southMoney + screen.westHand.money + screen.northHand.money);
        }
    }
}
