/*
 * Reads a text file line by line, decoding it with the charset EncodingDetect reports for it, and
 * returns a filtered or reshaped string: matching lines, chosen whitespace-separated columns,
 * column sums, delimiter cuts, text between two markers, lines by length, or the last N lines.
 * Each read method opens its own stream and Scanner, keeps them in instance fields, closes them in
 * finally, and trims the result. Because those fields are shared across calls, two reads running
 * at once on one instance would overwrite each other's stream. A missing file prints a stack trace
 * and yields an empty string; writeAll replaces a file's content.
 */
package pers.quq.filedb.core;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Scanner;

import pers.quq.filedb.tool.EncodingDetect;
import pers.quq.filedb.tool.Tool;

public class FileFilterImpl implements Filter {

    /**
     * Charset name from the most recent detection, overwritten at the start of every read; tail
     * also uses it to re-decode raw bytes.
     */
    private String encode;
    /**
     * Opened fresh by each read method and closed in its finally block; only the Scanner is used
     * for reading.
     */
    private FileInputStream inputStream = null;
    private Scanner sc = null;

    /**
     * Keeps every line that holds filter as a literal substring (not a regex), each followed by
     * the platform line separator. An empty filter keeps every line.
     */
    @Override
    public String grep(String fname, String filter) {
        String find = "";
        try {
            inputStream = new FileInputStream(fname);
            encode = EncodingDetect.getJavaEncode(fname);
            sc = new Scanner(inputStream,encode);
            while (sc.hasNextLine()) {
                String line = sc.nextLine();
                if (line.contains(filter)) {
                    find = find + line + System.getProperty("line.separator");
                }
            }
        } catch (FileNotFoundException e) {
            find = "";
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (sc != null) {
                    sc.close();
                }
            } catch (IOException e) {
                find = "";
                e.printStackTrace();
            }
        }
        // Trimming removes the last separator but also leading whitespace of the first match and
        // trailing whitespace of the last.
        return find.trim();
    }

    /**
     * Picks 1-based columns from each non-blank line, in the order given by colNum, and joins them
     * with single spaces. For example, the line "  x\t 10 20" with colNum 3,1 becomes "20 x". A
     * column number below 1 or above the field count throws ArrayIndexOutOfBoundsException, which
     * is not caught here and reaches the caller after finally closes the stream.
     */
    @Override
    public String columns(String fname, int... colNum) {
        String content = "";
        try {
            inputStream = new FileInputStream(fname);
            encode = EncodingDetect.getJavaEncode(fname);
            sc = new Scanner(inputStream,encode);
            while (sc.hasNextLine()) {
                String tempLine = "";
                String line = sc.nextLine();
                // Turns runs of tabs, then runs of spaces, into one space. For example
                // "a\t\tb \tc" becomes "a b c".
                line = line.trim().replaceAll("\t+", " ").replaceAll(" +", " ");
                if (line.isEmpty()) {
                    continue;
                }
                // Splitting on one space gives no empty fields, because the line was trimmed and
                // every whitespace run collapsed above.
                String[] columnOfLine = line.split(" ");
                for (int i = 0; i < colNum.length; i++) {
                    tempLine = tempLine + columnOfLine[colNum[i] - 1] + " ";
                }

                content = content + tempLine.trim() + System.getProperty("line.separator");
            }
        } catch (FileNotFoundException e) {
            content = "";
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (sc != null) {
                    sc.close();
                }
            } catch (IOException e) {
                content = "";
                e.printStackTrace();
            }
        }
        return content.trim();
    }

    @Override
    public String columns(String fname, String newColumn, int... colNum) {
        String content = "";
        try {
            inputStream = new FileInputStream(fname);
            encode = EncodingDetect.getJavaEncode(fname);
            sc = new Scanner(inputStream,encode);
            while (sc.hasNextLine()) {
                String tempLine = "";
                String line = sc.nextLine();
                line = line.trim().replaceAll("\t+", " ").replaceAll(" +", " ");
                if (line.isEmpty()) {
                    continue;
                }
                String[] columnOfLine = line.split(" ");
                for (int i = 0; i < colNum.length; i++) {
                    tempLine = tempLine + columnOfLine[colNum[i] - 1] + " ";
                }

                content = content + newColumn + " " + tempLine.trim() + System.getProperty("line.separator");
            }
        } catch (FileNotFoundException e) {
            content = "";
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (sc != null) {
                    sc.close();
                }
            } catch (IOException e) {
                content = "";
                e.printStackTrace();
            }
        }
        return content.trim();
    }

    /**
     * Adds up the chosen columns as ints over all non-blank lines and returns the totals in colNum
     * order, separated by spaces. With lines "a 1 2" and "b 3 4" and colNum 2,3 the result is "4
     * 6". A non-integer field throws NumberFormatException to the caller, totals past
     * Integer.MAX_VALUE wrap around, and a file with no data lines gives one 0 per column.
     */
    @Override
    public String statisColValue(String fname, int... colNum) {
        String line = null;
        String content = "";
        int[] colValue = new int[colNum.length];

        for (int i = 0; i < colValue.length; i++) {
            colValue[i] = 0;
        }

        try {
            inputStream = new FileInputStream(fname);
            encode = EncodingDetect.getJavaEncode(fname);
            sc = new Scanner(inputStream,encode);
            while (sc.hasNextLine()) {
                line = sc.nextLine();
                line = line.trim().replaceAll("\t+", " ").replaceAll(" +", " ");
                if (line.isEmpty()) {
                    continue;
                }
                String[] columnOfLine = line.split(" ");
                for (int i = 0; i < colNum.length; i++) {
                    colValue[i] += Integer.parseInt(columnOfLine[colNum[i] - 1]);
                }
            }
            for (int i = 0; i < colValue.length; i++) {
                content = content + colValue[i] + " ";
            }
        } catch (FileNotFoundException e) {
            content = "";
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (sc != null) {
                    sc.close();
                }
            } catch (IOException e) {
                content = "";
                e.printStackTrace();
            }
        }

        return content.trim();
    }

    @Override
    public String statisColValue(String fname, String newColumn, int... colNum) {
        String line = null;
        String content = "";
        int[] colValue = new int[colNum.length];

        for (int i = 0; i < colValue.length; i++) {
            colValue[i] = 0;
        }

        try {
            inputStream = new FileInputStream(fname);
            encode = EncodingDetect.getJavaEncode(fname);
            sc = new Scanner(inputStream,encode);
            while (sc.hasNextLine()) {
                line = sc.nextLine();
                line = line.trim().replaceAll("\t+", " ").replaceAll(" +", " ");
                if (line.isEmpty()) {
                    continue;
                }
                String[] columnOfLine = line.split(" ");
                for (int i = 0; i < colNum.length; i++) {
                    colValue[i] += Integer.parseInt(columnOfLine[colNum[i] - 1]);
                }
            }
            content = content + newColumn + " ";
            for (int i = 0; i < colValue.length; i++) {
                content = content + colValue[i] + " ";
            }
        } catch (FileNotFoundException e) {
            content = "";
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (sc != null) {
                    sc.close();
                }
            } catch (IOException e) {
                content = "";
                e.printStackTrace();
            }
        }

        return content.trim();
    }

    /**
     * Unlike columns, the line is not trimmed or collapsed, and String.split treats delimiter as a
     * regular expression, so characters such as "." or "|" must be escaped to split on them
     * literally. Trailing empty fields are dropped by split, so asking for one of them goes out of
     * bounds.
     */
    @Override
    public String cut(String fname, String delimiter, int... colNum) {
        String content = "";
        try {
            inputStream = new FileInputStream(fname);
            encode = EncodingDetect.getJavaEncode(fname);
            sc = new Scanner(inputStream,encode);
            while (sc.hasNextLine()) {
                String tempLine = "";
                String line = sc.nextLine();
                if (line.trim().isEmpty()) {
                    continue;
                }
                String[] columnOfLine = line.split(delimiter);
                for (int i = 0; i < colNum.length; i++) {
                    tempLine = tempLine + columnOfLine[colNum[i] - 1] + " ";
                }

                // tempLine is not trimmed, so each picked field, the last included, is followed by
                // a space: "a,b,c" with "," and colNum 3,1 gives "c a " before the final trim.
                content = content + tempLine + System.getProperty("line.separator");
            }
        } catch (FileNotFoundException e) {
            content = "";
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (sc != null) {
                    sc.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return content.trim();
    }

    /**
     * Joins the whole file into one string, keeping line breaks, and passes it to
     * Tool.findSubString together with left, right and a lazy pattern that matches any characters,
     * line breaks included.
     */
    @Override
    public String subString(String fname, String left, String right) {
        String content = "";
        try {
            inputStream = new FileInputStream(fname);
            encode = EncodingDetect.getJavaEncode(fname);
            sc =new Scanner(inputStream,encode);
            while (sc.hasNextLine()) {
                content = content + sc.nextLine() + System.getProperty("line.separator");
            }
            content = Tool.findSubString(content, left, right,"[\\s\\S]*?");

        } catch (FileNotFoundException e) {
            content = "";
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (sc != null) {
                    sc.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A null from findSubString is turned into an empty string so the trim cannot fail.
        return content == null ? "" : content.trim();
    }

    /**
     * Keeps lines whose trimmed length compares with length under the given operator; with ">" and
     * 3, "  abcd " is kept as "abcd".
     */
    @Override
    public String length(String fname, String operator, int length) {
        String content = "";
        try {
            inputStream = new FileInputStream(fname);
            encode = EncodingDetect.getJavaEncode(fname);
            sc =new Scanner(inputStream,encode);
            while (sc.hasNextLine()) {
                // Lines are trimmed before measuring, so blank lines have length 0 and match "=" 0
                // or "<" 1, though they add only separators.
                String line = sc.nextLine().trim();
                switch (operator) {
                    case ">":if(line.length()>length) {content = content + line + System.getProperty("line.separator");
                        }break;
                    case "<":if(line.length()<length) {content = content + line + System.getProperty("line.separator");
                        }break;
                    case ">=":if(line.length()>=length) {content = content + line + System.getProperty("line.separator");
                        }break;
                    case "<=":if(line.length()<=length) {content = content + line + System.getProperty("line.separator");
                        }break;
                    case "=":if(line.length()==length) {content = content + line + System.getProperty("line.separator");
                        }break;
                    // Each line with an unknown operator resets content and prints a message, so
                    // the result is empty; an empty file returns empty without any message.
                    default:content = "";System.out.println("unknown operator");break;
                }
                
            }

        } catch (FileNotFoundException e) {
            content = "";
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (sc != null) {
                    sc.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return content.trim();
    }

    /**
     * Returns up to the last `lines` lines, reading single bytes backwards from the end of the
     * file. For "a\nb\nc\n" and 2 the result is "b" and "c" joined by the platform separator: the
     * final break reads a null line that is skipped, "c" is taken at the break before it, then
     * "b", and the count reaching zero stops the walk.
     */
    @Override
    public String tail(String fileName, int lines) {  
        RandomAccessFile fileRead = null;  
        boolean findFirstNonBlankLine = false;
        String content = "";
        try {  
            fileRead = new RandomAccessFile(fileName, "r");  
            encode = EncodingDetect.getJavaEncode(fileName);
            long len = fileRead.length();  
            long start = fileRead.getFilePointer();  
            // pos starts at the last byte; start is 0 since the file was just opened. An empty
            // file gives pos -1, the seek throws IOException, and the method returns an empty
            // string.
            long pos = start + len - 1;  
            fileRead.seek(pos);  
            int ch = -1;
            // walk backwards from the end, collecting lines after each line break
            while (pos > start) {  
                ch = fileRead.read();  
                if (ch == '\n' || ch == '\r') {
                    // RandomAccessFile.readLine turns each byte into one char; ISO-8859-1 gives
                    // those bytes back to decode with the detected encoding.
                    String line = fileRead.readLine();
                    if (line != null) line = new String(line.getBytes("ISO-8859-1"), encode);
                    if(lines>0) {
                        // Blank lines met before the first non-blank line from the end are neither
                        // added nor counted; after that, blank lines count toward the requested
                        // number.
                        if(line==null||line.trim().isEmpty()) {
                            if(!findFirstNonBlankLine) {
                                continue;
                            }
                            content = line + System.getProperty("line.separator") + content;
                            lines--;
                        }else {
                            content = line + System.getProperty("line.separator") + content;
                            findFirstNonBlankLine = true;
                            lines--;
                        }
                    }
                    // Where a CR comes before this break, it steps back one more byte, so a CR LF
                    // pair counts as a single break.
                    fileRead.seek(pos - 1);
                    if (pos > 1 && fileRead.read() == '\r') pos = pos - 1;  
                }  
                pos--;
                // Stops as soon as the count reaches zero, before seeking any further back.
                if(lines==0) break;
                fileRead.seek(pos);  
                // Byte 0 has no break before it, so the first line of the file is read from there
                // and prepended even when it is blank.
                if (pos == 0) {
                    String line = new String(fileRead.readLine().getBytes("ISO-8859-1"), encode);
                    content = line + System.getProperty("line.separator") + content;
                    break;  
                }  
            }  
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();  
        } finally {  
            try {  
                if (fileRead != null) {  
                    fileRead.close();  
                }  
            } catch (IOException e) {  
                e.printStackTrace();  
            }  
        }
        
        return content.trim();

    }

        
    /**
     * Overwrites the file with content using FileWriter's default platform charset, not a detected
     * encoding. An IOException only prints a stack trace, so the caller is not told when the write
     * failed.
     */
    public void writeAll(String fname,String content) {
        try (FileWriter write = new FileWriter(fname)) {
            write.write(content);
            write.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
