/*
 * Runs a seven-item vertical menu drawn from a strip of 14 frames. For the selected row i,
 * paintItem draws frame i. Every other row r gets frame 7 + r. onKey moves selectedIndex with
 * wrap-around and passes the index to the game when the player confirms.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleMenu extends AnchorLayout {

    public GameCanvas game;

    /**
     * Always kept in the range 0 to itemCount - 1 by onKey.
     */
    public int selectedIndex = 0; // 当前选中项 (0-6)

    /**
     * Must match the seven rows paintItem draws.
     */
    public int itemCount = 7;         // 菜单项数量
    public Image menuImage;
    public TiledSprite menuSprite;

    public TitleMenu(GameCanvas game) {
        this.game = game;

        menuImage = ImageCache.load("tBAA/titlemenu.png");
        enabled = false;
        // gapX and gapY are set from the image size, which centers it on the screen.
        gapX = (GameCanvas.screenWidth - menuImage.getWidth()) / 2;
        gapY = (GameCanvas.screenHeight - menuImage.getHeight()) / 2;

        // The image is cut into 1 column by 14 rows, so its height must be a multiple of 14. The
        // sprite keeps its own reference to the image, so the field is cleared and the cache entry
        // released right after.
        menuSprite = new TiledSprite(menuImage, 1, 14);
        menuImage = null;
        ImageCache.release("tBAA/titlemenu.png");
    }

    public final void show() {
        enabled = true;
    }

    public final void hide() {
        enabled = false;
    }

    /**
     * 处理按键事件
     */
    public final void onKey(int keyCode) {
        if (!enabled) return;

        // Up, down and confirm are checked in that order, so at most one of them acts per call.
        int keyState = game.keyState;

        // 选择上一项
        if ((keyState & 2) != 0
                || (keyState & 0x100000) != 0) {
            // Moving up from 0 wraps to 6.
            selectedIndex = (selectedIndex > 0)
                    ? selectedIndex - 1
                    : itemCount - 1;
        }// 选择下一项
        else if ((keyState & 0x40) != 0
                || (keyState & 0x4000000) != 0) {
            // Moving down from 6 wraps to 0.
            selectedIndex = (selectedIndex + 1) % itemCount;
        }// 确认键：执行选择的动作
        else if ((keyState & 0x100) != 0
                || (keyState & 0x800000) != 0
                || keyCode == -6) {
            // Confirm also fires for key code -6, whatever the key state.
            game.handleMenuAction(selectedIndex);
        }
    }

    /**
     * 绘制菜单
     */
    public final void paintItem(Graphics graphics, int paintPass) {
        // 菜单位置：右上角

        int menuX = GameCanvas.screenWidth - 80 - 10;
        int menuY = 3;

        // Frame height plus a 3-pixel gap. A 280-pixel image gives 20-pixel frames, so rows are 23
        // pixels apart starting at y 3.
        int stride = menuSprite.frameHeight + 3;


        // Draws nothing while hidden or on any paint pass other than 0.
        if (enabled && paintPass == 0) {
            // 绘制菜单选项
            if (selectedIndex == 0) {
                // Each branch differs only in which row draws its frame from 0 to 6 instead of
                // from 7 to 13.
                menuSprite.drawFrame(graphics, 0, menuX, menuY + stride * 0);
                menuSprite.drawFrame(graphics, 8, menuX, menuY + stride * 1);
                menuSprite.drawFrame(graphics, 9, menuX, menuY + stride * 2);
                menuSprite.drawFrame(graphics, 10, menuX, menuY + stride * 3);
                menuSprite.drawFrame(graphics, 11, menuX, menuY + stride * 4);
                menuSprite.drawFrame(graphics, 12, menuX, menuY + stride * 5);
                menuSprite.drawFrame(graphics, 13, menuX, menuY + stride * 6);
            } else if (selectedIndex == 1) {
                menuSprite.drawFrame(graphics, 7, menuX, menuY + stride * 0);
                menuSprite.drawFrame(graphics, 1, menuX, menuY + stride * 1);
                menuSprite.drawFrame(graphics, 9, menuX, menuY + stride * 2);
                menuSprite.drawFrame(graphics, 10, menuX, menuY + stride * 3);
                menuSprite.drawFrame(graphics, 11, menuX, menuY + stride * 4);
                menuSprite.drawFrame(graphics, 12, menuX, menuY + stride * 5);
                menuSprite.drawFrame(graphics, 13, menuX, menuY + stride * 6);
            } else if (selectedIndex == 2) {
                menuSprite.drawFrame(graphics, 7, menuX, menuY + stride * 0);
                menuSprite.drawFrame(graphics, 8, menuX, menuY + stride * 1);
                menuSprite.drawFrame(graphics, 2, menuX, menuY + stride * 2);
                menuSprite.drawFrame(graphics, 10, menuX, menuY + stride * 3);
                menuSprite.drawFrame(graphics, 11, menuX, menuY + stride * 4);
                menuSprite.drawFrame(graphics, 12, menuX, menuY + stride * 5);
                menuSprite.drawFrame(graphics, 13, menuX, menuY + stride * 6);
            } else if (selectedIndex == 3) {
                menuSprite.drawFrame(graphics, 7, menuX, menuY + stride * 0);
                menuSprite.drawFrame(graphics, 8, menuX, menuY + stride * 1);
                menuSprite.drawFrame(graphics, 9, menuX, menuY + stride * 2);
                menuSprite.drawFrame(graphics, 3, menuX, menuY + stride * 3);
                menuSprite.drawFrame(graphics, 11, menuX, menuY + stride * 4);
                menuSprite.drawFrame(graphics, 12, menuX, menuY + stride * 5);
                menuSprite.drawFrame(graphics, 13, menuX, menuY + stride * 6);
            } else if (selectedIndex == 4) {
                menuSprite.drawFrame(graphics, 7, menuX, menuY + stride * 0);
                menuSprite.drawFrame(graphics, 8, menuX, menuY + stride * 1);
                menuSprite.drawFrame(graphics, 9, menuX, menuY + stride * 2);
                menuSprite.drawFrame(graphics, 10, menuX, menuY + stride * 3);
                menuSprite.drawFrame(graphics, 4, menuX, menuY + stride * 4);
                menuSprite.drawFrame(graphics, 12, menuX, menuY + stride * 5);
                menuSprite.drawFrame(graphics, 13, menuX, menuY + stride * 6);
            } else if (selectedIndex == 5) {
                menuSprite.drawFrame(graphics, 7, menuX, menuY + stride * 0);
                menuSprite.drawFrame(graphics, 8, menuX, menuY + stride * 1);
                menuSprite.drawFrame(graphics, 9, menuX, menuY + stride * 2);
                menuSprite.drawFrame(graphics, 10, menuX, menuY + stride * 3);
                menuSprite.drawFrame(graphics, 11, menuX, menuY + stride * 4);
                menuSprite.drawFrame(graphics, 5, menuX, menuY + stride * 5);
                menuSprite.drawFrame(graphics, 13, menuX, menuY + stride * 6);
            } else if (selectedIndex == 6) {
                menuSprite.drawFrame(graphics, 7, menuX, menuY + stride * 0);
                menuSprite.drawFrame(graphics, 8, menuX, menuY + stride * 1);
                menuSprite.drawFrame(graphics, 9, menuX, menuY + stride * 2);
                menuSprite.drawFrame(graphics, 10, menuX, menuY + stride * 3);
                menuSprite.drawFrame(graphics, 11, menuX, menuY + stride * 4);
                menuSprite.drawFrame(graphics, 12, menuX, menuY + stride * 5);
                menuSprite.drawFrame(graphics, 6, menuX, menuY + stride * 6);
            }
        }
    }

}
