package unnamed;

import android.os.IInterface;

import java.util.List;

/**
 * As an IInterface it can back a binder interface. The items list is raw-typed.
 */
public interface ItemsCallback extends IInterface {
   void onItemsLoaded(List items);
}
