/*
 * Lazily gets a ViewModel of the given class from a ViewModelProvider built over the produced
 * store and factory. It caches the result, so later reads return the same instance.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

class ViewModelLazy<VM : ViewModel>(
    private val viewModelClass: KClassRef<VM>,
    private val storeProducer: Producer<out ViewModelStore>,
    private val factoryProducer: Producer<out ViewModelProvider.Factory>
) : LazyValue<VM> {
    private var cachedViewModel: VM? = null

    /**
     * Both producers run only while the cache is empty, factory first.
     */
    override fun getValue(): VM {
        var viewModel = cachedViewModel
        if (viewModel == null) {
            val factory = factoryProducer.produce()
            val store = storeProducer.produce()
            viewModel = ViewModelProvider(store, factory).get(
                ReflectionHelper.javaClassOf(viewModelClass)
            ) as VM
            cachedViewModel = viewModel
        }
        return viewModel
    }
}
