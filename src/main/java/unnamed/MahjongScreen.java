/*
 * Runs one Mahjong match on a phone canvas. South is the player; east, west and north are played
 * through Hand and MahjongRules. All seats' tiles, melds, wall pointers, discard spots and money
 * live in this object's fields. A hand is a chain of timer events: startHand fires event 5, and
 * the deal in event 7 hands off to the dealer's draw event. Each seat then has a block of ids (10s
 * east, 20s south, 30s west, 40s north) that draws and discards, then lets the other seats claim
 * the discard, in this order: a win, then a pong or kong, then a chow by the next seat only. Where
 * south may act, the chain stops and onPlayingKey resumes it by queuing the next event. Events 9
 * and 51 score a win, nextHand moves the dealer and round wind, event 8 ends the match after the
 * fourth wind round, and renderGame draws it all from the same fields each frame.
 */
package unnamed;

import game.DXMIDlet;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends GameCanvas, through which keyState, the one-shot and repeating timer calls,
 * dispatchState and the shared title, options, menu and high-score screens reach this class; the
 * gameplay below is driven by those timer events, key events and repaints.
 */
public final class MahjongScreen extends GameCanvas {
	// Main gameplay screen: owns the shared Mahjong state and sequences the
	// match/round turns for all four players.
	public int gameState;
	/**
	 * Set to the options screen's level setting plus one in startMatch and passed to
	 * highScoreScreen.checkScore when the match ends.
	 */
	public int selectedSlot;
	/**
	 * 0 while the hand is live, 1 to 4 for the winning seat in the order east, south, west, north,
	 * and 5 when the wall has run out; the seat numbers match dealerSeat and discarder.
	 */
	public int winner;
	/**
	 * 0 during play, 1 after the fourth wind round while event 8 is pending (every key is ignored
	 * then), 2 while the final standings are shown and confirm restarts the match.
	 */
	public int matchState;
	/**
	 * While true, every key goes to setupScreen, neither the pause key nor hideNotify pauses, and
	 * renderGame draws the setup screen on top.
	 */
	public boolean selectingPlayers;
	public Image backgroundImage;
	public MenuScreen pauseMenu;
	public Random random;
	public Display display;
	public Image winButtonImage;
	public Image pongButtonImage;
	public Image readyButtonImage;
	public Image readyMarkImage;
	public Image arrowHeadImage;
	public TiledSprite actionButtons;
	public Image tileBackImage;
	public Image leftTileImage;
	public Image rightTileImage;
	public Image topWallImage;
	public Image eastWallImage;
	public Image westWallImage;
	/**
	 * All 136 tiles, indexed from 1 and built by MahjongRules.createTiles in startMatch;
	 * releaseGameImages drops the array, so startMatch has to run again before another hand.
	 */
	public Tile[] tiles;
	/**
	 * Maps a wall position 1 to 136 to an index into tiles, so tiles[wallOrder[p]] is the tile at
	 * position p; south's draw and the table drawing loop both go through it.
	 */
	public short[] wallOrder;
	public Hand eastHand;
	public Hand westHand;
	public Hand northHand;
	/**
	 * The tile in play: the latest discard while the other seats consider it, or the claimed tile
	 * while a meld is made; every win, pong, kong and chow check on a discard reads it.
	 */
	public Tile drawnTile;
	/**
	 * Read by event 7 to find where the wall is broken; startHand resets it to 0.
	 */
	public int diceTotal;
	public int roundWind;
	/**
	 * Seat 1 to 4 that deals, in the order east, south, west, north; it picks the first draw event
	 * in event 7 and the caption in renderGame.
	 */
	public int dealerSeat;
	/**
	 * 0 before the first hand, 1 while the round caption is shown, 2 once event 5 has arranged the
	 * tiles and the wall, hands and kongs are drawn.
	 */
	public int tablePhase;
	/**
	 * Where the hand stands. It normally equals the id of the event queued next, so the key
	 * handler can tell which step to resume; besides those, 9 means the result screen, 21 south
	 * choosing a discard, 48 a drawn hand, 49 the high-score form and -1 before the deal.
	 */
	public int turnStep;
	/**
	 * Next wall position to draw from; it moves down one per draw and wraps from 0 back to 136.
	 */
	public int wallPosition;
	/**
	 * Where drawing stops; event 7 sets it 14 positions past the break and each kong moves it up
	 * one more, wrapping from 137 to 1, which shortens the live wall by one tile.
	 */
	public int deadWallPosition;
	/**
	 * Raised on each south draw and lowered by claimed kongs; while it is 0 the draw events leave
	 * the previous seat's discard spot where it is, since no discard has been made yet.
	 */
	public int turnCount;
	public int[] eastLayout;
	public int[] southLayout;
	public int[] westLayout;
	public int[] northLayout;
	public int[] eastBaseLayout;
	public int[] southBaseLayout;
	public int[] westBaseLayout;
	public int[] northBaseLayout;
	public int southMoney;
	/**
	 * South's tiles from slot 1 on, slot 0 unused; with 13 tiles held, a fresh draw lands in slot
	 * 14, where the discard cursor starts and which checkKong inspects.
	 */
	public Tile[] southHand;
	/**
	 * South's kong tiles in slots 1 to 4, drawn apart from southHand.
	 */
	public Tile[] southKongs;
	/**
	 * One (suit, rank) pair per pong in slots 1-2, 3-4, 5-6 and 7-8, written by southPong;
	 * checkKong compares south's newest tile with each pair to spot an added kong.
	 */
	public int[] southPongCodes;
	public int southTileCount;
	public int southKongCount;
	public int cursorIndex;
	public int southDiscardCount;
	/**
	 * Offers open to south on the current discard or draw; while any of these three is set, the
	 * action bar is drawn and takes the arrow keys.
	 */
	public boolean canPong;
	public boolean canKong;
	/**
	 * Digit-coded chow choices from countChowOptions, such as 110 for start and middle; 0 when no
	 * chow is offered.
	 */
	public int chowOptions;
	/**
	 * Grows by 3 for each chow, pong or kong south makes; the discard cursor never goes below slot
	 * 1 + exposedSlots.
	 */
	public int exposedSlots;
	/**
	 * While open, the three-column chow picker replaces the action bar and the arrow keys move
	 * chowSelection.
	 */
	public boolean chowMenuOpen;
	public boolean winPromptOpen;
	/**
	 * Once set, the cursor keys do nothing, so the cursor stays on slot 14 and each confirm
	 * discards the tile just drawn.
	 */
	public boolean readyDeclared;
	public boolean southChowed;
	public boolean southPonged;
	public boolean southKonged;
	public int southDrawCount;
	public int southTurnMark;
	/**
	 * Set by south's kongs so the next event 20 leaves east's discard spot alone; cleared when
	 * south moves on to choosing a discard.
	 */
	public boolean southKongDrawn;
	public boolean readyMenuOpen;
	/**
	 * Seat with the most money at match end, 1 to 4; 0 until event 8 decides it.
	 */
	public int champion;
	public int breakPosition;
	/**
	 * baseStake plus 100 per fan, set in event 51; every seat delta is a multiple of it.
	 */
	public int basePayout;
	/**
	 * Money change for each seat in the last scored hand, applied in event 51 and listed on the
	 * result screen.
	 */
	public int eastDelta;
	public int southDelta;
	public int westDelta;
	public int northDelta;
	/**
	 * -1 until event 51 asks ScoreState for the fan count.
	 */
	public int fanCount;
	public int baseStake;
	/**
	 * Seat whose discard won the hand, 1 to 4, or 0 for a win on the winner's own draw; it decides
	 * how the payout is split.
	 */
	public int discarder;
	/**
	 * Number of buttons in the open prompt (2 for win or ready, 4 for chow, pong, kong and pass);
	 * optionIndex wraps within it.
	 */
	public int optionCount;
	/**
	 * Arrow position over the prompt; buttons sit 20 px apart from x 120, so the arrow goes to 123
	 * + 20 × optionIndex, e.g. 163 for the kong button.
	 */
	public int arrowX;
	public int arrowY;
	public int optionIndex;
	public int panelX;
	public int panelY;
	/**
	 * Bounds of the timer ids that pausing, resuming and stopGameTimers sweep; every event id
	 * onGameTimer handles lies in 5 to 52.
	 */
	public int firstTimerId;
	public int lastTimerId;
	/**
	 * Milliseconds between computer steps; speech and claims wait talkDelay instead.
	 */
	public int turnDelay;
	/**
	 * Flipped by event 50; while showingDiscard is set, the latest discard is drawn only on frames
	 * where this is true, so it blinks.
	 */
	public boolean discardVisible;
	public boolean showingDiscard;
	/**
	 * Slot the cursor last left; that tile is lowered back to the row before the new slot is
	 * raised 5 px.
	 */
	public int previousCursor;
	/**
	 * Centres around which the seat labels, dealer marker and ready marks are placed, one pair per
	 * seat.
	 */
	public int eastAnchorX;
	public int eastAnchorY;
	public int southAnchorX;
	public int southAnchorY;
	public int westAnchorX;
	public int westAnchorY;
	public int northAnchorX;
	public int northAnchorY;
	/**
	 * Which seat's speech bubble is up; renderGame shows only the first set one, in east, south,
	 * west, north order.
	 */
	public boolean eastTalking;
	public boolean southTalking;
	public boolean westTalking;
	public boolean northTalking;
	/**
	 * Frame of the expression sheet used for south, west and north faces while they talk.
	 */
	public int expressionFrame;
	/**
	 * Milliseconds a claim's speech bubble stays before the chain continues.
	 */
	public int talkDelay;
	/**
	 * Ticks of event 52; at 40 a computer seat may speak, and at 80 all bubbles clear and the
	 * count starts over.
	 */
	public int talkTicks;
	/**
	 * Built on the first frame of the result screen and painted on later ones; it is cleared
	 * before nextHand so the next result screen builds a new one.
	 */
	public TextPanel resultPanel;
	public GameScreen setupScreen;
	public DiceRollScreen diceRollOverlay;
	private Image cursorImage;
	private Image dealerImage;
	/**
	 * Chosen column of the chow picker: 1 at x 30 (discard ends the run), 2 at x 100 (discard in
	 * the middle), 3 at x 160 (discard starts the run); 0 means unset until getChowSelection picks
	 * a default.
	 */
	private int chowSelection;
	/**
	 * One five-frame expression sheet per seat in seat order, loaded in startHand from the
	 * character chosen for that slot on the setup screen.
	 */
	public TiledSprite[] expressionSprites;
	public Image[] expressionImages;
	public TiledSprite southTileSprite;
	public TiledSprite leftTileSprite;
	public TiledSprite rightTileSprite;
	private TiledSprite northTileSprite;
	private TiledSprite seatLabelSprite;
	/**
	 * Per seat (index = seat − 1), the row of speechTexts and the line within that row to show.
	 */
	private int[][] speechLines;
	/**
	 * Rows are used as 0 for chows, 1 for pongs, 2 for kongs, 3 for idle chatter while south
	 * thinks and 4 for wins; each row holds four lines picked with a random value mod 4.
	 */
	public static final String[][] speechTexts = {
		{ "真好吃啊！", "让我先吃，你们别抢！", "恩，我爱吃呦！", "你真会打牌，开吃！" },
		{ "我先碰了，哈哈哈！", "碰碰碰，太帅了！", "碰一个再说！", "你真会打牌，碰！" },
		{ "杠一下，好牌！", "开杠，厉害吧！", "别拦我，我要杠！", "你知道我有三个，杠！" },
		{ "蜗牛都比你快啦！", "拜托，快一点啦！", "我等到花儿也谢了！", "黄花菜都凉了！" },
		{ "胡啦，不好意思哦！", "我就是赌圣，胡了！", "快点吧，缴税了，嘻嘻！", "哎，你们的牌技太差了！" }
	};

	/**
	 * Sets table defaults; startMatch and startHand set most of these again, so these values only
	 * hold until the first match begins. Display is fetched so the high-score form can replace
	 * this canvas later.
	 */
	public MahjongScreen(DXMIDlet midlet) {
		super(midlet);
		gameState = 3;
		pauseMenu = null;
		random = new Random();
		diceTotal = 0;
		roundWind = 0;
		dealerSeat = 0;
		tablePhase = 0;
		turnStep = -1;
		wallPosition = 0;
		deadWallPosition = 122;
		turnCount = 0;
		// Per-seat layouts leave index 0 unused. [1] and [2] are where a drawn or claimed tile is
		// placed, and [5] and [6] the next discard spot. startHand copies the base arrays in at the
		// start of each hand.
		eastLayout = new int[7];
		southLayout = new int[7];
		westLayout = new int[7];
		northLayout = new int[7];
		// With these, south's first discard goes to (38, 256) and later ones walk on from there as
		// the draw events move southLayout.
		eastBaseLayout
			= (new int[] { 0, 0, 69, 17, 49, 38, 38 });
		southBaseLayout
			= (new int[] { 0, 29, 301, 9, 277, 38, 256 });
		westBaseLayout
			= (new int[] { 0, 223, 251, 206, 253, 185, 259 });
		northBaseLayout
			= (new int[] { 0, 198, 0, 212, 21, 189, 38 });
		southMoney = 10000;
		southHand = new Tile[19];
		southKongs = new Tile[5];
		southPongCodes = new int[9];
		southTileCount = 0;
		southKongCount = 0;
		cursorIndex = 0;
		southDiscardCount = 0;
		canPong = false;
		canKong = false;
		chowOptions = 0;
		exposedSlots = 0;
		chowMenuOpen = false;
		winPromptOpen = false;
		readyDeclared = false;
		southChowed = false;
		southPonged = false;
		southKonged = false;
		southDrawCount = 0;
		southTurnMark = 0;
		southKongDrawn = false;
		readyMenuOpen = false;
		champion = 0;
		breakPosition = 0;
		basePayout = 0;
		eastDelta = 0;
		southDelta = 0;
		westDelta = 0;
		northDelta = 0;
		fanCount = -1;
		baseStake = 100;
		discarder = 0;
		optionCount = 0;
		arrowX = 73;
		arrowY = 112;
		panelX = 65;
		panelY = 5;
		firstTimerId = 5;
		lastTimerId = 52;
		turnDelay = 60;
		discardVisible = true;
		showingDiscard = false;
		eastAnchorX = 104;
		eastAnchorY = 160;
		southAnchorX = 120;
		southAnchorY = 176;
		westAnchorX = 136;
		westAnchorY = 160;
		northAnchorX = 120;
		northAnchorY = 144;
		eastTalking = false;
		expressionFrame = 1;
		talkDelay = 700;
		talkTicks = 0;
		resultPanel = null;
		expressionSprites = new TiledSprite[4];
		expressionImages = new Image[4];
		speechLines = new int[4][2];
		display = Display.getDisplay(midlet);
	}

	/**
	 * Loads the shared sprite sheets: each cards sheet is cut into 34 tile frames (left and right
	 * as vertical strips), so a tile is drawn with frame (code − 1) % 34, and the seat label sheet
	 * has four frames. It then builds and enters the setup screen and creates the dice overlay.
	 * The restart paths call it after releaseGameImages, because that release drops these sprites.
	 */
	public final void updateGame() {
		Image image = ImageCache.load("images/cards_south.png");
		southTileSprite = new TiledSprite(image, 34, 1);
		image = ImageCache.load("images/cards_north.png");
		northTileSprite = new TiledSprite(image, 34, 1);
		image = ImageCache.load("images/cards_left.png");
		leftTileSprite = new TiledSprite(image, 1, 34);
		image = ImageCache.load("images/cards_right.png");
		rightTileSprite = new TiledSprite(image, 1, 34);
		image = ImageCache.load("jia.png");
		seatLabelSprite = new TiledSprite(image, 4, 1);
		cursorImage = ImageCache.load("arrow.png");
		dealerImage = ImageCache.load("dealer.png");
		setupScreen = new GameScreen(this);
		setupScreen.enter();
		diceRollOverlay = new DiceRollScreen(this);
	}

	// Event ids: 1x east's turn, 2x south (the player), 3x west, 4x north;
	// 9/51 round scoring, 48 drawn game, 52 idle chatter while the player thinks.
	public final void onGameTimer(int eventId) {
		// Event 50 is started with a 300 ms period at the deal and flips the blink flag each time;
		// stopGameTimers ends it along with the rest.
		if (eventId == 50)
			discardVisible = !discardVisible;
		// Events 5, 6 and 7 run 1.5 s apart after startHand: 5 lays out the tiles and shows the
		// table, 6 sets step 6, and 7 breaks the wall and deals.
		if (eventId == 5) {
			tablePhase = 2;
			MahjongRules.arrangeTiles(this);
			startOneShotTimer(null, 6, 1500);
		} else if (eventId == 6) {
			turnStep = 6;
			startOneShotTimer(null, 7, 1500);
		} else if (eventId == 7) {
			// Counting diceTotal seats from the dealer gives the wall side to break, 1 to 4; with
			// dealer 1 and a total of 7, (0 + 6) % 4 + 1 = 3.
			breakPosition = (dealerSeat - 1 + (diceTotal - 1)) % 4 + 1;
			// Each side holds 34 positions ending at 34, 68, 102 and 136; the break sits two
			// positions per pip back from the chosen side's end, so side 3 with a total of 7 gives
			// 102 − 14 = 88.
			switch (breakPosition) {
				case 1 :
					breakPosition = 34 - diceTotal * 2;
					break;
				case 2 :
					breakPosition = 68 - diceTotal * 2;
					break;
				case 3 :
					breakPosition = 102 - diceTotal * 2;
					break;
				case 4 :
					breakPosition = 136 - diceTotal * 2;
					break;
				default:
					break;
			}
			MahjongRules.drawTiles(this, breakPosition);
			// The 14 positions after the break become the dead wall boundary, wrapping past 136 to
			// 1: a break at 88 gives 102, and a break at 130 gives 8.
			deadWallPosition = breakPosition;
			for (int step = 1; step <= 14; step++) {
				deadWallPosition++;
				if (deadWallPosition == 137)
					deadWallPosition = 1;
			}
			// The draw pointer starts 51 positions below the break, wrapping from 0 to 136: a
			// break at 88 gives 37, and a break at 20 gives 105.
			wallPosition = breakPosition;
			for (int step = 1; step <= 51; step++) {
				wallPosition--;
				if (wallPosition == 0)
					wallPosition = 136;
			}
			// The dealer takes the first turn by starting that seat's draw event a second later.
			switch (dealerSeat) {
				case 1 :
					turnStep = 10;
					startOneShotTimer(null, 10, 1000);
					break;
				case 2 :
					turnStep = 20;
					startOneShotTimer(null, 20, 1000);
					break;
				case 3 :
					turnStep = 30;
					startOneShotTimer(null, 30, 1000);
					break;
				case 4 :
					turnStep = 40;
					startOneShotTimer(null, 40, 1000);
					break;
				default:
					break;
			}
			startTimer(null, 50, 300);
		} else if (eventId == 8) {
			// Match end: if south holds strictly more money than each computer seat and checkScore
			// accepts it, the high-score form replaces the canvas, and step 49 makes renderGame
			// keep showing it.
			if (southMoney > eastHand.money && southMoney > westHand.money && southMoney > northHand.money
				&& highScoreScreen.checkScore(selectedSlot, southMoney)) {
				releaseGameImages();
				display.setCurrent(highScoreScreen.form);
				highScoreScreen.addCommands();
				turnStep = 49;
				return;
			}
			// Ties fall to the later checks: east must beat all three, south only west and north,
			// west only north. So with east and south both at 12000 and the others lower, the
			// title goes to south.
			if (eastHand.money > southMoney && eastHand.money > westHand.money
				&& eastHand.money > northHand.money)
				champion = 1;
			else if (southMoney > westHand.money && southMoney > northHand.money)
				champion = 2;
			else if (westHand.money > northHand.money)
				champion = 3;
			else
				champion = 4;
			matchState = 2;
		} else if (eventId == 9) {
			// Event 9 puts up the winner's bubble from the win row, then waits talkDelay for event
			// 51 to score the hand.
			int line = Math.abs(new Random().nextInt()) % 4;
			switch (winner) {
				case 1 :
					eastTalking = true;
					speechLines[0][0] = 4;
					speechLines[0][1] = line;
					break;
				case 2 :
					southTalking = true;
					speechLines[1][0] = 4;
					speechLines[1][1] = line;
					break;
				case 3 :
					westTalking = true;
					speechLines[2][0] = 4;
					speechLines[2][1] = line;
					break;
				case 4 :
					northTalking = true;
					speechLines[3][0] = 4;
					speechLines[3][1] = line;
					break;
				default:
					break;
			}
			startOneShotTimer(null, 51, talkDelay);
		} else if (eventId == 51) {
			// Worked payout with baseStake 100 and 3 fan gives a basePayout of 400. On a self-draw
			// (discarder 0) the winner takes 6 × 400 = 2400 and each other seat pays 800. On a
			// discard the winner takes 1600, the discarder pays 800 and the other two pay 400
			// each; both splits sum to zero.
			fanCount = ScoreState.computeFan();
			basePayout = baseStake + fanCount * 100;
			if (winner == 1) {
				if (discarder == 0) {
					eastDelta = 6 * basePayout;
					southDelta = -2 * basePayout;
					westDelta = -2 * basePayout;
					northDelta = -2 * basePayout;
				} else {
					eastDelta = 4 * basePayout;
					if (discarder == 2) {
						southDelta = -2 * basePayout;
						westDelta = -basePayout;
						northDelta = -basePayout;
					} else if (discarder == 3) {
						southDelta = -basePayout;
						westDelta = -2 * basePayout;
						northDelta = -basePayout;
					} else if (discarder == 4) {
						southDelta = -basePayout;
						westDelta = -basePayout;
						northDelta = -2 * basePayout;
					}
				}
			} else if (winner == 2) {
				if (discarder == 0) {
					southDelta = 6 * basePayout;
					eastDelta = -2 * basePayout;
					westDelta = -2 * basePayout;
					northDelta = -2 * basePayout;
				} else {
					southDelta = 4 * basePayout;
					if (discarder == 1) {
						eastDelta = -2 * basePayout;
						westDelta = -basePayout;
						northDelta = -basePayout;
					} else if (discarder == 3) {
						eastDelta = -basePayout;
						westDelta = -2 * basePayout;
						northDelta = -basePayout;
					} else if (discarder == 4) {
						eastDelta = -basePayout;
						westDelta = -basePayout;
						northDelta = -2 * basePayout;
					}
				}
			} else if (winner == 3) {
				if (discarder == 0) {
					westDelta = 6 * basePayout;
					eastDelta = -2 * basePayout;
					southDelta = -2 * basePayout;
					northDelta = -2 * basePayout;
				} else {
					westDelta = 4 * basePayout;
					if (discarder == 1) {
						eastDelta = -2 * basePayout;
						southDelta = -basePayout;
						northDelta = -basePayout;
					} else if (discarder == 2) {
						eastDelta = -basePayout;
						southDelta = -2 * basePayout;
						northDelta = -basePayout;
					} else if (discarder == 4) {
						eastDelta = -basePayout;
						southDelta = -basePayout;
						northDelta = -2 * basePayout;
					}
				}
			} else if (winner == 4) {
				if (discarder == 0) {
					northDelta = 6 * basePayout;
					eastDelta = -2 * basePayout;
					southDelta = -2 * basePayout;
					westDelta = -2 * basePayout;
				} else {
					northDelta = 4 * basePayout;
					if (discarder == 1) {
						eastDelta = -2 * basePayout;
						southDelta = -basePayout;
						westDelta = -basePayout;
					} else if (discarder == 2) {
						eastDelta = -basePayout;
						southDelta = -2 * basePayout;
						westDelta = -basePayout;
					} else if (discarder == 3) {
						eastDelta = -basePayout;
						southDelta = -basePayout;
						westDelta = -2 * basePayout;
					}
				}
			}
			// Computer seats keep their money in their Hand, south in southMoney.
			eastHand.money += eastDelta;
			southMoney += southDelta;
			westHand.money += westDelta;
			northHand.money += northDelta;
			// The winning hand is laid out along the bottom row at y 163, 13 px per slot starting
			// at x 15. Computer faces 11 and 13 become 21 and 23 so those tiles draw with the
			// upright south sprite, and updateMeldPositions is then run on the seat's kongs and
			// tiles.
			if (winner == 1) {
				for (int slot = 1; slot <= 14 && eastHand.tiles[slot] != null; slot++) {
					if (eastHand.tiles[slot].face == 11) {
						eastHand.tiles[slot].face = 21;
					} else if (eastHand.tiles[slot].face == 13) {
						eastHand.tiles[slot].face = 23;
					}
					eastHand.tiles[slot].x = 2 + slot * 13;
					eastHand.tiles[slot].y = 163;
				}
				MahjongRules.updateMeldPositions(eastHand.kongs, eastHand.tiles);
			} else if (winner == 2) {
				for (int slot = 1; slot <= 14 && southHand[slot] != null; slot++) {
					southHand[slot].x = 2 + slot * 13;
					southHand[slot].y = 163;
				}
				MahjongRules.updateMeldPositions(southKongs, southHand);
			} else if (winner == 3) {
				for (int slot = 1; slot <= 14 && westHand.tiles[slot] != null; slot++) {
					if (westHand.tiles[slot].face == 31) {
						westHand.tiles[slot].face = 21;
					} else if (westHand.tiles[slot].face == 33) {
						westHand.tiles[slot].face = 23;
					}
					westHand.tiles[slot].x = 2 + slot * 13;
					westHand.tiles[slot].y = 163;
				}
				MahjongRules.updateMeldPositions(westHand.kongs, westHand.tiles);
			} else if (winner == 4) {
				for (int slot = 1; slot <= 14 && northHand.tiles[slot] != null; slot++) {
					if (northHand.tiles[slot].face == 41) {
						northHand.tiles[slot].face = 21;
					} else if (northHand.tiles[slot].face == 43) {
						northHand.tiles[slot].face = 23;
					}
					northHand.tiles[slot].x = 2 + slot * 13;
					northHand.tiles[slot].y = 163;
				}
				MahjongRules.updateMeldPositions(northHand.kongs, northHand.tiles);
			}
			// Step 9 makes renderGame show the result screen and lets confirm start the next hand.
			turnStep = 9;
		} else if (eventId == 10) {
			// East's turn. North discarded last, so north's discard spot moves 13 px left, and
			// every fifth discard returns to the base x one 17 px row lower. The move is skipped
			// on the opening turn and after east's own kong, whose handLocked marks a draw with no
			// discard before it.
			if (turnCount > 0 && !eastHand.handLocked) {
				northHand.discardCount++;
				if (northHand.discardCount % 5 == 0) {
					northLayout[5] = northBaseLayout[5];
					northLayout[6] += 17;
				} else
					northLayout[5] -= 13;
			}
			// Hand.drawForTurn draws for the seat on turn; a winner of 5 afterwards means the wall
			// ran out, so the turn ends here.
			Hand.drawForTurn(this);
			if (winner == 5)
				return;
			// A win on east's own draw leaves discarder at the 0 that startHand set, which gives
			// the self-draw split. Timers are stopped before event 9 is queued, since stopping
			// them afterwards would cancel it.
			if (MahjongRules.scoreWinningHand(eastHand.tiles, this, 1)) {
				stopGameTimers();
				startOneShotTimer(null, 9, 100);
				winner = 1;
				return;
			}
			// checkKong looks at slot 14, the tile just drawn. The count is lowered before the
			// kong helpers move tiles out, and those helpers queue event 10 again so east draws a
			// replacement.
			if (checkKong(eastHand.tiles, 1) != 0) {
				eastHand.tileCount--;
				if (checkKong(eastHand.tiles, 1) == 1)
					eastConcealedKong();
				else if (checkKong(eastHand.tiles, 1) == 2)
					eastAddedKong();
				return;
			}
			// A normal draw clears the kong lock; east discards after turnDelay.
			eastHand.handLocked = false;
			turnStep = 11;
			startOneShotTimer(null, 11, turnDelay);
		} else if (eventId == 11) {
			// Event 11: east discards. Once its hand has any waits it is marked ready, and from
			// then on discardEastTile throws each fresh draw. The 2.5 s wait keeps the blinking
			// discard on screen before the others react.
			eastTalking = false;
			showingDiscard = true;
			discardEastTile();
			if (!eastHand.ready && MahjongRules.countWaits(eastHand.tiles) > 0)
				eastHand.ready = true;
			turnStep = 12;
			startOneShotTimer(null, 12, 2500);
		} else if (eventId == 12) {
			// Events 12 to 14 let south, west and north in turn try to win on east's discard. The
			// tile is put after the last held tile for the test and taken back out if it does not
			// win; for south a win opens a two-button prompt, and the chain then waits for keys.
			showingDiscard = false;
			southHand[++southTileCount] = drawnTile;
			if (MahjongRules.isWinningHand(southHand)) {
				optionCount = 2;
				arrowX = 123;
				arrowY = 263;
				optionIndex = 0;
				winPromptOpen = true;
			} else {
				southHand[southTileCount] = null;
				southTileCount--;
				turnStep = 13;
				startOneShotTimer(null, 13, turnDelay);
			}
		} else if (eventId == 13) {
			westHand.tiles[++westHand.tileCount] = drawnTile;
			if (MahjongRules.scoreWinningHand(westHand.tiles, this, 3)) {
				stopGameTimers();
				startOneShotTimer(null, 9, turnDelay);
				winner = 3;
				// Discarder 1 makes east pay the double share in event 51.
				discarder = 1;
			} else {
				westHand.tiles[westHand.tileCount] = null;
				westHand.tileCount--;
				turnStep = 14;
				startOneShotTimer(null, 14, turnDelay);
			}
		} else if (eventId == 14) {
			northHand.tiles[++northHand.tileCount] = drawnTile;
			if (MahjongRules.scoreWinningHand(northHand.tiles, this, 4)) {
				stopGameTimers();
				startOneShotTimer(null, 9, turnDelay);
				winner = 4;
				discarder = 1;
			} else {
				northHand.tiles[northHand.tileCount] = null;
				northHand.tileCount--;
				turnStep = 15;
				startOneShotTimer(null, 15, turnDelay);
			}
		} else if (eventId == 15) {
			// Events 15 to 17 offer east's discard for pong or kong to west, north, then south.
			// counts is indexed [suit − 1][rank]: two copies allow a pong unless the seat is
			// ready, three allow a kong. A claim gives the turn to the claimer, and the chain goes
			// on from there.
			int[][] counts = MahjongRules.countTiles(westHand.tiles, false);
			if (!westHand.ready
				&& counts[drawnTile.suit - 1][drawnTile.rank] == 2)
				westPong();
			else if (counts[drawnTile.suit - 1][drawnTile.rank] == 3)
				westKong();
			else {
				turnStep = 16;
				startOneShotTimer(null, 16, turnDelay);
			}
		} else if (eventId == 16) {
			int[][] counts = MahjongRules.countTiles(northHand.tiles, false);
			if (!northHand.ready
				&& counts[drawnTile.suit - 1][drawnTile.rank] == 2)
				northPong();
			else if (counts[drawnTile.suit - 1][drawnTile.rank] == 3)
				northKong();
			else {
				turnStep = 17;
				startOneShotTimer(null, 17, turnDelay);
			}
		} else if (eventId == 17) {
			// South, next after east, is the only seat that may chow this discard. Any offer shows
			// the four-button bar and waits for keys; with none, south's draw follows.
			int[][] counts = MahjongRules.countTiles(southHand, false);
			if (!readyDeclared
				&& counts[drawnTile.suit - 1][drawnTile.rank] == 2)
				canPong = true;
			if (counts[drawnTile.suit - 1][drawnTile.rank] == 3)
				canKong = true;
			if (!readyDeclared)
				chowOptions = countChowOptions(counts);
			if (chowOptions == 0 && !canPong && !canKong) {
				turnStep = 20;
				startOneShotTimer(null, 20, turnDelay);
			} else {
				optionCount = 4;
				arrowX = 123;
				arrowY = 263;
				optionIndex = 0;
			}
		} else if (eventId == 20) {
			// South's draw. East discarded last, so east's spot moves 13 px down, and every fifth
			// discard returns to the base y one 17 px column to the right. The move is skipped on
			// the opening turn and right after a south kong.
			if (turnCount > 0 && !southKongDrawn) {
				eastHand.discardCount++;
				if (eastHand.discardCount % 5 == 0) {
					eastLayout[6] = eastBaseLayout[6];
					eastLayout[5] += 17;
				} else
					eastLayout[6] += 13;
			}
			turnCount++;
			southDrawCount++;
			wallPosition--;
			if (wallPosition == 0)
				wallPosition = 136;
			// The hand is drawn when the pointer lands on deadWallPosition or the position just
			// below it; with deadWallPosition at 1, the position below is 136 after the wrap.
			// Timers stop, and step 48 brings up the drawn-hand screen.
			if (wallPosition == deadWallPosition) {
				stopGameTimers();
				winner = 5;
				turnStep = 48;
			} else if (wallPosition == deadWallPosition - 1) {
				stopGameTimers();
				winner = 5;
				turnStep = 48;
			} else if (wallPosition == 136 && deadWallPosition == 1) {
				stopGameTimers();
				winner = 5;
				turnStep = 48;
			} else {
				// The drawn tile goes into the next slot, face up at south's draw spot.
				southHand[++southTileCount] = tiles[wallOrder[wallPosition]];
				tiles[wallOrder[wallPosition]].face = 21;
				tiles[wallOrder[wallPosition]].x = southLayout[1];
				tiles[wallOrder[wallPosition]].y = southLayout[2];
				if (MahjongRules.isWinningHand(southHand)) {
					optionCount = 2;
					arrowX = 123;
					arrowY = 263;
					optionIndex = 0;
					winPromptOpen = true;
				} else if (checkKong(southHand, 2) != 0) {
					canKong = true;
					optionCount = 4;
					arrowX = 123;
					arrowY = 263;
					optionIndex = 0;
				} else {
					// With nothing offered, step 21 starts: the cursor sits on the fresh tile
					// raised 5 px, and event 52 runs every 50 ms for idle chatter until south
					// discards.
					southKongDrawn = false;
					cursorIndex = 14;
					previousCursor = cursorIndex;
					southHand[cursorIndex].y = southLayout[2] - 5;
					turnStep = 21;
					talkTicks = 0;
					startTimer(null, 52, 50);
				}
			}
		} else if (eventId == 52) {
			// 40 ticks at 50 ms is about two seconds. A seat 1 to 4 is picked at random; a roll of
			// 2, south, puts up no bubble.
			talkTicks++;
			if (talkTicks == 40) {
				int speaker = Math.abs(random.nextInt()) % 4 + 1;
				switch (speaker) {
					case 1 :
						eastTalking = true;
						speechLines[0][0] = 3;
						speechLines[0][1] = Math.abs(random.nextInt()) % 4;
						break;
					case 3 :
						westTalking = true;
						speechLines[2][0] = 3;
						speechLines[2][1] = Math.abs(random.nextInt()) % 4;
						break;
					case 4 :
						northTalking = true;
						speechLines[3][0] = 3;
						speechLines[3][1] = Math.abs(random.nextInt()) % 4;
						break;
					default:
						break;
				}
			} else if (talkTicks == 80) {
				eastTalking = false;
				westTalking = false;
				northTalking = false;
				talkTicks = 0;
			}
		} else if (eventId == 21) {
			showingDiscard = true;
		} else if (eventId == 22) {
			// Events 22 to 24 let west, north and east in turn try to win on south's discard, with
			// south as discarder.
			showingDiscard = false;
			westHand.tiles[++westHand.tileCount] = drawnTile;
			if (MahjongRules.scoreWinningHand(westHand.tiles, this, 3)) {
				stopGameTimers();
				startOneShotTimer(null, 9, turnDelay);
				winner = 3;
				discarder = 2;
			} else {
				westHand.tiles[westHand.tileCount] = null;
				westHand.tileCount--;
				turnStep = 23;
				startOneShotTimer(null, 23, turnDelay);
			}
		} else if (eventId == 23) {
			northHand.tiles[++northHand.tileCount] = drawnTile;
			if (MahjongRules.scoreWinningHand(northHand.tiles, this, 4)) {
				stopGameTimers();
				startOneShotTimer(null, 9, turnDelay);
				winner = 4;
				discarder = 2;
			} else {
				northHand.tiles[northHand.tileCount] = null;
				northHand.tileCount--;
				turnStep = 24;
				startOneShotTimer(null, 24, turnDelay);
			}
		} else if (eventId == 24) {
			eastHand.tiles[++eastHand.tileCount] = drawnTile;
			if (MahjongRules.scoreWinningHand(eastHand.tiles, this, 1)) {
				stopGameTimers();
				startOneShotTimer(null, 9, turnDelay);
				winner = 1;
				discarder = 2;
			} else {
				eastHand.tiles[eastHand.tileCount] = null;
				eastHand.tileCount--;
				turnStep = 25;
				startOneShotTimer(null, 25, turnDelay);
			}
		} else if (eventId == 25) {
			// Events 25 to 27 offer south's discard for pong or kong to north, east, then west.
			int[][] counts = MahjongRules.countTiles(northHand.tiles, false);
			if (!northHand.ready
				&& counts[drawnTile.suit - 1][drawnTile.rank] == 2)
				northPong();
			else if (counts[drawnTile.suit - 1][drawnTile.rank] == 3)
				northKong();
			else {
				turnStep = 26;
				startOneShotTimer(null, 26, turnDelay);
			}
		} else if (eventId == 26) {
			int[][] counts = MahjongRules.countTiles(eastHand.tiles, false);
			if (!eastHand.ready
				&& counts[drawnTile.suit - 1][drawnTile.rank] == 2)
				eastPong();
			else if (counts[drawnTile.suit - 1][drawnTile.rank] == 3)
				eastKong();
			else {
				turnStep = 27;
				startOneShotTimer(null, 27, turnDelay);
			}
		} else if (eventId == 27) {
			int[][] counts = MahjongRules.countTiles(westHand.tiles, false);
			if (!westHand.ready
				&& counts[drawnTile.suit - 1][drawnTile.rank] == 2)
				westPong();
			else if (counts[drawnTile.suit - 1][drawnTile.rank] == 3)
				westKong();
			else {
				// West, next after south, may also chow. A computer seat takes the first run the
				// digit code allows, preferring start over middle over end, then discards through
				// event 31 without drawing.
				if (!westHand.ready && countChowOptions(counts) > 0) {
					westTalking = true;
					int line = Math.abs(new Random().nextInt()) % 4;
					speechLines[2][0] = 0;
					speechLines[2][1] = line;
					int score = countChowOptions(counts);
					// score / 100 == 1 holds for 100 to 199, so a hundreds digit wins; otherwise
					// score / 10 == 1 catches 10 to 19, and only 1 is left. For example, 11 gives
					// position 2, the middle.
					if (score / 100 == 1)
						declareWestMeld(1);
					else if (score / 10 == 1)
						declareWestMeld(2);
					else if (score == 1)
						declareWestMeld(3);
					turnStep = 31;
					startOneShotTimer(null, 31, talkDelay);
					return;
				}
				turnStep = 30;
				startOneShotTimer(null, 30, turnDelay);
			}
		} else if (eventId == 30) {
			// West's turn. South discarded last, so south's spot moves 13 px right, and every
			// fifth discard returns to the base x one 17 px row higher. The move is skipped on the
			// opening turn and after west's own kong.
			if (turnCount > 0 && !westHand.handLocked) {
				southDiscardCount++;
				if (southDiscardCount % 5 == 0) {
					southLayout[5] = southBaseLayout[5];
					southLayout[6] -= 17;
				} else
					southLayout[5] += 13;
			}
			Hand.drawForTurn(this);
			if (winner == 5)
				return;
			if (MahjongRules.scoreWinningHand(westHand.tiles, this, 3)) {
				stopGameTimers();
				startOneShotTimer(null, 9, turnDelay);
				winner = 3;
			} else if (checkKong(westHand.tiles, 3) != 0) {
				westHand.tileCount--;
				if (checkKong(westHand.tiles, 3) == 1)
					westConcealedKong();
				else if (checkKong(westHand.tiles, 3) == 2)
					westAddedKong();
			} else {
				westHand.handLocked = false;
				turnStep = 31;
				startOneShotTimer(null, 31, turnDelay);
			}
		} else if (eventId == 31) {
			// Event 31: west discards, the same way event 11 does for east.
			westTalking = false;
			showingDiscard = true;
			discardWestTile();
			if (!westHand.ready && MahjongRules.countWaits(westHand.tiles) > 0)
				westHand.ready = true;
			turnStep = 32;
			startOneShotTimer(null, 32, 2500);
		} else if (eventId == 32) {
			// Events 32 to 34 test north, east and south for a win on west's discard, with
			// discarder 3.
			showingDiscard = false;
			northHand.tiles[++northHand.tileCount] = drawnTile;
			if (MahjongRules.scoreWinningHand(northHand.tiles, this, 4)) {
				stopGameTimers();
				startOneShotTimer(null, 9, turnDelay);
				winner = 4;
				discarder = 3;
			} else {
				northHand.tiles[northHand.tileCount] = null;
				northHand.tileCount--;
				turnStep = 33;
				startOneShotTimer(null, 33, turnDelay);
			}
		} else if (eventId == 33) {
			eastHand.tiles[++eastHand.tileCount] = drawnTile;
			if (MahjongRules.scoreWinningHand(eastHand.tiles, this, 1)) {
				stopGameTimers();
				startOneShotTimer(null, 9, turnDelay);
				winner = 1;
				discarder = 3;
			} else {
				eastHand.tiles[eastHand.tileCount] = null;
				eastHand.tileCount--;
				turnStep = 34;
				startOneShotTimer(null, 34, turnDelay);
			}
		} else if (eventId == 34) {
			southHand[++southTileCount] = drawnTile;
			if (MahjongRules.isWinningHand(southHand)) {
				optionCount = 2;
				arrowX = 123;
				arrowY = 263;
				optionIndex = 0;
				winPromptOpen = true;
			} else {
				southHand[southTileCount] = null;
				southTileCount--;
				turnStep = 35;
				startOneShotTimer(null, 35, turnDelay);
			}
		} else if (eventId == 35) {
			// Events 35 to 37 offer west's discard to east, south and north. South gets only pong
			// or kong here, since south is not the next seat.
			int[][] counts = MahjongRules.countTiles(eastHand.tiles, false);
			if (!eastHand.ready
				&& counts[drawnTile.suit - 1][drawnTile.rank] == 2)
				eastPong();
			else if (counts[drawnTile.suit - 1][drawnTile.rank] == 3)
				eastKong();
			else {
				turnStep = 36;
				startOneShotTimer(null, 36, turnDelay);
			}
		} else if (eventId == 36) {
			int[][] counts = MahjongRules.countTiles(southHand, false);
			if (!readyDeclared
				&& counts[drawnTile.suit - 1][drawnTile.rank] == 2)
				canPong = true;
			else if (counts[drawnTile.suit - 1][drawnTile.rank] == 3)
				canKong = true;
			if (!canPong && !canKong) {
				turnStep = 37;
				startOneShotTimer(null, 37, turnDelay);
			} else {
				optionCount = 4;
				arrowX = 123;
				arrowY = 263;
				optionIndex = 0;
			}
		} else if (eventId == 37) {
			int[][] counts = MahjongRules.countTiles(northHand.tiles, false);
			if (!northHand.ready
				&& counts[drawnTile.suit - 1][drawnTile.rank] == 2)
				northPong();
			else if (counts[drawnTile.suit - 1][drawnTile.rank] == 3)
				northKong();
			else {
				// North, next after west, may chow, by the same choice rule west uses in event 27.
				if (!northHand.ready && countChowOptions(counts) > 0) {
					northTalking = true;
					int line = Math.abs(new Random().nextInt()) % 4;
					speechLines[3][0] = 0;
					speechLines[3][1] = line;
					int score = countChowOptions(counts);
					if (score / 100 == 1)
						declareNorthMeld(1);
					else if (score / 10 == 1)
						declareNorthMeld(2);
					else if (score == 1)
						declareNorthMeld(3);
					turnStep = 41;
					startOneShotTimer(null, 41, talkDelay);
					return;
				}
				turnStep = 40;
				startOneShotTimer(null, 40, turnDelay);
			}
		} else if (eventId == 40) {
			// North's turn. West discarded last, so west's spot moves 13 px up, and every fifth
			// discard returns to the base y one 17 px column to the left. The move is skipped on
			// the opening turn and after north's own kong.
			if (turnCount > 0 && !northHand.handLocked) {
				westHand.discardCount++;
				if (westHand.discardCount % 5 == 0) {
					westLayout[5] -= 17;
					westLayout[6] = westBaseLayout[6];
				} else
					westLayout[6] -= 13;
			}
			Hand.drawForTurn(this);
			if (winner == 5)
				return;
			if (MahjongRules.scoreWinningHand(northHand.tiles, this, 4)) {
				stopGameTimers();
				startOneShotTimer(null, 9, turnDelay);
				winner = 4;
			} else if (checkKong(northHand.tiles, 4) != 0) {
				northHand.tileCount--;
				if (checkKong(northHand.tiles, 4) == 1)
					northConcealedKong();
				else if (checkKong(northHand.tiles, 4) == 2)
					northAddedKong();
			} else {
				northHand.handLocked = false;
				turnStep = 41;
				startOneShotTimer(null, 41, turnDelay);
			}
		} else if (eventId == 41) {
			// Event 41: north discards; any waits afterwards mark it ready.
			northTalking = false;
			showingDiscard = true;
			discardNorthTile();
			if (MahjongRules.countWaits(northHand.tiles) > 0)
				northHand.ready = true;
			turnStep = 42;
			startOneShotTimer(null, 42, 2500);
		} else if (eventId == 42) {
			// Events 42 to 44 test east, south and west for a win on north's discard, with
			// discarder 4.
			showingDiscard = false;
			eastHand.tiles[++eastHand.tileCount] = drawnTile;
			if (MahjongRules.scoreWinningHand(eastHand.tiles, this, 1)) {
				stopGameTimers();
				startOneShotTimer(null, 9, turnDelay);
				winner = 1;
				discarder = 4;
			} else {
				eastHand.tiles[eastHand.tileCount] = null;
				eastHand.tileCount--;
				turnStep = 43;
				startOneShotTimer(null, 43, turnDelay);
			}
		} else if (eventId == 43) {
			southHand[++southTileCount] = drawnTile;
			if (MahjongRules.isWinningHand(southHand)) {
				optionCount = 2;
				arrowX = 123;
				arrowY = 263;
				optionIndex = 0;
				winPromptOpen = true;
			} else {
				southHand[southTileCount] = null;
				southTileCount--;
				turnStep = 44;
				startOneShotTimer(null, 44, turnDelay);
			}
		} else if (eventId == 44) {
			westHand.tiles[++westHand.tileCount] = drawnTile;
			if (MahjongRules.scoreWinningHand(westHand.tiles, this, 3)) {
				stopGameTimers();
				startOneShotTimer(null, 9, turnDelay);
				winner = 3;
				discarder = 4;
			} else {
				westHand.tiles[westHand.tileCount] = null;
				westHand.tileCount--;
				turnStep = 45;
				startOneShotTimer(null, 45, turnDelay);
			}
		} else if (eventId == 45) {
			// Events 45 to 47 offer north's discard to south (pong or kong only), west, then east;
			// east, as the next seat, may also chow.
			int[][] counts = MahjongRules.countTiles(southHand, false);
			if (!readyDeclared
				&& counts[drawnTile.suit - 1][drawnTile.rank] == 2)
				canPong = true;
			else if (counts[drawnTile.suit - 1][drawnTile.rank] == 3)
				canKong = true;
			if (!canPong && !canKong) {
				turnStep = 46;
				startOneShotTimer(null, 46, turnDelay);
			} else {
				optionCount = 4;
				arrowX = 123;
				arrowY = 263;
				optionIndex = 0;
			}
		} else if (eventId == 46) {
			int[][] counts = MahjongRules.countTiles(westHand.tiles, false);
			if (!westHand.ready
				&& counts[drawnTile.suit - 1][drawnTile.rank] == 2)
				westPong();
			else if (counts[drawnTile.suit - 1][drawnTile.rank] == 3)
				westKong();
			else {
				turnStep = 47;
				startOneShotTimer(null, 47, turnDelay);
			}
		} else if (eventId == 47) {
			int[][] counts = MahjongRules.countTiles(eastHand.tiles, false);
			if (!eastHand.ready
				&& counts[drawnTile.suit - 1][drawnTile.rank] == 2)
				eastPong();
			else if (counts[drawnTile.suit - 1][drawnTile.rank] == 3)
				eastKong();
			else {
				if (!eastHand.ready && countChowOptions(counts) > 0) {
					eastTalking = true;
					int line = Math.abs(new Random().nextInt()) % 4;
					speechLines[0][0] = 0;
					speechLines[0][1] = line;
					int score = countChowOptions(counts);
					if (score / 100 == 1)
						declareEastMeld(1);
					else if (score / 10 == 1)
						declareEastMeld(2);
					else if (score == 1)
						declareEastMeld(3);
					// After a chow, east skips its draw and goes straight to discarding; with no
					// claim at all, the cycle returns to east's draw at event 10.
					turnStep = 11;
					startOneShotTimer(null, 11, talkDelay);
					return;
				}
				turnStep = 10;
				startOneShotTimer(null, 10, turnDelay);
			}
		}
	}

	/**
	 * Handles a key while the game screen is current, in a fixed order. While the final tally is
	 * pending, all keys are ignored; the pause key opens the menu; then the setup screen takes
	 * keys. Within a live hand, the first open prompt (win, chow picker, action bar, ready menu or
	 * discard cursor) consumes the key, mostly returning at once. After that, confirm advances a
	 * finished hand or restarts the match, and while paused keys reach the pause menu.
	 */
	public final void onPlayingKey(int key) {
		if (matchState == 1)
			return;
		// Key code -6 pauses unless the game is already paused or in setup; every game timer is
		// paused with it, so the chain resumes where it stopped.
		if (key == -6 && gameState != 2 && !selectingPlayers) {
			setGameTimersPaused(true);
			gameState = 2;
			pauseMenu.show();
			return;
		}
		if (selectingPlayers) {
			setupScreen.handleInput();
			return;
		}
		// keyState holds the pressed bits. In each pair tested below, either bit moves the
		// selection back, forward, or confirms.
		int keys = keyState;
		if (gameState == 1 && winner == 0) {
			// Win prompt: button 0 declares the win, button 1 passes.
			if (winPromptOpen) {
				if ((keys & 4194304) != 0
					|| (keyState & 4) != 0) {
					optionIndex--;
					if (optionIndex == -1)
						optionIndex = optionCount - 1;
					arrowX = 120 + optionIndex * 20 + 3;
					return;
				}
				if ((keys & 16777216) != 0
					|| (keyState & 32) != 0) {
					optionIndex = (optionIndex + 1) % optionCount;
					arrowX = 120 + optionIndex * 20 + 3;
					return;
				}
				if ((keys & 8388608) != 0
					|| (keyState & 256) != 0) {
					winPromptOpen = false;
					// Declaring at step 12, 34 or 43 means the tile came from east, west or north;
					// at step 20 it was south's own draw, so discarder stays 0.
					if (optionIndex == 0) {
						MahjongRules.scoreWinningHand(southHand, this, 2);
						stopGameTimers();
						startOneShotTimer(null, 9, 100);
						winner = 2;
						if (turnStep == 12)
							discarder = 1;
						else if (turnStep == 34)
							discarder = 3;
						else if (turnStep == 43)
							discarder = 4;
						return;
					}
					// Passing takes the test tile back out and queues the next seat's win check on
					// that discard; at step 20 the drawn tile stays and south goes on to discard.
					if (optionIndex == 1) {
						winPromptOpen = false;
						if (turnStep == 12) {
							southHand[southTileCount] = null;
							southTileCount--;
							turnStep = 13;
							startOneShotTimer(null, 13, 100);
							return;
						}
						if (turnStep == 20) {
							southKongDrawn = false;
							cursorIndex = 14;
							turnStep = 21;
							return;
						}
						if (turnStep == 34) {
							southHand[southTileCount] = null;
							southTileCount--;
							turnStep = 35;
							startOneShotTimer(null, 35, 100);
							return;
						}
						if (turnStep == 43) {
							southHand[southTileCount] = null;
							southTileCount--;
							turnStep = 44;
							startOneShotTimer(null, 44, 100);
							return;
						}
					}
					return;
				}
			}
			// Chow picker: left and right move chowSelection only among the columns the code
			// offers; for example, 101 jumps between 1 and 3, and 110 between 2 and 3.
			if (chowMenuOpen) {
				if ((keys & 4194304) != 0
					|| (keys & 4) != 0) {
					switch (chowOptions) {
						case 11 :
							if (chowSelection - 1 > 0)
								chowSelection--;
							else
								chowSelection = 2;
							break;
						case 101 :
							if (chowSelection == 1)
								chowSelection = 3;
							else if (chowSelection == 3)
								chowSelection = 1;
							break;
						case 110 :
							if (chowSelection - 1 > 1)
								chowSelection--;
							else
								chowSelection = 3;
							break;
						case 111 :
							if (chowSelection - 1 > 0)
								chowSelection--;
							else
								chowSelection = 3;
							break;
						default:
							break;
					}
				} else if ((keys & 16777216) != 0
					|| (keys & 32) != 0) {
					switch (chowOptions) {
						case 11 :
							if (chowSelection + 1 > 2)
								chowSelection = 1;
							else
								chowSelection++;
							break;
						case 101 :
							if (chowSelection == 1)
								chowSelection = 3;
							else if (chowSelection == 3)
								chowSelection = 1;
							break;
						case 110 :
							if (chowSelection + 1 > 3)
								chowSelection = 2;
							else
								chowSelection++;
							break;
						case 111 :
							if (chowSelection + 1 > 3)
								chowSelection = 1;
							else
								chowSelection++;
							break;
						default:
							break;
					}
				}
				if ((keys & 8388608) != 0
					|| (keys & 256) != 0) {
					// Confirm accepts a column only if its digit is in chowOptions: column 3 needs
					// the hundreds digit, 2 the tens, 1 the units. chowOptions is narrowed to that
					// digit for declareSouthMeld and then cleared, and south moves on to discard
					// without drawing.
					if (chowSelection == 3) {
						// Subtracting the remainder mod 100 leaves the hundreds part, e.g. 110 −
						// 10 = 100.
						if (chowOptions - chowOptions % 100 == 100) {
							chowMenuOpen = false;
							chowOptions = 100;
							declareSouthMeld(1);
							chowOptions = 0;
							cursorIndex = 14;
							previousCursor = cursorIndex;
							southHand[cursorIndex].y = southLayout[2] - 5;
							turnStep = 21;
							return;
						}
					} else if (chowSelection == 2) {
						// Removing the hundreds part and dividing by 10 isolates the tens digit:
						// (111 − 100) / 10 = 1.
						if ((chowOptions - chowOptions / 100 * 100) / 10 == 1) {
							chowMenuOpen = false;
							chowOptions = 10;
							declareSouthMeld(2);
							chowOptions = 0;
							cursorIndex = 14;
							previousCursor = cursorIndex;
							southHand[cursorIndex].y = southLayout[2] - 5;
							turnStep = 21;
							return;
						}
					} else if (chowSelection == 1
						&& chowOptions % 100 % 10 == 1) {
						chowMenuOpen = false;
						chowOptions = 1;
						declareSouthMeld(3);
						chowOptions = 0;
						cursorIndex = 14;
						previousCursor = cursorIndex;
						southHand[cursorIndex].y = southLayout[2] - 5;
						turnStep = 21;
						return;
					}
				}
			}
			// Action bar: buttons 0 chow, 1 pong, 2 kong, 3 pass; confirming a button whose offer
			// is not set just returns.
			if ((canPong || canKong || chowOptions > 0) && !chowMenuOpen) {
				if ((keys & 4194304) != 0
					|| (keyState & 4) != 0) {
					optionIndex--;
					if (optionIndex == -1)
						optionIndex = optionCount - 1;
					arrowX = 120 + optionIndex * 20 + 3;
					return;
				}
				if ((keys & 16777216) != 0
					|| (keyState & 32) != 0) {
					optionIndex = (optionIndex + 1) % optionCount;
					arrowX = 120 + optionIndex * 20 + 3;
					return;
				}
				if ((keys & 8388608) != 0
					|| (keyState & 256) != 0) {
					// With two or three chow choices the picker opens; with exactly one, it is
					// declared at once.
					if (optionIndex == 0) {
						if (chowOptions > 0) {
							canPong = false;
							canKong = false;
							if (chowOptions == 110
								|| chowOptions == 101
								|| chowOptions == 11
								|| chowOptions == 111) {
								// getChowSelection picks the first column of these options.
								chowSelection = 0;
								chowMenuOpen = true;
								return;
							}
							if (chowOptions == 100
								|| chowOptions == 10
								|| chowOptions == 1) {
								switch (chowOptions) {
									case 1 :
										declareSouthMeld(3);
										break;
									case 10 :
										declareSouthMeld(2);
										break;
									case 100 :
										declareSouthMeld(1);
										break;
									default:
										break;
								}
								chowOptions = 0;
								cursorIndex = 14;
								previousCursor = cursorIndex;
								southHand[cursorIndex].y = southLayout[2] - 5;
								turnStep = 21;
							}
							return;
						}
					} else if (optionIndex == 1) {
						// After a pong, south discards without drawing.
						if (canPong) {
							southPong();
							canPong = false;
							canKong = false;
							chowOptions = 0;
							cursorIndex = 14;
							previousCursor = cursorIndex;
							southHand[cursorIndex].y = southLayout[2] - 5;
							turnStep = 21;
							return;
						}
					} else if (optionIndex == 2) {
						if (canKong) {
							// At step 20 the kong comes from south's own draw, so checkKong
							// chooses between concealed (1) and added (2); otherwise it is a claim
							// on a discard. All paths restart step 20, so south draws again.
							if (turnStep == 20
								&& checkKong(southHand, 2) == 1) {
								southTileCount--;
								southConcealedKong();
							} else if (turnStep == 20 && checkKong(southHand, 2) == 2) {
								southTileCount--;
								southAddedKong();
							} else
								southKong();
							canPong = false;
							canKong = false;
							chowOptions = 0;
							turnStep = 20;
							startOneShotTimer(null, 20, 100);
							return;
						}
					} else if (optionIndex == 3) {
						// Passing resumes the chain at the claim check after south's: 17 goes on
						// to south's draw, 36 to north's claim check, 45 to west's. At step 20 the
						// drawn tile stays and south discards.
						canPong = false;
						canKong = false;
						chowOptions = 0;
						if (turnStep == 17) {
							turnStep = 20;
							startOneShotTimer(null, 20, 100);
						} else if (turnStep == 36) {
							turnStep = 37;
							startOneShotTimer(null, 37, 100);
						} else if (turnStep == 45) {
							turnStep = 46;
							startOneShotTimer(null, 46, 100);
						} else if (turnStep == 20) {
							southKongDrawn = false;
							cursorIndex = 14;
							turnStep = 21;
						}
					}
					return;
				}
			}
			// Step 21, choosing a discard. With the ready menu open, both buttons send the discard
			// on to event 22; button 0 also sets readyDeclared.
			if (turnStep == 21) {
				if (readyMenuOpen) {
					if ((keys & 4194304) != 0
						|| (keyState & 4) != 0) {
						optionIndex--;
						if (optionIndex == -1)
							optionIndex = optionCount - 1;
						arrowX = 120 + optionIndex * 20 + 3;
						return;
					}
					if ((keys & 16777216) != 0
						|| (keyState & 32) != 0) {
						optionIndex = (optionIndex + 1) % optionCount;
						arrowX = 120 + optionIndex * 20 + 3;
						return;
					}
					if ((keys & 8388608) != 0
						|| (keyState & 256) != 0) {
						if (optionIndex == 0) {
							readyMenuOpen = false;
							readyDeclared = true;
							turnStep = 22;
							startOneShotTimer(null, 22, 100);
							return;
						}
						if (optionIndex == 1) {
							readyMenuOpen = false;
							turnStep = 22;
							startOneShotTimer(null, 22, 100);
							return;
						}
					}
				}
				// The cursor wraps between slot 1 + exposedSlots and slot 14, lowering the old
				// tile and raising the new one 5 px.
				if ((keys & 4194304) != 0
					|| (keyState & 4) != 0) {
					if (readyDeclared)
						return;
					if (cursorIndex > 1 + exposedSlots) {
						previousCursor = cursorIndex;
						southHand[previousCursor].y = southLayout[2];
						cursorIndex--;
						southHand[cursorIndex].y = southLayout[2] - 5;
					} else {
						previousCursor = cursorIndex;
						southHand[previousCursor].y = southLayout[2];
						cursorIndex = 14;
						southHand[cursorIndex].y = southLayout[2] - 5;
					}
				} else if ((keys & 16777216) != 0
					|| (keyState & 32) != 0) {
					if (readyDeclared)
						return;
					if (cursorIndex < 14) {
						previousCursor = cursorIndex;
						southHand[previousCursor].y = southLayout[2];
						cursorIndex++;
						southHand[cursorIndex].y = southLayout[2] - 5;
					} else {
						previousCursor = cursorIndex;
						southHand[previousCursor].y = southLayout[2];
						cursorIndex = 1 + exposedSlots;
						southHand[cursorIndex].y = southLayout[2] - 5;
					}
				} else if ((keys & 8388608) != 0
					|| (keyState & 256) != 0) {
					// Confirm discards the tile under the cursor: chatter stops, the tile turns
					// face up at south's discard spot, and the hand is re-sorted. If the hand now
					// has waits and south has not declared ready, the ready menu opens first;
					// otherwise event 22 starts the claims on the discard.
					stopTimer(null, 52);
					eastTalking = false;
					westTalking = false;
					northTalking = false;
					southTalking = false;
					drawnTile = southHand[cursorIndex];
					drawnTile.y = southLayout[2];
					drawnTile.face = 23;
					southTileCount--;
					MahjongRules.removeTile(this, cursorIndex);
					MahjongRules.sortHand(southHand);
					MahjongRules.updateMeldPositions(southKongs, southHand);
					drawnTile.x = southLayout[5];
					drawnTile.y = southLayout[6];
					if (!readyDeclared
						&& MahjongRules.countWaits(southHand) > 0) {
						readyMenuOpen = true;
						optionCount = 2;
						arrowX = 123;
						arrowY = 263;
						optionIndex = 0;
						return;
					}
					turnStep = 22;
					startOneShotTimer(null, 22, 100);
				}
			}
		}
		// Confirm after a scored hand rotates the dealer through nextHand. After a drawn hand
		// (step 48), startHand deals again with the same dealer.
		if (gameState == 1 && winner != 0
			&& matchState != 2 && turnStep == 9
			&& ((keys & 256) != 0 || (keys & 8388608) != 0)) {
			resultPanel = null;
			nextHand();
		}
		if (gameState == 1 && winner != 0
			&& matchState != 2 && turnStep == 48
			&& ((keys & 256) != 0 || (keys & 8388608) != 0))
			startHand();
		// On the final standings, confirm reloads the images, starts a fresh match and reopens
		// setup.
		if (matchState == 2
			&& ((keys & 256) != 0 || (keys & 8388608) != 0)) {
			releaseGameImages();
			updateGame();
			startMatch();
			showSetupScreen();
		}
		// While paused, keys are passed on to the pause menu.
		if (gameState == 2)
			pauseMenu.handleKey(key);
	}

	public final void onBackToTitleKey() {
		dispatchState(STATE_TITLE);
		titleMenu.show();
	}

	/**
	 * Draws one frame from the shared state, in layers. First come the table, seat labels, dice
	 * and dealer marker, then either the round caption or the tiles and kongs, then open prompts,
	 * ready marks, cursor and speech bubble. Result, drawn-hand and final screens fill the whole
	 * canvas over that, and the setup screen and pause menu go on top.
	 */
	public final void renderGame(Graphics graphics, int frame) {
		// While the high-score form is pending, each frame sets it current again and draws
		// nothing.
		if (turnStep == 49) {
			display.setCurrent(highScoreScreen.form);
			highScoreScreen.addCommands();
			turnStep = 49;
			return;
		}
		// When the game is paused after a hand has been decided, the table is skipped and only the
		// result screens below are drawn under the pause menu.
		if (gameState == 1
			|| (gameState == 2 && winner == 0)) {
			graphics.drawImage(backgroundImage, 0, 0, 0);
			// Seat label frames 0 to 3 go left of east, below south, right of west and above
			// north, each 10 px from its anchor.
			seatLabelSprite.drawFrame(graphics, 0, eastAnchorX
				- seatLabelSprite.frameWidth - 10, eastAnchorY
				- seatLabelSprite.frameHeight / 2);
			seatLabelSprite.drawFrame(graphics, 1, southAnchorX
				- seatLabelSprite.frameWidth / 2, southAnchorY + 10);
			seatLabelSprite.drawFrame(graphics, 2, westAnchorX + 10, westAnchorY
				- seatLabelSprite.frameHeight / 2);
			seatLabelSprite.drawFrame(graphics, 3, northAnchorX
				- seatLabelSprite.frameWidth / 2, northAnchorY
				- seatLabelSprite.frameHeight - 10);
			diceRollOverlay.drawDice(graphics);
			switch (dealerSeat) {
				case 1 :
					graphics.drawImage(dealerImage, eastAnchorX - 37 - 5, eastAnchorY, 3);
					break;
				case 2 :
					graphics.drawImage(dealerImage, southAnchorX, southAnchorY + 40, 3);
					break;
				case 3 :
					graphics.drawImage(dealerImage, westAnchorX + 37 - 2, westAnchorY, 3);
					break;
				case 4 :
					graphics.drawImage(dealerImage, northAnchorX, northAnchorY - 40, 3);
					break;
				default:
					break;
			}
			graphics.setColor(14585741);
			// The caption joins the round wind name with the dealer seat's name, centred two text
			// lines above the bottom of a 320 px screen.
			if (tablePhase == 1) {
				String roundName = "";
				String handName = "";
				switch (roundWind) {
					case 1 :
						roundName = "东风圈";
						break;
					case 2 :
						roundName = "南风圈";
						break;
					case 3 :
						roundName = "西风圈";
						break;
					case 4 :
						roundName = "北风圈";
						break;
					default:
						break;
				}
				switch (dealerSeat) {
					case 1 :
						handName = "东风局";
						break;
					case 2 :
						handName = "南风局";
						break;
					case 3 :
						handName = "西风局";
						break;
					case 4 :
						handName = "北风局";
						break;
					default:
						break;
				}
				graphics.setColor(GameScreen.frameColors[2]);
				graphics.drawString(new StringBuffer
					(String.valueOf(roundName)).append
					(handName).toString(), 120, 320 - graphics.getFont().getHeight() * 2, 17);
			} else if (tablePhase == 2) {
				// Walks all 136 wall positions. While a discard is showing, tiles with the
				// discard's code are skipped on frames where discardVisible is false, which makes
				// the discard blink.
				for (int slot = 1; slot <= 136; slot++) {
					if (!showingDiscard
						|| drawnTile == null
						|| tiles[wallOrder[slot]].code != drawnTile.code
						|| discardVisible) {
						Tile tile = tiles[wallOrder[slot]];
						// Face codes: the tens digit is the seat view (1 east, 2 south, 3 west, 4
						// north). Units 1 is a hand tile (a back image for computer seats, the
						// face for south), 2 a wall stack, 3 a face-up tile, and 24 a south meld
						// tile drawn 4 px higher.
						switch (tile.face) {
							case 11 :
								graphics.drawImage(leftTileImage, tile.x, tile.y, 0);
								break;
							case 12 :
								graphics.drawImage(eastWallImage, tile.x, tile.y, 0);
								break;
							case 13 :
								leftTileSprite.drawFrame(graphics, (tile.code - 1) % 34, tile.x, tile.y);
								break;
							case 21 :
								southTileSprite.drawFrame(graphics, (tile.code - 1) % 34, tile.x, tile.y);
								break;
							case 22 :
								graphics.drawImage(topWallImage, tile.x, tile.y, 0);
								break;
							case 23 :
								southTileSprite.drawFrame(graphics, (tile.code - 1) % 34, tile.x, tile.y);
								break;
							case 24 :
								southTileSprite.drawFrame(graphics, (tile.code - 1) % 34, tile.x, tile.y - 4);
								break;
							case 31 :
								graphics.drawImage(rightTileImage, tile.x, tile.y, 0);
								break;
							case 32 :
								graphics.drawImage(westWallImage, tile.x, tile.y, 0);
								break;
							case 33 :
								rightTileSprite.drawFrame(graphics, (tile.code - 1) % 34, tile.x, tile.y);
								break;
							case 41 :
								graphics.drawImage(tileBackImage, tile.x, tile.y, 0);
								break;
							case 42 :
								graphics.drawImage(topWallImage, tile.x, tile.y, 0);
								break;
							case 43 :
								northTileSprite.drawFrame(graphics, (tile.code - 1) % 34, tile.x, tile.y);
								break;
							default:
								break;
						}
					}
				}
				// East's face-up hand tiles are drawn again after the wall loop, so they land on
				// top of it.
				for (int slot = 1; slot <= 14; slot++) {
					if (eastHand.tiles[slot] != null && eastHand.tiles[slot].face == 13)
						leftTileSprite.drawFrame(graphics, (eastHand.tiles[slot].code - 1) % 34,
							eastHand.tiles[slot].x, eastHand.tiles[slot].y);
				}
				// Each seat's kong tiles are drawn with that seat's sprite; south's are raised 4
				// px like its other meld tiles.
				for (int slot = 1; slot <= 4; slot++) {
					if (eastHand.kongs[slot] != null)
						leftTileSprite.drawFrame(graphics, (eastHand.kongs[slot].code - 1) % 34,
							eastHand.kongs[slot].x, eastHand.kongs[slot].y);
					if (southKongs[slot] != null)
						southTileSprite.drawFrame(graphics, (southKongs[slot].code - 1) % 34,
							southKongs[slot].x, southKongs[slot].y - 4);
					if (westHand.kongs[slot] != null)
						rightTileSprite.drawFrame(graphics, (westHand.kongs[slot].code - 1) % 34,
							westHand.kongs[slot].x, westHand.kongs[slot].y);
					if (northHand.kongs[slot] != null)
						northTileSprite.drawFrame(graphics, (northHand.kongs[slot].code - 1) % 34,
							northHand.kongs[slot].x, northHand.kongs[slot].y);
				}
			}
			// Win prompt: when the tile is a discard, it is shown in a 32 px box at the centre; at
			// step 20 the tile is already in south's hand.
			if (winPromptOpen) {
				if (turnStep != 20) {
					graphics.setColor(GameScreen.frameColors[2]);
					graphics.drawRect(104, 144, 32, 32);
					southTileSprite.drawFrame(graphics, (drawnTile.code - 1) % 34,
						getWidth() / 2 - southTileSprite.frameWidth / 2,
						getHeight() / 2 - southTileSprite.frameHeight / 2);
				}
				graphics.drawImage(winButtonImage, 120, 281, 0);
				graphics.drawImage(arrowHeadImage, arrowX, arrowY, 0);
			}
			// While a chow, pong or kong offer is open, the tile in question is shown in the same
			// centre box.
			if (drawnTile != null
				&& (chowOptions > 0 || canPong || canKong)) {
				graphics.setColor(GameScreen.frameColors[2]);
				graphics.drawRect(104, 144, 32, 32);
				southTileSprite.drawFrame(graphics, (drawnTile.code - 1) % 34,
					getWidth() / 2 - southTileSprite.frameWidth / 2,
					getHeight() / 2 - southTileSprite.frameHeight / 2);
			}
			if (chowMenuOpen)
				drawChowOptions(graphics);
			if ((chowOptions > 0 || canPong || canKong)
				&& !chowMenuOpen) {
				// Frames 0 to 2 are drawn for chow, pong and kong when offered and frames 4 to 6
				// when not; frames 3 and 7 are always drawn.
				if (chowOptions > 0)
					actionButtons.drawFrame(graphics, 0, 120, 281);
				else
					actionButtons.drawFrame(graphics, 4, 120, 281);
				if (canPong)
					actionButtons.drawFrame(graphics, 1, 140, 281);
				else
					actionButtons.drawFrame(graphics, 5, 140, 281);
				if (canKong)
					actionButtons.drawFrame(graphics, 2, 160, 281);
				else
					actionButtons.drawFrame(graphics, 6, 160, 281);
				actionButtons.drawFrame(graphics, 3, 180, 281);
				actionButtons.drawFrame(graphics, 7, 200, 281);
				graphics.drawImage(arrowHeadImage, arrowX, arrowY, 0);
			}
			if (readyMenuOpen) {
				graphics.drawImage(arrowHeadImage, arrowX, arrowY, 0);
				graphics.drawImage(readyButtonImage, 120, 281, 0);
			}
			// Ready marks sit beside each seat's anchor; south's follows readyDeclared rather than
			// a Hand flag.
			if (eastHand.ready)
				graphics.drawImage(readyMarkImage, eastAnchorX - 10, eastAnchorY, 3);
			if (readyDeclared)
				graphics.drawImage(readyMarkImage, southAnchorX, southAnchorY + 10, 3);
			if (westHand.ready)
				graphics.drawImage(readyMarkImage, westAnchorX + 10, westAnchorY, 3);
			if (northHand.ready)
				graphics.drawImage(readyMarkImage, northAnchorX, northAnchorY - 10, 3);
			// The cursor arrow sits above the selected tile, 3 px clear of it.
			if (!readyMenuOpen && turnStep == 21) {
				graphics.setColor(0);
				graphics.drawImage(cursorImage, southHand[cursorIndex].x - 1,
					southHand[cursorIndex].y - cursorImage.getHeight() - 3, 0);
			}
			// Face positions by index, 0 east to 3 north; faceX[0] and faceY[3] stay 0, the left
			// and top edges.
			int[] faceX = new int[4];
			faceX[1] = getWidth() / 2 - expressionSprites[0].frameWidth / 2;
			faceX[2] = getWidth() - expressionSprites[0].frameWidth;
			faceX[3] = getWidth() / 2 - expressionSprites[0].frameWidth / 2;
			int[] faceY = new int[4];
			faceY[0] = getHeight() / 2 - expressionSprites[0].frameHeight / 2;
			faceY[1] = getHeight() - expressionSprites[0].frameHeight;
			faceY[2] = getHeight() / 2 - expressionSprites[0].frameHeight / 2;
			graphics.setColor(GameScreen.frameColors[3]);
			// Only one bubble shows, for the first talking seat in east, south, west, north order.
			// It is built from slices of wzbg.png stacked 10 px apart at the top, and its line
			// comes from speechTexts through that seat's speechLines entry.
			if (eastTalking) {
				Image image = ImageCache.load("wzbg.png");
				TiledSprite[] bubble;
				(bubble = new TiledSprite[2])[0]
					= new TiledSprite(image, 0, 0, 240, 20, 240, 10);
				bubble[1]
					= new TiledSprite(image, 0, image.getHeight() - 20, 240, 10);
				bubble[0].drawFrame(graphics, 0, 0, 0);
				bubble[0].drawFrame(graphics, 1, 0, 10);
				bubble[1].drawFrame(graphics, 0, 0, 20);
				bubble[1].drawFrame(graphics, 1, 0, 30);
				graphics.drawString(speechTexts[speechLines[0][0]][speechLines[0][1]], 120, 10, 17);
				expressionSprites[1].drawFrame(graphics, speechLines[0][1], faceX[0] + 40, faceY[0]);
			} else if (southTalking) {
				Image image = ImageCache.load("wzbg.png");
				TiledSprite[] bubble;
				(bubble = new TiledSprite[2])[0]
					= new TiledSprite(image, 0, 0, 240, 20, 240, 10);
				bubble[1]
					= new TiledSprite(image, 0, image.getHeight() - 20, 240, 10);
				bubble[0].drawFrame(graphics, 0, 0, 0);
				bubble[0].drawFrame(graphics, 1, 0, 10);
				bubble[1].drawFrame(graphics, 0, 0, 20);
				bubble[1].drawFrame(graphics, 1, 0, 30);
				graphics.drawString(speechTexts[speechLines[1][0]][speechLines[1][1]], 120, 10, 17);
				expressionSprites[2].drawFrame(graphics, expressionFrame, faceX[1], faceY[1] - 40);
			} else if (westTalking) {
				Image image = ImageCache.load("wzbg.png");
				TiledSprite[] bubble;
				(bubble = new TiledSprite[2])[0]
					= new TiledSprite(image, 0, 0, 240, 20, 240, 10);
				bubble[1]
					= new TiledSprite(image, 0, image.getHeight() - 20, 240, 10);
				bubble[0].drawFrame(graphics, 0, 0, 0);
				bubble[0].drawFrame(graphics, 1, 0, 10);
				bubble[1].drawFrame(graphics, 0, 0, 20);
				bubble[1].drawFrame(graphics, 1, 0, 30);
				graphics.drawString(speechTexts[speechLines[2][0]][speechLines[2][1]], 120, 10, 17);
				expressionSprites[3].drawFrame(graphics, expressionFrame, faceX[2] - 40, faceY[2]);
			} else if (northTalking) {
				Image image = ImageCache.load("wzbg.png");
				TiledSprite[] bubble;
				(bubble = new TiledSprite[2])[0]
					= new TiledSprite(image, 0, 0, 240, 20, 240, 10);
				bubble[1]
					= new TiledSprite(image, 0, image.getHeight() - 20, 240, 10);
				bubble[0].drawFrame(graphics, 0, 0, 0);
				bubble[0].drawFrame(graphics, 1, 0, 10);
				bubble[1].drawFrame(graphics, 0, 0, 20);
				bubble[1].drawFrame(graphics, 1, 0, 30);
				graphics.drawString(speechTexts[speechLines[3][0]][speechLines[3][1]], 120, 10, 17);
				expressionSprites[0].drawFrame(graphics, expressionFrame, faceX[3], faceY[3] + 40 + 15);
			}
		}
		if (gameState == 1 || gameState == 2) {
			// Result screen: each seat's money change, with a plus sign for zero or a gain, then
			// the winner and, for a discard win, the seat that discarded.
			if (winner != 0 && matchState != 2 && turnStep == 9) {
				graphics.setColor(0);
				graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
				graphics.setColor(16777215);
				if (eastDelta >= 0)
					graphics.drawString(new StringBuffer("东:+").append(eastDelta).toString(), 3,
						320 - graphics.getFont().getHeight() * 6 - 17 - 15, 0);
				else
					graphics.drawString(new StringBuffer("东:").append(eastDelta).toString(), 3,
						320 - graphics.getFont().getHeight() * 6 - 17 - 15, 0);
				if (southDelta >= 0)
					graphics.drawString(new StringBuffer("南:+").append(southDelta).toString(), 3,
						320 - graphics.getFont().getHeight() * 5 - 17 - 15, 0);
				else
					graphics.drawString(new StringBuffer("南:").append(southDelta).toString(), 3,
						320 - graphics.getFont().getHeight() * 5 - 17 - 15, 0);
				if (westDelta >= 0)
					graphics.drawString(new StringBuffer("西:+").append(westDelta).toString(), 3,
						320 - graphics.getFont().getHeight() * 4 - 17 - 15, 0);
				else
					graphics.drawString(new StringBuffer("西:").append(westDelta).toString(), 3,
						320 - graphics.getFont().getHeight() * 4 - 17 - 15, 0);
				if (northDelta >= 0)
					graphics.drawString(new StringBuffer("北:+").append(northDelta).toString(), 3,
						320 - graphics.getFont().getHeight() * 3 - 17 - 15, 0);
				else
					graphics.drawString(new StringBuffer("北:").append(northDelta).toString(), 3,
						320 - graphics.getFont().getHeight() * 3 - 17 - 15, 0);
				int lineY = graphics.getFont().getHeight();
				switch (winner) {
					case 1 :
						graphics.drawString("东家获胜", 3, lineY, 0);
						break;
					case 2 :
						graphics.drawString("南家胜", 3, lineY, 0);
						break;
					case 3 :
						graphics.drawString("西家胜", 3, lineY, 0);
						break;
					case 4 :
						graphics.drawString("北家胜", 3, lineY, 0);
						break;
					default:
						break;
				}
				int discarderY = graphics.getFont().getHeight() * 2;
				switch (discarder) {
					case 1 :
						graphics.drawString("东家点炮", 3, discarderY, 0);
						break;
					case 2 :
						graphics.drawString("南家点炮", 3, discarderY, 0);
						break;
					case 3 :
						graphics.drawString("西家点炮", 3, discarderY, 0);
						break;
					case 4 :
						graphics.drawString("北家点炮", 3, discarderY, 0);
						break;
					default:
						break;
				}
				if (fanCount > 0)
					ScoreState.resultShown = false;
				panelX = 95;
				panelY = graphics.getFont().getHeight();
				// The panel is built on the first frame and painted only from the next frame on;
				// if ScoreState has no label yet, computeFan is run to produce one.
				if (resultPanel == null) {
					resultPanel = new TextPanel
						(this, new StringBuffer("共:").append(fanCount).append("番\n").toString(), null,
						 panelX, panelY, 120, 200);
					if (ScoreState.scoreLabel == null)
						ScoreState.computeFan();
					resultPanel.setText
						(new StringBuffer
						 	("共:").append(fanCount).append("番\n").append(ScoreState.scoreLabel.toString()).toString());
				} else {
					resultPanel.show();
					resultPanel.paintItem(graphics, frame);
				}
				// The winner's 14 tiles are shown in one row with the south sprite, 13 px apart
				// from x 29.
				if (winner == 1) {
					for (int slot = 1; slot <= 14; slot++)
						southTileSprite.drawFrame(graphics, (eastHand.tiles[slot].code - 1) % 34,
							29 + (slot - 1) * 13, 320 - graphics.getFont().getHeight() - 17 - 5 - 5);
				} else if (winner == 2) {
					for (int slot = 1; slot <= 14; slot++)
						southTileSprite.drawFrame(graphics, (southHand[slot].code - 1) % 34,
							29 + (slot - 1) * 13, 320 - graphics.getFont().getHeight() - 17 - 5 - 5);
				} else if (winner == 3) {
					for (int slot = 1; slot <= 14; slot++)
						southTileSprite.drawFrame(graphics, (westHand.tiles[slot].code - 1) % 34,
							29 + (slot - 1) * 13, 320 - graphics.getFont().getHeight() - 17 - 5 - 5);
				} else if (winner == 4) {
					for (int slot = 1; slot <= 14; slot++)
						southTileSprite.drawFrame(graphics, (northHand.tiles[slot].code - 1) % 34,
							29 + (slot - 1) * 13, 320 - graphics.getFont().getHeight() - 17 - 5 - 5);
				}
				graphics.setColor(268435455);
				graphics.drawString
					("确定键或5键,进入下一盘", 120, 320 - graphics.getFont().getHeight() - 5, 17);
			} else if (winner != 0 && matchState != 2 && turnStep == 48) {
				graphics.setColor(0);
				graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
				graphics.setColor(16777215);
				graphics.drawString("荒牌", 120, 160, 17);
				graphics.drawString
					("确定键或5键,进入下一盘", 120, 320 - graphics.getFont().getHeight() - 5, 17);
			}
			// Final standings over a full 240 × 320 fill: each seat's money and the champion.
			if (matchState == 2) {
				graphics.setColor(0);
				graphics.fillRect(0, 0, 240, 320);
				graphics.setColor(16777215);
				int lineHeight = graphics.getFont().getHeight();
				graphics.drawString
					(new StringBuffer("东家剩余钱数:").append(eastHand.money).toString(),
					 120, lineHeight * 2, 17);
				graphics.drawString
					(new StringBuffer("南家剩余钱数:").append(southMoney).toString(),
					 120, lineHeight * 3, 17);
				graphics.drawString
					(new StringBuffer("西家剩余钱数:").append(westHand.money).toString(),
					 120, lineHeight * 4, 17);
				graphics.drawString
					(new StringBuffer("北家剩余钱数:").append(northHand.money).toString(),
					 120, lineHeight * 5, 17);
				graphics.drawString("比赛结束", 120, lineHeight, 17);
				switch (champion) {
					case 1 :
						graphics.drawString("东家获得赌圣称号", 120, lineHeight * 7, 17);
						break;
					case 2 :
						graphics.drawString("南家获得赌圣称号", 120, lineHeight * 7, 17);
						break;
					case 3 :
						graphics.drawString("西家获得赌圣称号", 120, lineHeight * 7, 17);
						break;
					case 4 :
						graphics.drawString("北家获得赌圣称号", 120, lineHeight * 7, 17);
						break;
					default:
						break;
				}
				graphics.drawString
					("确定键或5键,重新比赛", 120, 320 - graphics.getFont().getHeight() - 5, 17);
			}
		}
		if (selectingPlayers)
			setupScreen.render(graphics);
		if (gameState == 2)
			pauseMenu.paintItem(graphics, frame);
	}

	/**
	 * Switches to the title state and shows the title menu, keeping the game's images loaded.
	 */
	public final void updateBackToTitle() {
		dispatchState(STATE_TITLE);
		titleMenu.show();
	}

	/**
	 * Begins a match. It frees the title screen's images, reads the level, sets the round wind to
	 * east with east dealing, gives each computer seat a new Hand holding 10000 and south 10000,
	 * then loads the table images and creates the tiles. Dealing happens later, in startHand.
	 */
	public final void startMatch() {
		ImageCache.release("tBAA/title.png");
		titleImage = null;
		ImageCache.release("tBAA/titlemenu.png");
		titleMenu.menuImage = null;
		titleMenu.menuSprite = null;
		ImageCache.release("tBAA/music.png");
		optionsScreen.musicImage = null;
		optionsScreen.musicSprite = null;
		selectedSlot = optionsScreen.levelSetting + 1;
		matchState = 0;
		selectingPlayers = true;
		gameState = 3;
		tablePhase = 0;
		roundWind = 1;
		dealerSeat = 1;
		turnStep = -1;
		eastHand = new Hand(1, 10000);
		eastHand.tileCount = 0;
		westHand = new Hand(3, 10000);
		westHand.tileCount = 0;
		northHand = new Hand(4, 10000);
		northHand.tileCount = 0;
		southMoney = 10000;
		backgroundImage = ImageCache.load("bg1.png");
		leftTileImage = ImageCache.load("images/other/left.png");
		rightTileImage = ImageCache.load("images/other/right.png");
		tileBackImage = ImageCache.load("images/other/back.png");
		topWallImage = ImageCache.load("images/other/wall13.png");
		eastWallImage = ImageCache.load("images/other/wall_east.png");
		westWallImage = ImageCache.load("images/other/wall_west.png");
		winButtonImage = ImageCache.load("images/huimg.png");
		pongButtonImage = ImageCache.load("images/cpgimg.png");
		readyButtonImage = ImageCache.load("images/tingimg.png");
		readyMarkImage = ImageCache.load("images/tingpaiimg.png");
		arrowHeadImage = ImageCache.load("images/arrowhead.png");
		actionButtons = new TiledSprite(pongButtonImage, 4, 2);
		new TiledSprite(readyButtonImage, 3, 1);
		champion = 0;
		baseStake = 100;
		MahjongRules.createTiles(this);
	}

	/**
	 * Resets everything for one hand and starts the deal. It loads expression sheets for the
	 * chosen characters, copies the layouts from the base arrays, and clears each hand's slots 1
	 * to 18, kongs 1 to 4 and pong pairs 1 to 8. It also clears ScoreState's scoring flags and
	 * each tile's kong and meld marks. Money, dealer and round wind carry over, and event 5
	 * follows 2 s later.
	 */
	public final void startHand() {
		diceRollOverlay.show();
		for (int seat = 0; seat < 4; seat++) {
			expressionImages[seat] = ImageCache.load(new StringBuffer
				("expression").append(setupScreen.slotCharacter[seat] + 1).append(".png").toString());
			expressionSprites[seat] = new TiledSprite(expressionImages[seat], 5, 1);
		}
		chowSelection = 0;
		winner = 0;
		diceTotal = 0;
		tablePhase = 1;
		turnStep = -1;
		wallPosition = 0;
		deadWallPosition = 122;
		turnCount = 0;
		breakPosition = 0;
		for (int index = 0; index < 7; index++) {
			eastLayout[index] = eastBaseLayout[index];
			southLayout[index] = southBaseLayout[index];
			westLayout[index] = westBaseLayout[index];
			northLayout[index] = northBaseLayout[index];
		}
		for (int slot = 1; slot <= 18; slot++)
			eastHand.tiles[slot] = null;
		for (int slot = 1; slot <= 4; slot++)
			eastHand.kongs[slot] = null;
		for (int slot = 1; slot <= 8; slot++)
			eastHand.pongCodes[slot] = 0;
		eastHand.tileCount = 0;
		eastHand.kongCount = 0;
		eastHand.discardIndex = 0;
		eastHand.discardCount = 0;
		eastHand.ready = false;
		eastHand.chowed = false;
		eastHand.ponged = false;
		eastHand.konged = false;
		eastHand.drawCount = 0;
		eastHand.positionTurn = 0;
		eastHand.handLocked = false;
		for (int slot = 1; slot <= 18; slot++)
			southHand[slot] = null;
		for (int slot = 1; slot <= 4; slot++)
			southKongs[slot] = null;
		for (int slot = 1; slot <= 8; slot++)
			southPongCodes[slot] = 0;
		southTileCount = 0;
		southKongCount = 0;
		cursorIndex = 0;
		southDiscardCount = 0;
		canPong = false;
		canKong = false;
		chowOptions = 0;
		exposedSlots = 0;
		chowMenuOpen = false;
		winPromptOpen = false;
		readyDeclared = false;
		southChowed = false;
		southPonged = false;
		southKonged = false;
		southDrawCount = 0;
		southTurnMark = 0;
		southKongDrawn = false;
		readyMenuOpen = false;
		for (int slot = 1; slot <= 18; slot++)
			westHand.tiles[slot] = null;
		for (int slot = 1; slot <= 4; slot++)
			westHand.kongs[slot] = null;
		for (int slot = 1; slot <= 8; slot++)
			westHand.pongCodes[slot] = 0;
		westHand.tileCount = 0;
		westHand.kongCount = 0;
		westHand.discardIndex = 0;
		westHand.discardCount = 0;
		westHand.ready = false;
		westHand.chowed = false;
		westHand.ponged = false;
		westHand.konged = false;
		westHand.drawCount = 0;
		westHand.positionTurn = 0;
		westHand.handLocked = false;
		for (int slot = 1; slot <= 18; slot++)
			northHand.tiles[slot] = null;
		for (int slot = 1; slot <= 4; slot++)
			northHand.kongs[slot] = null;
		for (int slot = 1; slot <= 8; slot++)
			northHand.pongCodes[slot] = 0;
		northHand.tileCount = 0;
		northHand.kongCount = 0;
		northHand.discardIndex = 0;
		northHand.discardCount = 0;
		northHand.ready = false;
		northHand.chowed = false;
		northHand.ponged = false;
		northHand.konged = false;
		northHand.drawCount = 0;
		northHand.positionTurn = 0;
		northHand.handLocked = false;
		basePayout = 0;
		eastDelta = 0;
		southDelta = 0;
		westDelta = 0;
		northDelta = 0;
		fanCount = -1;
		discarder = 0;
		optionCount = 0;
		arrowX = 73;
		arrowY = 112;
		optionIndex = 0;
		panelX = 65;
		panelY = 5;
		ScoreState.resultShown = false;
		ScoreState.resultPending = false;
		ScoreState.claimOpen = false;
		ScoreState.scoreReady = false;
		ScoreState.handRevealed = false;
		ScoreState.roundCount = 0;
		ScoreState.roundIndex = 0;
		ScoreState.pinfu = false;
		ScoreState.iipeikou = false;
		ScoreState.ryanpeikou = false;
		ScoreState.sanshoku = false;
		ScoreState.ittsuu = false;
		ScoreState.toitoi = false;
		ScoreState.sanankou = false;
		ScoreState.anshankou = false;
		ScoreState.honitsu = false;
		ScoreState.chinitsu = false;
		ScoreState.shousangen = false;
		ScoreState.sanshokuDoukouQuint = false;
		ScoreState.sankantsu = false;
		ScoreState.junchan = false;
		ScoreState.chanta = false;
		ScoreState.allGreen = false;
		ScoreState.sanshokuDoukou = false;
		ScoreState.sanrenkou = false;
		ScoreState.suukantsu = false;
		ScoreState.shousuushi = false;
		ScoreState.daisuushi = false;
		ScoreState.allHonors = false;
		ScoreState.allTerminals = false;
		ScoreState.paaren = false;
		ScoreState.junchanAkkou = false;
		ScoreState.toitoiAkkou = false;
		ScoreState.toitsu = false;
		ScoreState.nirenkou = false;
		ScoreState.shishiuen = false;
		ScoreState.quint = false;
		ScoreState.sankantsuQuint = false;
		ScoreState.sanshokuAkkou = false;
		ScoreState.sanshokuAkkouQuint = false;
		ScoreState.ittsuuAkkou = false;
		ScoreState.bindoutsu = false;
		ScoreState.chiitoitsu = false;
		ScoreState.openShiibaiikou = false;
		ScoreState.meldedTiles = false;
		ScoreState.sevenPairs = false;
		ScoreState.kokushiMusou = false;
		ScoreState.yakuhai = false;
		ScoreState.tsumo = false;
		ScoreState.ron = false;
		ScoreState.openHonitsu = false;
		ScoreState.openIttsuu = false;
		ScoreState.riichi = false;
		ScoreState.daburuRiichi = false;
		ScoreState.ippatsu = false;
		ScoreState.houtei = false;
		ScoreState.junseiRenhou = false;
		ScoreState.haitei = false;
		ScoreState.kanRimshot = false;
		ScoreState.chankan = false;
		ScoreState.shanhanaru = false;
		ScoreState.shiibaiikou = false;
		ScoreState.tenhou = false;
		ScoreState.chiihou = false;
		ScoreState.renhou = false;
		// The same Tile objects serve every hand, so their kong and meld marks from the last hand
		// are cleared.
		for (int slot = 1; slot <= 136; slot++)
			tiles[slot].inKong = false;
		for (int slot = 1; slot <= 136; slot++)
			tiles[slot].melded = false;
		eastTalking = false;
		southTalking = false;
		westTalking = false;
		northTalking = false;
		pauseMenu = new MenuScreen(this);
		random = new Random();
		gameState = 1;
		startOneShotTimer(null, 5, 2000);
	}

	/**
	 * Pause menu actions: 0 resumes the paused timers, 1 restarts the match from setup, and 4
	 * reloads the game sprites and returns to the title screen.
	 */
	public final void handlePauseMenuAction(int action) {
		if (action == 0) {
			gameState = 1;
			setGameTimersPaused(false);
		} else if (action == 1) {
			releaseGameImages();
			stopGameTimers();
			gameState = 3;
			updateGame();
			startMatch();
			showSetupScreen();
		} else if (action == 4) {
			stopGameTimers();
			releaseGameImages();
			updateGame();
			menu.loadImages();
			dispatchState(STATE_TITLE);
			titleMenu.show();
		}
	}

	/**
	 * When the canvas is hidden mid-play (not in setup and not awaiting the final tally), pauses
	 * the timers and shows the pause menu, as the pause key does.
	 */
	public final void hideNotify() {
		super.hideNotify();
		if (state == STATE_PLAYING && !selectingPlayers && matchState != 1) {
			setGameTimersPaused(true);
			gameState = 2;
			pauseMenu.show();
		}
	}

	/**
	 * Sweeps every id from firstTimerId to lastTimerId, so whichever of them is pending is
	 * reached.
	 */
	private void setGameTimersPaused(boolean paused) {
		for (int timerId = firstTimerId; timerId <= lastTimerId; timerId++)
			setTimerPaused(null, timerId, paused);
	}

	/**
	 * Also stops the blink (50) and chatter (52) events. Callers stop timers before queuing the
	 * next event, since a stop afterwards would cancel it.
	 */
	public final void stopGameTimers() {
		for (int timerId = firstTimerId; timerId <= lastTimerId; timerId++)
			stopTimer(null, timerId);
	}

	/**
	 * The dealer keeps the deal after winning; otherwise the deal passes east → south → west →
	 * north. When north loses the deal, the round wind advances and east deals again. After the
	 * north wind round the wind reaches 5, matchState becomes 1, and event 8 ends the match 40 ms
	 * later.
	 */
	private void nextHand() {
		stopGameTimers();
		if (dealerSeat == 4 && winner != dealerSeat) {
			roundWind++;
			dealerSeat = 1;
			if (roundWind == 5) {
				matchState = 1;
				startOneShotTimer(null, 8, 40);
			} else
				startHand();
		} else {
			if (winner != dealerSeat)
				dealerSeat++;
			startHand();
		}
	}

	/**
	 * Drops the game's images, sprites and tiles array and releases their cache entries;
	 * updateGame and startMatch load them again.
	 */
	private void releaseGameImages() {
		tiles = null;
		backgroundImage = null;
		leftTileImage = null;
		rightTileImage = null;
		tileBackImage = null;
		topWallImage = null;
		eastWallImage = null;
		westWallImage = null;
		winButtonImage = null;
		pongButtonImage = null;
		readyButtonImage = null;
		readyMarkImage = null;
		arrowHeadImage = null;
		actionButtons = null;
		seatLabelSprite = null;
		ImageCache.release("images/east.png");
		ImageCache.release("images/west.png");
		ImageCache.release("images/north.png");
		ImageCache.release("images/south.png");
		ImageCache.release("images/south_stand.png");
		ImageCache.release("images/south_lie.png");
		ImageCache.release("duihua.png");
		ImageCache.release("arrow.png");
		ImageCache.release("dealer.png");
		ImageCache.release("jia.png");
		for (int seat = 0; seat < 4; seat++) {
			ImageCache.release(new StringBuffer("expression").append(setupScreen.slotCharacter[seat] + 1).append(".png").toString());
			expressionSprites[seat] = null;
		}
		ImageCache.release("bg1.png");
		ImageCache.release("images/other/left.png");
		ImageCache.release("images/other/right.png");
		ImageCache.release("images/other/back.png");
		ImageCache.release("images/other/wall13.png");
		ImageCache.release("images/other/wall_east.png");
		ImageCache.release("images/other/wall_west.png");
		ImageCache.release("images/huimg.png");
		ImageCache.release("images/cpgimg.png");
		ImageCache.release("images/tingimg.png");
		ImageCache.release("images/tingpaiimg.png");
		ImageCache.release("images/arrowhead.png");
		ImageCache.release("images/cards_south.png");
		southTileSprite = null;
		ImageCache.release("images/cards_north.png");
		northTileSprite = null;
		ImageCache.release("images/cards_left.png");
		leftTileSprite = null;
		ImageCache.release("images/cards_right.png");
		rightTileSprite = null;
		ImageCache.release("jia.png");
		seatLabelSprite = null;
		cursorImage = null;
		dealerImage = null;
		ImageCache.release("dealer.png");
	}

	// Chow options for the discarded tile: 100 = tile starts the run,
	// 10 = tile in the middle, 1 = tile ends the run (digits add up).
	private int countChowOptions(int[][] counts) {
		// Example: a discard of rank 5 in suit 1 with 3, 4 and 6 held. The start run needs 6 and 7
		// (no 7, so 0), the middle needs 4 and 6 (+10), the end needs 4 and 3 (+1), giving 11.
		// Suits 4 and above give 0.
		int options = 0;
		if (drawnTile.suit < 4) {
			if (drawnTile.suit == 1) {
				// Ranks 1, 2, 8 and 9 are handled separately so no index leaves 1 to 9: rank 1 can
				// only start a run, 9 only end one, 2 cannot end one and 8 cannot start one.
				switch (drawnTile.rank) {
					case 1:
						if (counts[0][2] > 0 && counts[0][3] > 0)
							options += 100;
						break;
					case 2:
						if (counts[0][3] > 0 && counts[0][4] > 0)
							options += 100;
						if (counts[0][1] > 0 && counts[0][3] > 0)
							options += 10;
						break;
					case 8:
						if (counts[0][6] > 0 && counts[0][7] > 0)
							options++;
						if (counts[0][7] > 0 && counts[0][9] > 0)
							options += 10;
						break;
					case 9:
						if (counts[0][8] > 0 && counts[0][7] > 0)
							options++;
						break;
					default:
						if (counts[0][drawnTile.rank + 1] > 0
							&& counts[0][drawnTile.rank + 2] > 0)
							options += 100;
						if (counts[0][drawnTile.rank - 1] > 0
							&& counts[0][drawnTile.rank + 1] > 0)
							options += 10;
						if (counts[0][drawnTile.rank - 1] > 0
							&& counts[0][drawnTile.rank - 2] > 0)
							options++;
						break;
				}
			} else if (drawnTile.suit == 2) {
				switch (drawnTile.rank) {
					case 1:
						if (counts[1][2] > 0 && counts[1][3] > 0)
							options += 100;
						break;
					case 2:
						if (counts[1][3] > 0 && counts[1][4] > 0)
							options += 100;
						if (counts[1][1] > 0 && counts[1][3] > 0)
							options += 10;
						break;
					case 8:
						if (counts[1][6] > 0 && counts[1][7] > 0)
							options++;
						if (counts[1][7] > 0 && counts[1][9] > 0)
							options += 10;
						break;
					case 9:
						if (counts[1][8] > 0 && counts[1][7] > 0)
							options++;
						break;
					default:
						if (counts[1][drawnTile.rank + 1] > 0
							&& counts[1][drawnTile.rank + 2] > 0)
							options += 100;
						if (counts[1][drawnTile.rank - 1] > 0
							&& counts[1][drawnTile.rank + 1] > 0)
							options += 10;
						if (counts[1][drawnTile.rank - 1] > 0
							&& counts[1][drawnTile.rank - 2] > 0)
							options++;
						break;
				}
			} else if (drawnTile.suit == 3) {
				switch (drawnTile.rank) {
					case 1:
						if (counts[2][2] > 0 && counts[2][3] > 0)
							options += 100;
						break;
					case 2:
						if (counts[2][3] > 0 && counts[2][4] > 0)
							options += 100;
						if (counts[2][1] > 0 && counts[2][3] > 0)
							options += 10;
						break;
					case 8:
						if (counts[2][6] > 0 && counts[2][7] > 0)
							options++;
						if (counts[2][7] > 0 && counts[2][9] > 0)
							options += 10;
						break;
					case 9:
						if (counts[2][8] > 0 && counts[2][7] > 0)
							options++;
						break;
					default:
						if (counts[2][drawnTile.rank + 1] > 0
							&& counts[2][drawnTile.rank + 2] > 0)
							options += 100;
						if (counts[2][drawnTile.rank - 1] > 0
							&& counts[2][drawnTile.rank + 1] > 0)
							options += 10;
						if (counts[2][drawnTile.rank - 1] > 0
							&& counts[2][drawnTile.rank - 2] > 0)
							options++;
						break;
				}
			}
		}
		return options;
	}

	// 2 = the newest tile extends an existing pong, 1 = hand holds four of a kind.
	private int checkKong(Tile[] hand, int seat) {
		// Pong pairs are checked first, so a fresh tile matching a pong reports 2 even when four
		// of another kind are held too; hand[14] must hold a tile.
		if (seat == 1) {
			for (int slot = 1; slot <= 7; slot += 2) {
				if (eastHand.pongCodes[slot] == hand[14].suit
				    && eastHand.pongCodes[slot + 1] == hand[14].rank)
					return 2;
			}
		} else if (seat == 2) {
			for (int slot = 1; slot <= 7; slot += 2) {
				if (southPongCodes[slot] == hand[14].suit
				    && southPongCodes[slot + 1] == hand[14].rank)
					return 2;
			}
		} else if (seat == 3) {
			for (int slot = 1; slot <= 7; slot += 2) {
				if (westHand.pongCodes[slot] == hand[14].suit
				    && westHand.pongCodes[slot + 1] == hand[14].rank)
					return 2;
			}
		} else if (seat == 4) {
			for (int slot = 1; slot <= 7; slot += 2) {
				if (northHand.pongCodes[slot] == hand[14].suit
				    && northHand.pongCodes[slot + 1] == hand[14].rank)
					return 2;
			}
		}
		// Otherwise, any count of 4 across suits 0 to 4 and ranks 1 to 9 reports a concealed kong.
		int[][] counts = MahjongRules.countTiles(hand, false);
		for (int suit = 0; suit <= 4; suit++) {
			for (int rank = 1; rank <= 9; rank++) {
				if (counts[suit][rank] == 4)
					return 1;
			}
		}
		return 0;
	}

	/**
	 * A ready computer seat throws slot 14, its fresh draw; otherwise Hand.chooseDiscard picks the
	 * tile. The tile takes the seat's face-up code and moves to the seat's current discard spot,
	 * which the next seat's draw event then advances.
	 */
	private void discardEastTile() {
		if (eastHand.ready)
			eastHand.discardIndex = 14;
		else
			eastHand.discardIndex = Hand.chooseDiscard(eastHand.tiles);
		drawnTile = eastHand.tiles[eastHand.discardIndex];
		drawnTile.face = 13;
		eastHand.tileCount--;
		MahjongRules.removeTile(this, eastHand.discardIndex);
		MahjongRules.sortHand(eastHand.tiles);
		MahjongRules.updateMeldPositions(eastHand.kongs, eastHand.tiles);
		drawnTile.x = eastLayout[5];
		drawnTile.y = eastLayout[6];
	}

	private void discardWestTile() {
		if (westHand.ready)
			westHand.discardIndex = 14;
		else
			westHand.discardIndex = Hand.chooseDiscard(westHand.tiles);
		drawnTile = westHand.tiles[westHand.discardIndex];
		drawnTile.face = 33;
		westHand.tileCount--;
		MahjongRules.removeTile(this, westHand.discardIndex);
		MahjongRules.sortHand(westHand.tiles);
		MahjongRules.updateMeldPositions(westHand.kongs, westHand.tiles);
		drawnTile.x = westLayout[5];
		drawnTile.y = westLayout[6];
	}

	private void discardNorthTile() {
		if (northHand.ready)
			northHand.discardIndex = 14;
		else
			northHand.discardIndex = Hand.chooseDiscard(northHand.tiles);
		drawnTile = northHand.tiles[northHand.discardIndex];
		drawnTile.face = 43;
		northHand.tileCount--;
		MahjongRules.removeTile(this, northHand.discardIndex);
		MahjongRules.sortHand(northHand.tiles);
		MahjongRules.updateMeldPositions(northHand.kongs, northHand.tiles);
		drawnTile.x = northLayout[5];
		drawnTile.y = northLayout[6];
	}

	/**
	 * Puts the claimed discard in the next slot at east's draw spot and lets MahjongRules.meldRun
	 * form the run. Position 1, 2 or 3 says the tile starts, sits in the middle of, or ends the
	 * run, matching the hundreds, tens and units digits of the chow code.
	 */
	private void declareEastMeld(int position) {
		eastHand.chowed = true;
		eastHand.tiles[++eastHand.tileCount] = drawnTile;
		drawnTile.face = 13;
		drawnTile.x = eastLayout[1];
		drawnTile.y = eastLayout[2];
		MahjongRules.meldRun(eastHand.tiles, drawnTile, position);
	}

	/**
	 * South's version also puts up a chow line, counts 3 exposed slots and re-sorts the hand, so
	 * the cursor bounds match the new layout.
	 */
	private void declareSouthMeld(int position) {
		southTalking = true;
		int line = Math.abs(new Random().nextInt()) % 4;
		speechLines[1][0] = 0;
		speechLines[1][1] = line;
		southChowed = true;
		southHand[++southTileCount] = drawnTile;
		drawnTile.face = 24;
		drawnTile.x = southLayout[1];
		drawnTile.y = southLayout[2];
		MahjongRules.meldRun(southHand, drawnTile, position);
		exposedSlots += 3;
		MahjongRules.sortHand(southHand);
		MahjongRules.updateMeldPositions(southKongs, southHand);
	}

	private void declareWestMeld(int position) {
		westHand.chowed = true;
		westHand.tiles[++westHand.tileCount] = drawnTile;
		drawnTile.face = 33;
		drawnTile.x = westLayout[1];
		drawnTile.y = westLayout[2];
		MahjongRules.meldRun(westHand.tiles, drawnTile, position);
	}

	private void declareNorthMeld(int position) {
		northHand.chowed = true;
		northHand.tiles[++northHand.tileCount] = drawnTile;
		drawnTile.face = 43;
		drawnTile.x = northLayout[1];
		drawnTile.y = northLayout[2];
		MahjongRules.meldRun(northHand.tiles, drawnTile, position);
	}

	/**
	 * Records the pong's (suit, rank) in the first empty pair, adds the discard at east's draw
	 * spot and lets meldMatchingTiles form the pong. East then discards after talkDelay without
	 * drawing.
	 */
	private void eastPong() {
		eastTalking = true;
		int line = Math.abs(new Random().nextInt()) % 4;
		speechLines[0][0] = 1;
		speechLines[0][1] = line;
		eastHand.ponged = true;
		int slot;
		for (slot = 1; slot <= 7; slot++) {
			if (eastHand.pongCodes[slot] == 0)
				break;
		}
		eastHand.pongCodes[slot] = drawnTile.suit;
		eastHand.pongCodes[slot + 1] = drawnTile.rank;
		eastHand.tiles[++eastHand.tileCount] = drawnTile;
		drawnTile.face = 13;
		drawnTile.x = eastLayout[1];
		drawnTile.y = eastLayout[2];
		MahjongRules.meldMatchingTiles(eastHand.tiles, drawnTile);
		turnStep = 11;
		startOneShotTimer(null, 11, talkDelay);
	}

	/**
	 * Unlike the computer seats' pongs, south's queues no event; onPlayingKey then sends south to
	 * step 21 to discard.
	 */
	private void southPong() {
		southTalking = true;
		int line = Math.abs(new Random().nextInt()) % 4;
		speechLines[1][0] = 1;
		speechLines[1][1] = line;
		southPonged = true;
		int slot;
		for (slot = 1; slot <= 7; slot++) {
			if (southPongCodes[slot] == 0)
				break;
		}
		southPongCodes[slot] = drawnTile.suit;
		southPongCodes[slot + 1] = drawnTile.rank;
		southHand[++southTileCount] = drawnTile;
		drawnTile.face = 24;
		drawnTile.x = southLayout[1];
		drawnTile.y = southLayout[2];
		MahjongRules.meldMatchingTiles(southHand, drawnTile);
		exposedSlots += 3;
		canPong = false;
		MahjongRules.sortHand(southHand);
		MahjongRules.updateMeldPositions(southKongs, southHand);
	}

	private void westPong() {
		westTalking = true;
		int line = Math.abs(new Random().nextInt()) % 4;
		speechLines[2][0] = 1;
		speechLines[2][1] = line;
		westHand.ponged = true;
		int slot;
		for (slot = 1; slot <= 7; slot++) {
			if (westHand.pongCodes[slot] == 0)
				break;
		}
		westHand.pongCodes[slot] = drawnTile.suit;
		westHand.pongCodes[slot + 1] = drawnTile.rank;
		westHand.tiles[++westHand.tileCount] = drawnTile;
		drawnTile.face = 33;
		drawnTile.x = westLayout[1];
		drawnTile.y = westLayout[2];
		MahjongRules.meldMatchingTiles(westHand.tiles, drawnTile);
		turnStep = 31;
		startOneShotTimer(null, 31, talkDelay);
	}

	private void northPong() {
		northTalking = true;
		int line = Math.abs(new Random().nextInt()) % 4;
		speechLines[3][0] = 1;
		speechLines[3][1] = line;
		northHand.ponged = true;
		int slot;
		for (slot = 1; slot <= 7; slot++) {
			if (northHand.pongCodes[slot] == 0)
				break;
		}
		northHand.pongCodes[slot] = drawnTile.suit;
		northHand.pongCodes[slot + 1] = drawnTile.rank;
		northHand.tiles[++northHand.tileCount] = drawnTile;
		drawnTile.face = 43;
		drawnTile.x = northLayout[1];
		drawnTile.y = northLayout[2];
		MahjongRules.meldMatchingTiles(northHand.tiles, drawnTile);
		turnStep = 41;
		startOneShotTimer(null, 41, talkDelay);
	}

	/**
	 * Claimed kong for east: the discard joins east's kongs, and handLocked keeps east's next draw
	 * from moving north's discard spot. turnCount is lowered, the dead wall boundary moves up one,
	 * and event 10 gives east the replacement draw.
	 */
	private void eastKong() {
		eastTalking = true;
		int line = Math.abs(new Random().nextInt()) % 4;
		speechLines[0][0] = 2;
		speechLines[0][1] = line;
		eastHand.handLocked = true;
		eastHand.konged = true;
		eastHand.kongs[++eastHand.kongCount] = drawnTile;
		drawnTile.face = 13;
		drawnTile.x = 0;
		drawnTile.y = 0;
		drawnTile.inKong = true;
		MahjongRules.meldMatchingTiles(eastHand.tiles, drawnTile);
		MahjongRules.sortHand(eastHand.tiles);
		MahjongRules.updateMeldPositions(eastHand.kongs, eastHand.tiles);
		turnCount--;
		deadWallPosition++;
		if (deadWallPosition == 137)
			deadWallPosition = 1;
		turnStep = 10;
		startOneShotTimer(null, 10, talkDelay);
	}

	/**
	 * South's claimed kong leaves the next step to its caller, which restarts event 20 for the
	 * replacement draw.
	 */
	private void southKong() {
		southTalking = true;
		int line = Math.abs(new Random().nextInt()) % 4;
		speechLines[1][0] = 2;
		speechLines[1][1] = line;
		southKongDrawn = true;
		southKonged = true;
		southKongs[++southKongCount] = drawnTile;
		drawnTile.face = 24;
		drawnTile.x = 0;
		drawnTile.y = 0;
		drawnTile.inKong = true;
		MahjongRules.meldMatchingTiles(southHand, drawnTile);
		MahjongRules.sortHand(southHand);
		MahjongRules.updateMeldPositions(southKongs, southHand);
		exposedSlots += 3;
		turnCount--;
		deadWallPosition++;
		if (deadWallPosition == 137)
			deadWallPosition = 1;
	}

	private void westKong() {
		westTalking = true;
		int line = Math.abs(new Random().nextInt()) % 4;
		speechLines[2][0] = 2;
		speechLines[2][1] = line;
		westHand.handLocked = true;
		westHand.konged = true;
		westHand.kongs[++westHand.kongCount] = drawnTile;
		drawnTile.face = 33;
		drawnTile.x = 0;
		drawnTile.y = 0;
		drawnTile.inKong = true;
		MahjongRules.meldMatchingTiles(westHand.tiles, drawnTile);
		MahjongRules.sortHand(westHand.tiles);
		MahjongRules.updateMeldPositions(westHand.kongs, westHand.tiles);
		turnCount--;
		deadWallPosition++;
		if (deadWallPosition == 137)
			deadWallPosition = 1;
		turnStep = 30;
		startOneShotTimer(null, 30, talkDelay);
	}

	private void northKong() {
		northTalking = true;
		int line = Math.abs(new Random().nextInt()) % 4;
		speechLines[3][0] = 2;
		speechLines[3][1] = line;
		northHand.handLocked = true;
		northHand.konged = true;
		northHand.kongs[++northHand.kongCount] = drawnTile;
		drawnTile.face = 43;
		drawnTile.x = 0;
		drawnTile.y = 0;
		drawnTile.inKong = true;
		MahjongRules.meldMatchingTiles(northHand.tiles, drawnTile);
		MahjongRules.sortHand(northHand.tiles);
		MahjongRules.updateMeldPositions(northHand.kongs, northHand.tiles);
		turnCount--;
		deadWallPosition++;
		if (deadWallPosition == 137)
			deadWallPosition = 1;
		turnStep = 40;
		startOneShotTimer(null, 40, talkDelay);
	}

	/**
	 * Added kong: slot 14, the fresh draw that matched a recorded pong, moves into east's kongs
	 * and the slot is cleared; turnCount is left alone here, unlike in a claimed kong.
	 */
	private void eastAddedKong() {
		eastTalking = true;
		int line = Math.abs(new Random().nextInt()) % 4;
		speechLines[0][0] = 2;
		speechLines[0][1] = line;
		eastHand.handLocked = true;
		eastHand.konged = true;
		eastHand.kongs[++eastHand.kongCount] = eastHand.tiles[14];
		eastHand.tiles[14].face = 13;
		eastHand.tiles[14].x = 0;
		eastHand.tiles[14].y = 0;
		eastHand.tiles[14].inKong = true;
		eastHand.tiles[14] = null;
		MahjongRules.meldMatchingTiles(eastHand.tiles, eastHand.kongs[eastHand.kongCount]);
		MahjongRules.sortHand(eastHand.tiles);
		MahjongRules.updateMeldPositions(eastHand.kongs, eastHand.tiles);
		deadWallPosition++;
		if (deadWallPosition == 137)
			deadWallPosition = 1;
		turnStep = 10;
		startOneShotTimer(null, 10, talkDelay);
	}

	private void southAddedKong() {
		southTalking = true;
		int line = Math.abs(new Random().nextInt()) % 4;
		speechLines[1][0] = 2;
		speechLines[1][1] = line;
		southKongDrawn = true;
		southKonged = true;
		southKongs[++southKongCount] = southHand[14];
		southHand[14].face = 24;
		southHand[14].x = 0;
		southHand[14].y = 0;
		southHand[14].inKong = true;
		southHand[14] = null;
		MahjongRules.meldMatchingTiles(southHand, southKongs[southKongCount]);
		MahjongRules.sortHand(southHand);
		MahjongRules.updateMeldPositions(southKongs, southHand);
		deadWallPosition++;
		if (deadWallPosition == 137)
			deadWallPosition = 1;
	}

	private void westAddedKong() {
		westTalking = true;
		int line = Math.abs(new Random().nextInt()) % 4;
		speechLines[2][0] = 2;
		speechLines[2][1] = line;
		westHand.handLocked = true;
		westHand.konged = true;
		westHand.kongs[++westHand.kongCount] = westHand.tiles[14];
		westHand.tiles[14].face = 33;
		westHand.tiles[14].x = 0;
		westHand.tiles[14].y = 0;
		westHand.tiles[14].inKong = true;
		westHand.tiles[14] = null;
		MahjongRules.meldMatchingTiles(westHand.tiles, westHand.kongs[westHand.kongCount]);
		MahjongRules.sortHand(westHand.tiles);
		MahjongRules.updateMeldPositions(westHand.kongs, westHand.tiles);
		deadWallPosition++;
		if (deadWallPosition == 137)
			deadWallPosition = 1;
		turnStep = 30;
		startOneShotTimer(null, 30, talkDelay);
	}

	private void northAddedKong() {
		northTalking = true;
		int line = Math.abs(new Random().nextInt()) % 4;
		speechLines[3][0] = 2;
		speechLines[3][1] = line;
		northHand.handLocked = true;
		northHand.konged = true;
		northHand.kongs[++northHand.kongCount] = northHand.tiles[14];
		northHand.tiles[14].face = 43;
		northHand.tiles[14].x = 0;
		northHand.tiles[14].y = 0;
		northHand.tiles[14].inKong = true;
		northHand.tiles[14] = null;
		MahjongRules.meldMatchingTiles(northHand.tiles, northHand.kongs[northHand.kongCount]);
		MahjongRules.sortHand(northHand.tiles);
		MahjongRules.updateMeldPositions(northHand.kongs, northHand.tiles);
		deadWallPosition++;
		if (deadWallPosition == 137)
			deadWallPosition = 1;
		turnStep = 40;
		startOneShotTimer(null, 40, talkDelay);
	}

	/**
	 * Concealed kong: finds a suit and rank held four times, then searches down from slot 14 for
	 * one of them, stopping at the first tile already in a kong. That tile joins the kongs,
	 * meldMatchingTiles handles the rest, and event 10 brings the replacement draw. The break
	 * leaves only the rank loop, so with two such sets the one in the higher suit is used.
	 */
	private void eastConcealedKong() {
		eastTalking = true;
		int line = Math.abs(new Random().nextInt()) % 4;
		speechLines[0][0] = 2;
		speechLines[0][1] = line;
		int kongSuit = 0;
		int kongRank = 0;
		int kongSlot = 0;
		int[][] counts = MahjongRules.countTiles(eastHand.tiles, false);
		for (int suit = 0; suit <= 4; suit++) {
			for (int rank = 1; rank <= 9; rank++) {
				if (counts[suit][rank] == 4) {
					kongSuit = suit + 1;
					kongRank = rank;
					break;
				}
			}
		}
		for (int slot = 14; slot >= 1 && !eastHand.tiles[slot].inKong; slot--) {
			if (eastHand.tiles[slot].suit == kongSuit
			    && eastHand.tiles[slot].rank == kongRank) {
				kongSlot = slot;
				break;
			}
		}
		eastHand.handLocked = true;
		eastHand.konged = true;
		eastHand.kongs[++eastHand.kongCount] = eastHand.tiles[kongSlot];
		eastHand.kongs[eastHand.kongCount].inKong = true;
		MahjongRules.removeTile(this, kongSlot);
		MahjongRules.meldMatchingTiles(eastHand.tiles, eastHand.kongs[eastHand.kongCount]);
		MahjongRules.sortHand(eastHand.tiles);
		MahjongRules.updateMeldPositions(eastHand.kongs, eastHand.tiles);
		deadWallPosition++;
		if (deadWallPosition == 137)
			deadWallPosition = 1;
		turnStep = 10;
		startOneShotTimer(null, 10, talkDelay);
	}

	private void southConcealedKong() {
		southTalking = true;
		int line = Math.abs(new Random().nextInt()) % 4;
		speechLines[1][0] = 2;
		speechLines[1][1] = line;
		int kongSuit = 0;
		int kongRank = 0;
		int kongSlot = 0;
		int[][] counts = MahjongRules.countTiles(southHand, false);
		for (int suit = 0; suit <= 4; suit++) {
			for (int rank = 1; rank <= 9; rank++) {
				if (counts[suit][rank] == 4) {
					kongSuit = suit + 1;
					kongRank = rank;
					break;
				}
			}
		}
		for (int slot = 14; slot >= 1 && !southHand[slot].inKong; slot--) {
			if (southHand[slot].suit == kongSuit
			    && southHand[slot].rank == kongRank) {
				kongSlot = slot;
				break;
			}
		}
		southKongDrawn = true;
		southKonged = true;
		southKongs[++southKongCount] = southHand[kongSlot];
		southKongs[southKongCount].inKong = true;
		MahjongRules.removeTile(this, kongSlot);
		MahjongRules.meldMatchingTiles(southHand, southKongs[southKongCount]);
		MahjongRules.sortHand(southHand);
		MahjongRules.updateMeldPositions(southKongs, southHand);
		exposedSlots += 3;
		deadWallPosition++;
		if (deadWallPosition == 137)
			deadWallPosition = 1;
	}

	private void westConcealedKong() {
		westTalking = true;
		int line = Math.abs(new Random().nextInt()) % 4;
		speechLines[2][0] = 2;
		speechLines[2][1] = line;
		int kongSuit = 0;
		int kongRank = 0;
		int kongSlot = 0;
		int[][] counts = MahjongRules.countTiles(westHand.tiles, false);
		for (int suit = 0; suit <= 4; suit++) {
			for (int rank = 1; rank <= 9; rank++) {
				if (counts[suit][rank] == 4) {
					kongSuit = suit + 1;
					kongRank = rank;
					break;
				}
			}
		}
		for (int slot = 14; slot >= 1 && !westHand.tiles[slot].inKong; slot--) {
			if (westHand.tiles[slot].suit == kongSuit
			    && westHand.tiles[slot].rank == kongRank) {
				kongSlot = slot;
				break;
			}
		}
		westHand.handLocked = true;
		westHand.konged = true;
		westHand.kongs[++westHand.kongCount] = westHand.tiles[kongSlot];
		westHand.kongs[westHand.kongCount].inKong = true;
		MahjongRules.removeTile(this, kongSlot);
		MahjongRules.meldMatchingTiles(westHand.tiles, westHand.kongs[westHand.kongCount]);
		MahjongRules.sortHand(westHand.tiles);
		MahjongRules.updateMeldPositions(westHand.kongs, westHand.tiles);
		deadWallPosition++;
		if (deadWallPosition == 137)
			deadWallPosition = 1;
		turnStep = 30;
		startOneShotTimer(null, 30, talkDelay);
	}

	private void northConcealedKong() {
		northTalking = true;
		int line = Math.abs(new Random().nextInt()) % 4;
		speechLines[3][0] = 2;
		speechLines[3][1] = line;
		int kongSuit = 0;
		int kongRank = 0;
		int kongSlot = 0;
		int[][] counts = MahjongRules.countTiles(northHand.tiles, false);
		for (int suit = 0; suit <= 4; suit++) {
			for (int rank = 1; rank <= 9; rank++) {
				if (counts[suit][rank] == 4) {
					kongSuit = suit + 1;
					kongRank = rank;
					break;
				}
			}
		}
		for (int slot = 14; slot >= 1 && !northHand.tiles[slot].inKong; slot--) {
			if (northHand.tiles[slot].suit == kongSuit
			    && northHand.tiles[slot].rank == kongRank) {
				kongSlot = slot;
				break;
			}
		}
		northHand.handLocked = true;
		northHand.konged = true;
		northHand.kongs[++northHand.kongCount] = northHand.tiles[kongSlot];
		northHand.kongs[northHand.kongCount].inKong = true;
		MahjongRules.removeTile(this, kongSlot);
		MahjongRules.meldMatchingTiles(northHand.tiles, northHand.kongs[northHand.kongCount]);
		MahjongRules.sortHand(northHand.tiles);
		MahjongRules.updateMeldPositions(northHand.kongs, northHand.tiles);
		deadWallPosition++;
		if (deadWallPosition == 137)
			deadWallPosition = 1;
		turnStep = 40;
		startOneShotTimer(null, 40, talkDelay);
	}

	public final void showSetupScreen() {
		setupScreen.enter();
	}

	/**
	 * Picker strip at y 268 with three three-tile columns at x 30, 100 and 160 and a box around
	 * the chosen one. For 11, column 1 shows two tiles below the discard and the discard, and
	 * column 2 shows one below, the discard and one above.
	 */
	private void drawChowOptions(Graphics graphics) {
		int selection = getChowSelection();
		int[] optionX = new int[4];
		optionX[1] = 30;
		optionX[2] = 100;
		optionX[3] = 160;
		graphics.setColor(GameScreen.frameColors[3]);
		graphics.fillRect(0, 268, 240, 19);
		graphics.setColor(GameScreen.frameColors[2]);
		graphics.drawRect(optionX[selection] - 2, 268, 43, 19);
		switch (chowOptions) {
			case 11:
				southTileSprite.drawFrame(graphics, (drawnTile.code - 1 - 1) % 34, 100, 270);
				southTileSprite.drawFrame(graphics, (drawnTile.code - 1) % 34, 113, 270);
				southTileSprite.drawFrame(graphics, (drawnTile.code - 1 + 1) % 34, 126, 270);
				southTileSprite.drawFrame(graphics, (drawnTile.code - 1 - 2) % 34, 30, 270);
				southTileSprite.drawFrame(graphics, (drawnTile.code - 1 - 1) % 34, 43, 270);
				southTileSprite.drawFrame(graphics, (drawnTile.code - 1) % 34, 56, 270);
				break;
			case 101:
				southTileSprite.drawFrame(graphics, (drawnTile.code - 1) % 34, 160, 270);
				southTileSprite.drawFrame(graphics, (drawnTile.code - 1 + 1) % 34, 173, 270);
				southTileSprite.drawFrame(graphics, (drawnTile.code - 1 + 2) % 34, 186, 270);
				southTileSprite.drawFrame(graphics, (drawnTile.code - 1 - 1) % 34, 30, 270);
				southTileSprite.drawFrame(graphics, (drawnTile.code - 1 - 2) % 34, 43, 270);
				southTileSprite.drawFrame(graphics, (drawnTile.code - 1) % 34, 56, 270);
				break;
			case 110:
				southTileSprite.drawFrame(graphics, (drawnTile.code - 1) % 34, 160, 270);
				southTileSprite.drawFrame(graphics, (drawnTile.code - 1 + 1) % 34, 173, 270);
				southTileSprite.drawFrame(graphics, (drawnTile.code - 1 + 2) % 34, 186, 270);
				southTileSprite.drawFrame(graphics, (drawnTile.code - 1 - 1) % 34, 100, 270);
				southTileSprite.drawFrame(graphics, (drawnTile.code - 1) % 34, 113, 270);
				southTileSprite.drawFrame(graphics, (drawnTile.code - 1 + 1) % 34, 126, 270);
				break;
			case 111:
				southTileSprite.drawFrame(graphics, (drawnTile.code - 1) % 34, 160, 270);
				southTileSprite.drawFrame(graphics, (drawnTile.code - 1 + 1) % 34, 173, 270);
				southTileSprite.drawFrame(graphics, (drawnTile.code - 1 + 2) % 34, 186, 270);
				southTileSprite.drawFrame(graphics, (drawnTile.code - 1 - 1) % 34, 100, 270);
				southTileSprite.drawFrame(graphics, (drawnTile.code - 1) % 34, 113, 270);
				southTileSprite.drawFrame(graphics, (drawnTile.code - 1 + 1) % 34, 126, 270);
				southTileSprite.drawFrame(graphics, (drawnTile.code - 1 - 2) % 34, 30, 270);
				southTileSprite.drawFrame(graphics, (drawnTile.code - 1 - 1) % 34, 43, 270);
				southTileSprite.drawFrame(graphics, (drawnTile.code - 1) % 34, 56, 270);
				break;
			default:
				break;
		}
	}

	/**
	 * The picker opens with chowSelection at 0, and this picks the default column: the lowest one
	 * offered, which is 2 for 110.
	 */
	private int getChowSelection() {
		if (chowSelection == 0) {
			switch (chowOptions) {
				case 11:
					chowSelection = 1;
					break;
				case 101:
					chowSelection = 1;
					break;
				case 110:
					chowSelection = 2;
					break;
				case 111:
					chowSelection = 1;
					break;
				default:
					break;
			}
		}
		return chowSelection;
	}
}
