// Stand-in for the maker's collage-library template parser: the same XML format as TemplateParser, read from a stream.
package org.aurona.lib.collagelib.resource;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class CollageTemplateParser {
    /** Parses the stream (closing it) into res and returns it; throws on a missing or bad template. */
    public static CollageTemplateRes parse(InputStream in, CollageTemplateRes res) throws Exception {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            return TemplateParser.read(parser, res);
        } finally {
            in.close();
        }
    }
}
