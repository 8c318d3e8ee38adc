package GarnoRix;

/**
 * What an army carries. Type 3 is thrown at a cell, 4 fires one shot, 5 fires bursts; count is the
 * ammunition or uses left.
 */
public class Unit {
  public int type;
  public int count;

  public Unit(int type, int count) {
    this.type = type;
    this.count = count;
  }
}
