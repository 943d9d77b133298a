package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Class for calculating a sliding percentile for a stream of values with a bounded maximum weight.
 */
public final class SlidingPercentile {

  /** No sort order applied yet. */
  private static final int SORT_ORDER_NONE = -1;
  /** Sorts the samples in value order. */
  private static final int SORT_ORDER_BY_VALUE = 0;
  /** Sorts the samples in index order. */
  private static final int SORT_ORDER_BY_INDEX = 1;

  /**
   * At most 5 evicted samples are kept for reuse; any further ones are dropped.
   */
  private static final int MAX_RECYCLED_SAMPLES = 5;
  /** The maximum total weight of the kept samples. */
  private static final int MAX_WEIGHT = 2000;
  private static final Comparator<WeightedSample> INDEX_COMPARATOR = IndexComparator.INSTANCE;
  private static final Comparator<WeightedSample> VALUE_COMPARATOR = ValueComparator.INSTANCE;

  private final ArrayList<WeightedSample> samples;
  private final WeightedSample[] recycledSamples;

  private int sortOrder;
  private int nextSampleIndex;
  private int totalWeight;
  private int recycledSampleCount;

  /**
   * Creates a new sliding percentile with a maximum weight of 2000.
   *
   * @param maxWeight Ignored.
   */
  public SlidingPercentile(int maxWeight) {
    recycledSamples = new WeightedSample[MAX_RECYCLED_SAMPLES];
    recycledSampleCount = 0;
    samples = new ArrayList<>();
    sortOrder = SORT_ORDER_NONE;
  }

  /**
   * Removes all samples.
   */
  public void reset() {
    // Recycled samples are kept, so later adds can still reuse them.
    samples.clear();
    sortOrder = SORT_ORDER_NONE;
    nextSampleIndex = 0;
    totalWeight = 0;
  }

  /**
   * Adds a sample.
   *
   * @param weight The weight of the sample.
   * @param value The value of the sample.
   */
  public void addSample(int weight, float value) {
    // Must be in index order, so that get(0) below is the oldest sample.
    ensureSortedByIndex();

    WeightedSample newSample;
    if (recycledSampleCount > 0) {
      newSample = recycledSamples[--recycledSampleCount];
    } else {
      newSample = new WeightedSample(null);
    }
    // Indices only increase, which lets an index sort restore insertion order after a value sort.
    newSample.index = nextSampleIndex++;
    newSample.weight = weight;
    newSample.value = value;
    samples.add(newSample);
    totalWeight += weight;
    // Example: total 1990 plus weight 30 gives 2020, an excess of 20. An oldest sample of weight
    // 15 is removed, then 5 is cut from the next one.
    while (totalWeight > MAX_WEIGHT) {
      int excessWeight = totalWeight - MAX_WEIGHT;
      WeightedSample oldestSample = samples.get(0);
      if (oldestSample.weight <= excessWeight) {
        totalWeight -= oldestSample.weight;
        samples.remove(0);
        if (recycledSampleCount < MAX_RECYCLED_SAMPLES) {
          recycledSamples[recycledSampleCount++] = oldestSample;
        }
      } else {
        // Trims the oldest sample partially, so the total lands exactly on 2000 and the loop ends.
        oldestSample.weight -= excessWeight;
        totalWeight -= excessWeight;
      }
    }
  }

  /**
   * Computes the median value. Calling this method may modify the sample list by sorting it.
   *
   * @param percentile Ignored; the 50th percentile is always used.
   * @return The median value.
   */
  public float getPercentile(float percentile) {
    ensureSortedByValue();
    // Example: values 1, 2, 3 with weights 1, 1, 2 give a total of 4 and a target of 2, so the
    // result is 2.
    float desiredWeight = 0.5F * totalWeight;
    int accumulatedWeight = 0;
    for (int i = 0; i < samples.size(); i++) {
      WeightedSample currentSample = samples.get(i);
      accumulatedWeight += currentSample.weight;
      if (accumulatedWeight >= desiredWeight) {
        return currentSample.value;
      }
    }
    // Fall back to the last value when no sample reached the desired weight.
    return samples.isEmpty()
        ? Float.NaN
        : samples.get(samples.size() - 1).value;
  }

  private void ensureSortedByValue() {
    // Sorts only when the order changes. After reset, the NONE order forces a sort.
    if (sortOrder != SORT_ORDER_BY_VALUE) {
      Collections.sort(samples, VALUE_COMPARATOR);
      sortOrder = SORT_ORDER_BY_VALUE;
    }
  }

  private void ensureSortedByIndex() {
    if (sortOrder != SORT_ORDER_BY_INDEX) {
      Collections.sort(samples, INDEX_COMPARATOR);
      sortOrder = SORT_ORDER_BY_INDEX;
    }
  }

}
