/*
 * Plays a dice-roll overlay: an intro image is held until a one-shot timer fires, eight animation
 * frames follow, then two dice are rolled during painting and their result is written to
 * game.diceTotal. Timer callbacks into onTimer advance phase, drawDice reads phase to choose what
 * to draw, and once phase passes 20 the images are released and the layer is handed to
 * game.removeLayer.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Dice overlay: an intro image, an eight-frame roll, then two dice whose sum sets diceTotal on
 * game. Two timers on the game canvas drive it.
 */
public final class DiceRollScreen extends AnchorLayout {

    public MahjongScreen game;
    /**
     * Step counter shared by onTimer and drawDice: at most 0 shows the intro image, 1 to 8 the
     * roll frames, 9 rolls the dice and above 9 holds them.
     */
    public int phase;
    public int dieOneValue = 0;
    public int dieTwoValue = 0;
    /**
     * Set by the one-shot timer; until then every repeating tick forces phase back to 0.
     */
    public boolean ready;
    public Image[] frames = new Image[10];
    public Image introImage;
    public TiledSprite dieOneSprite;
    public TiledSprite dieTwoSprite;

    public DiceRollScreen(MahjongScreen game) {

        this.game = game;
        this.enabled = false;

    } //Constructor

    // --- Load dice and intro images ---

    private void loadAssets() {

        ImageCache.load("wzbg.png");
        this.introImage = ImageCache.load("xiaoshou.png");

        for (int i = 0; i < 10; i++) {

            this.frames[i] = ImageCache.load(new StringBuffer().append("sz").append(i + 1).append(".png").toString());

        }

        // Only images 9 and 10 become dice sprites, and drawFrame gets the die value as its frame
        // index.
        this.dieOneSprite = new TiledSprite(this.frames[8], 6, 1);
        this.dieTwoSprite = new TiledSprite(this.frames[9], 6, 1);

    } //loadAssets

    public final void show() {

        this.loadAssets();
        this.enabled = true;
        this.phase = -5;
        // Timer 0 is started as a one-shot after 1500 ms and timer 1 as a repeating 65 ms tick;
        // onTimer tells them apart by index.
        this.game.startOneShotTimer(this, 0, 1500);
        this.game.startTimer(this, 1, 65);

    } //show

    private void releaseAndRemove() {

        for (int i = 0; i < 10; i++) {

            this.frames[i] = null;

        } //for

        this.introImage = null;
        this.dieOneSprite = null;
        this.dieTwoSprite = null;
        this.ready = false;
        this.game.removeLayer(this);

    } //releaseAndRemove

    private void unloadAssets() {

        // enabled is cleared before releaseAndRemove nulls the images, so drawDice, which checks
        // it, stops drawing first.
        this.enabled = false;

        ImageCache.release("wzbg.png");
        ImageCache.release("xiaoshou.png");

        for (int i = 0; i < 10; i++) {

            ImageCache.release(new StringBuffer().append("sz").append(i + 1).append(".png").toString());

        } //for

    } //unloadAssets

    // --- Animation tick (driven by main canvas timer) ---
    public final void onTimer(int timerIndex, int elapsed) {

        switch (timerIndex) {

            case 0:
                this.ready = true;
                return;

            case 1:
                if (this.ready) {

                    // With 65 ms ticks after ready, phases 1 to 9 take about 585 ms and phases 10
                    // to 20 hold the dice for about 715 ms more.
                    if (this.phase < 9) {

                        this.phase++;
                        return;

                    } else if (this.phase == 9) {

                        this.phase++;
                        return;

                    } else if (this.phase < 10) break;

                    this.phase++;

                    // Teardown happens on the tick that makes phase 21.
                    if (this.phase > 20) {

                        this.unloadAssets();
                        this.releaseAndRemove();
                        return;

                    }

                } else {

                    this.phase = 0;

                } //if

        } //switch

    } //onTimer

    // --- Draw dice animation ---
    public final void drawDice(Graphics g) {

        if (this.enabled) {

            if (this.phase <= 0) {

                // With phase -5 before the first tick the image sits 50 pixels below the centre;
                // once a tick sets phase to 0 it is centred.
                g.drawImage(this.introImage, this.game.getWidth() / 2, this.game.getHeight() / 2 - this.phase * 10, 3);
                return;

            } else if (this.phase > 0 && this.phase < 9) {

                g.drawImage(this.frames[this.phase - 1], this.game.getWidth() / 2, this.game.getHeight() / 2, 3);
                return;

            } else if (this.phase == 9) {

                // The roll runs inside painting, on each paint while phase is 9; later phases
                // reuse the last stored values.
                Random r = new Random();

                // Values run from 2 to 5. Math.abs(Integer.MIN_VALUE) stays negative but is 0 mod
                // 4. diceTotal runs from 1 to 6, e.g. 2 + 3 gives 6.
                this.dieOneValue = Math.abs(r.nextInt()) % 4 + 2;
                this.dieTwoValue = Math.abs(r.nextInt()) % 4 + 2;
                this.game.diceTotal = (this.dieOneValue + this.dieTwoValue) % 6 + 1;

                this.dieOneSprite.setAnchor(3);

                this.dieOneSprite.drawFrame(g, this.dieOneValue, this.game.getWidth() / 2 - 30, this.game.getHeight() / 2 - 6);
                this.dieTwoSprite.drawFrame(g, this.dieTwoValue, this.game.getWidth() / 2 + 27, this.game.getHeight() / 2 + 6);

            } else if (this.phase > 9) {

                this.dieOneSprite.setAnchor(3);

                this.dieOneSprite.drawFrame(g, this.dieOneValue, this.game.getWidth() / 2 - 30, this.game.getHeight() / 2 - 6);
                this.dieTwoSprite.drawFrame(g, this.dieTwoValue, this.game.getWidth() / 2 + 27, this.game.getHeight() / 2 + 6);

            } //if

        }

    } //drawDice

} //DiceRollScreen
