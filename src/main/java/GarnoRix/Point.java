package GarnoRix;

/**
 * A pair of ints: a cell, a pixel position or a size.
 */
public class Point {
  public int x;
  public int y;

  public Point(int x, int y) {
    this.x = x;
    this.y = y;
  }
}
