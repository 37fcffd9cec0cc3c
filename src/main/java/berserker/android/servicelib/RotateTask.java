/*
 * Empties the tailed file on the LogTailer's handler and restarts its line count.
 */
package berserker.android.servicelib;

import android.util.Log;

import berserker.util.FileUtils;

class RotateTask implements Runnable {

	final LogTailer tailer;
	
	RotateTask(LogTailer tailer) {
		this.tailer = tailer;
	}
	
	@Override
	public void run() {
		// Cleared first so the next handled line creates a new task.
		tailer.rotateTask = null;
		try {
			FileUtils.writeFile(tailer.filePath, "");
		} catch (Exception ex) {
			Log.e("ServiceTailer", "error rotating file '" + tailer.filePath + "':" + ex.getMessage());
		} finally {
			tailer.lineCount = 0;
		}
	}
}
