package SyviVel;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.StringTokenizer;

/**
 * MessageArea - show a message of several lines, a Label for each line
 */

public class MessageArea extends Panel
  {
  public MessageArea(String msg)
    {
      super(new GridLayout(0,1));
      StringTokenizer st = new StringTokenizer(msg,"\n");
      while (st.hasMoreTokens()) add(new Label(st.nextToken()));
    }
  }
