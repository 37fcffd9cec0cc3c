/*
 * Base for service commands: builds a shell command line from a command, flags and optional
 * redirect files, runs it on a given ShellCommand, and checks whether the subclass's process still
 * runs by reading its /proc cmdline.
 */
package berserker.android.servicelib;

import berserker.util.FileUtils;
import berserker.util.StringUtils;
import berserker.android.corelib.CommandResult;
import berserker.android.corelib.ShellCommand;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class CommandRunner {

	protected static boolean fileExists(String path){
		return FileUtils.exists(path);
	}

	protected static boolean deleteFile(String path){
		return new File(path).delete();
	}
	
	protected CommandResult runCommand(ShellCommand shell, String command, ArrayList flags, String outputFile, String errorFile){
		// Example: command "ls", flags ["-l"], outputFile "/tmp/o" and an empty errorFile give ls
		// -l > '/tmp/o'. Flags are appended unquoted and must be Strings.
		StringBuffer buffer = new StringBuffer(command);
		
		if(flags != null){
			for(Iterator it = flags.iterator(); it.hasNext();){
				buffer.append(" ");
				buffer.append((String)it.next());
			}
		}
		
		if(!StringUtils.isEmpty(outputFile)){
			buffer.append(" > '").append(outputFile).append("'");
		}

		if(!StringUtils.isEmpty(errorFile)){
			buffer.append(" 2> '").append(errorFile).append("'");
		}
		
		return shell.runCommandWithOutput(buffer.toString());
	}
	
	protected abstract Integer getPid();

	/**
	 * Check if the current process is running or not
	 * 
	 * @return true if running
	 */
	protected boolean isProcessRunning(String cmdlineId) {
		// False when getPid returns null, the cmdline file cannot be read, or cmdlineId is not a
		// substring of it.
		Integer pid = getPid();
		if (pid != null) {
			try {
				String cmdline = FileUtils.readFile("/proc/" + pid + "/cmdline");
				return (cmdline.contains(cmdlineId));
			} catch (IOException e) {}
		}
		return false;
	}
	
}
