/*
 * Checks that Tool.formatTime output parses back through StrToDate unchanged and that unparseable
 * text gives null.
 */
package pers.quq.filedb.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ToolTest {

    @Test
    public void strToDateReadsFormatTime() {
        String now = Tool.formatTime();
        assertEquals(now, new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(Tool.StrToDate(now)));
        assertNull(Tool.StrToDate("not a date"));
    }
}
