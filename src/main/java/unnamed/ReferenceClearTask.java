/*
 * Runnable that passes its stored AtomicReference to ReferenceUtil when run, so that work can be
 * posted to a thread or executor.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ReferenceClearTask implements Runnable
{
    public final AtomicReference reference;

    public ReferenceClearTask(AtomicReference reference)
    {
        this.reference = reference;
    }

    @Override
    public final void run()
    {
        ReferenceUtil.access$600(this.reference);
    }
}
