/*
 * Checks the title, help and pause screens of the one running game. Because tests run in name
 * order, only the first one starts the game; the later ones return to the title through Play.title
 * or Play.level.
 */
package GarnoRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The first test sees the game as it starts.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScreensTest {
  @Test
  public void gameStartsOnTheTitleAndStartPlays() {
    Play.start();
    assertEquals(2, GarnoRixMidlet.screen);
    Play.press(53);
    Play.waitFor(() -> GarnoRixMidlet.screen == 0 && GarnoRixMidlet.player != null);
  }

  @Test
  public void helpShowsItsLinesAndFiveGoesBack() {
    Play.title();
    // Key 8 moves down to the second title item, and 5 opens it as help screen 8.
    Play.press(56);
    Play.press(53);
    assertEquals(8, GarnoRixMidlet.screen);
    assertEquals(GameUtil.helpScreen, GarnoRixMidlet.screenData);
    Play.press(53);
    assertEquals(2, GarnoRixMidlet.screen);
  }

  @Test
  public void menuPausesAndContinuesAndItsKeysNeverReachTheQueue() {
    Play.level(0);
    GameCanvas canvas = GarnoRixMidlet.canvas;
    Play.command(GameCanvas.menuCommand);
    assertEquals(6, GarnoRixMidlet.screen);
    Play.press(56);
    // While menu screen 6 is shown, a key press is handled by the menu and leaves the input queue
    // empty.
    assertNull(canvas.inputQueue.poll());
    Play.press(53);
    assertEquals(7, GarnoRixMidlet.screen);
    Play.press(53);
    assertEquals(0, GarnoRixMidlet.screen);
    // A hideNotify call on the event thread pauses a running game back to menu screen 6.
    canvas.display.callSerially(() -> canvas.hideNotify());
    GameUtil.delay(250);
    assertEquals(6, GarnoRixMidlet.screen);
    Play.press(53);
    assertEquals(0, GarnoRixMidlet.screen);
  }
}
