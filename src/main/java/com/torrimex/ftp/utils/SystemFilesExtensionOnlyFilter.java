/*
 * Local counterpart of the remote suffix filter: it keeps regular files whose name ends with the
 * suffix, case-sensitively and without adding a dot.
 */
package com.torrimex.ftp.utils;

import java.io.File;

@Deprecated
public class SystemFilesExtensionOnlyFilter extends SystemFilesOnlyFilter {

    private String extension;

    @Override
    public boolean accept(File file) {
        if (super.accept(file)) {
            if (file.getName().endsWith(this.extension)) {
                return true;
            }
        }
        return false;
    }

    public SystemFilesExtensionOnlyFilter(String extension) {
        this.extension = extension;
    }

}
