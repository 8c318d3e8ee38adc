package GarnoRix;

import javax.microedition.lcdui.Graphics;

/**
 * The map cursor of side 0, the rounds in flight, and side 1's turn, which the computer plays.
 */
public class Player extends Layer {
  public Point cursor = new Point(0, 0);
  // From the cursor's cell: 1 nothing to do, 2 an object, 3 free, 4 side 1 out of burst range,
  // 5 side 1 within it; 0 holds clicks until the cursor moves.
  public int mode;
  public boolean freeCamera;
  public int mapPixelWidth;
  public int mapPixelHeight;

  public Player() {
    size = GarnoRixMidlet.canvas.rootLayer.size;
    graphics = GarnoRixMidlet.canvas.rootLayer.graphics;
    mapPixelWidth = GarnoRixMidlet.mapSize.x * GarnoRixMidlet.tileSize.x;
    mapPixelHeight = GarnoRixMidlet.mapSize.y * GarnoRixMidlet.tileSize.y;
    tickRate = 10;
  }

  public void updatePosition(Layer layer, InputEvent event) {
    int fitSide1 = countArmies(1, true);
    if (countArmies(0, true) == 0 || fitSide1 == 0) {
      endLevel(fitSide1 == 0);
      return;
    }
    Army army = GarnoRixMidlet.army;
    if (GarnoRixMidlet.firing) {
      // The round lands on the cursor's cell on the third tick.
      GarnoRixMidlet.fireTicks++;
      if (GarnoRixMidlet.fireTicks >= 3) {
        GarnoRixMidlet.fireTicks = 0;
        army.selectedUnit.count--;
        Army target = GameUtil.armyAt(cursor.x, cursor.y);
        boolean hit = target != null && GameUtil.random(2) == 0;
        if (hit) {
          target.state = 1;
        }
        // A burst goes on until a hit or no ammunition.
        if (!GarnoRixMidlet.burstPending || hit || army.selectedUnit.count == 0) {
          GarnoRixMidlet.burstPending = false;
          GarnoRixMidlet.firing = false;
        }
        GarnoRixMidlet.statusPanel.refresh();
      }
    }
    else if (army.side == 1 && GarnoRixMidlet.cursor.tickRate == 0) {
      // The turnStep-th side-1 army acts; after the last, side 0's turn comes back.
      if (GarnoRixMidlet.turnStep == countArmies(1, false)) {
        GameUtil.startTurn(parent.children, 0);
        return;
      }
      if (GarnoRixMidlet.turnStep > 0) {
        GameUtil.startTurn(GarnoRixMidlet.layerOrder, 1);
        army = GarnoRixMidlet.army;
      }
      GarnoRixMidlet.turnStep++;
      if (army.state == 0) {
        playSide1(army);
      }
    }
  }

  private int countArmies(int side, boolean fitOnly) {
    int count = 0;
    for (int i = 0; i < GarnoRixMidlet.layerOrder.size(); i++) {
      Object layer = GarnoRixMidlet.layerOrder.elementAt(i);
      if (layer instanceof Army && ((Army) layer).side == side && (!fitOnly || ((Army) layer).state == 0)) {
        count++;
      }
    }
    return count;
  }

  /**
   * Screen 3 when side 1 is beaten, moving on to the next level if there is one, else screen 4.
   * Both lead back to the title, and the game's commands come off until the next Start.
   */
  private void endLevel(boolean won) {
    GarnoRixMidlet.screenData = won ? GameUtil.wonScreen : GameUtil.lostScreen;
    if (won && GarnoRixMidlet.class.getResourceAsStream("/map" + (GarnoRixMidlet.levelIndex + 1)) != null) {
      GarnoRixMidlet.levelIndex++;
    }
    GarnoRixMidlet.canvas.removeCommand(GameCanvas.endTurnCommand);
    GarnoRixMidlet.canvas.removeCommand(GameCanvas.menuCommand);
    GarnoRixMidlet.canvas.keyType = 0;
    GarnoRixMidlet.screen = won ? 3 : 4;
  }

  /**
   * Next to a side-0 army it hits it, else it walks toward the nearest as far as its points go.
   */
  private void playSide1(Army army) {
    Army nearest = null;
    int best = 0;
    for (int i = 0; i < GarnoRixMidlet.layerOrder.size(); i++) {
      Object layer = GarnoRixMidlet.layerOrder.elementAt(i);
      if (layer instanceof Army && ((Army) layer).side == 0 && ((Army) layer).state == 0) {
        Army other = (Army) layer;
        int distance = Math.abs(other.cell.x - army.cell.x) + Math.abs(other.cell.y - army.cell.y);
        if (nearest == null || distance < best) {
          nearest = other;
          best = distance;
        }
      }
    }
    if (best == 1) {
      nearest.state = 1;
      return;
    }
    for (int i = 0; i < 8; i += 2) {
      int x = nearest.cell.x + GameUtil.sides[i];
      int y = nearest.cell.y + GameUtil.sides[i + 1];
      if (x >= 0 && y >= 0 && x < GarnoRixMidlet.mapSize.x && y < GarnoRixMidlet.mapSize.y && GameUtil.findPath(army, x, y)) {
        GameUtil.advanceMove(army);
        return;
      }
    }
  }

  /**
   * The cursor's frame in the Cursor's colour, and a mark on each of the active army's targets.
   */
  public void animate(Layer layer, String state, Graphics g) {
    if (state == "draw") {
      Point tile = GarnoRixMidlet.tileSize;
      Point offset = GarnoRixMidlet.mapOffset;
      int[] rgb = GarnoRixMidlet.cursor.color;
      graphics.setColor((rgb[0] << 16) | (rgb[1] << 8) | rgb[2]);
      graphics.drawRect(cursor.x * tile.x + offset.x, cursor.y * tile.y + offset.y, tile.x - 1, tile.y - 1);
      for (int i = 0; i < GarnoRixMidlet.army.moveTargets.size(); i++) {
        Point target = (Point) GarnoRixMidlet.army.moveTargets.elementAt(i);
        graphics.fillRect(target.x * tile.x + offset.x + tile.x / 2 - 2, target.y * tile.y + offset.y + tile.y / 2 - 2, 4, 4);
      }
    }
  }
}
