package SyviVel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Arrays;
import java.util.Vector;
import org.junit.Test;

public class ShowListBoxTest {
  /** Opens a select box on another thread, as its modal show blocks, picks an item and presses a button. */
  private static String choose(String item, boolean ok) throws Exception {
    Vector<String> items = new Vector<>(Arrays.asList("pear", "apple", "fig"));
    ShowListBox[] made = new ShowListBox[1];
    // The constructor shows the box modally, so it runs on its own thread and made[0] is set only
    // after a button closes it.
    Thread opener = new Thread(() -> made[0] = new ShowListBox("Pick", items.elements(), 5, null));
    opener.start();
    ShowListBox box = Shown.waitFor(ShowListBox.class);
    EventQueue.invokeAndWait(() -> {  // on the event thread, which sees the box as built
      // Items are shown sorted, whatever order they were given in.
      assertArrayEquals(new String[] {"apple", "fig", "pear"}, box.list.getItems());
      box.list.select(Arrays.asList(box.list.getItems()).indexOf(item));
      // List.select fires no ItemEvent, so one is sent for the box to record the choice.
      box.list.dispatchEvent(new ItemEvent(box.list, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
      Button pressed = ok ? box.okB : box.cancelB;
      pressed.dispatchEvent(new ActionEvent(pressed, ActionEvent.ACTION_PERFORMED, pressed.getLabel()));
    });
    // The timeout keeps a box left open from hanging the test.
    opener.join(10000);
    return made[0].getSelection();
  }

  @Test
  public void okGivesTheChosenItemAndCancelGivesNothing() throws Exception {
    assertEquals("fig", choose("fig", true));
    // Cancel gives an empty string, not the picked item.
    assertEquals("", choose("pear", false));
  }
}
