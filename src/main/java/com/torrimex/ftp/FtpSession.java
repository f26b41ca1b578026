package com.torrimex.ftp;

import com.torrimex.ftp.commands.FtpCommand;
import com.torrimex.ftp.commands.FtpCommand_APPEND;
import com.torrimex.ftp.commands.FtpCommand_ASCII;
import com.torrimex.ftp.commands.FtpCommand_BINARY;
import com.torrimex.ftp.commands.FtpCommand_CDUP;
import com.torrimex.ftp.commands.FtpCommand_CONNECT;
import com.torrimex.ftp.commands.FtpCommand_CWD;
import com.torrimex.ftp.commands.FtpCommand_DELE;
import com.torrimex.ftp.commands.FtpCommand_DELE_MULTIPLEFILES;
import com.torrimex.ftp.commands.FtpCommand_HELP;
import com.torrimex.ftp.commands.FtpCommand_LIST;
import com.torrimex.ftp.commands.FtpCommand_LISTNAMES;
import com.torrimex.ftp.commands.FtpCommand_LOGIN;
import com.torrimex.ftp.commands.FtpCommand_MDTM;
import com.torrimex.ftp.commands.FtpCommand_MKD;
import com.torrimex.ftp.commands.FtpCommand_PASS;
import com.torrimex.ftp.commands.FtpCommand_PWD;
import com.torrimex.ftp.commands.FtpCommand_QUIT;
import com.torrimex.ftp.commands.FtpCommand_RENAME;
import com.torrimex.ftp.commands.FtpCommand_RETR;
import com.torrimex.ftp.commands.FtpCommand_RETR_MULTIPLEFILES;
import com.torrimex.ftp.commands.FtpCommand_RETR_NEWER;
import com.torrimex.ftp.commands.FtpCommand_RMD;
import com.torrimex.ftp.commands.FtpCommand_RNFR;
import com.torrimex.ftp.commands.FtpCommand_RNTO;
import com.torrimex.ftp.commands.FtpCommand_SITE;
import com.torrimex.ftp.commands.FtpCommand_SIZE;
import com.torrimex.ftp.commands.FtpCommand_STAT;
import com.torrimex.ftp.commands.FtpCommand_STOR;
import com.torrimex.ftp.commands.FtpCommand_STOR_MULTIPLEFILES;
import com.torrimex.ftp.commands.FtpCommand_STOU;
import com.torrimex.ftp.commands.FtpCommand_SYST;
import com.torrimex.ftp.commands.FtpCommand_TYPE;
import com.torrimex.ftp.commands.FtpCommand_UNKNOWN;
import com.torrimex.ftp.commands.FtpCommand_USER;
import com.torrimex.ftp.commands.FtpCommand_XMKD;
import com.torrimex.ftp.commands.FtpCommands;
import com.torrimex.ftp.exceptions.BadSyntaxException;
import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.exceptions.WrongPathException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpCommandParser;
import com.torrimex.ftp.utils.FtpCommandResponses;
import com.torrimex.ftp.utils.FtpStatisticListener;
import com.torrimex.ftp.utils.FtpUtils;
import com.torrimex.ftp.utils.IFtpSession;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;

/**
 * Manages FTP sessions and commands
 */
public class FtpSession implements IFtpSession{

	// FTP default port (plaintext)
	public static final int FTP_PORT = 21;
	// FTPS default port (implicit SSL/TLS)
	public static final int FTPS_PORT = 990;
	// Global implicit default parameter
	public static final boolean isImplicitDefault = false;
	/**
	 * Relative to the JVM working directory until lcd or setLocalPath changes it.
	 */
	public static final String defaultLocalPath = "./";

	// The client used to execute commands
	private FTPClient ftpCli;

	private String localPath = defaultLocalPath;
	private boolean isImplicit = isImplicitDefault;
	private String protocol;
	private boolean verbose = true;
	private boolean raiseException = false;
	private boolean quitBoolean = true;

	private OutputStream os;
	private PrintStream ps;

	/**
	 * Every listener is handed to each executed command.
	 */
	List<FtpStatisticListener> statisticListeners = new ArrayList<>();

	private StringBuilder commandLog = new StringBuilder();

	@Override
	public void addListener(FtpStatisticListener statisticListener) {
		this.statisticListeners.add(statisticListener);
	}

	/**
	 * Init the session with an ftp client initialized with default parameters
	 *
	 * @param ftpClient  client for the connection
	 */
	public FtpSession(FTPClient ftpClient){
		this.ftpCli = ftpClient;
	}

	/**
	 * Default constructor: plain FTP client
	 * @throws NoSuchAlgorithmException
	 */
	public FtpSession() throws NoSuchAlgorithmException {
		this("NONE");
	}

	/**
	 * Constructor with a protocol, explicit mode
	 */
	public FtpSession(String protocol) throws NoSuchAlgorithmException {
		this(protocol, false);
	}

	/**
	 * Constructor with a protocol and the implicit mode
	 */
	public FtpSession(String protocol, Boolean isImplicit) throws NoSuchAlgorithmException {
		// if no param specified: normal FTPClient
		if(protocol != null && !protocol.contentEquals("NONE") && !protocol.contentEquals("")){
			// FTPS Client
			this.ftpCli = new SSLSessionReuseFTPSClient(protocol, isImplicit);
			this.ftpCli.setBufferSize(0);
		}
		else{
			// FTP Client
			this.ftpCli = new FTPClient();
		}
		this.setProtocol(protocol);
		// A null isImplicit throws NullPointerException here on unboxing.
		this.isImplicit = isImplicit;
	}

	/**
	 * Command Handler : handles errors, responses and context modifications
	 */
	FtpCommandHandler commandHandler = new FtpCommandHandler() {

		@Override
		public void handleResponse(String response) {
			// Convert line returns before output
			response = FtpUtils.convertLineReturns(response);
			if(ps != null) {
				ps.println(response);
			}
			commandLog.append( response);
		}

		@Override
		public void handleError(String response, FtpCommandException e) throws FtpCommandException{
			// The message is written only when response is non-null; the callers in this class
			// pass "" so that it always is.
			if(response != null) {
				if(ps != null) {
					ps.println(e.getMessage());
				}
				commandLog.append(e.getMessage());
			}
			// With raiseException false the error is swallowed and shows up only in the printed
			// output and the log.
			if(raiseException) {
				throw e;
			}
		}

		@Override
		public void handleError(String response, IOException e) throws IOException{
			if(response != null) {
				if(ps != null) {
					ps.println(e.getMessage());
				}
				commandLog.append(e.getMessage());
			}
			if(raiseException) {
				throw e;
			}
		}

	};

	/**
	 * Parse the command string and identifies corresponding FtpCommand to call it with parameters
	 * @param commandString     The string to be parsed
	 * @throws FtpCommandException
	 * @throws IOException
	 */
	public String executeCommand(String commandString) throws IOException, FtpCommandException{

		String command = FtpCommandParser.retrieveCommand(commandString);
		String[] parameters = FtpCommandParser.retrieveParameters(commandString);
		// The log is reset on every call, so getLog() and the return value hold only this
		// command's output, never earlier commands'.
		commandLog = new StringBuilder();

		if(command == null || command.equals("")){
			FtpCommandException exception = new BadSyntaxException(FtpCommandResponses.MISSING_PARAMETER);
			commandHandler.handleError("", exception);
			return getLog();
		}

		// If the command is 'quote', the command to be executed is the first parameter
		if(command.equals("quote")){
			if(parameters[0] == null){
				commandHandler.handleResponse(FtpCommandResponses.MISSING_PARAMETER);
				return FtpCommandResponses.MISSING_PARAMETER;
			}
			command = parameters[0];
			parameters = FtpUtils.removeFirstParameter(parameters);
		}

		FtpCommands enumCommand;
		try {
			// valueOf is exact and case-sensitive, so only the constant names themselves match,
			// and any other word, including an upper-case one, becomes unknown.
			enumCommand = FtpCommands.valueOf(command);
		} catch(java.lang.IllegalArgumentException e){
			enumCommand = FtpCommands.unknown;
		}
		FtpCommand<FTPClient> ftpCmd = null;

		try{
			//switching on commands
			switch (enumCommand){
			case open:
			case connect:
				// connect
				ftpCmd = new FtpCommand_CONNECT(command, parameters);
				((FtpCommand_CONNECT) ftpCmd).connect(ftpCli, isImplicit, verbose, commandHandler);
				return getLog();

			case user:
				// username
				ftpCmd = new FtpCommand_USER(command, parameters);
				break;

			case pass:
			case password:
				// password
				ftpCmd = new FtpCommand_PASS(command, parameters);
				break;

			case login:
				ftpCmd = new FtpCommand_LOGIN(command, parameters);
				break;

			case list:
			case ls:
			case dir:
			case mlsd:
			case mlst:
				// list dir/file (long)
				ftpCmd = new FtpCommand_LIST(command, parameters);
				break;

			case nlst:
				// list dir/file (short : names only)
				ftpCmd = new FtpCommand_LISTNAMES(command, parameters);
				break;

			case cwd:
			case cd:
				// change remote directory
				ftpCmd = new FtpCommand_CWD(command, parameters);
				break;

			case cdup:
				// to parent dir
				ftpCmd = new FtpCommand_CDUP(command, parameters);
				break;

			case lcd:
				// change local directory
				ftpCommand_LCD(parameters[0], commandHandler);
				return getLog();

				// SEND FILES COMMANDS
			case put:
			case send:
			case stor:
				// store (send)
				ftpCmd = new FtpCommand_STOR(command, parameters);
				break;

			case mput:
				// send multiple files
				ftpCmd = new FtpCommand_STOR_MULTIPLEFILES(command, parameters);
				break;

			case stou:
				// store unique
				ftpCmd = new FtpCommand_STOU(command, parameters);
				break;

			case appe:
			case append:
				// append
				ftpCmd = new FtpCommand_APPEND(command, parameters);
				break;

				// RECEIVE FILES COMMANDS
			case get:
			case recv:
			case retr:
				// retrieve (receive)
				ftpCmd = new FtpCommand_RETR(command, parameters);
				break;

			case mget:
				// receive multiple files
				ftpCmd = new FtpCommand_RETR_MULTIPLEFILES(command, parameters);
				break;

				//DELETE FILES COMMANDS
			case dele:
			case delete:
				//delete
				ftpCmd = new FtpCommand_DELE(command, parameters);
				break;

			case rmdir:
				//remove dir
			case rmd:
				ftpCmd = new FtpCommand_RMD(command, parameters);
				break;

				//RENAME FILES COMMANDS
			//rename from - rename to
			case rnfr:

				ftpCmd = new FtpCommand_RNFR(command, parameters);
				break;

			case rnto:
				//rename to
				ftpCmd = new FtpCommand_RNTO(command, parameters);
				break;

				//DIRECTORIES COMMANDS
			case mkdir:
			case mkd:
				ftpCmd = new FtpCommand_MKD(command, parameters);
				break;

			case xmkd:
				//X-make-dir
				ftpCmd = new FtpCommand_XMKD(command, parameters);
				break;

			case pwd:
				//print working directory
				ftpCmd = new FtpCommand_PWD(command, parameters);
				break;

			case rename:
				ftpCmd = new FtpCommand_RENAME(command, parameters);
				break;

				// SIZE
			case size:
				ftpCmd = new FtpCommand_SIZE(command, parameters);
				break;

				// FILE TYPE (ascii/binary)
			case type:
				if(parameters[0] == null)
				{
					commandHandler.handleResponse(FtpCommandResponses.MISSING_PARAMETER);
					return getLog();
				}
				if(parameters[0] != null){
					// Case-insensitive: "a" or "ascii" selects ASCII, "i", "image" or "binary"
					// selects binary, and any other value goes to the generic TYPE command.
					if(parameters[0].equalsIgnoreCase("ascii") || parameters[0].equalsIgnoreCase("a")){
						ftpCmd = new FtpCommand_ASCII(command, parameters);
					}
					else if(parameters[0].equalsIgnoreCase("image") || parameters[0].equalsIgnoreCase("i") ||
							parameters[0].equalsIgnoreCase("binary")){
						ftpCmd = new FtpCommand_BINARY(command, parameters);
					}
					else{
						ftpCmd = new FtpCommand_TYPE(command, parameters);
					}
				}
				break;

			case mdtm:
			case modtime:
				// modification time of a file
				ftpCmd = new FtpCommand_MDTM(command, parameters);
				break;

			case help:
			case rhelp:
				//for help command
				String lineReturn = System.lineSeparator();
				ftpCmd = new FtpCommand_HELP(command, parameters);

				// With no topic, the local command list is printed before the server's own help.
				if(parameters.length == 0 || parameters[0] == null){
					commandHandler.handleResponse(FtpUtils.getTorrimexCommandsHelp());
					commandHandler.handleResponse(lineReturn+lineReturn+Messages.getString("FtpSession.0") + lineReturn + " ");
					ftpCmd.executeCommand(ftpCli, localPath, verbose, commandHandler, statisticListeners);
				}
				else{
					commandHandler.handleResponse(Messages.getString("FtpSession.1") + lineReturn + " ");
					ftpCmd.executeCommand(ftpCli, localPath, verbose, commandHandler, statisticListeners);
				}
				return getLog();

				// Server system information
			case syst:
			case system:
				ftpCmd = new FtpCommand_SYST(command, parameters);
				break;

				// Status and history of the connection
			case stat:
			case status:
				ftpCmd = new FtpCommand_STAT(command, parameters);
				break;

			case site:
				ftpCmd = new FtpCommand_SITE(command, parameters);
				break;

			case newer:
				// retrieve only newer files than local ones
				ftpCmd = new FtpCommand_RETR_NEWER(command, parameters);
				break;

			case quit:
			case close:
			case exit:
			case disconnect:
			case bye:
				// Cleared so that executeCommandList knows the list already closed the connection
				// and does not send a second QUIT.
				quitBoolean = false;
				//close the connection
				ftpCmd = new FtpCommand_QUIT(command, parameters);
				break;

			case mdelete:
				// delete multiples files
				ftpCmd = new FtpCommand_DELE_MULTIPLEFILES(command, parameters);
				break;

			case ascii:
				ftpCmd = new FtpCommand_ASCII(command, parameters);
				break;

			case binary:
				ftpCmd = new FtpCommand_BINARY(command, parameters);
				break;

			case verbose:
				verbose = FtpUtils.isVerbose(parameters[0], verbose);
				if(verbose){
					commandHandler.handleResponse(FtpCommandResponses.VERBOSE_YES);
					// Returns the raw constant, whereas the log holds it after line-return
					// conversion.
					return FtpCommandResponses.VERBOSE_YES;
				}else{
					commandHandler.handleResponse(FtpCommandResponses.VERBOSE_NO);
					return FtpCommandResponses.VERBOSE_NO;
				}

			case pasv:
			case passive:
				ftpCli.enterLocalPassiveMode();
				commandHandler.handleResponse(FtpCommandResponses.PASSIVE_MODE);
				return FtpCommandResponses.PASSIVE_MODE;

			case active:
				ftpCli.enterLocalActiveMode();
				commandHandler.handleResponse(FtpCommandResponses.ACTIVE_MODE);
				return FtpCommandResponses.ACTIVE_MODE;

			case unknown:
				ftpCmd = new FtpCommand_UNKNOWN(command, parameters);
				break;

			default:
				ftpCmd = new FtpCommand_UNKNOWN(command, parameters);
				break;
			}
			if(ftpCmd != null){
				ftpCmd.executeCommand(ftpCli, localPath, verbose, commandHandler, statisticListeners);
			}
		}
		catch(IOException e){
			commandHandler.handleError("", e);
		}
		return getLog();
	}

	public void executeCommandList(String commandList) throws IOException, FtpCommandException{
		this.quitBoolean = true;
		if (commandList.contains("\n") || commandList.contains("\\n")) {
			// Splits on a real newline or on the two characters backslash and n, so both "cd
			// pub\nls" forms give ["cd pub", "ls"].
			String[] commands = commandList.split("\\n|\\\\n");
			StringBuilder listLog = new StringBuilder();

			for (String command : commands) {
				listLog.append(executeCommand(command)).append("\n");
			}
			// Replaces the last command's log with the output of every command in the list, each
			// followed by a newline.
			this.commandLog = listLog;
			// send QUIT if no quit command was part of the list
			if(this.quitBoolean){
				this.ftpCli.sendCommand("QUIT");
				this.commandLog.append(this.ftpCli.getReplyString() + "\n");
			}

		} else {
			executeCommand(commandList);
		}
	}

	/**
	 * remove first & last quotes from a string
	 * @param path
	 * @return
	 */
	static String processPath(String path){

		// Each quote is stripped on its own, so "\"dir\"" gives "dir", "\"dir" gives "dir", and a
		// lone "\"" gives "".
		if(path.startsWith("\"")){
			path = path.substring(1);
		}
		if(path.endsWith("\"")){
			path = path.substring(0, path.length()-1);
		}
		return path;
	}

	/**
	 * Change local working directory
	 * @param path     Path specified in command parameters
	 * @param handler  Command handler
	 * @throws FtpCommandException
	 */
	public void ftpCommand_LCD(String path, FtpCommandHandler handler) throws FtpCommandException{

		// when there is no path: path = local path
		if(path == null){
			// Without a path the current local path is checked again and echoed back unchanged.
			path = this.localPath;
		}
		path = processPath(path);

		File f = new File(path);
		if(f.isDirectory()){
			if(f.exists()){
				handler.handleResponse(FtpCommandResponses.LCD_RESPONSE_OK + FtpUtils.addLastSlash(FtpUtils.removeFirstAndLastQuotes(path)));
				// The stored local path always ends with a slash, so commands can append file
				// names to it directly.
				this.localPath = FtpUtils.addLastSlash(FtpUtils.removeFirstAndLastQuotes(path));
			}
			else{
				FtpCommandException e = new WrongPathException(path);
				handler.handleError("", e);
			}
		}
		else{
			// On failure localPath keeps its previous value.
			FtpCommandException e = new WrongPathException(path);
			handler.handleError("", e);
		}
	}

	/**
	 * Frees the session
	 * @throws IOException
	 */
	public void dispose() throws IOException{
		if(this.ftpCli != null){
			this.ftpCli.disconnect();
		}
		if (this.ps != null) {
			// Closing the PrintStream also closes the OutputStream given to setOutputStream.
			this.ps.close();
		}
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public FTPClient getFtpCli() {
		return ftpCli;
	}

	public void setFtpCli(FTPClient ftpCli) {
		this.ftpCli = ftpCli;
	}

	public String getLog() {
		return commandLog.toString();
	}

	public OutputStream getOutputStream() {
		return os;
	}

	public void setOutputStream(OutputStream os) {
		this.os = os;
		// Responses go to this stream as well as to the log, and while no stream is set they go
		// only to the log.
		this.ps = new PrintStream(os);
	}

	@Override
	public void setRaiseException(boolean raiseException) {
		this.raiseException  = raiseException;
	}

	@Override
	public void setVerbose(boolean verbose) {
		this.verbose  = verbose;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

}
