package com.torsavia.adcool.interfaces;

import java.util.List;

/**
 * Decides whether a list of ad events is empty and so has nothing to report.
 */
public interface IAnalytics {
    boolean isEmpty(List<?> beans);
}
