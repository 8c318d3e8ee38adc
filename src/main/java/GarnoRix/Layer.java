package GarnoRix;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The base of all that is drawn or ticked. origin holds map pixels, position screen pixels.
 */
public class Layer {
  public Point origin;
  public Point position = new Point(0, 0);
  public Point size;
  public int[] color = new int[3];
  public Layer parent;
  public Vector<Layer> children;
  public Image image;
  public Graphics graphics;
  // Above 0, drawScene draws the image as a mirrored tile.
  public int tiled;
  public int tickRate;
  public long lastTick;

  public InputEvent handleEvent(Layer layer, InputEvent event) {
    return event;
  }

  public void updatePosition(Layer layer, InputEvent event) {
  }

  public void animate(Layer layer, String state, Graphics g) {
  }
}
