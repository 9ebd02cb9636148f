// Stand-in for the face SDK's file helper: reads a raw resource (the model file) into bytes.
package com.c.b.a;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class a {
    public static byte[] a(Context context, int rawId) {
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(rawId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
