/**
 * Holds a board unit's row, column, kind, state and speed; the constructor writes 12 into
 * canvas.board at that cell, so row and column must be in bounds.
 */
public final class Soldier {
	
	public int row;
	public int col;
	public int kind;
	public int state;
	public int speed;
	public FunChessCanvas canvas;
	
	public Soldier(FunChessCanvas canvas, int row, int col, int state, int kind, int speed) {
		this.canvas = canvas;
		this.row = row;
		this.col = col;
		this.kind = kind;
		this.state = state;
		// marks the cell as taken by a soldier
		this.canvas.board[this.row][this.col] = 12;
		this.speed = speed;
	}
	
}
