package SyviVel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

/**
 * Shown - find the windows and parts the tests look at.
 */
public class Shown {
  /** Waits up to ten seconds for a showing window of the given class. A window being
   *  built is already listed, and showing until its init runs, but has no peer yet. */
  public static <T extends Window> T waitFor(Class<T> type) throws InterruptedException {
    for (int i = 0; i < 200; i++) {
      for (Window w : Window.getWindows())
        if (type.isInstance(w) && w.isShowing() && w.isDisplayable()) return type.cast(w);
      Thread.sleep(50);
    }
    // 200 tries of 50 ms make the ten seconds.
    throw new AssertionError("no " + type.getSimpleName() + " shown");
  }

  /** All the components of the given class inside a container. */
  public static <T extends Component> List<T> all(Container c, Class<T> type) {
    List<T> found = new ArrayList<>();
    for (Component part : c.getComponents()) {
      if (type.isInstance(part)) found.add(type.cast(part));
      // The search goes down into nested containers; a container of the sought type is listed
      // before its children.
      if (part instanceof Container) found.addAll(all((Container) part, type));
    }
    return found;
  }
}
