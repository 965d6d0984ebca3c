/*
 * Tests the classpath checker end to end on its own compiled class file, copied into a temporary
 * tree under its package path. Most tests build the checker with command-line style arguments and
 * read back its labels; two run it in a separate JVM and read its output. The classpath line is
 * read by reflection on private fields of the label and its parts, and each background colour is
 * mapped to a short name, so one string holds both text and colour. Modal boxes block the calling
 * thread, so helper threads wait for each box with Shown.waitFor and then close or drive it.
 */
package SyviVel.CheckClassPath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import SyviVel.MSDosFilename;
import SyviVel.ShowListBox;
import SyviVel.ShowMsgBox;
import SyviVel.Shown;
import java.awt.Button;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Label;
import java.awt.List;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

public class CheckClasspathTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  @Rule public Timeout timeout = Timeout.seconds(20);  // a modal box left open fails its test
  static final String PKG_PATH = "SyviVel/CheckClassPath/CheckClasspath";
  File parent, root, classFile;  // parent/root/SyviVel/CheckClassPath/CheckClasspath.class

  /** A class file compiled here, with InvokeDynamic entries, copied under its package path. */
  @Before
  public void copyClassFile() throws Exception {
    // The class lands in parent/root/SyviVel/CheckClassPath, so root is the classpath entry that
    // matches the package exactly and parent is one folder too high.
    parent = tmp.getRoot();
    root = new File(parent, "root");
    File pkg = new File(root, "SyviVel/CheckClassPath");
    pkg.mkdirs();
    classFile = new File(pkg, "CheckClasspath.class");
    // The source is located through the class loader, so the checker reads the genuine bytes and
    // package name of a real compiled class.
    Files.copy(new File(CheckClasspath.class.getResource("CheckClasspath.class").toURI()).toPath(),
               classFile.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
  }

  @After
  public void closeWindows() {
    // Every window is disposed, not just the checker frame, so message and list boxes from one
    // test are no longer displayable and Shown.waitFor in a later test skips them.
    for (Window w : Window.getWindows()) w.dispose();
  }

  /** Starts the checker as main does. */
  static CheckClasspath check(String... args) { return new CheckClasspath(args); }

  /**
   * getDeclaredField looks only at the object's exact runtime class, not its superclasses, so a
   * field declared higher up throws NoSuchFieldException.
   */
  static Object get(Object o, String field) throws Exception {
    Field f = o.getClass().getDeclaredField(field);
    f.setAccessible(true);
    return f.get(o);
  }

  /** The classpath line, parts joined by "|", a coloured part followed by ":" and its colour. */
  static String line(CheckClasspath cc) throws Exception {
    // Map.of throws IllegalArgumentException on duplicate keys, so the four checker colours and
    // yellow must all differ; a colour not in the map adds no suffix.
    Map<Color, String> names = Map.of(cc.CPColor, "cp", cc.GapColor, "red", cc.OvlpColor, "magenta",
                                      cc.PkgColor, "green", Color.yellow, "yellow");
    StringBuilder sb = new StringBuilder();
    // Each element is one part of the line. With root as the entry, the parts "Classpath: " (no
    // colour), root + "/" in CPColor and the package path in PkgColor give "Classpath:
    // |<root>/:cp|SyviVel/CheckClassPath/CheckClasspath:green".
    for (Object part : (Vector<?>) get(cc.clsPathLbl, "theText")) {
      String colour = names.get(get(part, "bgColor"));
      sb.append(sb.length() > 0 ? "|" : "").append(get(part, "text"))
        .append(colour == null ? "" : ":" + colour);
    }
    return sb.toString();
  }

  @Test
  public void classpathLineForEachOutcome() throws Exception {
    CheckClasspath cc = check("-cp", root.getPath(), classFile.getPath());
    assertEquals("Path to class file:  " + classFile.getPath(), cc.fPathLbl.getText());
    assertEquals("Package.classname: SyviVel.CheckClassPath.CheckClasspath", cc.packNameLbl.getText());
    assertEquals("Classpath: |" + root + "/:cp|" + PKG_PATH + ":green", line(cc));
    // An entry one folder above root leaves "root/" uncovered, which is expected as a red gap
    // between the entry and the package path.
    assertEquals("Classpath: |" + parent + "/:cp|root/:red|" + PKG_PATH + ":green",
                 line(check("-cp", parent.getPath(), classFile.getPath())));
    // An entry reaching into the package folder overlaps the package path, so "SyviVel/" is
    // expected in magenta and only the rest in green.
    assertEquals("Classpath: |" + root + "/:cp|SyviVel/:magenta|CheckClassPath/CheckClasspath:green",
                 line(check("-cp", root + "/SyviVel", classFile.getPath())));
    // An entry that is no prefix of the class file's path is expected to show as "?????/".
    assertEquals("Classpath: |?????/:cp|" + PKG_PATH + ":green",
                 line(check("-cp", "/nowhere", classFile.getPath())));
  }

  @Test
  public void dotEntryNeedsTheCurrentDirectory() throws Exception {
    // With "." as the only entry, the expected entry text is a fixed notice rather than a folder.
    assertEquals("Classpath: |Must be in curr.dir /:cp|" + PKG_PATH + ":green",
                 line(check("-cp", ".", classFile.getPath())));
    // When a real entry comes before ".", that entry is expected to be matched, with the same red
    // gap as parent alone.
    assertEquals("Classpath: |" + parent + "/:cp|root/:red|" + PKG_PATH + ":green",
                 line(check("-cp", parent + File.pathSeparator + ".", classFile.getPath())));
  }

  @Test
  public void missingFileIsReported() throws Exception {
    // For a file that does not exist, the path label reports it and the classpath line keeps only
    // its heading.
    CheckClasspath cc = check(parent + "/None.class");
    assertEquals("File not found: " + parent + "/None.class", cc.fPathLbl.getText());
    assertEquals("Classpath: ", line(cc));
  }

  @Test
  public void classFileOutsideItsPackagePathIsFlagged() throws Exception {
    // The copy sits directly in parent, so its folders do not end in SyviVel/CheckClassPath as its
    // package requires.
    File misplaced = new File(parent, "CheckClasspath.class");
    Files.copy(classFile.toPath(), misplaced.toPath());
    String[] title = new String[1];
    // The checker's constructor shows a modal message box and does not return until it closes;
    // this thread waits for the box, records its title and disposes it.
    Thread closer = new Thread(() -> {
      try {
        ShowMsgBox box = Shown.waitFor(ShowMsgBox.class);
        title[0] = box.getTitle();
        box.dispose();
      } catch (InterruptedException e) { }
    });
    closer.start();
    CheckClasspath cc = check("-cp", root.getPath(), misplaced.getPath());
    // Joining before the asserts makes sure title[0], written on the closer thread, is set when it
    // is read.
    closer.join();
    assertEquals("Invalid path for package.class", title[0]);
    assertEquals("Invalid class file location:yellow", line(cc));
  }

  /** Starts the checker in a JVM of its own, in the given folder. */
  static Process start(File dir, String... args) throws Exception {
    // The code source location is the folder or jar holding the compiled checker, used as the
    // child JVM's classpath.
    String classes = new File(CheckClasspath.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    java.util.List<String> cmd = new ArrayList<>(java.util.List.of(
        System.getProperty("java.home") + "/bin/java", "-cp", classes, CheckClasspath.class.getName()));
    cmd.addAll(java.util.List.of(args));
    // The working directory matters for relative file names; merging stderr into stdout lets one
    // stream carry all output.
    return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
  }

  @Test
  public void badOptionPrintsTheUsage() throws Exception {
    Process p = start(parent, "-x", classFile.getPath());
    // readAllBytes returns only when the child closes its output, so the test relies on the child
    // exiting after the usage; otherwise the 20-second timeout fails it.
    String out = new String(p.getInputStream().readAllBytes());
    assertTrue(out, out.contains("Unknown arg: -x"));
    assertTrue(out, out.contains("Usage: [-d] [-cp classpath] classfilename"));
  }

  @Test
  public void dosShortNameIsTurnedIntoTheLongName() throws Exception {
    File pkg = classFile.getParentFile();
    // The copy has an 8.3-style short name beside the long-named file; the path label is expected
    // to show the long name instead.
    Files.copy(classFile.toPath(), new File(pkg, "CHECKC~1.CLA").toPath(), StandardCopyOption.COPY_ATTRIBUTES);
    assertEquals("Path to class file:  " + classFile.getPath(),  // given with its folder
                 check("-cp", root.getPath(), new File(pkg, "CHECKC~1.CLA").getPath()).fPathLbl.getText());
    String noDot = tmp.newFile("notes").getPath();
    // A name with no dot is expected back unchanged.
    assertEquals(noDot, MSDosFilename.getExtendedName(noDot));
    // Started in pkg with only the short name, so the name has to be resolved against the child's
    // working directory.
    Process p = start(pkg, "-d", "-cp", root.getPath(), "CHECKC~1.CLA");
    try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
      // A daemon timer kills the child after ten seconds so readLine cannot block for ever, and
      // being a daemon it does not keep the test JVM alive.
      new java.util.Timer(true).schedule(new java.util.TimerTask() {
        public void run() { p.destroy(); }
      }, 10000);
      String seen = "", l;
      while ((l = out.readLine()) != null && !l.startsWith("clspth=")) seen += l + "\n";
      assertTrue(seen, seen.contains("Change fn CHECKC~1.CLA to CheckClasspath.class"));
      assertTrue(seen, seen.contains("neededCP="));  // the long name's path ends with package.classname
    } finally {
      p.destroy();
    }
  }

  @Test
  public void listCpShowsEachEntryWithItsSeparators() throws Exception {
    CheckClasspath cc = check("-cp", root + File.pathSeparator + ".", classFile.getPath());
    // The list box is expected to show root with a trailing "/" and "." exactly as given.
    cc.actionPerformed(new ActionEvent(cc.vListCP, ActionEvent.ACTION_PERFORMED, "List CP"));
    List list = Shown.all(Shown.waitFor(ShowListBox.class), List.class).get(0);
    assertEquals(java.util.List.of(root + "/", "."), java.util.List.of(list.getItems()));
  }

  @Test
  public void droppedClassFileIsCheckedAndOtherFilesRejected() throws Exception {
    CheckClasspath cc = check("-cp", root.getPath(), parent + "/None.class");
    // DropClassFile is an inner class, so it is built on cc.
    CheckClasspath.DropClassFile drop = cc.new DropClassFile(new Label());
    // A file not ending in .class is expected to be ignored, leaving the earlier not-found text;
    // the class file then replaces it.
    drop.handleDroppedFile(tmp.newFile("notes.txt"));
    assertEquals("File not found: " + parent + "/None.class", cc.fPathLbl.getText());
    drop.handleDroppedFile(classFile);
    assertEquals("Path to class file:  " + classFile.getPath(), cc.fPathLbl.getText());
  }

  @Test
  public void fileOpenChecksThePickedFile() throws Exception {
    System.setProperty("sun.awt.disableGtkFileDialogs", "true");  // the plain AWT dialog on every machine
    CheckClasspath cc = check("-cp", root.getPath(), parent + "/None.class");
    // The file dialog is modal, so this thread finds its name box and types the path, doing the
    // change on the event thread, which owns the dialog's components.
    Thread picker = new Thread(() -> {
      try {
        for (int tries = 0; tries < 200; tries++) {
          for (TextField name : Shown.all(Shown.waitFor(FileDialog.class), TextField.class))
            if (name.getText().equals("*.class")) {  // the file name box: type the path and Enter
              EventQueue.invokeLater(() -> {
                name.setText(classFile.getPath());
                name.dispatchEvent(new ActionEvent(name, ActionEvent.ACTION_PERFORMED, name.getText()));
              });
              return;
            }
          Thread.sleep(50);
        }
      } catch (InterruptedException e) { }
    });
    picker.start();
    // Blocks until the picker's Enter closes the dialog, so the label is already updated when
    // checked.
    cc.actionPerformed(new ActionEvent(cc.fOpen, ActionEvent.ACTION_PERFORMED, "Open..."));
    assertEquals("Path to class file:  " + classFile.getPath(), cc.fPathLbl.getText());
  }

  static java.util.List<String> texts(Window box) {
    return Shown.all(box, Label.class).stream().map(Label::getText).collect(Collectors.toList());
  }

  @Test
  public void helpBoxesShowTheirLinesAndCloseOnEnterOrOk() throws Exception {
    CheckClasspath cc = check("-cp", root.getPath(), classFile.getPath());
    ShowMsgBox[] about = new ShowMsgBox[1];
    // The About box is modal, so this thread presses Enter on its OK button through the event
    // queue; the box is expected to close as on Ok.
    Thread typist = new Thread(() -> {
      try {
        about[0] = Shown.waitFor(ShowMsgBox.class);
        Button ok = Shown.all(about[0], Button.class).get(0);
        EventQueue.invokeAndWait(() -> ok.dispatchEvent(
            new KeyEvent(ok, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));
      } catch (Exception e) { }
    });
    typist.start();
    cc.actionPerformed(new ActionEvent(cc.hAbout, ActionEvent.ACTION_PERFORMED, "About"));  // modal
    // Joining first makes sure about[0], set on the typist thread, is seen here.
    typist.join();
    assertEquals(java.util.List.of("Written by Sam Carter", " Email: sam.carter@mail.example"), texts(about[0]));
    assertFalse(about[0].isShowing());

    // The Topics box is expected not to block, since waitFor runs on this same thread after the
    // call returns.
    cc.actionPerformed(new ActionEvent(cc.hTopics, ActionEvent.ACTION_PERFORMED, "Topics"));
    ShowMsgBox topics = Shown.waitFor(ShowMsgBox.class);
    assertEquals(java.util.List.of("Position mouse over colored text", "in Classpath for description."),
                 texts(topics));
    Button ok = Shown.all(topics, Button.class).get(0);
    EventQueue.invokeAndWait(() -> ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "Ok")));
    assertFalse(topics.isShowing());
  }

  @Test
  public void mouseOverAColouredPartPopsUpWhatItIs() throws Exception {
    CheckClasspath cc = check("-cp", parent.getPath(), classFile.getPath());
    // For an entry at parent, part 0 is the heading, part 1 the entry and part 2 the red gap
    // "root/"; the mouse is moved to the centre of its rectangle.
    Object gap = ((Vector<?>) get(cc.clsPathLbl, "theText")).get(2);
    Rectangle r = (Rectangle) get(gap, "rect");
    EventQueue.invokeAndWait(() -> cc.clsPathLbl.dispatchEvent(new MouseEvent(cc.clsPathLbl,
        MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, r.x + r.width / 2, r.y + r.height / 2, 0, false)));
    Window popUp = (Window) get(cc.clsPathLbl, "puw");
    assertEquals("Gap in Classpath", get(popUp, "msg"));
    assertTrue(popUp.isShowing());
    // x = 2 falls in the uncoloured heading, so the pop-up field is expected to be cleared to
    // null.
    EventQueue.invokeAndWait(() -> cc.clsPathLbl.dispatchEvent(new MouseEvent(cc.clsPathLbl,
        MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, 2, r.y + r.height / 2, 0, false)));
    assertNull(get(cc.clsPathLbl, "puw"));
  }
}
