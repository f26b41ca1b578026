/*
 * Reply texts and reply-code bounds for the commands, mostly resolved from the localized message
 * bundle when the class loads. Most commands get an OK text and an error text; error texts built
 * from DEFAULT_RESPONSE_ERROR or from a bundle entry usually end with the separator so the caller
 * can append a cause. Several commands reuse another command's texts instead of having their own
 * entries, so changing one bundle entry can change several replies.
 */
package com.torrimex.ftp.utils;

public class FtpCommandResponses {

    /**
     * Bounds follow the FTP reply classes: codes from 400 up count as failures, and 200 through
     * 299 inclusive are positive completion.
     */
    public static final int FIRST_ERROR_CODE = 400;
    public static final int FIRST_COMPLETION_CODE = 200;
    public static final int LAST_COMPLETION_CODE = 299;
    /**
     * Same text as the exception separator; appended to error prefixes so a cause reads as prefix
     * : cause.
     */
    public static final String SEPARATOR = " : ";

    public static final String MISSING_PARAMETER = Messages.getString("FtpCommandResponses.0");
    /**
     * Derived from the missing-parameter text with a fixed English suffix, giving
     * <missing-parameter text> : Command.
     */
    public static final String MISSING_COMMAND = MISSING_PARAMETER + SEPARATOR + "Command";

    public static final String VERBOSE_YES = Messages.getString("FtpCommandResponses.1");
    public static final String VERBOSE_NO = Messages.getString("FtpCommandResponses.2");
    public static final String CONNECTION_NOT_OPENED = Messages.getString("FtpCommandResponses.3");
    public static final String PASSIVE_MODE = Messages.getString("FtpCommandResponses.4");
    public static final String ACTIVE_MODE = Messages.getString("FtpCommandResponses.5");
    /**
     * Plain literal, not taken from the bundle.
     */
    public static final String DEFAULT_RESPONSE_OK = "Ok";
    public static final String DEFAULT_RESPONSE_ERROR = Messages.getString("FtpCommandResponses.6");

    public static final String CONNECT_RESPONSE_OK = Messages.getString("FtpCommandResponses.7");
    /**
     * Ends with the separator because the caller adds the failure cause after it.
     */
    public static final String CONNECT_RESPONSE_ERROR = Messages.getString("FtpCommandResponses.8") + SEPARATOR;

    public static final String SECURE_RESPONSE_OK = Messages.getString("FtpCommandResponses.9");
    public static final String SECURE_RESPONSE_ERROR = Messages.getString("FtpCommandResponses.10") + SEPARATOR;

    public static final String LOGIN_RESPONSE_OK = Messages.getString("FtpCommandResponses.11");
    public static final String LOGIN_RESPONSE_ERROR = Messages.getString("FtpCommandResponses.12") + SEPARATOR;

    public static final String CWD_RESPONSE_OK = Messages.getString("FtpCommandResponses.13");
    /**
     * From here on most command error texts are the default error text plus the separator; only
     * their names differ.
     */
    public static final String CWD_RESPONSE_ERROR = DEFAULT_RESPONSE_ERROR + SEPARATOR;

    public static final String STOR_RESPONSE_OK = Messages.getString("FtpCommandResponses.14");
    public static final String STOR_RESPONSE_ERROR = DEFAULT_RESPONSE_ERROR + SEPARATOR;

    public static final String APPE_RESPONSE_OK = Messages.getString("FtpCommandResponses.15");
    public static final String APPE_RESPONSE_ERROR = DEFAULT_RESPONSE_ERROR + SEPARATOR;

    public static final String RETR_RESPONSE_OK = Messages.getString("FtpCommandResponses.16");
    public static final String RETR_RESPONSE_ERROR = DEFAULT_RESPONSE_ERROR + SEPARATOR;
    /**
     * Has its own bundle entry; the NEWER OK and error texts are the same objects as the RETR
     * ones.
     */
    public static final String NEWER_RESPONSE_NOT_MORE_RECENT = Messages.getString("FtpCommandResponses.17");
    public static final String NEWER_RESPONSE_OK = RETR_RESPONSE_OK;
    public static final String NEWER_RESPONSE_ERROR = RETR_RESPONSE_ERROR;

    public static final String ASCII_RESPONSE_OK = Messages.getString("FtpCommandResponses.18");
    public static final String ASCII_RESPONSE_ERROR = DEFAULT_RESPONSE_ERROR + SEPARATOR;

    public static final String BINARY_RESPONSE_OK = Messages.getString("FtpCommandResponses.19");
    public static final String BINARY_RESPONSE_ERROR = DEFAULT_RESPONSE_ERROR + SEPARATOR;

    public static final String CDUP_RESPONSE_OK = Messages.getString("FtpCommandResponses.20");
    public static final String CDUP_RESPONSE_ERROR = DEFAULT_RESPONSE_ERROR + SEPARATOR;

    public static final String DELE_RESPONSE_OK = Messages.getString("FtpCommandResponses.21");
    public static final String DELE_RESPONSE_ERROR = DEFAULT_RESPONSE_ERROR + SEPARATOR;

    public static final String MKD_RESPONSE_OK = Messages.getString("FtpCommandResponses.22");
    public static final String MKD_RESPONSE_ERROR = DEFAULT_RESPONSE_ERROR + SEPARATOR;

    /**
     * PASS reuses the login texts rather than entries of its own.
     */
    public static final String PASS_RESPONSE_OK = LOGIN_RESPONSE_OK;
    public static final String PASS_RESPONSE_ERROR = LOGIN_RESPONSE_ERROR;

    public static final String QUIT_RESPONSE_OK = Messages.getString("FtpCommandResponses.23");
    public static final String QUIT_RESPONSE_ERROR = DEFAULT_RESPONSE_ERROR + SEPARATOR;

    /**
     * Declared as Object, so it needs a cast or toString where a String is required.
     */
    public static final Object RENAME_RESPONSE_OK = Messages.getString("FtpCommandResponses.24");
    /**
     * Unlike most error texts, the rename error has its own bundle entry.
     */
    public static final String RENAME_RESPONSE_ERROR = Messages.getString("FtpCommandResponses.25") + SEPARATOR;

    public static final String RMD_RESPONSE_OK = Messages.getString("FtpCommandResponses.26");
    public static final String RMD_RESPONSE_ERROR = DEFAULT_RESPONSE_ERROR + SEPARATOR;

    /**
     * STOU reuses the STOR texts and adds one extra text for the directory case.
     */
    public static final String STOU_RESPONSE_OK = STOR_RESPONSE_OK;
    public static final String STOU_RESPONSE_ERROR = STOR_RESPONSE_ERROR;
    public static final String STOU_RESPONSE_ISDIRECTORY = Messages.getString("FtpCommandResponses.27");

    /**
     * XMKD reuses the MKD texts.
     */
    public static final String XMKD_RESPONSE_OK = MKD_RESPONSE_OK;
    public static final String XMKD_RESPONSE_ERROR = MKD_RESPONSE_ERROR;

    /**
     * Reversed from the other pairs: here the OK text ends with the separator, so text is appended
     * to the OK reply, while the error text has none.
     */
    public static final String LCD_RESPONSE_OK = Messages.getString("FtpCommandResponses.28") + SEPARATOR;
    public static final String LCD_RESPONSE_ERROR = Messages.getString("FtpCommandResponses.29");

    /**
     * Pieces for a multi-file summary: a localized sent text, a " , " separator and a fixed
     * English " errors." suffix; STOR and RETR repeat the same three-part layout.
     */
    public static final String DELE_MULTIPLEFILES_SENT = Messages.getString("FtpCommandResponses.30");
    public static final String DELE_MULTIPLEFILES_SEP = " , ";
    public static final String DELE_MULTIPLEFILES_ERRORS = " errors.";

    public static final String STOR_MULTIPLEFILES_SENT = Messages.getString("FtpCommandResponses.31");
    public static final String STOR_MULTIPLEFILES_SEP = " , ";
    public static final String STOR_MULTIPLEFILES_ERRORS = " errors.";

    public static final String RETR_MULTIPLEFILES_SENT = Messages.getString("FtpCommandResponses.32");
    public static final String RETR_MULTIPLEFILES_SEP = " , ";
    public static final String RETR_MULTIPLEFILES_ERRORS = " errors.";
}
