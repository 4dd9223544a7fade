import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class FunChessCanvas extends GameCanvas implements Runnable, CommandListener {
	public FunChessMidlet midlet;
	public Thread gameThread;
	public int selection;
	public boolean capturing;

	private long frameStartTime, frameElapsed;
	private static int animTick;
	private static boolean isNewGame;
	private static Image[] iconImages;
	public byte phase=0;

	private static Image bishopImage;
	private static Image[] tileImages;
	private Image[] pieceImages2, boardImages, effectFrames;

	public int levelIndex;
	public Image backImage, frameImage, cursorImage, panelImage;
	public int boardRows, boardCols, maxMoves, captureCount, freezeTimer,
			stage, enemyRow, score, direction;
	public boolean paused, awaitingSelection, captureDone, pawnCapturing,
			moveActive, hasTarget, attackReady, frozen;
	public int[] flags;

	public PieceSpawner[] cells;
	public Movement[] bonuses;
	public Movement activePowerUp;
	public Soldier player;
	public Blocker[] enemies;
	public byte[][] board;
	private int bombIndex;
	private int[] enemyCols, colScores;
	private byte attackCount;
	private byte[] cellStates;

	//间距常量
	public final byte[] glyphSizes;

	/**
	 * Advances per-frame animations: capture flashes, falling pawns and enemy removal.
	 */
	public final void updateSprites(){
		for(int c=0; c<cells.length; c++) {
			// State 10 runs a 16-frame flash (xOffset 0..3, four frames each), then parks the cell
			// off-board at -1 in state 11.
			if (cells[c].active==10){
				cells[c].frames++;
				cells[c].xOffset=cells[c].frames>>2;
				if(cells[c].xOffset>3){
					cells[c].active = 11;
					cells[c].frames=0;
					cells[c].xOffset=-1;
					cells[c].stageStart = -1;
					cells[c].perStageMoveX = -1;
				}
			} else if(cells[c].active==2 &&
					cells[c].perStageMoveY>0){
				// A pawn falls one row once perStageMoveY passes 59, so with maxMoves=6 the drop
				// takes 10 frames.
				cells[c].perStageMoveY+=maxMoves;
				if(cells[c].perStageMoveY>59){
					cells[c].active=0;
					cells[c].perStageMoveY=0;
					cells[c].stageStart++;

					if(board[cells[c].stageStart][cells[c].perStageMoveX]==12
							&& flags[2]<1){
						board[cells[c].stageStart][cells[c].perStageMoveX]=12;
						cells[c].active=10;
						captureCount--;
						playMessage();
						if(captureCount<1){
							stage++;
							setState(3);
						}
					} else {
						board[cells[c].stageStart][cells[c].perStageMoveX]=11;
					}

					// In phase 0 a pawn is lost two rows before the bottom, in phase 15 only past
					// the last row. Each loss costs 100 points, never going below 0.
					if ((phase==0&&
							cells[c].stageStart>boardRows-1-2) ||
							(phase==15&&
									cells[c].stageStart>boardRows-1)){
						board[cells[c].stageStart][cells[c].perStageMoveX]=10;
						cells[c].active=10;
						freezeTimer--;
						if(score>0) score-=100;
						if(score<0) score=0;
						if(freezeTimer==0){
							animTick=0;
							phase=7;
						}
					}
				} else if ((board[cells[c].stageStart+1][cells[c].perStageMoveX]==12
						&&flags[2]<1) && !awaitingSelection
						&&cells[c].stageStart>-1){
					board[cells[c].stageStart][cells[c].perStageMoveX]=10;
					cells[c].active=10;
					captureCount--;
					playMessage();
					if(captureCount<1){
						stage++;
						setState(3);
					}
				}
			}
		}

		byte i = 0;
		while (i < attackCount) {
			// Enemy removal lasts 40 ticks (direction 0..9). animTick is static and shared with
			// other animations.
			if (enemies[i] != null && enemies[i].top == 1) {
				animTick++;
				direction = animTick >> 2;
				if (direction > 9) {
					direction = -1;
					animTick = 0;
					enemies[i] = null;
				}
			}
			i++;
		}
	}

	//游戏循环
	public void run(){
		Thread gameLoop = Thread.currentThread();
		// The loop ends when gameThread is replaced or cleared, as shutdown does.
		while (gameLoop == gameThread){
			frameStartTime = System.currentTimeMillis();
			try{
				updateGame();
				repaint();

				frameElapsed = System.currentTimeMillis() - frameStartTime;
				// Frames are paced to about 20 ms; only the remaining time is slept, and slower
				// frames run back to back.
				if(frameElapsed < 20){
					System.gc();
					Thread.sleep(20 - frameElapsed);
				}
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	public final void shutdown(){
		// The level is saved before the loop is stopped.
		saveLevel();
		gameThread = null;
		midlet.exit();
	}

	public void sizeChanged(int w, int h){}

	/**
	 * Wraps s into lines no wider than w and draws each glyph from the font strip
	 * pieceImages2[font]. Align 0 is left from x, 1 centres in w, anything else ends the line at
	 * x.
	 */
	public final void drawText(String s, Graphics g, int x, int y, int font, int w, int align){
		char[] text = s.toCharArray();
		// The current clip is saved here and restored after every glyph, because each glyph
		// narrows the clip to its own cell.
		int end = 0,
		r = g.getClipX(), l = g.getClipY(), t = g.getClipWidth(), b = g.getClipHeight(), cOffset = 0;
		for (int c = 0; c < text.length; c++){
			int lineWidth = 0;
			int charWidth = 0;
			int pos = c, start = c;
			// 测量本行可容纳的宽度
			while (lineWidth + charWidth <= w){
				if (pos == text.length || text[pos] == '\n') {
					lineWidth += charWidth;
					end = pos;
					break;
				} 
				if(text[pos]!=' ' && text[pos]!='\u00a0'){
					if(text[pos]>' ' && text[pos]<='\u007f'){
						charWidth += moveCostTable[font][text[pos]-33];
						// A single word wider than w is cut at this character; cOffset makes the
						// next line start on it instead of skipping it.
						if (lineWidth == 0 && charWidth>w) {
							lineWidth += charWidth;
							end = pos;
							cOffset = 1;
							break;
						}
					} else {
						lineWidth += charWidth;
						end = pos;
						charWidth = 3;
					}
				} else {
					lineWidth += charWidth;
					end = pos;
					charWidth = 3;
				}
				pos++;
			}
			
			int curX = x;
			if (align == 1) {
				// Centring example: w=100 and lineWidth=60 start the line at x+20.
				curX = x + ((w - lineWidth)>>1);
			} else if (align != 0) {
				curX = x - lineWidth;
			}

			// 逐字符绘制
			for (int k = start; k < end; k++) {
				// The strip holds characters from '!' upward, 16 per column: 'A' (65) gives cp=32,
				// which is column 2, row 0.
				int cp = text[k] - 33;
				// Spaces, controls and no-break spaces draw nothing and advance 3 pixels.
				if(text[k]<=' ' || text[k]=='\u00a0'){
					curX += 3;
				}else if (text[k] <= '\u007f') {
					g.clipRect(curX, y, moveCostTable[font][cp]+1,  glyphSizes[font*2+1]);
					g.drawImage(pieceImages2[font], 
							curX - ((cp >> 4) * glyphSizes[font*2]), 
							y - ((cp & 15) * glyphSizes[font*2+1]), 20);
					curX += moveCostTable[font][cp];
				} else {
					// Curly single quotes are drawn with the apostrophe glyph; any other non-ASCII
					// character is skipped as a 3-pixel gap.
					if(text[k]=='\u2019' || text[k]=='\u2018' || text[k]=='\u201b') {
						text[k]='\'';
						cp = text[k] - 33;
						g.clipRect(curX, y, moveCostTable[font][cp]+1,  glyphSizes[font*2+1]);
						g.drawImage(pieceImages2[font], 
								curX - ((cp >> 4) * glyphSizes[font*2]), 
								y - ((cp & 15) * glyphSizes[font*2+1]), 20);
					}
					curX += 3;
				}
				g.setClip(r, l, t, b);
			}
			
			g.setClip(r, l, t, b);
			
			// 更新Y坐标,准备下一行
			y += glyphSizes[font*2+1] + 2;
			// Stops once the next line would start below the clip.
			if (y > l + b) {
				break;
			}
			
			// The loop's c++ moves past the space or newline at end; after a cut word, end-1 makes
			// it resume on that character.
			c = end - (cOffset == 1 ? 1 : 0);
			cOffset = 0;
		}
	}

	/**
	 * x is a row and y a column. Any enemy, bonuses[0], the player, a pawn, a colScores entry or
	 * the active power-up counts as occupying the square.
	 */
	public final boolean isOccupied(int x, int y){
		boolean occupied = false;
		byte i=0;
		while(i< attackCount){
			if(enemies[i]!=null&&enemies[i]!=null &&
					enemies[i].row==x && enemies[i].col==y){
				occupied=true;
				break;
			}
			i++;
		}
		if(!occupied) for(i=0; i<1; i++)
			if(bonuses[i]!=null && 
					bonuses[i].yPos==x && bonuses[i].width==y){
				occupied=true;
				break;
			}

		if(!occupied && player != null && !paused  &&
				(player.originX == 0 || player.originX == 1) &&
				player.row==x && player.col==y) 
			occupied=true;

		// cells must hold at least boardRows+2 entries, since every pawn loop runs to boardRows+1.
		if(!occupied) for(int g=0; g<=boardRows+1; g++)
			if(cells[g]!=null && cells[g].stageStart==x && cells[g].perStageMoveX==y){
				occupied=true;
				break;
			}


		if(!occupied) for(i=0; i<colScores.length; i++)
			if(colScores[i] > -1 && enemyCols[i]==x && colScores[i]==y){
				occupied = true;
				break;
			}

		if(!occupied && activePowerUp!=null
				&&activePowerUp.yPos==x && activePowerUp.width==y) occupied = true;
		return occupied;
	}

	/**
	 * Starts a straight one-row move for each idle pawn whose next square is free, then in phase 0
	 * looks for one diagonal capture.
	 */
	public final void planAiMoves(){

		for(int c=0; c<=boardRows+1; c++){
			if(cells[c].active==0
					|| (!paused && cells[c].active==1)){

				boolean validMove  = true;
				for(int i=0; i<colScores.length; i++)
					if(colScores[i] > -1 && cellStates[i]==c){
						validMove = false;
						break;
					}

				if (validMove && cells[c].stageStart+1<boardRows+1) {
					if(board[cells[c].stageStart+1][cells[c].perStageMoveX]==10){
						cells[c].active = 2;
						// stageStart -1 means the pawn is still above the board, so no square is
						// written for it.
						if(cells[c].stageStart>-1)
							board[cells[c].stageStart][cells[c].perStageMoveX] = 10;
					} else if(!isOccupied(cells[c].stageStart+1, cells[c].perStageMoveX)){
						board[cells[c].stageStart+1][cells[c].perStageMoveX] = 10;
						cells[c].active = 2;
						if (cells[c].stageStart > -1) {
							board[cells[c].stageStart][cells[c].perStageMoveX] = 10;
						}
					}
				}
			}
		}

		if(phase==0){
			if(player.originX == 0)
				for(int c=0; c<=boardRows+1; c++){
					if(!pawnCapturing && cells[c].stageStart+1<=boardRows-1 &&
							cells[c].stageStart>-1 && cells[c].active==0){
						// The right diagonal is tried first (state 4), the left one only if that
						// fails (state 3). pawnCapturing limits this to one pawn.
						if(( cells[c].perStageMoveX+1<boardCols &&
								board[cells[c].stageStart+1][cells[c].perStageMoveX+1]==12)
								&& flags[2]<1){
							player.originX = 1;
							animTick = 0;
							direction = 1;
							cells[c].active = 4;
							board[cells[c].stageStart][cells[c].perStageMoveX] = 10;
							pawnCapturing = true;
							playMessage();
						} else if(cells[c].perStageMoveX-1>=0 &&
								cells[c].active==0 && board[cells[c].stageStart+1]
								[cells[c].perStageMoveX-1]==12 && flags[2]<1){
							player.originX = 1;
							animTick = 0;
							direction = 1;
							cells[c].active = 3;
							board[cells[c].stageStart][cells[c].perStageMoveX] = 10;
							pawnCapturing = true;
							playMessage();
						}
					}
				}
		}
		// While this is set, falling pawns skip the mid-fall capture check.
		awaitingSelection = true;
	}

	public final void executeAiMove(){

		if(player.originX == 0 && !frozen)
			for(int c=0; c<=boardRows+1; c++){
				if(!pawnCapturing&&cells[c].stageStart+1<=boardRows-1 &&
						cells[c].stageStart>-1 && cells[c].active==0){
					if(( cells[c].perStageMoveX+1<boardCols &&
							board[cells[c].stageStart+1][cells[c].perStageMoveX+1]==12)
							&& flags[2]<1 && cells[c].active==0){
						player.originX = 1;
						animTick = 0;
						cells[c].active = 4;
						board[cells[c].stageStart][cells[c].perStageMoveX] = 10;
						// Unlike planAiMoves, the target square is claimed here at the start of
						// the move.
						board[cells[c].stageStart+1][cells[c].perStageMoveX+1] = 11;
						pawnCapturing = true;
						playMessage();
					} else if(cells[c].perStageMoveX-1>=0 && cells[c].active==0
							&& board[cells[c].stageStart+1][cells[c].perStageMoveX-1]==12
							&& flags[2]<1 && cells[c].active==0){
						player.originX = 1;
						direction = 1;
						animTick = 0;
						cells[c].active = 3;
						board[cells[c].stageStart][cells[c].perStageMoveX] = 10;
						board[cells[c].stageStart+1][cells[c].perStageMoveX-1] = 11;
						pawnCapturing = true;
						playMessage();
					}
				}
			}
		capturing = true;
		awaitingSelection = false;
	}

	public final void stepMovingPawns(){

		for(int c=0; c<=boardRows+1; c++){
			switch(cells[c].active){
				case 3:
					// State 3 moves down-left and counts timer down; state 4 moves down-right and
					// counts it up. Either finishes past 59 units.
					cells[c].timer -= maxMoves;
					cells[c].perStageMoveY += maxMoves;

					if(cells[c].timer<-59){
						cells[c].stageStart++;
						cells[c].perStageMoveX--;
						// player must still be set here; its square is cleared before player is
						// dropped.
						board[player.row][player.col] = 10;
						board[cells[c].stageStart][cells[c].perStageMoveX] = 11;
						cells[c].timer = 0;
						cells[c].perStageMoveY = 0;
						cells[c].active = 0;
						capturing = false;
						pawnCapturing = false;
						captureDone = true;
						hasTarget = false;
						moveActive = false;
						player = null;
						enemyRow--;
						vibrate();
						// The level ends when enemyRow reaches zero.
						if(enemyRow==0) setState(2);
					}

					break;

				case 4:
					cells[c].timer += maxMoves;
					cells[c].perStageMoveY += maxMoves;

					if(cells[c].timer>59){
						cells[c].stageStart++;
						cells[c].perStageMoveX++;
						board[player.row][player.col] = 10;
						board[cells[c].stageStart][cells[c].perStageMoveX] = 11;
						cells[c].timer = 0;
						cells[c].perStageMoveY = 0;
						cells[c].active = 0;
						capturing = false;
						pawnCapturing = false;
						captureDone = true;
						hasTarget = false;
						player = null;
						moveActive = false;
						enemyRow--;
						vibrate();
						if(enemyRow==0) setState(2);
						moveActive=false;
					}

					break;
			}
		}
	}

	/**
	 * Same as stepMovingPawns plus falling pawns, but it does not clear the player's square.
	 */
	public final void stepAllPawns(){
		for(int c=0; c<=boardRows+1; c++){
			switch(cells[c].active){
				case 2:
					cells[c].perStageMoveY+=maxMoves;
					if(cells[c].perStageMoveY>59){
						cells[c].active=0;
						cells[c].perStageMoveY=0;
						cells[c].stageStart++;

						if(board[cells[c].stageStart][cells[c].perStageMoveX]==12
								&& flags[2]<1){
							board[cells[c].stageStart][cells[c].perStageMoveX]=12;
							cells[c].active=10;
							captureCount--;
							playMessage();
							if(captureCount<1){
								stage++;
								setState(3);
							}
						} else {
							board[cells[c].stageStart][cells[c].perStageMoveX]=11;
						}
						if((phase==0&&cells[c].stageStart>boardRows-1-2) ||
								(phase==15&&
										cells[c].stageStart>boardRows-1)){
							board[cells[c].stageStart][cells[c].perStageMoveX]=10;
							cells[c].active=10;
							freezeTimer--;
							if(score>0) score-=100;
							if(score<0) score=0;
							if(freezeTimer==0){
								animTick=0;
								phase=7;
							}
						}
					}else if ((board[cells[c].stageStart+1][cells[c].perStageMoveX]==12 && flags[2]<1 && !awaitingSelection) 
							&& cells[c].stageStart>-1){
						board[cells[c].stageStart][cells[c].perStageMoveX]=10;
						cells[c].active=10;
						captureCount--;
						playMessage();
						if(captureCount<1){
							stage++;
							setState(3);
						}
					}
					break;

				case 3:
					cells[c].timer -= maxMoves;
					cells[c].perStageMoveY += maxMoves;

					if(cells[c].timer<-59){
						cells[c].stageStart++;
						cells[c].perStageMoveX--;
						board[cells[c].stageStart][cells[c].perStageMoveX] = 11;
						cells[c].timer = 0;
						cells[c].perStageMoveY = 0;
						cells[c].active = 0;
						pawnCapturing = false;
						captureDone = true;
						hasTarget = false;
						moveActive = false;
						player = null;
						enemyRow--;
						vibrate();
						if(enemyRow==0) setState(2);
					}

					break;

				case 4:
					cells[c].timer += maxMoves;
					cells[c].perStageMoveY += maxMoves;

					if(cells[c].timer>59){
						cells[c].stageStart++;
						cells[c].perStageMoveX++;
						board[cells[c].stageStart][cells[c].perStageMoveX] = 11;
						cells[c].timer = 0;
						cells[c].perStageMoveY = 0;
						cells[c].active = 0;
						pawnCapturing = false;
						captureDone = true;
						hasTarget = false;
						player = null;
						moveActive = false;
						enemyRow--;
						vibrate();
						if(enemyRow==0) setState(2);
						moveActive=false;
					}
					break;
			}
		}
	}

	public final void triggerBomb() {
		if(!frozen) {
			byte i=0;
			while(i<attackCount){
				// Only one enemy fires at a time; an enemy already in state 2 stops this call.
				if(enemies[i]!=null && enemies[i].top == 2){
					return;
				}
				if(enemies[i]!=null && enemies[i].top == 0){
					board[enemies[i].row][enemies[i].col] = 13;
				}
				i++;
			}
			i=0;
			while(i<attackCount){
				if(enemies[i] != null && !pawnCapturing){
					if(!paused && enemies[i].top == 0 &&
							player.originX == 0 && flags[2]<1)
						attackReady = canMove(enemies[i].left,enemies[i].row, 
								enemies[i].col);

					// The first enemy able to move fires, and bombIndex records which one.
					if(attackReady && player.originX == 0){
						playMessage();
						board[enemies[i].row][enemies[i].col] = 10;
						enemies[i].top = 2;
						bombIndex=i;
						break;
					}
				}
				i++;
			}
		}
	}
}
