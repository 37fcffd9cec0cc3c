/*
 * Holds at most one started thread: startThread ignores new threads while one is held, even a
 * finished one, until join, joinWithTimeout or clearThread drops it.
 */
package berserker.android.servicelib;

public class ThreadHolder {

	private Thread thread = null;

    public void join(){
    	joinWithTimeout(null);
    }
    
    public void joinWithTimeout(final Long timeout){
        Thread threadCopy;
        // The reference is taken and cleared under the lock, then joined outside it so startThread
        // is not blocked during the wait; a null timeout waits without limit.
        synchronized (this) {
        	threadCopy = thread;
        	thread = null;
        }
        if (threadCopy != null) {
            try {
            	if (timeout != null) {
            		threadCopy.join(timeout.longValue());
            	} else {
            		threadCopy.join();
            	}
            } catch (Exception exception) {
            	//ignored
            }
        }
    }

    public void startThread(final Thread threadRunnable) {
        if (threadRunnable != null) {
            synchronized (this) {
                if (thread == null) {
                    this.thread = threadRunnable;
                    this.thread.start();
                }
            }
        }
    }
    
    public void clearThread(){
        synchronized (this) {
            thread = null;
        }
    }    
    
}
