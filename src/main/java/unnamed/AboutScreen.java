/*
 * Shows a block of fixed text as a centred, scrollable overlay on a background image, and stays
 * hidden until showAbout is called. showAbout loads the image once. handleKey closes the overlay,
 * releases the image and, in the title state, shows titleMenu again. paintItem draws the overlay
 * and scrolls it 4 pixels per frame while an up or down key is held.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AboutScreen extends WrappedText {
    public static String aboutText =
    	"名称：超萌美少女麻雀\n"
    	+"版本号：V1.0.0\n"
    	+"发行商：\n"
    	+"示例软件工作室\n"
    	+"客服电话：\n"
    	+"000-00000000\n"
    	+"客服邮箱：\n"
    	+"service@publisher.example\n"
    	+"网址：\n"
    	+"http://wap.publisher.example";

    public GameCanvas game;

    public Image background;

    public AboutScreen(GameCanvas game) {
        // With the 240 by 320 screen set in GameCanvas, the wrap box is 206 by 280 and is centred
        // at 120, 160.
        super(aboutText,
              HelpScreen.helpFont,
              GameCanvas.screenWidth - 34,
              GameCanvas.screenHeight - 40);
        setAnchor(Graphics.VCENTER | Graphics.HCENTER);
        setPosition(GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2);
        this.game = game;
        enabled = false;
    }

    public final void showAbout() {
        enabled = true;

        try {
            if (background != null) return;
            background = ImageCache.load("tBAA/bg2.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideAbout() {
        enabled = false;

        ImageCache.release("tBAA/bg2.png");
        background = null;
    }

    public final void handleKey(int keyCode) {
        if (!enabled) return;

        // Only key code -7 or -11 closes the screen; every other key is ignored here.
        if ((keyCode == -7
                || keyCode == -11)) {
            hideAbout();
            if (game.state == GameCanvas.STATE_TITLE) game.titleMenu.show();
        }
    }

    public final void paintItem(Graphics g, int flags) {
        if (!enabled || flags != 0) return;

        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(0x408080);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(0x000000);
        g.drawImage(background, 0, 0, 0);
        super.paintItem(g, flags);

        // Scroll while an up or down key is held.
        if (((game.keyState & 2) != 0) ||
            ((game.keyState & 0x100000) != 0)) {
            if (scrollY > 0) {
                super.scrollBy(-4);
            }
        } else if (((game.keyState & 0x40) != 0) ||
                ((game.keyState & 0x4000000) != 0)) {
            // The visible bottom is scrollY plus the 280-pixel wrap height, e.g. with totalHeight
            // 400 and scrollY 120, 120 + 280 = 400 is not below 400, so scrolling stops.
            if ( (scrollY + GameCanvas.screenHeight - 40) < totalHeight) {
                super.scrollBy(4);
            }
        }
    }
}
