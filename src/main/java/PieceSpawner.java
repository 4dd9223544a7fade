public final class PieceSpawner {
	
	public int index;
	public int lastIndex;
	public int type;
	public int count;
	public int flags;
	public int step;
	public int value;
	public FunChessCanvas canvas;
	
	public PieceSpawner(FunChessCanvas canvas) {
		this.lastIndex = -1;
		this.canvas = canvas;
		// Both indexes start at -1.
		this.index = -1;
		// The remainder lies in -5..5, so the absolute value is 0..5.
		this.value = Math.abs(this.canvas.random.nextInt() % 6);
		this.type = 11;
	}

}
