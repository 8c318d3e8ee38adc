package GarnoRix;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;

import org.microemu.app.Headless;

/**
 * Starts the real MIDlet headless in this JVM, once, and drives it by keys as the phone does.
 */
public class Play {
  public static void start() {
    if (GarnoRixMidlet.canvas == null) {
      Headless.main(new String[] {"--appclassloader", "system", "GarnoRix.GarnoRixMidlet"});
      waitFor(() -> GarnoRixMidlet.screen == 2);
    }
  }

  public static void waitFor(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      GameUtil.delay(20);
    }
  }

  /**
   * Presses a key and waits for the game to take it.
   */
  public static void press(int keyCode) {
    GarnoRixMidlet.canvas.keyPressed(keyCode);
    GameUtil.delay(250);
  }

  /**
   * A soft key's command, on the phone's event thread as the phone gives it.
   */
  public static void command(Command command) {
    GameCanvas canvas = GarnoRixMidlet.canvas;
    canvas.display.callSerially(() -> canvas.commandAction(command, canvas));
    GameUtil.delay(250);
  }

  /**
   * Back on the title, its first item selected.
   */
  public static void title() {
    start();
    // As the game does on a change of screen, no key stays pressed.
    GarnoRixMidlet.canvas.keyType = 0;
    GarnoRixMidlet.canvas.menuSelection = 0;
    GarnoRixMidlet.screen = 2;
    // A paint still drawing the last screen would take the next press.
    GameUtil.delay(250);
  }

  /**
   * Start on the title, with the level chosen.
   */
  public static void level(int level) {
    GarnoRixMidlet.levelIndex = level;
    title();
    press(53);
    waitFor(() -> GarnoRixMidlet.screen == 0 && GarnoRixMidlet.army != null && GarnoRixMidlet.army.active
        && GarnoRixMidlet.layerOrder.contains(GarnoRixMidlet.army));
  }

  /**
   * Moves the map cursor to the cell with 2, 4, 6 and 8.
   */
  public static void cursorTo(int x, int y) {
    Point cursor = GarnoRixMidlet.player.cursor;
    while (cursor.x != x || cursor.y != y) {
      press(cursor.x < x ? 54 : cursor.x > x ? 52 : cursor.y < y ? 56 : 50);
    }
  }
}
