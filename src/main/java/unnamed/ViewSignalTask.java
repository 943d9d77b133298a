/*
 * Collects view-based signals: runTask statically invokes the reflected method from the base task
 * with the view, the activity and a text flag read from ConfigManager. It then stores the returned
 * values into the shared signals object while holding its lock. Nothing runs when the view is
 * null.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.InvocationTargetException;

public final class ViewSignalTask extends AdIdTask {

    private final Activity activity;
    private final View view;

    public ViewSignalTask(TaskContext taskContext, String str, String str2, com.google.android.gms.internal.ads.j0 signalSource, int i, int i2, View view, Activity activity) {
        super(taskContext, "XCj6cS5OVeEeObzd394PGDbjTuQh+vSye2UT6221ugsKtO2/oznWOSes2cnebrVR", "/UZ99NhZDGBVc8wZVXmC2wC/MG54XdFcRWhDAwHbwWE=", signalSource, i, 62);
        this.view = view;
        this.activity = activity;
    }

    @Override
    protected final void runTask() throws IllegalAccessException, InvocationTargetException {
        View view = this.view;
        if (view != null) {
            BooleanFlag booleanFlag = ConfigKeys.VIEW_SIGNAL_TEXT_ENABLED;
            boolean booleanValue = ((Boolean) ConfigManager.getInstance().get(booleanFlag)).booleanValue();
            // The casts expect Longs at indexes 0 and 1 of the returned array.
            Object[] objArr = (Object[]) method.invoke(null, new Object[]{view, this.activity, Boolean.valueOf(booleanValue)});
            synchronized (this.signals) {
                this.signals.setViewFirstValue((Long) objArr[0]);
                this.signals.setViewSecondValue((Long) objArr[1]);
                // The text result is only present when the flag is enabled
                if (booleanValue) {
                    this.signals.setViewText((String) objArr[2]);
                }
            }
        }
    }
}
