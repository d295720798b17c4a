package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The title picture shown in state 2; any key goes on to the title menu, after loadImages has
 * brought back what the title screen paints.
 */
public final class MainMenu extends AnchorLayout {
	public GameCanvas game;

	public MainMenu(GameCanvas game) {
		this.game = game;
		enabled = false;
	}

	public final void show() {
		enabled = true;
	}

	public final void loadImages() {
		game.titleImage = ImageCache.load("tBAA/title.png");
		game.titleMenu.menuImage = ImageCache.load("tBAA/titlemenu.png");
		game.titleMenu.menuSprite = new TiledSprite(game.titleMenu.menuImage, 1, 14);
		game.optionsScreen.musicImage = ImageCache.load("tBAA/music.png");
		game.optionsScreen.musicSprite = new TiledSprite(game.optionsScreen.musicImage, 1, 4);
	}

	public final void paintItem(Graphics g, int flags) {
		if (enabled)
			g.drawImage(game.titleImage, 0, 0, 0);
	}
}
