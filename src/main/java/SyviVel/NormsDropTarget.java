/*
 * Registers a component as a link-only drop target and forwards each dropped File to a
 * DroppedFileHandler. drop accepts the event, goes through every data flavor offered, and for each
 * flavor whose data is a List passes its File elements to the handler one at a time. Handlers that
 * implement DroppedFileHandlerN also get a null after each list. stop deactivates the target.
 */
package SyviVel;

import java.awt.Component;
import java.awt.TextArea;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.List;

/**
 * NormsDropTarget - wrapper around the DropTarget stuff.
 */

public class NormsDropTarget implements DropTargetListener
{
  private DropTarget dt;
  private DroppedFileHandler odh;
  private boolean sendNull = false;
  final boolean debug = false;

  
  public NormsDropTarget(Component com, DroppedFileHandler nfh)
    {
      // Whether nulls are sent is decided once here, from the handler's type.
      odh = nfh; sendNull = nfh instanceof DroppedFileHandlerN;
      // Link is the only action offered, and the last argument makes the target active at once.
      dt = new DropTarget(com,DnDConstants.ACTION_LINK,this,true);
    }


  /* Stop this drop target.
   */
    
  public void stop() { dt.setActive(false); dt=null; }
  public void finalize() { stop(); }

    
    
  // ----------------+
  // Implementation  |
  // ----------------+
    
  
  // Not used
    
  public void dragEnter(DropTargetDragEvent dtde)
    { }
  public void dragExit(DropTargetEvent dte)
    { }
  public void dragOver(DropTargetDragEvent dtde)
    { }
  public void dropActionChanged(DropTargetDragEvent dtde)
    { System.out.println("dAC"+dtde); }

    
  /* Drop a file
   */
    
  public void drop(DropTargetDropEvent dtde)
    { 
      dtde.acceptDrop(DnDConstants.ACTION_LINK);
      Transferable tr = dtde.getTransferable();
      DataFlavor[] dfs = dtde.getCurrentDataFlavors();

      try{
        for (int i = 0; i<dfs.length;i++) {// Figure out class that we should be getting
          if (tr.getTransferData(dfs[i]) instanceof List) {
            Object[] dataList = ((List)tr.getTransferData(dfs[i])).toArray();
            for(int j=0;j<dataList.length;j++) {
              if (dataList[j] instanceof File) {
                    odh.handleDroppedFile((File)dataList[j]);
                } else 
                  System.out.print("drop got "+dataList[j].getClass().getName());
              }
            // The null marks the end of one batch of files for DroppedFileHandlerN handlers.
            if (sendNull) odh.handleDroppedFile(null);
          } else System.out.println("drop got "+tr.getTransferData(dfs[i]));
        }
      }catch(Exception e) { e.printStackTrace(); }
      // Reached even after an exception was printed, so the drop is always reported as complete.
      dtde.dropComplete(true);
    }
    
  
  /* an example...
   */

    
  static class Tester implements DroppedFileHandler
    {
      TextArea ta;
      Tester(TextArea _ta) { ta=_ta; }
      
      /**
       * Appends each file's path to the text area as its own line.
       */
      public void handleDroppedFile(File fl)
        {
          System.out.println("Tester got "+fl);
          ta.append(""+fl+"\n");
        }
    }
}
