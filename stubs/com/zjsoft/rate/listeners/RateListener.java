// Stand-in for com.zjsoft.rate's RateListener (not served): what the rate dialog reports, under the names the code calls.
package com.zjsoft.rate.listeners;

public interface RateListener {
    /** The dialog closed; 3 when the user closed it without rating. */
    void onDismiss(int reason);

    /** The user rated the app well and was sent to the store. */
    void onRated();

    /** An analytics event: category, action, label. */
    void onTrackEvent(String category, String action, String label);

    /** Showing the dialog or opening the store failed. */
    void onError(Throwable error);

    /** The user gave a low rating (stars 1 to 3). */
    void onFeedback(int stars);
}
