package SyviVel;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * MakeEnterDoAction - Enter typed on a button does the button's action
 */

public class MakeEnterDoAction extends KeyAdapter
  {
  public void keyPressed(KeyEvent e)
    {
      if (e.getKeyCode() != KeyEvent.VK_ENTER) return;
      Button b = (Button)e.getSource();
      b.dispatchEvent(new ActionEvent(b,ActionEvent.ACTION_PERFORMED,b.getActionCommand()));
    }
  }
