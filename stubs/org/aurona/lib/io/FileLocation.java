// Stand-in for the maker's file location kinds: where a resource's file lives.
package org.aurona.lib.io;

public enum FileLocation { ASSERT, SDCARD, ONLINE }
