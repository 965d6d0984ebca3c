package SyviVel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * This represents one entry in a TextPane component -- could be a text object
 * with the colors the text should be, or a position object.
 **********************************************************/
public class TextPaneData {
	static final int TextRec = 1;
	static final int PosRec  = 2;
	/**
	 * Every constructor sets this to TextRec or PosRec. TextPane draws TextRec entries and uses
	 * PosRec entries only to move the pen.
	 */
	int recType = 0;		// Set in constructors
	Rectangle	rect;
	Color	 	bgColor;
	Color		fgColor;
	Font		theFont;
	String		text;
	// If MO text to be displayed, must provide text and bounding Dimensions
	String		MOText;			// Mouse Over text
	/**
	 * Filled in by TextPane.paint from MOText and the entry's font.
	 */
	Dimension	MOSize;
	/**
	 * True while a popup shows this entry; TextPane.clearPUW resets it.
	 */
	boolean showingMOText = false;
	
	TextPaneData(String s) { recType = TextRec; text = s; }
	
	TextPaneData(String s, Color theBGColor, Color theFGColor) {
		recType = TextRec; text = s; bgColor = theBGColor; fgColor = theFGColor;
	}
	
	TextPaneData(String s, Color theBGColor, Color theFGColor, String theMOText) {
		recType = TextRec; 
		text = s; bgColor = theBGColor; fgColor = theFGColor;
		MOText = theMOText;
	}
	
	TextPaneData(Point pos) {
		recType = PosRec; rect = new Rectangle(pos);
	}

	public void setBGColor(Color theColor) { bgColor = theColor; }
	public void setFGColor(Color theColor) { fgColor = theColor; }

	public void setMOText(String str) { MOText = str; }
	public void setFont(Font f) { theFont = f; }
	
	/**
	 * Once rect exists, TextPane.paint keeps it, so a location set here fixes where the entry is
	 * drawn.
	 */
	public void setLocation(Point p) { 
		if (rect == null) rect = new Rectangle(p);
		else rect.setLocation(p);
	}
}
