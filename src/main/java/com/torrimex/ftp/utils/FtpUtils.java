/*
 * Static string and path helpers for command handling: adding and stripping quotes, building paths
 * from a command argument and a working directory, reading verbose flags, trimming parameter
 * arrays, formatting the command help and normalizing line breaks. Path helpers strip one
 * surrounding quote and treat a trailing slash or backslash as marking a directory; buildPath and
 * isDirectoryAndExists also read the local file system. No helper keeps state.
 */
package com.torrimex.ftp.utils;

import com.torrimex.ftp.commands.FtpCommands;

import java.io.File;
import java.util.List;

public class FtpUtils {

    /**
     * Wraps text in double quotes only when it contains a space and is not already double-quoted
     * at both ends; "my file" gains quotes, "a.txt" is unchanged. Null is not accepted.
     */
    public static String addQuotes(String text) {
        if (text.startsWith("\"") && text.endsWith("\"")) {
            return text;
        } else if (text.contains(" ")) {
            text = "\"" + text + "\"";
        }
        return text;
    }

    /**
     * Strips at most one leading quote of either kind; null passes through.
     */
    public static String removeFirstQuotes(String text) {
        if (text != null) {
            if (text.startsWith("\"") || text.startsWith("'")) {
                return text.substring(1);
            }
        }
        return text;
    }

    public static String removeLastQuotes(String text) {
        if (text != null) {
            if (text.endsWith("\"") || text.endsWith("'")) {
                return text.substring(0, text.length() - 1);
            }
        }
        return text;
    }

    /**
     * Each end is stripped on its own, so mismatched quotes such as "a' also become a.
     */
    public static String removeFirstAndLastQuotes(String text) {
        text = removeFirstQuotes(text);
        text = removeLastQuotes(text);
        return text;
    }

    /**
     * Example: a quoted "dir/my file.txt" gives my file.txt.
     */
    public static String getFileName(String text) {
        File file = new File(removeFirstAndLastQuotes(text));
        // Extract the file name of this path
        return file.getName();
    }

    /**
     * @param pathString
     * @param supPath
     * @return local path
     * **/
    public static String buildFilePath(String pathString, String supPath) {
        // Joins the directory from buildPath to the argument's file name; ("a.txt", "/home") gives
        // /home/a.txt, and an absolute "/tmp/a.txt" gives /tmp/a.txt.
        return addLastSlash(buildPath(pathString, supPath)) + getFileName(pathString);
    }

    /**
     *
     * @param pathString path in parameter of a command
     * @param supPath working path in FTP server or local machine
     * @return path without file name
     */
    public static String buildPath(String pathString, String supPath) {
        // A null working path becomes empty, and addLastSlash turns that into "/", so relative
        // arguments then resolve under the root, e.g. "sub/" gives /sub/.
        if (supPath == null) {
            supPath = "";
        }
        String pathStringWithoutQuotes = removeFirstAndLastQuotes(pathString);
        // Null here only when pathString itself was null, and null is then returned.
        if (pathStringWithoutQuotes != null) {
            // Asterisks are removed before any checks, so "*.txt" is tested as ".txt".
            pathString = pathStringWithoutQuotes.replace("*", "");
            String newPath = "";
            File file = new File(pathString);
            // Reads the local file system; an existing directory is returned unchanged, without a
            // trailing slash being added.
            if (file.isDirectory()) {
                return pathString;
            } else if (file.isAbsolute()) {
                // Absolute file path: its parent directory with a slash.
                return addLastSlash(file.getParent());
            } else {
                // If it begins by ./ its supPath and path
                if (pathString.startsWith("./")) {
                    // Example: ("./x/", "/w") gives /w/x/.
                    newPath = addLastSlash(supPath) + pathString.substring(2);
                    return addLastSlash(newPath);
                } else if (isDirectory(pathString)) {
                    // A relative path ending in a separator is appended to the working path as is:
                    // ("sub/", "/w") gives /w/sub/.
                    newPath = addLastSlash(supPath) + pathString;
                    return newPath;
                } else {
                    // only supPath (path is not a directory)
                    return addLastSlash(supPath);
                }
            }
        } else {
            return pathStringWithoutQuotes;
        }
    }

    public static String retrievePath(String path, String current) {
        String filePath = current;
        if (path.contains("*")) {
            filePath = retrievePath(path.substring(0, path.indexOf("*")), current);
        } else if (path.contains("/")) {
            // Forward slash is checked first, so a mixed path splits at its last forward slash.
            filePath = path.substring(0, path.lastIndexOf("/"));
        } else if (path.contains("\\")) {
            filePath = path.substring(0, path.lastIndexOf("\\"));
        }
        return addLastSlash(filePath);
    }

    /**
     *
     * @param path
     * @return true if path is a directory and exists
     */
    public static boolean isDirectoryAndExists(String path) {
        File file = new File(path);
        // A single isDirectory call covers both conditions, since it is false for paths that do
        // not exist.
        return file.isDirectory();
    }

    /**
     * @param path
     * @return true if path ends with slash or anti-slash (for windows)
     */
    public static boolean isDirectory(String path) {
        // Purely textual, with no file system access: a nonexistent "x/" counts, an existing
        // directory without a trailing slash does not.
        path = removeFirstAndLastQuotes(path);
        return (path != null && (path.endsWith("/") || path.endsWith("\\")));
    }

    /**
     *
     * @param verboseString
     * @param actualVerbose
     * @return the verbose according to parameters
     */
    public static boolean isVerbose(String verboseString, boolean actualVerbose) {
        // By default (so if verboseString is null or empty) the returned verbose value will be the inverse of the actual one
        if (verboseString == null || verboseString.equals("")) {
            return !actualVerbose;
        } else {
            // Only these exact lowercase words count; "Y" or "YES" fall through to the toggle
            // below.
            if (verboseString.equals("y") || verboseString.equals("yes") || verboseString.equals("true")) {
                return true;
            } else if (verboseString.equals("n") || verboseString.equals("no") || verboseString.equals("false")) {
                return false;
            } else {
                // An unrecognized word toggles the current setting, just as a missing one does.
                return !actualVerbose;
            }
        }
    }

    /**
     * Returns a shorter copy without the first element; an array of one or zero elements comes
     * back unchanged, not emptied.
     */
    public static String[] removeFirstParameter(String[] parameters) {
        if (parameters.length > 1) {
            String[] newParameters = new String[parameters.length - 1];
            for (int i = 0; i < parameters.length - 1; i++) {
                newParameters[i] = parameters[i + 1];
            }
            return newParameters;

        } else {
            return parameters;
        }
    }

    /**
     * Null passes through and an empty string becomes "/".
     */
    public static String addLastSlash(String path) {
        if (path != null) {
            if (!path.endsWith("/") && !path.endsWith("\\")) {
                path += "/";
            }
            return path;
        } else {
            return path;
        }
    }

    /**
     * @return String representation of special torrimex ftp commands
     */
    public static String getTorrimexCommandsHelp() {
        // Uses the sorted command list from FtpCommands.
        return getTorrimexCommandsHelp(FtpCommands.retrieveSortedCommandList());
    }

    /**
     * @param commands sorted command names
     * @return String representation of the given torrimex commands
     */
    public static String getTorrimexCommandsHelp(List<String> commands) {
        // Writes a localized header line, then the names: five are followed by a tab and the sixth
        // by a line break, so six names go on each line and a final partial line ends with a tab.
        String lineReturn = System.lineSeparator();
        StringBuilder sb = new StringBuilder();
        sb.append(Messages.getString("FtpUtils.0") + lineReturn);
        int i = 0;
        for (String ftpCmd : commands) {
            if (i < 5) {
                sb.append(ftpCmd + "\t");
                i++;
            } else {
                sb.append(ftpCmd + lineReturn);
                i = 0;
            }
        }
        return sb.toString();
    }

    /**
     * Removes a whole run of trailing line feeds and carriage returns one at a time; "ok\r\n\n"
     * becomes "ok". Null is not accepted.
     */
    public static String removeLastLineReturn(String message) {
        boolean looping = true;
        while (looping) {
            if (message.endsWith("\n")) {
                message = message.substring(0, message.lastIndexOf("\n"));
            } else if (message.endsWith("\r")) {
                message = message.substring(0, message.lastIndexOf("\r"));
            } else {
                looping = false;
            }
        }
        return message;
    }

    /**
     * Rewrites every line break in the message into the platform separator, choosing the branch by
     * the os.name property.
     */
    public static final String convertLineReturns(String message) {
        // Convert message line returns according to user operating system
        String userOs = System.getProperty("os.name").toLowerCase();
        String userSystemLineSeparator = System.lineSeparator();

        if (userOs.contains("win")) {
            // Existing CRLF pairs are first parked as the literal text \r\n so that later
            // single-character replacements cannot double them; lone LF then becomes CR, every CR
            // becomes CRLF, and the parked text is restored. Example: "a\nb\r\nc" ends as
            // "a\r\nb\r\nc".
            message = message.replace(userSystemLineSeparator, "\\r\\n").replace("\n", "\r").replace(
                "\r",
                userSystemLineSeparator).replace("\\r\\n", userSystemLineSeparator);
        } else if (userOs.contains("mac")) {
            // CRLF is replaced before lone CR so that the CR of a pair does not also become a
            // separator.
            message = message.replace("\r\n", userSystemLineSeparator).replace("\r", userSystemLineSeparator);
        } else {
            message = message.replace("\r\n", userSystemLineSeparator).replace("\r", userSystemLineSeparator);
        }

        return message;
    }

}
