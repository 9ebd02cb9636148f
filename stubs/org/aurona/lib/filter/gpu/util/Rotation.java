// Stand-in for the base library's GPU rotation enum: the four quarter turns a texture can take.
package org.aurona.lib.filter.gpu.util;

public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
