package unnamed;

import static org.junit.Assert.*;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Music turned on at the prompt; every test starts and ends at the title menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleScreenTest {
    static final int F1 = Game.LEFT_SOFT, F2 = Game.RIGHT_SOFT;
    static MahjongScreen s;

    static boolean playing() {
        Player p = s.player;
        return p != null && p.getState() == Player.STARTED;
    }

    /** Moves the title cursor down to the row and opens it with the key. */
    static void open(int row, int key) {
        s = Game.title();
        for (int i = 0; i < 7 && s.titleMenu.selectedIndex != row; i++) Game.press(Game.DOWN);
        Game.press(key);
        assertFalse(s.titleMenu.enabled);
    }

    static void backToTitle() {
        Game.press(F2);
        assertTrue(s.titleMenu.enabled);
    }

    @Test
    public void a_yesPlaysTheTuneAnimatesLoadsAndShowsTheMenu() {
        // Game.start gets past the prompt only once a key is taken, i.e. once the question shows.
        s = Game.start(F1);
        assertEquals(1002, s.splash.state);
        assertTrue(s.musicOn);
        Game.waitFor("the short tune", () -> playing(), 2000);
        Game.waitFor("the animation to end", () -> s.splash.state == 1003, 15000);
        Game.waitFor("the loading bar", () -> s.loader != null && s.loader.progress == 100, 15000);
        Game.waitForTitle();
        assertEquals("the bar filled before the title", 100, s.loader.shownProgress);
        assertEquals(7, s.titleMenu.itemCount);
        assertEquals(0, s.titleMenu.selectedIndex);
        assertTrue(playing());
    }

    @Test
    public void b_upAndDownMoveAndWrap() {
        s = Game.title();
        Game.press(Game.UP);
        assertEquals(6, s.titleMenu.selectedIndex);
        Game.press(Game.DOWN);
        assertEquals(0, s.titleMenu.selectedIndex);
        Game.press(Game.DOWN);
        assertEquals(1, s.titleMenu.selectedIndex);
        Game.press(Game.UP);
        assertEquals(0, s.titleMenu.selectedIndex);
    }

    @Test
    public void c_channelQuestionNoReturns() {
        open(1, F1);
        assertTrue(s.exitDialog.enabled);
        assertEquals(0, ExitDialog.mode);
        backToTitle();
        assertFalse(s.exitDialog.enabled);
    }

    @Test
    public void d_settingsSwitchMusicAndPickLevel() {
        open(2, F1);
        assertTrue(s.optionsScreen.enabled);
        // The music page opens on the other choice, so F1 twice switches the music.
        Game.press(F1);
        assertEquals(1, s.optionsScreen.page);
        Game.press(F1);
        assertEquals(0, s.optionsScreen.page);
        assertNull(s.player);
        Game.press(F1);
        Game.press(F1);
        assertTrue(playing());
        Game.press(Game.DOWN);
        for (int level : new int[] { 1, 2, 0 }) { // 中级, 高级, then wrap to 初级
            Game.press(F1);
            assertEquals(2, s.optionsScreen.page);
            Game.press(Game.DOWN);
            Game.press(F1);
            assertEquals(level, s.optionsScreen.levelSetting);
        }
        Game.press(F1);
        Game.press(Game.DOWN);
        Game.press(F2);
        assertEquals(0, s.optionsScreen.page);
        assertEquals(0, s.optionsScreen.levelSetting);
        backToTitle();
        assertFalse(s.optionsScreen.enabled);
    }

    @Test
    public void e_recordTableShowsTheSeededStore() throws Exception {
        // Headless MicroEmulator keeps record stores in memory, so each JVM is a first run.
        open(3, F1);
        assertTrue(s.highScoreScreen.enabled);
        for (int level = 0; level < 3; level++) {
            assertEquals(0, s.highScoreScreen.scores[level][0]);
            assertEquals("匿名", s.highScoreScreen.playerNames[level]);
        }
        RecordStore store = RecordStore.openRecordStore("abcd", false);
        assertEquals(3, store.getNumRecords());
        store.closeRecordStore();
        backToTitle();
        assertFalse(s.highScoreScreen.enabled);
    }

    @Test
    public void f_helpScrollsWithEnterOpening() {
        open(4, -5); // -5 is Enter (the fire key)
        assertTrue(s.helpScreen.enabled);
        Game.hold(Game.DOWN, 400);
        int y = s.helpScreen.scrollY;
        assertTrue(y > 0);
        Game.hold(Game.UP, 200);
        assertTrue(s.helpScreen.scrollY < y);
        backToTitle();
        assertFalse(s.helpScreen.enabled);
    }

    @Test
    public void g_aboutOpensWithFive() {
        open(5, Game.FIRE);
        assertTrue(s.aboutScreen.enabled);
        // The whole text fits in its 280-pixel box, so holding down leaves it in place.
        assertTrue(s.aboutScreen.totalHeight <= s.aboutScreen.height);
        Game.hold(Game.DOWN, 400);
        assertEquals(0, s.aboutScreen.scrollY);
        backToTitle();
        assertFalse(s.aboutScreen.enabled);
    }

    @Test
    public void h_quitQuestionNoReturns() {
        open(6, F1);
        assertTrue(s.exitDialog.enabled);
        assertEquals(1, ExitDialog.mode);
        backToTitle();
        assertFalse(s.exitDialog.enabled);
        assertSame(Game.midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void z_hidingPausesAndFiveResumes() {
        s = Game.title();
        int row = s.titleMenu.selectedIndex;
        s.hideNotify();
        assertTrue(GameCanvas.pausedByHide); // 暂停中,按5键返回...
        assertNull(s.player);
        Game.press(Game.DOWN); // swallowed while paused
        s.showNotify(); // the call ends; the pause text stays up
        assertTrue(GameCanvas.pausedByHide);
        Game.press(Game.FIRE);
        assertFalse(GameCanvas.pausedByHide);
        assertTrue(playing());
        assertTrue(s.titleMenu.enabled); // 5 resumed and did not open the row
        assertEquals(row, s.titleMenu.selectedIndex);
    }
}
