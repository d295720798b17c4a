/*
 * Runs a five-item in-game menu with a two-row music sub-list, a confirmation page and a help
 * page. show loads the images and centres the layout, paintItem draws whichever view confirmOpen,
 * focus and helpScreen.enabled select, and handleKey reads the game's keyState bits and soft-key
 * codes to move the selection or act. Each path that leaves the menu calls unloadAssets before
 * game.handlePauseMenuAction, and some then set game.gameState.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends AnchorLayout {

    public MahjongScreen game;
    /**
     * Selected row, 0 to 4, wrapping at both ends.
     */
    public int selection;
    public int itemCount;
    /**
     * Row of the music sub-list: 0 when game.musicOn was true at refresh, 1 when false.
     */
    public int musicOption;
    public boolean musicOptionDirty;
    public Image backgroundImage;
    public Image musicImage;
    public Image menuImage;
    public TiledSprite musicSprites;
    public TiledSprite menuSprites;
    public boolean confirmOpen;
    /**
     * 0 for the main list, 1 for the music sub-list.
     */
    public int focus;
    private int musicOffsetY;
    public HelpScreen helpScreen;

    public MenuScreen(MahjongScreen game) {

        this.confirmOpen = false;
        this.focus = 0;
        this.selection = 0;
        this.itemCount = 5;
        this.musicOption = 0;
        this.musicOptionDirty = true;
        this.game = game;
        this.helpScreen = new HelpScreen(game);

    } //Constructor

    public final void show() {

        try {

            // Loaded outside ImageCache and only dropped in unloadAssets; an IOException is
            // ignored and leaves backgroundImage null.
            this.backgroundImage = Image.createImage("/res/tBAA/bg.png");

        } catch (IOException e) {
        }

        this.menuImage = ImageCache.load("tBAA/secmenu.png");
        this.musicImage = ImageCache.load("tBAA/music.png");
        this.menuSprites = new TiledSprite(this.menuImage, 1, 10);
        this.musicSprites = new TiledSprite(this.musicImage, 1, 4);

        // Centring offsets for the whole sheet, to which paintItem adds fixed pixel offsets per
        // row.
        this.gapX = (GameCanvas.screenWidth - this.menuImage.getWidth()) / 2;
        this.gapY = (GameCanvas.screenHeight - this.menuImage.getHeight()) / 2;
        this.musicOffsetY = (GameCanvas.screenHeight - this.musicImage.getHeight()) / 2;

        this.selection = 0;

        this.enabled = true;

    } //show

    private void unloadAssets() {

        this.backgroundImage = null;

        ImageCache.release("tBAA/secmenu.png");
        this.menuImage = null;

        ImageCache.release("tBAA/music.png");
        this.musicImage = null;

        this.menuSprites = null;
        this.musicSprites = null;
        this.enabled = false;

    } //unloadAssets

    /**
     * Rows are 23 pixels apart starting 54 below gapY (20 + 20 + 14); the help page, when enabled,
     * is painted instead of anything else.
     */
    public final void paintItem(Graphics g, int index) {

        int menuX = this.gapX + 1;
        int menuY = this.gapY + 20 + 20 + 14;
        int musicX = this.gapX + 5 + 8;
        int musicY = this.musicOffsetY + 10 + 15;

        if (this.helpScreen.enabled) {

            this.helpScreen.paintItem(g, index);
            return;

        } //if

        if (this.enabled) {

            if (!this.confirmOpen) {

                g.drawImage(this.backgroundImage, (GameCanvas.screenWidth - this.backgroundImage.getWidth()) / 2, (GameCanvas.screenHeight - this.backgroundImage.getHeight()) / 2, 0);

                if (this.focus == 0) {

                    // The selected row draws the frame equal to its index and every other row i
                    // draws frame i + 5, e.g. selection 2 gives frames 5, 6, 2, 8, 9.
                    if (this.selection == 0) {

                        this.menuSprites.drawFrame(g, 0, menuX, menuY + 0);
                        this.menuSprites.drawFrame(g, 6, menuX, menuY + 23);
                        this.menuSprites.drawFrame(g, 7, menuX, menuY + 46);
                        this.menuSprites.drawFrame(g, 8, menuX, menuY + 69);
                        this.menuSprites.drawFrame(g, 9, menuX, menuY + 92);

                        return;

                    } else if (this.selection == 1) {
                        this.menuSprites.drawFrame(g, 5, menuX, menuY + 0);
                        this.menuSprites.drawFrame(g, 1, menuX, menuY + 23);
                        this.menuSprites.drawFrame(g, 7, menuX, menuY + 46);
                        this.menuSprites.drawFrame(g, 8, menuX, menuY + 69);
                        this.menuSprites.drawFrame(g, 9, menuX, menuY + 92);

                        return;

                    } else if (this.selection == 2) {

                        this.menuSprites.drawFrame(g, 5, menuX, menuY + 0);
                        this.menuSprites.drawFrame(g, 6, menuX, menuY + 23);
                        this.menuSprites.drawFrame(g, 2, menuX, menuY + 46);
                        this.menuSprites.drawFrame(g, 8, menuX, menuY + 69);
                        this.menuSprites.drawFrame(g, 9, menuX, menuY + 92);
                        return;

                    } else if (this.selection == 3) {

                        this.menuSprites.drawFrame(g, 5, menuX, menuY + 0);
                        this.menuSprites.drawFrame(g, 6, menuX, menuY + 23);
                        this.menuSprites.drawFrame(g, 7, menuX, menuY + 46);
                        this.menuSprites.drawFrame(g, 3, menuX, menuY + 69);
                        this.menuSprites.drawFrame(g, 9, menuX, menuY + 92);
                        return;

                    } else if (this.selection == 4) {

                        this.menuSprites.drawFrame(g, 5, menuX, menuY + 0);
                        this.menuSprites.drawFrame(g, 6, menuX, menuY + 23);
                        this.menuSprites.drawFrame(g, 7, menuX, menuY + 46);
                        this.menuSprites.drawFrame(g, 8, menuX, menuY + 69);
                        this.menuSprites.drawFrame(g, 4, menuX, menuY + 92);
                        return;

                    }

                } else if (this.focus == 1) {

                    // Refreshes musicOption from game.musicOn once after each applyMusicOption,
                    // then leaves it to the up and down keys.
                    if (this.musicOptionDirty) {

                        if (!this.game.musicOn) {

                            this.musicOption = 1;

                        } else {

                            this.musicOption = 0;

                        } //if

                        this.musicOptionDirty = false;

                    } //if

                    // Only the two sub-list rows are drawn over the background; the main list is
                    // hidden while focus is 1.
                    if (this.musicOption == 1) {

                        this.musicSprites.drawFrame(g, 0, musicX, musicY + 0);
                        this.musicSprites.drawFrame(g, 3, musicX, musicY + 23);
                        return;

                    } else if (this.musicOption == 0) {

                        this.musicSprites.drawFrame(g, 2, musicX, musicY + 0);
                        this.musicSprites.drawFrame(g, 1, musicX, musicY + 23);
                        return;

                    }

                } //if

            } else {

                // Confirmation page: the message is centred using the small system font's width,
                // with a one-character label at each bottom corner.
                Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

                g.setColor(0);
                g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                g.setColor(16777215);

                String msg;

                // Only selections 1 and 4 open this page; 4 gets its own message and 1 gets the
                // other.
                if (this.selection == 4) {

                    msg = "\u8fd4\u56de\u4e3b\u83dc\u5355\uff1f";

                } else {

                    msg = "\u5f00\u59cb\u65b0\u6e38\u620f\uff1f";

                } //if

                g.drawString(msg, (GameCanvas.screenWidth - f.stringWidth(msg)) / 2, GameCanvas.screenHeight / 3, 0);

                // The width of one sample character places the second label two pixels from the
                // right edge.
                int softkeyWidth = g.getFont().stringWidth("\u554a");
                int softkeyY = g.getFont().getHeight();

                g.drawString("\u662f", 2, GameCanvas.screenHeight - softkeyY - 2, 0);
                g.drawString("\u5426", GameCanvas.screenWidth - softkeyWidth - 2, GameCanvas.screenHeight - softkeyY - 2, 0);

            } //if

        } //if

    } //paintItem

    public final void handleKey(int key) {

        int keys;

        // Checked before enabled because showing help disables the menu; code -7 closes help and
        // re-enables the menu.
        if (this.helpScreen.enabled && key == -7) {

            this.helpScreen.hideHelp();
            this.enabled = true;
            return;

        } //if

        if (!this.enabled) return;

        // While the confirmation page is open only -6 and -7 matter, and only for selections 1 and
        // 4: -6 carries out the item, -7 just closes the page.
        if (this.confirmOpen) {

            if (this.selection == 1) {

                if (key == -6) {

                    this.confirmOpen = false;
                    this.unloadAssets();
                    // Item 1 confirmed sets gameState 3 after the action. Item 4 leaves gameState
                    // to handlePauseMenuAction.
                    this.game.handlePauseMenuAction(this.selection);

                    this.game.gameState = 3;
                    return;

                } else if (key == -7) {

                    this.confirmOpen = false;
                    return;

                } //if

            } else if (this.selection == 4) {

                if (key == -6) {

                    this.confirmOpen = false;
                    this.unloadAssets();
                    this.game.handlePauseMenuAction(this.selection);
                    return;

                } else if (key == -7) {

                    this.confirmOpen = false;
                    return;

                } //if

            } //if

        } else {


            // Under MainCanvas.keyPressed's layout, 2, 64 and 256 are game actions UP, DOWN and
            // FIRE (1 << action), while 1048576, 67108864 and 8388608 are digits 2, 8 and 5 (1 <<
            // (key - 30), e.g. digit 2 is 50 - 30 = 20).
            keys = this.game.keyState;

            if (this.focus == 0) {

                if ((keys & 2) != 0 || (keys & 1048576) != 0) {

                    // Up from 0 wraps to itemCount - 1 = 4, and down from 4 wraps to 0.
                    this.selection = this.selection > 0 ? this.selection - 1 : this.itemCount - 1;
                    return;

                } else if ((keys & 64) != 0 || (keys & 67108864) != 0) {

                    this.selection = (this.selection + 1) % this.itemCount;
                    return;

                } else if ((keys & 256) != 0 || (keys & 8388608) != 0 || key == -6) {

                    // Clearing keyState stops the still-held select bit from acting again on the
                    // next call.
                    this.game.keyState = 0;
                    this.activateItem();
                    return;

                } else if (key == -7 || key == -11) {

                    // -7 or -11 leaves the menu the same way as item 0.
                    this.unloadAssets();
                    this.game.handlePauseMenuAction(0);
                    this.game.gameState = 1;
                    return;

                } //if

            } else if (this.focus == 1) {

                if ((keys & 2) != 0 || (keys & 1048576) != 0) {

                    // With two options, both up and down just swap 0 and 1.
                    this.musicOption = this.musicOption > 0 ? this.musicOption - 1 : 1;
                    return;

                } else if ((keys & 64) != 0 || (keys & 67108864) != 0) {

                    this.musicOption = (this.musicOption + 1) % 2;
                    return;

                } else if ((keys & 256) != 0 || (keys & 8388608) != 0 || key == -6) {

                    this.game.keyState = 0;
                    this.applyMusicOption();
                    return;

                } else if (key == -7 || key == -11) {

                    // Backs out to the main list without applying musicOption.
                    this.focus = 0;

                } //if

            } //if

        } //if

    } //handleKey

    /**
     * Items 1 and 4 only open the confirmation page, and handleKey carries them out. Item 2
     * disables the menu so the help page takes over painting and keys.
     */
    private void activateItem() {

        if (this.selection == 0) {

            this.unloadAssets();
            this.game.handlePauseMenuAction(this.selection);
            this.game.gameState = 1;
            return;

        } else if (this.selection == 1) {

            this.confirmOpen = true;
            return;

        } else if (this.selection == 2) {

            this.enabled = false;
            this.helpScreen.showHelp();
            return;

        } else if (this.selection == 3) {

            // Same mapping as the refresh in paintItem: musicOn true gives 0, false gives 1.
            this.musicOption = this.game.musicOn ? 0 : 1;
            this.focus = 1;
            return;

        } else if (this.selection == 4) {

            this.confirmOpen = true;
            return;

        } //if

    } //activateItem

    /**
     * Returns to the main list and marks musicOption dirty so the music view re-reads game.musicOn
     * the next time it is painted.
     */
    private void applyMusicOption() {

        this.focus = 0;

        if (this.musicOption == 1) {

            this.game.setMusicOn(true);

        } else if (this.musicOption == 0) {

            this.game.setMusicOn(false);

        } //if

        this.musicOptionDirty = true;

    } //applyMusicOption

} //MenuScreen
