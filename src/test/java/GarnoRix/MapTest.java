/*
 * Loads levels through Play and checks the shared state: level 0's cells, cursor moves and
 * scrolling, unit selection with 0, info with 9, and crouch costs.
 */
package GarnoRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MapTest {
  @Test
  public void startLoadsLevelZeroWithSideZerosFirstArmyActive() {
    Play.level(0);
    int[][] cells = GarnoRixMidlet.cellMap;
    assertEquals(0, GarnoRixMidlet.gameMode);
    assertEquals(1, GarnoRixMidlet.playerCount);
    // Side 0's army is on (2,2), side 1's on (15,12); 76 and 18 are object types.
    assertEquals(126, cells[2][2]);
    assertEquals(125, cells[15][12]);
    assertEquals(76, cells[5][6]);
    assertEquals(18, cells[12][3]);
    assertEquals(0, cells[6][2]);
    assertEquals(127, cells[0][0]);
    // 20 columns of 16-pixel tiles give 320.
    assertEquals(320, Cursor.viewWidth);
    assertEquals(0, GarnoRixMidlet.army.side);
    assertEquals(2, GarnoRixMidlet.player.cursor.x);
    // A wall's first column shows the wall's art, not the map under it.
    int[] pixel = new int[1];
    // Screen and map pixels line up only at offset 0; cell (6,2) starts at pixel x 96, and y 40 is
    // mid-row.
    Play.waitFor(() -> GarnoRixMidlet.mapOffset.x == 0);
    GameUtil.delay(300);
    GarnoRixMidlet.canvas.rootLayer.image.getRGB(pixel, 0, 1, 6 * 16, 2 * 16 + 8, 1, 1);
    assertEquals(0x808080, pixel[0] & 0xFFFFFF);
  }

  @Test
  public void cursorMovesACellStopsAtTheEdgeAndScrollsTheView() {
    Play.level(0);
    Point cursor = GarnoRixMidlet.player.cursor;
    // 52 is key 4: one cell left of the army's column 2.
    Play.press(52);
    assertEquals(1, cursor.x);
    // The arrow keys move it as 2, 4, 6 and 8 do.
    Play.press(GarnoRixMidlet.canvas.getKeyCode(Canvas.RIGHT));
    Play.press(GarnoRixMidlet.canvas.getKeyCode(Canvas.DOWN));
    assertEquals(2, cursor.x);
    assertEquals(3, cursor.y);
    Play.cursorTo(19, 15);
    // 6 and 8 at the bottom-right corner are held by moveCursor's clamp to the map.
    Play.press(54);
    Play.press(56);
    assertEquals(19, cursor.x);
    assertEquals(15, cursor.y);
    // The view ends at the map's edge: 20 tiles of 16 in a 176-pixel canvas.
    Play.waitFor(() -> GarnoRixMidlet.mapOffset.x == 176 - 320);
    Play.waitFor(() -> GarnoRixMidlet.mapOffset.y == GarnoRixMidlet.canvas.getHeight() - 256);
  }

  @Test
  public void zeroSelectsThenCyclesTheUnitsAndNineTogglesInfo() {
    Play.level(0);
    Army army = GarnoRixMidlet.army;
    // 48 is key 0: the first press turns select mode on, each later one steps to the next unit,
    // wrapping to the first.
    Play.press(48);
    assertTrue(GarnoRixMidlet.statusPanel.selectMode);
    assertSame(army.units.elementAt(0), army.selectedUnit);
    Play.press(48);
    Play.press(48);
    assertEquals(5, army.selectedUnit.type);
    Play.press(48);
    assertSame(army.units.elementAt(0), army.selectedUnit);
    boolean info = GarnoRixMidlet.showInfo;
    Play.press(57);
    assertEquals(!info, GarnoRixMidlet.showInfo);
  }

  @Test
  public void crouchIsFreeInModeZeroCostsTwoInModeOneAndNeedsTwoPoints() {
    Play.level(0);
    // 35 is key #; level 0 has gameMode 0, where crouching costs no points.
    Play.press(35);
    assertTrue(GarnoRixMidlet.army.crouching);
    assertEquals(12, GarnoRixMidlet.army.actionPoints);
    Play.level(1);
    Army army = GarnoRixMidlet.army;
    Play.press(35);
    assertTrue(army.crouching);
    assertEquals(10, army.actionPoints);
    // With one point the press changes nothing: still crouching, still 1 point.
    army.actionPoints = 1;
    Play.press(35);
    assertTrue(army.crouching);
    assertEquals(1, army.actionPoints);
  }
}
