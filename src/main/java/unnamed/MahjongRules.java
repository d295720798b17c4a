package unnamed;

public final class MahjongRules {

// <GROUP> Game setup methods ----------------------------------------------------------------------------------------------------------------------------------------------------------

	public static void createTiles(MahjongScreen argScreen) {
		// Slot 0 is unused. Tile kind k (1 to 34) is stored at k, k+34, k+68 and k+102, and its id
		// equals its slot.
		argScreen.tiles = new Tile[136 +1];
		//Create tiles 1W to 9W (4x each)
		for(int tempLoopCount = 1; tempLoopCount <= 9; tempLoopCount++) {
			argScreen.tiles[tempLoopCount +0] = new Tile(tempLoopCount +0, 1, tempLoopCount, 1, tempLoopCount +"W");
			argScreen.tiles[tempLoopCount +34] = new Tile(tempLoopCount +34, 1, tempLoopCount, 1, tempLoopCount +"W");
			argScreen.tiles[tempLoopCount +68] = new Tile(tempLoopCount +68, 1, tempLoopCount, 1, tempLoopCount +"W");
			argScreen.tiles[tempLoopCount +102] = new Tile(tempLoopCount +102, 1, tempLoopCount, 1, tempLoopCount +"W");
		}//end loop
		
		//Create tiles 1T to 9T (4x each)
		for(int tempLoopCount = 10; tempLoopCount <= 18; tempLoopCount++) {
			// value is the loop index minus 9. For example, 14 gives 5T, stored at 14, 48, 82 and
			// 116.
			argScreen.tiles[tempLoopCount +0] = new Tile(tempLoopCount +0, 2, tempLoopCount -(10 -1), 1, tempLoopCount -(10 -1) +"T");
			argScreen.tiles[tempLoopCount +34] = new Tile(tempLoopCount +34, 2, tempLoopCount -(10 -1), 1, tempLoopCount -(10 -1) +"T");
			argScreen.tiles[tempLoopCount +68] = new Tile(tempLoopCount +68, 2, tempLoopCount -(10 -1), 1, tempLoopCount -(10 -1) +"T");
			argScreen.tiles[tempLoopCount +102] = new Tile(tempLoopCount +102, 2, tempLoopCount -(10 -1), 1, tempLoopCount -(10 -1) +"T");
		}//end loop
		
		//Create tiles 1S to 9S (4x each)
		for(int tempLoopCount = 19; tempLoopCount <= 27; tempLoopCount++) {
			argScreen.tiles[tempLoopCount +0] = new Tile(tempLoopCount +0, 3, tempLoopCount -(19 -1), 1, tempLoopCount -(19 -1) +"S");
			argScreen.tiles[tempLoopCount +34] = new Tile(tempLoopCount +34, 3, tempLoopCount -(19 -1), 1, tempLoopCount -(19 -1) +"S");
			argScreen.tiles[tempLoopCount +68] = new Tile(tempLoopCount +68, 3, tempLoopCount -(19 -1), 1, tempLoopCount -(19 -1) +"S");
			argScreen.tiles[tempLoopCount +102] = new Tile(tempLoopCount +102, 3, tempLoopCount -(19 -1), 1, tempLoopCount -(19 -1) +"S");
		}//end loop
		
		//Create tiles DF (4x each)
		argScreen.tiles[28 +0] = new Tile(28 +0, 4, 1, 1, "DF");
		argScreen.tiles[28 +34] = new Tile(28 +34, 4, 1, 1, "DF");
		argScreen.tiles[28 +68] = new Tile(28 +68, 4, 1, 1, "DF");
		argScreen.tiles[28 +102] = new Tile(28 +102, 4, 1, 1, "DF");
		
		//Create tiles NF (4x each)
		argScreen.tiles[29 +0] = new Tile(29 +0, 4, 2, 1, "NF");
		argScreen.tiles[29 +34] = new Tile(29 +34, 4, 2, 1, "NF");
		argScreen.tiles[29 +68] = new Tile(29 +68, 4, 2, 1, "NF");
		argScreen.tiles[29 +102] = new Tile(29 +102, 4, 2, 1, "NF");
		
		//Create tiles XF (4x each)
		argScreen.tiles[30 +0] = new Tile(30 +0, 4, 3, 1, "XF");
		argScreen.tiles[30 +34] = new Tile(30 +34, 4, 3, 1, "XF");
		argScreen.tiles[30 +68] = new Tile(30 +68, 4, 3, 1, "XF");
		argScreen.tiles[30 +102] = new Tile(30 +102, 4, 3, 1, "XF");
		
		//Create tiles BF (4x each)
		argScreen.tiles[31 +0] = new Tile(31 +0, 4, 4, 1, "BF");
		argScreen.tiles[31 +34] = new Tile(31 +34, 4, 4, 1, "BF");
		argScreen.tiles[31 +68] = new Tile(31 +68, 4, 4, 1, "BF");
		argScreen.tiles[31 +102] = new Tile(31 +102, 4, 4, 1, "BF");
		
		//Create tiles Z (4x each)
		argScreen.tiles[32 +0] = new Tile(32 +0, 5, 1, 1, "Z");
		argScreen.tiles[32 +34] = new Tile(32 +34, 5, 1, 1, "Z");
		argScreen.tiles[32 +68] = new Tile(32 +68, 5, 1, 1, "Z");
		argScreen.tiles[32 +102] = new Tile(32 +102, 5, 1, 1, "Z");
		
		//Create tiles F (4x each)
		argScreen.tiles[33 +0] = new Tile(33 +0, 5, 2, 1, "F");
		argScreen.tiles[33 +34] = new Tile(33 +34, 5, 2, 1, "F");
		argScreen.tiles[33 +68] = new Tile(33 +68, 5, 2, 1, "F");
		argScreen.tiles[33 +102] = new Tile(33 +102, 5, 2, 1, "F");

		//Create tiles B (4x each)
		argScreen.tiles[34 +0] = new Tile(34 +0, 5, 3, 1, "B");
		argScreen.tiles[34 +34] = new Tile(34 +34, 5, 3, 1, "B");
		argScreen.tiles[34 +68] = new Tile(34 +68, 5, 3, 1, "B");
		argScreen.tiles[34 +102] = new Tile(34 +102, 5, 3, 1, "B");
		
		return;
	}//end createTiles()
	
	public static void arrangeTiles(MahjongScreen argScreen) {
		// wallOrder[p] is the tile id at wall position p, for p from 1 to 136.
		argScreen.wallOrder = new short[136 +1];
		//insert numbers 1 to 136 into array
		for(int tempArrayIndex = 1; tempArrayIndex <= 136; tempArrayIndex++) {
			argScreen.wallOrder[tempArrayIndex] = (short) tempArrayIndex;
		}//end loop

		//Shuffle tile order
		ScoreState.shuffle(argScreen.wallOrder, 1, 136, argScreen.random);
		
		//Layout indices 3 & 4 hold the wall position
		//Arrange East tiles
		for(int tempLoopCount = 1; tempLoopCount <= 34; tempLoopCount += 2) {
			// Each step lays a stack of two wall positions. The second tile sits one unit left,
			// and the next stack starts 13 down. After 17 stacks, eastLayout[4] has grown by 221,
			// so the layout arrays must be reset before calling again.
			argScreen.tiles[argScreen.wallOrder[tempLoopCount]].x = argScreen.eastLayout[3];
			argScreen.tiles[argScreen.wallOrder[tempLoopCount]].y = argScreen.eastLayout[4];
			argScreen.tiles[argScreen.wallOrder[tempLoopCount]].face = 12;
			argScreen.tiles[argScreen.wallOrder[tempLoopCount +1]].x = argScreen.eastLayout[3] -1;
			argScreen.tiles[argScreen.wallOrder[tempLoopCount +1]].y = argScreen.eastLayout[4];
			argScreen.tiles[argScreen.wallOrder[tempLoopCount +1]].face = 12;
			argScreen.eastLayout[4] += 13;
		}//end loop
		
		//Arrange South tiles
		for(int tempLoopCount = 35; tempLoopCount <= 68; tempLoopCount += 2) {
			// In the South wall, the second tile of a stack sits 2 units up, and stacks advance 13
			// along x.
			argScreen.tiles[argScreen.wallOrder[tempLoopCount]].x = argScreen.southLayout[3];
			argScreen.tiles[argScreen.wallOrder[tempLoopCount]].y = argScreen.southLayout[4];
			argScreen.tiles[argScreen.wallOrder[tempLoopCount]].face = 22;
			argScreen.tiles[argScreen.wallOrder[tempLoopCount +1]].x = argScreen.southLayout[3];
			argScreen.tiles[argScreen.wallOrder[tempLoopCount +1]].y = argScreen.southLayout[4] -2;
			argScreen.tiles[argScreen.wallOrder[tempLoopCount +1]].face = 22;
			argScreen.southLayout[3] += 13;
		}//end loop
		
		//Arrange West tiles
		for(int tempLoopCount = 69; tempLoopCount <= 102; tempLoopCount += 2) {
			// West stacks advance 13 toward smaller y.
			argScreen.tiles[argScreen.wallOrder[tempLoopCount]].x = argScreen.westLayout[3];
			argScreen.tiles[argScreen.wallOrder[tempLoopCount]].y = argScreen.westLayout[4];
			argScreen.tiles[argScreen.wallOrder[tempLoopCount]].face = 32;
			argScreen.tiles[argScreen.wallOrder[tempLoopCount +1]].x = argScreen.westLayout[3] -1;
			argScreen.tiles[argScreen.wallOrder[tempLoopCount +1]].y = argScreen.westLayout[4];
			argScreen.tiles[argScreen.wallOrder[tempLoopCount +1]].face = 32;
			argScreen.westLayout[4] -= 13;
		}//end loop
		
		//Arrange North tiles
		for(int tempLoopCount = 103; tempLoopCount <= 136; tempLoopCount += 2) {
			// North stacks advance 13 toward smaller x.
			argScreen.tiles[argScreen.wallOrder[tempLoopCount]].x = argScreen.northLayout[3];
			argScreen.tiles[argScreen.wallOrder[tempLoopCount]].y = argScreen.northLayout[4];
			argScreen.tiles[argScreen.wallOrder[tempLoopCount]].face = 42;
			argScreen.tiles[argScreen.wallOrder[tempLoopCount +1]].x = argScreen.northLayout[3];
			argScreen.tiles[argScreen.wallOrder[tempLoopCount +1]].y = argScreen.northLayout[4] -2;
			argScreen.tiles[argScreen.wallOrder[tempLoopCount +1]].face = 42;
			argScreen.northLayout[3] -= 13;
		}//end loop
	
		return;
	}//end arrangeTiles()
	
	/**
	 * Deals 13 rounds of one tile each to East, South, West and North, which is 52 tiles. Dealing
	 * starts at wall position argIndex and moves backwards. Hand counts should start at 0. Changes
	 * to argIndex stay local, so the next undrawn position is argIndex - 52 wrapped. For example,
	 * a start of 5 gives 89.
	 */
	public static void drawTiles(MahjongScreen argScreen, int argIndex) {
		//Draw east tiles -> south tiles -> west tiles -> north tiles -> repeat (until each player has 13)
		//Layout indices 1 & 2 hold the hand position
		for(int tempLoopCount = 1; tempLoopCount <= 52; tempLoopCount += 4) {
			//Draw East tiles
			argScreen.tiles[argScreen.wallOrder[argIndex]].face = 11;
			// Hand kind codes are 11, 21, 31 and 41 by seat. Wall codes are 12, 22, 32 and 42.
			// Melded codes are 13, 24, 33 and 43.
			argScreen.tiles[argScreen.wallOrder[argIndex]].x = argScreen.eastLayout[1];
			argScreen.tiles[argScreen.wallOrder[argIndex]].y = argScreen.eastLayout[2];
			argScreen.eastLayout[2] += 15;
			
			//Add East tiles to hand area
			argScreen.eastHand.tiles[++argScreen.eastHand.tileCount] = argScreen.tiles[argScreen.wallOrder[argIndex]];
			//Move to previous index, wrapping around
			if(--argIndex == 0) {
				// Wraps from position 1 back to 136. For example, starting at 2 draws positions 2,
				// 1, 136, 135.
				argIndex = 136;
			}//end if
			
			//Draw South tiles
			argScreen.tiles[argScreen.wallOrder[argIndex]].face = 21;
			argScreen.tiles[argScreen.wallOrder[argIndex]].x = argScreen.southLayout[1];
			argScreen.tiles[argScreen.wallOrder[argIndex]].y = argScreen.southLayout[2];
			argScreen.southLayout[1] += 13;
			
			//Add South tiles to hand area
			argScreen.southHand[++argScreen.southTileCount] = argScreen.tiles[argScreen.wallOrder[argIndex]];
			//Move to previous index, wrapping around
			if(--argIndex == 0) {
				argIndex = 136;
			}//end if
			
			//Draw West tiles
			argScreen.tiles[argScreen.wallOrder[argIndex]].face = 31;
			argScreen.tiles[argScreen.wallOrder[argIndex]].x = argScreen.westLayout[1];
			argScreen.tiles[argScreen.wallOrder[argIndex]].y = argScreen.westLayout[2];
			argScreen.westLayout[2] -= 15;
			
			//Add West tiles to hand area
			argScreen.westHand.tiles[++argScreen.westHand.tileCount] = argScreen.tiles[argScreen.wallOrder[argIndex]];
			//Move to previous index, wrapping around
			if(--argIndex == 0) {
				argIndex = 136;
			}//end if
			
			//Draw North tiles
			argScreen.tiles[argScreen.wallOrder[argIndex]].face = 41;
			argScreen.tiles[argScreen.wallOrder[argIndex]].x = argScreen.northLayout[1];
			argScreen.tiles[argScreen.wallOrder[argIndex]].y = argScreen.northLayout[2];
			argScreen.northLayout[1] -= 15;
			
			//Add North tiles to hand area
			argScreen.northHand.tiles[++argScreen.northHand.tileCount] = argScreen.tiles[argScreen.wallOrder[argIndex]];
			//Move to previous index, wrapping around
			if(--argIndex == 0) {
				argIndex = 136;
			}//end if
		}//end loop
		
		//Sort each hand
		MahjongRules.sortHand(argScreen.eastHand.tiles);
		MahjongRules.sortHand(argScreen.southHand);
		MahjongRules.sortHand(argScreen.westHand.tiles);
		MahjongRules.sortHand(argScreen.northHand.tiles);
		
		return;
	}//end drawTiles()
	
	/**
	 * Removes slot argIndex from the hand that turnStep selects. Every slot from argIndex to the
	 * last index must hold a tile.
	 */
	public static void removeTile(MahjongScreen argScreen, int argIndex) {
		Tile[] tempTiles = new Tile[18 +1];
		int tempLastIndex = -1;
		
		//Determine the index of the last tile in hand
		switch(argScreen.turnStep) {
			//East hand
			case 10:
				// Step codes ending in 0 treat the hand as 14 tiles. Codes ending in 1 use the
				// stored count plus one as the last slot.
				tempTiles = argScreen.eastHand.tiles;
				tempLastIndex = 14;
				break;
			case 11:
				tempTiles = argScreen.eastHand.tiles;
				tempLastIndex = argScreen.eastHand.tileCount +1;
				break;
			//South hand
			case 20:
				tempTiles = argScreen.southHand;
				tempLastIndex = 14;
				break;
			case 21:
				tempTiles = argScreen.southHand;
				tempLastIndex = argScreen.southTileCount +1;
				break;
			//West hand
			case 30:	
				tempTiles = argScreen.westHand.tiles;
				tempLastIndex = 14;
				break;
			case 31:
				tempTiles = argScreen.westHand.tiles;
				tempLastIndex = argScreen.westHand.tileCount +1;
				break;
			//North hand
			case 40:
				tempTiles = argScreen.northHand.tiles;
				tempLastIndex = 14;
				break;
			case 41:
				tempTiles = argScreen.northHand.tiles;
				tempLastIndex = argScreen.northHand.tileCount +1;
				break;
			default:
				break;
		}//end switch
		
		//shift down tiles
		for(int tempLoopCount = tempLastIndex; tempLoopCount > argIndex; tempLoopCount--) {
			// Each tile from argIndex+1 to the last slot first takes the screen position of the
			// slot before it. After the left shift below, every tile sits in a slot whose original
			// position it now has. The removed tile keeps its old coordinates.
			tempTiles[tempLoopCount].x = tempTiles[tempLoopCount -1].x;
			tempTiles[tempLoopCount].y = tempTiles[tempLoopCount -1].y;
		}//end loop
		for(int tempLoopCount = argIndex; tempLoopCount < tempLastIndex; tempLoopCount++) {
			// Shifts the array left by one over the removed slot. For example, removing slot 3
			// from a 14-tile hand moves tiles 4 to 14 into slots 3 to 13.
			tempTiles[tempLoopCount] = tempTiles[tempLoopCount +1];
		}//end loop
		//Nullify last
		for(int tempLoopCount = tempLastIndex; tempLoopCount <= 18; tempLoopCount++) {
			// Clears slot tempLastIndex through 18, so the array must have at least 19 slots. The
			// hand counts are not changed here.
			tempTiles[tempLoopCount] = null;
		}//end loop
		
		return;
	}//end removeTile()

// <GROUP> Tile hand methods -----------------------------------------------------------------------------------------------------------------------------------------------------------

	public static void sortHand(Tile[] argHand) {
		int tempLastIndex = 0;
		short[] tempTileXs = new short[18 +1];
		short[] tempTileYs = new short[18 +1];
		Tile[] tempHand = new Tile[18 +1]; //+1 for index 0
		//Bubble-sort hand (suit & value)
		
		for(int tempLoopCount = 1; tempLoopCount <= 18; tempLoopCount++) {
			if(argHand[tempLoopCount] == null) {
				// The hand must be packed from slot 1. The first null ends it.
				tempLastIndex = tempLoopCount -1;
				break;
			}//end if
		}//end loop
		//Store old tile coords
		for(int tempLoopCount = 1; tempLoopCount <= tempLastIndex; tempLoopCount++) {
			tempTileXs[tempLoopCount] = (short)(argHand[tempLoopCount].x);
			tempTileYs[tempLoopCount] = (short)(argHand[tempLoopCount].y);
		}//end loop
		for(int tempLoopCount = tempLastIndex; tempLoopCount > 1; tempLoopCount--) {
			for(int tempLoopCount2 = 1; tempLoopCount2 <= (tempLoopCount -1); tempLoopCount2++) {
				if(argHand[tempLoopCount2].suit > argHand[tempLoopCount2 +1].suit || (argHand[tempLoopCount2].suit == argHand[tempLoopCount2 +1].suit && argHand[tempLoopCount2].rank > argHand[tempLoopCount2 +1].rank)) {
					// Coordinates are swapped back, so each slot keeps its screen position while
					// the tiles change places.
					int tempSwapX = argHand[tempLoopCount2].x;
					int tempSwapY = argHand[tempLoopCount2].y;
					int tempSwapX2 = argHand[tempLoopCount2 +1].x;
					int tempSwapY2 = argHand[tempLoopCount2 +1].y;
					Tile tempTile = argHand[tempLoopCount2];
					argHand[tempLoopCount2] = argHand[tempLoopCount2 +1];
					argHand[tempLoopCount2 +1] = tempTile;
					argHand[tempLoopCount2].x = tempSwapX;
					argHand[tempLoopCount2].y = tempSwapY;
					argHand[tempLoopCount2 +1].x = tempSwapX2;
					argHand[tempLoopCount2 +1].y = tempSwapY2;
				}//end if
			}//end loop
		}//end main loop
		//Place melded tiles at front
		int tempPrevCount = 0;
		// Melded tiles move to the front in the order they were sorted. Unmelded tiles follow,
		// also in sorted order.
		for(int tempLoopCount = 1; tempLoopCount <= 18; tempLoopCount++) {
			if(argHand[tempLoopCount] != null) {
				if(argHand[tempLoopCount].melded) {
					tempHand[++tempPrevCount] = argHand[tempLoopCount];
					argHand[tempLoopCount] = null;
				}//end if
			}//end if
		}//end loop
		//Shift unmelded tiles to front
		for(int tempLoopCount = tempPrevCount +1; tempLoopCount <= 18; tempLoopCount++) {
			//Move next non-null tile into array
			for(int tempLoopCount2 = 1; tempLoopCount2 < 18; tempLoopCount2++) {
				if(argHand[tempLoopCount2] != null) {
					tempHand[tempLoopCount] = argHand[tempLoopCount2];
					argHand[tempLoopCount2] = null;
					break;
				}//end if
			}//end loop
		}//end loop
		//Copy sorted hand and restore tile coords back
		for(int tempLoopCount = 1; tempLoopCount <= tempLastIndex; tempLoopCount++) {
			argHand[tempLoopCount] = tempHand[tempLoopCount];
			// Slot positions are restored from the saved copy. Tiles move on screen to their
			// sorted slots, while the hand layout stays fixed.
			argHand[tempLoopCount].x = (int)(tempTileXs[tempLoopCount]);
			argHand[tempLoopCount].y = (int)(tempTileYs[tempLoopCount]);
		}//end loop

		return;
	}//end sortHand()
	
// <GROUP> Yaku detection methods ------------------------------------------------------------------------------------------------------------------------------------------------------

	public static boolean isWinningHand(Tile[] argTiles) {
		// Melded tiles are left out of the counts, so only the concealed tiles are tested. Regular
		// sets are tried before pairs and the special hand.
		int[][] tempTileCount = null;

		//Check for standard winning hands
		tempTileCount = countTiles(argTiles, false);
		//Standard-14
		if(isRegularWinningHand(tempTileCount)) {
			return true;
		}//end if
		//Chiitoitsu (pairs)
		if(isPairsWinningHand(tempTileCount)) {
			return true;
		}//end if
		//Special
		if(isSpecialWinningHand(tempTileCount)) {
			return true;
		}//end if
		
		return false;
	}//end isWinningHand()
	
	/**
	 * Results go into the static ScoreState flags. The tiles must be packed from slot 1. A hand
	 * that fits both the regular and the pairs shape is scored only as regular.
	 */
	public static boolean scoreWinningHand(Tile[] argTiles, MahjongScreen argScreen, int argIndex) {
		int[][] tempTileCount = null;
		
		//Check for standard winning hands
		tempTileCount = countTiles(argTiles, false);
		//Standard-14
		if(isRegularWinningHand(tempTileCount)) {
			// Yaku checks in this branch see all tiles, melded ones included. Most flags are only
			// ever set to true here. ittsuu and chanta are assigned directly, so they can also
			// become false.
			int[][] tempTileCountAll = countTiles(argTiles, true);
			//There are quite a lot...			
			//Pinfu
			if(ScoreState.isPinfu()) {
				ScoreState.pinfu = true;
			}//end if
			//Iipeikou
			if(ScoreState.isIipeikou(tempTileCountAll)) {
				ScoreState.iipeikou = true;
			}//end if
			//Ryanpeikou
			if(ScoreState.isRyanpeikou(tempTileCountAll)) {
				ScoreState.ryanpeikou = true;
			}//end if
			//Yakuhai
			if(ScoreState.isYakuhai(tempTileCountAll, argScreen, argIndex)) {
				ScoreState.yakuhai = true;
			}//end if
			//Sanshoku 3 color straight
			if(ScoreState.isSanshoku(tempTileCountAll)) {
				ScoreState.sanshoku = true;
			}//end if
			//Ittsuu straight 1 through 9
			ScoreState.ittsuu = ScoreState.isIttsuu(tempTileCountAll);
			//Chanta some terminals and honors
			ScoreState.chanta = ScoreState.isChanta(tempTileCountAll, argScreen, argIndex);
			//Toitoi all triples;
			if(ScoreState.isToitoi(tempTileCountAll)) {
				ScoreState.toitoi = true;
			}//end if
			//Sanankou 3 concealed triples
			if(ScoreState.isSanankou(tempTileCountAll)) {
				ScoreState.sanankou = true;
			}//end if
			//Sankantsu 3 kan quads
			if(ScoreState.isSankantsu(tempTileCountAll)) {
				ScoreState.sankantsu = true;
			}//end if
			//Tsumo
			if(ScoreState.isTsumo(argScreen, argIndex)) {
				ScoreState.tsumo = true;
			}//end if
			//Ron
			if(ScoreState.isRon(argScreen, argIndex)) {
				ScoreState.ron = true;
			}//end if
			//Riichi
			if(ScoreState.isRiichi(argScreen)) {
				ScoreState.riichi = true;
			}//end if
			//Player Ippatsu
			if(ScoreState.isIppatsu(argScreen, argIndex)) {
				ScoreState.ippatsu = true;
			}//end if
			//Honitsu character suits + honors
			if(ScoreState.isHonitsu(tempTileCountAll)) {
				ScoreState.honitsu = true;
			}//end if
			//Chinitsu character suits only
			if(ScoreState.isChinitsu(tempTileCountAll)) {
				ScoreState.chinitsu = true;
			}//end if
			//Haitei Raoyue
			if(ScoreState.isHaitei(argScreen, argIndex)) {
				ScoreState.haitei = true;
			}//end if
			//Houtei Raoyui
			if(ScoreState.isHoutei(argScreen, argIndex)) {
				ScoreState.houtei = true;
			}//end if
			//Shousangen 6 yakuhai + pair
			if(ScoreState.isShousangen(tempTileCountAll)) {
				ScoreState.shousangen = true;
			}//end if
			//Daburu Riichi
			if(ScoreState.isDaburuRiichi(argScreen)) {
				ScoreState.daburuRiichi = true;
			}//end if
			//Junchan terminals
			if(ScoreState.isJunchan(tempTileCountAll)) {
				ScoreState.junchan = true;
			}//end if
			//Sanshoku doukou
			if(ScoreState.isSanshokuDoukou(tempTileCountAll)) {
				ScoreState.sanshokuDoukou = true;
			}//end if
			//Sankantsu quints
			if(ScoreState.isSankantsuQuint(tempTileCountAll)) {
				ScoreState.sankantsuQuint = true;
			}//end if
			//Toitsu
			if(ScoreState.isToitsu(tempTileCountAll)) {
				ScoreState.toitsu = true;
			}//end if
			//Sanshoku doukou quints
			if(ScoreState.isSanshokuDoukouQuint(tempTileCountAll)) {
				ScoreState.sanshokuDoukouQuint = true;
			}//end if
			//Chiitoitsu
			if(ScoreState.isChiitoitsu(tempTileCountAll)) {
				ScoreState.chiitoitsu = true;
			}//end if
			//Shousuushi
			if(ScoreState.isShousuushi(tempTileCountAll)) {
				ScoreState.shousuushi = true;
			}//end if
			//Daisuushi
			if(ScoreState.isDaisuushi(tempTileCountAll)) {
				ScoreState.daisuushi = true;
			}//end if
			//Quint 5x of one type of tile
			if(ScoreState.isQuint(tempTileCountAll)) {
				ScoreState.quint = true;
			}//end if
			//Chankan
			if(ScoreState.isChankan(argScreen, argIndex)) {
				// This check must stay after the riichi and ippatsu checks. Otherwise those flags
				// could be set again after being cleared here.
				ScoreState.chankan = true;
				//Chankan takes precedence over Riichi and Ippatsu
				ScoreState.riichi = false;
				ScoreState.ippatsu = false;
			}//end if
			//All honors tiles
			if(ScoreState.isAllHonors(tempTileCountAll)) {
				ScoreState.allHonors = true;
			}//end if
			//Kan Rimshot
			if(ScoreState.isKanRimshot(argScreen, argIndex)) {
				ScoreState.kanRimshot = true;
			}//end if
			//All green tiles (Green Dragon = B)
			if(ScoreState.isAllGreen(tempTileCountAll)) {
				ScoreState.allGreen = true;
			}//end if
			//All terminal tiles
			if(ScoreState.isAllTerminals(tempTileCountAll)) {
				ScoreState.allTerminals = true;
			}//end if
			//Tenhou
			if(ScoreState.isTenhou(argScreen, argIndex)) {
				ScoreState.tenhou = true;
			}//end if
			//Chiihou
			if(ScoreState.isChiihou(argScreen, argIndex)) {
				ScoreState.chiihou = true;
			}//end if
			//Sanrenkou 3-pair
			if(ScoreState.isSanrenkou(tempTileCountAll)) {
				ScoreState.sanrenkou = true;
			}//end if
			//Nirenkou 2-pair
			if(ScoreState.isNirenkou(tempTileCountAll)) {
				ScoreState.nirenkou = true;
			}//end if
			//Sanshoku akkou 3 color triple
			if(ScoreState.isSanshokuAkkou(tempTileCountAll)) {
				ScoreState.sanshokuAkkou = true;
			}//end if
			//Sanshoku akkou 3 color quint
			if(ScoreState.isSanshokuAkkouQuint(tempTileCountAll)) {
				ScoreState.sanshokuAkkouQuint = true;
			}//end if
			//Ittsuu akkou straight 1 through 9 quint
			if(ScoreState.isIttsuuAkkou(tempTileCountAll)) {
				ScoreState.ittsuuAkkou = true;
			}//end if
			//Junsei Renhou
			if(ScoreState.isJunseiRenhou(argScreen, argIndex)) {
				ScoreState.junseiRenhou = true;
			}//end if
			//Houtei Raoyui + Shanhanaru (wait all tiles)
			if(ScoreState.isShanhanaru(argScreen)) {
				ScoreState.shanhanaru = true;
			}//end if
			//Suukantsu 4 quint
			if(ScoreState.isSuukantsu(tempTileCountAll)) {
				ScoreState.suukantsu = true;
			}//end if
			//Junchan akkou terminals quint
			if(ScoreState.isJunchanAkkou(tempTileCountAll)) {
				ScoreState.junchanAkkou = true;
			}//end if
			//Shiibaiikou 4 pair
			if(ScoreState.isShiibaiikou(argScreen, argIndex)) {
				ScoreState.shiibaiikou = true;
			}//end if
			//Paaren 2-triple
			if(ScoreState.isPaaren(tempTileCountAll)) {
				ScoreState.paaren = true;
			}//end if
			//Shishiuen 2-kan quads
			if(ScoreState.isShishiuen(tempTileCountAll)) {
				ScoreState.shishiuen = true;
			}//end if
			//Bindoutsu 3-pair
			if(ScoreState.isBindoutsu(tempTileCountAll)) {
				ScoreState.bindoutsu = true;
			}//end if
			//Anshankou 3-pair concealed
			if(ScoreState.isAnshankou(tempTileCountAll)) {
				ScoreState.anshankou = true;
			}//end if
			//Renhou
			if(ScoreState.isRenhou(argScreen, argIndex)) {
				ScoreState.renhou = true;
			}//end if
			//Toitoi akkou 3-quint
			if(ScoreState.isToitoiAkkou(tempTileCountAll)) {
				ScoreState.toitoiAkkou = true;
			}//end if
			//CALCULATED YAKU END HERE

			//Melded Tiles on Hand
			int[][] tempTileCountCanY = countTiles(argTiles, false);
			// These last checks use counts of concealed tiles only, the same counts that decided
			// the win.
			if(ScoreState.hasMeldedTiles(tempTileCountCanY)) {
				ScoreState.meldedTiles = true;
			}//end if
			//Open Shiibaiikou 2-3 pairs
			if(ScoreState.isOpenShiibaiikou(tempTileCountCanY)) {
				ScoreState.openShiibaiikou = true;
			}//end if
			//Open Ittsuu 1-9 straight
			if(ScoreState.isOpenIttsuu(tempTileCountCanY, argScreen)) {
				ScoreState.openIttsuu = true;
			}//end if
			//Open Honitsu 3-7 character
			if(ScoreState.isOpenHonitsu(tempTileCountCanY, argScreen)) {
				ScoreState.openHonitsu = true;
			}//end if
			//Seven pairs
			if(ScoreState.isSevenPairs(tempTileCountCanY)) {
				ScoreState.sevenPairs = true;
			}//end if
			return true;
		//Chiitoitsu (pairs)
		} else if(isPairsWinningHand(tempTileCount)) {
			// This branch is entered only when isSevenPairs held on the concealed counts. That is
			// why sevenPairs is set below without a check.
			int[][] tempTileCountAll = countTiles(argTiles, true);
			//Riichi
			if(ScoreState.isRiichi(argScreen)) {
				ScoreState.riichi = true;
			}//end if
			//Player Ippatsu
			if(ScoreState.isIppatsu(argScreen, argIndex)) {
				ScoreState.ippatsu = true;
			}//end if
			//Honitsu (single suit with honor tiles)
			if(ScoreState.isHonitsu(tempTileCountAll)) {
				ScoreState.honitsu = true;
			}//end if
			//Chinitsu (single suit only)
			if(ScoreState.isChinitsu(tempTileCountAll)) {
				ScoreState.chinitsu = true;
			}//end if
			//Haitei Raoyue
			if(ScoreState.isHaitei(argScreen, argIndex)) {
				ScoreState.haitei = true;
			}//end if
			//Houtei Raoyui
			if(ScoreState.isHoutei(argScreen, argIndex)) {
				ScoreState.houtei = true;
			}//end if
			//Shousangen
			if(ScoreState.isShousangen(tempTileCountAll)) {
				ScoreState.shousangen = true;
			}//end if
			//Daburu Riichi
			if(ScoreState.isDaburuRiichi(argScreen)) {
				ScoreState.daburuRiichi = true;
			}//end if
			//Chankan
			if(ScoreState.isChankan(argScreen, argIndex)) {
				ScoreState.chankan = true;
			}//end if
			//All honors tiles
			if(ScoreState.isAllHonors(tempTileCountAll)) {
				ScoreState.allHonors = true;
			}//end if
			//Kan Rimshot
			if(ScoreState.isKanRimshot(argScreen, argIndex)) {
				ScoreState.kanRimshot = true;
			}//end if
			//Tenhou
			if(ScoreState.isTenhou(argScreen, argIndex)) {
				ScoreState.tenhou = true;
			}//end if
			//Sanshoku akkou 3 color triple
			if(ScoreState.isSanshokuAkkou(tempTileCountAll)) {
				ScoreState.sanshokuAkkou = true;
			}//end if
			//Sanshoku akkou 3 color quint
			if(ScoreState.isSanshokuAkkouQuint(tempTileCountAll)) {
				ScoreState.sanshokuAkkouQuint = true;
			}//end if
			//Ittsuu akkou straight 1 through 9 quint
			if(ScoreState.isIttsuuAkkou(tempTileCountAll)) {
				ScoreState.ittsuuAkkou = true;
			}//end if
			//Junsei Renhou
			if(ScoreState.isJunseiRenhou(argScreen, argIndex)) {
				ScoreState.junseiRenhou = true;
			}//end if
			//Houtei Raoyui + Shanhanaru (wait all tiles)
			if(ScoreState.isShanhanaru(argScreen)) {
				ScoreState.shanhanaru = true;
			}//end if
			//Shiibaiikou
			if(ScoreState.isShiibaiikou(argScreen, argIndex)) {
				ScoreState.shiibaiikou = true;
			}//end if
			//Paaren 2-triple
			if(ScoreState.isPaaren(tempTileCountAll)) {
				ScoreState.paaren = true;
			}//end if
			//Shishiuen 2-kan quads
			if(ScoreState.isShishiuen(tempTileCountAll)) {
				ScoreState.shishiuen = true;
			}//end if
			//Seven pairs
			ScoreState.sevenPairs = true;
			return true;
		//Special
		} else if(isSpecialWinningHand(tempTileCount)) {
			// Only the kokushiMusou flag is set for this shape.
			ScoreState.kokushiMusou = true;
			return true;
		//Non-Winning Hand
		} else {
			return false;
		}//end if-else
	}//end scoreWinningHand()
	
	//----------------------------------------------------------------------------------------------------
	
	private static boolean isRegularWinningHand(int[][] argTiles) {
		// argTiles holds one row per suit (row = suit - 1) and the total for the row in slot 0.
		// Tiles can only fill triplets, runs and one pair. So every row total must be 0 or 2
		// modulo 3, and exactly one row may be 2 modulo 3. That row holds the pair.
		int tempLastIndex = -1;
		boolean tempFoundEye = false;
		
		//Look for an 'eye'
		for(int tempLoopCount = 0; tempLoopCount <= 4; tempLoopCount++) {
			//Check if number of tiles modulus 3 are equal to 1
			if(argTiles[tempLoopCount][0] % 3 == 1) {
				// A remainder of 1 can never be covered by sets plus a single pair. For example, a
				// row of 4 gives 4 % 3 = 1.
				return false;
			} else if(argTiles[tempLoopCount][0] % 3 == 2) {//If equal to 2, then there is an eye
				//Check for multiple eyes
				if(tempFoundEye) {
					// A second row with remainder 2 would need a second pair.
					return false;
				} else {
					tempFoundEye = true;
					tempLastIndex = tempLoopCount;
				}//end if-else
			}//end if-else
		}//end loop
		
		//Check for triplets & runs
		for(int tempLoopCount = 0; tempLoopCount <= 4; tempLoopCount++) {
			//Skip eye suit
			if(tempLoopCount != tempLastIndex) {
				//Check for triplets & runs
				if(!canFormSets(argTiles[tempLoopCount], !(tempLoopCount < 3))) {
					// Rows 3 and 4 hold the honor suits, so no runs are formed from them.
					return false;
				}//end if
			}//end if
		}//end loop
		
		//Eye tile
		//--------------------------------------
		boolean tempRegStdHand = false;
		
		//Loop through all possible eyes to check for combination possibilities
		for(int tempLoopCount = 1; tempLoopCount <= 9; tempLoopCount++) {
			//If eye is available, skip 2
			if(argTiles[tempLastIndex][tempLoopCount] >= 2) {
				//Set tiles to eye
				argTiles[tempLastIndex][tempLoopCount] -= 2;
				// Each candidate pair is removed from the counts for the trial. The rest of the
				// eye row must then form sets.
				argTiles[tempLastIndex][0] -= 2;
				
				//Check for combination
				if(canFormSets(argTiles[tempLastIndex], tempLastIndex >= 3)) {
					tempRegStdHand = true;
				}//end if
				
				//Roll back
				argTiles[tempLastIndex][tempLoopCount] += 2;
				// The counts are restored before any return. countWaits and scoreWinningHand reuse
				// this array after the call.
				argTiles[tempLastIndex][0] += 2;
				
				//Exit loop if successful combination is found
				if(tempRegStdHand) {
					return tempRegStdHand;
				}//end if
			}//end if
		}//end loop
		//--------------------------------------
		
		return tempRegStdHand;
	}//end isRegularWinningHand()
	
	private static boolean isPairsWinningHand(int[][] argTiles) {
		//Special winning hands
		//Chiitoi - if 7 pairs = 14 tiles
		if(ScoreState.isSevenPairs(argTiles)) {
			return true;
		}//end if
		return false;
	}//end isPairsWinningHand()
	
	private static boolean isSpecialWinningHand(int[][] argTiles) {
		//Special winning hands
		if(ScoreState.isKokushiMusou(argTiles)) {
			return true;
		}//end if
		return false;
	}//end isSpecialWinningHand()
	
	/**
	 * Checks recursively whether the counts of one suit row split fully into triplets and runs.
	 * argTiles[0] must equal the sum of slots 1 to 9. Changes are rolled back before each return,
	 * so the caller's counts are left as they were.
	 */
	private static boolean canFormSets(int[] argTiles, boolean argHonor) {
		//Base case - end if all tiles checked or 0 tiles
		if(argTiles[0] == 0) {
			return true;
		}//end if
		//Find most significant tile
		int tempTilePosn = 0;
		for(tempTilePosn = 1; tempTilePosn < 10; tempTilePosn++) {
			if(argTiles[tempTilePosn] != 0) {
				break;
			}//end if
		}//end loop
		//Check for triplets
		if(argTiles[tempTilePosn] >= 3) {
			//Set Triplet
			argTiles[tempTilePosn] -= 3;
			// When the lowest remaining value has three or more copies, only the triplet is tried.
			// Three identical runs starting at that value use the same tiles as three triplets, so
			// this choice gives up no valid split.
			argTiles[0] -= 3;
			
			//Check if successful
			boolean tempSuccess =  canFormSets(argTiles, argHonor);
		
			//Roll back
			argTiles[tempTilePosn] += 3;
			argTiles[0] += 3;
			
			// No run is tried after the triplet path fails; the result of the triplet path is
			// final for this value.
			return tempSuccess;
		//Check for sequence/run (won't apply to honor tiles)
		} else if(!argHonor && tempTilePosn < 8 && argTiles[tempTilePosn + 1] > 0 && argTiles[tempTilePosn + 2] > 0) {
			//Set Sequence
			argTiles[tempTilePosn]--;
			// tempTilePosn < 8 limits runs to a start value of 7 or less, so tempTilePosn + 2
			// never goes past 9. The highest run is 7-8-9.
			argTiles[tempTilePosn + 1]--;
			argTiles[tempTilePosn + 2]--;
			argTiles[0] -= 3;
			
			//Check if successful
			boolean tempSuccess =  canFormSets(argTiles, argHonor);
		
			//Roll back
			argTiles[tempTilePosn]++;
			argTiles[tempTilePosn + 1]++;
			argTiles[tempTilePosn + 2]++;
			argTiles[0] += 3;
			
			return tempSuccess;
		}//end if-else if
		// The lowest remaining tile can start neither a triplet nor a run, so no split exists. For
		// example, a single 8 with no 9, or a lone honor tile.
		return false;
	}//end canFormSets()

// <GROUP> Yaku detection helpers ------------------------------------------------------------------------------------------------------------------------------------------------------
	
	public static int[][] countTiles(Tile[] argTiles, boolean argIncludeMelded) {
		// Row = suit - 1, column = value, and column 0 holds the row total. For example, 5T adds
		// to [1][5] and [1][0].
		int[][] tempTileCount = new int[4 +1][9 +1];//1st array - suit; 2nd array - value; [suit][0] - count in suit
		
		for(int tempLoopCount = 1; tempLoopCount <= 18; tempLoopCount++) {
			// Counting stops at the first null, so any tiles after a gap are ignored.
			if(argTiles[tempLoopCount] == null) {
				break;
			}//end if
			if(argIncludeMelded || !argTiles[tempLoopCount].melded) {
				switch(argTiles[tempLoopCount].suit) {
					case 1:
						tempTileCount[0][0]++;
						tempTileCount[0][argTiles[tempLoopCount].rank]++;
						break;
					case 2:
						tempTileCount[1][0]++;
						tempTileCount[1][argTiles[tempLoopCount].rank]++;
						break;
					case 3:
						tempTileCount[2][0]++;
						tempTileCount[2][argTiles[tempLoopCount].rank]++;
						break;
					case 4:
						tempTileCount[3][0]++;
						tempTileCount[3][argTiles[tempLoopCount].rank]++;
						break;
					case 5:
						tempTileCount[4][0]++;
						tempTileCount[4][argTiles[tempLoopCount].rank]++;
						break;
					// Tiles with a suit outside 1 to 5 are not counted.
					default:
						break;
				}//end switch
			}//end if
		}//end loop
		
		return tempTileCount;
	}//end countTiles()
	
	/**
	 * Marks every tile matching the search tile's suit and value, not a fixed number. Tiles
	 * already melded are marked again.
	 */
	public static void meldMatchingTiles(Tile[] argTiles, Tile argSearchTile) {
		for(int i = 1; i <= 18; i++) {
			if(argTiles[i] == null) {
				return;
			} else if(argTiles[i].suit == argSearchTile.suit && argTiles[i].rank == argSearchTile.rank) {
				//Set melded boolean flag
				argTiles[i].melded = true;
				//Change kinds
				switch(argTiles[i].face) {
					case 11:
						// Each seat's hand code maps to its melded code. Other kinds are left as
						// they are.
						argTiles[i].face = 13;
						break;
					case 21:
						argTiles[i].face = 24;
						break;
					case 31:
						argTiles[i].face = 33;
						break;
					case 41:
						argTiles[i].face = 43;
						break;
					default:
						break;
				}//end switch
			}//end if-else if
		}//end loop
		
		return;
	}//end meldMatchingTiles()
	
	/**
	 * argCallerValue gives the position of argSearchTile in the run: 1 lowest, 2 middle, 3
	 * highest. Any other value leaves both search values at -1, so no tile matches. argSearchTile
	 * is marked melded, but its kind is left unchanged.
	 */
	public static void meldRun(Tile[] argTiles, Tile argSearchTile, int argCallerValue) {
		int tempSearchValue1 = -1, tempSearchValue2 = -1;
		
		//Determine search values
		if(argCallerValue == 1) {//Given tile is lowest in run
			// For example, a 5S with position 1 looks for 6S and 7S. With position 2 it looks for
			// 4S and 6S.
			tempSearchValue1 = argSearchTile.rank +1;
			tempSearchValue2 = argSearchTile.rank +2;
		} else if(argCallerValue == 2) {//Given tile is in the middle of run
			tempSearchValue1 = argSearchTile.rank -1;
			tempSearchValue2 = argSearchTile.rank +1;
		} else if(argCallerValue == 3) {//Given tile is highest in run
			tempSearchValue1 = argSearchTile.rank -1;
			tempSearchValue2 = argSearchTile.rank -2;
		}//end if-else if
		//Set search/given tile as melded
		argSearchTile.melded = true;
		
		for(int i = 1; i <= 18; i++) {
			if(argTiles[i] == null) {
				return;
			} else if(!argTiles[i].melded) {
				// Tiles already melded are skipped, so an existing meld is not reused. After a
				// match, the search value is reset so each neighbor is taken only once.
				if(argTiles[i].suit == argSearchTile.suit && argTiles[i].rank == tempSearchValue1) {
					//Set melded boolean flag
					argTiles[i].melded = true;
					//Change kinds
					switch(argTiles[i].face) {
						case 11:
							argTiles[i].face = 13;
							break;
						case 21:
							argTiles[i].face = 24;
							break;
						case 31:
							argTiles[i].face = 33;
							break;
						case 41:
							argTiles[i].face = 43;
							break;
						default:
							break;
					}//end switch
					
					//Reset search to stop duplicates
					tempSearchValue1 = -1;
				}//end if
				if(argTiles[i].suit == argSearchTile.suit && argTiles[i].rank == tempSearchValue2) {
					//Set melded boolean flag
					argTiles[i].melded = true;
					//Change kinds
					switch(argTiles[i].face) {
						case 11:
							argTiles[i].face = 13;
							break;
						case 21:
							argTiles[i].face = 24;
							break;
						case 31:
							argTiles[i].face = 33;
							break;
						case 41:
							argTiles[i].face = 43;
							break;
						default:
							break;
					}//end switch
					
					//Reset search to stop duplicates
					tempSearchValue2 = -1;
				}//end if
			}//end if-else if
		}//end loop
		
		return;
	}//end meldRun()
	
	public static void updateMeldPositions(Tile[] argUpdateHand, Tile[] argBigHand) {
		// Four when no slot from 1 to 4 is empty.
		int tempUpdateHandTotal = 4;
		int tempBigHandTotal = 0;
		
		//Count the number of non-null tiles in the partial hand
		for(int tempLoopCount = 1; tempLoopCount <= 4; tempLoopCount++) {
			if(argUpdateHand[tempLoopCount] == null) {
				tempUpdateHandTotal = tempLoopCount -1;
				break;
			}//end if
		}//end loop
		
		// Returns when the partial hand has no tile in slot 1.
		if(tempUpdateHandTotal == 0) {
			return;//leave method if there are no non-null partial hands
		}//end if
		
		//Count the number of non-null tiles in the full hand
		for(int tempLoopCount = 1; tempLoopCount <= 18; tempLoopCount++) {
			if(argBigHand[tempLoopCount] == null) {
				tempBigHandTotal = tempLoopCount -1;
				break;
			}//end if
		}//end loop
		
		//Compare partial hand to full hand
		for(int tempLoopCount = 1; tempLoopCount <= tempUpdateHandTotal; tempLoopCount++) {
			// The bound total - 2 keeps tempLoopCount2 + 1 inside the filled slots of the full
			// hand.
			for(int tempLoopCount2 = 1; tempLoopCount2 <= tempBigHandTotal -2; tempLoopCount2++) {
				if(argBigHand[tempLoopCount2].suit == argUpdateHand[tempLoopCount].suit && argBigHand[tempLoopCount2].rank == argUpdateHand[tempLoopCount].rank) {
					//Update to the x & y of the tile after the found tile
					argUpdateHand[tempLoopCount].x = argBigHand[tempLoopCount2 +1].x;
					// The matched tile takes the x and kind of the next tile in the full hand and
					// sits 2 units above its y.
					argUpdateHand[tempLoopCount].y = argBigHand[tempLoopCount2 +1].y -2;
					//Update the tile kind to the kind of the tile after the found tile
					argUpdateHand[tempLoopCount].face = argBigHand[tempLoopCount2 +1].face;
					break;
				}//end if
			}//end loop
		}//end loop
		
		return;
	}//end updateMeldPositions()
	
	/**
	 * Counts winning single-tile additions to the concealed tiles. The counts array is restored
	 * after every trial.
	 */
	public static int countWaits(Tile[] argTiles) {
		int tempWaitCount = 0;
		int[][] tempTileCount = countTiles(argTiles, false);
		
		//Loop through all tile combinations
		for(int i = 0; i <= 4; i++) {//suits
			for(int j = 1; j <= 9; j++) {//possible values
				//Check if tile is available
				if(tempTileCount[i][j] > 0) {
					//Wan
					for(int k = 1; k <= 9; k++) {
						//Add available tile
						tempTileCount[0][0]++;
						// Adds one candidate tile, tests for a win, then removes it so the counts
						// are back as before the next candidate.
						tempTileCount[0][k]++;
						
						//Check if successful
						if(isWinningCount(tempTileCount)) {
							tempWaitCount++;
						}//end if
						
						//Remove added tile
						tempTileCount[0][k]--;
						tempTileCount[0][0]--;
					}//end loop
					//Tong
					for(int k = 1; k <= 9; k++) {
						//Add available tile
						tempTileCount[1][0]++;
						tempTileCount[1][k]++;
						
						//Check if successful
						if(isWinningCount(tempTileCount)) {
							tempWaitCount++;
						}//end if
						
						//Remove added tile
						tempTileCount[1][k]--;
						tempTileCount[1][0]--;
					}//end loop
					//So
					for(int k = 1; k <= 9; k++) {
						//Add available tile
						tempTileCount[2][0]++;
						tempTileCount[2][k]++;
						
						//Check if successful
						if(isWinningCount(tempTileCount)) {
							tempWaitCount++;
						}//end if
						
						//Remove added tile
						tempTileCount[2][k]--;
						tempTileCount[2][0]--;
					}//end loop
					//Feng
					for(int k = 1; k <= 4; k++) {
						//Add available tile
						tempTileCount[3][0]++;
						// Honor rows only use values 1 to 4 and 1 to 3, matching the tiles made in
						// createTiles.
						tempTileCount[3][k]++;
						
						//Check if successful
						if(isWinningCount(tempTileCount)) {
							tempWaitCount++;
						}//end if
						
						//Remove added tile
						tempTileCount[3][k]--;
						tempTileCount[3][0]--;
					}//end loop
					//Sanyuan
					for(int k = 1; k <= 3; k++) {
						//Add available tile
						tempTileCount[4][0]++;
						tempTileCount[4][k]++;
						
						//Check if successful
						if(isWinningCount(tempTileCount)) {
							tempWaitCount++;
						}//end if
						
						//Remove added tile
						tempTileCount[4][k]--;
						tempTileCount[4][0]--;
					}//end loop
					// One pass over every candidate is the whole count.
					return tempWaitCount;
				}//end if
			}//end loop (possible tile x)
		}//end loop (suit classification)
		
		return tempWaitCount;
	}//end countWaits()
	
	/**
	 * Same test order as isWinningHand, applied to counts the caller has prepared.
	 */
	private static boolean isWinningCount(int[][] argTiles) {
		boolean tempWin = false;
		
		//Check if successful
		if(isRegularWinningHand(argTiles)) {//Standard-14
			tempWin = true;
		} else if(isPairsWinningHand(argTiles)) {//Chiitoitsu (pairs)
			tempWin = true;
		} else if(isSpecialWinningHand(argTiles)) {//Special
			tempWin = true;
		}//end if-else if
		
		return tempWin;
	}//end isWinningCount()
	
}//end class
