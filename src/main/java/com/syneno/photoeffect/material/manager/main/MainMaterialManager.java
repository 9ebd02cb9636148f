package com.syneno.photoeffect.material.manager.main;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the names of the main materials that are on this device, in files/material/main.
 * The application refreshes the list at start-up.
 */
public class MainMaterialManager {
    private static MainMaterialManager instance;
    private final List<String> materials = new ArrayList<String>();

    public static synchronized MainMaterialManager getInstance() {
        if (instance == null) {
            instance = new MainMaterialManager();
        }
        return instance;
    }

    /** Reads the material folders again. */
    public synchronized void refresh(Context context) {
        materials.clear();
        File[] dirs = new File(context.getFilesDir(), "material/main").listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir.isDirectory()) {
                    materials.add(dir.getName());
                }
            }
        }
    }
}
