/*
 * Holds one eagerly created SharedState, returned by every getInstance call.
 */
package unnamed;

final class InstanceHolder2 {
	private static final SharedState INSTANCE = new SharedState();
	
	static SharedState getInstance() {
		return INSTANCE;
	}
}
