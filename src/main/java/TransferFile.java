/*
 * Builds a serializable tree of files read from disk, each file's bytes held compressed. The same
 * tree can be shown in a JTree and written back out under another directory. The factories choose
 * the node type: null or empty input gives null, one file gives a file node, one directory gives a
 * directory node, and several inputs give a collection. Each child's parent link points to the
 * node that built it. write strips a base path, taken from the parent folder of the top item, so
 * the relative layout is rebuilt under the destination. checkInside rejects any target whose
 * canonical path falls outside the destination.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.swing.tree.TreeNode;

public abstract class TransferFile implements Serializable, TreeNode {

    /**
     * Copies the file or directory named by the first argument into the directory named by the
     * second.
     */
    public static void main(String[] args) { 
	if (args.length<2) {
	    System.out.println("Specify a file to copy and a destination directory.");
	    return;
	}
	try { 
	    TransferFile tf = createTransferFile(new File(args[0]));
	    tf.write(new File(args[1]));
	} catch (IOException ioe) {
	    System.out.println("IOException thrown in copy process.\n");
	    ioe.printStackTrace();
	}
    }

    public static TransferFile createTransferFile(File[] files) 
	throws IOException 
    {
	return createTransferFile(files, null);
    }
    /**
     * Example: three files give a collection with three children, and one file gives that file's
     * node with no parent.
     */
    private static TransferFile createTransferFile(File[] files, TransferFile parent)
	throws IOException 
    {
	if (files == null || files.length == 0)
	    return null;
	if (files.length == 1)
	    return createTransferFile(files[0]);
	return new TransferCollection(files, parent);
    }
    public static TransferFile createTransferFile(File f) 
	throws IOException
    {
	return createTransferFile(f, null);
    }
    private static TransferFile createTransferFile(File f, TransferFile parent) 
	throws IOException
    {
	if (f == null) 
	    return null;
	if (f.isDirectory())
	    return new TransferDirectory(f, parent);
	return new SingleTransferFile(f, parent);
    }

    /**
     * For a directory, the directory node is dropped and its entries are wrapped instead. An empty
     * listing, or one that cannot be read, produces null.
     */
    public static TransferFile createTransferFileOfContents(File f)
        throws IOException
    {
	if (f.isDirectory()) 
	    return createTransferFile(f.listFiles());
	return createTransferFile(f);
    }

    /**
     * The base is computed once at the root and passed down, so every node strips the same leading
     * part of its path.
     */
    public void write(File dest)
	throws IOException
    {
	System.out.println("Write called on " + dest.getAbsolutePath());
	System.out.println("base is " + getBasePath());
	write(dest, getBasePath());
    }

    /**
     * Must be implemented by the natural parent to recursively create
     * all files.
     * @param base String containing the path part of the file name found in this object that 
     *             should not be used for writting.  The full path in this object is more extensive
     *             than necessary.
     */
    protected abstract void write(File dest, String base) throws IOException;
    protected abstract String getBasePath() throws IOException;

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The trailing
     * separator keeps "/out/b" from being accepted as inside "/out". Example: dir "/out" gives
     * root "/out/", and target "/out/a" tests "/out/a/" and is accepted. Target "/outside/a" tests
     * "/outside/a/", which does not start with "/out/", so it is rejected.
     */
    private static void checkInside(File dir, File target) throws IOException {
	String root = dir.getCanonicalPath();
	if (!root.endsWith(File.separator))
	    root += File.separator;
	String path = target.getCanonicalPath();
	if (!(path + File.separator).startsWith(root))
	    throw new IOException("Path " + target.getPath() + " is outside of " + dir.getPath());
    }

    private static class SingleTransferFile extends TransferFile {
	
	/**
	 * Call with the name of the file to represent.
	 */
	public SingleTransferFile (File f, TransferFile parent) 
	    throws IOException
	{
	    this.parent = parent;
	    this.f = f;
	    FileInputStream fis = new FileInputStream(f);
	    // The whole file is read into memory in one buffer sized from the file's length, and that
	    // length is kept for inflating later.
	    byte[] buff = new byte[(int) f.length()];
	    originalSize = buff.length;
	    fis.read(buff);
	    fis.close();
	    // The output buffer starts 10 bytes larger than the input. Example: a 100-byte file gets a
	    // 110-byte buffer, which doubles to 220 if the compressed data fills it.
	    byte[] b = new byte[buff.length + 10];
	    Deflater d = new Deflater();
	    d.setInput(buff);
	    d.finish();
	    int length = 0;
	    // Grow the buffer until all compressed data fits.
	    while (!d.finished()) {
		// The buffer grows only when full, so deflate always has free space to write into.
		if (length == b.length)
		    b = Arrays.copyOf(b, b.length * 2);
		length += d.deflate(b, length, b.length - length);
	    }
	    d.end();
	    // Copies just the bytes produced, so data holds exactly the compressed stream.
	    data = new byte[length];
	    for (int i=0;i<data.length;i++)
		data[i]=b[i];
	}
	
	protected void write(File destDir, String base) throws IOException {
	    System.out.println("Write Single File");
	    System.out.println("Dest=" + destDir.getAbsolutePath());
	    System.out.println("startPath=" + base);
	    System.out.println("File=" + f.getAbsolutePath());
	    // One inflate call fills a buffer sized to the original length.
	    byte[] buff = new byte[originalSize];
	    Inflater i = new Inflater();
	    i.setInput(data);
	    try {
		i.inflate(buff);
	    } catch (DataFormatException dfe) { 
		throw new IOException("Zipped data had wrong format\n" + dfe.toString());
	    }
	    i.end();
	    // Example: base "/home/u" and file "/home/u/A.java" give "/A.java", and destination "/out"
	    // gives target "/out/" + "/A.java".
	    String destPath = f.getAbsolutePath().substring(base.length());
	    String destName = destDir.getAbsolutePath();
	    if (destName.charAt(destName.length()-1) != File.separatorChar)
		destName += File.separator;
	    File target = new File(destName + destPath);
	    checkInside(destDir, target);
	    FileOutputStream fos = new FileOutputStream(target);
	    fos.write(buff);
	    fos.close();
	}
	
	protected String getBasePath()
	    throws IOException
	{
	    // The base is the file's parent folder, so writing the file on its own recreates just its
	    // name under the destination.
	    return f.getAbsoluteFile().getParentFile().getAbsolutePath();
	}
	
	//TreeNode methods
	public Enumeration children() {
	    return null;
	}
	public boolean getAllowsChildren() {
	    return false;
	}
	public TreeNode getChildAt(int index) {
	    return null;
	}
	public int getChildCount() {
	    return 0;
	}
	public int getIndex(TreeNode n) {
	    return -1;
	}
	public TreeNode getParent() {
	    return parent;
	}
	public boolean isLeaf() {
	    return true;
	}	
	public String toString() {
	    return f.getName();
	}

	private File f;
	private byte[] data;
	private int originalSize;
    }
    /**
     * Builds its children recursively, with itself as their parent. A listing that cannot be read
     * raises IOException instead of producing an empty node.
     */
    private static class TransferDirectory extends TransferFile {
	
	/**
	 * Call with the name of a directory name.
	 */
	public TransferDirectory(File f, TransferFile parent) 
	    throws IOException
	{
	    this.parent = parent;
	    this.f = f;
	    File[] files = f.listFiles();
	    if (files == null)
		throw new IOException("Could not read the directory " + f.getPath());
	    contents = new TransferFile[files.length];
	    for (int i=0;i<files.length;i++) {
		contents[i] = TransferFile.createTransferFile(files[i], this);
	    }
	}
	
	protected void write(File destDir, String base) throws IOException { 
	    System.out.println("Write Directory");
	    System.out.println("Dest=" + destDir.getAbsolutePath());
	    System.out.println("startPath=" + base);
	    System.out.println("File=" + f.getAbsolutePath());
	    // Example: base "/home/u" and folder "/home/u/proj" give "/proj" and a new folder
	    // "/out/proj". Children then get base "/home/u/proj", so "/home/u/proj/A.java" is written
	    // as "/out/proj/A.java".
	    String destPath = f.getAbsolutePath().substring(base.length());
	    System.out.println("Name=" + destPath);
	    File newDir = new File(destDir.getAbsolutePath() + destPath);
	    checkInside(destDir, newDir);
	    // The folder is created before its children are written into it.
	    newDir.mkdirs();
	    for (int i=0;i<contents.length;i++) {
		contents[i].write(newDir, base + destPath);
	    }
	}
	
	protected String getBasePath() 
	    throws IOException
	{
	    return f.getAbsoluteFile().getParentFile().getAbsolutePath();
	}

	//TreeNode methods
	public Enumeration children() {
	    // The children are wrapped in a Vector because TreeNode needs an Enumeration.
	    return (new Vector(Arrays.asList(contents))).elements();
	}
	public boolean getAllowsChildren() {
	    return true;
	}
	public TreeNode getChildAt(int childIndex) {
	    return contents[childIndex];
	}
	public int getChildCount() {
	    return contents.length;
	}
	public int getIndex(TreeNode node) {
	    for (int i=0;i<contents.length;i++) 
		if (node == contents[i]) return i;
	    return -1;
	}
	public TreeNode getParent() {
	    return parent;
	}
	public boolean isLeaf() {
	    return contents.length<1;
	}
	public String toString() {
	    return f.getName();
	}

	private File f;
	private TransferFile[] contents;
    }
    /**
     * Has no file of its own. Each child is written to the same destination with the same base.
     */
    private static class TransferCollection extends TransferFile {
	public TransferCollection(File[] files, TransferFile parent) 
	    throws IOException
	{
	    this.parent = parent;
	    contents = new TransferFile[files.length];
	    for (int i=0;i<files.length;i++) {
		contents[i] = TransferFile.createTransferFile(files[i], this);
	    }
	}

	protected void write(File destDir, String base)
	    throws IOException
	{ 
	    System.out.println("Write collection.");
	    for (int i=0;i<contents.length;i++) 
		contents[i].write(destDir, base);
	}
	
	protected String getBasePath()
	    throws IOException
	{
	    // Uses the first child's base. When the collection comes from one folder's listing, every
	    // child shares that base. The factories build collections only from two or more files.
	    return contents[0].getBasePath();
	}

	//TreeNode methods
	public Enumeration children() {
	    return (new Vector(Arrays.asList(contents))).elements();
	}
	public boolean getAllowsChildren() {
	    return true;
	}
	public TreeNode getChildAt(int childIndex) {
	    return contents[childIndex];
	}
	public int getChildCount() {
	    return contents.length;
	}
	public int getIndex(TreeNode node) {
	    for (int i=0;i<contents.length;i++) 
		if (node == contents[i]) return i;
	    return -1;
	}
	public TreeNode getParent() {
	    return parent;
	}
	public boolean isLeaf() {
	    return contents.length<1;
	}
	public String toString() {
	    // This is the label the tree shows for the root when several items were picked.
	    return "Collection";
	}
	
	private TransferFile[] contents;
    }
    /**
     * Set by each subclass constructor. It is null for the root node.
     */
    protected TransferFile parent;

}
