/*
 * Captures an owner, a config, a callback and a tagged value so that a later run can pass them to
 * SetupHelper.runSetup; the owner's delegate is read when run executes, not at construction.
 */
package unnamed;

public final class SetupRunnable implements Runnable {
    public final SetupOwner owner;
    public final SetupConfig config;
    public final AdConfig2 callback;
    public final TaggedValue context;

    public SetupRunnable(SetupOwner handler, SetupConfig config, AdConfig2 callback, TaggedValue context) {
        this.owner = handler;
        this.config = config;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void run() {
        SetupOwner owner = this.owner;
        SetupConfig config = this.config;
        AdConfig2 callback = this.callback;
        TaggedValue context = this.context;
        SetupHelper.runSetup(owner.delegate, config, callback, context);
    }
}
