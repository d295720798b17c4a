package unnamed;

import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Runs the real MIDlet in MicroEmulator's headless runner, once per test JVM (surefire forks a
 * new one for each test class), and presses keys into its canvas.
 */
final class Game {
    static final int UP = '2', LEFT = '4', FIRE = '5', RIGHT = '6', DOWN = '8', STAR = '*';
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** Every message MicroEmulator shows, such as a platformRequest's URL. */
    static final List<String> messages = new ArrayList<String>();
    static MahjongScreen screen;
    static MIDlet midlet;

    interface Check {
        boolean done();
    }

    /** Starts the game and answers the sound prompt with the given soft key; returns at once after. */
    static MahjongScreen start(int answer) {
        if (screen != null) return screen;
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                synchronized (messages) {
                    messages.add(text);
                }
            }
        });
        Headless.main(new String[] { "--appclassloader", "system", "game.DXMIDlet" });
        waitFor("the game screen", () -> {
            midlet = MIDletBridge.getCurrentMIDlet();
            return midlet != null && Display.getDisplay(midlet).getCurrent() instanceof MahjongScreen;
        }, 20000);
        screen = (MahjongScreen) Display.getDisplay(midlet).getCurrent();
        // The prompt takes keys once its question shows.
        final int key = answer;
        waitFor("the sound prompt to take a key", () -> {
            press(key);
            return screen.splash.state != 1001;
        }, 20000);
        return screen;
    }

    /** Starts the game if needed and waits until the title menu shows. */
    static MahjongScreen title() {
        start(LEFT_SOFT);
        waitForTitle();
        return screen;
    }

    static void waitForTitle() {
        waitFor("the title menu", () -> screen.state == GameCanvas.STATE_TITLE && screen.titleMenu.enabled, 30000);
    }

    /** From the title menu: row 0, then the four girls as they come, and the match starts. */
    static MahjongScreen startMatch() {
        title();
        screen.titleMenu.selectedIndex = 0;
        press(FIRE);
        waitFor("the girl selection", () -> screen.selectingPlayers && screen.setupScreen.enabled, 10000);
        chooseGirls();
        return screen;
    }

    /** At the selection: confirms each seat as it comes, moves on and starts the match. */
    static void chooseGirls() {
        for (int seat = 0; seat < 4; seat++) {
            final int confirmedSeat = seat;
            press(FIRE);
            waitFor("seat " + seat + " confirmed", () -> screen.setupScreen.confirmed[confirmedSeat], 5000);
            press(RIGHT);
            sleep(700);
        }
        press(FIRE);
        waitFor("the first hand", () -> !screen.selectingPlayers && screen.gameState == 1, 5000);
    }

    /** A hand of new tiles from names such as "1W 5T 9S DF Z": W/T/S suits, DF NF XF BF winds, Z F B dragons. */
    static Tile[] tiles(String names) {
        Tile[] hand = new Tile[19];
        String[] parts = names.trim().split(" +");
        for (int i = 0; i < parts.length; i++) {
            String name = parts[i];
            int suit, rank;
            if (name.length() == 2 && Character.isDigit(name.charAt(0))) {
                rank = name.charAt(0) - '0';
                suit = "WTS".indexOf(name.charAt(1)) + 1;
            } else if (name.endsWith("F") && name.length() == 2) {
                suit = 4;
                rank = "DNXB".indexOf(name.charAt(0)) + 1;
            } else {
                suit = 5;
                rank = "ZFB".indexOf(name.charAt(0)) + 1;
            }
            int kind = suit <= 3 ? (suit - 1) * 9 + rank : suit == 4 ? 27 + rank : 31 + rank;
            hand[i + 1] = new Tile(kind, suit, rank, 21, name);
        }
        return hand;
    }

    /** Answers whatever south is offered with no: declines a win or ready, passes on a claim. */
    static void declineOffers() {
        if (screen.winPromptOpen || screen.readyMenuOpen) {
            press(RIGHT);
            press(FIRE);
        } else if (!screen.chowMenuOpen && (screen.canPong || screen.canKong || screen.chowOptions > 0)) {
            press(LEFT);
            press(FIRE);
        }
    }

    /** Plays on, declining every offer, until south is to discard. */
    static void untilSouthDiscards() {
        waitFor("south's turn to discard", () -> {
            declineOffers();
            return screen.turnStep == 21 && !screen.readyMenuOpen;
        }, 90000);
    }

    /** Stops the turns and deals a new hand through events 5 and 7, as the timers would. */
    static void freshDeal() {
        synchronized (screen) {
            screen.stopGameTimers();
            screen.startHand();
            screen.diceTotal = 3;
            screen.onGameTimer(5);
            screen.onGameTimer(7);
            screen.stopGameTimers();
        }
    }

    /** Gives south these tiles (13 or 14, packed from slot 1). */
    static void southHolds(String names) {
        synchronized (screen) {
            screen.southHand = tiles(names);
            screen.southTileCount = names.trim().split(" +").length;
        }
    }

    /**
     * Swaps the wall order so that the next draw is a tile of this suit and rank, dealing again
     * while all four are in hands. Call it before setting any hand.
     */
    static void nextDrawIs(int suit, int rank) {
        for (int deal = 0; deal < 20; deal++) {
            synchronized (screen) {
                int next = screen.wallPosition == 1 ? 136 : screen.wallPosition - 1;
                for (int p = 1; p <= 136; p++) {
                    Tile tile = screen.tiles[screen.wallOrder[p]];
                    if (tile.suit == suit && tile.rank == rank && tile.face % 10 == 2) {
                        short id = screen.wallOrder[p];
                        screen.wallOrder[p] = screen.wallOrder[next];
                        screen.wallOrder[next] = id;
                        return;
                    }
                }
            }
            freshDeal();
        }
        fail("no such tile left in the wall");
    }

    /** Runs turn step `step` next, as the step before it would. */
    static void runStep(int step) {
        synchronized (screen) {
            screen.turnStep = step;
            screen.startOneShotTimer(null, step, 10);
        }
    }

    /** Makes a tile of this kind the one just discarded and runs turn step `step` on it. */
    static void discardAndRun(String kind, int step) {
        synchronized (screen) {
            screen.drawnTile = tiles(kind)[1];
            runStep(step);
        }
    }

    /** Gives south a waiting hand and runs its draw of the winning tile, up to the win prompt. */
    static void southDrawsAWinner() {
        nextDrawIs(4, 1);
        southHolds("1W 2W 3W 4T 5T 6T 7S 8S 9S 2S 2S DF DF");
        runStep(20);
        waitFor("the win prompt", () -> screen.winPromptOpen, 3000);
    }

    /** South declares the win on its own draw; returns once the result shows. */
    static void southWinsOnItsDraw() {
        southDrawsAWinner();
        press(FIRE);
        waitForStep(9);
    }

    static void waitForStep(final int step) {
        waitFor("step " + step, () -> screen.turnStep == step, 5000);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    static void press(int key) {
        hold(key, 40);
    }

    static void hold(int key, int millis) {
        display().keyPressed(key);
        sleep(millis);
        display().keyReleased(key);
        sleep(120);
    }

    static void waitFor(String what, Check check, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!check.done()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            sleep(50);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static boolean sawMessage(String text) {
        synchronized (messages) {
            for (String message : messages)
                if (message != null && message.indexOf(text) >= 0) return true;
        }
        return false;
    }
}
