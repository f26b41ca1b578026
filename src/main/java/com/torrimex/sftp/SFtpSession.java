/*
 * Runs FTP-style text commands over a JSch ChannelSftp. executeCommand splits a line into a
 * command word and parameters, then maps the word and its aliases through the SFtpCommands enum to
 * a command object. That object runs with the channel, local path, verbose flag, shared handler
 * and statistic listeners. All output passes through commandHandler, which prints to the
 * PrintStream given by setOutputStream and appends to commandLog. The log is cleared at the start
 * of each command, so getLog holds only the latest one, except after executeCommandList, which
 * stores the combined log of a multi-line script.
 */
package com.torrimex.sftp;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.Session;
import com.torrimex.ftp.commands.FtpCommand;
import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpCommandParser;
import com.torrimex.ftp.utils.FtpCommandResponses;
import com.torrimex.ftp.utils.FtpStatisticListener;
import com.torrimex.ftp.utils.FtpUtils;
import com.torrimex.ftp.utils.IFtpSession;
import com.torrimex.sftp.commands.SFtpCommand_APPEND;
import com.torrimex.sftp.commands.SFtpCommand_CD;
import com.torrimex.sftp.commands.SFtpCommand_CHGRP;
import com.torrimex.sftp.commands.SFtpCommand_CHMOD;
import com.torrimex.sftp.commands.SFtpCommand_CHOWN;
import com.torrimex.sftp.commands.SFtpCommand_GET;
import com.torrimex.sftp.commands.SFtpCommand_HELP;
import com.torrimex.sftp.commands.SFtpCommand_LCD;
import com.torrimex.sftp.commands.SFtpCommand_LIST;
import com.torrimex.sftp.commands.SFtpCommand_LPWD;
import com.torrimex.sftp.commands.SFtpCommand_LSTAT;
import com.torrimex.sftp.commands.SFtpCommand_MKDIR;
import com.torrimex.sftp.commands.SFtpCommand_PUT;
import com.torrimex.sftp.commands.SFtpCommand_PWD;
import com.torrimex.sftp.commands.SFtpCommand_QUIT;
import com.torrimex.sftp.commands.SFtpCommand_RENAME;
import com.torrimex.sftp.commands.SFtpCommand_RM;
import com.torrimex.sftp.commands.SFtpCommand_RMDIR;
import com.torrimex.sftp.commands.SFtpCommand_STAT;
import com.torrimex.sftp.commands.SFtpCommand_UNKNOWN;
import com.torrimex.sftp.commands.SFtpCommand_VERSION;
import com.torrimex.sftp.commands.SFtpCommands;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class SFtpSession implements IFtpSession {

	public static int FTP_PORT=21;
	public static int FTPS_PORT=990;
	public static boolean isImplicitDefault =false; 
	/**
	 * defaultLocalPath is copied into localPath when an instance is created, so changing the
	 * static later affects only sessions created afterwards.
	 */
	public static String defaultLocalPath="./"; //$NON-NLS-1$

	private Session ftpCli;
	private ChannelSftp channelSftp;
	private FtpCommand<ChannelSftp> ftpCmd;
	private String localPath = SFtpSession.defaultLocalPath;
	private String protocol;
	private boolean verbose=true;
	private boolean raiseException=false;
	/**
	 * Set to true by executeCommandList before its commands run and set to false by any quit
	 * alias; it decides whether the list disconnects the session afterwards.
	 */
	private boolean quitBoolean=true;
	private OutputStream os;
	private PrintStream ps;
	private SFtpCommands enumCommand;
	/**
	 * The same list is passed to every command execution, and getStatisticListeners returns this
	 * live list rather than a copy.
	 */
	List<FtpStatisticListener> statisticListeners = new ArrayList<FtpStatisticListener>();
	
	/**
	 * Holds the handler output of the current command only, because executeCommand empties it
	 * first; executeCommandList then replaces it with the joined logs of all its commands.
	 */
	private StringBuilder commandLog = new StringBuilder();
	
	/**
	 * Handler shared by every command object: responses are always logged, and errors are logged
	 * and then either swallowed or rethrown according to raiseException.
	 */
	FtpCommandHandler commandHandler = new FtpCommandHandler(){
		@Override
		public void handleResponse(String response){
			// Line returns are converted only in the printed copy; the log keeps the response
			// exactly as received.
			String returns = FtpUtils.convertLineReturns(response);
			if(ps!=null) {
				ps.println(returns);
			}
			commandLog.append(response);
		}
		@Override
		public void handleError(String response, FtpCommandException e) throws FtpCommandException{
			// The message is printed and logged only when response is non-null; executeCommand
			// passes an empty string, so its IOException messages are recorded.
			if(response!=null) {
				if(ps!=null) {
					ps.println(e.getMessage());
				}
				commandLog.append(e.getMessage());
			}
			// Rethrowing lets the caller see the failure; otherwise the error exists only in the
			// printed output and the log.
			if(raiseException) {
			    throw e;
			}
		}
		@Override
		public void handleError(String response, IOException e) throws IOException{
			if(response!=null) {
				if(ps!=null) {
					ps.println(e.getMessage());
				}
				commandLog.append(e.getMessage());
			}
			if(raiseException) {
			    throw e;
			}
		}
	};

    public ChannelSftp getChannelSftp() {
        return channelSftp;
    }

    @Override
    public void addListener(FtpStatisticListener statisticListener) {
        statisticListeners.add(statisticListener);
    }
	
	/**
	 * This constructor sets no channel, so channelSftp stays null here.
	 */
	public SFtpSession(Session ftpClient){
		ftpCli = ftpClient;	
	}
	
    public SFtpSession(Session ftpCli, ChannelSftp channelSftp) {
        this.ftpCli=ftpCli;
        this.channelSftp=channelSftp;
    }
	
    /* (non-Javadoc)
     * @see com.torrimex.ftp.utils.IFtpSession#executeCommand(java.lang.String)
     */
	@Override
	public String executeCommand(String commandString) throws IOException, FtpCommandException {
		String command = FtpCommandParser.retrieveCommand(commandString);
		String[] parameters = FtpCommandParser.retrieveParameters(commandString);

		// Clearing the log first makes the returned log, and getLog, describe only this command.
		commandLog.setLength(0);
		
		//si null ou vide -> missing command
		if(command==null || command.equals("")) { //$NON-NLS-1$
			// An empty line returns a log holding just the missing-command response.
			commandHandler.handleResponse(FtpCommandResponses.MISSING_COMMAND);
			return getLog();
		}
		//Dans le cas où un quote est demandé
		if(command.equals("quote")) { //$NON-NLS-1$
			// quote shifts the parameters: if they are chmod, 755 and f, the command becomes chmod
			// and the parameters become 755 and f, and that command is dispatched normally.
			if(parameters[0]==null){
				commandHandler.handleResponse(FtpCommandResponses.MISSING_PARAMETER);
				// The constant is returned directly, although the handler has also written it to
				// the log.
				return FtpCommandResponses.MISSING_PARAMETER;
			} else {
				command = parameters[0];
				parameters = FtpUtils.removeFirstParameter(parameters);
			}
			
		}
		

		try
		{
			// valueOf needs an exact, case-sensitive constant name, so any other word, such as LS,
			// falls back to unknown.
			enumCommand = SFtpCommands.valueOf(command);
		}
		catch(IllegalArgumentException e) 
		{
			enumCommand = SFtpCommands.unknown;
		}
			
		try { 
		    
    		// Several words share one class: list, ls, dir, mlsd, mlst and nlst all build
    		// SFtpCommand_LIST. The word actually typed is passed on as command.
    		switch (enumCommand)
            {
            case chmod:
                ftpCmd=new SFtpCommand_CHMOD(command, parameters);
                break;
            case chown:
                ftpCmd=new SFtpCommand_CHOWN(command, parameters);
                break;
            case chgrp:
                ftpCmd=new SFtpCommand_CHGRP(command, parameters);
                break;
            case rm:
                ftpCmd=new SFtpCommand_RM(command, parameters);
                break;
            case lstat:
                ftpCmd=new SFtpCommand_LSTAT(command, parameters);
                break;
            case version:
                ftpCmd=new SFtpCommand_VERSION(command, parameters);
                break;
            case lpwd:
                ftpCmd=new SFtpCommand_LPWD(command, parameters);
                break;
            case list:
                ftpCmd=new SFtpCommand_LIST(command, parameters);
                break;                
            case ls:
                ftpCmd=new SFtpCommand_LIST(command, parameters);
                break;
            case cd:
                ftpCmd=new SFtpCommand_CD(command, parameters);
                break;
            case pwd:
                ftpCmd=new SFtpCommand_PWD(command, parameters);
                break;
            case rmd:
                ftpCmd=new SFtpCommand_RMDIR(command, parameters);
                break;
            case mkd:
                ftpCmd=new SFtpCommand_MKDIR(command, parameters);
                break;
            case dir:
                ftpCmd=new SFtpCommand_LIST(command, parameters);
                break;
            case mlsd:
                ftpCmd=new SFtpCommand_LIST(command, parameters);
                break;
            case mlst:
                ftpCmd=new SFtpCommand_LIST(command, parameters);
                break;
            case nlst:
                ftpCmd=new SFtpCommand_LIST(command, parameters);
                break;
            case cwd:
                ftpCmd=new SFtpCommand_CD(command, parameters);
                break;
            case lcd:
                ftpCmd=new SFtpCommand_LCD(command, parameters);
                break;
            case put:
                ftpCmd=new SFtpCommand_PUT(command, parameters);
                break;
            case send:
                ftpCmd=new SFtpCommand_PUT(command, parameters);
                break;
            case stor:
                ftpCmd=new SFtpCommand_PUT(command, parameters);
                break;
            case appe:
                ftpCmd=new SFtpCommand_APPEND(command, parameters);
                break;
            case append:
                ftpCmd=new SFtpCommand_APPEND(command, parameters);
                break;
            case get:
                ftpCmd=new SFtpCommand_GET(command, parameters);
                break;
            case recv:
                ftpCmd=new SFtpCommand_GET(command, parameters);
                break;
            case retr:
                ftpCmd=new SFtpCommand_GET(command, parameters);
                break;
            case dele:
                ftpCmd=new SFtpCommand_RM(command, parameters);
                break;
            case delete:
                ftpCmd=new SFtpCommand_RM(command, parameters);
                break;
            case rmdir:
                ftpCmd=new SFtpCommand_RMDIR(command, parameters);
                break;
            case rename:
                ftpCmd=new SFtpCommand_RENAME(command, parameters);
                break;
            case mkdir:
                ftpCmd=new SFtpCommand_MKDIR(command, parameters);
                break;
            case help:
                // help is answered locally from the sorted command list and returns without
                // running any command object; rhelp runs SFtpCommand_HELP instead.
                commandHandler.handleResponse(FtpUtils.getTorrimexCommandsHelp(SFtpCommands.retrieveSortedCommandList()));
                return getLog();
            case rhelp:
                ftpCmd=new SFtpCommand_HELP(command, parameters);
                break;
            case stat:
                ftpCmd=new SFtpCommand_STAT(command, parameters);
                break;
            case status:
                ftpCmd=new SFtpCommand_STAT(command, parameters);
                break;
            case quit: case close: case exit: case disconnect: case bye:
                // Clearing quitBoolean stops executeCommandList from disconnecting again
                // afterwards; the quit command object still runs below.
                quitBoolean = false;
                ftpCmd=new SFtpCommand_QUIT(command, parameters);
                break;
            case verbose:
                // The verbose flag stays set on the session for later commands, and the response
                // constant is returned directly instead of the log.
                verbose = FtpUtils.isVerbose(parameters[0], verbose);
                if (verbose)
                {
                    commandHandler.handleResponse(FtpCommandResponses.VERBOSE_YES);
                    return FtpCommandResponses.VERBOSE_YES;
                } 
                else
                {
                    commandHandler.handleResponse(FtpCommandResponses.VERBOSE_NO);
                    return FtpCommandResponses.VERBOSE_NO;
                }
            case unknown:
                ftpCmd=new SFtpCommand_UNKNOWN(command, parameters);
                break;
            default:
                commandHandler.handleResponse(Messages.getString("SFtpSession.0")); //$NON-NLS-1$
                break;
            }
    		
    		//execution of the command
    		ftpCmd.executeCommand(channelSftp, localPath, verbose, commandHandler, statisticListeners);
    		
    		return getLog();
    		
	    } catch (IOException e)
        {
            // The empty response string makes the handler log the exception message, and the
            // exception is rethrown when raiseException is set.
            commandHandler.handleError("", e); //$NON-NLS-1$
            return getLog();
        }
	}
		
		
	public void executeCommandList(String commandList) throws IOException, FtpCommandException {
		// The flag is reset so that only a quit alias inside this list prevents the disconnect
		// below.
		quitBoolean = true;
		if((commandList.contains("\n") || commandList.contains("\\n")) && commandList!=null) { //$NON-NLS-1$ //$NON-NLS-2$
			// Commands are separated by a real newline or by a literal backslash-n, so the text
			// pwd\nls runs pwd and then ls, and their logs are joined with newlines.
			String[] commands= commandList.split("\\n|\\\\n"); //$NON-NLS-1$
			StringBuilder listLog = new StringBuilder();
			for(String command:commands) {
				listLog.append(executeCommand(command)).append("\n"); //$NON-NLS-1$
			}
			// The combined log replaces the log of the last command, so getLog returns the output
			// of the whole list.
			commandLog.setLength(0);
			commandLog.append(listLog);
			// The session is disconnected after the list unless one of its commands was a quit
			// alias.
			if(quitBoolean) {
				if(ftpCli!=null) {
					ftpCli.disconnect();
				}
			}
		} else {
			//surement une unique commande
			executeCommand(commandList);
		}
	}
		
	@Override
	public void dispose() throws IOException {
		// Disconnects the SSH session and closes the PrintStream built by setOutputStream, which
		// also closes the stream it wraps.
		if(ftpCli!=null) {
			ftpCli.disconnect();
		}
		if(ps!=null) {
			ps.close();
		}
	}

	/**
	 * @return the localPath
	 */
	public String getLocalPath() {
		return localPath;
	}


	/**
	 * @param path the localPath to set
	 */
	public void setLocalPath(String path) {
		this.localPath = path;
	}


	/**
	 * @return the ftpCli
	 */
	public Session getFtpCli() {
		return ftpCli;
	}


	/**
	 * @param ftpCli the ftpCli to set
	 */
	public void setFtpCli(Session ftpCli) {
		this.ftpCli = ftpCli;
	}
	
	/**
	 * @return the logs as String
	 */
	public String getLog() {
		return commandLog.toString();
	}
	
	public OutputStream getOutputStream() {
		return os;
	}
	
	/* (non-Javadoc)
     * @see com.torrimex.ftp.utils.IFtpSession#setOutputStream(java.io.OutputStream)
     */
	@Override
	public void setOutputStream(OutputStream os) {
		this.os = os;
		// Before this call ps is null, so the handler only logs and prints nothing.
		this.ps = new PrintStream(os);
	}

	/* (non-Javadoc)
     * @see com.torrimex.ftp.utils.IFtpSession#setRaiseException(boolean)
     */
	@Override
	public void setRaiseException(boolean raiseException) {
		this.raiseException = raiseException;
	}
	
	/* (non-Javadoc)
     * @see com.torrimex.ftp.utils.IFtpSession#setVerbose(boolean)
     */
	@Override
	public void setVerbose(boolean verbose) {
		// The verbose command can change this flag again later.
		this.verbose=verbose;
	}
	
	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		// protocol is stored and returned by getProtocol but is not read anywhere else in this
		// class.
		this.protocol = protocol;
	}
	
	public List<FtpStatisticListener> getStatisticListeners() {
        return statisticListeners;
    }
}
