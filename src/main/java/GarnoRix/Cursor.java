/*
 * Turns the local player's key presses into game actions and steps the active army along its path
 * each tick. handleEvent acts only while army side 0 is active and the key event is a press or
 * repeat. Its move, fire and turn keys work only while this layer's tickRate is 0. updatePosition
 * is fed by the canvas tick loop. It moves the army one stepSize per tick, settles each finished
 * leg in cellMap and action points, and asks GameUtil.advanceMove for the next leg. Shared state
 * lives in GarnoRixMidlet statics, including the map offset that both this layer and the army
 * scroll.
 */
package GarnoRix;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Cursor extends Layer {
  public Point offset;
  public int doubleTileWidth;
  public int doubleTileHeight;
  public int moveDelay;
  /**
   * Visible map extent in pixels, read by animate to bound the background fill.
   */
  public static int viewWidth;
  public static int viewHeight;
  
  public Cursor() {
    origin = new Point(0, 0);
    // The same Point as the root layer's size, so the cursor spans the whole canvas.
    size = GarnoRixMidlet.canvas.rootLayer.size;
    moveDelay = 20;
    color[0] = 0; 
    color[1] = 0xFF; 
    color[2] = 0; 
    // This is the same Point object as GarnoRixMidlet.mapOffset, so writes through offset move
    // the whole map view.
    offset = GarnoRixMidlet.mapOffset;
    doubleTileWidth = GarnoRixMidlet.tileSize.x * 2;
    doubleTileHeight = GarnoRixMidlet.tileSize.y * 2;
    // Draws into the root layer's off-screen image rather than the screen, so fills become part of
    // the frame drawScene composes.
    graphics = GarnoRixMidlet.canvas.rootLayer.graphics;
  }

  /**
   * Every path returns the event it was given; the canvas tick loop hands that return value to
   * updatePosition.
   */
  public InputEvent handleEvent(Layer layer, InputEvent event) {
    Army army = GarnoRixMidlet.army;
    if (army.side == 0 && army.active) {
      // Type 2 is a key press and 4 a key repeat, as GameCanvas.dispatchKey tags them; releases
      // (3) are ignored.
      if (event.type == 2 || event.type == 4) {
        int action = GarnoRixMidlet.canvas.getGameAction(event.keyCode);
        // While a message is counting down, keys 0 and 9 do nothing.
        if (GarnoRixMidlet.statusPanel.messageTimer == 0) {
          // The first press of 0 enters select mode, and later presses cycle through the units.
          if (event.keyCode == Canvas.KEY_NUM0) {            
            GarnoRixMidlet.statusPanel.viewMode = 0;
            if (GarnoRixMidlet.statusPanel.selectMode && army.selectedUnit != null) {
              // Wraps to the first unit: with three units and index 2 selected, 2 + 1 = 3 exceeds
              // 2, so index 0 is chosen.
              int unitIndex = army.units.indexOf(army.selectedUnit) + 1;
              if (unitIndex > army.units.size() - 1) {
                unitIndex = 0;
              }
              army.selectedUnit = (Unit) army.units.elementAt(unitIndex);
              GarnoRixMidlet.statusPanel.refresh();
              GameUtil.moveCursor(GarnoRixMidlet.player.cursor.x, GarnoRixMidlet.player.cursor.y);
            }
            else {
              GarnoRixMidlet.statusPanel.selectMode = true;
              // The canvas ticks a layer when at least 1000 / tickRate ms have passed, so 20
              // allows a tick every 50 ms.
              GarnoRixMidlet.statusPanel.tickRate = 20;
            }
            // Returning here keeps key 0 from reaching the switch below.
            return event;
          }
          switch (event.keyCode) {         
            case Canvas.KEY_NUM0:    
              GarnoRixMidlet.statusPanel.viewMode = 0;
              if (GarnoRixMidlet.statusPanel.selectMode && army.selectedUnit != null) {
                int unitIndex = army.units.indexOf(army.selectedUnit) + 1;
                if (unitIndex > army.units.size() - 1) {
                  unitIndex = 0;
                }
                army.selectedUnit = (Unit) army.units.elementAt(unitIndex);
                GarnoRixMidlet.statusPanel.refresh();
                GameUtil.moveCursor(GarnoRixMidlet.player.cursor.x, GarnoRixMidlet.player.cursor.y);
              }
              else {
                GarnoRixMidlet.statusPanel.selectMode = true;
                GarnoRixMidlet.statusPanel.tickRate = 20;
              }
              break;
            case Canvas.KEY_NUM9:
              GarnoRixMidlet.showInfo = !GarnoRixMidlet.showInfo;
              break;
          }
        }
        // The canvas only calls updatePosition on layers with tickRate above 0, so zero means no
        // step is being run and new orders may be given.
        if (tickRate == 0) {
          if (GarnoRixMidlet.statusPanel.messageTimer == 0) {
            switch (event.keyCode) {
              case Canvas.KEY_STAR:
                // Star hands the turn over only in games with more than one player, cancelling any
                // pending burst first.
                if (GarnoRixMidlet.playerCount > 1) {
                  GarnoRixMidlet.statusPanel.viewMode = 1;
                  if (GarnoRixMidlet.burstPending) {
                    GarnoRixMidlet.burstPending = false;
                    GarnoRixMidlet.firing = false;
                    GarnoRixMidlet.fireTicks = 0;
                  }
                  GameUtil.startTurn(parent.children, 0);
                }
                break;
              case Canvas.KEY_POUND:
                // Crouch toggles only for side 0 in state 0 with at least 2 action points; the
                // 2-point cost applies only outside gameMode 0. Action code 5 carries the army id.
                if (army.side == 0 && army.state == 0 && army.actionPoints > 1) {
                  if (GarnoRixMidlet.gameMode != 0) {
                    army.actionPoints -= 2;              
                  }
                  army.crouching = !army.crouching;
                  GarnoRixMidlet.statusPanel.refresh();
                  GameUtil.sendAction(army, new int[]{5, army.id});
                  GarnoRixMidlet.canvas.drawScene(GarnoRixMidlet.canvas.currentGraphics);
                }
                break;
            }
          }
          
          // Negative key codes (the arrow and select keys of most handsets) are matched by their
          // game action; other codes, such as the number keys, raw.
          switch (event.keyCode < 0 ? action : event.keyCode) {        
            case Canvas.UP:
            case Canvas.KEY_NUM2:
              // Up and Down clear selectMode even while a message shows; Left and Right clear it
              // only when none does.
              GarnoRixMidlet.statusPanel.selectMode = false;
              if (GarnoRixMidlet.statusPanel.messageTimer == 0) {
            	  GameUtil.moveCursor(GarnoRixMidlet.player.cursor.x, GarnoRixMidlet.player.cursor.y - 1);
              }
              break;
            case Canvas.LEFT:
            case Canvas.KEY_NUM4:
              if (GarnoRixMidlet.statusPanel.messageTimer == 0) {
            	GarnoRixMidlet.statusPanel.selectMode = false;
            	GameUtil.moveCursor(GarnoRixMidlet.player.cursor.x - 1, GarnoRixMidlet.player.cursor.y);
              }
              break;
            case Canvas.RIGHT:
            case Canvas.KEY_NUM6:
              if (GarnoRixMidlet.statusPanel.messageTimer == 0) {
            	GarnoRixMidlet.statusPanel.selectMode = false;
            	GameUtil.moveCursor(GarnoRixMidlet.player.cursor.x + 1, GarnoRixMidlet.player.cursor.y);
              }
              break;
            case Canvas.DOWN:
            case Canvas.KEY_NUM8:
              GarnoRixMidlet.statusPanel.selectMode = false;
              if (GarnoRixMidlet.statusPanel.messageTimer == 0) {
            	GameUtil.moveCursor(GarnoRixMidlet.player.cursor.x, GarnoRixMidlet.player.cursor.y + 1);
              }
              break;
            case 20:
            case Canvas.FIRE:
            case Canvas.KEY_NUM5:
              GarnoRixMidlet.statusPanel.selectMode = false;
              Player player = GarnoRixMidlet.player;
              Point clickCell = new Point(player.cursor.x, player.cursor.y);
              // Orders are taken only between steps (no steps counted on either axis) and when
              // player.mode is above 1.
              if (army.stepsTaken.x == 0 && army.stepsTaken.y == 0 && player.mode > 1) {              
                // Any nonzero army state refuses the order and starts message 7.
                if (army.state != 0) {
                  GarnoRixMidlet.messageId = 7;
                  GarnoRixMidlet.statusPanel.messageTimer = 1;
                }
                // 125 marks a cell held by side 1
                else if (GarnoRixMidlet.cellMap[clickCell.x][clickCell.y] == 125 && army.selectedUnit != null) {
                  if (army.selectedUnit.type == 3) {
                    GameUtil.sendAction(army, new int[] {2, clickCell.x, clickCell.y});
                  }
                  else if (army.selectedUnit.type == 4 || army.selectedUnit.type == 5 && player.mode == 5) {
                    // A type-5 unit marks a burst as pending even when it lacks the count or
                    // points to fire now.
                    if (army.selectedUnit.type == 5 && !GarnoRixMidlet.firing) {
                      GarnoRixMidlet.burstPending = true;
                    }
                    // Firing needs a positive count and at least 6 action points, and costs 6 only
                    // outside gameMode 0.
                    if (army.selectedUnit.count > 0 && army.actionPoints > 5) {
                      GarnoRixMidlet.firing = true;
                      GarnoRixMidlet.fireTicks = 0;
                      if (GarnoRixMidlet.gameMode != 0) {
                        army.actionPoints -= 6;
                      }
                      GarnoRixMidlet.statusPanel.refresh();
                      GameUtil.moveCursor(clickCell.x, clickCell.y);
                    }
                  }
                }
                else if (player.mode == 2) {
                  GameUtil.sendAction(army, new int[] {1, clickCell.x, clickCell.y});
                }
                else if (army.actionPoints != 0) {
                  // A crouching army needs 2 points to start moving, matching the 2 updatePosition
                  // charges per crouched leg.
                  if (!army.crouching || army.actionPoints >= 2) {
                    army.moveTargets.removeAllElements();
                    if (GameUtil.findPath(army, clickCell.x, clickCell.y)) {
                      // Refocuses the camera when the army lies outside the parent layer's
                      // rectangle.
                      if (!GameUtil.intersects(army.position, army.size, parent.position, parent.size)) {
                        player.freeCamera = false;
                        GameUtil.focusOn(army);
                      }
                      if (GarnoRixMidlet.burstPending) {
                        GarnoRixMidlet.burstPending = false;
                        GarnoRixMidlet.firing = false;
                        GarnoRixMidlet.fireTicks = 0;
                      }
                      // Starts the first leg; from here updatePosition does the stepping.
                      GameUtil.advanceMove(army);
                    }
                  }
                }
              }
              break;
          }
        }
      }
    }
    return event;
  }

  /**
   * Runs once per cursor tick. For example, moveDistance.x 32 with stepSize.x 4 needs 8 ticks on
   * that axis before the leg counts as done.
   */
  public void updatePosition(Layer layer, InputEvent event) {
    Army army = GarnoRixMidlet.army;
    if (army.active) {
      int stepsX = army.moveDistance.x / army.stepSize.x;
      int stepsY = army.moveDistance.y / army.stepSize.y;
      // A finished axis stops moving while the other may still step.
      if (army.stepsTaken.x == stepsX) {
        army.directionX = 0;
      }
      if (army.stepsTaken.y == stepsY) {
        army.directionY = 0;
      }
      // A leg is settled when both axes are done or points run out. It costs 1 point, or 2 when
      // crouching, and never drops below 0.
      if (army.stepsTaken.x == stepsX && army.stepsTaken.y == stepsY || army.actionPoints == 0) {
        if (army.crouching) {
          army.actionPoints = Math.max(0, army.actionPoints - 2);
        }
        else {
          army.actionPoints = Math.max(0, army.actionPoints - 1);
        }
        army.stepsTaken.x = 0;
        army.stepsTaken.y = 0;
        army.moveDistance.x = 0;
        army.moveDistance.y = 0;
        // Only side 0's moves are sent with sendAction.
        if (army.side == 0) {
          GameUtil.sendAction(army, army.moveCommand);
        }
        if (army.actionPoints == 0) {
          army.moveTargets.removeAllElements();
        }
        // The path is consumed from its end, one element per leg.
        army.path.removeElementAt(army.path.size() - 1);
        // Frees the old cell (127) and marks the new one 126 for side 0 and 125 otherwise;
        // handleEvent treats 125 as a target.
        GarnoRixMidlet.cellMap[army.cell.x][army.cell.y] = 127;
        // The new cell is computed from the origin after the last step.
        army.cell = new Point(army.cellX(), army.cellY());
        if (army.side == 0) {
          GarnoRixMidlet.cellMap[army.cell.x][army.cell.y] = 126;
        }
        else {
          GarnoRixMidlet.cellMap[army.cell.x][army.cell.y] = 125;
        }
        GarnoRixMidlet.fireTicks = 0;
        GameUtil.advanceMove(army);
        GarnoRixMidlet.statusPanel.refresh();
        // If advanceMove left tickRate at 0 the move is over; in gameMode 0 points refill to the
        // maximum. Otherwise the next leg's first step runs in this same tick.
        if (tickRate == 0) {
          if (GarnoRixMidlet.gameMode == 0) {
            army.actionPoints = army.maxActionPoints;
          }
          return;
        }
      }
      army.origin.x = army.origin.x + (army.directionX * army.stepSize.x);
      army.origin.y = army.origin.y + (army.directionY * army.stepSize.y);
      if (army.directionY != 0 || army.directionX != 0) {
        // The walk frame cycles 1 to frameCount while moving.
        army.frame++;
        if (army.frame > army.frameCount) {
          army.frame = 1;
        }
      }
      if (army.directionX != 0) {
        army.stepsTaken.x++;
      }
      if (army.directionY != 0) {
        army.stepsTaken.y++;
      }
      // Shifting the shared offset by the same step keeps the army fixed on screen. This is
      // skipped with a free camera, and for side 1 it happens only while firing.
      if (!GarnoRixMidlet.player.freeCamera && (GarnoRixMidlet.firing || army.side == 0)) {
        offset.x = offset.x - (army.directionX * army.stepSize.x);
        offset.y = offset.y - (army.directionY * army.stepSize.y);
      }
    }
  }
  
  /**
   * Acts only on the "draw" pass, which drawScene makes for layers that overlap the root.
   */
  public void animate(Layer layer, String state, Graphics g) {
    if (state == "draw") {
      GameUtil.arrangeLayers(parent.children, GarnoRixMidlet.layerOrder, 2);
      if (GarnoRixMidlet.player.mapPixelWidth > size.x) {
        // Clamps the offset to [-(map pixels − parent width), 0]. For example, 20 tiles of 16 px
        // against a 176-px parent allows −144 to 0.
        offset.x = Math.max(-((GarnoRixMidlet.mapSize.x * GarnoRixMidlet.tileSize.x) - layer.parent.size.x), Math.min(0, offset.x));
      }
      if (GarnoRixMidlet.player.mapPixelHeight > size.y) {
        offset.y = Math.max(-((GarnoRixMidlet.mapSize.y * GarnoRixMidlet.tileSize.y) - layer.parent.size.y), Math.min(0, offset.y));     
      }
      origin.x = GarnoRixMidlet.mapOffset.x;
      origin.y = GarnoRixMidlet.mapOffset.y;
      // When the offset is positive the map sits away from the top-left, so the fill starts there.
      // For example, offset.x 10 gives startX 10 and a width of min(size.x, viewWidth).
      int startX = Math.max(0, offset.x);
      int startY = Math.max(0, offset.y);
      int width = Math.min(size.x, offset.x + viewWidth - startX);
      int height = Math.min(size.y, offset.y + viewHeight - startY);
      graphics.setColor(5213184);
      graphics.fillRect(startX, startY, width, height);
    }
  }
}
