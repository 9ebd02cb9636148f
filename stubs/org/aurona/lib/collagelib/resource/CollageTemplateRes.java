// Stand-in for the maker's collage-library template item: a TemplateRes whose image location can be given as a FileLocation.
package org.aurona.lib.collagelib.resource;

import org.aurona.lib.io.FileLocation;

public class CollageTemplateRes extends TemplateRes {
    private FileLocation imageLocation = FileLocation.ASSERT;

    public void setImageType(FileLocation location) { this.imageLocation = location; }
    public FileLocation getImageLocation() { return imageLocation; }
}
