package com.torsavia.adcool.ad;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * A place in the app that shows interstitials, with the ad unit ids to try there in order.
 */
public class AdPosition {
    public static final AdPosition DEFAULT = new AdPosition();
    private final List<String> adUnitIds;

    public AdPosition(String... adUnitIds) {
        this.adUnitIds = Arrays.asList(adUnitIds);
    }

    /**
     * A new queue each time, since a load consumes it.
     */
    public Queue<String> getAdUnitIds() {
        return new LinkedList<>(adUnitIds);
    }
}
