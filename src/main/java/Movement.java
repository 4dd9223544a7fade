public final class Movement {
	
	public int kind;
	public int row;
	public int age;
	public int col;
	public int pickupState;
	public int ticks;
	
	/**
	 * Every movement starts at age 0 with no ticks counted.
	 */
	public Movement(FunChessCanvas canvas, int kind, int row, int col, int pickupState) {
		this.age = 0;
		this.kind = kind;
		this.row = row;
		this.col = col;
		this.pickupState = pickupState;
		this.ticks = 0;
	}

}
