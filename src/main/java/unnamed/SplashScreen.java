/*
 * Shows a title image and a loading bar while run performs the game's setup steps on whichever
 * thread runs it. run raises progress by 10 after each step and sets it to 100 at the end. Each
 * paintItem call moves shownProgress up by 2 at each of its two checks, until it reaches progress.
 * run waits for shownProgress to catch up before it switches to the title state and releases the
 * image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends AnchorLayout implements Runnable {

    public GameCanvas game;

    /**
     * progress is written by run and read by paintItem. shownProgress is written by paintItem and
     * read by run.
     */
    public int progress;
    public int shownProgress;
    public Image splashImage;

    public SplashScreen(GameCanvas game) {
        this.game = game;
        splashImage = ImageCache.load("tBAA/title.png");
    }

    private void releaseImage() {
        ImageCache.release("tBAA/title.png");
        splashImage = null;
    }

    public final void run() {
        // 初始化和加载阶段
        game.initMenu();
        progress += 10;

        game.loadTitleImage();
        game.initScreens();
        progress += 10;

        game.initHelpScreen();
        progress += 10;

        game.initAboutScreen();
        progress += 10;

        game.playMusic(true);
        progress += 10;

        game.initHighScoreScreen();
        progress += 10;

        game.updateGame();
        // The value jumps from 60 (six steps of 10) to 100 after the last step.
        progress = 100;

        // 等待进度条动画完成
        try {
            // Waits until the bar has reached 100. An interrupted sleep is only logged and loading
            // still finishes.
            while (shownProgress < progress) Thread.sleep(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 释放splash图片并切换状态
        // The state switches first, so no loading frame paints the released image.
        game.dispatchState(GameCanvas.STATE_TITLE);
        releaseImage();
        game.setMusicOn(game.musicOn);
    }

    public final void paintItem(Graphics graphics, int paintPass) {
        graphics.setColor(0x00ffffff);
        graphics.setClip(0, 0, GameCanvas.screenWidth,
                GameCanvas.screenHeight);
        graphics.fillRect(0, 0, GameCanvas.screenWidth,
                GameCanvas.screenHeight);
        graphics.drawImage(splashImage, 0, 0, 20);

        // The bar frame is 120 by 24 pixels and centered. On a 240x320 screen it sits at x 60, y
        // 148.
        int x = GameCanvas.screenWidth / 2 - 60;
        int y = GameCanvas.screenHeight / 2 - 12;
        graphics.setColor(0x00000000);
        graphics.drawRect(x, y, 120, 24);
        graphics.setColor(0x003f801f);
        if (this.shownProgress < this.progress) {
            this.shownProgress += 2;
        }
        graphics.fillRect(x, y, this.shownProgress, 24);

        // Fill white background
        graphics.setColor(0x00ffffff);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        // Draw centered logo
        graphics.drawImage(splashImage,
                GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
        graphics.setColor(0x00ACD373);
        graphics.fillRect((GameCanvas.screenWidth - 104) / 2, GameCanvas.screenHeight - 30 - 2, 100 + 4, 8);
        graphics.setColor(0x00F26522);
        if (this.shownProgress < this.progress) {
            this.shownProgress += 2;
        }
        // The bar width equals shownProgress in pixels. At 100 it fills the 100-pixel track, which
        // is centered inside the 104-pixel background strip.
        graphics.fillRect((GameCanvas.screenWidth - 100) / 2, GameCanvas.screenHeight - 30, this.shownProgress, 4);
    }
}
