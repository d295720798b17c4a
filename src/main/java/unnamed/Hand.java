package unnamed;

/**
 * One computer seat: east (1), west (3) or north (4). South keeps its own south* fields on the
 * screen. Every array is 1-based, as startHand clears them.
 */
public final class Hand {
	public int seat;
	public Tile[] tiles = new Tile[19];
	public Tile[] kongs = new Tile[5];
	/** Suit and rank of each pong at (1,2), (3,4), (5,6) and (7,8). */
	public int[] pongCodes = new int[9];
	public int money;
	public int tileCount;
	public int kongCount;
	public int discardIndex;
	public int discardCount;
	public boolean ready;
	public boolean chowed;
	public boolean ponged;
	public boolean konged;
	/** Draws this seat has made in the hand, as southDrawCount counts south's. */
	public int drawCount;
	public int positionTurn;
	public boolean handLocked;

	public Hand(int seat, int money) {
		this.seat = seat;
		this.money = money;
	}

	/**
	 * The draw that starts an AI seat's turn (steps 10, 30 and 40), as step 20 draws for south:
	 * the live-wall pointer moves on, the hand ends drawn where it meets the dead wall, and
	 * otherwise the next wall tile goes face down to the seat's draw spot.
	 */
	public static void drawForTurn(MahjongScreen screen) {
		Hand hand;
		int[] layout;
		int face;
		switch (screen.turnStep) {
			case 10:
				hand = screen.eastHand;
				layout = screen.eastLayout;
				face = 11;
				break;
			case 30:
				hand = screen.westHand;
				layout = screen.westLayout;
				face = 31;
				break;
			case 40:
				hand = screen.northHand;
				layout = screen.northLayout;
				face = 41;
				break;
			default:
				return;
		}
		screen.turnCount++;
		hand.drawCount++;
		screen.wallPosition--;
		if (screen.wallPosition == 0)
			screen.wallPosition = 136;
		if (screen.wallPosition == screen.deadWallPosition
			|| screen.wallPosition == screen.deadWallPosition - 1
			|| (screen.wallPosition == 136 && screen.deadWallPosition == 1)) {
			screen.stopGameTimers();
			screen.winner = 5;
			screen.turnStep = 48;
			return;
		}
		Tile tile = screen.tiles[screen.wallOrder[screen.wallPosition]];
		hand.tiles[++hand.tileCount] = tile;
		tile.face = face;
		tile.x = layout[1];
		tile.y = layout[2];
	}

	/**
	 * The slot of the concealed tile that does the hand least good: copies of the same tile
	 * weigh most, then neighbours one and two ranks away in the same suit. Ties go to the first
	 * slot. Claimed tiles are never chosen.
	 */
	public static int chooseDiscard(Tile[] tiles) {
		int[][] counts = MahjongRules.countTiles(tiles, false);
		int best = 0;
		int bestScore = Integer.MAX_VALUE;
		for (int slot = 1; slot <= 18 && tiles[slot] != null; slot++) {
			Tile tile = tiles[slot];
			if (tile.melded)
				continue;
			int[] row = counts[tile.suit - 1];
			int score = (row[tile.rank] - 1) * 4;
			if (tile.suit <= 3) {
				for (int step = 1; step <= 2; step++) {
					if (tile.rank - step >= 1 && row[tile.rank - step] > 0)
						score += 3 - step;
					if (tile.rank + step <= 9 && row[tile.rank + step] > 0)
						score += 3 - step;
				}
			}
			if (score < bestScore) {
				bestScore = score;
				best = slot;
			}
		}
		return best;
	}
}
