/*
 * Keeps one plain sh shell and one su shell for the process and chooses between them by probing
 * root access once and caching the answer. isRoot and getBestShell reuse the cached result;
 * checkRoot(true) forces a new probe.
 */
package berserker.android.corelib;

import android.util.Log;

public abstract class RootShell {
	
	private static ShellCommand shShell = new ShellCommand("sh");
	private static ShellCommand suShell = new ShellCommand("su");
	private static Object lock = new Object();
    private static Boolean rootAccess = null;
    
 	// needs to be synchronized since we cache the result
    public static boolean checkRoot(boolean doRecheck){
        synchronized (lock) {
        	if(rootAccess == null || doRecheck){
        		// Runs id through su; the cached flag follows the result's success, and a null
        		// result counts as no root. Exit code, output and error are logged, joined by " ;
        		// " when both are present.
        		CommandResult result = suShell.runCommandWithOutput("id");
        		if (result != null) {
        			rootAccess = result.isSuccess();
        			StringBuilder msg = new StringBuilder("su[");
        			msg.append(result.getExitCode());
        			msg.append("]: ");
	        		if (result.output != null) {
	        			msg.append(result.output);
	        		}
	        		if (result.error != null) {
	        			if (result.output != null) {
	        				msg.append(" ; ");
	        			}
	        			msg.append(result.error);
	        		}
	        		Log.d("ShellCommand", msg.toString());
        		} else {
        			rootAccess = false;
        		}
        	}
        	return rootAccess;
        }
    }
    
    
    
	public static ShellCommand getShell() {
		return shShell;
	}
    
	public static ShellCommand getBestShell() {
		return isRoot() ? suShell : shShell;
	}
	
	public static boolean isRoot() {
		return checkRoot(false);
	}

}
