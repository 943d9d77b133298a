/*
 * Signal source whose result is an empty Bundle wrapped in a SignalBundle. The bundle future is
 * complete at once and is bounded by a timeout in milliseconds read from ConfigManager, scheduled
 * on the given executor. The result is then mapped to SignalBundle on the background executor.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class SignalCollector implements RequesterProvider {
	final SignalBridge bridge;
	final ScheduledExecutorService executor;
	final Context context;
	
	public SignalCollector(SignalBridge bridge,
			ScheduledExecutorService executor,
			Context context) {
		this.bridge = bridge;
		this.executor = executor;
		this.context = context;
	}
	
	@Override
	public final int getType() {
		return 49;
	}
	
	@Override
	public final FutureResult collectSignals() {
		// The SIGNAL_TIMEOUT value is cast to Long, so it must be stored as a Long.
		return FutureUtils.transform(FutureUtils.withTimeout(FutureUtils.immediate(new Bundle()),
				((Long) ConfigManager.getInstance().get(ConfigKeys.SIGNAL_TIMEOUT)).longValue(),
				TimeUnit.MILLISECONDS,
				executor), (ResultMapper<Bundle, SignalBundle>) SignalBundle::new, AdsGlobals.BACKGROUND_EXECUTOR);
	}
}
