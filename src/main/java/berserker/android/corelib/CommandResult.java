/*
 * Immutable result of one shell command: its exit code plus the output and error text it printed.
 */
package berserker.android.corelib;

/**
 * The outcome of one shell run. output and error are null when the shell printed nothing there.
 */
public class CommandResult {
	public final String output;
	public final String error;
	private final int exitCode;

	public CommandResult(int exitCode, String output, String error) {
		this.exitCode = exitCode;
		this.output = output;
		this.error = error;
	}

	public int getExitCode() {
		return exitCode;
	}

	public boolean isSuccess() {
		// Example: exit code 0 succeeds; 1 or 127 does not.
		return exitCode == 0;
	}
}
