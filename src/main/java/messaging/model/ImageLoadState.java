/*
 * Five image loading states: loading, failed, reloading, retrying or none.
 */
package messaging.model;

public enum ImageLoadState {
    LOADING,
    FAILED,
    RELOADING,
    RETRYING,
    NONE;

    ImageLoadState() {
    }
}
