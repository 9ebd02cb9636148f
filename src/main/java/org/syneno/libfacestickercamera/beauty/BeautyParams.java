package org.syneno.libfacestickercamera.beauty;

/**
 * The beauty settings the camera holds for its face filters. The camera keeps the field; the
 * levels themselves live in the camera's own fields.
 */
public class BeautyParams {
}
