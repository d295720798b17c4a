/*
 * Shows the help text as a centred, scrollable overlay on a background image, and stays hidden
 * until showHelp is called. showHelp loads the image once. handleKey closes the overlay on key
 * code -7: it releases the image, resets the scroll to the top and, in the title state, shows
 * titleMenu again. paintItem draws the text and scrolls it 10 pixels per frame while an up or down
 * key is held. helpFont is static and is also used by AboutScreen.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpScreen extends WrappedText {
    public static String helpText =
    	"游戏帮助：\n"
+"称霸雀坛的四位MM今夏齐聚，掀起了一波欢乐麻将的浪潮。玩家控制一位MM与其中三位MM进行一局快乐麻将，争夺MM欢乐麻将王后大赛参赛资格，比赛依照广东麻将打法进行，获胜者获得进军下一轮比赛的资格。一场美丽与智慧碰撞的比赛开始了……\n"
+"按键说明：\n"
+"上或2键　光标上移\n"
+"左或4键　人物选择时选前一位MM，打牌时光标左移\n"
+"下或8键　光标下移\n"
+"右或6键　人物选择时选后一位MM，以及进行下一项选择，打牌时光标右移\n"
+"确定或5键　选择当前MM或者撤销当前MM的选择，确定，重新游戏，打牌，吃牌，碰牌，杠牌，听牌，胡牌，放弃。\n"
+"当有多种吃牌方式时，比如玩家手中有一万，二万，四万，五万，上家打出了三万，这时玩家可以有一二万吃，二四万吃，四五万吃三种吃牌方式，玩家可以先按确定键或5键确定吃牌，然后用提示框选择吃牌方式。\n"
+"键＊  选择底数\n"
+"左软键　菜单，确定\n"
+"右软键　返回\n"
+"游戏中根据提示进行按键。\n"
+"在比赛开始时各家分配10000块钱开始比赛。底100-500块，玩家可以自己设定，番100块，每次起牌到胡牌或荒牌为一盘。按照东南西北次序轮流坐庄，四位选手分别坐庄一次为一圈，打满四圈为一局，一局比赛后，清点各家剩余钱数，若玩家获得第一名，则比赛胜利。\n"
+"番种说明：\n"
+"鸡胡0番  平胡1番\n"
+"将1番  卡五1番\n"
+"般高1番  风牌1番\n"
+"老少1番  清四碰1番\n"
+"四归一1番  杠上开花1番\n"
+"两杠1番  自摸1番\n"
+"门清1番  缺五1番\n"
+"短幺1番  立直1番\n"
+"独听1番  缺门1番\n"
+"海底捞月1番  三元牌（拿到几个箭牌刻子算几番）\n"
+"混老头2番  三暗刻2番\n"
+"三连刻2番  三相刻2番\n"
+"四归二2番  半求人2番\n"
+"混带幺2番  全求人3番\n"
+"清幺九3番  三相逢3番\n"
+"对对胡3番  一条龙3番\n"
+"门清自摸3番  混一色3番\n"
+"地听4番  四归四4番\n"
+"小三元5番  七对子7番\n"
+"天听8番  三杠10番\n"
+"全带10番  大三元10番\n"
+"清一色10番  三数10番\n"
+"双龙抱10番  地胡10番\n"
+"人胡10番  全将碰20番\n"
+"小四喜20番  天胡20番\n"
+"两数20番  四暗刻30番\n"
+"字一色40番  九莲宝灯40番\n"
+"四连刻40番  清老头40番\n"
+"四杠40番  大四喜40番\n"
+"十三幺40番";

    public GameCanvas game;

    public Image background;
    /**
     * Created once when the class is initialised, and also passed to the wrapped text in
     * AboutScreen's constructor.
     */
    public static Font helpFont = Font.getFont(Font.FACE_SYSTEM,
                                               Font.STYLE_PLAIN,
                                               Font.SIZE_SMALL);

    public HelpScreen(GameCanvas game) {
        super(helpText,
              helpFont,
              GameCanvas.screenWidth - 34,
              GameCanvas.screenHeight - 40);
        setAnchor(Graphics.VCENTER | Graphics.HCENTER);
        setPosition(GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2);
        this.game = game;
        enabled = false;
    }

    public final void showHelp() {
        enabled = true;

        try {
            // A second call keeps the image already loaded; enabled is still set before this
            // check.
            if (background != null) return;
            background = ImageCache.load("tBAA/bg2.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void hideHelp() {
        // Resetting scrollY makes the next showHelp start at the top of the text.
        scrollY = 0;
        enabled = false;

        ImageCache.release("tBAA/bg2.png");
        background = null;
    }

    public final void handleKey(int keyCode) {
        if (!enabled) return;

        if ((keyCode == -7)) {
            hideHelp();

            if (game.state == GameCanvas.STATE_TITLE) game.titleMenu.show();
        }
    }

    public final void paintItem(Graphics g, int flags) {
        // Nothing is drawn while the screen is hidden or when flags is anything but 0.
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
                super.scrollBy(-10);
            }
        } else if (((game.keyState & 0x40) != 0) ||
                ((game.keyState & 0x4000000) != 0)) {
            // Example: with totalHeight 600 and scrollY 310, 310 + 280 = 590 is below 600, so one
            // more step of 10 brings scrollY to 320, where 600 is no longer below 600.
            if ( (scrollY + GameCanvas.screenHeight - 40) < totalHeight) {
                super.scrollBy(10);
            }
        }
    }
}
