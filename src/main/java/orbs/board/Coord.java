/*
 * Mutable column and row pair, tied to the board it indexes.
 */
package orbs.board;

class Coord {
  public Coord(Board bd, int col, int row) {
    this.col = col;
    this.row = row;
    this.board = bd;
  }
  
  public final Board board;
  public int col;
  public int row;
}
