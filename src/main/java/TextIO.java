import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes the plain text files of the server (the section list and the section index)
 * one byte at a time, so that words and lines can be read in turn from the same stream.
 */
public class TextIO {
    /**
     * Reads the rest of the line and returns it without its end; "" at the end of the stream.
     */
    public static String readLine(InputStream in) throws IOException {
	ByteArrayOutputStream line = new ByteArrayOutputStream();
	int b = in.read();
	while (b >= 0 && b != '\n') {
	    line.write(b);
	    b = in.read();
	}
	return line.toString();
    }

    /**
     * Skips leading blanks, reads one word and consumes the one blank after it; "" at the end of
     * the stream.
     */
    public static String readString(InputStream in) throws IOException {
	ByteArrayOutputStream word = new ByteArrayOutputStream();
	int b = in.read();
	while (b >= 0 && Character.isWhitespace((char) b))
	    b = in.read();
	while (b >= 0 && !Character.isWhitespace((char) b)) {
	    word.write(b);
	    b = in.read();
	}
	return word.toString();
    }

    /**
     * Writes the text followed by an end of line.
     */
    public static void writeLine(String s, OutputStream out) throws IOException {
	writeString(s + "\n", out);
    }

    /**
     * Writes the text as it is.
     */
    public static void writeString(String s, OutputStream out) throws IOException {
	out.write(s.getBytes());
    }
}
