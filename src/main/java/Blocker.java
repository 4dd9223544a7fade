public final class Blocker {

	public int row;
	public int col;
	public int state;
	public int kind;
	public FunChessCanvas canvas;

	/**
	 * Row and col must lie inside the canvas board, or the marking below throws.
	 */
	public Blocker(FunChessCanvas canvas, int row, int col, int state, int kind) {
		this.canvas = canvas;
		this.row = row;
		this.col = col;
		// marks the cell as taken by a blocker
		this.canvas.board[this.row][this.col] = 13;
		this.state = state;
		this.kind = kind;
	}

}
