import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

public class FunChessCanvas extends GameCanvas implements Runnable, CommandListener
{

	public FunChessMidlet midlet;
	public Thread gameThread;

	public int counter;

	public boolean paused;
	public boolean running;
	public int lastPointerY;
	private static int screenWidth;
	private static int screenHeight;
	private static byte menuState;
	private static byte gameState;
	private static int animTick;
	private static int itemCount;
	private static int selectedIndex;
	private static int scrollY;
	private static boolean isNewGame;
	private static int menuTop;
	private static int menuItemSpacing;
	private static int menuItemHeight;

	// menu icons
	private static Image[] iconImages;

	public byte phase = 0;

	private static Image background;
	private Image[] pieceImages2;
	public byte[] cursorPosition = {1, 1};

	public int canvasWidth2;
	public int canvasHeight2;
	public int boardOffset;
	public Image boardImage3;
	public boolean canContinue;

	public int tileSize;
	public int boardRows;
	public int boardCols;

	public int difficulty;
	public int bonusTimer;
	public byte command;
	public int captureCount;
	public int stage;
	public int score;
	public int cursorRow;
	public int cursorCol;
	public int direction;
	public boolean awaitingSelection;
	public boolean blocked;
	public boolean canMove;
	public boolean hasTarget;
	private int hoverTileX;
	private int hoverTileY;
	public PieceSpawner[] cells;
	public Movement[] bonuses;
	public Movement activePowerUp;
	public Soldier player;

	public Blocker[] enemies;
	public byte[][] board;

	private int animFrame;
	private Image[] blinkFrames;

	private Image[] animImages;
	private Image backdropImage;

	private int[][] scoreGrid;
	private int[][] distanceGrid;
	private int animFrame2;
	private int cameraTargetX;
	private int cameraTargetY;
	private int bestCombo;
	private int cameraY;
	private int clipX;
	private int clipY;
	private byte startRowOffset;
	private byte startColOffset;

	private byte animPiece;
	private byte animating;

	// sprites
	private Sprite[] animations;

	private Sprite ballSprite;
	private Sprite cursorSprite3;

	public int hueAngle;
	public int outroTimer;
	public int hopColumn;

	public boolean canMove2;
	private int dragStartX;
	private int boardX;
	private int boardY;
	private int cellSize;

	private int fallTick;

	private Image blastImage;
	private Image hudImage;
	private int[] enemyCols;
	private int[] colScores;
	private int[] lastTimes;
	private int[] attackMap;

	private byte attackCount;
	private byte hudTimer;
	private byte bishopStep;


	public void pointerReleased (int px, int py)
	{
		// Pointer input is ignored whenever the canvas width no longer matches the stored
		// screenWidth, since every hit area below is laid out for that width.
		if (getWidth () != screenWidth)
			return;
		if (gameState == 2)
		{
			return;
		}

		if (gameState == 3)
		{
			switch (menuState)
			{
				case 0:
				{
					// release on the bottom banner opens the publisher page
					if ((px > (canvasWidth2 - 185) >> 1
							&& px < ((canvasWidth2 - 185) >> 1) + 185)
							&& (py > canvasHeight2 - 80
							&& py < canvasHeight2 - 80
							+ 60)) {
						if (selectedIndex == 10){
							try{
							((MIDlet)midlet).platformRequest("http://publisher.example/games");
								} catch (Exception e){
							}

						selectedIndex = 0;
						return;
						}
						break;
					}

					for (int i = 0; i < itemCount; i++)
					{
						if (py > menuTop + i * menuItemSpacing
								&& py < menuTop + i * menuItemSpacing + menuItemHeight
								&& px > 0 && px < 220)
						{
							// A release only activates the item that is already highlighted, so
							// the first touch highlights and a second release on the same row
							// selects. The row is (py - menuTop) / menuItemSpacing.
							if (selectedIndex == (py - menuTop) / menuItemSpacing)
								keyPressed (KEY_NUM5);
						}
					}
					if (selectedIndex == 10){
					selectedIndex = 0;
						return;
						}

					break;
				}

				case 2:
				{
					for (int i = 0; i < 2; i++)
					{
						if (py > 260 + i * 60
								&& py < 260 + i * 60 + 40
								&& px > 20 && px < 340)
						{
							if (selectedIndex == (py - 260) / 60)
							{
								// Rows start at y 260 and 320 and are 40 pixels tall, so
								// selectedIndex is 0 or 1 here and each entry flips between 0 and
								// 1 before being saved.
								cursorPosition[selectedIndex] = (byte) (1 - cursorPosition[selectedIndex]);
								saveSettings ();
							}
						}
					}
					break;
				}

				case 6:
				{
					for (int i = 0; i < itemCount; i++)
					{
						if (py > menuTop + i * menuItemSpacing
								&& py < menuTop + i * menuItemSpacing + menuItemHeight
								&& px > 0 && px < 220)
						{
							if (selectedIndex == (py - menuTop) / menuItemSpacing)
								keyPressed (KEY_NUM5);
						}
					}
					break;

				}
			}
			return;
		}

		if (gameState == 4)
		{
			switch (phase)
			{
				case 0:
				{
					boolean done = false;
					// Only the first slot still being dragged (column -1, x above -60) is handled
					// per release. Its x is reset to -60 before the drop is judged.
					for (byte i = 0; i < colScores.length; i++)
					{
						if (colScores[i]==-1 && lastTimes[i] > -60)
						{
							lastTimes[i] = -60;
							colScores[i] = -1;
							if (py < canvasHeight2 - 40)
							{
								// The drop row is always the third row from the bottom, e.g. row 5
								// when boardRows is 8. The column comes from px / tileSize.
								enemyCols[i] = boardRows-1-2;
								colScores[i] = px / tileSize;
								boolean found = true;
								// a column already taken in that row blocks the drop
								for (byte i2 = 0; i2 < colScores.length; i2++)
								{
									if(colScores[i2]>-1)
										if (i2 != i &&
											(enemyCols[i2] == enemyCols[i]) &&
											(colScores[i2] == colScores[i]))
									{
										found = false;
										break;
									}
								}
								if(found)
								{
									// A drop succeeds only when no other active slot holds the
									// same cell and the cell holds 10. Every failed drop adds one
									// to bishopStep and frees the slot.
									if (board[enemyCols[i]][colScores[i]]+0 == 10)
									{
										board[enemyCols[i]][colScores[i]] = 20;
										lastTimes[i] = colScores[i]*tileSize;
										attackMap[i] = enemyCols[i]*tileSize;
									}
									else
									{
										bishopStep++;
										colScores[i] = -1;
										enemyCols[i] = -1;
									}
								}
								else
								{
									bishopStep++;
									colScores[i] = -1;
									enemyCols[i] = -1;
								}
								done = true;
								break;
							}
							else
							{
								bishopStep++;
								colScores[i] = -1;
								enemyCols[i] = -1;
								done = true;
								break;
							}
						}
					}
					if (!done)
					{
						if (canContinue)
						{
							if (px > 192 && px < 192+32 && py > canvasHeight2 - 35)
							{
								keyPressed(-7);
								canContinue = false;
								return;
							}
						}
						// hoverTileX is compared with the touched row and hoverTileY with the
						// touched column, so the release must land on the hovered tile.
						if ((py > menuTop && py < (boardRows-2) * 60))
						{
							if ((awaitingSelection || hasTarget) && !blocked)
							{
								if (hoverTileX == (py - menuTop) / tileSize && hoverTileY == px / tileSize)
								{
									command = 5;
									placePiece ();
									return;
								}
							}
						}
					}
					break;
				}

				case 6:
				{
					keyPressed(KEY_NUM5);
					return;
				}

				case 15:
				if (canContinue)
				{
					if (px > 192 && px < 192+32 && py > canvasHeight2 - 35)
					{
						keyPressed(-7);
						canContinue = false;
						return;
					}
				}
				// drop the dragged ball on the tile it touches
				if (boardY == -1 && dragStartX > 0)
				{
					dragStartX = -canvasWidth2;
					ballSprite.setPosition(px, py);
					boolean found = false;
					for (byte i = 0; i < boardRows; i++)
					{
						for (byte i2 = 0; i2 < boardCols; i2++)
						{
							// Tiles are tested at their precomputed screen positions minus the
							// camera clip, using the alternating tile images. boardY receives the
							// column and cellSize the row.
							if (ballSprite.collidesWith(blinkFrames[i2%2], (int)(scoreGrid[i][i2]-clipX), (int)(distanceGrid[i][i2]-clipY), true))
							{
								boardY = i2;
								cellSize = i;
								fallTick = 60;
								found = true;
								break;
							}
						}
					}
					if (!found)
					{
						// A drop that touches no tile counts one miss in hudTimer and returns the
						// drag state to -1.
						hudTimer++;
						boardY = -1;
						dragStartX = -1;
					}
					return;
				}

				if (player == null || !canMove2)
					return;

				// the quadrant around the player picks the move direction
				if (px > (cameraTargetX - clipX) && py > (cameraTargetY - clipY))
				{
					command = 4;
				}
				else if (px < (cameraTargetX - clipX) && py > (cameraTargetY - clipY))
				{
					command = 2;
				}
				else if (px < (cameraTargetX - clipX) && py < (cameraTargetY - clipY))
				{
					command = 3;
				}
				else if (px > (cameraTargetX - clipX) && py < (cameraTargetY - clipY))
				{
					command = 1;
				}
				break;
			}

		}
	}

	public final void placePiece()
	{

		if (awaitingSelection)
		{
			cursorRow = hoverTileX;
			cursorCol = hoverTileY;

			if (canMove)
			{
				awaitingSelection = false;
				canMove = false;
				hasTarget = true;

				animTick = 0;
				direction = -1;

				int r = 0;
				// Bonus values 12, 13 and 14 give r = 1, 2 and 3; any other value gives 0.
				if (bonusTimer >= 12 && bonusTimer <= 14)
				r = 1+(bonusTimer%12);
				player = new Soldier(this,cursorRow, cursorCol, 0, r,difficulty);
			}
		}

	}

	public void pointerDragged (int px, int py)
	{
		if (getWidth () != screenWidth)
			return;

		if (gameState == 3)
		{
			switch (menuState)
			{
				case 0:
					for (int i = 0; i < itemCount; i++)
					{
						if (py > menuTop + i * menuItemSpacing
								&& py < menuTop + i * menuItemSpacing + menuItemHeight
								&& px > 0 && px < 220)
							{
								if (selectedIndex != (py - menuTop) / menuItemSpacing)
								selectedIndex = (py - menuTop) / menuItemSpacing;
							}
					}
					return;

				case 1:
					if (px >= 18 && px < 18 + 60
							&& py > canvasHeight2 - 110 && py < canvasHeight2 - 110 + 60)
					{
						keyPressed (-7);
						return;
					}
					// The list range is 180..446. Dragging at x > 310 moves the bar and derives
					// the list position as (scrollY - 180) * 2, e.g. 230 gives 100. Dragging
					// elsewhere moves the list and derives the bar back.
					if (py > 180 && py < 446)
					{
						// dragging on the scroll bar moves the bar, elsewhere the list
						if (px > 310)
						{
							scrollY += (py - lastPointerY);
							if (scrollY > 446 - iconImages[1].getHeight ())
								scrollY = 446 - iconImages[1].getHeight ();
							else if (scrollY < 180)
								scrollY = 180;
							selectedIndex = (scrollY - 180) * 2;
						}
						else
						{
							selectedIndex += (lastPointerY - py);
							scrollY = 180 + selectedIndex / 2;
						}
						// The index is clamped to 0..300 after scrollY has been derived from it,
						// so scrollY is not clamped again on this path.
						if (selectedIndex < 0)
							selectedIndex = 0;
						else if (selectedIndex > 300)
							selectedIndex = 300;
					}
					break;

				case 3:
					if (px >= 18 && px < 18 + 60
							&& py > canvasHeight2 - 110 && py < canvasHeight2 - 110 + 60)
					{
						keyPressed (-7);
						return;
					}
					if (py > 103 && py < 484)
					{
						if (px > 310)
						{
							scrollY += (py - lastPointerY);
							if (scrollY > 484 - iconImages[0].getHeight ())
								scrollY = 484 - iconImages[0].getHeight ();
							else if (scrollY < 103)
								scrollY = 103;
							// This list uses a factor of 6 and a cap of 1830, e.g. scrollY 153
							// gives index 300.
							selectedIndex = (scrollY - 103) * 6;
						}
						else
						{
							selectedIndex += (lastPointerY - py);
							scrollY = 103 + selectedIndex / 6;
						}
						if (selectedIndex < 0)
							selectedIndex = 0;
						else if (selectedIndex > 1830)
							selectedIndex = 1830;
					}
					break;

				default:
					return;
			}

			// Only the scrolling lists reach this line; the other menus return before lastPointerY
			// is updated.
			lastPointerY = py;
			return;
		}

		if (gameState == 4)
		{
			switch (phase)
			{
				case 0:
				for (byte i9 = 0; i9 < colScores.length; i9++)
				{
					if (colScores[i9] == -1 && lastTimes[i9] > 0)
					{
						// The dragged slot follows the finger, offset by 33 and 35 pixels.
						lastTimes[i9] = px - 33;
						attackMap[i9] = py - 35;
						break;
					}
				}
				return;

				case 15:
				if (boardY == -1 && dragStartX > 0)
				{
					// px stays positive while dragging, which keeps the drag active for the
					// release handler.
					dragStartX = px;
					boardX = py;
				}
				return;
			}

			return;
		}

	}

	private void showMainMenu () {
		setScreen ((byte) 4);
	}

	public final void startLevel () {
		command = 0;
		if(animImages == null)
			animImages = new Image[2];
		hopColumn = -1;
		boardY = -1;
		dragStartX = -1;
		animFrame = 0;
		outroTimer = 0;
		hueAngle = 0;
		phase = 14;

		try {

			// Load failures are swallowed, so these images may stay null.
			animImages[0] = Image.createImage("/res/anim0/tile" + (animFrame) + ".png");
			animImages[1] = Image.createImage("/res/anim1/tile" + (animFrame) + ".png");

			if(backdropImage == null)
				backdropImage = Image.createImage("/res/jungleBloxBg.png");

		} catch (Exception e) { }

		if (player != null) {

			cameraTargetX = tileToScreenX (player.row , player.col) + (startRowOffset >> 1);
			cameraTargetY = tileToScreenY (player.row, player.col) + (startColOffset >> 1) - 15;

			// The camera starts at the screen centre and updateCamera then walks it toward the
			// player.
			bestCombo = canvasWidth2 >> 1;
			cameraY = canvasHeight2 >> 1;
		}
	}

	public final void loadSprites () {

		phase = 15;

		// Tiles, sprites and the screen-position grids are built only on the first call. Later
		// calls only clear the board.
		if (blinkFrames == null)
		{
			blinkFrames = new Image[2];
			try
			{
				blinkFrames[0] = Image.createImage("/res/tile0.png");
				blinkFrames[1] = Image.createImage("/res/tile1.png");
				blastImage = Image.createImage("/res/blastByEnemyFireBall.png");
				hudImage = Image.createImage("/res/placeYouPlayer.png");
				ballSprite = new Sprite(Image.createImage(2, 2));

				Object o = null;
				animations = new Sprite[2];
				Image image3 = Image.createImage("/res/down0.png");
				animations[0] = new Sprite(image3, (image3).getWidth()/6,(image3).getHeight());
				image3 = Image.createImage("/res/right1.png");
				animations[1] = new Sprite(image3, (image3).getWidth()/6,(image3).getHeight());
				image3 = Image.createImage("/res/fireRollingBall.png");
				cursorSprite3 = new Sprite(image3,(image3).getWidth()/12,(image3).getHeight());
				// rolls forward through frames 0..10 and back again
				int[] seq = new int[] {
					0,
					1,
					2,
					3,
					4,
					5,
					6,
					7,
					8,
					9,
					(byte)10,
					9,
					8,
					7,
					6,
					5,
					4,
					3,
					2,
					1
				};
				cursorSprite3.setFrameSequence(seq);

			}
			catch (Exception e)
			{

			}

			// These grids cache each tile's screen x and y so hit tests need not recompute the
			// projection.
			scoreGrid = new int[boardRows][boardCols];
			distanceGrid = new int[boardRows][boardCols];

			for (int r = 0; r < boardRows; r++)
			{
				for (int c = 0; c < boardCols; c++)
				{
					scoreGrid[r][c] = tileToScreenX (r, c);
					distanceGrid[r][c] = tileToScreenY (r, c);
				}
			}

		}

		// clear items left on the board
		if (bonuses != null)
		{

			for (byte b = 0; b <= 1; b++)
			{
				if (bonuses[b] != null)
				{
					// 10 marks a free cell; drops are accepted only onto cells holding 10.
					board[bonuses[b].yPos][bonuses[b].width] = (byte) 10;
					bonuses[b] = null;
				}
			}
		}

		direction = -1;
		animTick = 0;
		if (activePowerUp != null) {
			board[activePowerUp.yPos][activePowerUp.width] = (byte) 10;
			activePowerUp = null;
		}

		for (byte i = 0; i < attackCount; i++)
		{
			if (enemies[i] != null) {
				board[enemies[i].row][enemies[i].col] = (byte) 10;
				enemies[i] = null;
			}
		}

		for (byte i2 = 0; i2 < colScores.length; i2++)
		{
			if (colScores[i2] > -1)
			{
				board[enemyCols[i2]][colScores[i2]] = (byte) 10;
				colScores[i2] = -1;
				lastTimes[i2] = -60;
			}
		}

		command = 0;

		if (player != null) {

			animPiece = 0;
			animFrame2 = 0;
			movePlayer ();
			animations[animPiece % 10].setFrame (animFrame2);

		}

		animating = -1;
		updateCamera ();


	}



	public final void movePlayer () {

		// clear the old position
		board[player.row][player.col] = (byte) 10;

		if(animPiece == 0)
		{
			// animPiece % 10 maps 0 and 10 to the first animation and 1 and 11 to the second; each
			// uses its own tile offset.
			animations[animPiece % 10].setPosition (tileToScreenX (player.row - 1, player.col -2) -5,tileToScreenY (player.row - 1, player.col -1) - 18);
		}
		else
		if(animPiece == 10)
		{
			animations[animPiece % 10].setPosition (tileToScreenX (player.row - 2, player.col -2) -5,tileToScreenY (player.row - 1, player.col -1) - 18);
		}
		else
		if(animPiece == 1)
		{
			animations[animPiece % 10].setPosition (tileToScreenX (player.row - 1, player.col -1) -5,tileToScreenY (player.row - 1, player.col -1) - 18);
		}
		else
		if(animPiece == 11)
		{
			animations[animPiece % 10].setPosition (tileToScreenX (player.row - 1, player.col -2) -5,tileToScreenY (player.row - 1, player.col -2) - 18);
		}

		if (command != 0) {

			switch(command)
			{
				case 1:
					player.row--;
					break;

				case 2:
					player.row++;
					break;

				case 3:
					player.col--;
					break;

				case 4:
					player.col++;
					break;
			}

		}

		board[player.row][player.col] = (byte) 12;

		cameraTargetX = tileToScreenX (player.row, player.col) + (startRowOffset >> 1);
		cameraTargetY = tileToScreenY (player.row, player.col) + (startColOffset >> 1) - 15;


		animating = 1;
	}

	/*
	* Calculates the X coordinate from the tile row and col
	*/
	public final int tileToScreenX (int row, int col) {
		// Isometric projection: each row step moves x left by half the tile width and each column
		// step moves it right. For example, offset 60 with row 2 and col 3 gives 442 - 60 + 90 =
		// 472.
		return 442 - row * (startRowOffset >> 1) + col * (startRowOffset >> 1);	}

	/*
	* Calculates the Y coordinate from the tile row and col
	*/
	public final int tileToScreenY (int row, int col) {
		// Both row and column steps move y down by half the tile height. For example, offset 30
		// with row 2 and col 3 gives 169 + 15 * 5 = 244.
		return 169 + row * (startColOffset >> 1) + col * (startColOffset >> 1);
	}


	/*
	* Moves the camera toward the player's target point in steps of 6
	* and keeps the view inside the 800-pixel board.
	*/
	public final void updateCamera () {

		// The camera stops within 6 pixels of the target rather than on it.
		if (Math.abs(bestCombo - cameraTargetX) > 6)
			bestCombo = (bestCombo < cameraTargetX) ?
						bestCombo + 6 :
						bestCombo - 6;
		if (Math.abs(cameraY - cameraTargetY) > 6)
			cameraY = cameraY < cameraTargetY ?
					 cameraY + 6 :
					 cameraY - 6;
		// The clip stays within 0..800 - screenWidth. With a width of 360: centre 100 gives 0, 700
		// gives 440, and 400 gives 220.
		clipX = bestCombo < (screenWidth >> 1) ?
			0 :
			(bestCombo > (800 - (screenWidth >> 1)) ?
			800 - screenWidth :
			bestCombo - (screenWidth >> 1));
		clipY =
			cameraY < screenHeight >> 1 ?
			0 :
			(cameraY > (800 - (screenHeight >> 1)) ?
			800 - screenHeight :
			cameraY - (screenHeight >> 1));
	}

	private void checkEnemyHit(int slot, int cursorPosition) {
		int position = 0;

		for (int i = 0; i < cells.length; i++)
		{
			if (cells[i] != null)
			{
				// Types 3 and 4 never match, and a matched cell is set to type 10 so it will not
				// match again.
				if (cells[i].index > -1 && cells[i].type !=3 && cells[i].type !=4)
				{

					position =
						cells[i].index						+ cells[i].flags / 30;

					if (slot == position
							&& cells[i].value == cursorPosition)
					{

						cells[i].index = position;
						playMessage();
						cells[i].type = 10;
						score += 100;
						captureCount--;
						// The stage advances when the last required capture is made. The loop
						// keeps checking, so several cells can match in one call.
						if (captureCount < 1)
						{
							stage++;
							setState (3);
						}
					}
				}
			}
		}
	}

}
