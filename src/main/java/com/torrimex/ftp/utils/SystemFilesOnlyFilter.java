/*
 * java.io filter that keeps only regular files, rejecting directories and paths that do not exist.
 */
package com.torrimex.ftp.utils;

import java.io.File;
import java.io.FileFilter;

public class SystemFilesOnlyFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isFile();
    }

}
