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
      int sep = fullName.indexOf('.');
      int tilde= fullName.indexOf('~');
      if (tilde<0) tilde = sep;
      String prefix = fullName.substring(0,tilde);
      String suffix = fullName.substring(sep+1);

      File sm = new File(fullName);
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
      for (int i=0;i<list.length;i++) {
        if (list[i].length()<=tilde) continue;
        String s = list[i].substring(0,tilde);
        if (s.toUpperCase().equals(prefix) && !list[i].equals(fullName)) {
          File f = new File(list[i]);
          if (f.isFile() && f.lastModified() == sm.lastModified() && 
                                          f.length() == sm.length())
                return list[i];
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
