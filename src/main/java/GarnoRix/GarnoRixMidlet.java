package GarnoRix;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The start: the phone calls startApp. Holds the game's shared state and loads the levels.
 * Screens: 0 play, 1 splash, 2 title, 3 won, 4 lost, 6 pause, 7 and 8 help, 9 level load.
 */
public class GarnoRixMidlet extends MIDlet {
  public static GameCanvas canvas;
  public static Layer cursor;
  public static GameState statusPanel;
  public static Player player;
  public static Army army;
  public static Point mapOffset = new Point(0, 0);
  public static Point tileSize = new Point(16, 16);
  public static Point mapSize;
  // [x][y]: 127 free, 126 side 0, 125 side 1, 124 burnt, 0 blocked, else an object's type.
  public static int[][] cellMap;
  public static Vector layerOrder = new Vector();
  // 0-3 side 0 (0 standing, 1-3 walking), 4-7 side 1, 8-9 fire, 10 burnt tile, 11 wall, 12 on objects.
  public static Image[] sprites;
  public static Image splash;
  public static String[] screenData;
  public static int screen;
  public static int levelIndex;
  public static int gameMode;
  public static int playerCount;
  public static int messageId;
  public static int turnStep;
  public static int fireTicks;
  public static int burnTime = 20;
  public static boolean showInfo;
  public static boolean burstPending;
  public static boolean firing;
  public static boolean needsRedraw;
  public static volatile boolean ready;

  public void startApp() {
    if (canvas != null) {
      return;
    }
    canvas = new GameCanvas(this);
    cursor = new Cursor();
    statusPanel = new GameState();
    splash = GameUtil.createImage("splash");
    screen = 1;
    Display.getDisplay(this).setCurrent(canvas);
    new Thread() {
      public void run() {
        canvas.startGame();
      }
    }.start();
    ready = true;
  }

  public void pauseApp() {
  }

  public void destroyApp(boolean unconditional) {
  }

  public static void loadResources() {
    sprites = new Image[14];
    for (int i = 0; i < sprites.length; i++) {
      sprites[i] = GameUtil.createImage("sprite" + i);
    }
  }

  public void showSplash(Image image) {
    canvas.currentGraphics.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
  }

  /**
   * Draws the lines; FIRE or 5 goes on to screen next.
   */
  public void showScreen(String[] lines, int next) {
    Graphics g = canvas.currentGraphics;
    g.setColor(0);
    g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
    g.setColor(0xFFFFFF);
    for (int i = 0; i < lines.length; i++) {
      g.drawString(lines[i], 4, 4 + i * g.getFont().getHeight(), Graphics.TOP | Graphics.LEFT);
    }
    if (canvas.keyType == 2 && (canvas.heldAction == Canvas.FIRE || canvas.lastKeyCode == Canvas.KEY_NUM5)) {
      canvas.keyType = 0;
      screen = next;
    }
  }

  /**
   * First line: gameMode, width and height in cells; then a row of cells a line, '#' blocked.
   */
  public static void loadMap(int level) {
    Vector lines = GameUtil.readLines("/map" + level);
    int[] head = GameUtil.numbers((String) lines.elementAt(0));
    gameMode = head[0];
    mapSize = new Point(head[1], head[2]);
    cellMap = new int[mapSize.x][mapSize.y];
    for (int y = 0; y < mapSize.y; y++) {
      String row = (String) lines.elementAt(y + 1);
      for (int x = 0; x < mapSize.x; x++) {
        cellMap[x][y] = 127;
        if (row.charAt(x) == '#') {
          cellMap[x][y] = 0;
          GameUtil.setTile(new Point(x, y), 0);
        }
      }
    }
    Cursor.viewWidth = mapSize.x * tileSize.x;
    Cursor.viewHeight = mapSize.y * tileSize.y;
  }

  /**
   * An army a line: side, cell x and y, then a unit type and count for each unit.
   */
  public static void loadUnits(int level) {
    Vector lines = GameUtil.readLines("/units" + level);
    for (int i = 0; i < lines.size(); i++) {
      int[] n = GameUtil.numbers((String) lines.elementAt(i));
      Army unitArmy = new Army(i, n[0], n[1], n[2]);
      for (int j = 3; j + 1 < n.length; j += 2) {
        unitArmy.units.addElement(new Unit(n[j], n[j + 1]));
      }
      unitArmy.selectedUnit = (Unit) unitArmy.units.elementAt(0);
      layerOrder.addElement(unitArmy);
      if (unitArmy.side == 0) {
        cellMap[n[1]][n[2]] = 126;
        playerCount++;
      }
      else {
        cellMap[n[1]][n[2]] = 125;
      }
    }
  }

  /**
   * An object a line: type, map pixels x and y, their random spread, and the sprite index.
   */
  public static void loadObjects(int level) {
    Vector lines = GameUtil.readLines("/objects" + level);
    for (int i = 0; i < lines.size(); i++) {
      int[] n = GameUtil.numbers((String) lines.elementAt(i));
      Hazard hazard = new Hazard(n[0], n[1], n[2], n[3], n[4], n[5]);
      layerOrder.addElement(hazard);
      cellMap[hazard.origin.x / tileSize.x][hazard.origin.y / tileSize.y] = n[0];
    }
  }
}
