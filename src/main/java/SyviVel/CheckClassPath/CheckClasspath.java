package SyviVel.CheckClassPath;

import SyviVel.ClassFileScanner;
import SyviVel.DroppedFileHandler;
import SyviVel.MSDosFilename;
import SyviVel.NormsDropTarget;
import SyviVel.ShowListBox;
import SyviVel.ShowMsgBox;
import SyviVel.TextPane;
import SyviVel.TextPaneData;

import java.awt.Color;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Properties;
import java.util.StringTokenizer;

/** 
 * Given a .class file, read its package.classname and show how the
 * location of the file relates to the entries of the classpath.
 **********************************************************/
public class CheckClasspath extends Frame implements ActionListener {
	final String VERSION = "Sam's Classpath Checker - 14 Dec 2001";
	// Define the menubar and all of its menu items
	final MenuBar mb = new MenuBar();
	final Menu fM = new Menu("File");
	final MenuItem   fOpen = new MenuItem("Open...");
	final Menu vM = new Menu("View");
	final MenuItem	 vListCP = new MenuItem("List CP");
	final Menu hM = new Menu("Help");
	final MenuItem
	        hAbout = new MenuItem("About"),
	        hTopics = new MenuItem("Topics"); 
	Color bgColor = Color.cyan;
	Color CPColor = new Color(180, 230, 255);
	Color PkgColor= new Color(130, 230, 50);
	Color GapColor= Color.red;
	Color OvlpColor=Color.magenta;
	final Font pathFont = new Font("Monospaced", Font.PLAIN, 14);
	final String FullPathPfx = "Path to class file:  ";
	Label	fPathLbl	= new Label(FullPathPfx);		
	final String PackNamePfx = "Package.classname: ";
	final String ClassOnlyPfx = "Classname: ";
	Label	packNameLbl	= new Label(PackNamePfx);		
	final String clsPathPfx  = "Classpath: ";
	TextPane	clsPathLbl	= new TextPane(this);
	String fileName, absPath, packName, givenCP, neededCP, sysCP, userDir, lastDir;
	String[] clsPaths;
	static final String ClassExt = ".class";
	static boolean debug    = false;
	private void usage() {
		System.out.println("Usage: [-d] [-cp classpath] classfilename");
		try {Thread.sleep(5000);} catch (Exception e) {}
		System.exit(0);
	}
	
	/** Constructor - parses the arguments and builds the frame.
	 * @param args
	 */
	public CheckClasspath(String[] args) {
		Properties pprops = System.getProperties();
		sysCP = pprops.getProperty("java.class.path");
		userDir = pprops.getProperty("user.dir", ".");
		// The system classpath is parsed first. A later -cp rebuilds clsPaths, replacing it
		// completely.
		setClasspaths(sysCP);
		
		// Step through each parameter - the first arg not starting with "-"
		// must be the final one, the class file name
		for (int i=0; i < args.length; i++) {
			// first see if any args starting with -
			if (args[i].startsWith("-")) {
				if (args[i].equalsIgnoreCase("-CP")) {
					if (++i < args.length) {
						givenCP = args[i];
						setClasspaths(givenCP);
					}
					else {
						System.err.println("Classpath missing after " + args[i-1]);
						usage();
					}
				} else if (args[i].equalsIgnoreCase("-D")) {
					debug = true;
				} else {
						System.err.println("Unknown arg: " + args[i]);
						usage();
				}
			} else {
				// Arg doesnt start with "-" -- should be final arg
				if (i != (args.length-1)) {
					System.err.println("args problem: >" + args[i+1] +
									   "< at " + i);
					usage();
				}
				// Verify a valid filename
				String fn = args[i];
				if (!fn.endsWith(ClassExt)) {
					System.err.println("Invalid extension: " + args[i]);
					// See if DOS long filename
					if (fn.indexOf('~') > 0) {
						fn = MSDosFilename.getExtendedName(fn);
						if (debug) System.out.println("Change fn "+ args[i] +
													  " to " + fn);
					}
				}
				processNewFile(fn);
				// Only one file is taken from the command line.
				break;				// Break out of for loop
			}
		}		// End of for loop through arguments
		if (debug) System.out.println("Classpath= " + sysCP + 
									  "\n  -CP=" + givenCP + 
									  "\n   User.dir=" + userDir);
	    setTitle(VERSION);
		setLayout(new GridLayout(3, 1));
		add(fPathLbl);
		add(packNameLbl);
		add(clsPathLbl);
		fM.add(fOpen);
		fOpen.addActionListener(this);
		mb.add(fM); 
		vM.add(vListCP);
		vListCP.addActionListener(this);
		mb.add(vM);
		hM.add(hTopics);
		hTopics.addActionListener(this);
		mb.add(hM);
		hM.add(hAbout);  // Make sure About is at end of Help menu
		hAbout.addActionListener(this);
		setMenuBar(mb);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		// This is a string compare, so only version strings sorting after "1.2" get a drop target.
		// "1.2.2" does; "1.2" itself does not.
		if ("1.2".compareTo(System.getProperty("java.version")) < 0) {
			// Want to enable dropping a class file into this frame
			new DropClassFile(fPathLbl);
		}
		setLocation(100, 100);
		setBackground(bgColor);
		pack(); 
		show();
	}
	
	// Called for command line file & when opening new files
	void processNewFile(String fn) {
		fileName = fn;
		File f = new File(fileName);
		if (! f.exists()) {
			System.err.println("File not found: " + fileName);
			fPathLbl.setText("File not found: " + fileName);
			packNameLbl.setText(PackNamePfx);
			clsPathLbl.setText(clsPathPfx);
		} else {
			absPath = f.getAbsolutePath();
			fPathLbl.setText(FullPathPfx + absPath);
			ClassFileScanner cfs = new ClassFileScanner();
			try {
				cfs.getReferencedClasses(
					new DataInputStream(new FileInputStream(f)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// The name comes from the class file's contents, dotted. A FileNotFoundException above
			// is only printed, and processing goes on.
			packName = cfs.getName();
			// Determine if only a classname, or package.classname
			int p = packName.indexOf('.');
			packNameLbl.setText((p > 0 ? PackNamePfx : ClassOnlyPfx) + packName);
			clsPathLbl.setText(clsPathPfx);

			// Determine where class is located - start by finding class dot's
			// using the "."'s and separatorChar of full path
			String fullP = absPath.substring(0, absPath.length()-ClassExt.length()).
								   replace(File.separatorChar, '.');
			neededCP = "";
			// If the path does not end with the package name, the file sits in the wrong directory
			// tree and no classpath entry can hold it.
			if (fullP.endsWith(packName)) {
				neededCP = fullP.substring(0, 
									fullP.length() - packName.length());
				if (debug) System.out.println("neededCP=" + neededCP);
				boolean gotIt = false;
				boolean dotCP = false;
				// First pass looks for an exact match. It also records whether "." is an entry;
				// that flag is read only when no match is found, and then the loop has run over
				// every entry.
				for (int i=0; i < clsPaths.length; i++) {
					if (debug) System.out.println("clspth= " + clsPaths[i]);
					if (clsPaths[i].equals(neededCP)) {
						clsPathLbl.setText(clsPathPfx).setBGColor(bgColor);
						clsPathLbl.addText(neededCP.replace('.', File.separatorChar),
										   CPColor, Color.black, "Classpath").
										   setFont(pathFont);
						// Determine if only a classname, or package.classname
						int p1 = packName.indexOf('.');
						String msg = (p1 > 0 ? PackNamePfx : ClassOnlyPfx);
						clsPathLbl.addText(packName.replace('.', File.separatorChar),
									       PkgColor, Color.black, msg).
									       setFont(pathFont);
						gotIt = true;
						break;
					} else if (clsPaths[i].equals(".")) {
					   dotCP = true;
					}
				}
				if (! gotIt) {					
					// Try to find a subpath
					for (int i=0; i < clsPaths.length; i++) {
						if (! clsPaths[i].equals(".") && neededCP.startsWith(clsPaths[i])) {
							String gap = neededCP.substring(clsPaths[i].length());
						clsPathLbl.setText(clsPathPfx).setBGColor(bgColor);
						clsPathLbl.addText(clsPaths[i].replace('.', File.separatorChar),
										   CPColor, Color.black, "Classpath").
										   setFont(pathFont);
						clsPathLbl.addText(gap.replace('.', File.separatorChar),
										   GapColor, Color.black, "Gap in Classpath").
										   setFont(pathFont);
						// Determine if only a classname, or package.classname
						int p1 = packName.indexOf('.');
						String msg = (p1 > 0 ? PackNamePfx : ClassOnlyPfx);
						clsPathLbl.addText(packName.replace('.', File.separatorChar),
									       PkgColor, Color.black, msg).
									       setFont(pathFont);
							gotIt = true;
							break;
						}
					}
				}
				// Now try completely heuristic method -- see if location
				// of class file given in fullPath matches one of the user
				// cls paths
				if (! gotIt) {
					for (int i=0; i < clsPaths.length; i++) {
						if (fullP.startsWith(clsPaths[i])) {
							// Maybe just an overlap somewhere, such as
						    // user.cp = eclipse.class.files.apps.self.frame.util
						    // who.dbg = eclipse.class.files.apps.self.frame
						    // Determine if real path has any of these
						    if (clsPaths[i].startsWith(neededCP)) {
							   	String ovlp = clsPaths[i].substring(neededCP.length());
							   	// Since the entry starts with neededCP, cpDiff is always equal to
							   	// neededCP.
							   	String cpDiff = clsPaths[i].substring(
										0, clsPaths[i].length()-ovlp.length());
							    clsPathLbl.setText(clsPathPfx).setBGColor(bgColor);
							    clsPathLbl.addText(
							    	cpDiff.replace('.', File.separatorChar),
							    	CPColor, Color.black, "Classpath").
							    	setFont(pathFont);
							   	clsPathLbl.addText(
							   		ovlp.replace('.', File.separatorChar), 
							   		OvlpColor, Color.black, "Overlap of Classpath & package.class").
							   		setFont(pathFont);
							    String pkgNm = packName.substring(ovlp.length());
								// Determine if only a classname, or
								// package.classname
								String msg =
									(pkgNm.indexOf('.') > 0 ? PackNamePfx : ClassOnlyPfx);
								clsPathLbl.addText(pkgNm.replace('.', File.separatorChar),
												   PkgColor, Color.black, msg).
												   setFont(pathFont);
								gotIt = true;
								break;
							}
						} else {
							// An entry that extends neededCP but is not a prefix of the file's
							// path is only logged.
							if (clsPaths[i].startsWith(neededCP)) {
								System.err.println("??? CP=" + clsPaths[i] +
												   " startsWith " + neededCP);
							}
						}
					}
				}
				// Nothing on the classpath explains the location. If "." is an entry, the class is
				// assumed to be under the current directory.
				if (! gotIt) {
					String pth = "?????";
					if (dotCP) pth = "Must be in curr.dir ";
					neededCP = pth + File.separator;
				    clsPathLbl.setText(clsPathPfx).setBGColor(bgColor);
					clsPathLbl.addText(neededCP, 
								   CPColor, Color.black, "Classpath").
								   setFont(pathFont);
						// Determine if only a classname, or package.classname
						int p1 = packName.indexOf('.');
						String msg = (p1 > 0 ? PackNamePfx : ClassOnlyPfx);
						clsPathLbl.addText(packName.replace('.', File.separatorChar),
									       PkgColor, Color.black, msg).
									       setFont(pathFont);
				}
			} else {
				System.err.println("FullPath= " + fullP + 
								   " pkgNm= " + packName);
				new ShowMsgBox("Invalid path for package.class", 
							   "Path to class file does NOT end with package.classname.\n" +
							   "Probably need to move class file to different directory.",
					this, true, 300);
				TextPaneData tmp = clsPathLbl.setText("Invalid class file location");
				tmp.setFont(pathFont); tmp.setBGColor(Color.yellow);
			}
		}
		// Re-validate, no matter what
		fPathLbl.invalidate();
		packNameLbl.invalidate();
		clsPathLbl.invalidate();
		validate();
		setBackground(bgColor);
		pack(); 
	}
	
	public static void main(String args[]) {
		new CheckClasspath(args);
	}	
	
	public void actionPerformed(ActionEvent ae) {
		Object obj = ae.getSource();
		if (obj == fOpen) {
			// Get a new filename from user
			FileDialog fD = new FileDialog(this, "Choose class file:", FileDialog.LOAD);
			fD.setFile("*" + ClassExt);
			if (lastDir != null) fD.setDirectory(lastDir);
			fD.show();
			String fn = fD.getFile();
			// A cancelled dialog yields null, which is ignored.
			if (fn == null || fn.equals(""))
				; //Dont worry about it
			else if (! fn.endsWith(ClassExt)) {
				System.err.println("Invalid file extension: " + fn);
			} else {
				// lastDir changes only on an accepted .class choice, so the next dialog opens
				// there.
				lastDir = fD.getDirectory();
				processNewFile(lastDir + fn);
			}
		}
		else if (obj == vListCP) {
			// List each classpath entry, with separators restored
			String[] s1 = new String[clsPaths.length];
			for (int i=0; i < s1.length; i++) {
				// "." is kept as is. Converting it back would turn it into a lone separator.
				if (clsPaths[i].equals(".")) s1[i] = clsPaths[i];
				else s1[i] = clsPaths[i].replace('.', File.separatorChar);
			}
			// The list box shows at most 20 rows.
			new ShowListBox("Current classpaths", 
										s1, Math.min(20, s1.length), this, true);
		}
		else if (obj == hAbout) {
			new ShowMsgBox("About Check Classpath",
						"Written by Sam Carter\n Email: sam.carter@mail.example", this, true);
		} 
		else if (obj == hTopics) {
			new ShowMsgBox("Check Classpath topics", 
						   "Position mouse over colored text\nin Classpath for description.",
						   this, false);
		}
		else System.err.println("Unknown ae " + ae);
	}
	
	private String findPath() {
		return("");
	}
	
	// Expand class path string into individual components
	private void	setClasspaths(String strClspaths) {
		StringTokenizer stParsCls = 
			new StringTokenizer(strClspaths, File.pathSeparator);
		clsPaths = new String[stParsCls.countTokens()];
		int i = 0;
		while (stParsCls.hasMoreElements()) {
			String cp = (String)stParsCls.nextElement();
			// Make sure everything has a trailing slash, except for dots
			// If contains a dot, consider it a file and dont add slash
			if (! cp.endsWith(File.separator) && cp.indexOf('.') < 0) cp += File.separator;
			// Entries are stored with every separator turned into '.', the same form as the class
			// file path in processNewFile, so plain string compares work. On Unix "/a/b" becomes
			// "/a/b/" and then ".a.b.".
			clsPaths[i++] = cp.replace(File.separatorChar, '.');
		}
	}	// End of setClasspaths
	
	class DropClassFile implements DroppedFileHandler {
		DropClassFile(Component c) { new NormsDropTarget(c, this); }
	
		public void handleDroppedFile(File f) {
			// Only regular files ending in ".class" are processed. Others are logged.
			if (! f.isFile() ||
				! f.getName().endsWith(ClassExt)) {
				System.err.println("Rejected dropped file: " + f.getName());
			} else {
				processNewFile(f.getAbsolutePath());
				toFront();
			}
		}
	}	
}
