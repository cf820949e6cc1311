package unnamed;

/**
 * What MediaUtils.tryAcquire hands a SyncTarget.
 */
public class Token {
}
