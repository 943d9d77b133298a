// Stand-in for MagicIndicator's IPagerIndicator (net.lucode, not served): the mark under the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
    void onPageSelected(int position);

    /** The number of titles laid out, so the mark can size itself to one of them. */
    void onPositionDataProvide(int titleCount);
}
