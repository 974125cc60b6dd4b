package galrotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.junit.Test;

public class TextFileReaderTest {

    private static final String TEXT = "甲一\r\n乙\n\n丙";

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
        assertNull(reader.readLine());
    }

    @Test
    public void readsLinesInEachEncoding() throws Exception {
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
        assertEquals("乙\n丙\n", reader.readAll());
        assertNull(reader.readAll());
    }

    @Test
    public void emptyTextHasNoLines() throws Exception {
        TextFileReader reader = reader(new byte[0], "", "UTF-8", "UTF8");
        assertNull(reader.readLine());
        assertNull(reader.readAll());
    }

    @Test(expected = UnsupportedEncodingException.class)
    public void otherEncodingNamesAreRefused() throws Exception {
        reader(new byte[0], TEXT, "UTF-8", "utf8");
    }
}
