package GarnoRix;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The menus, resources, map view and the rules of moving, firing and turns.
 */
public class GameUtil {
  public static String[] titleScreen = {"Start", "Help", "Exit"};
  public static String[] pauseScreen = {"Continue", "Help", "Exit"};
  public static String[] helpScreen = {"2 4 6 8: move the cursor", "5: walk, fire or throw", "0: select, then next unit",
      "9: more info", "*: next soldier", "#: crouch", "End Turn: side 1 plays", "Menu: pause", "", "5: back"};
  public static String[] wonScreen = {"Side 1 is beaten.", "", "5: back to the title"};
  public static String[] lostScreen = {"Your soldiers are down.", "", "5: back to the title"};
  public static Image background;
  // Side-1 armies this many cells from the active army or nearer are within burst range.
  public static int burstRange = 4;
  // x and y steps to the four cells beside a cell.
  public static int[] sides = {-1, 0, 1, 0, 0, -1, 0, 1};
  private static Random rand = new Random();

  public static int random(int n) {
    return n <= 0 ? 0 : rand.nextInt(n);
  }

  public static void delay(long ms) {
    try {
      Thread.sleep(ms);
    }
    catch (InterruptedException e) {
    }
  }

  public static Image createImage(String name) {
    try {
      return Image.createImage("/" + name + ".png");
    }
    catch (IOException e) {
      throw new RuntimeException("missing image " + name);
    }
  }

  public static void loadResource(String name) {
    background = createImage(name);
  }

  /**
   * The lines of a text resource, blank ones left out.
   */
  public static Vector readLines(String name) {
    Vector lines = new Vector();
    try {
      InputStream in = GarnoRixMidlet.class.getResourceAsStream(name);
      StringBuffer line = new StringBuffer();
      int c = 0;
      while (c != -1) {
        c = in.read();
        if (c == '\n' || c == -1) {
          if (line.length() > 0) {
            lines.addElement(line.toString());
          }
          line.setLength(0);
        }
        else if (c != '\r') {
          line.append((char) c);
        }
      }
      in.close();
    }
    catch (IOException e) {
      throw new RuntimeException("cannot read " + name);
    }
    return lines;
  }

  /**
   * The whole numbers in a line, in order; anything else separates them.
   */
  public static int[] numbers(String line) {
    Vector found = new Vector();
    int value = -1;
    for (int i = 0; i <= line.length(); i++) {
      char c = i < line.length() ? line.charAt(i) : ' ';
      if (c >= '0' && c <= '9') {
        value = Math.max(value, 0) * 10 + (c - '0');
      }
      else if (value >= 0) {
        found.addElement(new Integer(value));
        value = -1;
      }
    }
    int[] n = new int[found.size()];
    for (int i = 0; i < n.length; i++) {
      n[i] = ((Integer) found.elementAt(i)).intValue();
    }
    return n;
  }

  /**
   * Draws a menu at (x, y) over the background, and acts once on a press: 2 and 8 move the
   * selection, 5 chooses.
   */
  public static void drawScreen(Graphics g, int x, int y, int selected, String[] items) {
    GameCanvas canvas = GarnoRixMidlet.canvas;
    if (canvas.keyType == 2) {
      canvas.keyType = 0;
      if (canvas.heldAction == Canvas.UP || canvas.lastKeyCode == Canvas.KEY_NUM2) {
        canvas.menuSelection = (selected + items.length - 1) % items.length;
      }
      else if (canvas.heldAction == Canvas.DOWN || canvas.lastKeyCode == Canvas.KEY_NUM8) {
        canvas.menuSelection = (selected + 1) % items.length;
      }
      else if (canvas.heldAction == Canvas.FIRE || canvas.lastKeyCode == Canvas.KEY_NUM5) {
        // Both menus have Help second and Exit third.
        if (selected == 0 && items == titleScreen) {
          reset();
          canvas.addCommand(GameCanvas.endTurnCommand);
          canvas.addCommand(GameCanvas.menuCommand);
          GarnoRixMidlet.screen = 9;
        }
        else if (selected == 0) {
          GarnoRixMidlet.screen = 0;
        }
        else if (selected == 1) {
          GarnoRixMidlet.screenData = helpScreen;
          GarnoRixMidlet.screen = items == titleScreen ? 8 : 7;
        }
        else {
          canvas.exitGame();
        }
        return;
      }
    }
    g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
    for (int i = 0; i < items.length; i++) {
      g.setColor(i == canvas.menuSelection ? 0xFFFF00 : 0xFFFFFF);
      g.drawString((i == canvas.menuSelection ? "> " : "  ") + items[i], x, y + i * g.getFont().getHeight(), Graphics.TOP | Graphics.LEFT);
    }
  }

  /**
   * Clears the last level's layers and the fire, burst, message and panel state.
   */
  public static void reset() {
    GarnoRixMidlet.canvas.rootLayer.children.removeAllElements();
    GarnoRixMidlet.layerOrder.removeAllElements();
    GarnoRixMidlet.mapOffset.x = 0;
    GarnoRixMidlet.mapOffset.y = 0;
    GarnoRixMidlet.firing = false;
    GarnoRixMidlet.burstPending = false;
    GarnoRixMidlet.fireTicks = 0;
    GarnoRixMidlet.messageId = 0;
    GarnoRixMidlet.turnStep = 0;
    GarnoRixMidlet.statusPanel.messageTimer = 0;
    GarnoRixMidlet.statusPanel.viewMode = 0;
    GarnoRixMidlet.statusPanel.selectMode = false;
  }

  public static boolean intersects(Point pos, Point size, Point pos2, Point size2) {
    return pos.x < pos2.x + size2.x && pos2.x < pos.x + size.x && pos.y < pos2.y + size2.y && pos2.y < pos.y + size.y;
  }

  /**
   * Centres the view on the layer; Cursor.animate clamps it to the map.
   */
  public static void focusOn(Layer layer) {
    Point view = GarnoRixMidlet.canvas.rootLayer.size;
    GarnoRixMidlet.mapOffset.x = view.x / 2 - layer.origin.x - GarnoRixMidlet.tileSize.x / 2;
    GarnoRixMidlet.mapOffset.y = view.y / 2 - layer.origin.y - GarnoRixMidlet.tileSize.y / 2;
  }

  /**
   * In place: the map layer first, then order's layers by map row (tiles below the rest), then the
   * last top layers of layers.
   */
  public static void arrangeLayers(Vector layers, Vector order, int top) {
    int n = order.size();
    Object[] onTop = new Object[top];
    for (int i = 0; i < top; i++) {
      onTop[i] = layers.elementAt(layers.size() - top + i);
    }
    layers.setSize(n + 1 + top);
    for (int i = 0; i < n; i++) {
      Layer layer = (Layer) order.elementAt(i);
      int j = i;
      while (j > 0 && depth((Layer) layers.elementAt(j)) > depth(layer)) {
        layers.setElementAt(layers.elementAt(j), j + 1);
        j--;
      }
      layers.setElementAt(layer, j + 1);
    }
    for (int i = 0; i < top; i++) {
      layers.setElementAt(onTop[i], n + 1 + i);
    }
    for (int i = 0; i < layers.size(); i++) {
      ((Layer) layers.elementAt(i)).parent = GarnoRixMidlet.canvas.rootLayer;
    }
  }

  private static int depth(Layer layer) {
    return layer.tiled > 0 ? -1 : layer.origin.y;
  }

  /**
   * The tile's art on the cell: 124 burnt ground (sprite 10), anything else a wall (sprite 11).
   */
  public static void setTile(Point cell, int tile) {
    Hazard tileLayer = new Hazard(tile, cell.x * GarnoRixMidlet.tileSize.x, cell.y * GarnoRixMidlet.tileSize.y, 0, 0, tile == 124 ? 10 : 11);
    tileLayer.tiled = 1;
    GarnoRixMidlet.layerOrder.addElement(tileLayer);
  }

  /**
   * Puts the cursor on the cell, kept on the map, scrolls the view when it comes within two tiles
   * of its edge, and sets player.mode from the cell.
   */
  public static void moveCursor(int x, int y) {
    Player player = GarnoRixMidlet.player;
    Cursor view = (Cursor) GarnoRixMidlet.cursor;
    Point tile = GarnoRixMidlet.tileSize;
    Point offset = GarnoRixMidlet.mapOffset;
    x = Math.max(0, Math.min(GarnoRixMidlet.mapSize.x - 1, x));
    y = Math.max(0, Math.min(GarnoRixMidlet.mapSize.y - 1, y));
    player.cursor.x = x;
    player.cursor.y = y;
    int screenX = x * tile.x + offset.x;
    int screenY = y * tile.y + offset.y;
    int shiftX = Math.max(0, view.doubleTileWidth - screenX) - Math.max(0, screenX + tile.x - view.size.x + view.doubleTileWidth);
    int shiftY = Math.max(0, view.doubleTileHeight - screenY) - Math.max(0, screenY + tile.y - view.size.y + view.doubleTileHeight);
    if (shiftX != 0 || shiftY != 0) {
      player.freeCamera = true;
    }
    offset.x += shiftX;
    offset.y += shiftY;
    int cell = GarnoRixMidlet.cellMap[x][y];
    Army army = GarnoRixMidlet.army;
    if (cell == 127) {
      player.mode = 3;
    }
    else if (cell == 125) {
      player.mode = Math.abs(army.cell.x - x) + Math.abs(army.cell.y - y) <= burstRange ? 5 : 4;
    }
    else if (cell == 0 || cell == 124 || cell == 126) {
      player.mode = 1;
    }
    else {
      player.mode = 2;
    }
  }

  /**
   * Breadth first over free cells. army.path gets one cell a step, the next step last, and the
   * destination goes into moveTargets; false when the cell is not free or cannot be reached.
   */
  public static boolean findPath(Army army, int x, int y) {
    int[][] cellMap = GarnoRixMidlet.cellMap;
    if (cellMap[x][y] != 127) {
      return false;
    }
    int width = GarnoRixMidlet.mapSize.x;
    int height = GarnoRixMidlet.mapSize.y;
    int start = army.cell.y * width + army.cell.x;
    int goal = y * width + x;
    // from[c] is the cell the search came from, -1 where it has not been.
    int[] from = new int[width * height];
    for (int i = 0; i < from.length; i++) {
      from[i] = -1;
    }
    int[] queue = new int[width * height];
    int head = 0;
    int tail = 0;
    queue[tail++] = start;
    from[start] = start;
    while (head < tail && from[goal] == -1) {
      int c = queue[head++];
      for (int i = 0; i < 8; i += 2) {
        int nx = c % width + sides[i];
        int ny = c / width + sides[i + 1];
        if (nx >= 0 && ny >= 0 && nx < width && ny < height && from[ny * width + nx] == -1 && cellMap[nx][ny] == 127) {
          from[ny * width + nx] = c;
          queue[tail++] = ny * width + nx;
        }
      }
    }
    if (from[goal] == -1) {
      return false;
    }
    army.path.removeAllElements();
    for (int c = goal; c != start; c = from[c]) {
      army.path.addElement(new Point(c % width, c / width));
    }
    army.moveTargets.addElement(new Point(x, y));
    return true;
  }

  /**
   * Starts the leg to the last path cell while points are left for it, else drops the path and
   * stops the Cursor's ticks.
   */
  public static void advanceMove(Army army) {
    if (army.path.size() > 0 && army.actionPoints >= (army.crouching ? 2 : 1)) {
      Point next = (Point) army.path.lastElement();
      int dx = next.x * GarnoRixMidlet.tileSize.x - army.origin.x;
      int dy = next.y * GarnoRixMidlet.tileSize.y - army.origin.y;
      army.directionX = dx > 0 ? 1 : dx < 0 ? -1 : 0;
      army.directionY = dy > 0 ? 1 : dy < 0 ? -1 : 0;
      army.moveDistance.x = Math.abs(dx);
      army.moveDistance.y = Math.abs(dy);
      army.moveCommand = new int[] {0, army.id, next.x, next.y};
      GarnoRixMidlet.cursor.tickRate = 20;
    }
    else {
      army.path.removeAllElements();
      army.moveTargets.removeAllElements();
      army.frame = 0;
      GarnoRixMidlet.cursor.tickRate = 0;
    }
  }

  /**
   * action[0]: 1 sets the object on cell (action[1], action[2]) alight; 2 throws the selected unit
   * there, hitting the army on it and starting a fire. A leg (0) and crouch (5) are done by the
   * caller; with no second phone there is nothing more to send.
   */
  public static void sendAction(Army army, int[] action) {
    switch (action[0]) {
      case 2:
        if (army.selectedUnit.count == 0) {
          return;
        }
        army.selectedUnit.count--;
        Army target = armyAt(action[1], action[2]);
        if (target != null) {
          target.state = 1;
        }
        GarnoRixMidlet.statusPanel.refresh();
        // falls through: the throw starts a fire as action 1 does
      case 1:
        GarnoRixMidlet.layerOrder.addElement(new Hazard(17, action[1] * GarnoRixMidlet.tileSize.x, action[2] * GarnoRixMidlet.tileSize.y, 0, 0, 8));
        break;
    }
  }

  public static Army armyAt(int x, int y) {
    for (int i = 0; i < GarnoRixMidlet.layerOrder.size(); i++) {
      Object layer = GarnoRixMidlet.layerOrder.elementAt(i);
      if (layer instanceof Army && ((Army) layer).cell.x == x && ((Army) layer).cell.y == y) {
        return (Army) layer;
      }
    }
    return null;
  }

  /**
   * The next army of side after the active one, wrapping, becomes the active army. On a change of
   * side that side's points are refilled. The cursor and the view go to it.
   */
  public static void startTurn(Vector layers, int side) {
    Army previous = GarnoRixMidlet.army;
    int start = layers.indexOf(previous);
    for (int i = 1; i <= layers.size(); i++) {
      Object layer = layers.elementAt((start + i) % layers.size());
      if (layer instanceof Army && ((Army) layer).side == side) {
        if (previous == null || previous.side != side) {
          for (int j = 0; j < layers.size(); j++) {
            if (layers.elementAt(j) instanceof Army && ((Army) layers.elementAt(j)).side == side) {
              Army refilled = (Army) layers.elementAt(j);
              refilled.actionPoints = refilled.maxActionPoints;
            }
          }
        }
        if (previous != null) {
          previous.active = false;
        }
        Army next = (Army) layer;
        next.active = true;
        GarnoRixMidlet.army = next;
        focusOn(next);
        moveCursor(next.cell.x, next.cell.y);
        GarnoRixMidlet.player.freeCamera = false;
        GarnoRixMidlet.statusPanel.refresh();
        return;
      }
    }
  }

  /**
   * Drops the active army's unfinished move and select mode.
   */
  public static void endTurn() {
    GarnoRixMidlet.army.path.removeAllElements();
    GarnoRixMidlet.army.moveTargets.removeAllElements();
    GarnoRixMidlet.statusPanel.selectMode = false;
  }
}
