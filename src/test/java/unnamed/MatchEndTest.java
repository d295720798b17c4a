/*
 * Plays one match to its end, in name order: a drawn hand, the deal moving after a win, the last
 * deal ending the match, and a record being entered before the next match starts. The methods
 * share the static screen and the match state each one leaves behind, so they work only in this
 * order and in one JVM.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** How hands and the match end: a drawn hand, the deal passing on, the match result and the record. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MatchEndTest {
    static MahjongScreen screen;

    @Test
    public void a_theWallRunningOutDrawsTheHandAndFiveDealsAgain() {
        screen = Game.startMatch();
        Game.freshDeal();
        synchronized (screen) {
            // Puts the wall position one past the dead wall position, wrapping 136 to 1, so the
            // draw at step 20 finds no tile left.
            screen.wallPosition = screen.deadWallPosition % 136 + 1;
            Game.runStep(20);
        }
        Game.waitForStep(48);
        // A winner of 5 marks a drawn hand at step 48; FIRE clears it, and east deals again from
        // phase 1.
        assertEquals(5, screen.winner);
        Game.press(Game.FIRE);
        assertEquals(0, screen.winner);
        assertEquals(1, screen.tablePhase);
        assertEquals("the dealer keeps the deal", 1, screen.dealerSeat);
    }

    @Test
    public void b_theDealPassesWhenTheDealerLosesAndStaysWhenItWins() {
        Game.freshDeal();
        // South wins twice: the first win moves the deal from east to south, and the second keeps
        // it with south while the round wind stays at 1.
        Game.southWinsOnItsDraw();
        Game.press(Game.FIRE);
        assertEquals(2, screen.dealerSeat);
        Game.freshDeal();
        Game.southWinsOnItsDraw();
        Game.press(Game.FIRE);
        assertEquals(2, screen.dealerSeat);
        assertEquals(1, screen.roundWind);
    }

    @Test
    public void c_northLosingTheDealInTheFourthWindEndsTheMatch() {
        Game.freshDeal();
        synchronized (screen) {
            // North dealing in the fourth wind is the last deal, so south's win ends the match.
            screen.roundWind = 4;
            screen.dealerSeat = 4;
        }
        Game.southWinsOnItsDraw();
        // East is given the most money, so the result names it champion.
        screen.eastHand.money = 1000000;
        Game.press(Game.FIRE);
        Game.waitFor("the match result", () -> screen.matchState == 2, 3000);
        assertEquals("east has the most", 1, screen.champion);
        // The level picked in settings decides which record the next match plays for.
        screen.optionsScreen.levelSetting = 1;
        Game.press(Game.FIRE);
        assertTrue("5 starts a new match at the selection", screen.selectingPlayers);
        assertEquals(2, screen.selectedSlot);
    }

    @Test
    public void d_aWinningSouthBeatingTheRecordEntersItsName() {
        // Picks up at the selection that the previous test left open.
        Game.chooseGirls();
        // The new match's table can be drawn again.
        screen.renderGame(Image.createImage(240, 320).getGraphics(), 0);
        Game.freshDeal();
        synchronized (screen) {
            screen.roundWind = 4;
            screen.dealerSeat = 4;
            // South starts the last deal with 30000, so its total can set the record for level 1,
            // the level chosen in the previous test.
            screen.southMoney = 30000;
        }
        Game.southWinsOnItsDraw();
        final int money = screen.southMoney;
        Game.press(Game.FIRE);
        Game.waitFor("the name form", () -> Display.getDisplay(Game.midlet).getCurrent() == screen.highScoreScreen.form, 3000);
        // OK is pressed without typing, so the stored name is the default one checked below.
        Game.display().commandAction(screen.highScoreScreen.okCommand, screen.highScoreScreen.form);
        Game.waitFor("the record table", () -> screen.highScoreScreen.enabled, 3000);
        Game.waitFor("the game screen back", () -> Display.getDisplay(Game.midlet).getCurrent() == screen, 3000);
        // scores[1][0] is the top score for level 1.
        assertEquals(money, screen.highScoreScreen.scores[1][0]);
        assertEquals("无名", screen.highScoreScreen.playerNames[1]);
        assertEquals("the other levels keep theirs", 0, screen.highScoreScreen.scores[0][0]);
        // The name form paused the game; 5 resumes it.
        Game.press(Game.FIRE);
        // F2 back to the title, and the next match is dealt.
        Game.press(Game.RIGHT_SOFT);
        // startMatch goes through the title menu and the selection again.
        Game.startMatch();
        Game.waitFor("a turn after the deal", () -> screen.turnStep >= 10, 10000);
        assertTrue("south holds its hand", screen.southTileCount == 13 || screen.southTileCount == 14);
    }
}
