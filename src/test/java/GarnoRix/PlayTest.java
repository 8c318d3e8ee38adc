/*
 * Drives the real game through the Play helpers and checks the static state of GarnoRixMidlet
 * after each step. Each test first calls Play.level, which resets the one running game to the
 * title and starts the chosen level, so tests do not depend on each other's leftovers. Moves and
 * shots are sent as phone key codes, such as 53 for 5 and 48 for 0, and each is followed by a wait
 * until the game settles, because animations and the other side's turn run on the game's own
 * thread.
 */
package GarnoRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest {
  /**
   * Moving takes time on screen, so this waits until cursor.tickRate drops to 0, which the tests
   * treat as the walk having ended.
   */
  private static void walkTo(int x, int y) {
    Play.cursorTo(x, y);
    Play.press(53);
    Play.waitFor(() -> GarnoRixMidlet.cursor.tickRate == 0);
  }

  private static void endTurn() {
    Play.command(GameCanvas.endTurnCommand);
    // The wait also accepts screen 4, because once side 0 is lost the turn never comes back to it
    // and the first condition would time out.
    Play.waitFor(() -> GarnoRixMidlet.army.side == 0 && GarnoRixMidlet.cursor.tickRate == 0 || GarnoRixMidlet.screen == 4);
  }

  @Test
  public void walkArrivesCostingAPointALegAndTwoCrouched() {
    Play.level(1);
    Army army = GarnoRixMidlet.army;
    walkTo(2, 0);
    assertEquals(0, army.cell.y);
    // Starting from x 2, y 2, two steps up to y 0 take 12 points down to 10.
    assertEquals(10, army.actionPoints);
    assertEquals(127, GarnoRixMidlet.cellMap[2][2]);
    assertEquals(126, GarnoRixMidlet.cellMap[2][0]);
    Play.press(35);
    // The select key clicks as 5 does.
    Play.cursorTo(4, 0);
    Play.press(GarnoRixMidlet.canvas.getKeyCode(Canvas.FIRE));
    Play.waitFor(() -> GarnoRixMidlet.cursor.tickRate == 0);
    assertEquals(4, army.cell.x);
    // After key 35, the two steps from x 2 to x 4 take 10 points down to 4.
    assertEquals(4, army.actionPoints);
  }

  @Test
  public void blockedCellOrNoPointsMovesNothing() {
    Play.level(0);
    // On level 0 the cell at 6, 2 cannot be entered, and on level 1 zero points stop the walk, so
    // x stays 2 in both cases.
    walkTo(6, 2);
    assertEquals(2, GarnoRixMidlet.army.cell.x);
    Play.level(1);
    GarnoRixMidlet.army.actionPoints = 0;
    walkTo(3, 2);
    assertEquals(2, GarnoRixMidlet.army.cell.x);
  }

  @Test
  public void shotsSpendAmmunitionAndSixPointsAndABurstDownsSideOne() {
    Play.level(1);
    Army army = GarnoRixMidlet.army;
    // The target is looked up before firing so that its state can still be checked after the
    // burst.
    Army target = GameUtil.armyAt(5, 3);
    Unit rifle = army.selectedUnit;
    Play.cursorTo(5, 3);
    Play.press(53);
    Play.waitFor(() -> !GarnoRixMidlet.firing);
    assertEquals(9, rifle.count);
    assertEquals(6, army.actionPoints);
    // Three presses of 0 change the selected unit, and the burst then spends all 6 remaining
    // points.
    Play.press(48);
    Play.press(48);
    Play.press(48);
    Unit burst = army.selectedUnit;
    Play.press(53);
    assertEquals(0, army.actionPoints);
    Play.waitFor(() -> target.state == 1 && !GarnoRixMidlet.firing);
    assertTrue(burst.count < 20);
  }

  @Test
  public void throwsAndObjectsStartFiresThatBurnTheCell() {
    Play.level(1);
    // Two presses of 0 select the unit that is thrown; after the throw its count reads 1.
    Play.press(48);
    Play.press(48);
    Play.cursorTo(5, 3);
    Play.press(53);
    assertEquals(1, GarnoRixMidlet.army.selectedUnit.count);
    assertEquals(1, GameUtil.armyAt(5, 3).state);
    Play.waitFor(() -> GarnoRixMidlet.cellMap[5][3] == 124);
    // On level 0 the default selection on the cell at 5, 6 sets the same cell value, 124, without
    // changing units.
    Play.level(0);
    Play.cursorTo(5, 6);
    Play.press(53);
    Play.waitFor(() -> GarnoRixMidlet.cellMap[5][6] == 124);
  }

  @Test
  public void starSwitchesSoldiers() {
    Play.level(1);
    Army first = GarnoRixMidlet.army;
    Play.press(42);
    assertNotSame(first, GarnoRixMidlet.army);
    assertTrue(GarnoRixMidlet.army.active && !first.active);
    Play.press(42);
    assertSame(first, GarnoRixMidlet.army);
  }

  @Test
  public void downedArmyShowsMessageSevenUntilFive() {
    Play.level(1);
    // With the active army forced to state 1, the walk leaves y at 2 and message 7 shows until 5
    // clears its timer.
    GarnoRixMidlet.army.state = 1;
    walkTo(2, 3);
    assertEquals(7, GarnoRixMidlet.messageId);
    assertEquals(1, GarnoRixMidlet.statusPanel.messageTimer);
    assertEquals(2, GarnoRixMidlet.army.cell.y);
    Play.press(53);
    assertEquals(0, GarnoRixMidlet.statusPanel.messageTimer);
  }

  @Test
  public void endTurnLetsSideOneMoveAndHitUntilSideZeroIsLost() {
    Play.level(1);
    Army near = GameUtil.armyAt(5, 3);
    Army first = GarnoRixMidlet.army;
    Play.press(35);
    endTurn();
    // It walked next to the nearest side-0 army, and side 0's points came back.
    assertEquals(1, Math.abs(near.cell.x - 2) + Math.abs(near.cell.y - 2));
    assertEquals(12, first.actionPoints);
    endTurn();
    // After the second end of turn, side 1 has downed the first army, and the loop then ends turns
    // until screen 0 is left.
    assertEquals(1, first.state);
    while (GarnoRixMidlet.screen == 0) {
      endTurn();
    }
    assertEquals(4, GarnoRixMidlet.screen);
    assertSame(GameUtil.lostScreen, GarnoRixMidlet.screenData);
  }

  @Test
  public void beatingSideOneShowsScreenThreeAndTheNextStartPlaysLevelOne() {
    Play.level(0);
    Play.press(48);
    Play.press(48);
    Play.cursorTo(15, 12);
    Play.press(53);
    Play.waitFor(() -> GarnoRixMidlet.screen == 3);
    assertEquals(1, GarnoRixMidlet.levelIndex);
    // The first 5 leaves screen 3 for the title, and the second starts a game, now with game mode
    // 1 and two players.
    Play.press(53);
    assertEquals(2, GarnoRixMidlet.screen);
    Play.press(53);
    Play.waitFor(() -> GarnoRixMidlet.screen == 0 && GarnoRixMidlet.player != null);
    assertEquals(1, GarnoRixMidlet.gameMode);
    assertEquals(2, GarnoRixMidlet.playerCount);
  }
}
