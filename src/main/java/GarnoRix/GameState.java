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
    status = "Side " + army.side + "  AP " + army.actionPoints + "/" + army.maxActionPoints + (army.crouching ? "  Crouch" : "") + (army.state != 0 ? "  Down" : "");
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

  /**
   * The bar at the top and the info line at the bottom, inside the two tiles the cursor keeps
   * from the edges.
   */
  public void animate(Layer layer, String state, Graphics g) {
    if (state == "draw") {
      Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      int lineHeight = font.getHeight();
      graphics.setFont(font);
      graphics.setColor(0);
      graphics.fillRect(0, 0, size.x, 2 * lineHeight);
      if (GarnoRixMidlet.showInfo) {
        graphics.fillRect(0, size.y - lineHeight, size.x, lineHeight);
      }
      graphics.setColor(0xFFFFFF);
      graphics.drawString(status, 2, 0, Graphics.TOP | Graphics.LEFT);
      String detail = viewMode == 1 ? "Soldier " + GarnoRixMidlet.army.id : unitText;
      graphics.drawString((selectMode && blink ? "> " : "  ") + detail, 2, lineHeight, Graphics.TOP | Graphics.LEFT);
      if (GarnoRixMidlet.showInfo) {
        graphics.drawString(info, 2, size.y - lineHeight, Graphics.TOP | Graphics.LEFT);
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
