/*
 * Callbacks for seek start, change and end on a CutSectionSeekBar, each given the position.
 */
package unnamed;

import com.jalralin.track.sectionseekbar.CutSectionSeekBar;

public interface CutSectionSeekListener {
  void onSeekChanged(CutSectionSeekBar seekBar, long seekPosition);

  void onSeekStart(CutSectionSeekBar seekBar, long seekPosition);

  void onSeekEnd(CutSectionSeekBar seekBar, long seekPosition);
}
