package com.torrimex.sftp.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A enum SFtpCommands contains all the commands that represents the sftp-command (each command is drawn up in the form
 * of a simple constant.)
 *
 */
public enum SFtpCommands {
	
	/** Change File Modes command */
	chmod,
	
	/** Change File Owner command */
	chown,
	
	/** Change File Group command */
	chgrp,
	
	/** Remove file command */
	rm,
	
	/** LSTAT command */
	lstat,
	
	/** VERSION command */
	version,
	
	/** local present working directory command */
	lpwd,
	
	/** LIST command */
	list,
	
	/** LS command */
	ls,
	
	/** Change Dir command */
	cd,
	
	/** Print the Working Directory */
	pwd,
	
	/** Remove Directory command */
	rmd,
	
	/** Make directory command */
	mkd,
	
	/** dir command */
	dir,
	
	/** MLSD command, which returns the content of a directory */
	mlsd,
	
	/** MLST command, which returns the content of a file or directory */
	mlst,
	
	/** NLST command */
	nlst,
	
	/** Change Working Directory command */
	cwd,
	
	/** local Change Directory command */
	lcd,
	
	/** Store (file transferring) command ("PUT") */
	put,
	
	/** Store (file transferring) command ("SEND") */
	send,
	
	/** Store (file transferring) command ("STOR") */
	stor,

	/** Store (file transferring) command ("APPE") */
	appe,
	
	/** Store (file transferring) command ("APPEND") */
	append,

	/** Retrieve (file transferring) command ("GET") */
	get,
	
	/** Retrieve (file transferring) command ("RECV") */
	recv,
	
	/** Retrieve (file transferring) command ("RETR") */
	retr,
	
	/** Delete (file transferring) command ("DELE") */
	dele,
	

	/** Delete (file transferring) command ("DELETE") */
	delete,
	
	/** Removes (delete) a remote directory */
	rmdir,
	
	/** Rename */
	rename,
	
	/** Make directory command */
	mkdir,
	
	/** Help command */
	help,
	
	/** Remote help command */
	rhelp,
	
	/** STAT/STATUS command */
	stat,
	
	/** STAT/STATUS command */
	status,
	
	/** QUIT/CLOSE command */
	quit,
	
	/** QUIT/CLOSE command */
	close,
	
	/** EXIT/DISCONNECT/BYE command */
	exit,
	
	/** EXIT/DISCONNECT/BYE command */
	disconnect,
	
	/** EXIT/DISCONNECT/BYE command */
	bye,
	
	/** Enter into verbose mode for data transfer */
	verbose,
	
	/** Unknown command */
	unknown;
	
	/**
	 * Make a sorted list of SFTP command names as strings by using the toString() method and excluding the unknown
	 * command.
	 * 
	 * @return A sorted list of {@code String} mnemonics
	 */
	public static List<String> retrieveSortedCommandList() {
		// values() yields declaration order, so the sort below is what makes the result
		// alphabetical. Since no constant overrides toString, each entry is the constant's name.
		final SFtpCommands[] ftpCmds = SFtpCommands.values();
		final List<String> commandList = new ArrayList<>();
		for (final SFtpCommands cmd : ftpCmds) {
			// unknown is the fallback for unrecognised input, not a command a user types. Aliases
			// such as quit/close or exit/disconnect/bye stay as separate entries.
			if (cmd != SFtpCommands.unknown) {
				commandList.add(cmd.toString());
			}
		}
		// Natural String order is case-sensitive. It equals alphabetical order only while every
		// constant name stays lowercase.
		Collections.sort(commandList);
		return commandList;
	}
}
