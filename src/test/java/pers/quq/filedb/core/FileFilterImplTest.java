/*
 * Tests FileFilterImpl by writing each input to a fresh temporary file and checking the returned
 * text. Inputs end lines with \n, but expected results join lines with the platform line separator
 * and have no trailing one, covering grep, length filters, columns, sums, cuts, substrings, tail
 * and overwrite.
 */
package pers.quq.filedb.core;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileFilterImplTest {

    private static final String NL = System.getProperty("line.separator");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final FileFilterImpl filter = new FileFilterImpl();

    /**
     * Encodes in the given charset so non-UTF-8 bytes can be fed; the rule deletes the file after
     * each test.
     */
    private String file(String content, String charset) throws IOException {
        File f = tmp.newFile();
        Files.write(f.toPath(), content.getBytes(charset));
        return f.getPath();
    }

    private String file(String content) throws IOException {
        return file(content, "UTF-8");
    }

    @Test
    public void grepKeepsMatchingLinesInEachCharset() throws IOException {
        assertEquals("error 1" + NL + "error 3", filter.grep(file("error 1\nok 2\nerror 3\n"), "error"));
        String chinese = "编号 名称\n1 北京\n2 上海\n";
        // The same text as GBK and as UTF-8 must both match, so grep has to decode per file.
        assertEquals("1 北京", filter.grep(file(chinese, "GBK"), "北京"));
        assertEquals("2 上海", filter.grep(file(chinese, "UTF-8"), "上海"));
        // Missing and empty files both give an empty string.
        assertEquals("", filter.grep(tmp.getRoot() + "/missing.txt", "a"));
        assertEquals("", filter.grep(file(""), "a"));
    }

    @Test
    public void lengthComparesTrimmedLines() throws IOException {
        // Padding is dropped before measuring, so the third line counts as 3 and returns trimmed.
        String f = file("a\nbb\n  ccc  \n");
        assertEquals("ccc", filter.length(f, ">", 2));
        assertEquals("a", filter.length(f, "<", 2));
        assertEquals("bb" + NL + "ccc", filter.length(f, ">=", 2));
        assertEquals("a" + NL + "bb", filter.length(f, "<=", 2));
        assertEquals("bb", filter.length(f, "=", 2));
        assertEquals("", filter.length(f, "!=", 2));
    }

    @Test
    public void columnsSplitOnSpacesAndTabs() throws IOException {
        // Runs of spaces and tabs are one separator; edge blanks and the empty line are ignored.
        String f = file("a  b\t\tc\n\n d\te   f \ng \th\t i\n");
        assertEquals("c a" + NL + "f d" + NL + "i g", filter.columns(f, 3, 1));
        assertEquals("x b" + NL + "x e" + NL + "x h", filter.columns(f, "x", 2));
    }

    @Test
    public void statisColValueSumsColumns() throws IOException {
        // Column 1 sums 1+2=3, column 2 sums 5+7=12, output in argument order.
        String f = file("1 5\n\n2  7\n");
        assertEquals("12 3", filter.statisColValue(f, 2, 1));
        assertEquals("total 3 12", filter.statisColValue(f, "total", 1, 2));
    }

    @Test
    public void statisColValueSplitsOnTabs() throws IOException {
        String f = file("1\t5\n2\t7\n");
        assertEquals("3", filter.statisColValue(f, 1));
        assertEquals("12", filter.statisColValue(f, 2));
        assertEquals("total 3 12", filter.statisColValue(f, "total", 1, 2));
        assertEquals("total 4", filter.statisColValue(file("1 \t2\n3\t 2\n"), "total", 2));
    }

    @Test
    public void cutSplitsOnDelimiter() throws IOException {
        assertEquals("c a " + NL + "f d", filter.cut(file("a,b,c\n\nd,e,f\n"), ",", 3, 1));
    }

    @Test
    public void subStringSpansLineBreaks() throws IOException {
        // Text between markers may span lines, rejoined with the platform separator.
        assertEquals("one" + NL + "two", filter.subString(file("x <b>one\ntwo</b> y\n"), "<b>", "</b>"));
        assertEquals("", filter.subString(file("x\n"), "<b>", "</b>"));
    }

    @Test
    public void tailReadsLastLinesBackwards() throws IOException {
        assertEquals("a" + NL + "b" + NL + "c", filter.tail(file("a\nb\nc\n"), 3));
        assertEquals("a" + NL + NL + "b", filter.tail(file("a\n\nb\n"), 3));
        // Trailing empty lines are not counted, so the last two are b and c.
        assertEquals("b" + NL + "c", filter.tail(file("a\nb\nc\n\n\n"), 2));
        assertEquals("第一行" + NL + "第二行", filter.tail(file("第一行\n第二行\n"), 2));
        assertEquals("x" + NL + "y" + NL + "z", filter.tail(file("x\r\ny\r\nz\r\n"), 3));
    }

    @Test
    public void writeAllIsReadBack() throws IOException {
        String f = file("old\n");
        // An empty grep pattern matches every line, reading back only the new content.
        filter.writeAll(f, "new 1\nnew 2\n");
        assertEquals("new 1" + NL + "new 2", filter.grep(f, ""));
    }
}
