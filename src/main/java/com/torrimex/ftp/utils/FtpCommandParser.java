/*
 * Splits a raw command line into a lowercase command name and up to four parameters. The first
 * space separates the command from its parameters; retrieveParameters then splits the rest on
 * spaces, keeping a quoted token whole when its closing quote exists. Both methods are static,
 * keep no state and expect a non-null string.
 */
package com.torrimex.ftp.utils;

public class FtpCommandParser {

    /**
     * Returns the text before the first space, minus one leading quote, in lower case; "Get
     * file.txt" gives "get", and a line with no space is lowercased whole.
     */
    public static String retrieveCommand(String commandString) {
        if (commandString.contains(" ")) {
            String[] commandTab = commandString.split(" ");
            String command = null;
            // A line made only of spaces splits into an empty array, so the command stays null; a
            // leading space gives an empty command.
            if (commandTab.length != 0) {
                command = FtpUtils.removeFirstQuotes(commandTab[0]);
            }
            return command != null ? command.toLowerCase() : command;
        } else {
            return commandString.toLowerCase();
        }
    }

    /**
     * Fills a fixed array of four slots; unused slots stay null and anything after the fourth
     * token is dropped. Example: put a.txt "my dir/" yields a.txt, then "my dir/" with its quotes
     * kept, then null, null.
     */
    public static String[] retrieveParameters(String commandString) {
        String[] parameters = new String[4];
        if (commandString.contains(" ")) {
            String parametersString = commandString.substring(commandString.indexOf(" ") + 1);

            // Parsing stops early after the last token or after an unclosed quote.
            boolean hasMore = true;
            for (int i = 0; hasMore && i < 4; i++) {
                // Once the remainder is empty the remaining slots are skipped and stay null.
                if (parametersString.equals("")) {
                    continue;
                }
                String nextParameterPart;
                // Quote handling applies only while a space remains; a final token with no space
                // is taken as is, quotes included, so cd "dir" gives "dir" with quotes.
                if (parametersString.contains(" ")) {
                    if (parametersString.startsWith("\"")) {
                        // Searching from index 2 passes over the opening quote; the token runs up
                        // to and including the closing quote.
                        if (parametersString.indexOf("\"", 2) != -1) {
                            nextParameterPart = parametersString.substring(0, parametersString.indexOf("\"", 2) + 1);
                            parameters[i] = nextParameterPart.trim();
                            parametersString = parametersString.substring(parametersString.indexOf("\"", 2) + 1);
                            parametersString = parametersString.trim();
                        } else {
                            // With no closing quote, the rest of the line minus the opening quote
                            // becomes the last parameter, so "my dir gives my dir.
                            nextParameterPart = parametersString.substring(1);
                            parameters[i] = nextParameterPart;
                            hasMore = false;
                        }
                    } else if (parametersString.startsWith("'")) {
                        if (parametersString.indexOf("'", 2) != -1) {
                            nextParameterPart = parametersString.substring(0, parametersString.indexOf("'", 2) + 1);
                            parameters[i] = nextParameterPart.trim();
                            parametersString = parametersString.substring(parametersString.indexOf("'", 2) + 1);
                            parametersString = parametersString.trim();
                        } else {
                            nextParameterPart = parametersString.substring(1);
                            parameters[i] = nextParameterPart;
                            hasMore = false;
                        }
                    } else {
                        // Unquoted token: text up to the first space; if the command was followed
                        // by two spaces this yields an empty parameter, because trimming only
                        // happens after each token.
                        nextParameterPart = parametersString.substring(0, parametersString.indexOf(" ") + 1);
                        parameters[i] = nextParameterPart.trim();
                        parametersString = parametersString.substring(parametersString.indexOf(" ") + 1);
                        parametersString = parametersString.trim();
                    }

                } else {
                    // No space left, so this is the final parameter.
                    hasMore = false;
                    parameters[i] = parametersString.trim();
                }
            }
        }
        return parameters;
    }
}
