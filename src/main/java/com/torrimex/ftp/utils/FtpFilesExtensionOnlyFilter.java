/*
 * Accepts only remote regular files whose name ends with the given suffix, after the file-only
 * check. The comparison is case-sensitive and adds no dot, so "txt" also matches "atxt".
 */
package com.torrimex.ftp.utils;

import org.apache.commons.net.ftp.FTPFile;

@Deprecated
public class FtpFilesExtensionOnlyFilter extends FtpFilesOnlyFilter {

    private String extension;

    @Override
    public boolean accept(FTPFile file) {
        if (super.accept(file)) {
            if (file.getName().endsWith(this.extension)) {
                return true;
            }
        }
        return false;
    }

    public FtpFilesExtensionOnlyFilter(String extension) {
        this.extension = extension;
    }

}
