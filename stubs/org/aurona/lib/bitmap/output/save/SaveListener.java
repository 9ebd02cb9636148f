// Stand-in for the maker's bitmap saver: the same save result under a third name.
package org.aurona.lib.bitmap.output.save;

public interface SaveListener extends OnSaveListener {
}
