/*
 * Reads a whole text file from raw resources or from assets into a String, one line at a time with
 * '\n' after each. Line endings therefore become '\n', and a non-empty result always ends with a
 * newline.
 */
package org.syneno.libfacestickercamera.image;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TextResourceReader2 {

    /**
     * Reads the raw text from a raw resource file.
     *
     * @param context Context to load the resource.
     * @param resourceId The resource ID to read.
     *
     * @return The text of the file.
     */
    public static String readRawResource(Context context, int resourceId)
    {
        final StringBuilder body = new StringBuilder();

        // Failures become a RuntimeException carrying the resource id, so callers get either the
        // full text or an exception, never null; the stream is closed either way.
        try (InputStream inputStream = context.getResources().openRawResource(resourceId))
        {
            // InputStreamReader without a charset decodes with the platform default.
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            String nextLine;
            while ((nextLine = bufferedReader.readLine()) != null)
            {
                body.append(nextLine);
                body.append('\n');
            }
        }
        catch (IOException e)
        {
            throw new RuntimeException("Could not open resource: " + resourceId, e);
        }
        catch (Resources.NotFoundException nfe)
        {
            throw new RuntimeException("Resource not found: " + resourceId, nfe);
        }
        return body.toString();
    }

    /**
     * Unlike readRawResource, a missing or unreadable asset is only logged and null is returned,
     * so callers must check for null.
     */
    public static String readAssetFile(Context context, String assetFileName){
        StringBuilder body = new StringBuilder();
        AssetManager am=context.getAssets();
        try (InputStream inputStream = am.open(assetFileName)) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            String nextLine;


            while ((nextLine = bufferedReader.readLine()) != null)
            {
                body.append(nextLine).append("\n");
            }
            return body.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
