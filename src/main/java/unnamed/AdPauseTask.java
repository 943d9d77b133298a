/*
 * Pauses the ad view's client when run; an IllegalStateException from the pause goes to the error
 * reporter for the view's context instead of escaping.
 */
package unnamed;

public final class AdPauseTask implements Runnable
{
    public final AdViewBase adView;
    
    public AdPauseTask(final AdViewBase adView) {
        super();
        this.adView = adView;
    }
    
    @Override
    public final void run() {
        final AdViewBase adView = this.adView;
        try {
            adView.adClient.pause();
        }
        catch (IllegalStateException ex) {
            ErrorReporterFactory.getInstance(adView.getContext()).report(ex, "BaseAdView.pause");
        }
    }
}
