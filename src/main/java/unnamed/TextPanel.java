/*
 * Draws wrapped text inside a framed panel at a given position and stays hidden until show is
 * called. While an up or down key is held on the canvas, the text scrolls 2 pixels per paint.
 * Arrow triangles show whether more text lies above or below the visible part.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * <p>Viewer for large texts.</p>
 */
public final class TextPanel extends WrappedText {
    private int panelWidth;
    private int panelHeight;

    private MainCanvas canvas;
    private int left;
    private int top;

    public TextPanel(MainCanvas canvas, String text, Font font, int x, int y, int ewidth, int eheight) {
        // The wrap area is 20 pixels shorter than the panel, e.g. x 10 and y 20 give left 10, top
        // 22, gapX 18 and gapY 32.
        super(text, font, ewidth, eheight - 20);

        left = x;
        top = y + 2;
        gapX = left + 8;
        gapY = top + 10 ;
        panelWidth = ewidth;
        panelHeight = eheight;

        this.canvas = canvas;

        enabled = false;
    }

    final public void show() {
        enabled = true;
    }

    final public void paintItem(Graphics g, int flags) {
        if (!enabled) return;

        super.paintItem(g, flags);

        // Draw a frame for the panel.
        g.setColor(0xFF000000);
        // The inner rectangle is inset 4 pixels; the two outer ones are inset 1 and 2.
        g.drawRect(left + 4, top + 4, panelWidth - 8, panelHeight - 8);
        g.setColor(0x1FFFFFF);
        g.drawRect(left + 1, top + 1, panelWidth - 2, panelHeight - 2);
        g.drawRect(left + 2, top + 2, panelWidth - 4, panelHeight - 4);

        // Determine if we need to scroll and show arrows.
        g.setColor(0x00FF);
        if (((canvas.keyState & 2) != 0)
                || ((canvas.keyState & 0x100000) != 0)) {
            // Checking scrollY >= 2 keeps the 2-pixel step from taking scrollY below 0.
            if (scrollY >= 2) {
                super.scrollBy(-2);
            }
        } else if (((canvas.keyState & 0x40) != 0)
                || ((canvas.keyState & 0x4000000) != 0)) {
            // Scrolls down while the visible bottom, scrollY + panelHeight - 20, is still above the
            // end of the text.
            if ((scrollY + panelHeight - 20) < totalHeight) {
                super.scrollBy(2);
            }
        }
        // The up arrow at the top centre shows only once the text has been scrolled down.
        if (scrollY > 0) {
            g.fillTriangle(
                           (panelWidth / 2) + left,
                           3 + top,
                           (panelWidth / 2) - 8 + left,
                           3 + top + 8,
                           (width / 2) + 8 + left,
                           3 + top + 8);
        }
        // The down arrow shows while text remains below the visible height.
        if ((scrollY + height) < totalHeight) {
            g.fillTriangle(
                           (panelWidth / 2) + left,
                           -3 + top + panelHeight,
                           (panelWidth / 2) - 8 + left,
                           -3 + top + panelHeight - 8,
                           (panelWidth / 2) + 8 + left,
                           -3 +  top + panelHeight - 8);
        }
    }
}
