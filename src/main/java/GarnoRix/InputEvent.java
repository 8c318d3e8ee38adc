package GarnoRix;

/**
 * A key or tick for the layers. type: 1 tick, 2 press, 3 release, 4 repeat.
 */
public class InputEvent {
  public Layer layer;
  public int type;
  public int keyCode;
  public long time;

  public InputEvent(Layer layer, int type, int keyCode, long time) {
    this.layer = layer;
    this.type = type;
    this.keyCode = keyCode;
    this.time = time;
  }
}
