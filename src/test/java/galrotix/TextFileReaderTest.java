/*
 * Checks TextFileReader on byte streams built in memory: an optional byte-order mark, then text
 * encoded with a Java charset, read back under the reader's own encoding name. TEXT mixes a CRLF,
 * an LF and an empty line, so readLine must strip both kinds of line end and keep empty lines.
 * Other tests cover readAll, reading into a char array, empty input, a stream that fails and an
 * encoding name that is refused.
 */
package galrotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.junit.Test;

public class TextFileReaderTest {

    /**
     * The last line has no line end, yet it must still come out as a line.
     */
    private static final String TEXT = "甲一\r\n乙\n\n丙";

    /**
     * charset is the Java name used to encode the text, while encoding is the name given to the
     * reader; the tests pair UTF-8 with "UTF8" and UTF-16 with "Unicode".
     */
    private static TextFileReader reader(byte[] bom, String text, String charset, String encoding) throws Exception {
        byte[] body = text.getBytes(charset);
        byte[] all = new byte[bom.length + body.length];
        System.arraycopy(bom, 0, all, 0, bom.length);
        System.arraycopy(body, 0, all, bom.length, body.length);
        return new TextFileReader(new ByteArrayInputStream(all), encoding);
    }

    private static void assertLines(TextFileReader reader) throws Exception {
        assertEquals("甲一", reader.readLine());
        assertEquals("乙", reader.readLine());
        assertEquals("", reader.readLine());
        assertEquals("丙", reader.readLine());
        // Null marks the end after the last line, even though that line had no line end.
        assertNull(reader.readLine());
    }

    @Test
    public void readsLinesInEachEncoding() throws Exception {
        // UTF-16 with no mark is read as big-endian, while the FF FE mark must switch the reader
        // to little-endian.
        assertLines(reader(new byte[0], TEXT, "UTF-8", "UTF8"));
        assertLines(reader(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF }, TEXT, "UTF-8", "UTF8"));
        assertLines(reader(new byte[0], TEXT, "UTF-16BE", "Unicode"));
        assertLines(reader(new byte[] { (byte) 0xFE, (byte) 0xFF }, TEXT, "UTF-16BE", "Unicode"));
        assertLines(reader(new byte[] { (byte) 0xFF, (byte) 0xFE }, TEXT, "UTF-16LE", "Unicode"));
    }

    @Test
    public void readAllSkipsEmptyLinesAndEndsEachWithNewline() throws Exception {
        TextFileReader reader = reader(new byte[0], TEXT, "UTF-8", "UTF8");
        assertEquals("甲一", reader.readLine());
        // The rest after the first line is returned with the empty line dropped and a newline
        // after each line, including 丙, which had none.
        assertEquals("乙\n丙\n", reader.readAll());
        assertNull(reader.readAll());
    }

    @Test
    public void utf8OfAnyLengthAndOutsideTheBasicPlane() throws Exception {
        StringBuffer line = new StringBuffer();
        // 30000 characters of three UTF-8 bytes each make one 90000-byte line, far longer than a
        // small buffer.
        for (int i = 0; i < 30000; i++) {
            line.append('甲');
        }
        // The surrogate pair is encoded as four UTF-8 bytes and must come back as the same two
        // chars.
        TextFileReader reader = reader(new byte[0], line + "\n\uD83D\uDE00", "UTF-8", "UTF8");
        assertEquals(line.toString(), reader.readLine());
        assertEquals("\uD83D\uDE00", reader.readLine());
    }

    @Test
    public void readGivesTheTextThenMinusOne() throws Exception {
        TextFileReader reader = reader(new byte[0], "甲乙", "UTF-8", "UTF8");
        char[] buffer = new char[4];
        // Four chars are asked for, but only two are in the input, so the count is 2 and the next
        // call gives -1.
        assertEquals(2, reader.read(buffer, 0, 4));
        assertEquals("甲乙", new String(buffer, 0, 2));
        assertEquals(-1, reader.read(buffer, 0, 4));
    }

    @Test
    public void emptyTextHasNoLines() throws Exception {
        TextFileReader reader = reader(new byte[0], "", "UTF-8", "UTF8");
        assertNull(reader.readLine());
        assertNull(reader.readAll());
        assertNull(reader(new byte[0], "", "UTF-16BE", "Unicode").readLine());
    }

    @Test(expected = IOException.class)
    public void aFailingSourceThrows() throws Exception {
        // Every read throws, and readLine must pass the IOException on instead of treating the
        // failure as the end of input.
        new TextFileReader(new InputStream() {
            public int read() throws IOException {
                throw new IOException("gone");
            }
        }, "UTF8").readLine();
    }

    @Test(expected = UnsupportedEncodingException.class)
    public void otherEncodingNamesAreRefused() throws Exception {
        // Lower-case "utf8" is refused when the reader is constructed, while "UTF8" is accepted in
        // the tests above.
        reader(new byte[0], TEXT, "UTF-8", "utf8");
    }
}
