package pers.quq.filedb.tool;

import java.io.File;
import java.io.IOException;

import org.mozilla.universalchardet.UniversalDetector;

/**
 * Names the Java charset of a text file, as detected by juniversalchardet.
 */
public class EncodingDetect {

    /**
     * Returns "UTF-8" where the detector names nothing (an empty or unreadable file).
     */
    public static String getJavaEncode(String filePath) {
        try {
            String encode = UniversalDetector.detectCharset(new File(filePath));
            return encode == null ? "UTF-8" : encode;
        } catch (IOException e) {
            return "UTF-8";
        }
    }
}
