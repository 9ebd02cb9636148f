/*
 * Checks that the home material list keeps groups that share a sort number. The test seeds the
 * file cache with a two-group list stored under the MD5 of the list URL. It marks the same key in
 * the refresh preferences, so refresh works from the seeded file.
 */
package com.syneno.photoeffect.material.b.a;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.syneno.photoeffect.material.b.FileCache;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeMaterialManagerTest {
    private static final String HOME_LIST_URL =
            "http://s1.samplemaker.example/Material_library/public/V1/PhotoEditorPlus/getHomeWaterfall?statue=2";

    private static String group(String name) {
        // Every field is blank except the name and English title. sort_num is fixed at 1 and the
        // material array is empty, so any two groups built here tie on sort order.
        return "{\"title_en\":\"" + name + "\",\"title_zh_cn\":\"\",\"title_zh_tw\":\"\",\"name\":\"" + name
                + "\",\"icon\":\"\",\"action_type\":\"\",\"action_text\":\"\",\"type\":\"\",\"display_type\":\"\","
                + "\"min_version\":\"\",\"max_version\":\"\",\"sort_num\":1,\"material_num\":0,\"material\":[]}";
    }

    @Test
    public void twoGroupsWithTheSameSortNumberBothStay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A cached list that is not due for a refresh is read straight away.
        File dir = new File(context.getFilesDir(), "material_cache");
        dir.mkdirs();
        FileWriter writer = new FileWriter(new File(dir, FileCache.md5(HOME_LIST_URL)));
        writer.write("{\"status\":1,\"data\":[" + group("stickers") + "," + group("frames") + "]}");
        writer.close();
        context.getSharedPreferences("material_refresh", Context.MODE_PRIVATE).edit()
                .putLong(FileCache.md5(HOME_LIST_URL), Long.MAX_VALUE).commit();

        HomeMaterialManager.getInstance().refresh(context);
        // Both groups must survive even though they compare equal on sort_num.
        assertEquals(2, HomeMaterialManager.getInstance().getMaterialsByGroup().size());
    }
}
