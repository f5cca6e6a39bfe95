// Stand-in for the helper library that the build relocated here: files in the plug-in's data folder.
package github.starozytnysky.RankJoinMessages.lib;

import github.starozytnysky.RankJoinMessages.lib.plugin.SimplePlugin;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class FileUtil {
    private FileUtil() {
    }

    /** The file at this path in the data folder, made with its folders if missing. */
    public static File getOrMakeFile(final String path) {
        final File file = new File(SimplePlugin.getData(), path);

        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
        return file;
    }
}
