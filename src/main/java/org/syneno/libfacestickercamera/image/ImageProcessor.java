package org.syneno.libfacestickercamera.image;

/**
 * The camera's still-picture processor. The camera keeps the field; the crop, border and save
 * steps run in the camera itself.
 */
public class ImageProcessor {
}
