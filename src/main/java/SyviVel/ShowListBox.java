/*
 * A dialog that shows strings in an AWT List. In selection mode it is modal and OK is enabled only
 * after an item is picked; in read-only mode it is non-modal with a single Done button. Each
 * constructor ends in buildList, which sizes the list from font metrics, lays out label, list and
 * buttons, centers the dialog and shows it, so a modal instance's constructor returns only after
 * it closes. selectedItem holds the last picked item and is cleared on Cancel, and getSelection
 * reads it afterwards.
 */
package SyviVel;

import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

public class ShowListBox extends Dialog implements ActionListener,ItemListener
  {
    /**
     * Set when a button or the close box ends the dialog, and from then on it stops
     * windowDeactivated pulling the dialog to the front.
     */
    boolean done = false;
    Button okB = new Button("  OK  ");
    Button cancelB = new Button(" Cancel ");
    Button doneB = new Button("Done");
    /**
     * An empty string means nothing was picked or Cancel was pressed.
     */
    String selectedItem = "";
    List  list;
    /**
     * Shared by buildList and the list's size overrides; the overrides may raise its height.
     */
    Dimension ourSize;
    boolean readOnly = false;
    final static boolean debug = false;

    //----------------------------------------------------------+
    //                     IMPLEMENTATION                       |
    //----------------------------------------------------------+

    private void buildList(String[] sl, int maxVisible)
      {
        Label lb = null;
        if (!readOnly)
          { lb = new Label("Select an item and press OK");
            super.setResizable(true);
            add(lb,"North");
          }
        // Creating the native peer first makes getGraphics return a context here, before the
        // dialog is shown, so font metrics can be read.
        addNotify();
        FontMetrics fm = getGraphics().getFontMetrics();

        // Width starts at 150 pixels and grows to the widest string.
        int h = 0, w = 150;
        Container pan = new Panel();
        // Visible rows are the smaller of maxVisible and the item count; single selection only.
        list = new List(Math.min(maxVisible,sl.length),false)
              { 
                public Dimension getMinimumSize()
                  { 
                    Dimension preferredSz = super.getMinimumSize();
                    // Height may grow to the list's own minimum while width keeps the measured
                    // value; getPreferredSize delegates so layouts see the same size.
                    if (preferredSz.height>ourSize.height) 
                        { ourSize = new Dimension(ourSize.width,preferredSz.height);
                        }
                    return ourSize;
                  }
                public Dimension getPreferredSize()
                  {
                    return getMinimumSize();
                  }
              };
        
        for (int i=0;i<sl.length;i++) {
          int tw = fm.stringWidth(sl[i]);
          if (tw>w) w = tw;
          list.add(sl[i]);
          }
          
        list.addItemListener(this);
               h = list.getSize().height;
        // With fewer than three items the height is fixed at 40; 6 pixels are then added each way,
        // so a widest string of 200 pixels gives a width of 206.
        if (sl.length < 3) h = 40;
        ourSize = new Dimension(w+6,h+6);
        list.setSize(ourSize);
        pan.add(list);
             
        add(pan,"Center");

        pan = new Panel();
        if (readOnly) {
            doneB.addActionListener(this);
            pan.add(doneB);
          } else {
            pan.add(okB); okB.addActionListener(this); 
            okB.addKeyListener(new MakeEnterDoAction());
            // OK stays disabled until itemStateChanged sees a pick.
            okB.setEnabled(false);
            cancelB.addActionListener(this); pan.add(cancelB);
          }
        add(pan,"South");
        
        addComponentListener(new ComponentAdapter() {        
          public void componentResized(ComponentEvent e) 
            {
              // Each resize event grows the list by 20 pixels in both directions.
              list.setSize(list.getSize().width+20,list.getSize().height+20);
              list.invalidate(); 
              validate();
            }
          } );
        addWindowListener(new WindowAdapter() {
          public void windowDeactivated(WindowEvent e)
            { if (!done && !readOnly) toFront(); }
          public void windowClosing(WindowEvent e)
            { setVisible(false); done = true; dispose(); }
            });
            
          pack();
          Dimension screenSz = Toolkit.getDefaultToolkit().getScreenSize();
          // Centers on screen, e.g. a 300-pixel-wide dialog on a 1920-pixel screen gets x = 810.
          setLocation((screenSz.width-getBounds().width)/2,
                      (screenSz.height-getBounds().height)/2);
          show();

      }


    //----------------------------------------------------------+
    //                          API                             |
    //----------------------------------------------------------+

  /* ShowListBox - create a select from list box
   */
    
  public ShowListBox(String boxName, Enumeration en, int displayCount,Frame parent)
    {
    super(parent,boxName,true);
    Vector v = new Vector();
    // Elements are copied out to be sorted; each must be a String or the casts below fail.
    while (en.hasMoreElements()) 
        v.addElement(en.nextElement());
    String sl[] = new String[v.size()];
    int sc = 0;
    // Selection sort: each pass takes the smallest remaining string by compareTo, so "b","a","c"
    // gives "a","b","c"; duplicates are kept and the strict > keeps the earliest of equal strings.
    while (v.size()>0) {
      int mi = 0;
      for (int i=1;i<v.size();i++) 
        if (((String)v.elementAt(mi)).compareTo((String)v.elementAt(i))>0) mi=i;
      sl[sc++] = (String)v.elementAt(mi);
      v.removeElementAt(mi);
      }
    buildList(sl,displayCount);
    }
    
  public void itemStateChanged(ItemEvent e)
    { selectedItem = ((List)e.getSource()).getSelectedItem();
      // Any pick enables OK and moves the focus to it.
      okB.setEnabled(true); okB.requestFocus(); 
    }

  /* ShowListBox - create a select from list box
   */
    
  public ShowListBox(String boxName, String[] sl, int displayCount, Frame parent)
    { super(parent,boxName,true); buildList(sl,displayCount); }

  /* ShowListBox - create a window to view a list
   */

  public ShowListBox(String boxName, String[] sl,
                              int displayCount, Frame parent, boolean readOnly)
    { super(parent,boxName,!readOnly); this.readOnly = readOnly; 
            buildList(sl,displayCount); }

  /* actionPerformed - note the press and gobble it.
   */
    
  public void actionPerformed(ActionEvent e)
    {
    Object obj = e.getSource();
    if (obj==okB || obj==cancelB || obj==doneB)
      {
        setVisible(false); 
        done = true;
        dispose();
        // Cancel clears the selection after closing, so getSelection returns ""; OK and Done keep
        // the last pick.
        if (obj==cancelB) selectedItem = "";
      } else System.err.println("ShowListBox() unknown obj:"+obj);
    }/* actionPerformed */
        

  /* getSelection - get the item selected
   */
    
  public String getSelection()
    { return selectedItem; }
  }
