public final class Movement {
	
	public int xPos;
	public int yPos;
	public int state;
	public int width;
	public int speed;
	public int ticks;
	
	/**
	 * Every movement starts in state 0 with no ticks counted.
	 */
	public Movement(FunChessCanvas canvas, int x, int y, int width, int speed) {
		this.state = 0;
		this.xPos = x;
		this.yPos = y;
		this.width = width;
		this.speed = speed;
		this.ticks = 0;
	}

}
