/*
 * Runs the game's top-level screen flow: an int state picks which screen keyPressed feeds and
 * drawDefault paints, and dispatchState moves between states, beginning with the splash screen.
 * The screens shown over the title are built by separate init methods, opened by handleMenuAction
 * and picked by dispatchKey according to which one is enabled. Music goes through a single Player
 * field, which playMusic rebuilds, setMusicOn starts or releases, and hideNotify drops. The static
 * pausedByHide flag then blocks input and painting until key 5 restores the tune through
 * restartMusic. Game play, hand setup and in-game drawing are left to subclasses.
 */
package unnamed;

import game.DXMIDlet;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public abstract class GameCanvas extends MainCanvas {
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Set by hideNotify and cleared only when key 5 is pressed in keyPressed; while it is set,
     * drawDefault paints only the pause notice.
     */
    public  static boolean pausedByHide  = false;

    public DXMIDlet midlet;
    public SplashScreen loader;
    public MainMenu menu;

    public TitleMenu titleMenu;
    public ExitDialog exitDialog;
    public HelpScreen helpScreen;
    public AboutScreen aboutScreen;
    public HighScoreScreen highScoreScreen;
    public OptionsScreen optionsScreen;

    public Player player;
    public boolean musicOn = false;
    /**
     * Starts at 0, which matches no state constant, until the constructor dispatches
     * STATE_FIRSTSPLASH.
     */
    public int state = 0;

	public Image titleImage;
	public SoundPromptScreen splash;
    
    public GameCanvas(DXMIDlet mid) {
        super(mid);

        midlet = mid;

        // The size is fixed before dispatchState, since screens such as HelpScreen and AboutScreen
        // size themselves from these statics when they are built.
        screenWidth = 240;
        screenHeight = 320;
         dispatchState(STATE_FIRSTSPLASH);
         addToDepth(null, 0);
        startTimer(null, 0, 60);
    }

    public final void initMenu() {
        menu = new MainMenu(this);
    }

    public final void loadTitleImage() {
        titleImage = ImageCache.load("tBAA/title.png");
    }

    /**
     * menu, titleMenu, helpScreen and the other screens stay null until their init methods run,
     * yet keyPressed and drawDefault in STATE_TITLE use all of them.
     */
    public final void initScreens() {
        titleMenu = new TitleMenu(this);
        optionsScreen = new OptionsScreen(this);
        exitDialog = new ExitDialog(this);
    }

    public final void initHelpScreen() {
        helpScreen = new HelpScreen(this);
    }

    public final void initAboutScreen() {
        aboutScreen = new AboutScreen(this);
    }

    public final void initHighScoreScreen() {
        highScoreScreen = new HighScoreScreen(this);
    }

    public final void playMusic(boolean backgroundMusic) {
        String musicName;

        // Any previous player is stopped and closed first, so at most one Player is held at a
        // time.
        if (player != null) {
            try {
                player.stop();
            } catch (MediaException e) {
                e.printStackTrace();
            }
            player.close();
            player = null;
        }

        // When splash.musicEnabled is false the background tune is chosen whatever the argument
        // says; only enabled music with backgroundMusic false picks the other tune.
        if ( splash.musicEnabled) {
        	if (backgroundMusic)
        		musicName = "/res/tBAA/bgwave.mid";
        	else 
        		musicName= "/res/tBAA/49.mid";
        } else {
        	musicName = "/res/tBAA/bgwave.mid";
        	
        }

        try {
            InputStream is = getClass().getResourceAsStream(musicName);
            player = Manager.createPlayer(is, "audio/midi");
            // The alternative tune is played only once.
            if (splash.musicEnabled && !backgroundMusic)
            	{
            	player.setLoopCount(1);
            	}
            	else {
            	// A loop count of -1 makes the player repeat without end.
            	player.setLoopCount(-1);
            	}
            // The player is prepared here but not started; setMusicOn starts it.
            player.prefetch();
            player.realize();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A player that failed to build is closed, so none is held.
            if (player != null) player.close();
            player = null;
        }
    }

    public abstract void updateGame();

    private void startLoader() {
        state = STATE_STARTING;
        try {
            // SplashScreen runs on its own thread, so this returns at once while drawDefault
            // paints it under STATE_STARTING.
            loader = new SplashScreen(this);
            new Thread(loader).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startMenu() {
        state = STATE_MENU;
        menu.show();
    }

    public final void startTitle() {
        state = STATE_TITLE;
        titleMenu.show();
    }

    public final void startPlaying() {
        state = STATE_PLAYING;
    }

    public final void enterBackToTitle() {
        state = STATE_BACK_TO_TITLE;
    }

    /**
     * A value with no case is ignored and leaves state unchanged.
     */
    public final void dispatchState(int dstState) {
        switch (dstState) {
        case STATE_FIRSTSPLASH:
        	startSplash();
        	break;
        case STATE_STARTING:
            startLoader();
            break;
        case STATE_MENU:
            startMenu();
            break;
        case STATE_TITLE:
            startTitle();
            break;
        case STATE_PLAYING:
            startPlaying();
            break;
        case STATE_BACK_TO_TITLE:
            enterBackToTitle();
            break;
        }
    }

    /**
     * Code 0 repaints, codes 1 to 4 do nothing, and any other code goes to onGameTimer.
     */
    public final void onDefaultTimer(int i, int j) {
        switch (i) {
        case 0 :
        	repaint();
        	break;
        case 1 :
        	break;
        case 2 :
        	break;
        case 3 :
        	break;
        case 4 :
        	break;
        default:
        	onGameTimer(i);
        }
    }

    public abstract void onGameTimer(int i);

    public final void resumeGame() {
        // Reached from any key in STATE_MENU: the menu's images are reloaded, then the title menu
        // opens.
        menu.loadImages();
        dispatchState(STATE_TITLE);
    }

     /**
      * Only the first enabled screen in this order gets the key, but optionsScreen always receives
      * it as well.
      */
     public final void dispatchKey(int k) {
         if ( titleMenu.enabled ) {
         titleMenu.onKey(k);
         } else if (helpScreen.enabled) {
         helpScreen.handleKey(k);
         } else if (highScoreScreen.enabled) {
         highScoreScreen.onKey(k);
         } else if (aboutScreen.enabled) {
         aboutScreen.handleKey(k);
         } else if (exitDialog.enabled) {
         exitDialog.onCommand(k);
         }
    
         optionsScreen.onCommand(k);

    }

    public abstract void onPlayingKey(int i);

    public abstract void onBackToTitleKey();

    public void keyPressed(int k) {
    	if ( pausedByHide ) {
    		// Clearing keyState stops held-key scrolling. Only 5 resumes: it asks for a new frame,
    		// then rebuilds the music that hideNotify released.
    		keyState = 0;
    		if ( k == Canvas.KEY_NUM5 ) {
    			pausedByHide = false;

    			repaint();
    			restartMusic();
    			
    		}
    		return;
    		}
        // MainCanvas handling runs before the state switch; STATE_STARTING and unknown states then
        // ignore the key.
        super.keyPressed(k);
        switch (state) {
        default:
        	break;
        case STATE_TITLE:
            dispatchKey(k);
            break;
        case STATE_MENU:
            resumeGame();
            break;
        case STATE_FIRSTSPLASH:
            splash.handleKey(k);
            break;
        case STATE_PLAYING:
            onPlayingKey(k);
            break;
        case STATE_BACK_TO_TITLE:
            onBackToTitleKey();
            break;
        }
    }

    /**
     * Every action first hides titleMenu; a screen that is opened calls titleMenu.show() again
     * when it closes, as HelpScreen and AboutScreen do in handleKey.
     */
    public final void handleMenuAction(int action) {
        switch (action) {
            case ACTION_BEGIN :
                titleMenu.hide();
                // Begin runs startMatch, then startHand, before switching to the playing state.
                startMatch();        
	            startHand();
                dispatchState(STATE_PLAYING);
                break;
            case ACTION_QUIT :
                titleMenu.hide();
                exitDialog.enter();
                // Quit and Back open the same dialog and differ only in ExitDialog.mode, 0 here
                // and 1 for Back.
                ExitDialog.mode = 0;
                break;
            case ACTION_SETTINGS :
                titleMenu.hide();
                optionsScreen.enter();
                break;
            case ACTION_HIGHSCORES :
                titleMenu.hide();
                // The scores are loaded again each time, before the screen is shown.
                highScoreScreen.loadScores();
                highScoreScreen.show();
                break;
            case ACTION_HELP :
                titleMenu.hide();
                helpScreen.showHelp();
                break;
            case ACTION_ABOUT :
                titleMenu.hide();
                aboutScreen.showAbout();
                break;
            case ACTION_BACK :
            	titleMenu.hide();
            	exitDialog.enter();
            	ExitDialog.mode = 1;
            	break;
        }
    }

    public final void drawDefault(Graphics g, int flags) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setClip(0, 0, screenWidth, screenHeight);
        if ( pausedByHide ) {
        	g.setColor(0);
        	g.fillRect(0, 0, screenWidth, screenHeight);
        	g.setColor(0xFFFFFF);
        	// The notice is centred: x is half the screen width minus half the string width, e.g.
        	// a 120-pixel string on the 240-pixel screen starts at 120 - 60 = 60, and y uses half
        	// the font height the same way.
        	g.drawString("暂停中,按5键返回...", 
        			screenWidth/2-g.getFont().stringWidth("暂停中,按5键返回...")/2, 
        			screenHeight / 2 - g.getFont().getHeight()/2, 
        			Graphics.LEFT | Graphics.TOP);
        	return;
        }
        switch (state) {
        case STATE_STARTING:
            loader.paintItem(g, flags);
            break;
        case STATE_MENU:
        	// Each paint in this state applies musicOn again; once a player exists, only start is
        	// called again.
        	setMusicOn(musicOn);
            menu.paintItem(g, flags);
            break;
        case STATE_FIRSTSPLASH:
        	splash.paintItem(g, flags);
        	break;
        case STATE_TITLE:
            // The title image goes first, with every screen drawn over it; HelpScreen and
            // AboutScreen draw nothing while disabled, so only an open one covers the title.
            g.drawImage(titleImage, 0, 0, 0);
            titleMenu.paintItem(g, flags);
            helpScreen.paintItem(g, flags);
            aboutScreen.paintItem(g, flags);
            optionsScreen.paintItem(g, flags);
            highScoreScreen.paintItem(g, flags);
            exitDialog.paintItem(g, flags);
            break;
        case STATE_PLAYING:
            renderGame(g, flags);
            break;
        case STATE_BACK_TO_TITLE:
            // In this state the paint pass calls updateBackToTitle and draws nothing else here.
            updateBackToTitle();
            break;
        }
    }

    public final void setMusicOn(boolean on) {
        musicOn = on;
        if (on == true) {
        	// A player is built only when none exists: the background tune, unless music is
        	// enabled and the splash is in its state 1002, which takes the other tune.
        	if (player == null) {
        		if (! splash.musicEnabled ) {
        			playMusic(true);
        		} else {
        			if (state == STATE_FIRSTSPLASH 
        			&& splash.state == 1002) {
        				playMusic(false);
        			} else {
        				playMusic(true);
        			}
        		}
        	}
            // No player is there when playMusic could not build one.
            if (player != null) try {
                player.start();
            } catch (MediaException _ex) {
            }
        } else {
        // Turning music off stops and closes any player and always clears the field.
        if (player != null) {
            try {
                player.stop();
            } catch (MediaException mediaexception) { }
            player.close();
        }
            player = null;
        }
    }

    public abstract void renderGame(Graphics g, int flags);

    public abstract void updateBackToTitle();

    public abstract void startMatch();

    public void hideNotify() {
    	// Repeated calls while paused return early, so super.hideNotify runs once per pause.
    	if ( pausedByHide ) return;
        super.hideNotify();
        pausedByHide = true;
        if (player != null) {
            try {
                player.stop();
            } catch (MediaException e) {
                e.printStackTrace();
            }
            player.close();
            player = null;
        }
    }

    public abstract void startHand();

	private void startSplash() {
        state = STATE_FIRSTSPLASH;
		// splash is created here, and playMusic, setMusicOn and restartMusic all read it, so this
		// must run first, from the constructor.
		initSplash();
		splash.show();
	}

	public final void initSplash() {
		splash = new SoundPromptScreen(this);
	}
	public final void restartMusic() {
		// STATE_FIRSTSPLASH is 9999, above STATE_MENU, so it is excluded by name. The title,
		// playing and back-to-title states (3 to 5) rebuild the background tune. The splash
		// rebuilds the other tune only in its state 1002, and the starting and menu states rebuild
		// nothing. setMusicOn then starts the new player, or closes it again when musicOn is
		// false.
		if ( state > STATE_MENU && state != STATE_FIRSTSPLASH) {
			playMusic(true);
			setMusicOn(musicOn);
		} else if (state == STATE_FIRSTSPLASH
				&& splash.state == 1002 ) {
			playMusic(false);
			setMusicOn(musicOn);
		}
	}


    /**
     * The splash value stands apart from the 1 to 5 sequence, and restartMusic relies on how these
     * values compare.
     */
    public static final int 	STATE_FIRSTSPLASH = 9999;
    public static final int STATE_STARTING =  1;
    private static final int STATE_MENU        =  2;
    public static final int STATE_TITLE       =  3;
    public static final int STATE_PLAYING     =  4;
    private static final int STATE_BACK_TO_TITLE =  5;

    /**
     * Action codes for handleMenuAction; a code without a case does nothing.
     */
    private static final int ACTION_BEGIN        =  0;
    private static final int ACTION_QUIT         =  1;
    private static final int ACTION_SETTINGS     =  2;
    private static final int ACTION_HIGHSCORES   =  3;
    private static final int ACTION_HELP        =  4;
    private static final int ACTION_ABOUT      =  5;
    private static final int ACTION_BACK		=  6;
}
