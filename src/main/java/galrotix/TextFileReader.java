package galrotix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Reads the whole stream into text on first use, then serves lines or characters from that string.
 */
public class TextFileReader extends Reader {
    /**
     * An input stream to read bytes from.
     */
    private InputStream source;

    /**
     * A text representation of the contents of this text file.
     */
    public String text;

    /**
     * The position to read the next character from. When this position is
     * located past the end of the text available via this reader, all following
     * line read operations will return <code>null</code> to indicate that there is
     * no more text available.
     */
    private int position;

    /**
     * A number specifying the character encoding to use for decoding bytes into
     * characters: 10 for UTF8, 20 for Unicode.
     */
    private int encoding;

    /**
     * Creates a TextFileReader that reads bytes from the specified input stream
     * and decodes them using the specified character encoding name. The
     * currently supported character encoding names are: <code>"UTF8"</code>
     * and <code>"Unicode"</code>.
     * 
     * @param source
     *            An input stream to read bytes from.
     * @param encoding
     *            A character encoding name.
     * @throws UnsupportedEncodingException
     *             if the specified character encoding name is not supported by
     *             this reader.
     */
    public TextFileReader(InputStream source, String encoding) throws UnsupportedEncodingException {
        this.source = source;
        // Names must match exactly, including case. The numeric ids are what load() switches on.
        if ("UTF8".equals(encoding)) {
            this.encoding = 10;
        } else if ("Unicode".equals(encoding)) {
            this.encoding = 20;
        } else {
            throw new UnsupportedEncodingException(encoding);
        }
    }

    /**
     * Provides the capability to read a line of text from this text file. The
     * next line is determined by the normal UNIX line termination sequence
     * <code>"\n"</code> and the possible DOS line termination sequence
     * <code>"\r\n"</code>.
     * 
     * @return The next line of text from this text file.
     * @throws IOException
     *             if an I/O error occurs.
     */
    public String readLine() throws IOException {
        // load() runs only while text is null. Later calls reuse the loaded text.
        if (text == null) {
            load();
        }
        if (position >= text.length()) {
            return null;
        } else {
            // Splits on '\n' and drops one trailing '\r'. A final line without '\n' is returned
            // whole, and text ending in '\n' gives no extra empty line.
            int index = text.indexOf('\n', position);
            if (index == -1) {
                String line = text.substring(position);
                position = text.length();
                return line;
            } else {
                String line = text.substring(position, index);
                position = index + 1;
                if (line.endsWith("\r")) {
                    return line.substring(0, line.length() - 1);
                } else {
                    return line;
                }
            }
        }
    }

    /**
     * Reads the remaining text of this text file, skipping empty lines and
     * ending each line with <code>'\n'</code>.
     * 
     * @return The remaining text, or <code>null</code> if there is no more text.
     * @throws IOException
     *             if an I/O error occurs.
     */

    public String readAll() throws IOException {
        if (text == null) {
            load();
        }
        if (position >= text.length()) {
            return null;
        } else {
            String line;
            StringBuffer strbuf = new StringBuffer();
            // Consumes the rest of the text and leaves out empty lines, including a lone "\r". The
            // result can be an empty string.
            while ((line = readLine()) != null) {
                if (!line.equals("")) {
                    strbuf.append(line);
                    strbuf.append('\n');
                }
            }
            System.out.println("" + strbuf.toString());
            return strbuf.toString();
        }
    }

    /**
     * Provides the capability to read text data from this text file into the
     * specified character buffer.
     * 
     * @param cbuf
     *            An character array buffer.
     * @param offset
     *            The index of the first character in the character buffer
     *            available for writing.
     * @param length
     *            The maximum number of characters to write.
     * @return The total number of characters read into the buffer.
     * @throws IOException
     *             if an I/O error occurs.
     */
    public int read(char[] cbuf, int offset, int length) throws IOException {
        if (text == null) {
            load();
        }
        // Clamped to the remaining text; -1 once everything has been read.
        if (position >= text.length()) {
            return -1;
        }
        if (length > text.length() - position) {
            length = text.length() - position;
        }
        text.getChars(position, position + length, cbuf, offset);
        position += length;
        return length;
    }

    /**
     * Close the text file reader, along with the underlying input stream.
     * 
     * @throws IOException
     *             if an I/O error occurs while closing the underlying input
     *             stream.
     */
    public void close() throws IOException {
        // Only closes the source; the loaded text stays readable.
        source.close();
    }

    /**
     * Each call reads the source to its end and replaces text, but position is not reset.
     */
    public void load() throws IOException {
        // First read the contents of the entire text file into a string.
        try {
        	 
            int length;
            byte[] buffer = new byte[4096];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Two bytes for a length prefix; the content starts at index 2.
            bytes.write(0);
            bytes.write(0);
            while ((length = source.read(buffer)) > 0) {
                bytes.write(buffer, 0, length);
            }
            bytes.close();
            byte[] array = bytes.toByteArray();

            // Writes the big-endian content length into the prefix: 10 bytes read gives a 12-byte
            // array with prefix 0x00, 0x0A. Only 16 bits are kept; the decoding below does not
            // read them.
            array[0] = (byte) ((array.length - 2 & 0xFF00) >> 8);
            array[1] = (byte) (array.length - 2);

            switch (encoding) {
                case 10: { // UTF8

                    // Standard UTF-8, of any length, four-byte sequences included.
                    text = new String(array, 2, array.length - 2, "UTF-8");
                    break;
                }
                case 20: { // Unicode

                    if (array.length == 2) {
                        text = "";
                        break;
                    }
                    StringBuffer strbuf = new StringBuffer();
                    // 带BOM的Unicode文件
                    final char BOM_BE = 0xfeff;
                    final char BOM_LE = 0xfffe;
                    // Bytes 2 and 3 are the first content bytes. Without a byte order mark they
                    // become a big-endian first character, and the rest is read big-endian too.
                    char bom = (char) (((array[2] << 8) & 0xff00) | (array[3] & 0xff));
                    boolean isBE = true;
                    switch (bom) {
                        case BOM_BE:
                            isBE = true;
                            break;
                        case BOM_LE:
                            isBE = false;
                            break;
                        default:
                            strbuf.append(bom);
                    }
                    // Each character takes two bytes, so the content needs an even byte count.
                    // Little-endian order puts the low byte first.
                    for (int i = 4; i < array.length; i += 2) {
                        strbuf.append((char) (((array[i + (isBE ? 0 : 1)] << 8) & 0xff00) | (array[i + (isBE ? 1 : 0)] & 0xff)));
                    }
                    text = strbuf.toString();
                    System.out.println("str is " + text);
                    break;
                }

            }
            // A UTF-8 byte order mark survives decoding as U+FEFF, so it is stripped here.
            if (text.startsWith("\ufeff")) {
                text = text.substring(1);
            }
        } catch (Exception e) {
            System.out.println("e is " + e.toString());
            throw new IOException(e.toString());
        }
    }
}
