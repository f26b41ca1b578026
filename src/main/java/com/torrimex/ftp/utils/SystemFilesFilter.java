/*
 * Keeps local regular files whose whole name matches a shell-style wildcard pattern.
 */
package com.torrimex.ftp.utils;

import java.io.File;
import java.util.regex.Pattern;

public class SystemFilesFilter extends SystemFilesOnlyFilter {

    private String filePattern;

    @Override
    public boolean accept(File file) {
        boolean match = file.getName().matches(this.filePattern);
        if (super.accept(file)) {
            if (match) {
                return true;
            }
        }
        return false;
    }

    public SystemFilesFilter(String filePattern) {
        // Same translation as the remote filter: ? is one optional character and * any run, so
        // "a?.log" matches "a.log" and "ab.log".
        this.filePattern = Pattern.quote(filePattern).replace("?", "\\E(.)?\\Q").replace("*", "\\E((.)+)?\\Q");
    }

}
