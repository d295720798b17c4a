/*
 * Shows a full-screen confirmation page that is enabled by enter, drawn by paintItem and driven by
 * softkey codes through onCommand. The static mode picks both the page drawn and what each softkey
 * does, so every instance shares it. The negative key (-7) always unloads the page. If the canvas
 * is on the title state, it then either returns to the title menu or ends the MIDlet. The positive
 * key (-6) opens channelUrl and ends the MIDlet in modes 0 and 2, and moves mode 1 on to mode 2.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen prompt chosen by the static mode. Modes 0 and 2 draw the background image with three
 * centred lines, mode 1 draws a single message, and mode 10 draws one line with one soft label.
 * Any other value, including the initial 1000, leaves only the black fill.
 */
public final class ExitDialog
        extends AnchorLayout {
    /**
     * The constructor resets this to 1000, and onCommand raises it from 1 to 2.
     */
    public static int mode = 1000;
    /**
     * Passed to platformRequest when the positive key is pressed in mode 0 or 2.
     */
    public static String channelUrl = "http://portal.example/gamecms/go/jpgd";

    /**
     * Loaded by enter. If loading throws, it keeps its earlier value, which is null before the
     * first successful enter.
     */
    public Image backgroundImage;
    public GameCanvas canvas;

    public ExitDialog(GameCanvas gameCanvas) {
        this.canvas = gameCanvas;
        // Starts disabled, so paintItem and onCommand return at once until enter runs.
        enabled = false;
        // 1000 matches no branch in paintItem, so until mode is changed only the black fill is
        // drawn.
        mode = 1000;
    }

    public final void enter() {
        try {
            this.backgroundImage = Image.createImage("/res/tBAA/gaddurlbg.png");
        } catch (IOException iOException) {
            iOException.printStackTrace();
        }
        // Set after the load attempt, so the page is enabled even when the image failed to load.
        enabled = true;
    }

    /**
     * Called first on the negative key, so the page is disabled and its image dropped on every
     * path that key takes.
     */
    private void unload() {
        ImageCache.release("tBAA/gaddurlbg.png");
        this.backgroundImage = null;
        enabled = false;
    }

    public final void paintItem(Graphics graphics, int depth) {
        String message;
        if (!enabled) {
            return;
        }
        graphics.setColor(0xFFFFFF);
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        graphics.setColor(0);
        // The black fill covers the previous frame before any mode-specific drawing.
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (mode == 0) {
            graphics.drawImage(this.backgroundImage, 0, 0, 0);
            graphics.setColor(0xFFFFFF);
            String line1 = "\u4f60\u786e\u5b9a\u8981\u8bbf\u95ee";
            String line2 = "\u6e38\u620f\u9891\u9053";
            message = "\u5e76\u9000\u51fa\u6e38\u620f\u5417\uff1f";
            // Each line is centred as (screenWidth - width) / 2, for example (240 - 60) / 2 = 90.
            // Rows start at a third of the height and step by font height plus 5. With height 320
            // and font height 14, rows fall at 106, 125 and 144.
            graphics.drawString(line1, (GameCanvas.screenWidth - font.stringWidth(line1)) / 2, GameCanvas.screenHeight / 3, 0);
            graphics.drawString(line2, (GameCanvas.screenWidth - font.stringWidth(line2)) / 2, GameCanvas.screenHeight / 3 + font.getHeight() + 5, 0);
            graphics.drawString(message, (GameCanvas.screenWidth - font.stringWidth(message)) / 2, GameCanvas.screenHeight / 3 + (font.getHeight() + 5) * 2, 0);
            // The left label sits 2 px from the left edge. The right label is moved in by the
            // width of a one-character reference string, so it ends about 2 px from the right
            // edge. Both sit 2 px above the bottom.
            int labelWidth = graphics.getFont().stringWidth("\u554a");
            int labelHeight = graphics.getFont().getHeight();
            graphics.drawString("\u662f", 2, GameCanvas.screenHeight - labelHeight - 2, 0);
            graphics.drawString("\u5426", GameCanvas.screenWidth - labelWidth - 2, GameCanvas.screenHeight - labelHeight - 2, 0);
        } else if (mode == 1) {
            message = "\u662f\u5426\u9000\u51fa\uff1f";
            graphics.setColor(0xFFFFFF);
            graphics.drawString(message, (GameCanvas.screenWidth - font.stringWidth(message)) / 2, GameCanvas.screenHeight / 3, 0);
            int labelWidth = graphics.getFont().stringWidth("\u554a");
            int labelHeight = graphics.getFont().getHeight();
            graphics.drawString("\u662f", 2, GameCanvas.screenHeight - labelHeight - 2, 0);
            graphics.drawString("\u5426", GameCanvas.screenWidth - labelWidth - 2, GameCanvas.screenHeight - labelHeight - 2, 0);
        } else if (mode == 2) {
            graphics.drawImage(this.backgroundImage, 0, 0, 0);
            graphics.setColor(0xFFFFFF);
            String line1 = "\u66f4\u591a\u7cbe\u5f69\u6e38\u620f";
            String line2 = "\u5c3d\u5728\u6e38\u620f\u9891\u9053";
            String line3 = "wap.portal.example";
            graphics.drawString(line1, (GameCanvas.screenWidth - font.stringWidth(line1)) / 2, GameCanvas.screenHeight / 3, 0);
            graphics.drawString(line2, (GameCanvas.screenWidth - font.stringWidth(line2)) / 2, GameCanvas.screenHeight / 3 + font.getHeight() + 5, 0);
            graphics.drawString(line3, (GameCanvas.screenWidth - font.stringWidth(line3)) / 2, GameCanvas.screenHeight / 3 + (font.getHeight() + 5) * 2, 0);
            // Here the right label is measured by its own text, because it is wider than one
            // character.
            int labelWidth = graphics.getFont().stringWidth("\u9000\u51fa");
            int labelHeight = graphics.getFont().getHeight();
            graphics.drawString("\u786e\u5b9a", 2, GameCanvas.screenHeight - labelHeight - 2, 0);
            graphics.drawString("\u9000\u51fa", GameCanvas.screenWidth - labelWidth - 2, GameCanvas.screenHeight - labelHeight - 2, 0);
        } else if (mode == 10) {
            message = "\u6ca1\u6709\u5b58\u6863\uff01";
            graphics.setColor(0xFFFFFF);
            graphics.drawString(message, (GameCanvas.screenWidth - font.stringWidth(message)) / 2, GameCanvas.screenHeight / 3, 0);
            int labelWidth = graphics.getFont().stringWidth("\u8fd4\u56de");
            int labelHeight = graphics.getFont().getHeight();
            // Only a right-hand label is drawn in this mode.
            graphics.drawString("\u8fd4\u56de", GameCanvas.screenWidth - labelWidth - 2, GameCanvas.screenHeight - labelHeight - 2, 0);
        }
    }

    /**
     * Only softkey codes -7 and -6 are handled. Any other code, and any call while disabled, does
     * nothing.
     */
    public final void onCommand(int softkey) {
        if (!enabled) {
            return;
        }

        switch(softkey)
        {
            case -7:
                this.unload();
                // Outside the title state the page simply closes, with no navigation.
                if (this.canvas.state == GameCanvas.STATE_TITLE) {
                    switch (mode) {
                        case 2: {
                            this.canvas.midlet.destroyApp(true);
                            this.canvas.midlet.notifyDestroyed();
                            break;
                        }
                        default: {
                            this.canvas.titleMenu.show();
                        }
                    }
                }
                break;

            case -6:
                switch (mode) {
                    case 0:
                    case 2: {
                        try {
                            // A ConnectionNotFoundException is only printed. The MIDlet is
                            // destroyed and notified either way.
                            this.canvas.midlet.platformRequest(channelUrl);
                        } catch (ConnectionNotFoundException connectionNotFoundException) {
                            connectionNotFoundException.printStackTrace();
                        }
                        this.canvas.midlet.destroyApp(true);
                        this.canvas.midlet.notifyDestroyed();
                        break;
                    }
                    case 1: {
                        // The page stays enabled, so the next paint shows the mode 2 page. Mode 10
                        // and any other mode ignore this key.
                        ++mode;
                    }
                }
                break;
        }
    }
}
