/*
 * Checks that IniReader, reading a small UTF-8 temp file, finds values by section and gives null
 * for absent keys, absent sections and comment lines.
 */
package ini.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public class IniReaderTest {

    @Test
    public void valuesAreFoundBySectionAndMissingOnesAreNull() throws Exception {
        File file = File.createTempFile("version", ".ini");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The text starts with a byte order mark and has ';' and '#' comments, a blank line, a
            // space-padded section header and spaces around '='.
            out.write(("\uFEFF; version file\n"
                    + "[VERSION]\n"
                    + "AND_EN_VERSION = 3.2\n"
                    + "AND_EN_MESSAGE=Please update = now\n"
                    + "\n"
                    + "# branches\n"
                    + " [BRANCH] \n"
                    + "codeList=A|B\n"
                    + "updateDate=20261212\n"
                    + "[A]\n"
                    + "updateDate=20261201\n"
                    + "message=면세점\n").getBytes(StandardCharsets.UTF_8));
        }
        IniReader reader = new IniReader(file);
        assertEquals("3.2", reader.getValue("VERSION", "AND_EN_VERSION"));
        // Only the first '=' splits key from value; the rest stays in the value.
        assertEquals("Please update = now", reader.getValue("VERSION", "AND_EN_MESSAGE"));
        assertEquals("A|B", reader.getValue("BRANCH", "codeList"));
        assertEquals("20261212", reader.getValue("BRANCH", "updateDate"));
        assertEquals("20261201", reader.getValue("A", "updateDate"));
        assertEquals("면세점", reader.getValue("A", "message"));
        // codeList exists only under BRANCH, so looking it up under VERSION gives null.
        assertNull(reader.getValue("VERSION", "codeList"));
        assertNull(reader.getValue("MSG_INFO", "MSG_KEEP"));
        assertNull(reader.getValue("VERSION", "# branches"));
    }
}
