public final class Soldier {
	
	public int row;
	public int col;
	public int originY;
	public int originX;
	public int timer;
	public FunChessCanvas canvas;
	
	/**
	 * Row and col must be inside the canvas board, because the constructor writes into it.
	 */
	public Soldier(FunChessCanvas canvas, int row, int col, int originX, int originY, int timer) {
		this.canvas = canvas;
		this.row = row;
		this.col = col;
		this.originY = originY;
		this.originX = originX;
		// marks the cell as taken by a soldier
		this.canvas.board[this.row][this.col] = 12;
		this.timer = timer;
	}
	
}
