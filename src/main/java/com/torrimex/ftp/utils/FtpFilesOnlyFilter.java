/*
 * Commons Net listing filter that keeps entries typed as files, dropping directories, links and
 * unknown types.
 */
package com.torrimex.ftp.utils;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;

public class FtpFilesOnlyFilter implements FTPFileFilter {

    @Override
    public boolean accept(FTPFile file) {
        return file.isFile();
    }

}
