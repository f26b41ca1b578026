/*
 * Accepts remote regular files whose whole name matches a shell-style wildcard pattern, on top of
 * the file-only check.
 */
package com.torrimex.ftp.utils;

import java.util.regex.Pattern;

import org.apache.commons.net.ftp.FTPFile;

public class FtpFilesFilter extends FtpFilesOnlyFilter {

    private String filePattern;

    @Override
    public boolean accept(FTPFile file) {
        boolean match = file.getName().matches(this.filePattern);
        if (super.accept(file)) {
            if (match) {
                return true;
            }
        }
        return false;
    }

    public FtpFilesFilter(String filePattern) {
        // Quotes the pattern as a literal and reopens the quote around each wildcard: ? becomes
        // one optional character and * any run, so "a*.txt" matches "a.txt" and "ab.txt".
        this.filePattern = Pattern.quote(filePattern).replace("?", "\\E(.)?\\Q").replace("*", "\\E((.)+)?\\Q");
    }

}
