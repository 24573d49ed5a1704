package orbs.board;

import android.graphics.PointF;
import android.graphics.RectF;

import app.orbs.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import orbs.batch.Renderer;
import orbs.effect.AnimatedEffect;
import orbs.effect.EffectType;
import orbs.effect.FadingIcon;
import orbs.effect.FloatingText;
import orbs.effect.TimedEffect;
import orbs.game.BombCounter;
import orbs.game.GameSession;
import orbs.game.StopReason;

public class Board extends WidgetGroup {
	private int cols = 0;
	private int rows = 0;
	private Cell[][] cells = null;
	private boolean[][] visited = null;
	private RectF gridBounds = null;
	private List falling = null;
	private List effects = null;
	private GameSession game = null;
	private long idleTime = 0;
	private long noMoveTime = 0;
	private long wipeoutTime = 0;
	private Random random = null;

	public Board(GameSession game, RectF bounds) {
		super(bounds);  // call the base class constructor

		// setup internal values
		this.game = game;
		this.random = new Random();
		idleTime = 0;
		noMoveTime = 0;
		wipeoutTime = 0;
		
		// calculate the number of columns and rows we can fit on the screen
		this.cols = (int) bounds.width() / Dimens.cellWidth.intValue();
		// Both counts use integer division, and cells are cellWidth by cellHeight. Leftover
		// space is split evenly around gridBounds: a width of 1000 with cells of 96 gives 10 columns
		// and 20 pixels on each side.
		this.rows = (int) bounds.height() / Dimens.cellHeight.intValue();

		// allocate buffers
		if (this.visited == null) {
			// Sized once to cols by rows and reused by every flood fill.
			this.visited = new boolean[cols][rows];
		}

		// calculate the bounds of the actual game board
		this.gridBounds = new RectF(
            bounds.left + (bounds.width() - cols * Dimens.cellWidth.intValue()) / 2.0f,
            bounds.top + (bounds.height() - rows * Dimens.cellHeight.intValue()) / 2.0f,
            bounds.right - (bounds.width() - cols * Dimens.cellWidth.intValue()) / 2.0f,
            bounds.bottom - (bounds.height() - rows * Dimens.cellHeight.intValue()) / 2.0f);
		
		// initialize our lists
		this.falling = new ArrayList();
		this.effects = new ArrayList();

		// generate cell and orb widgets
		this.populateCells();

		// try to load a previous game
		String orbState = game.getOrbsKey();
		// Cells already exist here, since both branches only place orbs into them. A saved state
		// must hold at least cols*rows values in the layout saveState writes.
		if (orbState != null)
			loadState(orbState);
		else
			generateBoard();
	}
	
	/**
	 * cellBounds reads gridBounds, so this runs only after gridBounds is set.
	 */
	private void populateCells() {
	  // allocate empty cells for representing an empty board
    this.cells = new Cell[cols][rows];   
    for (Coord coord : allCoords()) {
      this.cells[coord.col][coord.row] = new Cell(cellBounds(coord));
      this.addChild(this.cells[coord.col][coord.row]);
    }
	}
	
  /**
   * Column-major order: every row of column 0, then column 1, and so on.
   */
  private List<Coord> allCoords() {
    List<Coord> coords = new ArrayList<Coord>();
    
    for (int col = 0; col < cols; col++)
      for (int row = 0; row < rows; row++)
        coords.add(new Coord(this, col, row));
    
    return coords;
  }

	public void generateBoard() {
		// Regenerates the whole board until it has a move. hasNoMoves returns false while any orb
		// is falling, and in normal mode while a bomb type is available, so then one pass is
		// enough.
		do {
			for (Coord coord : allCoords()) {
				// generate a single orb at the bounds
				RectF bounds = cellBounds(coord);
				Orb orb = new Orb(bounds, game.pickNextOrb(), game);
				this.cells[coord.col][coord.row].setOrb(orb);
			}
		} while (hasNoMoves());
	}

	public String saveState() {
		// split the orb indexes into a single string for serialization
		finishFalling();

		// Row-major, each index followed by a comma. On a 3x2 board, cell (1,1) is value 1 + 1*3 =
		// 4. finishFalling above settles orbs into the cells before they are read.
		StringBuilder builder = new StringBuilder();
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < cols; col++) {
				Orb orb = cells[col][row].getOrb();
				// A checked Exception is thrown without being declared, so callers need no throws
				// clause.
				if (orb == null)
					throw sneakyThrow(new Exception("Could not serialize field: Orb missing."));

				builder.append(Integer.toString(orb.getTypeIndex()));
				builder.append(',');
			}
		}

		return builder.toString();
	}

	public void loadState(String orbs) {
		// generate orbs from a string containing orb indexes
		String[] vals = orbs.split(",");

    for (Coord coord : allCoords()) {
			// create an orb with the bounds and stored type
			RectF bounds = cellBounds(coord);
			// Same row-major layout as saveState. The trailing comma adds no element because split
			// drops trailing empty strings. Too few values throws ArrayIndexOutOfBoundsException,
			// and a non-number throws NumberFormatException.
			cells[coord.col][coord.row].setOrb(
			    new Orb(bounds, Integer.parseInt(vals[coord.col + (coord.row * this.cols)]), game));
		}
	}

	public RectF cellBounds(Coord coord) {
		RectF rect = new RectF();
		// Column 2 with cells 96 wide starts at gridBounds.left + 192.
		rect.left = this.gridBounds.left + coord.col * Dimens.cellWidth.intValue();
		rect.right = rect.left + Dimens.cellWidth.intValue();
		rect.top = this.gridBounds.top + coord.row * Dimens.cellHeight.intValue();
		rect.bottom = rect.top + Dimens.cellHeight.intValue();
		return rect;
	}

	private Coord cellAt(PointF point) {
		// return the cell on which the point falls
		Coord coord = new Coord(this, 
		    (int) (point.x - this.gridBounds.left) / Dimens.cellWidth.intValue(),
        (int) (point.y - this.gridBounds.top) / Dimens.cellHeight.intValue());
		
		// The int cast truncates toward zero before dividing, so a point up to one cell left of or
		// above gridBounds still maps to column or row 0. Only points farther out are rejected here.
		if (coord.col < 0 || coord.col >= this.cols)
			return null;
		if (coord.row < 0 || coord.row >= this.rows)
			return null;

		return coord;
	}

	private void clearVisited() {
		// reset the state of the visited flags
		for (int col = 0; col < this.cols; col++)
			for (int row = 0; row < this.rows; row++)
				this.visited[col][row] = false;
	}

	private List visitedCoords() {
		// build a list of all the visited cells that have an orb
	  List coords = new ArrayList();

		for (int col = 0; col < this.cols; col++)
			for (int row = 0; row < this.rows; row++)
				if (this.visited[col][row] && this.cells[col][row].getOrb() != null)
					coords.add(new Coord(this, col, row));

		return coords;
	}

  /*
	 * Recursive fill tool for selecting an area of orbs of the same type. Jokers match
	 * any type.
	 */
	private void floodSame(int col, int row, int type) {
		// Callers pass in-range coordinates, and neighbours are bounds-checked before each call.
		// Recursion can go as deep as cols*rows.
		Orb orb = cells[col][row].getOrb();

		// check for end recursion cases
		if (orb == null)
			return;
		// type comes from the starting orb, so jokers join any group. A joker start matches only
		// its own type index and other jokers.
		if (orb.getTypeIndex() != type && orb.getKind() != OrbKind.JOKER)
			return;

		// Marked before recursing so no cell is entered twice.
		this.visited[col][row] = true;

		if (col > 0 && !this.visited[col - 1][row])
			floodSame(col - 1, row, type);

		if (row > 0 && !this.visited[col][row - 1])
			floodSame(col, row - 1, type);

		if (col + 1 < this.cols && !this.visited[col + 1][row])
			floodSame(col + 1, row, type);

		if (row + 1 < this.rows && !this.visited[col][row + 1])
			floodSame(col, row + 1, type);
	}

  private List matchGroup(int col, int row) {
    // clear the temporary state and select all the matching orbs at the given location
    clearVisited();
    // Requires an orb at (col, row) and resets the shared visited buffer.
    floodSame(col, row, cells[col][row].getOrb().getTypeIndex());
    return visitedCoords();
  }
  
  private void floodBomb(int col, int row) {
    // check for end recursion cases
    if (col < 0 || col >= this.cols)
      return;
    if (row < 0 || row >= this.rows)
      return;
    
    if (this.visited[col][row])
      return;
    // Cells are marked even when empty. Every reached cell with an orb joins the blast, but only
    // bombs spread it further, so linked bombs chain and visited stops loops.
    this.visited[col][row] = true;
    
    Orb orb = cells[col][row].getOrb();
    if (orb == null)
      return;
    if (orb.getKind() == OrbKind.BOMB) {
      // Names are matched exactly. A bomb with any other name is caught in the blast but does not
      // spread it.
      if (orb.getName().equals("Bomb")) {
        bombCross(col, row);  // release normal bombs in a cross pattern
      } else if (orb.getName().equals("XBomb")) {
        bombDiagonal(col, row);
      } else if (orb.getName().equals("+Bomb")) {
        bombLine(col, row);
      }
    }
  }

  private void bombCross(int col, int row) {
    floodBomb(col + 1, row);
    floodBomb(col - 1, row);
    floodBomb(col, row + 1);
    floodBomb(col, row - 1);
  }
  
  private void bombDiagonal(int col, int row) {
    // Reaches up to cols cells along each diagonal; out-of-range targets return at once.
    for (int i = 1; i <= this.cols; i++) {
      floodBomb(col - i, row - i);
      floodBomb(col - i, row + i);
      floodBomb(col + i, row - i);
      floodBomb(col + i, row + i);
    }
  }
  
  private void bombLine(int col, int row) {
    // Reaches up to rows cells in each of the four directions, horizontally too.
    for (int i = 1; i <= this.rows; i++) {
      floodBomb(col, row - i);
      floodBomb(col, row + i);
      floodBomb(col - i, row);
      floodBomb(col + i, row);
    }
  }
	
	private List bombArea(Coord coord) {
	  // clear the temporary state and select the area where the bomb will explode
	  clearVisited();
	  floodBomb(coord.col, coord.row);
	  return visitedCoords();
	}
	
	@Override
	public boolean hitTest(int x, int y) {
		// Any touch inside the board is consumed, even one on an empty cell.
		if (!this.gridBounds.contains(x, y))
			return false;

		// get the cell
		Coord coord = cellAt(new PointF(x, y));
		if (coord != null && cells[coord.col][coord.row].getOrb() != null) {
			
		  if (game.isNormalMode()) {
        BombCounter bombs = game.getBombs();
        // The clicked orb becomes the bought bomb and is triggered below in the same tap.
        if (bombs.isFrozen()) {
          // convert the clicked orb to the type of the last bought bomb
          replaceOrb(coord, bombs.getOrbType().intValue());
          
          // update the highlighted bomb
          bombs.decrement();
          bombs.unfreeze();
        }
      }
			
			// try to trigger the clicked orb
			triggerOrb(coord, cells[coord.col][coord.row].getOrb());
			
			// game activity occurred in the live game
			idleTime = 0;
		}

		return true;
	}
	
	private void spawnStar(RectF cell) {
	  // create a shining star effect in the middle of the rectangle
	  RectF bounds = new RectF(
	      cell.left - cell.width() * 0.6f,  cell.top - cell.height() * 1.0f,
	      cell.right + cell.width() * 1.0f, cell.bottom + cell.height() * 0.6f);
	  // The box is 2.6 cells wide and tall and sits 0.2 cell right of and above the cell's centre.
	  // A 96 cell gets a box from 57.6 left of it to 96 right of it.
	  AnimatedEffect effect = new AnimatedEffect(EffectType.SHINING_STAR, bounds);
	  effects.add(effect);
	  addChild(effect);
	}
  
  private void replaceOrb(Coord coord, int index) {
    // create a new orb to take place of an old one
    Orb orb = new Orb(new RectF(cells[coord.col][coord.row].getBounds()), index, game);
    cells[coord.col][coord.row].setOrb(orb);
  }

	private void triggerOrb(Coord coord, Orb orb) {
		// perform special actions according to the orb type
		switch (orb.getKind()) {
		case ORB:
			clearOrbGroup(coord, orb);
			break;
		case BOMB:
			explodeBombs(coord, orb);
			break;
		case REMOVER:
			removeOrbType(coord, orb);
			break;
		// Jokers and any other kind do nothing when tapped.
		default:
			break;
		}
	}

	private void clearOrbGroup(Coord coord, Orb orb) {
		// find the group of matching colored orbs that the orb is a part of
	  List group = matchGroup(coord.col, coord.row);
	  // Groups under three are left untouched, with no score and no refill.
	  if (group.size() < 3) // single orbs cannot be removed
			return;

		// in quick mode, add bombs for big combos
		if (game.isQuickMode() && group.size() >= 7)
			game.scheduleBomb(group.size());
		
		// calculate the total size of the group
		float points = 0;

		// remove each orb explicitly and calculate the score for the match
		for (Iterator it = group.iterator(); it.hasNext();) {
		  // Every group coord holds an orb, because visitedCoords skips empty cells. One
		  // replacement orb is spawned above the column for each removed orb, before
		  // collapseColumns drops the rest.
		  Coord member = (Coord)it.next();
		  
			// calculate its actual size bonus
			points += cells[member.col][member.row].getOrb().getScale();

			// remove the single orb
			cells[member.col][member.row].clearOrb();

			// also create a new visual effect
			AnimatedEffect effect = new AnimatedEffect(EffectType.VANISHING_RING, cells[member.col][member.row].getBounds());
			effects.add(effect);
			addChild(effect);

			// shift the column above where this orb was and drop the column
			refillColumn(member.col);
		}

		// Score is the square of the summed scales, so four orbs of scale 1.0 score 16.
		points *= points;

		// round to update level and score information
		int roundPoints = Math.round(points);

		// increment the level progress and score
		game.addProgress(group.size());
		game.addScore(roundPoints);
		game.resetIdleTime();

		// create a floating text effect based on the points
		FloatingText ft = new FloatingText(Integer.toString(roundPoints), cellBounds(coord));
		effects.add(ft);
		addChild(ft);

		// reward combos with bombs only in classic mode
		if (game.isNormalMode() && group.size() >= 10) {
			// One bomb per full ten, so a group of 25 earns 2.
			int bombs = group.size() / 10;
			game.addBombs(bombs);

			// show an icon ring around the text effect
			RectF effectbounds = ft.getBounds();
			spawnBombRing(bombs, new PointF(effectbounds.centerX(), effectbounds.top));
		}
		
		// Thresholds are checked independently, so a group of 100 unlocks all three.
		if (group.size() >= 100)
      this.game.unlockAchievement("Incredible Combo");
    if (group.size() >= 75)
      this.game.unlockAchievement("Awesome Combo");
    if (group.size() >= 50)
      this.game.unlockAchievement("Nice Combo");

		// collapse orbs into any empty space
		collapseColumns();
	}
	
	private void spawnBombRing(int bombs, PointF point) {
	  // layout in rows of 3 bombs each in a square pattern
	  float size = Dimens.cellWidth.intValue() * 0.8f; // same size as an orb
	  int perRow = 3;
	  // Full rows hold 3 icons, and the last row is centred on its own count. With 4 bombs,
	  // maxRows is 2: icons 0 to 2 sit at offsets -1.5, -0.5 and 0.5 sizes, and icon 3 sits alone
	  // at -0.5, one row higher.
	  int maxRows = (bombs / perRow) + 1;
	  
	  // create the icons    
	  for (int i = 0; i < bombs; i++) {
	    float cx = point.x + (size * ((i % perRow) 
	        - ((i/perRow + 1 < maxRows) ? perRow : bombs - (perRow * (maxRows-1))) / 2.0f));
	    float cy = point.y - size * (i/perRow);
	    RectF bounds = new RectF(cx, cy - size, cx + size, cy);
	    
	    // create a single bomb icon
	    FadingIcon bomb = new FadingIcon(R.drawable.bomb, bounds);
      effects.add(bomb);
      addChild(bomb);
	  }
	}
	
	private void explodeBombs(Coord coord, Orb orb) {
	  int bombCount = 0;  // count the number of bombs that were in the explosion
	  float blastPower = 0.0f;  // get the total blast power of the explosion
	  
	  // get the full list of area to be hit
	  List explosion = bombArea(coord);
	  
    // remove each orb explicitly and calculate the score for the match
    for (Iterator it = explosion.iterator(); it.hasNext();) {
      // The blast includes the tapped bomb, and every coord holds an orb. Only XBomb and +Bomb
      // count toward the chain achievements; plain Bombs do not.
      Coord member = (Coord)it.next();
      Cell cell = cells[member.col][member.row];
      Orb target = cell.getOrb();

      // calculate its actual size bonus
      blastPower += target.getScale();

      // count the number of linked bombs
      if (target.getName().equals("XBomb") || target.getName().equals("+Bomb"))
        bombCount++;
      
      // remove the single orb
      cell.clearOrb();

      // also create a new visual effect
      AnimatedEffect effect = new AnimatedEffect(EffectType.GLOWING_ORB, cell.getBounds());
      effects.add(effect);
      addChild(effect);

      // shift the column above where this orb was and drop the column
      refillColumn(member.col);
    }

    // round to update level and score information
    int roundPoints = Math.round(blastPower);

    // Unlike clearOrbGroup, the blast score is the plain sum of scales, not its square.
    game.addProgress(explosion.size());
    game.addScore(roundPoints);
    game.resetIdleTime();

    // create a floating text effect based on the points
    FloatingText ft = new FloatingText(Integer.toString(roundPoints), cellBounds(coord));
    effects.add(ft);
    addChild(ft);

    // collapse orbs into any empty space
    collapseColumns();
    
    // award achievements
    if (bombCount >= 10)
      this.game.unlockAchievement("Meltdown");
    // Checked independently, so ten linked bombs unlock both.
    if (bombCount >= 5)
      this.game.unlockAchievement("Chain Reaction");
	}
	
	private void removeOrbType(Coord coord, Orb orb) {
	  // remove all orbs of the same type as the orb to remove
	  int orbIndex = orb.getTypeIndex() - Orb.firstRemoverIndex.intValue() + Orb.firstOrbIndex.intValue();
	  
	  // The remover's index is shifted from the remover range to the matching orb range. If
	  // removers start at 10 and orbs at 0, remover 12 targets type 2. Orbs change type in place,
	  // so no cell empties and nothing refills.
	  for (Coord other : allCoords()) {
	    Orb target = cells[other.col][other.row].getOrb();
	    if (target != null && target.getTypeIndex() == orbIndex) {
	      target.startRemoval(game.pickOtherOrb(orbIndex));
	    }
	  }
	  
	  // The remover changes as well, with its own pick.
	  orb.startRemoval(game.pickOtherOrb(orbIndex));

    game.resetIdleTime();
	}

	private void refillColumn(int col) {
		// find the location where this orb should have fallen from
		float initialY = 0.0f;
		// Stacks new orbs above any still falling in this column. initialY starts at 0, so the
		// first spawns one cell above y = 0 and a second spawns two cells above.
		for (int i = 0; i < falling.size(); i++) {
			Orb orb = (Orb) falling.get(i);
			RectF bounds = orb.getBounds();
			// Exact float equality holds because falling orbs start at a cell's left edge and get
			// zero horizontal velocity.
			if ((bounds.left - this.gridBounds.left) / Dimens.cellWidth.intValue() == col)
				initialY = Math.min(initialY, bounds.top);
		}

		// create the new orbs above the top of the column
		RectF bounds = new RectF();
		// Row 0 supplies the column's left edge.
		bounds.left = this.cells[col][0].getBounds().left;
		bounds.top = initialY - Dimens.cellHeight.intValue();
		bounds.right = bounds.left + Dimens.cellWidth.intValue();
		bounds.bottom = bounds.top + Dimens.cellHeight.intValue();
		Orb orb = new Orb(bounds, game.pickNextOrb(), game);
		orb.setVelocity(0, game.getFallSpeed() * Dimens.cellHeight.intValue());
		this.falling.add(orb);
		this.addChild(orb);
	}

	private void dropOrb(int col, int row) {
		// find the first free position above the start position
		for (int i = row - 1; i >= 0; i--) {
			Orb orb = cells[col][i].getOrb();
			if (orb == null)
				continue;

			// remove the orb from its original location
      cells[col][i].clearOrb();
			
			// release this orb to fall to the next space
			orb.setVelocity(0, game.getFallSpeed() * Dimens.cellHeight.intValue());
			this.falling.add(orb);
			this.addChild(orb);
			break;
		}
	}

	/**
	 * Runs bottom-up, so each orb pulled down leaves a gap one row higher that the same pass
	 * fills, collapsing a whole column at once. Orbs keep their bounds and fall from where they
	 * were.
	 */
	private void collapseColumns() {
		// go through each row and column and have orbs fall into any empty space
		for (int row = this.rows - 1; row >= 0; row--)
			for (int col = 0; col < this.cols; col++)
				if (this.cells[col][row].getOrb() == null)
					dropOrb(col, row);
	}

	private void settleOrb(Orb orb) {
		// find the closest free cell using the top left coordinates
		RectF bounds = orb.getBounds();
		// Snaps to the nearest cell, clamped to the board: 2.4 columns and 3.6 rows settle in cell
		// (2, 4). setOrb replaces any orb already in that cell.
		float fcol = (bounds.left - this.gridBounds.left) / Dimens.cellWidth.intValue();
    float frow = (bounds.top - this.gridBounds.top) / Dimens.cellHeight.intValue();
		
		// round to determine if closer to col floor or ceiling
		int col = Math.min(this.cols - 1, Math.max(0, Math.round(fcol)));
		int row = Math.min(this.rows - 1, Math.max(0, Math.round(frow)));

		// remove from the falling list and animation
		orb.setVelocity(0.0f, 0.0f);
		this.cells[col][row].setOrb(orb);
		this.falling.remove(orb);
		// The orb now belongs to its cell, so it leaves the falling list and the board's own
		// children.
		this.removeChild(orb);
	}

	private boolean isSupported(Orb orb) {
		// check if the orb's center is resting on any ground
		RectF bounds = orb.getBounds();
		// Past the board's bottom edge counts as resting on the floor.
		if (bounds.bottom > this.gridBounds.bottom)
			return true;

		// The column comes from the orb's horizontal centre, and the casts truncate toward zero
		// before dividing.
		int col = (int) (bounds.left - this.gridBounds.left + Dimens.cellWidth.intValue() / 2.0f) / Dimens.cellWidth.intValue();
		int row = (int) (bounds.top - this.gridBounds.top) / Dimens.cellHeight.intValue();

		// check if it's touching an orb directly
		if (col >= 0 && col < this.cols && row >= 0 && row < this.rows)
			if (cells[col][row].getOrb() != null)
				return true;

		// check for orbs at the bottom
		row = (int) (bounds.bottom - this.gridBounds.top) / Dimens.cellHeight.intValue();
		// Next is the cell holding the orb's bottom edge, the one just below it.
		if (col >= 0 && col < this.cols && row >= 0 && row < this.rows)
			if (cells[col][row].getOrb() != null)
				return true;

		return false;
	}

	private void settleAll() {
		boolean rerun = false;

		// Settles one orb and rescans from the start, because each settled orb can support others
		// and settleOrb removes it from the list being scanned.
		do {
			rerun = false;

			// find the first orb that is touching another orb
			Orb orb = null;
			for (int i = 0; i < this.falling.size(); i++)
				if (isSupported((Orb) this.falling.get(i))) {
					orb = (Orb) this.falling.get(i);
					break;
				}

			if (orb != null) {
				// settle the orb and rerun the check
				settleOrb(orb);
				rerun = true;
			}
		} while (rerun);
	}

	/*
	 * Run the animation without any time lapse until all falling orbs have settled. This
	 * simplifies the save game logic by leaving the board in a stable state.
	 */
	private void finishFalling() {
		// Loops until every falling orb has settled. Each step advances only the falling orbs, by
		// 66 ms.
		long step = 66; // run in 66 millisecond intervals
		while (falling.size() != 0) {
			for (Iterator it = this.falling.iterator(); it.hasNext();)
  			((Orb) it.next()).update(step); // only update the falling orbs

			// settle any falling orbs
			settleAll();
		}
	}

	@Override
	public boolean update(long milliseconds) {
		// run the default updating
		boolean alive = super.update(milliseconds);

		// Falling orbs or live effects keep the board reported as alive.
		if (this.falling.size() != 0)
			alive = true;
		if (this.effects.size() != 0)
			alive = true;

		// always settle all possible orbs first
		settleAll();

		// increment the idle time
		this.idleTime += milliseconds;
		this.noMoveTime += milliseconds;
    this.wipeoutTime += milliseconds;

		// check for possible moves and end the game
		if (!game.isGameOver() && this.noMoveTime > 1000) {
			// Checked at most about once per second, and the timer resets whether or not the game
			// ends.
			if (hasNoMoves())
				this.game.endGame(true, StopReason.NoOptions);
			this.noMoveTime = 0;
		}

		// hint a possible move in normal mode when the player is idle
		if (game.isNormalMode() && this.idleTime > 8000) {
			// highlight a possible move after a timeout
			autoPlay();
			
			// reset the idle timer
			this.idleTime = 0;
			alive = true;
		}
		
		// check for achievements
		if (this.wipeoutTime > 1337) {
		  // Checked once more than 1337 ms has accumulated, after which the timer resets.
		  if (isWipedOut())
		    game.unlockAchievement("Wipeout");

		  // clear the accumulated time
		  this.wipeoutTime = 0;
		}

		// check the display list for effects that are finished
		if (effects.isEmpty())
			return alive;

		// Finished effects leave only the effects list; alive was already computed above.
		for (Iterator it = this.effects.iterator(); it.hasNext();) {
			TimedEffect effect = (TimedEffect) it.next();
			if (effect.isFinished())
				it.remove();
		}

		return alive;
	}

	/**
	 * Draws cells, then falling orbs, then effects, so effects always cover orbs. super.draw is
	 * not called.
	 */
	@Override
	public void draw(GL10 gl, Renderer renderer) {
		// draw all the cells and their orbs
		for (int col = 0; col < this.cols; col++)
			for (int row = 0; row < this.rows; row++)
				this.cells[col][row].draw(gl, renderer);

		// draw the falling orbs, in reverse order for correct layering
		for (int i = this.falling.size() - 1; i >= 0; i--)
			((Orb) (this.falling.get(i))).draw(gl, renderer);

		// draw the visual effects over the entire board
		for (int i = this.effects.size() - 1; i >= 0; i--)
			((TimedEffect) (this.effects.get(i))).draw(gl, renderer);
	}

	private boolean hasMatchAt(int col, int row) {
		// Requires an orb here. Counts itself plus same-type direct neighbours, so three means two
		// neighbours match, which already guarantees a removable group. Jokers are not counted.
		int orbType = cells[col][row].getOrb().getTypeIndex();
		int matches = 1;
		Orb neighbor;

		// step through the four neighbors of the game board and see how many have the same type
		if (col > 0) {
			neighbor = cells[col - 1][row].getOrb();
			if (neighbor != null && neighbor.getTypeIndex() == orbType)
				matches++;
		}
		if (row > 0) {
			neighbor = cells[col][row - 1].getOrb();
			if (neighbor != null && neighbor.getTypeIndex() == orbType)
				matches++;
		}
		if (col < this.cols - 1) {
			neighbor = cells[col + 1][row].getOrb();
			if (neighbor != null && neighbor.getTypeIndex() == orbType)
				matches++;
		}
		if (row < this.rows - 1) {
			neighbor = cells[col][row + 1].getOrb();
			if (neighbor != null && neighbor.getTypeIndex() == orbType)
				matches++;
		}

		return matches >= 3;
	}

  private boolean isWipedOut() {
    // Never reports a wipeout while orbs are falling. A board with no regular orb counts as wiped
    // out.
    if (falling.size() != 0)
      return false;
    
    // the board is wiped out when no regular orb remains
    for (int col = 0; col < this.cols; col++) {
      for (int row = 0; row < this.rows; row++) {
        Orb orb = cells[col][row].getOrb();
        if (orb == null)
          continue;
        
        // an orb is available
        if (orb.isOrb())
          return false;
      }
    }
    
    return true;
  }

	private boolean hasNoMoves() {
		// if any orbs are in the process of falling then no moves are possible
		if (falling.size() != 0)
			return false;

		// bombs mean that there is still a move
		if (game.isNormalMode() && game.getBombs().hasOrbType())
			return false;

		// look for cells that guarantee a move
		for (int col = 0; col < cols; col++) {
			for (int row = 0; row < rows; row++) {
				Orb orb = cells[col][row].getOrb();

				// ignore plenty of cases
				if (orb == null)
					return false;  // an empty cell is still being filled
				if (orb.getKind() == OrbKind.BOMB)
					return false;  // any live bomb can be triggered
				if (orb.getKind() == OrbKind.REMOVER)
					return false;  // a remover can always be clicked
				if (orb.isRemoving())
					return false;  // wait while an orb is being changed
				if (orb.getKind() == OrbKind.ORB && hasMatchAt(col, row))
					return false;  // adjacent matches guarantees three
			}
		}
		
		// check for any group of at least three matching orbs
    for (int col = 0; col < cols; col++) {
      // Reached only when every cell holds an orb, since an empty cell returns false above. The
      // full flood also counts jokers, which hasMatchAt ignores.
      for (int row = 0; row < rows; row++) {
        Orb orb = cells[col][row].getOrb();
        if (orb.getKind() != OrbKind.ORB)
          continue;
        List group = matchGroup(col, row);
        if (group.size() >= 3)
          return false;
      }
    }

		// no move was found on the board
		return true;
	}

	private boolean tryAutoMatch(int col, int row) {
		Orb orb = cells[col][row].getOrb();
		if (orb == null)
			return false;
		if (orb.getKind() != OrbKind.ORB)
			return false;  // auto match should not see bombs or removers
		
		// select cells that will be removed on click
		List group = matchGroup(col, row);
		// Marks the whole group with stars but stops at the first match found.
		if (group.size() >= 3) {
			// show stars for each cell to be removed
			for (Iterator it = group.iterator(); it.hasNext();) {
			  Coord member = (Coord)it.next();
				spawnStar(cells[member.col][member.row].getBounds());
			}
			
			// a match was found
			return true;
		}
		
		return false;
	}

	private void autoPlay() {
	  if (falling.size() != 0)
      return;
	  
		// pick a few random matches
		for (int i = 0; i < 100; i++)  // random will likely hit an orb
    if (tryAutoMatch(random.nextInt(cols), random.nextInt(rows)))
      return;

		// go through the board and look for any orbs to select
		for (int col = 0; col < cols; col++) {
			for (int row = 0; row < rows; row++) {
			  // attempt to match
			  if (tryAutoMatch(col, row))
			    return;
			  
			  // show a star for any other possible action
			  Orb orb = cells[col][row].getOrb();
			  if (orb == null)
			    continue;
        // In the fallback scan, the first match or the first bomb or remover reached in column
        // order wins.
        if (orb.getKind() == OrbKind.BOMB || orb.getKind() == OrbKind.REMOVER) {
          spawnStar(cells[col][row].getBounds());
          return; // only select one option
        }
			}
		}
	}

	// throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call, so a checked exception passes without a
		// throws clause. The RuntimeException return type lets callers write throw
		// sneakyThrow(...) to end the path.
		throw (T) thrown;
	}
}
