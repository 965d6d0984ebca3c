/*
 * Tests the class file scanner on the checker's own compiled class: the summary main prints, the
 * result for a file with a bad magic number, and the range of major versions it reads.
 */
package SyviVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import SyviVel.CheckClassPath.CheckClasspath;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClassFileScannerTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /** CheckClasspath.class, compiled here for Java 17: its string concatenations make InvokeDynamic entries. */
  static File checkerClassFile() throws Exception {
    return new File(CheckClasspath.class.getResource("CheckClasspath.class").toURI());
  }

  @Test
  public void mainListsReferencedClassesNameAndSuper() throws Throwable {
    ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
    PrintStream oldOut = System.out, oldErr = System.err;
    // Both streams are swapped to capture main's output and restored in finally, so a failure
    // cannot leave them redirected.
    System.setOut(new PrintStream(out, true));
    System.setErr(new PrintStream(err, true));
    try {
      ClassFileScanner.main(new String[] {checkerClassFile().getPath()});
    } finally {
      System.setOut(oldOut);
      System.setErr(oldErr);
    }
    assertEquals("CFS: Name=SyviVel.CheckClassPath.CheckClasspath, super=java.awt.Frame",
                 out.toString().trim());
    // Standard error is expected to mention the scanner's own class name.
    assertTrue(err.toString(), err.toString().contains("SyviVel.ClassFileScanner"));
  }

  @Test
  public void badMagicNumberGivesNoClassesAndNoName() throws Exception {
    File notClass = tmp.newFile("Notes.class");
    Files.write(notClass.toPath(), "plain text, not a class".getBytes());
    ClassFileScanner cfs = new ClassFileScanner();
    assertTrue(cfs.getReferencedClasses(notClass.getPath()).isEmpty());
    assertEquals("", cfs.getName());
  }

  @Test
  public void onlyMajorVersions45To69AreRead() throws Exception {
    byte[] bytes = Files.readAllBytes(checkerClassFile().toPath());
    int[] majors = {44, 45, 69, 70};
    boolean[] read = {false, true, true, false};
    for (int i = 0; i < majors.length; i++) {
      // Bytes 6 and 7 hold the major version, big-endian, after the 4-byte magic and 2-byte minor.
      // 44 and 70 lie just outside the range and 45 and 69 are its ends; a file counts as read
      // when it yields at least one referenced class.
      bytes[6] = (byte) (majors[i] >> 8);
      bytes[7] = (byte) majors[i];
      File f = tmp.newFile("V" + majors[i] + ".class");
      Files.write(f.toPath(), bytes);
      ClassFileScanner cfs = new ClassFileScanner();
      assertEquals("major " + majors[i], read[i], !cfs.getReferencedClasses(f.getPath()).isEmpty());
    }
  }
}
