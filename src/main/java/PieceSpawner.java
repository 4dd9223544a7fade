public final class PieceSpawner {
	
	public int row;
	public int vanishFrame;
	public int state;
	public int slideProgress;
	public int fallProgress;
	public int vanishTick;
	public int col;
	public FunChessCanvas canvas;
	
	public PieceSpawner(FunChessCanvas canvas) {
		this.vanishFrame = -1;
		this.canvas = canvas;
		// The row and the vanish frame both start at -1.
		this.row = -1;
		// The remainder lies in -5..5, so the absolute value is 0..5.
		this.col = Math.abs(this.canvas.random.nextInt() % 6);
		this.state = 11;
	}

}
