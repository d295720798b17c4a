package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Canvas that paints layers by depth and runs one background thread driving per-layer timers. Each
 * timer row holds a flag word, a start stamp and a delay, in ms on a clock that leaves out paused
 * time.
 */
public class MainCanvas extends Canvas implements Runnable {

    // --- Active layer queue ---
    public AnchorLayout[] activeLayers = new AnchorLayout[64];
    /**
     * Slots below activeCount may be null. Freed indices are pushed on freeSlots and reused before
     * activeCount grows, so activeCount never shrinks.
     */
    private int activeCount = 0;
    private int[] freeSlots = new int[64];
    /**
     * Top of the freeSlots stack; -1 when no slot is free.
     */
    private int freeTop = -1;

    // --- Layers organized by depth level ---
    public AnchorLayout[][] layersByDepth = new AnchorLayout[16][];
    /**
     * Number of entries used in each row of layersByDepth. Depths run 0 to 15.
     */
    public int[] layerCounts = new int[16];
    public int maxDepth = -1;

    // --- Misc state ---
    public int frameTime = 0;
    private long startTime = 0;
    private long pauseTime = 0;
    public AnchorLayout defaultScreen = null;
    /**
     * Starts true, so the thread started in the constructor fires nothing until the first resume.
     * With pauseTime at 0, that resume sets startTime to the current time, so the clock starts at
     * 0.
     */
    public boolean paused = true;
    public int keyState = 0;

    public MainCanvas(MIDlet game) {

        setFullScreenMode(true);

        // Used wherever a timer or depth method gets a null layer. It forwards painting to
        // drawDefault and timer callbacks to onDefaultTimer.
        defaultScreen = new AnchorLayout(8) {

            public final void paintItem(Graphics g, int offset) {

                drawDefault(g, offset);

            } //paintItem

            public final void onTimer(int index, int time) {

                onDefaultTimer(index, time);

            } //onTimer

        };

        new Thread(this).start();

    } //Constructor

    // --- Paint all layers in depth order ---
    public void paint(Graphics g) {

        for (int depth = 0; depth <= maxDepth; depth++) {

            if (layerCounts[depth] > 0) {

                // Within a depth, layers paint from last added to first, so the earliest added
                // ends on top. The depth is passed as the second argument.
                for (int i = layerCounts[depth]; --i >= 0;) {

                    if (layersByDepth[depth][i] != null && layersByDepth[depth][i].enabled) {

                        layersByDepth[depth][i].paintItem(g, depth);

                    }

                }

            } //if

        }

    } //paint

    public void hideNotify() {

        // Cleared so keys held while the canvas was hidden do not stay set.
        keyState = 0;
        pause();

    } //hideNotify

    public void showNotify() {

        keyState = 0;
        resume();

    } //showNotify

    public void run() {

        while (true) {

            // While paused, the loop only yields and skips the 25 ms sleep.
            if (!paused) updateTimers();

            Thread.yield();

        }

    } //run

    // --- Timer processing (thread-safe) ---
    public synchronized final void updateTimers() {

        int row;
        // resume moves startTime forward by the paused span, so paused time never counts.
        int now = (int) (System.currentTimeMillis() - startTime);

        for (int slot = activeCount; --slot >= 0;) {

            if (activeLayers[slot] == null) continue;

            AnchorLayout layer;

            for (row = (layer = activeLayers[slot]).rows.length; --row >= 0;) {

                int[][] rows;

                // Flag word: 0 means the row is free. 0x40000000 marks it paused, with elapsed
                // time in the low 28 bits. 0x20000000 makes it fire once.
                if ((rows = layer.rows)[row][0] != 0
                && (rows[row][0] & 0x40000000) == 0

                    // Timer expired?
                && now - rows[row][1] >= rows[row][2]) {

                        // One-shot timer: stop it
                    if ((rows[row][0] & 0x20000000) != 0) {

                        rows[row][0] = 0;
                        // timerCount counts rows with a nonzero flag word. The layer leaves the
                        // queue when it reaches 0.
                        layer.timerCount--;

                        // No more active timers on this layer: remove from queue
                        if (layer.timerCount <= 0) {

                            for (int s = activeCount; --s >= 0;) {

                                if (activeLayers[s] == layer) {

                                    activeLayers[s] = null;
                                    freeSlots[++freeTop] = s;
                                    break;

                                }

                            }

                        }

                    } else {

                            // Repeating timer: reset
                        rows[row][1] = now;

                    }

                        // Fire the callback
                    layer.onTimer(row, now);

                }

            }

        }

        // Clock value that timers started before the next tick use as their start stamp.
        frameTime = (int) (System.currentTimeMillis() - startTime);

        try {

            // Sleeps while holding the canvas lock, so other synchronized calls wait up to 25 ms.
            Thread.sleep(25);

        } catch (InterruptedException e) {

            e.printStackTrace();

        }

    } //updateTimers

    public void keyPressed(int key) {

            // Digits 0-9 => keyState bits 18-27
        if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {

            // KEY_NUM0 is 48, so digits take bits 18 to 27. Pound, star and soft keys take bits 13
            // to 17, and game actions UP (1) to GAME_D (12) take bits 1 to 12, so no two keys
            // share a bit.
            keyState |= (1 << (key - 30));

            // Pound (#) and star (*)
        } else if (key == Canvas.KEY_POUND) {
            keyState |= 0x10000;

        } else if (key == Canvas.KEY_STAR) {
            keyState |= 0x20000;

            // Device-specific soft key codes
        } else if (key == -6) {
            keyState |= 0x2000;
        } else if (key == -7) {
            keyState |= 0x4000;
        } else if (key == -11) {
            keyState |= 0x8000;


        } else {

            int action = getGameAction(key);

            if (action >= Canvas.UP && action <= Canvas.GAME_D) keyState |= (1 << action);

        }

    } //keyPressed

    public void keyReleased(int key) {

        if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {

            keyState &= ~(1 << (key - 30));

            // Pound (#) and star (*)
        } else if (key == Canvas.KEY_POUND) {
            keyState &= ~0x10000;
        } else if (key == Canvas.KEY_STAR) {
            keyState &= ~0x20000;

            // Device-specific soft key codes
        } else if (key == -6) {
            keyState &= ~0x2000;
        } else if (key == -7) {
            keyState &= ~0x4000;
        } else if (key == -11) {
            keyState &= ~0x8000;


        } else {

            int action = getGameAction(key);

            if (action >= Canvas.UP && action <= Canvas.GAME_D) keyState &= ~(1 << action);

        }

    } //keyReleased

    // --- Timer control ---
    public final void pause() {

        if (!paused) {

            paused = true;
            pauseTime = System.currentTimeMillis();

        }

    } //pause

    public final void resume() {

        if (paused) {

            paused = false;
            // Example: paused at 10000 and resumed at 12000, startTime grows by 2000.
            startTime += System.currentTimeMillis() - pauseTime;

        }

    } //resume

    public synchronized final void startTimer(AnchorLayout layer, int index, int delay) {

        AnchorLayout current;

        // A layer with no running timer is queued, taking a freed slot first.
        if ((current = layer == null ? defaultScreen : layer).timerCount == 0) {

            if (freeTop >= 0) {

                activeLayers[freeSlots[freeTop--]] = current;

            } else {

                activeLayers[activeCount++] = current;

            }

        }

        while (index >= current.rows.length) current.growRows();

        // Only a free row adds to the count, so restarting a running timer is not counted twice.
        if (current.rows[index][0] == 0) current.timerCount++;

        // No once bit, so updateTimers restarts this timer each time it fires.
        current.rows[index][0] = 0x80000000;
        // Stamped with frameTime, the clock of the last tick, not the current time.
        current.rows[index][1] = frameTime;
        current.rows[index][2] = delay;

    } //startTimer

    // One-shot timer: stopped after it fires once
    public synchronized final void startOneShotTimer(AnchorLayout layer, int index, int delay) {

        AnchorLayout current;

        if ((current = layer == null ? defaultScreen : layer).timerCount == 0) {

            if (freeTop >= 0) {

                activeLayers[freeSlots[freeTop--]] = current;

            } else {

                activeLayers[activeCount++] = current;

            }

        }

        while (index >= current.rows.length) current.growRows();

        if (current.rows[index][0] == 0) current.timerCount++;

        // Carries the once bit 0x20000000, so updateTimers clears the row after its first firing.
        current.rows[index][0] = 0xa0000000;
        current.rows[index][1] = frameTime;
        current.rows[index][2] = delay;

    } //startOneShotTimer

    // Stop a timer: remove from active layers if last one
    public synchronized final void stopTimer(AnchorLayout layer, int index) {

        AnchorLayout current;

        // An index past the rows, or a free row, leaves everything untouched.
        if ((current = layer == null ? defaultScreen : layer).rows.length > index && current.rows[index][0] != 0) {

            current.rows[index][0] = 0;
            current.timerCount--;

        } else return;

        if (current.timerCount <= 0) {

            for (int slot = activeCount; --slot >= 0;) {

                if (activeLayers[slot] == current) {

                    activeLayers[slot] = null;
                    freeSlots[++freeTop] = slot;
                    break;

                }

            }

        } //if

    } //stopTimer

        // Stop all timers of a layer and remove it from the active layers
    public synchronized final void removeLayer(AnchorLayout layer) {

        for (int slot = activeCount; --slot >= 0;) {

            // A layer that is not in the queue is left as it is, rows included. Null stands for
            // the default layer, as in the other timer methods.
            if (activeLayers[slot] != (layer == null ? defaultScreen : layer)) continue;

            for (int timer = activeLayers[slot].rows.length; --timer >= 0;) {

                activeLayers[slot].rows[timer][0] = 0;

            }

            activeLayers[slot].timerCount = 0;
            activeLayers[slot] = null;
            freeSlots[++freeTop] = slot;
            break;

        }

    } //removeLayer

    // Pause/resume a specific timer
    public synchronized final void setTimerPaused(AnchorLayout layer, int index, boolean paused) {

        // The paused parameter shadows the canvas-wide field of the same name.
        AnchorLayout current;

        if ((current = layer == null ? defaultScreen : layer).rows.length > index && current.rows[index][0] != 0) {

            if (paused) {

                // Keeps the elapsed time in the low bits. Started at 1000 and paused at frameTime
                // 1300, it stores 300. Elapsed time must stay below 2^28 ms to stay clear of the
                // flag bits. A timer already paused keeps the time it stored.
                if ((current.rows[index][0] & 0x40000000) == 0)
                    current.rows[index][0] |= 0x40000000 + (frameTime - current.rows[index][1]);

            } else if ((current.rows[index][0] & 0x40000000) != 0) {

                // Resuming at 5000 sets the start to 4700, so the 300 ms already run still count.
                // The mask then keeps bits 31, 29 and 28 and clears the paused and elapsed bits.
                current.rows[index][1] = frameTime - (current.rows[index][0] & 0xfffffff);
                current.rows[index][0] &= 0xb0000000;

            }

        } //if

    } //setTimerPaused

    public final void addToDepth(AnchorLayout layer, int depth) {

        // depth must be below 16, the length of layersByDepth.
        if (depth > this.maxDepth) this.maxDepth = depth;

        if (this.layerCounts[depth] != 0 || this.layersByDepth[depth] != null) {

            layer = layer == null ? defaultScreen : layer;

            // Adding the same layer twice at one depth has no effect.
            for (int index = this.layerCounts[depth]; --index >= 0;) {

                if (layer == this.layersByDepth[depth][index]) return;

            }

            this.layersByDepth[depth][this.layerCounts[depth]++] = layer == null ? defaultScreen : layer;

        } else {

            // A depth row is created on first use with room for 16 layers.
            this.layersByDepth[depth] = new AnchorLayout[16];
            this.layersByDepth[depth][this.layerCounts[depth]++] = layer == null ? defaultScreen : layer;

        }

    } //addToDepth

    // --- Callbacks (overridden by subclasses) ---
    public void drawDefault(Graphics g, int depth) {
    }

    public void onDefaultTimer(int index, int time) {
    }

} //MainCanvas
