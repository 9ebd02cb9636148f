// Stand-in for the maker's template parser: reads one template from XML, <template name=".."><cell left top right bottom/>..</template>.
package org.aurona.lib.collagelib.resource;

import android.graphics.RectF;
import android.util.Xml;

import java.io.InputStream;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class TemplateParser {
    /** Parses xml text into res and returns it; throws on text that is not a template. */
    public static TemplateRes parse(String xml, TemplateRes res) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        return read(parser, res);
    }

    public static TemplateRes parse(InputStream in, TemplateRes res) throws Exception {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            return read(parser, res);
        } finally {
            in.close();
        }
    }

    static <T extends TemplateRes> T read(XmlPullParser parser, T res) throws Exception {
        boolean seenTemplate = false;
        for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
            if (ev != XmlPullParser.START_TAG) continue;
            if ("template".equals(parser.getName())) {
                seenTemplate = true;
                res.setName(parser.getAttributeValue(null, "name"));
                String icon = parser.getAttributeValue(null, "icon");
                if (icon != null) res.setIconFileName(icon);
            } else if ("cell".equals(parser.getName()) && seenTemplate) {
                res.addCell(new RectF(attr(parser, "left"), attr(parser, "top"), attr(parser, "right"), attr(parser, "bottom")));
            }
        }
        if (!seenTemplate || res.getImageCount() == 0) throw new IllegalArgumentException("not a template");
        return res;
    }

    private static float attr(XmlPullParser parser, String name) {
        return Float.parseFloat(parser.getAttributeValue(null, name));
    }
}
