// Stand-in for the Twitter client's names of asynchronous calls.
package b;

public enum bl {
    SHOW_USER, UPDATE_STATUS
}
