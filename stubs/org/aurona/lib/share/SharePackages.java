// Stand-in for the base library's share package names under their second package: the same constants.
package org.aurona.lib.share;

public class SharePackages extends org.aurona.lib.packages.SharePackages {
}
