/*
 * Runs one command per call in a new shell process and collects its exit code, output and error
 * text.
 */
package berserker.android.corelib;

import android.util.Log;

import berserker.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs commands through one shell program, "sh" or "su": the command is written to the shell's
 * input, which is then closed, and the call waits for the shell to end. Its exit code is the
 * command's.
 */
public class ShellCommand {
	private final String shell;

	public ShellCommand(String shell) {
		this.shell = shell;
	}

	/**
	 * Null when the shell can't be started or the wait is interrupted.
	 */
	public CommandResult runCommandWithOutput(String command) {
		Process process = null;
		try {
			// The shell starts with no arguments; the command arrives on its input.
			process = new ProcessBuilder(shell).start();
			// The error reader starts before anything is written, so the error stream is drained
			// while this thread handles input and output.
			StreamReader errorReader = new StreamReader(process.getErrorStream());
			errorReader.start();
			OutputStream input = process.getOutputStream();
			// The newline ends the command line; closing the input then tells the shell nothing
			// more is coming, so it exits after the command.
			input.write((command + "\n").getBytes());
			StringUtils.closeQuietly(input);
			// Reads the output until the shell closes it, before waiting, so a full output pipe
			// cannot stall the shell.
			String output = readStream(process.getInputStream());
			int exitCode = process.waitFor();
			// join makes sure errorReader.text is complete before it is read.
			errorReader.join();
			return new CommandResult(exitCode, output, errorReader.text);
		} catch (IOException e) {
			// A start or write failure is logged and leads to a null result.
			Log.d("ShellCommand", shell + ": " + e.getMessage());
		} catch (InterruptedException e) {
			// process is assigned before any wait, so it is non-null here.
			process.destroy();
		}
		return null;
	}

	static String readStream(InputStream stream) throws IOException {
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int count;
		while ((count = stream.read(buffer)) != -1) {
			content.write(buffer, 0, count);
		}
		stream.close();
		// An empty stream gives null rather than an empty string.
		return content.size() == 0 ? null : content.toString();
	}

	/**
	 * Drains the error stream beside the output stream, so neither pipe fills and blocks the shell.
	 */
	static class StreamReader extends Thread {
		private final InputStream stream;
		String text = null;

		StreamReader(InputStream stream) {
			this.stream = stream;
		}

		@Override
		public void run() {
			try {
				// A read failure leaves text null, the same as no error output.
				text = readStream(stream);
			} catch (IOException e) {
				//ignore
			}
		}
	}
}
