/*
 * Shows a message in a dialog with a single Ok button; every constructor calls finishIt, which
 * builds, centers and shows it. Messages shorter than MAX4LABEL characters with no newline go in a
 * Label, others in a MessageArea. The dialog closes on Ok or the close box, and until then it
 * brings itself back to the front when deactivated, at most toFrontCnt times.
 */
package SyviVel;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * ShowMsgBox - show message in modal dialog
 */

public final class ShowMsgBox extends Dialog implements ActionListener
  {
    static final boolean testing = false;
    /**
     * Length limit for a single-line Label, also used as the label's height when a preferred width
     * is given.
     */
    final int MAX4LABEL = 50;

    boolean done = false;
    /**
     * prfdWidth of -1 means no width was asked for; only positive values are applied.
     */
    int     toFrontCnt = 3, prfdWidth = -1;

    //----------------------------------------------------------------+
    //                               API                              |
    //----------------------------------------------------------------+

  /* ShowMsgBox - create a messgae box
   */
    
  public ShowMsgBox(Frame parent, String msg) 
    { super(parent, true); finishIt(msg); }
   
  public ShowMsgBox(Frame parent, String bxName, String msg) 
    { super(parent,bxName,true); finishIt(msg); }
    
  public ShowMsgBox(String bxName, String msg, Frame parent, boolean modal) 
    { super(parent,bxName,modal); finishIt(msg); }
    
  public ShowMsgBox(String bxName, String msg, Frame parent, boolean modal, int width) 
    { super(parent,bxName,modal); prfdWidth = width; finishIt(msg); }
    
  /**
   * Every constructor has already shown the dialog, so a new count only affects deactivations
   * after this call.
   */
  public void setToFrontCnt(int cnt) { toFrontCnt = cnt; } 
   
  /*  actionPerformed - press and gobble it.
   */

  public void actionPerformed(ActionEvent ev) 
    { done = true; setVisible(false); dispose(); }
      
  //----------------------------------------------------------------+
  //                       IMPLEMENTATION                           |
  //----------------------------------------------------------------+

  /* finishIt - show the message on the label + button panel.
   */

  private void finishIt(String msg) 
    { 
      Component lb = null;
      // A 40-character single-line message gets a Label; a 60-character one, or any with "\n",
      // gets a MessageArea.
      if (msg.length() < MAX4LABEL && msg.indexOf("\n")<0) lb = new Label(msg);
      else lb = new MessageArea(msg);  
      super.setResizable(true);
      
      add(lb,"North");
      Container pan = new Panel();
          Button okB = new Button("  Ok  ");

          
      pan.add(okB); okB.addActionListener(this);
      okB.addKeyListener(new MakeEnterDoAction());
      okB.requestFocus();
      addWindowListener(new WindowAdapter() {
          public void windowDeactivated(WindowEvent e) 
            { if (!done && toFrontCnt-->0) toFront(); }
          public void windowClosing(WindowEvent e) 
            { done = true; setVisible(false); dispose(); }
            });
            
      add(pan,"South");
          // The size is set before pack, so the requested width reaches the layout.
          if (prfdWidth>0) lb.setSize(prfdWidth,MAX4LABEL);

          pack();
          Dimension screenSz = Toolkit.getDefaultToolkit().getScreenSize();
          setLocation((screenSz.width-getBounds().width)/2,
                      (screenSz.height-getBounds().height)/2);
          show();
          
        }/* finishIt */
  }
