/*
 * Callback contract that receives one ApiResponse when a call finishes.
 */
package api;

public interface ApiCallback {
    void onResult(ApiResponse response);
}
