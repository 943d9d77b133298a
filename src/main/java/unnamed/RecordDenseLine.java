package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.jalralin.track.seekbar.CellItemHelper;

/**
 * The red mark the voice-over draws on the main seek bar: from where the recording started to
 * where the play head has got to, along the bar's bottom edge.
 */
public class RecordDenseLine extends BaseOverlay {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private long startPositionUs = -1;
    private long endPositionUs = -1;

    public RecordDenseLine(Context context) {
        super(context);
        lineHeight = dpToPx(context, 3f);
        paint.setColor(Color.parseColor("#D46466"));
    }

    /** Where on the timeline the recording starts. */
    public void setCurrentPosition(long positionUs) {
        startPositionUs = positionUs;
        invalidate();
    }

    /** Where on the timeline the recording has got to. */
    public void setTotalDuration(long positionUs) {
        endPositionUs = positionUs;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (host == null || startPositionUs < 0 || endPositionUs <= startPositionUs) {
            return;
        }
        float left = originX + CellItemHelper.timestampUsConvertOffset(startPositionUs) - scrollOffset;
        float right = originX + CellItemHelper.timestampUsConvertOffset(endPositionUs) - scrollOffset;
        float bottom = host.getHeight();
        canvas.drawRect(left, bottom - lineHeight, right, bottom, paint);
    }
}
