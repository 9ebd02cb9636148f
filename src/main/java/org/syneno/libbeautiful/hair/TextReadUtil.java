/*
 * Loads an asset file as one String, line by line. If opening or reading fails, it prints the
 * stack trace and returns null.
 */
package org.syneno.libbeautiful.hair;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TextReadUtil {

    public static String readTextFromAsset(Context context, String path) {
        String result = null;
        try {
            StringBuilder Result = new StringBuilder();
            try (InputStream mInputStream = context.getAssets()
                    .open(path);
                 InputStreamReader mInputStreamReader = new InputStreamReader(mInputStream);
                 BufferedReader mBufferedReader = new BufferedReader(mInputStreamReader)) {
                String text;
                while ((text = mBufferedReader.readLine()) != null) {
                    // readLine strips the line ending, so every line, including the last, gets a
                    // single \n, and an empty asset yields an empty string.
                    Result.append(text).append("\n");
                }
            }
            result = Result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
