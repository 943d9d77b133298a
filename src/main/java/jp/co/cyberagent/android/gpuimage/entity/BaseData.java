package jp.co.cyberagent.android.gpuimage.entity;

import androidx.annotation.Keep;

/**
 * Base of the material models that the load clients parse from a server config and hand to the
 * data listeners.
 */
@Keep
public class BaseData {
}
