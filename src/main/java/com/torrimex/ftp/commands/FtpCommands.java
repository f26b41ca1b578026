package com.torrimex.ftp.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * List all of the Ftp Commands available to be used in a script file.
 *  
 */
public enum FtpCommands {
	open,
	connect,
	user,
	pass,
	list,
	ls,
	cd,
	pwd,
	rmd,
	unknown,
	mkd,
	login,
	dir,
	mlsd,
	mlst,
	nlst,
	cwd,
	cdup,
	lcd,
	put,
	send,
	stor,
	mput,
	stou,
	appe,
	append,
	get,
	recv,
	retr,
	mget,
	dele,
	delete,
	rmdir,
	rnfr,
	rnto,
	rename,
	mkdir,
	xmkd,
	size,
	type,
	mdtm,
	help,
	rhelp,
	syst,
	system,
	stat,
	status,
	site,
	newer,
	quit,
	close,
	exit,
	disconnect,
	bye,
	modtime,
	mdelete,
	ascii,
	binary,
	verbose,
	pasv,
	passive,
	active,
	password;
	
	/**
	 * Build a sorted list to be fairly displayed to the user, except the unknown Command's type.
	 * 
	 * @return Sorted list of string containing the commands.
	 */
	public static List<String> retrieveSortedCommandList(){
		// unknown is left out because it stands for unrecognised input rather than a usable
		// command.
		FtpCommands[] ftpCmds = FtpCommands.values();
		List<String> commandList = new ArrayList<String>();
		for(FtpCommands cmd : ftpCmds){
			if(cmd != FtpCommands.unknown)
				commandList.add(cmd.toString());
		}
		// Sorting by name makes the list independent of declaration order. A new list is built on
		// each call.
		Collections.sort(commandList);
		return commandList;
	}
}
