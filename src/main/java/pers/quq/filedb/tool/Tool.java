/*
 * Static helpers that read and write yyyyMMddHHmmss timestamps, drop duplicate strings, normalise
 * [timestamp, value] rows, and cut a value out of text between markers. formatData relies on
 * StrToDate to turn each row's first cell into epoch milliseconds. The regex findSubString finds
 * the first match, then trims it with the plain overload.
 */
package pers.quq.filedb.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tool {

    public static String formatTime() {
        SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss");
        return time.format(new Date());
    }

    public static Date StrToDate(String sDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // Text that doesn't parse leaves this null, so callers get null back.
        Date date = null;
        try {
            date = format.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 功能：去除List<String>中重复的记录
     * 参数：参数类型和返回值类型相同
     * 返回的List<String>中含有的元素个数不大于listWithDup
     * 返回的List<String>中所含元素的顺序相对于listWithDup可能改变
     */
    public static List<String> RemoveDuplicate(List<String> listWithDup) {
        return new ArrayList<String>(new HashSet<String>(listWithDup));
    }

    public static List<List<String>> formatData(List<List<String>> dataList) {
        for (List<String> list : dataList) {
            //取出时间和数值
            String timestamp = list.get(0);
            String value     = list.get(1);
            //数据格式化 封装
            list.remove(0);
            list.add(0, Long.toString(StrToDate(timestamp).getTime()));
            list.remove(1);
            // Every '+', '%', '-' and 'K' is stripped, so "+3K" becomes "3" and "-5" becomes "5".
            list.add(1, value.replaceAll("\\+", "").replaceAll("%", "").replaceAll("-", "").replaceAll("K", ""));
        }
        return dataList;
    }

    /**
     * @param find  the string to cut the value from
     * @param left  text directly before the returned value
     * @param right text at the end of find, after the returned value
     * @return the sub string
     */
    public static String findSubString(String find, String left, String right) {
        // For find "a=12;", left "a=", right ";" this gives begin 2 and end 4, so "12"; end
        // assumes find ends with right.
        int beginIdx = find.indexOf(left) + left.length();
        int endIdx   = find.length() - right.length();

        return find.substring(beginIdx, endIdx);
    }

    public static String findSubString(String find, String left, String right, String regx) {
        String  str = null;
        try {
            // left and right are joined into the pattern unescaped, so their regex metacharacters
            // take effect.
            Pattern	pattern = Pattern.compile(left + regx + right);
            Matcher matcher = pattern.matcher(find);
            if (matcher.find()) str = matcher.group();
            if (str == null) return str;
            return findSubString(str, left, right);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
