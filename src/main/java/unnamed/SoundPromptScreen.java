/*
 * Shows a start-up page that asks whether to turn music on, then plays a short splash animation
 * and hands control back to the game. paintItem both draws and advances countdown by one step per
 * paint, with state 1001 (prompt), 1002 (splash) or 1003 (finished) picking the branch; handleKey
 * acts on the prompt only once countdown has reached 0. The constructor loads the images, and they
 * are released when the splash ends.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SoundPromptScreen extends AnchorLayout {

    /**
     * Paint-driven counter: 40 paints before the prompt text appears, then set to 60 for the
     * splash.
     */
    private int countdown = 40;
    private GameCanvas game;
    public int state;
    /**
     * Set true by loadImages; it chooses which image set is loaded, drawn and released.
     */
    public boolean musicEnabled;
    private Image titleImage;
    private Image promptImage;
    private Image centerImage;
    private Image sideImage;
    private Image rightImage;
    private Image leftImage;
    private Image[] frameImages;
    private Image centerAltImage;
    private Image rightAltImage;
    private Image gaddImage;
    private Image boxImage;

    public SoundPromptScreen(GameCanvas game) {

        this.frameImages = new Image[3];
        this.game = game;

        loadImages();

    } //Constructor

    private void loadImages() {

        this.musicEnabled = true;

        // pic_4 is loaded here and again for sideImage, and unloadImages releases it twice to
        // match.
        promptImage = ImageCache.load("tBAA/pic_4.png");
        titleImage = ImageCache.load("tBAA/tzb.png");

        if (this.musicEnabled) {

            // Loaded for the cache only; no field keeps it, and unloadImages releases it.
            ImageCache.load("tBAA/cur.png");
            centerImage = ImageCache.load("tBAA/pic_1.png");
            sideImage = ImageCache.load("tBAA/pic_4.png");
            rightImage = ImageCache.load("tBAA/sp.png");
            leftImage = ImageCache.load("tBAA/feijoy.png");

            frameImages[0] = ImageCache.load("tBAA/pic_7.png");
            frameImages[1] = ImageCache.load("tBAA/pic_8.png");
            frameImages[2] = ImageCache.load("tBAA/pic_9.png");

            centerAltImage = ImageCache.load("tBAA/pic_10.png");
            rightAltImage = ImageCache.load("tBAA/pic_11.png");

        } else {

            gaddImage = ImageCache.load("tBAA/Gadd.png");
            boxImage = ImageCache.load("tBAA/box.png");

        }

        this.state = 1001;

    } //loadImages

    private void unloadImages() {

        ImageCache.release("tBAA/pic_4.png");
        ImageCache.release("tBAA/tzb.png");
        promptImage = null;
        titleImage = null;

        if (this.musicEnabled) {

            ImageCache.release("tBAA/cur.png");
            ImageCache.release("tBAA/pic_1.png");
            ImageCache.release("tBAA/pic_4.png");
            ImageCache.release("tBAA/sp.png");
            ImageCache.release("tBAA/feijoy.png");
            ImageCache.release("tBAA/pic_7.png");
            ImageCache.release("tBAA/pic_8.png");
            ImageCache.release("tBAA/pic_9.png");
            ImageCache.release("tBAA/pic_10.png");
            ImageCache.release("tBAA/pic_11.png");

            centerImage = null;
            sideImage = null;
            rightImage = null;
            leftImage = null;
            frameImages[0] = null;
            frameImages[1] = null;
            frameImages[2] = null;
            centerAltImage = null;
            rightAltImage = null;

        } else {

            ImageCache.release("tBAA/Gadd.png");
            ImageCache.release("tBAA/box.png");
            gaddImage = null;
            boxImage = null;

        }

    } //unloadImages

    public final void show() {

        this.enabled = true;
        this.state = 1001;

    } //show

    public final void paintItem(Graphics g, int index) {

        switch (this.state) {

            case 1000:
                return;

            case 1001:
                // Counts down on every paint, so the prompt text appears on the 40th paint.
                --this.countdown;

                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.setColor(0);
                g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                g.setColor(16777215);
                g.drawImage(this.titleImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 30, 3);
                g.drawImage(this.promptImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight * 3 / 4 - 10, 3);

                if (this.countdown <= 0) {

                    // Screens wider than 128 pixels get the longer of two prompt strings.
                    String str = GameCanvas.screenWidth > 128 ? "\u662f\u5426\u5f00\u542f\u97f3\u4e50\uff1f" : "\u5f00\u542f\u97f3\u4e50\uff1f";
                    g.drawString(str, (GameCanvas.screenWidth - g.getFont().stringWidth(str)) / 2, GameCanvas.screenHeight * 3 / 4 - 10 + this.promptImage.getHeight() / 2, 0);

                    // Anchors 36 (BOTTOM | LEFT) and 40 (BOTTOM | RIGHT) pin the two labels to the
                    // bottom corners.
                    g.drawString("\u662f", 0, GameCanvas.screenHeight, 36);
                    g.drawString("\u5426", GameCanvas.screenWidth, GameCanvas.screenHeight, 40);

                    // The next paint takes countdown from 0 to -1; resetting it to 0 holds it at
                    // the exact value handleKey waits for.
                    if (this.countdown == -1) {

                        this.countdown = 0;
                        break;

                    }

                }

                break;

            case 1002:
                // Starting from 60, each of the three positions (x - 50, centre, x + 50) shows a
                // still, cycles through frameImages, then shows its final image, switching at 40
                // and 25, 35 and 18, and 30 and 10.
                --this.countdown;

                g.setColor(0);
                g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

                if (this.musicEnabled) {

                    g.drawImage(this.centerImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);

                    if (this.countdown > 40) {

                        g.drawImage(this.sideImage, GameCanvas.screenWidth / 2 - 50, GameCanvas.screenHeight / 2 - 5, 3);

                    } else if (this.countdown > 25) {

                        // The index runs 0, 1, 2 as countdown falls: 40 gives 2 - 41 % 3 = 0, 39
                        // gives 1, 38 gives 2. The +1, +0 and +2 offsets of the three positions
                        // make them show different frames on the same paint, e.g. at 30 left 1,
                        // centre 2, right 0.
                        g.drawImage(this.frameImages[2 - (this.countdown + 1) % 3], GameCanvas.screenWidth / 2 - 50, GameCanvas.screenHeight / 2 - 5, 3);

                    } else {

                        g.drawImage(this.leftImage, GameCanvas.screenWidth / 2 - 53, GameCanvas.screenHeight / 2, 3);

                    } //if

                    if (this.countdown > 35) {

                        g.drawImage(this.centerAltImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);

                    } else if (this.countdown > 18) {

                        g.drawImage(this.frameImages[2 - this.countdown % 3], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 5, 3);

                    } else {

                    g.drawImage(this.sideImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);

                    } //if

                    if (this.countdown > 30) {

                        g.drawImage(this.rightAltImage, GameCanvas.screenWidth / 2 + 50, GameCanvas.screenHeight / 2, 3);

                    } else if (this.countdown > 10) {

                        g.drawImage(this.frameImages[2 - (this.countdown + 2) % 3], GameCanvas.screenWidth / 2 + 50, GameCanvas.screenHeight / 2 - 5, 3);

                    } else {

                    g.drawImage(this.rightImage, GameCanvas.screenWidth / 2 + 51, GameCanvas.screenHeight / 2, 3);

                    } //if

                } else if (this.countdown > 30) {

                    g.setColor(0);
                    g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    g.drawImage(this.gaddImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);

                } else {

                    g.setColor(16777215);
                    g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    g.drawImage(this.boxImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);

                } //if

                // state moves to 1003 before the images are released, so later paints and keys
                // match no case and touch no nulled image.
                if (this.countdown == 0) {

                    this.state = 1003;
                    this.game.dispatchState(GameCanvas.STATE_STARTING);
                    this.unloadImages();

                } //if

        } //switch

    } //paintItem

    public final void handleKey(int key) {

        switch (this.state) {

            case 1000:
                return;

            case 1001:
                // Keys count only once the prompt is fully shown, held at countdown 0 by the paint
                // clamp.
                if (this.countdown == 0) {

                    if (key == -6) {

                        // Both answers lead to the 60-paint splash; only -6 sets musicOn true and
                        // calls playMusic and setMusicOn.
                        this.game.musicOn = true;
                        this.game.playMusic(false);
                        this.state = 1002;
                        this.countdown = 60;

                        if (this.musicEnabled) {

                            this.game.setMusicOn(this.game.musicOn);
                            break;

                        }

                    } else if (key == -7) {

                        this.game.musicOn = false;
                        this.state = 1002;
                        this.countdown = 60;

                    } //if

                } //if

        } //switch

    } //handleKey

} //SoundPromptScreen
