/*
 * Reads a Java class file's header and constant pool from a stream, keeping class entries and
 * UTF-8 strings as objects and putting null in every other slot so that vector positions match
 * pool indices. resolve() then links each class entry to its UTF-8 name and picks out this class
 * and the superclass by the indices read after the pool. Both getReferencedClasses methods run
 * readFrom, resolve and getClasses in that order and return the dotted name of every class entry
 * in the pool. getName and getSuper read state that such a scan sets up.
 */
package SyviVel;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*/
/**
 * ClassFileScanner - scan a Java class file for names used to try to understand
 *    interclass dependencies.
 */
public class ClassFileScanner
{
    /**
     * Every class file begins with this four-byte value, and readFrom rejects a stream whose first
     * int differs.
     */
    public static final int MAGIC  = 0xCAFEBABE;    // magic number
    /**
     * Constant pool tag values from the class file format; readFrom switches on them to learn how
     * many bytes each entry takes.
     */
    public static final byte CLASS  = 7;
    public static final byte FIELD_REF  = 9;
    public static final byte METHOD_REF = 10;
    public static final byte INTERFACE_METHOD_REF = 11;
    public static final byte STRING = 8;
    public static final byte INTEGER = 3;
    public static final byte FLOAT  = 4;
    public static final byte LONG   = 5;
    public static final byte DOUBLE = 6;
    public static final byte NAME_AND_TYPE = 12;
    public static final byte UTF8 = 1;
    public static final byte METHOD_HANDLE = 15;
    public static final byte METHOD_TYPE = 16;
    public static final byte DYNAMIC = 17;
    public static final byte INVOKE_DYNAMIC = 18;
    public static final byte MODULE = 19;
    public static final byte PACKAGE = 20;

    /**
     * Set from the file path by the path overload or from the pool entry by the stream overload;
     * getName compares it with the pool entry.
     */
    private String name = null;     // our class's name

    int minorVersion;
    int majorVersion;
    /**
     * Holds one element per pool slot, slot 0 included, so elementAt(i) is pool index i; only
     * ClassConstant and Utf8Constant entries are non-null.
     */
    Vector constantPool;
    int accessFlags;
    /**
     * Raw pool indices read just after the pool; resolve turns them into thisClass and superClass.
     */
    int this_class;
    ClassConstant thisClass;
    int super_class;
    ClassConstant superClass;
    
  //--------------------------------------------------------------------+
  //                            INTERFACE                               |
  //--------------------------------------------------------------------+
    
  /**
   * getName - return our class name, it can be specified (e.g. derived from file or URL)
   *   else determined (correctly saprately) from the constant pool entry for 
   *   the class's name.
   */
  public String getName()
    { 
      // Before a completed resolve there is no class entry, so an empty string is returned after
      // logging.
      if (thisClass==null) { System.err.println("CFS: thisClass = null");  return ""; }
      // Either branch yields text equal to thisClass.toString(); the stored name only decides
      // which of two equal strings is returned.
      if (name.equals(thisClass.toString())) return name;
          else return thisClass.toString();  
    }
    
    
  /**
   * getSuper - return the super classname as determined from constant pool.
   */
  public String getSuper() { return superClass.toString(); }

    
    
  /**
   * getReferencedClasses - scan a class file for things that seem
   *     to be classes.
   *     Note that the class and superclass may not exist. 
   * @param clsFname - Complete filename for the class file.
   * @returns Vector of class names found in the constant pool.
   */

  public Vector getReferencedClasses(String clsFname)
    {
      // Drops the last six characters, the length of ".class"; "pkg/Foo.class" becomes "pkg/Foo",
      // then "pkg.Foo" after the replace.
      name = clsFname.substring(0,clsFname.length()-6); // strip ".class"
      name = name.replace('/','.');

      // The calls must run in this order: readFrom fills the pool and indices that resolve needs,
      // and getClasses prints names that only resolve links in.
      try { 
         DataInputStream in =
                      new DataInputStream( new FileInputStream(clsFname));
         readFrom(in);
         resolve();
         return getClasses();
      } catch(IOException ioe)
        { System.err.println("CFS: Error reading "+clsFname); ioe.printStackTrace(); }
      // Only an IOException lands here; the RuntimeExceptions thrown by resolve pass through to
      // the caller.
      return new Vector();
    }
    
  
    
  /**
   * getReferencedClasses - scan class bytes from a stream; the class name
   *     is taken from the class file itself.
   */
    
  public Vector getReferencedClasses(DataInputStream in)
    {
      try {          
         readFrom(in);
         resolve();
         // A stream has no path to derive a name from, so the class's own pool entry supplies it.
         name = thisClass.toString();
         return getClasses();
      } catch(IOException ioe)
        { System.err.println("CFS: Error reading class bytes "+in); 
                                          ioe.printStackTrace(); }
      return new Vector();
    }


    
  private Vector getClasses()
    {
      Vector list = new Vector();
      // Null placeholders and Utf8Constant entries fail the instanceof test, so only class entries
      // are listed, this class and its superclass included; array class entries come out in
      // descriptor form with slashes turned to dots.
      Enumeration in = constantPool.elements();

      while (in.hasMoreElements()) 
        { Object con = in.nextElement();
          if (con instanceof ClassConstant) 
              list.addElement(con.toString());
        }
      return list;

   }

    
    
  //--------------------------------------------------------------------+
  //                             IMPLEMENTATION                         |
  //--------------------------------------------------------------------+

  /**
   * readFrom - read class from stream.
   */

  public void readFrom(DataInputStream in) throws IOException
    {
      // The magic number must come first, before the version pair.
      int magic = in.readInt();// Magic Number

      if (magic != MAGIC) throw new IOException("Bad Magic Number");
      // The format stores the minor version before the major one; only major versions 45 through
      // 69 pass the check below.
      minorVersion = in.readUnsignedShort();
      majorVersion = in.readUnsignedShort();

      // Just in case we've got a version we haven't seen yet
      if (majorVersion < 45 || majorVersion > 69)
          throw new IOException("Unsupported version number");

      // The count is one more than the highest index, because slots run from 1 to length-1; slot 0
      // gets a null so that positions stay aligned.
      int length = in.readUnsignedShort();
      constantPool = new Vector(length);
      constantPool.addElement(null);

      // Read the constant pool
      for (int i=1; i<length; i++)
        { byte type = in.readByte();
          switch(type)
            {
            case CLASS:
              // Only the name index is read now, because the UTF-8 entry it points to may come
              // later in the pool; resolve links it once the whole pool is loaded.
              ClassConstant con = new ClassConstant();
              
              con.readFrom(in); 
              constantPool.addElement(con); 
              break;
              
            case FIELD_REF:
              // Field, method and interface method references each hold two 2-byte indices, read
              // only to move past them.
              in.readUnsignedShort();
              in.readUnsignedShort();
              constantPool.addElement(null); //FieldRef
              break;
            case METHOD_REF:
              in.readUnsignedShort();
              in.readUnsignedShort();
              constantPool.addElement(null); //MethodRef
              break;
            case INTERFACE_METHOD_REF:
              in.readUnsignedShort();
              in.readUnsignedShort();
              constantPool.addElement(null); //InterfaceMethodRef
              break;
            case STRING:
              in.readUnsignedShort();
              constantPool.addElement(null); //StringConstant
              break;
            case INTEGER:
              in.readInt();
              constantPool.addElement(null); // IntegerConstant
              break;
            case FLOAT:
              in.readFloat();
              constantPool.addElement(null); // FloatConstant
              break;
            case LONG:
              // Longs and doubles take two pool slots, so i skips one and two nulls are added; a
              // long at index 5 makes the next entry index 7.
              ++i;
              in.readLong();
              constantPool.addElement(null); // LongConstant
              constantPool.addElement(null);
              break;
            case DOUBLE:
              ++i;
              in.readDouble();
              constantPool.addElement(null); // DoubleConstant
              constantPool.addElement(null);
              break;
            case NAME_AND_TYPE:
              in.readUnsignedShort();
              in.readUnsignedShort();
              constantPool.addElement(null); //NameAndTypeConstant
              break;
            case UTF8:
              // Pool strings are modified UTF-8 with a 2-byte length prefix, which is the layout
              // readUTF reads.
              Utf8Constant u8Con = new Utf8Constant();
              u8Con.readFrom(in);
              constantPool.addElement(u8Con); //Utf8Constant
              break;
            case METHOD_HANDLE:
              // A method handle is one kind byte followed by a 2-byte reference index.
              in.readByte();
              in.readUnsignedShort();
              constantPool.addElement(null); //MethodHandle
              break;
            case METHOD_TYPE: case MODULE: case PACKAGE:
              // Method type, module and package entries each hold a single 2-byte index.
              in.readUnsignedShort();
              constantPool.addElement(null); //MethodType, Module, Package
              break;
            case DYNAMIC: case INVOKE_DYNAMIC:
              // A bootstrap method index, then a name-and-type index.
              in.readUnsignedShort();
              in.readUnsignedShort();
              constantPool.addElement(null); //Dynamic, InvokeDynamic
              break;
            // With an unknown tag the entry's size can't be known, so parsing stops, reporting the
            // tag, the slot and the count.
            default: throw new IOException("Invalid Constant Found "+type+
                                " at "+i+" of "+length);
            }
        }

      // Read the class definition
      accessFlags = in.readUnsignedShort();
      // Access flags, this class and superclass follow the pool in that order; the interfaces,
      // fields, methods and attributes after them are not read.
      this_class = in.readUnsignedShort();
      super_class = in.readUnsignedShort();
      // Closes the stream it was given, including a caller's stream in the stream overload.
      in.close();
      return;
    }

  /**
   * resolve - Convert index into constant pool into direct (object) reference.
   *    Should be done after readFrom() ;-)
   */

  public void resolve()
    {
      Enumeration iterator = constantPool.elements();
      // Skips the slot 0 placeholder.
      iterator.nextElement();
      while (iterator.hasMoreElements()) {
        Object obj = iterator.nextElement();
        if (obj instanceof ClassConstant)
          ((ClassConstant)obj).resolve();
      }

      // Indices are range-checked before elementAt, so a bad one fails with this message; zero is
      // rejected for both, so a class file whose super_class is 0 fails here too.
      if (this_class == 0 || this_class >= constantPool.size() ||
          super_class == 0|| super_class >= constantPool.size() 
                ) 
          throw new RuntimeException("Invalid Constant Pool Reference");

      // The this_class slot must hold a class entry, not a placeholder or a string.
      Object obj = constantPool.elementAt(this_class);
      if (!(obj instanceof ClassConstant))
          throw new RuntimeException
                    ("Wrong type of object at reference in constant pool");
    
      thisClass = (ClassConstant)obj;
      obj = constantPool.elementAt(super_class);
      if (!(obj instanceof ClassConstant))
          throw new RuntimeException
                      ("Wrong type of object at reference in constant pool");
         superClass = (ClassConstant)obj;
    }
    
    
    
    
    
    
    
  /*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*/
  /**
   * Utf8Constant 
   */

  class Utf8Constant
    {
      /**
       * Raw pool text, still in slash form for class names.
       */
      String value;

      Utf8Constant() {}
      Utf8Constant(String name)
        {
          value = name;
        }
      
      public byte getType() {return UTF8;}
      public String getValue() {return value;}

      public void readFrom(DataInputStream in) throws IOException 
        { 
          value = in.readUTF();
        }

      /**
       * Two entries are equal when their text matches, consistent with hashCode below.
       */
      public boolean equals(Object other)
        {
          return (other instanceof Utf8Constant) &&
              ((Utf8Constant)other).value.equals(value);
        }
      public int hashCode()    {return value.hashCode();}
      public String toString() {return value;}
    }

    
    
    
    
    
  /*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*==*/
  /**
   * ClassConstant 
   */

  class ClassConstant
    {
      /**
       * Pool index of the UTF-8 name, read by readFrom; name stays null until resolve runs.
       */
      int index;
      Utf8Constant name;
      
      public byte getType() {return CLASS;}
      public Utf8Constant getClassName() {return name;}

      public void readFrom(DataInputStream in) throws IOException { 
          index = in.readUnsignedShort(); 
    }

      public void resolve()
        {
          // Index 0 is never a valid pool entry, and indices past the vector's end would fail in
          // elementAt.
          if (index == 0)
              throw new RuntimeException("Invalid Constant Pool Reference: "+
                    index);
          if (index >= constantPool.size())
              throw new RuntimeException("Invalid Constant Pool Reference: "+
                    index+"/"+constantPool.size());
          Object obj = constantPool.elementAt(index);
          // A class entry must point to a UTF-8 string; any other slot, including a null
          // placeholder, is rejected.
          if (!(obj instanceof Utf8Constant)) 
              throw new RuntimeException
                          ("Wrong type of object at reference in constant pool");
          name = (Utf8Constant)obj;
        }

      /**
       * Two class entries are equal when their resolved names hold the same text.
       */
      public boolean equals(Object other)
        { return (other instanceof ClassConstant) &&
              ((ClassConstant) other).name.equals(name);
        }
      public int hashCode() { return name.hashCode(); }
      /**
       * Turns the internal slash form into dotted form, e.g. "java/lang/String" gives
       * "java.lang.String".
       */
      public String toString() { return name.toString().replace('/','.'); }
    }
    
    
    
    
    
    
  /**
   * Takes a .class path as args[0], prints the referenced class names to stderr, then this class's
   * name and superclass to stdout.
   */
  public static void main(String args[]) throws Throwable
    {
      ClassFileScanner c = new ClassFileScanner();
        System.err.println(c.getReferencedClasses(args[0]));
      System.out.println("CFS: Name="+c.getName()+", super="+c.getSuper());
    }
}
