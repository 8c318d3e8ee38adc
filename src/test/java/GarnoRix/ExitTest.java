/*
 * Pauses level 0 through the menu command, chooses Exit with keys 2 then 5, and waits until the
 * current MIDlet differs from the one captured before.
 */
package GarnoRix;

import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
  @Test
  public void pauseExitEndsTheGame() {
    Play.level(0);
    Object game = MIDletBridge.getCurrentMIDlet();
    Play.command(GameCanvas.menuCommand);
    // 2 from the first item wraps to the last, Exit.
    Play.press(50);
    Play.press(53);
    Play.waitFor(() -> MIDletBridge.getCurrentMIDlet() != game);
    assertNotSame(game, MIDletBridge.getCurrentMIDlet());
  }
}
