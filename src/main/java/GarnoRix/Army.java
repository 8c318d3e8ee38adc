package GarnoRix;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A soldier of side 0 (this phone's player) or side 1 (the computer), walked cell by cell by the
 * Cursor while it is the active army.
 */
public class Army extends Layer {
  public int id;
  public int side;
  public boolean active;
  // 0 fit, 1 hit: a hit army can no longer act.
  public int state;
  public int actionPoints;
  public int maxActionPoints = 12;
  public boolean crouching;
  public Vector units = new Vector();
  public Unit selectedUnit;
  public Point cell;
  // One cell a step, the next step last.
  public Vector path = new Vector();
  public Vector moveTargets = new Vector();
  public Point moveDistance = new Point(0, 0);
  public Point stepSize = new Point(4, 4);
  public Point stepsTaken = new Point(0, 0);
  public int directionX;
  public int directionY;
  public int[] moveCommand;
  public int frame;
  public int frameCount = 3;

  public Army(int id, int side, int x, int y) {
    this.id = id;
    this.side = side;
    cell = new Point(x, y);
    origin = new Point(x * GarnoRixMidlet.tileSize.x, y * GarnoRixMidlet.tileSize.y);
    size = new Point(GarnoRixMidlet.tileSize.x, GarnoRixMidlet.tileSize.y);
    actionPoints = maxActionPoints;
  }

  public int cellX() {
    return origin.x / GarnoRixMidlet.tileSize.x;
  }

  public int cellY() {
    return origin.y / GarnoRixMidlet.tileSize.y;
  }

  public void animate(Layer layer, String state, Graphics g) {
    if (state == "show") {
      position.x = origin.x + GarnoRixMidlet.mapOffset.x;
      position.y = origin.y + GarnoRixMidlet.mapOffset.y;
      image = GarnoRixMidlet.sprites[side * 4 + frame];
    }
  }
}
