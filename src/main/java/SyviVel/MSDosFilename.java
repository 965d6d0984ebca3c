package SyviVel;

import java.io.File;
import java.util.Properties;

/** 
 * MSDosFilename - Convert from MS-dos style filename to a (best we can do) real name.
 * probably very system dependent.
 */

public class MSDosFilename
{
  /* Presently assumes we won't get test~2.yyz.. Handle files of form:
   *   ...XXX~D.* where XXX is some name and D is version/single/... digit
   *   
   * @returns the full name as hopefully best as we can guess.
   * @param fullName dos/windows sstyle name
   */
  
  public static String getExtendedName(String fullName)
    { 
      String name = new File(fullName).getName();
      int sep = name.indexOf('.');
      int tilde= name.indexOf('~');
      // Without a tilde, the prefix runs to the first dot, or is the whole name. "ASKMUL~1.CLA"
      // gives prefix "ASKMUL" with tilde 6.
      if (tilde<0) tilde = sep<0 ? name.length() : sep;
      String prefix = name.substring(0,tilde);
      String suffix = name.substring(sep+1);

      File sm = new File(fullName);
      // A name that does not exist is returned unchanged.
      if (!sm.exists()) return fullName;
      String ans = null;
      File pwd;      

      if (sm.getParent()!=null)
          pwd = new File(sm.getParent());
      else {
        Properties prop = System.getProperties();
        pwd = new File(prop.getProperty("user.dir"));
        }
        
      String[] list = pwd.list();
      // A sibling matches when its first tilde characters, upper-cased, equal the prefix and its
      // size and modification time are the same. The first match in listing order wins.
      for (int i=0;i<list.length;i++) {
        if (list[i].length()<=tilde) continue;
        String s = list[i].substring(0,tilde);
        if (s.toUpperCase().equals(prefix) && !list[i].equals(name)) {
          File f = new File(sm.getParent(), list[i]);
          if (f.isFile() && f.lastModified() == sm.lastModified() && 
                                          f.length() == sm.length())
                return f.getPath();
          }
        }

      return fullName;
    }
  
  public static void main(String args[])
    {
      String s = "ASKMUL~1.CLA";
      System.out.println(s+" to "+getExtendedName(s));
      System.exit(0);
    }
}
