/*
 * Shows an options menu with three pages. Page 0 chooses between music and level, page 1 between
 * two music rows and page 2 among three level rows. enter loads the three strip images and sets
 * the static phase to 0. onCommand reads app.keyState bits together with a softkey code, but the
 * first call after enter only moves phase from 0 to 1, so the key that opened the screen is not
 * acted on. paintItem shows the selected row by choosing different frames from the page's strip.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OptionsScreen extends AnchorLayout {
    /**
     * 0 is the main page, 1 the music page and 2 the level page.
     */
    public int page = 0;
    public GameCanvas app;

    public Image optionImage;
    public Image musicImage;
    public Image levelImage;

    public TiledSprite optionSprite;
    public TiledSprite musicSprite;
    public TiledSprite levelSprite;

    public int optionRow = 0;
    public int musicRow = 0;
    public int levelRow = 0;

    /**
     * Row counts used to wrap the up and down movement on each page.
     */
    public int optionCount = 2;
    public int musicCount = 2;
    public int levelCount = 3;

    /**
     * 1 for music on and 0 for off, set by toggleMusic and passed to app.setMusicOn.
     */
    public int musicOn = 1;
    /**
     * Level 0 to 2 stored by setLevel. openSelected restores it into levelRow when page 2 opens.
     */
    public int levelSetting = 0;

    /**
     * -1 before any enter, 0 right after enter, and 1 once input is accepted.
     */
    public static int phase = -1;

    public OptionsScreen(GameCanvas gameCanvas) {
        this.app = gameCanvas;
        enabled = false;
        optionRow = 0;
        musicRow = 0;
        levelRow = 0;
    }

    /**
     * Called only from exitToMenu. It disables the screen and releases the three strips by the
     * names enter loaded them under.
     */
    private void unloadImages() {
        enabled = false;
        ImageCache.release("tBAA/optmenu.png");
        ImageCache.release("tBAA/music.png");
        ImageCache.release("tBAA/dengji.png");
    }

    /**
     * paintItem uses frames 0 to 3 of the option and music strips and 0 to 5 of the level strip.
     */
    public final void enter() {
        this.optionImage = ImageCache.load("tBAA/optmenu.png");
        this.musicImage = ImageCache.load("tBAA/music.png");
        this.musicSprite = new TiledSprite(this.musicImage, 1, 4);
        this.levelImage = ImageCache.load("tBAA/dengji.png");
        this.optionSprite = new TiledSprite(this.optionImage, 1, 4);
        this.optionImage = null;
        this.musicImage = null;
        this.levelSprite = new TiledSprite(this.levelImage, 1, 6);
        this.levelImage = null;
        enabled = true;
        this.musicRow = this.app.musicOn ? 1 : 0;
        // Clears keyState so a key still held on entry is not read by the next onCommand.
        this.app.keyState = 0;
        phase = 0;
    }

    /**
     * Only index 0 draws. Rows are 35 px apart from y 70, at x = screenWidth - 90 (150 on a 240-px
     * screen). On each page a row shows one frame when selected and another when not, for example
     * top row frame 0 against 2, or 0 against 3 on the level page.
     */
    public final void paintItem(Graphics g, int index) {
        if (!enabled) {
            return;
        }
        switch (index) {
            case 0: {
                int menuWidth = 80;
                int menuX = GameCanvas.screenWidth - menuWidth - 10;
                if (this.page == 0) {
                    if (this.optionRow == 0) {
                        this.optionSprite.drawFrame(g, 0, menuX, 70);
                        this.optionSprite.drawFrame(g, 3, menuX, 105);
                        break;
                    }
                    if (this.optionRow == 1) {
                        this.optionSprite.drawFrame(g, 2, menuX, 70);
                        this.optionSprite.drawFrame(g, 1, menuX, 105);
                        break;
                    }
                    break;
                }
                if (this.page == 1) {
                    if (this.musicRow == 0) {
                        this.musicSprite.drawFrame(g, 0, menuX, 70);
                        this.musicSprite.drawFrame(g, 3, menuX, 105);
                        break;
                    }
                    if (this.musicRow == 1) {
                        this.musicSprite.drawFrame(g, 2, menuX, 70);
                        this.musicSprite.drawFrame(g, 1, menuX, 105);
                        break;
                    }
                    break;
                }
                if (this.page != 2) {
                    break;
                }
                if (this.levelRow == 0) {
                    this.levelSprite.drawFrame(g, 0, menuX, 70);
                    this.levelSprite.drawFrame(g, 4, menuX, 105);
                    this.levelSprite.drawFrame(g, 5, menuX, 140);
                    break;
                }
                if (this.levelRow == 1) {
                    this.levelSprite.drawFrame(g, 3, menuX, 70);
                    this.levelSprite.drawFrame(g, 1, menuX, 105);
                    this.levelSprite.drawFrame(g, 5, menuX, 140);
                    break;
                }
                if (this.levelRow != 2) break;
                this.levelSprite.drawFrame(g, 3, menuX, 70);
                this.levelSprite.drawFrame(g, 4, menuX, 105);
                this.levelSprite.drawFrame(g, 2, menuX, 140);
            }
        }
    }

    /**
     * Up wraps row 0 to count - 1, and down wraps with (row + 1) % count. Confirm accepts the bits
     * or softkey -6, and back accepts -7 or -11. Only the first matching branch runs per call.
     */
    public final void onCommand(int key) {
        if (!enabled) {
            return;
        }

        if (phase == 1) {
            int keys = this.app.keyState;

            if (this.page == 0) {
                if (((keys & 2) != 0) || ((keys & 0x100000) != 0)) {
                    this.optionRow = this.optionRow > 0 ? this.optionRow - 1 : optionCount - 1;
                } else if (((keys & 0x40) != 0) || ((keys & 0x4000000) != 0)) {
                    this.optionRow = (this.optionRow + 1) % optionCount;
                } else if (((keys & 0x100) != 0) || ((keys & 0x800000) != 0)
                        || key == -6) {
                    this.openSelected();
                } else if (key == -7 || key == -11) {
                    this.exitToMenu();
                }
            } else if (this.page == 1) {
                if (((keys & 2) != 0) || ((keys & 0x100000) != 0)) {
                    this.musicRow = this.musicRow > 0 ? this.musicRow - 1 : this.musicCount - 1;
                } else if (((keys & 0x40) != 0) || ((keys & 0x4000000) != 0)) {
                    this.musicRow = (this.musicRow + 1) % this.musicCount;
                } else if (((keys & 0x100) != 0) || ((keys & 0x800000) != 0)
                        || key == -6) {
                    this.toggleMusic();
                } else if (key == -7 || key == -11) {
                    this.backToMenu();
                }
            } else if (this.page == 2) {
                if (((keys & 2) != 0) || ((keys & 0x100000) != 0)) {
                    this.levelRow = this.levelRow > 0 ? this.levelRow - 1 : this.levelCount - 1;
                } else if (((keys & 0x40) != 0) || ((keys & 0x4000000) != 0)) {
                    this.levelRow = (this.levelRow + 1) % this.levelCount;
                } else if (((keys & 0x100) != 0) || ((keys & 0x800000) != 0)
                        || key == -6) {
                    this.setLevel();
                } else if (key == -7 || key == -11) {
                    this.resetPage();
                }
            }
        }

        // Checked after the input block, so the call that raises phase to 1 does not act on its
        // keys.
        if (phase == 0) {
            ++phase;
        }
    }

    /**
     * Row 0 turns music on and row 1 turns it off. Either returns to page 0.
     */
    private void toggleMusic() {
        if (this.musicRow == 0) {
        	this.musicOn = 1;
        	this.app.setMusicOn(this.musicOn == 1);
            this.page = 0;
        }
        if (this.musicRow == 1) {
            this.musicOn = 0;
            this.app.setMusicOn(this.musicOn == 1);
            this.page = 0;
        }
    }

    private void backToMenu() {
        this.page = 0;
    }

    /**
     * The two music steps together give row 1 when app.musicOn is true and row 0 when it is false,
     * the same mapping enter uses.
     */
    private void openSelected() {
        if (this.optionRow == 0) {
        	this.musicRow = this.app.musicOn ? 0 : 1;
            if (this.musicRow == 0) {
                this.musicRow = 1;
            } else if (this.musicRow == 1) {
                this.musicRow = 0;
            }
            this.page = 1;
        }
        if (this.optionRow == 1) {
        	this.levelRow = this.levelSetting;
            this.page = 2;
        }
    }

    /**
     * Stores the selected row as the level and returns to page 0.
     */
    private void setLevel() {
        if (this.levelRow == 0) {
            this.levelSetting = 0;
            this.page = 0;
        }
        if (this.levelRow == 1) {
            this.levelSetting = 1;
            this.page = 0;
        }
        if (this.levelRow == 2) {
            this.levelSetting = 2;
            this.page = 0;
        }
    }

    /**
     * Releases images and disables the screen. The title menu is shown only when the app is in the
     * title state.
     */
    private void exitToMenu() {
        this.unloadImages();
        if (this.app.state == GameCanvas.STATE_TITLE) {
            this.app.titleMenu.show();
        }
    }

    private void resetPage() {
        this.page = 0;
    }
}
