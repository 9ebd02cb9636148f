// Stand-in for the maker's base library list of GPU filter kinds: the names the app's code uses.
package org.aurona.lib.filter.gpu;

public enum GPUFilterType {
    NOFILTER,
    ABAO, ALSA, AMARO, BETTY, BRANNAN, CHARMES, CLARENDON,
    DAT_FENNEN, DAT_HEIBAI, DAT_LANDIAO, DAT_LOMO, DAT_QINGXIN, DAT_WEIMEI, DAT_XIAOZHEN,
    DOGPATCH, EARLYBIRD, GARBO, GINGHAM, HEFE, HEPBURN, HUDSON, INGRID, INKWELL, KELVIN,
    LILIANE, LOFI, MIHO, MONROE, RIXI, SHIRLEY, SOPHIA, SURI, TAYLOR, TOASTER, XPRO2, Y1970
}
