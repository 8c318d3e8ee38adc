package GarnoRix;

import java.util.Vector;

/**
 * Keys added on the UI thread, taken oldest first by the game loop.
 */
public class EventQueue {
  private Vector events = new Vector();

  public synchronized void add(InputEvent event) {
    events.addElement(event);
  }

  public synchronized InputEvent poll() {
    if (events.size() == 0) {
      return null;
    }
    InputEvent event = (InputEvent) events.elementAt(0);
    events.removeElementAt(0);
    return event;
  }
}
