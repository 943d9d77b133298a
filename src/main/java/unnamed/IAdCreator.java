/*
 * Binder interface whose create call returns an IIteratorAdapter built from its three arguments.
 */
package unnamed;

import android.os.IInterface;

public interface IAdCreator extends IInterface {
	public IIteratorAdapter create(IRequestCreator i, AdapterCreator k, int i1);
}
