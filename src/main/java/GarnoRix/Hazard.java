/*
 * Places a hazard sprite snapped to the tile grid and keeps it fixed to the map as the shared
 * offset scrolls. A type-17 hazard counts down burnTime frames. On its first frame it rewrites its
 * tile to 124 and resets player.mode, then it flickers between sprites from index 8 and keeps the
 * camera on itself. When the countdown ends, and from the start for type 18, it only flickers.
 */
package GarnoRix;

import javax.microedition.lcdui.Graphics;

public class Hazard extends Layer
{
  public int type = 0;
  public Point offset;
  public int countdown = 0;
  public Point cellSize;
  public int imageIndex;

  public Hazard(int type, int x, int y, int spreadX, int spreadY, int imageIndex)
  {
    // The random spread is added, then integer division snaps the result to the tile: x 37 plus 5
    // on 16-px tiles gives 42 / 16 = 2, so 32.
    position.x = ((x + GameUtil.random(spreadX)) / GarnoRixMidlet.tileSize.x) * GarnoRixMidlet.tileSize.x;
    position.y = ((y + GameUtil.random(spreadY)) / GarnoRixMidlet.tileSize.y) * GarnoRixMidlet.tileSize.y;
    this.type = type;
    image = GarnoRixMidlet.sprites[imageIndex];
    size = new Point(image.getWidth(), image.getHeight());
    if (type == 76)
    {
      size.y += 7;
    }
    if (type == 17)
    {
      countdown = GarnoRixMidlet.burnTime;
    }
    if (type == 18)
    {
      countdown = -1;
    }
    this.imageIndex = imageIndex;
    offset = GarnoRixMidlet.mapOffset;
    cellSize = new Point(GarnoRixMidlet.tileSize.x, GarnoRixMidlet.tileSize.y);
    // The origin is in map pixels; animate adds the scrolling offset on each "show" pass.
    origin = new Point(position.x, position.y);
  }

  public void animate(Layer layer, String state, Graphics g)
  {
    if (state == "show")
    {
      position.x = origin.x + offset.x;
      position.y = origin.y + offset.y;
      if (countdown > 0)
      {
        // Equality holds only on the first frame after construction, so the tile change happens
        // once.
        if (countdown == GarnoRixMidlet.burnTime)
        {
          GameUtil.setTile(new Point(origin.x / GarnoRixMidlet.tileSize.x, origin.y / GarnoRixMidlet.tileSize.y), 124);
          GarnoRixMidlet.cellMap[origin.x / GarnoRixMidlet.tileSize.x][origin.y / GarnoRixMidlet.tileSize.y] = 124;
          color = new int[] {0, 0, 8};
          GarnoRixMidlet.player.mode = 0;
        }
        image = GarnoRixMidlet.sprites[8 + GameUtil.random(2)];
        countdown--;
        // Zero becomes −1 so the flicker continues but the camera focus stops.
        if (countdown == 0)
        {
          countdown = -1;
        }
        GameUtil.focusOn(this);
      }
      if (countdown == -1)
      {
        image = GarnoRixMidlet.sprites[8 + GameUtil.random(2)];
      }
    }
  }
}
