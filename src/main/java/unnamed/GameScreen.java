/*
 * Runs a seat-selection step: each of four seats picks a character by scrolling a row of seven
 * icons, then locks it in. After the fourth seat, the player can cycle the base stake and start
 * the hand. enter loads images and resets every seat to its first state. handleInput reads
 * mahjongScreen.keyState and starts timers on mahjongScreen. onTimer receives those timers back by
 * index to animate the scroll and the blinking frame. render draws the current state.
 * finishSelection releases the images, clears the key state and passes control to
 * mahjongScreen.startHand.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen
        extends AnchorLayout {
    /**
     * Left edges of the four 60-px seat columns. render draws each seat's text background here and
     * outlines the current seat from here.
     */
    public static final int[] slotX = new int[]{0, 60, 120, 180};
    private static final int[] slotY = new int[]{2, 2, 2, 2};
    public static final int[] pnameX = new int[]{12, 72, 132, 192};
    public static final int[] personX = new int[]{2, 62, 122, 182};
    public static final int[] okX = new int[]{16, 76, 136, 196};
    public static final int[] jiaX = new int[]{20, 80, 140, 200};
    /**
     * Starting x of the seven icons, all drawn at y 227. enter copies these into iconX.
     */
    public static final int[] iconHomeX = new int[]{0, 31, 62, 120, 178, 209, 240};
    /**
     * onTimer keeps blinkIndex at 0 or 1, so the seat frame alternates between the first two
     * colours.
     */
    public static final int[] frameColors = new int[]{16250871, 15600909, 24792, 62890};
    /**
     * Timer index for the seat-frame blink. Index 0 steps the icon scroll and index 1 completes
     * it.
     */
    private static final int BLINK_TIMER = 2;
    /**
     * Set when the right key is pressed with the fourth seat confirmed. It then makes the confirm
     * key call finishSelection and allows the stake key to act.
     */
    public boolean finished = false;
    public MahjongScreen mahjongScreen;
    /**
     * Seat being edited, 0 to 3. It is only increased while below 3, so it never passes 3.
     */
    private int currentSlot;
    /**
     * Character chosen for the current seat. It wraps within 0 to pnameSprite.usedCount - 1.
     */
    private int selectedIndex;
    /**
     * Current icon positions, moved 2 px per scroll step.
     */
    private int[] iconX = new int[7];
    /**
     * Positions the icons snap to when a scroll completes, filled by computeShiftTargets.
     */
    private int[] iconTargetX = new int[7];
    /**
     * Character frame per seat. It is -1 while a scroll runs, which hides that seat's name and
     * person.
     */
    public int[] slotCharacter = new int[4];
    public boolean[] shown = new boolean[4];
    public boolean[] confirmed = new boolean[4];
    /**
     * True from the start of a scroll until timer 1 completes it. Both scroll keys are ignored
     * meanwhile.
     */
    private boolean scrolling;
    private int scrollDirection;
    private int blinkIndex = 0;
    /**
     * Cleared by the first scroll step and set again by timer 1, so keys are ignored while a
     * scroll runs.
     */
    private boolean inputEnabled;

    public Image iconImage;
    public Image personImage;
    public Image pnameImage;
    public Image okImage;
    public Image jiaImage;
    public Image selkImage;
    public Image textbgImage;
    public Image wzbgImage;
    public Image text0Image;
    private Image bgImage;
    private Image dishuImage;

    public TiledSprite iconSprite;
    public TiledSprite personSprite;
    public TiledSprite pnameSprite;
    public TiledSprite jiaSprite;
    public TiledSprite textSprite;
    private TiledSprite dishuSprite;

    public GameScreen(MahjongScreen mahjongScreen) {
        this.mahjongScreen = mahjongScreen;
    }

    /**
     * Leaves seat 0 shown and unconfirmed with character 3, matching selectedIndex, and all other
     * seats hidden and unconfirmed.
     */
    public final void enter() {
        enabled = true;
        this.iconImage = ImageCache.load("icon.png");
        this.personImage = ImageCache.load("person.png");
        this.pnameImage = ImageCache.load("pname.png");
        this.okImage = ImageCache.load("ok.png");
        this.jiaImage = ImageCache.load("jia.png");
        this.selkImage = ImageCache.load("selk.png");
        this.textbgImage = ImageCache.load("textbg.png");
        this.wzbgImage = ImageCache.load("wzbg.png");
        this.bgImage = ImageCache.load("bg1.png");
        this.text0Image = ImageCache.load("text0.png");
        this.dishuImage = ImageCache.load("dishu.png");
        this.iconSprite = new TiledSprite(this.iconImage, 7, 1);
        this.iconSprite.setAnchor(3);
        this.personSprite = new TiledSprite(this.personImage, 7, 1);
        this.pnameSprite = new TiledSprite(this.pnameImage, 7, 1);
        this.jiaSprite = new TiledSprite(this.jiaImage, 4, 1);
        this.textSprite = new TiledSprite(this.text0Image, 1, 7);
        this.textSprite.setAnchor(3);
        this.dishuSprite = new TiledSprite(this.dishuImage, 5, 1);
        this.dishuImage = null;
        int i = 0;
        while (i < iconHomeX.length) {
            this.iconX[i] = iconHomeX[i];
            ++i;
        }
        i = 0;
        while (i < 4) {
            this.slotCharacter[i] = 0;
            this.shown[i] = false;
            this.confirmed[i] = false;
            ++i;
        }
        this.currentSlot = 0;
        this.selectedIndex = 3;
        this.slotCharacter[0] = 3;
        this.scrollDirection = 0;
        this.blinkIndex = 0;
        this.shown[0] = true;
        this.inputEnabled = true;
        this.finished = false;
        this.scrolling = false;
    }

    /**
     * Called only from finishSelection. It disables drawing and input before releasing the cached
     * images and clearing the references.
     */
    private void unloadImages() {
        enabled = false;
        this.inputEnabled = false;
        ImageCache.release("icon.png");
        ImageCache.release("person.png");
        ImageCache.release("pname.png");
        ImageCache.release("ok.png");
        ImageCache.release("jia.png");
        ImageCache.release("selk.png");
        ImageCache.release("textbg.png");
        ImageCache.release("wzbg.png");
        ImageCache.release("bg1.png");
        ImageCache.release("text0.png");
        ImageCache.release("dishu.png");
        this.iconImage = null;
        this.personImage = null;
        this.pnameImage = null;
        this.okImage = null;
        this.jiaImage = null;
        this.selkImage = null;
        this.textbgImage = null;
        this.wzbgImage = null;
        this.bgImage = null;
        this.text0Image = null;
        this.iconSprite = null;
        this.personSprite = null;
        this.pnameSprite = null;
        this.jiaSprite = null;
        this.dishuSprite = null;
    }

    /**
     * keys is a bitmask in which either of two bits selects each action. Back uses 0x400000 or 4,
     * forward 0x1000000 or 0x20, confirm 0x800000 or 0x100, and stake 0x20000. Each block below
     * tests its own bits, so more than one action can run in a single call.
     */
    public final void handleInput() {
        int keys = this.mahjongScreen.keyState;
        if (this.inputEnabled) {
            // Back scrolling works only on an unconfirmed seat with no scroll running. Index 0
            // wraps to usedCount - 1, for example 6 with seven frames. Timer 1 writes the new
            // character into the seat when the scroll completes.
            if (((keys & 0x400000) != 0 || (keys & 4) != 0) && !this.confirmed[this.currentSlot] && !this.scrolling) {
                --this.selectedIndex;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = this.pnameSprite.usedCount - 1;
                }
                this.computeShiftTargets(-1);
                this.scrolling = true;
                this.scrollDirection = -1;
                this.mahjongScreen.startTimer(this, 0, 50);
                this.mahjongScreen.startOneShotTimer(this, 1, 500);
            }
            if ((keys & 0x1000000) != 0 || (keys & 0x20) != 0) {
                // Forward is ignored while a confirm bit is also held, so a combined press does
                // not both scroll and confirm.
                if ((keys & 0x800000) != 0 || (keys & 0x100) != 0) {
                    return;
                }
                if (!this.scrolling) {
                    // On a confirmed seat, forward moves to the next seat, reveals it and scrolls
                    // its choice on by one. On the last seat currentSlot stays 3, so confirmed[3]
                    // then ends the selection.
                    if (this.confirmed[this.currentSlot]) {
                        if (this.currentSlot < 3) {
                            ++this.currentSlot;
                        }
                        this.shown[this.currentSlot] = true;
                        if (this.confirmed[3]) {
                            this.finished = true;
                            // Stops the blink and resets it to the first colour, so the frame
                            // stops blinking once selection is finished.
                            this.mahjongScreen.stopTimer(this, BLINK_TIMER);
                            this.blinkIndex = 0;
                            return;
                        } else {
                            ++this.selectedIndex;
                            if (this.selectedIndex > this.pnameSprite.usedCount - 1) {
                                this.selectedIndex = 0;
                            }
                            this.slotCharacter[this.currentSlot] = this.selectedIndex;
                            this.computeShiftTargets(1);
                            this.scrolling = true;
                            this.scrollDirection = 1;
                            this.mahjongScreen.startTimer(this, 0, 50);
                            this.mahjongScreen.startOneShotTimer(this, 1, 500);
                            this.slotCharacter[this.currentSlot] = this.selectedIndex;
                            // The newly entered seat is unconfirmed, so its frame must not blink.
                            this.mahjongScreen.stopTimer(this, BLINK_TIMER);
                            this.blinkIndex = 0;
                        }
                    } else {
                        ++this.selectedIndex;
                        if (this.selectedIndex > this.pnameSprite.usedCount - 1) {
                            this.selectedIndex = 0;
                        }
                        this.slotCharacter[this.currentSlot] = this.selectedIndex;
                        this.computeShiftTargets(1);
                        this.scrolling = true;
                        this.scrollDirection = 1;
                        this.mahjongScreen.startTimer(this, 0, 50);
                        this.mahjongScreen.startOneShotTimer(this, 1, 500);
                    }
                }
            }
            // Confirm is ignored while any direction bit is held.
            if ((keys & 0x800000) != 0 || (keys & 0x100) != 0) {
                if ((keys & 0x1000000) != 0 || (keys & 0x20) != 0 || (keys & 0x400000) != 0 || (keys & 4) != 0) {
                    return;
                }
                if (!this.finished) {
                    // Confirm is a toggle, so a second press unlocks the seat. While confirmed,
                    // the blink timer is started with 150, which is presumably its period in ms.
                    this.confirmed[this.currentSlot] = !this.confirmed[this.currentSlot];
                    if (this.confirmed[this.currentSlot]) {
                        this.mahjongScreen.startTimer(this, BLINK_TIMER, 150);
                    } else {
                        this.mahjongScreen.stopTimer(this, BLINK_TIMER);
                    }
                    this.blinkIndex = 0;
                } else if (this.finished) {
                    this.finishSelection();
                }
            }
            // Acts only after all four seats are confirmed. baseStake cycles 100, 200, 300, 400,
            // 500 and then back to 100 (500 % 500 + 100). render shows it as dishuSprite frame
            // baseStake / 100 - 1, which is 0 to 4 for its five frames.
            if ((keys & 0x20000) != 0) {
                if (!this.finished) {
                    return;
                }
                this.mahjongScreen.baseStake = this.mahjongScreen.baseStake % 500 + 100;
            }
        }
    }

    /**
     * Order matters. Images are released and timers stopped before keyState is cleared, so the
     * held key is not seen again. selectingPlayers is cleared before startHand.
     */
    private void finishSelection() {
        this.inputEnabled = false;
        this.unloadImages();
        this.mahjongScreen.stopGameTimers();
        this.mahjongScreen.keyState = 0;
        this.mahjongScreen.selectingPlayers = false;
        this.mahjongScreen.startHand();
    }

    // Fills iconTargetX with the icon positions rotated one place in the given direction.
    private void computeShiftTargets(int direction) {
        // rotated has one spare element, so the backward rotation can copy iconX[0] past the end.
        // Forward with home positions gives targets 240, 0, 31, 62, 120, 178, 209: each icon moves
        // to its left neighbour's place, and icon 0 wraps to the right end.
        int[] rotated = new int[iconHomeX.length + 1];
        if (direction > 0) {
            int i = 0;
            while (i < this.iconX.length - 1) {
                rotated[i + 1] = this.iconX[i];
                ++i;
            }
            rotated[0] = this.iconX[this.iconX.length - 1];
            i = 0;
            while (i < this.iconX.length) {
                this.iconTargetX[i] = rotated[i];
                ++i;
            }
            return;
        }
        if (direction < 0) {
            int i = 0;
            while (i < this.iconX.length) {
                rotated[i] = this.iconX[i];
                ++i;
            }
            rotated[this.iconX.length] = this.iconX[0];
            i = 0;
            while (i < this.iconX.length) {
                this.iconTargetX[i] = rotated[i + 1];
                ++i;
            }
            return;
        }
    }

    /**
     * Drawing order sets the layering. The background comes first, then the seat columns, the
     * selection marker centred at (120, 227), the icons over it, the bottom panel and the prompts.
     */
    public final void render(Graphics g) {
        if (!enabled) {
            return;
        }
        g.drawImage(this.bgImage, 0, 0, 0);
        int slot = 0;
        while (slot < 4) {
            g.drawImage(this.textbgImage, slotX[slot], 2, 0);
            ++slot;
        }
        this.drawSlots(g);
        g.drawImage(this.selkImage, 120, 227, 3);
        this.drawIcons(g);
        g.setColor(frameColors[3]);
        g.drawImage(this.wzbgImage, 0, this.mahjongScreen.getHeight() - this.wzbgImage.getHeight(), 0);
        // An unconfirmed seat shows prompt frames 0 to 2. A confirmed seat shows 3, or 4 on the
        // last seat. Finished shows 5 and 6 with the baseStake frame between them. Every prompt
        // uses half the screen width as X.
        if (!this.confirmed[this.currentSlot]) {
            this.textSprite.drawFrame(g, 0, this.mahjongScreen.getWidth() / 2, this.mahjongScreen.getHeight() - this.textSprite.frameHeight * 3);
            this.textSprite.drawFrame(g, 1, this.mahjongScreen.getWidth() / 2, 2 + this.mahjongScreen.getHeight() - this.textSprite.frameHeight * 2);
            this.textSprite.drawFrame(g, 2, this.mahjongScreen.getWidth() / 2, 2 + this.mahjongScreen.getHeight() - this.textSprite.frameHeight);
        } else if (!this.finished) {
            if (this.currentSlot < 3) {
                this.textSprite.drawFrame(g, 3, this.mahjongScreen.getWidth() / 2, this.mahjongScreen.getHeight() - this.textSprite.frameHeight * 2);
            } else {
                this.textSprite.drawFrame(g, 4, this.mahjongScreen.getWidth() / 2, this.mahjongScreen.getHeight() - this.textSprite.frameHeight * 2);
            }
        } else {
            this.textSprite.drawFrame(g, 5, this.mahjongScreen.getWidth() / 2, this.mahjongScreen.getHeight() - this.textSprite.frameHeight * 2);
            this.dishuSprite.drawFrame(g, this.mahjongScreen.baseStake / 100 - 1, this.mahjongScreen.getWidth() / 2, this.mahjongScreen.getHeight() - this.textSprite.frameHeight * 3 + this.dishuSprite.frameHeight - 1);
            this.textSprite.drawFrame(g, 6, this.mahjongScreen.getWidth() / 2, 2 + this.mahjongScreen.getHeight() - this.textSprite.frameHeight);
        }
        g.setColor(frameColors[this.blinkIndex]);
        // Drawn last, so the 59 by 205 outline of the current seat stays on top of its contents.
        g.drawRect(slotX[this.currentSlot], 1, 59, 205);
    }

    private void drawPname(Graphics graphics, int frame, int x, int y) {
        // Negative or out-of-range frames are skipped. Case 0 of onTimer relies on this to
        // hide a seat's name and person by setting its character to -1.
        if (frame >= 0 && frame < this.pnameSprite.usedCount) {
            this.pnameSprite.drawFrame(graphics, frame, x, y);
        }
    }

    /**
     * Name and person appear only once a seat has been shown, and the confirm mark only while it
     * is locked. The label frame matching the seat number is drawn for all four seats regardless.
     */
    private void drawSlots(Graphics graphics) {
        int slot = 0;
        while (slot < 4) {
            if (this.shown[slot]) {
                this.drawPname(graphics, this.slotCharacter[slot], pnameX[slot], 8);
                this.drawPerson(graphics, this.slotCharacter[slot], personX[slot], 50);
            }
            if (this.confirmed[slot]) {
                this.drawOk(graphics, okX[slot], 100);
            }
            this.drawJia(graphics, slot, jiaX[slot], 180);
            ++slot;
        }
    }

    private void drawJia(Graphics graphics, int frame, int x, int y) {
        if (frame >= 0 && frame <= this.jiaSprite.usedCount) {
            this.jiaSprite.drawFrame(graphics, frame, x, y);
        }
    }

    private void drawPerson(Graphics graphics, int frame, int x, int y) {
        if (frame >= 0 && frame < this.personSprite.usedCount) {
            this.personSprite.drawFrame(graphics, frame, x, y);
        }
    }

    private void drawOk(Graphics graphics, int x, int y) {
        graphics.drawImage(this.okImage, x, y, 0);
    }

    private void drawIcon(Graphics graphics, int frame, int x, int y) {
        if (frame >= 0 && frame < this.iconSprite.usedCount) {
            this.iconSprite.drawFrame(graphics, frame, x, y);
        }
    }

    /**
     * Icon i always uses frame i, so scrolling moves positions only and never changes which
     * picture an icon shows.
     */
    private void drawIcons(Graphics graphics) {
        int icon = 0;
        while (icon < this.iconX.length) {
            this.drawIcon(graphics, icon, this.iconX[icon], 227);
            ++icon;
        }
    }

    // 0 steps the icon scroll, 1 completes it, 2 toggles the frame colour.
    public final void onTimer(int index, int time) {
        switch (index) {
            case 0: {
                if (!this.scrolling) {
                    return;
                }
                // Each step hides the current seat's character. The first step also locks input
                // until case 1 runs. The 2-px steps are only visual, because case 1 snaps every
                // icon to iconTargetX however many steps ran.
                this.slotCharacter[this.currentSlot] = -1;
                if (this.scrollDirection == 1) {
                    int i = 0;
                    while (i < this.iconX.length) {
                        this.iconX[i++] -= 2;
                    }
                }
                if (this.scrollDirection == -1) {
                    int i = 0;
                    while (i < this.iconX.length) {
                        this.iconX[i++] += 2;
                    }
                }
                if (this.inputEnabled) {
                    this.inputEnabled = false;
                    return;
                }
                return;
            }
            case 1: {
                if (this.scrolling) {
                    int i = 0;
                    while (i < this.iconX.length) {
                        this.iconX[i] = this.iconTargetX[i];
                        ++i;
                    }
                    this.scrolling = false;
                    this.slotCharacter[this.currentSlot] = this.selectedIndex;
                }
                // Input is re-enabled even when no scroll was running.
                this.inputEnabled = true;
                return;
            }
            case BLINK_TIMER: {
                // Alternates 0, 1, 0, … to index frameColors.
                this.blinkIndex = (this.blinkIndex + 1) % 2;
            }
        }
    }
}
