/*
 * Tests FileSelectImpl on a fixture of three whitespace-separated columns, a timestamp, a name and
 * a signed value with unit marks, including a blank line and mixed spaces and tabs. Each test
 * checks the lists or map one query form returns.
 */
package pers.quq.filedb.core;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pers.quq.filedb.tool.Tool;

public class FileSelectImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final FileSelectImpl select = new FileSelectImpl();
    private String f;

    @Before
    public void writeFile() throws IOException {
        f = file("20260101000000 cpu +1.5%\n\n20260101010000 \tmem  -2K\n20260101020000 cpu 3\n");
    }

    private String file(String content) throws IOException {
        File file = tmp.newFile();
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file.getPath();
    }

    @Test
    public void selectGroupByGivesSortedDistinctValues() {
        assertEquals(Arrays.asList("cpu", "mem"), select.select(f, 2));
    }

    @Test
    public void selectSumsMatchingRows() {
        // Only cpu rows count: +1.5% and 3 are read as 1.5 and 3, giving 4.5.
        assertEquals(Arrays.asList("cpu", "4.5"), select.select(3, f, 2, "cpu"));
    }

    @Test
    public void addColByRowAppendsTotals() throws IOException {
        // Each row keeps its fields and gains a total with two decimals; the blank line gives no
        // row.
        assertEquals(Arrays.asList(Arrays.asList("3", "-2", "1.5%", "6.50"), Arrays.asList("1", "1.00")),
                select.addColByRow(file("3 \t-2 1.5%\n\n1\n")));
    }

    @Test
    public void selectWhereKeepsMatchingRows() {
        // Rows whose column 3 is exactly "3", returning columns 3 then 1.
        assertEquals(Arrays.asList(Arrays.asList("3", "20260101020000")), select.select(f, 3, "3", 3, 1));
        assertEquals(Arrays.asList(Arrays.asList("20260101010000", "mem", "-2K")), select.select(f, 2, "mem"));
    }

    @Test
    public void selectColumnsOfEveryRow() {
        // Values come back raw, signs and units kept, in the order of the column arguments.
        assertEquals(Arrays.asList(Arrays.asList("+1.5%", "cpu"), Arrays.asList("-2K", "mem"), Arrays.asList("3", "cpu")),
                select.select(f, 3, 2));
    }

    @Test
    public void groupBySumsPerKey() {
        assertEquals(Arrays.asList(Arrays.asList("cpu", "4.5"), Arrays.asList("mem", "2.0")), select.groupBy(3, f, 2));
    }

    @Test
    public void groupByFormatsRowsPerKey() {
        Map<String, List<List<String>>> expected = new LinkedHashMap<>();
        // Keys map to rows of column 1 as epoch milliseconds and column 3 with sign and unit
        // stripped.
        expected.put("cpu", Arrays.asList(Arrays.asList(millis("20260101000000"), "1.5"),
                Arrays.asList(millis("20260101020000"), "3")));
        expected.put("mem", Arrays.asList(Arrays.asList(millis("20260101010000"), "2")));
        assertEquals(expected, select.groupBy(f, 2, 1, 3));
    }

    /**
     * Gives the epoch-millisecond text groupBy is expected to produce for a timestamp.
     */
    private static String millis(String timestamp) {
        return Long.toString(Tool.StrToDate(timestamp).getTime());
    }
}
