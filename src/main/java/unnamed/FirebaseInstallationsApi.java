/*
 * Asynchronous access to an installation ID and its auth token, with an option to force the token
 * to refresh.
 */
package unnamed;

public interface FirebaseInstallationsApi {
	PendingTask<String> getId();

	PendingTask<com.google.firebase.installations.g> getAuthToken(boolean forceRefresh);
}
