package com.syneno.photoeffect.material.manager.extra;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the names of the extra materials that are on this device, in files/material/extra.
 * The application refreshes the list at start-up.
 */
public class ExtraMaterialManager {
    private static ExtraMaterialManager instance;
    private final List<String> materials = new ArrayList<String>();

    public static synchronized ExtraMaterialManager getInstance() {
        if (instance == null) {
            instance = new ExtraMaterialManager();
        }
        return instance;
    }

    /** Reads the material folders again. */
    public synchronized void refresh(Context context) {
        materials.clear();
        File[] dirs = new File(context.getFilesDir(), "material/extra").listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir.isDirectory()) {
                    materials.add(dir.getName());
                }
            }
        }
    }
}
