package unnamed;

import com.torsavia.aorecorder.common.camera.cameraview.CameraSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds filters for lists of {@link CameraSize}.
 */
public class SizeFilters {
	/**
	 * All bounds in these filters are inclusive.
	 */
	public static SizeFilter maxWidth(final int w) {
		return filter(new SizePredicate() {
			@Override
			public boolean test(CameraSize size) {
				return size.getWidth() <= w;
			}
		});
	}
	
	public static SizeFilter maxHeight(final int h) {
		return filter(new SizePredicate() {
			@Override
			public boolean test(CameraSize size) {
				return size.getHeight() <= h;
			}
		});
	}
	
	public static SizeFilter minWidth(final int w) {
		return filter(new SizePredicate() {
			@Override
			public boolean test(CameraSize size) {
				return size.getWidth() >= w;
			}
		});
	}
	
	public static SizeFilter minHeight(final int h) {
		return filter(new SizePredicate() {
			@Override
			public boolean test(CameraSize size) {
				return size.getHeight() >= h;
			}
		});
	}
	
	public static SizeFilter minArea(final int minArea) {
		return filter(new SizePredicate() {
			@Override
			public boolean test(CameraSize size) {
				// Width times height is an int product, so a result above Integer.MAX_VALUE wraps
				// negative.
				return size.getHeight() * size.getWidth() >= minArea;
			}
		});
	}
	
	/**
	 * Max is inclusive
	 */
	public static SizeFilter maxArea(final int maxArea) {
		return filter(new SizePredicate() {
			@Override
			public boolean test(CameraSize size) {
				return size.getHeight() * size.getWidth() <= maxArea;
			}
		});
	}
	
	/**
	 * Sorts the list in place in ascending order and returns it
	 */
	public static SizeFilter sortAscending() {
		return new SizeFilter() {
			@Override
			public List<CameraSize> apply(List<CameraSize> list) {
				// Uses CameraSize's natural ordering. The list must be mutable.
				Collections.sort(list);
				return list;
			}
		};
	}
	
	/**
	 * Sorts the list in place in descending order and returns it
	 */
	public static SizeFilter sortDescending() {
		return new SizeFilter() {
			@Override
			public List<CameraSize> apply(List<CameraSize> list) {
				// Reversing after an ascending sort gives descending order, and equal elements
				// also swap places.
				Collections.sort(list);
				Collections.reverse(list);
				return list;
			}
		};
	}
	
	/**
	 * Allow only those whose aspect ratio fall within tolerance of the given aspect ratio
	 *
	 * @param ratio     The aspect ratio to filter by
	 * @param tolerance The tolerance for comparing aspect ratios, inclusive on both sides
	 */
	public static SizeFilter filterByAspectRatio(SizeRatio ratio, float tolerance) {
		final float targetRatio = ratio.toFloat();
		return filter(new SizePredicate() {
			@Override
			public boolean test(CameraSize size) {
				// For example, a 16:9 target (about 1.778) with tolerance 0.01 keeps 1920x1080 and
				// drops 1440x1080 (1.333).
				float sizeRatio = SizeRatio.of(size.getWidth(), size.getHeight())
						.toFloat();
				return sizeRatio >= targetRatio - tolerance
						&& sizeRatio <= targetRatio + tolerance;
			}
		});
	}
	
	/**
	 * Returns a new filter which applies the supplied filters in sequence
	 * (each on the result of the previous)
	 */
	public static SizeFilter compose(SizeFilter... filters) {
		return new SequenceFilter(filters);
	}
	
	/**
	 * Returns a filter which applies the supplied filters in turn to the original list.
	 * The first non-empty result is returned; if all results are empty, the last one is
	 * returned, and an empty list if there are no filters.
	 */
	public static SizeFilter anyOf(SizeFilter... filters) {
		return new FirstMatchFilter(filters);
	}
	
	public static SizeFilter filter(SizePredicate predicate) {
		return new SingleFilter(predicate);
	}
	
	public interface SizePredicate {
		/**
		 * Test whether a size should be kept in the resulting list of sizes
		 *
		 * @param size The size under question
		 * @return True if the size should be kept, false if it is filtered out
		 */
		boolean test(CameraSize size);
	}
	
	/**
	 * Keeps the varargs array as passed.
	 */
	private static class SequenceFilter implements SizeFilter {
		private SizeFilter[] filters;
		
		private SequenceFilter(SizeFilter... filters) {
			this.filters = filters;
		}
		
		@Override
		public List<CameraSize> apply(List<CameraSize> sizes) {
			// Order matters: each filter sees only what the previous one kept. With no filters the
			// input comes back unchanged.
			for (SizeFilter filter : filters) {
				sizes = filter.apply(sizes);
			}
			
			return sizes;
		}
	}
	
	private static class FirstMatchFilter implements SizeFilter {
		private SizeFilter[] filters;
		
		private FirstMatchFilter(SizeFilter... filters) {
			this.filters = filters;
		}
		
		@Override
		public List<CameraSize> apply(List<CameraSize> sizes) {
			// Stays null only when filters is empty. A sorting filter here reorders the shared
			// input that later filters see.
			List<CameraSize> result = null;
			for (SizeFilter filter : filters) {
				result = filter.apply(sizes);
				if (!result.isEmpty()) {
					break;
				}
			}
			
			if (result == null) return new ArrayList<>();
			return result;
		}
	}
	
	private static class SingleFilter implements SizeFilter {
		private SizePredicate predicate;
		
		private SingleFilter(SizePredicate predicate) {
			this.predicate = predicate;
		}
		
		@Override
		public List<CameraSize> apply(List<CameraSize> sizes) {
			// Always builds a new list in input order, leaving the input list untouched.
			List<CameraSize> result = new ArrayList<>();
			
			for (CameraSize size : sizes) {
				if (predicate.test(size)) result.add(size);
			}
			
			return result;
		}
	}
}
