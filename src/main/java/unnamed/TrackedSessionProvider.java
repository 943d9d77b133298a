/*
 * Supplies a new ExecutorHolder on each get, pairing the wallet from its provider with the shared
 * default TaskExecutor.
 */
package unnamed;

public final class TrackedSessionProvider implements AdTypeSupplier
{
    private final Provider walletProvider;
    private final Provider dispatcherProvider;

    public TrackedSessionProvider(Provider walletProvider, Provider dispatcherProvider) {
        this.walletProvider = walletProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override // unnamed.AdTypeSupplier
    public final Object get() {

        // The cast requires a WalletProvider, whose own get is used.
        Wallet wallet = ((WalletProvider) this.walletProvider).get();
        TaskExecutor taskExecutor = ExecutorRegistry.defaultExecutor;
        EnumRegistry.checkNotNull(taskExecutor);
        return new ExecutorHolder(wallet, taskExecutor);
    }
}
