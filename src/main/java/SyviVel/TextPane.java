package SyviVel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/* <pre>
** Purpose:		Show Multiple colored strings in same Component
**
** Description: Allow to show multiple strings in same component
**				by showing each string in different color.  The
**				TextPaneData structure allows changing the strings,
**				but they still have to fit within the original
**				bounding rectangle.
** 
**
**********************************************************/
public class TextPane extends Component implements MouseMotionListener {
	Vector			theText = new Vector();
	Point			currPos = new Point(0, 0);
	Dimension		ourSize;
	Insets ins  	= new Insets(1, 1, 1, 1);
	static final Color DfltBGColor = Color.white;
	static final Color DfltFGColor = Color.black;
	PopUpWindow		puw;
	Frame			parent;
	static final boolean debug = false;
	
	public void	   setInsets(Insets anIns) { ins = anIns; }
	public Insets  getInsets() { return(ins); }
	
	public void invalidate() {
		ourSize = null;
		super.invalidate();
	}
	public void mouseDragged(MouseEvent me) {}
	
	public TextPane(Frame par) {		// Constructor
		super();
		addMouseMotionListener(this);
		parent = par;
		addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent me) {
				// Do nothing
			}

			public void mouseExited(MouseEvent me) {
				if (puw   == null) return;	// Bail if already null
				// If mouse is not in original rectangle, delete PUW
				// "contains" uses relative x & y values, so upper corner is always 0,0.
				if (! puw.tpd.rect.contains(me.getX(), me.getY())) 
					clearPUW();
			}
		});
	}
	
	public void mouseMoved(MouseEvent me) {
		for (int i=0; i < theText.size(); i++) {
			TextPaneData tmp = (TextPaneData)theText.elementAt(i);
			if (tmp.rect == null) continue;
			if (tmp.MOText == null) continue;
			// Check if mouse is within this rectangle: if so, pop-up
			// window for the associated MO text.  Want compare relative
			// x&y, if inside Component.
			// Also want to check if this window is already displaying
			// The MOText, in which case don't display anything.
			if (tmp.rect.contains(me.getPoint())) {
				// showingMOText stops the popup being rebuilt on every move inside the same piece.
				// A different piece clears the old popup first.
				if (! tmp.showingMOText) {
					// Don't want to show more than one PUW at a time
					if (puw != null && puw.tpd != tmp) clearPUW();
					// Current location of this Component within parent frame
					Rectangle rect = getBounds();
					// Current location of Frame
					Point p = parent.getLocation();
					puw = new PopUpWindow(this, parent, tmp.MOText, tmp);
					// X & Y coords are relative to component origin, add
					// latter to enclosing frame location and convert
					// to absolute coords.
					puw.setBounds(p.x+rect.x+me.getX(), 
						          p.y+rect.y+me.getY()+20, 
								  tmp.MOSize.width, tmp.MOSize.height);
					puw.show();
					tmp.showingMOText = true;
					return;				// Only need 1st one
				}
				return;					// Don't do anything - already shown
			}
		}
		// If get here, mouse didn't enter any of TextPaneData objects, so
		// throw away the PopUpWindow we have
		clearPUW();
	}
	
	public void paint(Graphics g) {
		int    maxAsc = g.getFontMetrics().getAscent();
		int    maxHt  = g.getFontMetrics().getHeight();
		// If had computed size before, use as background
		if (ourSize != null && getBackground() != Color.white) {
			// Fill size of what were talking about, not bounding rect
			g.setColor(getBackground());
			g.fillRect(0, 0, ourSize.width, ourSize.height);
		}
		// Set where write first TextPaneData string
		currPos.setLocation(ins.top, ins.left);
		// Find maximum height of all fonts -- if no fonts, set to default
		for (int i=0; i < theText.size(); i++) {
			TextPaneData tmp = (TextPaneData)theText.elementAt(i);
			if (tmp.theFont == null)
				tmp.theFont = getFont();
			FontMetrics fm = g.getFontMetrics(tmp.theFont);
			// Keep track of max height
			if (fm.getAscent() > maxAsc) {
				maxAsc = fm.getAscent();
				maxHt  = fm.getHeight();
			}
		}
		// Step through pieces of text, and set its location
		for (int i=0; i < theText.size(); i++) {
			TextPaneData tmp = (TextPaneData)theText.elementAt(i);
			// Set font
			g.setFont(tmp.theFont);
			// Based on height of font, set y-val of next string.
			// Can't just set to maxAsc or maxHt, because it might be less
			// than Component height, in which case would be misaligned.
			FontMetrics fm = g.getFontMetrics();
			// This shifts the background box of a shorter font down so its bottom lines up with
			// the others. Example: maxHt 20 and this font's height 16 give 4.
			int yPos = maxHt - fm.getHeight();
			if (tmp.MOText != null) {
				// Popup size is the piece's font width of the text plus 6 by its ascent plus 6.
				// Example: width 120 and ascent 13 give 126x19.
				tmp.MOSize = new Dimension(fm.stringWidth(tmp.MOText)+6,
										   fm.getAscent()+6);
			}
	
			// Set rectangle's location (for later contains's)
			if (tmp.rect == null) {
				tmp.rect = new Rectangle(currPos.x, currPos.y,
										 fm.stringWidth(tmp.text),
										 fm.getHeight());
			}
			// Change location, so doesnt write this
			if (tmp.recType == TextPaneData.PosRec) {
				// Set new location
				currPos.x = tmp.rect.x;
				currPos.y = tmp.rect.y;
			} else {
				// Fill background - seems easier than use drawBytes(...bgColor)
				if (tmp.bgColor != null) {
					g.setColor(tmp.bgColor);		// Background color
					g.fillRect(currPos.x, currPos.y+yPos, 
							   tmp.rect.width, tmp.rect.height);
				}
				// And draw the characters
				if (tmp.fgColor != null)
					g.setColor(tmp.fgColor);		// Font color
				g.drawString(tmp.text, tmp.rect.x, tmp.rect.y + maxAsc);
				currPos.x += fm.stringWidth(tmp.text);
			}
		}
		// If didn't have "real" size before, make one up!
		if (ourSize == null) {
			// Set only while null, so the size stays cached until invalidate() clears it.
			ourSize = new Dimension(currPos.x + ins.left + ins.right,
									maxHt + ins.top + ins.bottom);
		}
	}
	
	
	// Call addText to add text to this component.
	public TextPaneData addText(String s) {
		return(addText(s, DfltBGColor, DfltFGColor, null));
	}
	
	// With specified foreground & background colors
	public TextPaneData addText(String s, Color theBGColor, Color theFGColor) {
		return(addText(s, theBGColor, theFGColor, null));
	}
	
	// With text for mouseOver (MO) display
	public TextPaneData addText(String s, Color theBGColor, 
										Color theFGColor, String theMOText) {
		TextPaneData tpd = new TextPaneData(s, theBGColor, theFGColor,
											theMOText);
		theText.addElement(tpd);
		return(tpd);
	}
	// Can also add a location thats a reference to another TextPaneData
	public TextPaneData addText(TextPaneData tpdPos) {
		theText.addElement(tpdPos);
		return(tpdPos);
	}

	// Replace all text with passed text
	public TextPaneData setText(String s) {
		return(setText(s, DfltBGColor, DfltFGColor, null));
	}

	public TextPaneData setText(String s, Color theBGColor, Color theFGColor, 
								String theMOText) {
		// If old PUW present, get rid of it
		clearPUW();
		// Clear any old TextPaneData's that might exist, and add this one
		theText.removeAllElements();
		return(addText(s, theBGColor, theFGColor, theMOText));
	}
	
	// Prints the point, then defers to Component's contains
	public boolean contains(Point p) {
		System.out.println("Contains Point=" + p);
		return(super.contains(p));
	}
	
	/**
	 * Skips the default clear; paint does its own background fill.
	 */
	public void update(Graphics g) {
		paint(g);
	}
	
	public boolean containsXXXX(int x, int y) {
		System.out.println("Contains x=" + x + ", y=" + y + "? " +
							super.contains(x, y));
		return(super.contains(x, y));
	}
				
	public void clearText() {
		theText.removeAllElements();
	}
	
	// Want to make sure point is contained within rectangle, but not
	// on the boundary -- enclosed, but not touching.
	private boolean containsIt(Rectangle r, Point p) {
		return(p.x > r.x          && 
			   p.x < (r.x+r.width) && 
			   p.y > r.y          && 
			   p.y < (r.y+r.height));
	}
	
	// Size is computed by painting once
	public Dimension getMinimumSize() {
		// The size is obtained by painting once. addNotify creates the peer so getGraphics can
		// supply a Graphics.
		if (ourSize == null) {
			// Do it here, rather than subclass another Component and
			// throw out all it's cool features.
			addNotify();			// Does peer exist?
			paint(getGraphics());	// Let Java build ourSize variable
		}
		return(ourSize);
	}
	
	public Dimension getPreferredSize() {
		return(getMinimumSize());
	}
	
	void clearPUW() {
		if (puw != null) {
			// Resetting the flag lets the same piece pop up again.
			puw.tpd.showingMOText = false;
			puw.dispose();
			puw = null;
		}
	}
	
	static class PopUpWindow extends Window {
		String msg;
		TextPaneData tpd;
		final TextPane textPane;

		PopUpWindow(TextPane tp, Frame par, String s, TextPaneData t) {
			super(par);
			textPane = tp;
			setBackground(Color.yellow);
			msg = s;
			tpd = t;
			addMouseMotionListener(new MouseMotionAdapter() {public void mouseMoved()
				{}});
			addMouseListener(new MouseAdapter() {
				public void mouseExited() {}
			});
		}
		
		public void paint(Graphics g) {
			FontMetrics fm = g.getFontMetrics();
			// Write centered in window
			g.drawString(msg, 
					     (getSize().width -fm.stringWidth(msg))/2, 
						 (getSize().height-fm.getHeight())/2 + fm.getAscent());
		}
	}		// End of PopUpWindow class
}		// End of TextPane class
