/*
 * Three load states for a request: loading, failed, or none.
 */
package messaging.model;

public enum LoadState {
    LOADING,
    FAILED,
    NONE;

    LoadState() {
    }
}
