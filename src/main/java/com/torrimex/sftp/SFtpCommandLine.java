/*
 * Runs an interactive SFTP shell on standard input. It opens a JSch password session and an sftp
 * channel, then wraps them in an SFtpSession that prints to System.out. Each typed line goes to
 * executeCommand until input ends or the line exit is run. The session is disposed in the finally
 * block, whether setup or the loop failed.
 */
package com.torrimex.sftp;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.torrimex.ftp.exceptions.FtpCommandException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

public class SFtpCommandLine {

	public static void main(String[] args) throws FileNotFoundException, NoSuchAlgorithmException, IOException {
		
		
		// With raiseException false, the session's handler prints and logs command errors instead
		// of rethrowing them, so most failures do not end the loop.
		boolean raiseException=false;
		boolean verbose=true;
		String user= Messages.getString("SFtpCommandLine.0"); //$NON-NLS-1$
		String host = Messages.getString("SFtpCommandLine.1"); //$NON-NLS-1$
		int port =22;
		String password=Messages.getString("SFtpCommandLine.2"); //$NON-NLS-1$
		InputStreamReader inputReader = new InputStreamReader(System.in);
		BufferedReader br = new BufferedReader(inputReader);
		
		JSch jsch = new JSch();
		SFtpSession sftpSession = null;
		try {
			jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts"); //$NON-NLS-1$ //$NON-NLS-2$
			Session session=jsch.getSession(user, host, port);
			
			
			Properties config = new Properties();
			// With StrictHostKeyChecking set to yes, connect fails unless the server's key is
			// already in the known_hosts file loaded above.
			config.put("StrictHostKeyChecking", "yes");
			session.setConfig(config);
			
			
			session.setPassword(password);
			session.connect();
			Channel channel=session.openChannel("sftp");
			channel.connect();
			ChannelSftp channelSftp = (ChannelSftp)channel;
			
			sftpSession = new SFtpSession(session,channelSftp);
			
			sftpSession.setOutputStream(System.out);
			sftpSession.setVerbose(verbose);
			sftpSession.setRaiseException(raiseException);
			
			String line = "";   
			System.out.print(Messages.getString("SFtpCommandLine.3")); //$NON-NLS-1$
		    
			// line starts as the empty string so the loop body runs at least once; the loop stops
			// after exit has been executed or at end of input.
			while(line!=null && !line.equals("exit")) { //$NON-NLS-1$
				try {
					
					line = br.readLine();
					if(line==null) {
						break;
					}
					sftpSession.executeCommand(line);
					// The prompt is reprinted after every command except exit, so the shell ends
					// without a dangling prompt.
					if(!line.contentEquals("exit")) { //$NON-NLS-1$
						System.out.print("sftp>"); //$NON-NLS-1$
					}
				} catch (IOException e) {
					// Per-command exceptions are printed and the loop goes on to the next line.
					e.printStackTrace(System.out);
				} catch (NumberFormatException e) {
					e.printStackTrace(System.out);
				} catch (FtpCommandException e) {
					e.printStackTrace(System.out);
				}
			}
		} catch(Exception ex) {
			// Failures during connection or channel setup land here and end the program after the
			// finally block disposes whatever session exists.
			System.out.println(ex);
		} finally {
			if(sftpSession!=null) {
				sftpSession.dispose();
			}
		}
	}

}
