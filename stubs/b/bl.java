package b;

/**
 * Stand-in for the Twitter client's names of asynchronous calls.
 */
public enum bl {
    SHOW_USER, UPDATE_STATUS
}
