// Stand-in for the face SDK's model reader under its other name: the raw resource's bytes, as com.c.b.a.a reads them.
package com.sdk.model.util;

import android.content.Context;

public class ModelUtil {

    public static byte[] readModel(Context context, int rawId) {
        return com.c.b.a.a.a(context, rawId);
    }
}
