package berserker.android.uilib;

/**
 * The threads CancelManager.cancelAll cancels.
 */
public interface ThreadIterable extends Iterable<Thread> {
}
