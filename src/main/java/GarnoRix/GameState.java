package GarnoRix;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The status panel: a bar with the active army's side, points, crouch and selected unit, more with
 * showInfo, and the message messageId while messageTimer is not 0.
 */
public class GameState extends Layer {
  public static String[] unitNames = {"", "", "", "Grenade", "Rifle", "Burst gun"};
  public int messageTimer;
  // 0 shows the selected unit, 1 the army.
  public int viewMode;
  public boolean selectMode;
  public boolean blink;
  public String status = "";
  public String unitText = "";
  public String info = "";

  public GameState() {
    size = GarnoRixMidlet.canvas.rootLayer.size;
    graphics = GarnoRixMidlet.canvas.rootLayer.graphics;
  }

  public void refresh() {
    Army army = GarnoRixMidlet.army;
    status = "Side " + army.side + "  AP " + army.actionPoints + "/" + army.maxActionPoints + (army.crouching ? "  Crouch" : "");
    unitText = unitNames[army.selectedUnit.type] + " x" + army.selectedUnit.count;
    info = "";
    for (int i = 0; i < army.units.size(); i++) {
      Unit unit = (Unit) army.units.elementAt(i);
      info = info + unitNames[unit.type] + " " + unit.count + "  ";
    }
  }

  // Ticks only in select mode, blinking the selected unit's mark.
  public void updatePosition(Layer layer, InputEvent event) {
    blink = !blink;
    if (!selectMode) {
      tickRate = 0;
    }
  }

  public void animate(Layer layer, String state, Graphics g) {
    if (state == "draw") {
      int lineHeight = Font.getDefaultFont().getHeight();
      int lines = GarnoRixMidlet.showInfo ? 3 : 2;
      int top = size.y - lines * lineHeight;
      graphics.setColor(0);
      graphics.fillRect(0, top, size.x, lines * lineHeight);
      graphics.setColor(0xFFFFFF);
      graphics.drawString(status, 2, top, Graphics.TOP | Graphics.LEFT);
      String detail = viewMode == 1 ? "Soldier " + GarnoRixMidlet.army.id : unitText;
      graphics.drawString((selectMode && blink ? "> " : "  ") + detail, 2, top + lineHeight, Graphics.TOP | Graphics.LEFT);
      if (GarnoRixMidlet.showInfo) {
        graphics.drawString(info, 2, top + 2 * lineHeight, Graphics.TOP | Graphics.LEFT);
      }
      if (messageTimer != 0 && GarnoRixMidlet.messageId == 7) {
        graphics.setColor(0xFF0000);
        graphics.fillRect(0, size.y / 2 - lineHeight, size.x, 2 * lineHeight);
        graphics.setColor(0xFFFFFF);
        graphics.drawString("Out of action", size.x / 2, size.y / 2 - lineHeight, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString("5: go on", size.x / 2, size.y / 2, Graphics.TOP | Graphics.HCENTER);
      }
    }
  }
}
