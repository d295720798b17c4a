package unnamed;

import java.util.Random;

/**
 * The fan flags of the win being scored, the test behind each flag, the fan total with its label,
 * and the per-hand state that MahjongScreen clears at the start of each hand. Each flag stands for
 * one fan type of HelpScreen's list, as paired in scoring.md; the comment after a flag gives its
 * fan type and value.
 *
 * Count arguments are countTiles arrays: counts[suit - 1][rank], with the row total in column 0.
 * "all" counts include claimed tiles and "concealed" counts leave them out. A kong keeps three of
 * its tiles in the hand, so the all counts of a regular win are four sets and a pair, with kongs
 * showing as pungs. No test changes the counts it is given.
 */
public final class ScoreState {
	// Fan flags, in the order MahjongRules.scoreWinningHand sets them
	public static boolean pinfu;				// 平胡 1
	public static boolean iipeikou;				// 般高 1
	public static boolean ryanpeikou;			// 双龙抱 10
	public static boolean yakuhai;				// 风牌 1
	public static boolean sanshoku;				// 三相逢 3
	public static boolean ittsuu;				// 一条龙 3
	public static boolean chanta;				// 混带幺 2
	public static boolean toitoi;				// 对对胡 3
	public static boolean sanankou;				// 三暗刻 2
	public static boolean sankantsu;			// 三元牌 1 per dragon pung
	public static boolean tsumo;				// 自摸 1
	public static boolean ron;					// 全求人 3
	public static boolean riichi;				// 立直 1
	public static boolean ippatsu;				// 地听 4
	public static boolean honitsu;				// 混一色 3
	public static boolean chinitsu;				// 清一色 10
	public static boolean haitei;				// 海底捞月 1
	public static boolean houtei;				// 独听 1
	public static boolean shousangen;			// 小三元 5
	public static boolean daburuRiichi;			// 天听 8
	public static boolean junchan;				// 全带 10
	public static boolean sanshokuDoukou;		// 三相刻 2
	public static boolean sankantsuQuint;		// 四归四 4
	public static boolean toitsu;				// 将 1
	public static boolean sanshokuDoukouQuint;	// 大三元 10
	public static boolean chiitoitsu;			// 两数 20
	public static boolean shousuushi;			// 小四喜 20
	public static boolean daisuushi;			// 大四喜 40
	public static boolean quint;				// 四归二 2
	public static boolean chankan;				// 两杠 1
	public static boolean allHonors;			// 字一色 40
	public static boolean kanRimshot;			// 杠上开花 1
	public static boolean allGreen;				// 清幺九 3
	public static boolean allTerminals;			// 清老头 40
	public static boolean tenhou;				// 天胡 20
	public static boolean chiihou;				// 地胡 10
	public static boolean sanrenkou;			// 三连刻 2
	public static boolean nirenkou;				// 老少 1
	public static boolean sanshokuAkkou;		// 缺门 1
	public static boolean sanshokuAkkouQuint;	// 缺五 1
	public static boolean ittsuuAkkou;			// 短幺 1
	public static boolean junseiRenhou;			// 卡五 1
	public static boolean shanhanaru;			// 三杠 10
	public static boolean suukantsu;			// 四连刻 40
	public static boolean junchanAkkou;			// 九莲宝灯 40
	public static boolean shiibaiikou;			// 四杠 40
	public static boolean paaren;				// 混老头 2
	public static boolean shishiuen;			// 四归一 1
	public static boolean bindoutsu;			// 三数 10
	public static boolean anshankou;			// 四暗刻 30
	public static boolean renhou;				// 人胡 10
	public static boolean toitoiAkkou;			// 全将碰 20
	public static boolean meldedTiles;			// 清四碰 1
	public static boolean openShiibaiikou;		// 门清 1
	public static boolean openIttsuu;			// 门清自摸 3
	public static boolean openHonitsu;			// 半求人 2
	public static boolean sevenPairs;			// 七对子 7
	public static boolean kokushiMusou;			// 十三幺 40

	// Per-hand state, cleared by MahjongScreen at each hand
	public static boolean resultShown;
	public static boolean resultPending;
	public static boolean claimOpen;
	public static boolean scoreReady;
	public static boolean handRevealed;
	public static int roundCount;
	public static int roundIndex;

	/** One line per fan type scored, as computeFan last built it. */
	public static String scoreLabel;

	// Dragon pungs found by isSankantsu: 三元牌 scores one fan for each
	private static int dragonPungs;

	// Fan types in HelpScreen's order, with their values; -1 marks 三元牌, worth dragonPungs
	private static final String[] FAN_NAMES = {
		"平胡", "将", "卡五", "般高", "风牌", "老少", "清四碰", "四归一", "杠上开花", "两杠",
		"自摸", "门清", "缺五", "短幺", "立直", "独听", "缺门", "海底捞月", "三元牌",
		"混老头", "三暗刻", "三连刻", "三相刻", "四归二", "半求人", "混带幺", "全求人",
		"清幺九", "三相逢", "对对胡", "一条龙", "门清自摸", "混一色", "地听", "四归四",
		"小三元", "七对子", "天听", "三杠", "全带", "大三元", "清一色", "三数", "双龙抱",
		"地胡", "人胡", "全将碰", "小四喜", "天胡", "两数", "四暗刻", "字一色", "九莲宝灯",
		"四连刻", "清老头", "四杠", "大四喜", "十三幺"
	};
	private static final int[] FAN_VALUES = {
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
		1, 1, 1, 1, 1, 1, 1, 1, -1,
		2, 2, 2, 2, 2, 2, 2, 3,
		3, 3, 3, 3, 3, 3, 4, 4,
		5, 7, 8, 10, 10, 10, 10, 10, 10,
		10, 10, 20, 20, 20, 20, 30, 40, 40,
		40, 40, 40, 40, 40
	};

	// Rules that a split of the hand into four sets and a pair is tested against
	private static final int DOUBLE_CHOW = 1;
	private static final int TWO_DOUBLE_CHOWS = 2;
	private static final int CHOW_IN_THREE_SUITS = 3;
	private static final int STRAIGHT = 4;
	private static final int THREE_PUNGS = 5;
	private static final int FOUR_PUNGS = 6;
	private static final int TERMINAL_IN_EACH = 7;
	private static final int PUNG_IN_THREE_SUITS = 8;
	private static final int THREE_PUNG_RUN = 9;
	private static final int FOUR_PUNG_RUN = 10;
	private static final int PAIR_258 = 11;
	private static final int LOW_AND_HIGH_CHOW = 12;

	// The split being tried: each set's lowest tile as row * 10 + rank (row = suit - 1), whether
	// the set is a chow, and the pair's tile
	private static int[] setTile = new int[4];
	private static boolean[] setChow = new boolean[4];
	private static int pairTile;

	/**
	 * Adds up the fan of the set flags and builds scoreLabel, one "名称N番" line per fan type
	 * scored in HelpScreen's order, or "鸡胡0番" when no flag is set.
	 */
	public static int computeFan() {
		boolean[] scored = {
			pinfu, toitsu, junseiRenhou, iipeikou, yakuhai, nirenkou, meldedTiles, shishiuen,
			kanRimshot, chankan, tsumo, openShiibaiikou, sanshokuAkkouQuint, ittsuuAkkou, riichi,
			houtei, sanshokuAkkou, haitei, sankantsu, paaren, sanankou, sanrenkou, sanshokuDoukou,
			quint, openHonitsu, chanta, ron, allGreen, sanshoku, toitoi, ittsuu, openIttsuu,
			honitsu, ippatsu, sankantsuQuint, shousangen, sevenPairs, daburuRiichi, shanhanaru,
			junchan, sanshokuDoukouQuint, chinitsu, bindoutsu, ryanpeikou, chiihou, renhou,
			toitoiAkkou, shousuushi, tenhou, chiitoitsu, anshankou, allHonors, junchanAkkou,
			suukantsu, allTerminals, shiibaiikou, daisuushi, kokushiMusou
		};
		int fan = 0;
		StringBuffer label = new StringBuffer();
		for (int type = 0; type < scored.length; type++) {
			if (!scored[type])
				continue;
			int value = FAN_VALUES[type] < 0 ? dragonPungs : FAN_VALUES[type];
			fan += value;
			if (label.length() > 0)
				label.append('\n');
			label.append(FAN_NAMES[type]).append(value).append("番");
		}
		scoreLabel = label.length() == 0 ? "鸡胡0番" : label.toString();
		return fan;
	}

	/**
	 * Fisher-Yates shuffle of order[from] to order[to], both included.
	 */
	public static void shuffle(short[] order, int from, int to, Random random) {
		for (int last = to; last > from; last--) {
			int pick = from + random.nextInt(last - from + 1);
			short kept = order[last];
			order[last] = order[pick];
			order[pick] = kept;
		}
	}

// <GROUP> Win shapes ------------------------------------------------------------------------------

	// 七对子: exactly 14 tiles in seven different pairs. Four of a kind is not read as two pairs,
	// so every kind is held either twice or not at all.
	public static boolean isSevenPairs(int[][] counts) {
		if (total(counts) != 14)
			return false;
		for (int row = 0; row <= 4; row++) {
			for (int rank = 1; rank <= 9; rank++) {
				if (counts[row][rank] != 0 && counts[row][rank] != 2)
					return false;
			}
		}
		return true;
	}

	// 十三幺: exactly 14 tiles, each 1 and 9 of the three suits, the four winds and the three
	// dragons at least once and nothing else, so exactly one of those 13 kinds is held twice.
	public static boolean isKokushiMusou(int[][] counts) {
		if (total(counts) != 14)
			return false;
		for (int row = 0; row <= 4; row++) {
			for (int rank = 1; rank <= 9; rank++) {
				boolean orphan;
				if (row < 3)
					orphan = rank == 1 || rank == 9;
				else
					orphan = rank <= (row == 3 ? 4 : 3);
				if (orphan ? counts[row][rank] == 0 : counts[row][rank] != 0)
					return false;
			}
		}
		return true;
	}

// <GROUP> Fan types read from the split into sets -----------------------------------------------

	// 平胡: every four-sets-and-a-pair win, the only branch that asks
	public static boolean isPinfu() {
		return true;
	}

	// 般高: two identical chows, when 双龙抱 does not hold
	public static boolean isIipeikou(int[][] all) {
		return anySplit(all, DOUBLE_CHOW) && !anySplit(all, TWO_DOUBLE_CHOWS);
	}

	// 双龙抱: two different chows, each held twice
	public static boolean isRyanpeikou(int[][] all) {
		return anySplit(all, TWO_DOUBLE_CHOWS);
	}

	// 三相逢: the same chow in all three suits
	public static boolean isSanshoku(int[][] all) {
		return anySplit(all, CHOW_IN_THREE_SUITS);
	}

	// 一条龙: 123, 456 and 789 of one suit
	public static boolean isIttsuu(int[][] all) {
		return anySplit(all, STRAIGHT);
	}

	// 对对胡: four pungs and a pair
	public static boolean isToitoi(int[][] all) {
		return anySplit(all, FOUR_PUNGS);
	}

	// 三暗刻: three pungs. Counts cannot tell claimed pungs from concealed ones, so any three
	// pungs are read; a hand of four pungs scores 对对胡 and 四暗刻 instead.
	public static boolean isSanankou(int[][] all) {
		return anySplit(all, THREE_PUNGS) && !anySplit(all, FOUR_PUNGS);
	}

	// 四暗刻: four pungs, none claimed. Counts cannot tell which pungs were claimed, so any four
	// pungs are read.
	public static boolean isAnshankou(int[][] all) {
		return anySplit(all, FOUR_PUNGS);
	}

	// 全带: every set and the pair hold a 1 or 9, and there is no honor
	public static boolean isJunchan(int[][] all) {
		return honors(all) == 0 && anySplit(all, TERMINAL_IN_EACH);
	}

	// 混带幺: every set and the pair hold a 1, 9 or honor, with at least one honor (without one
	// the hand is 全带). The screen and seat are not needed.
	public static boolean isChanta(int[][] all, MahjongScreen screen, int seat) {
		return honors(all) > 0 && anySplit(all, TERMINAL_IN_EACH);
	}

	// 清幺九: one suit only, and every set and the pair hold a 1 or 9
	public static boolean isAllGreen(int[][] all) {
		return isChinitsu(all) && isJunchan(all);
	}

	// 三相刻: pungs of the same number in all three suits
	public static boolean isSanshokuDoukou(int[][] all) {
		return anySplit(all, PUNG_IN_THREE_SUITS);
	}

	// 三连刻: three pungs of consecutive numbers in one suit, when 四连刻 does not hold
	public static boolean isSanrenkou(int[][] all) {
		return anySplit(all, THREE_PUNG_RUN) && !anySplit(all, FOUR_PUNG_RUN);
	}

	// 四连刻: four pungs of consecutive numbers in one suit
	public static boolean isSuukantsu(int[][] all) {
		return anySplit(all, FOUR_PUNG_RUN);
	}

	// 将: the pair is a 2, 5 or 8
	public static boolean isToitsu(int[][] all) {
		return anySplit(all, PAIR_258);
	}

	// 老少: 123 and 789 chows of one suit
	public static boolean isNirenkou(int[][] all) {
		return anySplit(all, LOW_AND_HIGH_CHOW);
	}

// <GROUP> Fan types read from the counts alone --------------------------------------------------

	// 风牌: a pung of the seat's wind or the round's wind. The seat's wind is the seat's own
	// compass seat (1 east to 4 north), as the table names the seats; a wind row only holds three
	// of a kind as a pung.
	public static boolean isYakuhai(int[][] all, MahjongScreen screen, int seat) {
		return all[3][seat] >= 3 || all[3][screen.roundWind] >= 3;
	}

	// 三元牌: one fan per dragon pung; the number is kept for computeFan
	public static boolean isSankantsu(int[][] all) {
		dragonPungs = pungs(all[4]);
		return dragonPungs > 0;
	}

	// 小三元: two dragon pungs and a dragon pair
	public static boolean isShousangen(int[][] all) {
		return pungs(all[4]) == 2 && all[4][0] == 8;
	}

	// 大三元: three dragon pungs
	public static boolean isSanshokuDoukouQuint(int[][] all) {
		return pungs(all[4]) == 3;
	}

	// 小四喜: three wind pungs and a wind pair
	public static boolean isShousuushi(int[][] all) {
		return pungs(all[3]) == 3 && all[3][0] == 11;
	}

	// 大四喜: four wind pungs
	public static boolean isDaisuushi(int[][] all) {
		return pungs(all[3]) == 4;
	}

	// 混一色: one suit plus honors
	public static boolean isHonitsu(int[][] all) {
		return suitsHeld(all) == 1 && honors(all) > 0;
	}

	// 清一色: one suit, no honors
	public static boolean isChinitsu(int[][] all) {
		return suitsHeld(all) == 1 && honors(all) == 0;
	}

	// 缺门: exactly one of the three suits is missing (with two missing the hand is 混一色 or
	// 清一色)
	public static boolean isSanshokuAkkou(int[][] all) {
		return suitsHeld(all) == 2;
	}

	// 缺五: no 5 of any suit
	public static boolean isSanshokuAkkouQuint(int[][] all) {
		return all[0][5] + all[1][5] + all[2][5] == 0;
	}

	// 短幺: no 1, 9 or honor
	public static boolean isIttsuuAkkou(int[][] all) {
		return honors(all) == 0 && ends(all) == 0;
	}

	// 字一色: honors only
	public static boolean isAllHonors(int[][] all) {
		return suitsHeld(all) == 0;
	}

	// 清老头: 1s and 9s only
	public static boolean isAllTerminals(int[][] all) {
		return ends(all) == total(all);
	}

	// 混老头: 1s, 9s and honors only, both kinds present
	public static boolean isPaaren(int[][] all) {
		return ends(all) > 0 && honors(all) > 0 && ends(all) + honors(all) == total(all);
	}

	// 九莲宝灯: all 14 tiles in one suit, 1112345678999 plus any one tile of it
	public static boolean isJunchanAkkou(int[][] all) {
		for (int row = 0; row <= 2; row++) {
			if (all[row][0] != 14 || all[row][1] < 3 || all[row][9] < 3)
				continue;
			boolean middle = true;
			for (int rank = 2; rank <= 8; rank++) {
				if (all[row][rank] == 0)
					middle = false;
			}
			return middle;
		}
		return false;
	}

	// 全将碰: four pungs and the pair, all of 2, 5 or 8. Such tiles form no chow, so a regular win
	// of them only is four pungs and a pair.
	public static boolean isToitoiAkkou(int[][] all) {
		int kept = 0;
		for (int row = 0; row <= 2; row++)
			kept += all[row][2] + all[row][5] + all[row][8];
		return kept == total(all);
	}

	// 四归一: one tile held four times. A kong keeps only three tiles in the hand, so a count of
	// four is never a kong.
	public static boolean isShishiuen(int[][] all) {
		return fours(all) == 1;
	}

	// 四归二: two different tiles each held four times
	public static boolean isQuint(int[][] all) {
		return fours(all) == 2;
	}

	// 四归四: three different tiles each held four times
	public static boolean isSankantsuQuint(int[][] all) {
		return fours(all) == 3;
	}

	// 三数: numbered tiles only, using exactly three different numbers
	public static boolean isBindoutsu(int[][] all) {
		return honors(all) == 0 && numbers(all) == 3;
	}

	// 两数: numbered tiles only, using exactly two different numbers
	public static boolean isChiitoitsu(int[][] all) {
		return honors(all) == 0 && numbers(all) == 2;
	}

// <GROUP> Fan types read from the concealed counts ----------------------------------------------

	// 门清: nothing claimed, all 14 tiles concealed. A concealed kong's tiles are marked melded
	// like a claim's, so a hand with any kong is not read as concealed.
	public static boolean isOpenShiibaiikou(int[][] concealed) {
		return total(concealed) == 14;
	}

	// 清四碰: all four sets claimed, only the pair concealed. Kongs count as claimed sets.
	public static boolean hasMeldedTiles(int[][] concealed) {
		return total(concealed) == 2;
	}

	// 门清自摸: nothing claimed, and self-drawn (turnStep 10, 20, 30 or 40 is a seat's own draw)
	public static boolean isOpenIttsuu(int[][] concealed, MahjongScreen screen) {
		return total(concealed) == 14 && screen.turnStep % 10 == 0;
	}

	// 半求人: all four sets claimed, and self-drawn
	public static boolean isOpenHonitsu(int[][] concealed, MahjongScreen screen) {
		return total(concealed) == 2 && screen.turnStep % 10 == 0;
	}

// <GROUP> Fan types read from the screen --------------------------------------------------------

	// 自摸: the winner drew the winning tile, on its own draw step
	public static boolean isTsumo(MahjongScreen screen, int seat) {
		return screen.turnStep == seat * 10;
	}

	// 全求人: all four sets claimed (only two of the winner's tiles unmelded, kongs counting as
	// claimed) and won on a discard
	public static boolean isRon(MahjongScreen screen, int seat) {
		return !isTsumo(screen, seat)
			&& total(MahjongRules.countTiles(tilesOf(screen, seat), false)) == 2;
	}

	// 立直: the winner, told by turnStep, had declared ready
	public static boolean isRiichi(MahjongScreen screen) {
		return readyOf(screen, winnerOf(screen));
	}

	// 天听: ready from the winner's first discard. No turn of readiness is kept, so this reads a
	// ready winner that has drawn at most once before the winning tile: its only discard so far
	// was the one it became ready on.
	public static boolean isDaburuRiichi(MahjongScreen screen) {
		return readyEarly(screen, winnerOf(screen));
	}

	// 地听: won within one go-around after becoming ready. No turn of readiness is kept, so this
	// takes the same reading as 天听: a ready winner that has drawn at most once before the
	// winning tile became ready on its only discard, less than a go-around ago.
	public static boolean isIppatsu(MahjongScreen screen, int seat) {
		return readyEarly(screen, seat);
	}

	// 独听: the hand waited on a single tile kind. The winning tile (slot 14) is left out and each
	// tile kind not already held four times is tried in its place.
	public static boolean isHoutei(MahjongScreen screen, int seat) {
		Tile[] tiles = tilesOf(screen, seat);
		Tile[] trial = new Tile[19];
		for (int slot = 1; slot <= 13; slot++)
			trial[slot] = tiles[slot];
		int[][] held = MahjongRules.countTiles(trial, true);
		int waits = 0;
		for (int suit = 1; suit <= 5; suit++) {
			int ranks = suit <= 3 ? 9 : (suit == 4 ? 4 : 3);
			for (int rank = 1; rank <= ranks; rank++) {
				if (held[suit - 1][rank] == 4)
					continue;
				trial[14] = new Tile(0, suit, rank, 0, null);
				if (MahjongRules.isWinningHand(trial))
					waits++;
			}
		}
		return waits == 1;
	}

	// 卡五: won on a 5 whose 4 and 6 of the same suit are among the winner's other concealed tiles
	public static boolean isJunseiRenhou(MahjongScreen screen, int seat) {
		Tile[] tiles = tilesOf(screen, seat);
		Tile won = tiles[14];
		if (won.suit > 3 || won.rank != 5)
			return false;
		boolean four = false;
		boolean six = false;
		for (int slot = 1; slot <= 13; slot++) {
			if (tiles[slot].melded || tiles[slot].suit != won.suit)
				continue;
			if (tiles[slot].rank == 4)
				four = true;
			if (tiles[slot].rank == 6)
				six = true;
		}
		return four && six;
	}

	// 海底捞月: self-drawn on the last live-wall tile, the draw after which the next step of the
	// wall pointer would end the hand
	public static boolean isHaitei(MahjongScreen screen, int seat) {
		int next = screen.wallPosition - 1;
		if (next == 0)
			next = 136;
		return isTsumo(screen, seat)
			&& (next == screen.deadWallPosition
				|| next == screen.deadWallPosition - 1
				|| (next == 136 && screen.deadWallPosition == 1));
	}

	// 杠上开花: self-drawn on the draw right after the winner's kong
	public static boolean isKanRimshot(MahjongScreen screen, int seat) {
		return isTsumo(screen, seat)
			&& (seat == 2 ? screen.southKongDrawn : handOf(screen, seat).handLocked);
	}

	// 两杠: the winner holds exactly two kongs
	public static boolean isChankan(MahjongScreen screen, int seat) {
		return kongsOf(screen, seat) == 2;
	}

	// 三杠: the winner, told by turnStep, holds exactly three kongs
	public static boolean isShanhanaru(MahjongScreen screen) {
		return kongsOf(screen, winnerOf(screen)) == 3;
	}

	// 四杠: the winner holds four kongs
	public static boolean isShiibaiikou(MahjongScreen screen, int seat) {
		return kongsOf(screen, seat) == 4;
	}

	// 天胡: the dealer wins on its first draw
	public static boolean isTenhou(MahjongScreen screen, int seat) {
		return seat == screen.dealerSeat && isTsumo(screen, seat) && drawsOf(screen, seat) == 1;
	}

	// 地胡: a non-dealer wins on its first draw
	public static boolean isChiihou(MahjongScreen screen, int seat) {
		return seat != screen.dealerSeat && isTsumo(screen, seat) && drawsOf(screen, seat) == 1;
	}

	// 人胡: won on a discard before the winner's first draw
	public static boolean isRenhou(MahjongScreen screen, int seat) {
		return !isTsumo(screen, seat) && drawsOf(screen, seat) == 0;
	}

// <GROUP> Helpers -------------------------------------------------------------------------------

	// Whether some split of the all counts into four sets (pung, or chow in suits 1 to 3) and a
	// pair satisfies the rule. The search runs on a copy, so the counts are left as they are.
	private static boolean anySplit(int[][] all, int rule) {
		int[][] left = new int[5][10];
		for (int row = 0; row <= 4; row++) {
			for (int rank = 1; rank <= 9; rank++)
				left[row][rank] = all[row][rank];
		}
		for (int row = 0; row <= 4; row++) {
			for (int rank = 1; rank <= 9; rank++) {
				if (left[row][rank] < 2)
					continue;
				left[row][rank] -= 2;
				pairTile = row * 10 + rank;
				boolean found = findSets(left, 0, rule);
				left[row][rank] += 2;
				if (found)
					return true;
			}
		}
		return false;
	}

	// Takes the lowest tile left as a pung, then as the start of a chow, until no tile is left,
	// and tests each complete split against the rule
	private static boolean findSets(int[][] left, int set, int rule) {
		for (int row = 0; row <= 4; row++) {
			for (int rank = 1; rank <= 9; rank++) {
				if (left[row][rank] == 0)
					continue;
				boolean found = false;
				setTile[set] = row * 10 + rank;
				if (left[row][rank] >= 3) {
					left[row][rank] -= 3;
					setChow[set] = false;
					found = findSets(left, set + 1, rule);
					left[row][rank] += 3;
				}
				if (!found && row < 3 && rank <= 7
					&& left[row][rank + 1] > 0 && left[row][rank + 2] > 0) {
					left[row][rank]--;
					left[row][rank + 1]--;
					left[row][rank + 2]--;
					setChow[set] = true;
					found = findSets(left, set + 1, rule);
					left[row][rank]++;
					left[row][rank + 1]++;
					left[row][rank + 2]++;
				}
				return found;
			}
		}
		return fits(rule);
	}

	// Tests the split in setTile, setChow and pairTile against one rule
	private static boolean fits(int rule) {
		int pungCount = 0;
		for (int set = 0; set < 4; set++) {
			if (!setChow[set])
				pungCount++;
		}
		switch (rule) {
			case DOUBLE_CHOW:
				return doubledChows() >= 1;
			case TWO_DOUBLE_CHOWS:
				return doubledChows() == 2;
			case CHOW_IN_THREE_SUITS:
				return inThreeSuits(true);
			case PUNG_IN_THREE_SUITS:
				return inThreeSuits(false);
			case STRAIGHT:
				for (int row = 0; row <= 2; row++) {
					if (has(row * 10 + 1, true) && has(row * 10 + 4, true) && has(row * 10 + 7, true))
						return true;
				}
				return false;
			case LOW_AND_HIGH_CHOW:
				for (int row = 0; row <= 2; row++) {
					if (has(row * 10 + 1, true) && has(row * 10 + 7, true))
						return true;
				}
				return false;
			case THREE_PUNGS:
				return pungCount >= 3;
			case FOUR_PUNGS:
				return pungCount == 4;
			case THREE_PUNG_RUN:
				return pungRun(3);
			case FOUR_PUNG_RUN:
				return pungRun(4);
			case PAIR_258:
				return pairTile < 30 && pairTile % 10 % 3 == 2;
			case TERMINAL_IN_EACH:
				// A tile code of 30 or more is an honor; a chow holds a 1 or 9 when it starts at 1
				// or 7
				if (pairTile < 30 && pairTile % 10 != 1 && pairTile % 10 != 9)
					return false;
				for (int set = 0; set < 4; set++) {
					int rank = setTile[set] % 10;
					if (setTile[set] < 30 && rank != 1 && rank != 9 && !(setChow[set] && rank == 7))
						return false;
				}
				return true;
			default:
				return false;
		}
	}

	// Whether the split holds a set starting at the tile, of the kind asked
	private static boolean has(int tile, boolean chow) {
		for (int set = 0; set < 4; set++) {
			if (setTile[set] == tile && setChow[set] == chow)
				return true;
		}
		return false;
	}

	// How many different chows the split holds at least twice
	private static int doubledChows() {
		int kinds = 0;
		for (int set = 0; set < 4; set++) {
			int before = 0;
			int after = 0;
			for (int other = 0; other < 4; other++) {
				if (!setChow[other] || setTile[other] != setTile[set])
					continue;
				if (other < set)
					before++;
				else if (other > set)
					after++;
			}
			if (setChow[set] && before == 0 && after > 0)
				kinds++;
		}
		return kinds;
	}

	// Whether the split holds the same set (chow or pung) in all three suits
	private static boolean inThreeSuits(boolean chow) {
		for (int rank = 1; rank <= 9; rank++) {
			if (has(rank, chow) && has(10 + rank, chow) && has(20 + rank, chow))
				return true;
		}
		return false;
	}

	// Whether the split holds pungs of the given number of consecutive ranks in one suit
	private static boolean pungRun(int length) {
		for (int row = 0; row <= 2; row++) {
			for (int start = 1; start + length - 1 <= 9; start++) {
				int step = 0;
				while (step < length && has(row * 10 + start + step, false))
					step++;
				if (step == length)
					return true;
			}
		}
		return false;
	}

	private static int total(int[][] counts) {
		return counts[0][0] + counts[1][0] + counts[2][0] + counts[3][0] + counts[4][0];
	}

	private static int honors(int[][] counts) {
		return counts[3][0] + counts[4][0];
	}

	// How many of the three suits have a tile
	private static int suitsHeld(int[][] counts) {
		int suits = 0;
		for (int row = 0; row <= 2; row++) {
			if (counts[row][0] > 0)
				suits++;
		}
		return suits;
	}

	// How many 1s and 9s of the suits
	private static int ends(int[][] counts) {
		int tiles = 0;
		for (int row = 0; row <= 2; row++)
			tiles += counts[row][1] + counts[row][9];
		return tiles;
	}

	// How many different numbers the suit tiles use
	private static int numbers(int[][] counts) {
		int used = 0;
		for (int rank = 1; rank <= 9; rank++) {
			if (counts[0][rank] + counts[1][rank] + counts[2][rank] > 0)
				used++;
		}
		return used;
	}

	// How many tile kinds are held four times
	private static int fours(int[][] counts) {
		int kinds = 0;
		for (int row = 0; row <= 4; row++) {
			for (int rank = 1; rank <= 9; rank++) {
				if (counts[row][rank] == 4)
					kinds++;
			}
		}
		return kinds;
	}

	// How many kinds of an honor row are held three times or more: pungs, as honors form no chow
	private static int pungs(int[] honorRow) {
		int kinds = 0;
		for (int rank = 1; rank <= 4; rank++) {
			if (honorRow[rank] >= 3)
				kinds++;
		}
		return kinds;
	}

	// The winner's seat from turnStep: a seat's own draw step (10, 20, 30, 40) or, on a discard,
	// the tens digit is the discarder and the units digit 2, 3 or 4 counts the seats after it
	private static int winnerOf(MahjongScreen screen) {
		int discarder = screen.turnStep / 10;
		int after = screen.turnStep % 10;
		return after == 0 ? discarder : (discarder + after - 2) % 4 + 1;
	}

	// A ready seat that has drawn at most once before the winning tile
	private static boolean readyEarly(MahjongScreen screen, int seat) {
		return readyOf(screen, seat)
			&& drawsOf(screen, seat) - (isTsumo(screen, seat) ? 1 : 0) <= 1;
	}

	// Seats 1, 3 and 4 keep a Hand; south (2) keeps its fields on the screen
	private static Hand handOf(MahjongScreen screen, int seat) {
		if (seat == 1)
			return screen.eastHand;
		if (seat == 3)
			return screen.westHand;
		return screen.northHand;
	}

	private static Tile[] tilesOf(MahjongScreen screen, int seat) {
		return seat == 2 ? screen.southHand : handOf(screen, seat).tiles;
	}

	private static int kongsOf(MahjongScreen screen, int seat) {
		return seat == 2 ? screen.southKongCount : handOf(screen, seat).kongCount;
	}

	private static boolean readyOf(MahjongScreen screen, int seat) {
		return seat == 2 ? screen.readyDeclared : handOf(screen, seat).ready;
	}

	private static int drawsOf(MahjongScreen screen, int seat) {
		return seat == 2 ? screen.southDrawCount : handOf(screen, seat).drawCount;
	}
}
