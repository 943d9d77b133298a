/*
 * Callbacks for a paged view: item changes, scrolling, page selection and scroll state.
 */
package unnamed;

import java.util.List;

public interface PageChangeListener {
	void onItemsChanged(List<PageItem> items);
	
	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
	
	void onPageSelected(int position);
	
	void onPageScrollStateChanged(int state);
}
