/*
 * Keeps one lazily created instance; cancel marks a thread's state CANCEL, asks its attached
 * decoder, if any, to stop, and wakes threads waiting on this manager's monitor.
 */
package berserker.android.uilib;

import java.util.WeakHashMap;

/**
 * Maps threads to their decode cancel state.
 */
public class CancelManager {
	private static CancelManager instance = null;
	/**
	 * Weak keys let entries disappear once their thread is garbage collected; getState creates an
	 * entry on first use.
	 */
	private final WeakHashMap<Thread, DecodeState> states = new WeakHashMap<Thread, DecodeState>();

	public static CancelManager getInstance() {
		synchronized (CancelManager.class) {
			if (instance == null) {
				instance = new CancelManager();
			}
		}
		return instance;
	}
	
	private CancelManager() {
	}

	private DecodeState getState(Thread thread) {
		synchronized (this) {
			DecodeState result = states.get(thread);
			if (result == null) {
				result = new DecodeState();
				states.put(thread, result);
			}
			return result;
		}
	}

	public synchronized void cancelAll(ThreadIterable threads) {
		for (Thread thread : threads) {
			cancel(thread);
		}
	}

	public void cancel(Thread thread) {
		synchronized (this) {
			DecodeState state = getState(thread);
			state.command = DecodeCommand.CANCEL;
			if (state.decoder != null) {
				state.decoder.requestCancelDecode();
			}
			// notifyAll requires holding this monitor, which the enclosing synchronized block
			// provides.
			notifyAll();
		}
	}
}
