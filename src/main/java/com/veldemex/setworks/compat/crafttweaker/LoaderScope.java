package com.veldemex.setworks.compat.crafttweaker;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the message telling the user what a script-loader run left out: the file that failed to parse, and
 * the loader's files started after it, which CraftTweaker skipped. A clean run produces no message.
 */
final class LoaderScope {

    private LoaderScope() { }

    /**
     * Builds the warning for one loader run.
     *
     * @param loaderName     the loader's name
     * @param loaded         the loader's reported outcome
     * @param failingFile    the file that failed to parse, or null when no parse error was collected
     * @param failingLine    its line number, or 0
     * @param failingMessage CraftTweaker's parse explanation, or null
     * @param started        the loader's files, in the order CraftTweaker started them
     * @return the warning text, or null when nothing is known to be wrong
     */
    static String message(final String loaderName, final boolean loaded, final String failingFile,
                          final int failingLine, final String failingMessage, final List<String> started) {
        // Only a loaded flag with no failing file gives no message; a collected parse error yields
        // one even when loaded is true.
        if (loaded && failingFile == null) {
            return null;
        }
        final StringBuilder out = new StringBuilder("loader ").append(loaderName).append(": ");
        // With no file known there is nothing to place among the started files, so no skipped
        // files are listed.
        if (failingFile == null) {
            return out.append("ended in error (see crafttweaker.log); the definitions of the file that failed are missing")
                    .toString();
        }
        out.append(failingFile).append(" line ").append(failingLine).append(" failed to parse");
        if (failingMessage != null && !failingMessage.trim().isEmpty()) {
            out.append(": ").append(failingMessage.trim());
        }
        // Files started after the failing one are the ones the run skipped.
        final List<String> later = new ArrayList<>();
        // A failing file that is not among the started ones lists no later files, and the message
        // says "that file".
        final int fileIndex = indexOf(started, failingFile);
        if (fileIndex >= 0) {
            later.addAll(started.subList(fileIndex + 1, started.size()));
        }
        if (!later.isEmpty()) {
            out.append("; CraftTweaker then skipped the loader's later files ").append(later);
        }
        return out.append("; every Setworks definition from ")
                .append(later.isEmpty() ? "that file" : "those files")
                .append(" is missing").toString();
    }

    /**
     * Position of the failing file among the files that began, matched by normalized path, equal or as a path
     * suffix of one another — or -1 when it is not one of them.
     */
    private static int indexOf(final List<String> started, final String failingFile) {
        final String failing = normalize(failingFile);
        for (int i = 0; i < started.size(); i++) {
            final String file = normalize(started.get(i));
            // The "/" keeps "mysets.zs" from matching "sets.zs", while "Scripts\Sets.zs" and
            // "sets.zs" do match. The first match wins.
            if (file.equals(failing) || file.endsWith("/" + failing) || failing.endsWith("/" + file)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Normalizes a path for comparison: forward slashes and lower case; null becomes empty.
     */
    static String normalize(final String path) {
        return path == null ? "" : path.replace('\\', '/').toLowerCase();
    }
}
