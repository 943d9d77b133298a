// Stand-in for com.zjsoft.rate's RateListener (not served): what the rate dialog reports, under the names the code calls.
package com.zjsoft.rate.listeners;

public interface RateListener {
    /** The dialog closed; 3 when the user closed it without rating. */
    void a(int reason);

    /** The user rated the app well and was sent to the store. */
    void b();

    /** An analytics event: category, action, label. */
    void c(String category, String action, String label);

    /** Showing the dialog or opening the store failed. */
    void d(Throwable error);

    /** The user gave a low rating (stars 1 to 3). */
    void e(int stars);
}
