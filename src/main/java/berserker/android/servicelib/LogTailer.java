/*
 * Receives lines from a commons-io Tailer, forwards each with an optional prefix to the subclass,
 * and counts them; after maxLines lines it schedules a RotateTask on the handler to empty the
 * file. The two-argument constructor uses no prefix and a limit of 25.
 */
package berserker.android.servicelib;

import android.os.Handler;

import org.apache.commons.io.input.Tailer;
import org.apache.commons.io.input.TailerListener;

import berserker.util.StringUtils;

public abstract class LogTailer implements TailerListener {
	private String prefix;
	String filePath;
	private long maxLines; 
	long lineCount;
	private Handler handler;
    RotateTask rotateTask = null;
	
	public LogTailer(String prefix, String filePath, Handler handler, long maxLines){
		this.prefix = prefix;
		this.filePath = filePath;
		this.maxLines = maxLines;
		this.handler = handler;
		this.lineCount = 0;
	}

	public LogTailer(String filePath, Handler handler){
		this(null, filePath, handler, 25);
	}

	protected abstract void onLine(String line);

	@Override
	public void handle(String line) {
		// Each new line cancels the pending rotation and, once at the limit, reschedules it, so
		// truncation runs only after a second without new lines.
		if (rotateTask != null) {
            handler.removeCallbacks(rotateTask);
		}
		onLine(StringUtils.nullToEmpty(prefix) + line);
		lineCount++;
		if (lineCount >= maxLines) {
			if (rotateTask == null) {
				rotateTask = new RotateTask(this);
			}
            handler.postDelayed(rotateTask, 1000);
		}
	}
	
	@Override
	public void init(Tailer tailer) {
	}

	@Override
	public void fileNotFound() {
		this.lineCount = 0;
	}

	@Override
	public void fileRotated() {
		this.lineCount = 0;
	}

	@Override
	public void handle(Exception ex) {
	}

}
