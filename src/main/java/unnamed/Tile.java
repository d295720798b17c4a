package unnamed;

/**
 * One of the 136 tiles. suit is 1 wan, 2 tong, 3 suo, 4 winds (1 east to 4 north) and 5 dragons
 * (1 zhong, 2 fa, 3 bai); rank is the value within the suit. face is the seat-view code that
 * renderGame draws (tens digit the seat, units 1 back, 2 wall, 3 face up).
 */
public final class Tile {
	public int code;
	public int suit;
	public int rank;
	public int face;
	public String name;
	public int x;
	public int y;
	public boolean melded;
	public boolean inKong;

	public Tile(int code, int suit, int rank, int face, String name) {
		this.code = code;
		this.suit = suit;
		this.rank = rank;
		this.face = face;
		this.name = name;
	}
}
