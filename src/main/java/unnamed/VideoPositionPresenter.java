/*
 * Drives the clip position panel: it changes the current MediaClip's position mode, zoom, offset
 * and ratio, mirrors each change into the view and refreshes the player. onPresenterCreated must
 * run first, since it fetches the clip, builds the drag filter and value mapper and posts an
 * update task that destroy removes. changePositionMode resets every clip's ratio type to 0, so
 * applyPosition sets ratio types only after calling it. History goes through saveHistory: apply
 * passes false and applyToAllClips passes true.
 */
package unnamed;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;

import com.jalralin.instashot.fragment.video.VideoPositionFragment;

public class VideoPositionPresenter extends SingleClipEditPresenter<VideoPositionView> {
    private MediaClip mediaClip;
    private int fitMode;
    private ScrollLockFilter dragHelper;
    private ValueMapper valueMapper;
    private Runnable updateTask;

    public VideoPositionPresenter(VideoPositionView view) {
        super(view);
    }

    @Override
    public String getTag() {
        return "VideoPositionPresenter";
    }

    @Override
    public void onPresenterCreated(Intent intent, Bundle args, Bundle savedInstanceState) {
        super.onPresenterCreated(intent, args, savedInstanceState);

        mediaClip = getCurrentClip();  // 获取当前MediaClip
        if (mediaClip == null) {
            FileLogger.log("VideoPositionPresenter", "onPresenterCreated failed: mMediaClip == null");
            return;
        }

        int fit = getCurrentClipIndex();

        // 更新UI标签和信息
        view.setRatioLabel(currentClipLabel());

        // 初始化滑块位置
        view.setMaxProgress(100);
        // The slider runs 0 to 100 with scale progress centered on 50, so a progress of 0 shows at
        // 50 and -20 shows at 30.
        setProgress(mediaClip.getScaleProgress() + 50);

        view.setFitFullEnabled(isSpeedClip(mediaClip));

        view.setPositionMode(mediaClip.getPositionMode());

        selectClip(fit);

        // 初始化拖动处理器
        dragHelper = new ScrollLockFilter(AppUtils.dpToPx(context, 10f), AppUtils.dpToPx(context, 20f));

        // 初始化数值映射器
        valueMapper = new ValueMapper();
        valueMapper.setRange(1.0f, mediaClip.getMaxScale());

        // 仅当有多个片段时显示
        view.setApplyAllVisible(clipManager.getClipCount() > 1);

        // 注册更新任务
        updateTask = this::updatePosition;
        // The task is kept in a field so destroy can remove it if it has not run yet.
        EditorContext.getInstance().runOnUiThread(updateTask);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (updateTask != null) {
            EditorContext.getInstance().removeCallbacks(updateTask);
        }
    }

    private void updatePosition() {
        // In mode 7 no ratio is shown as selected (-1, type 0). Otherwise the manager's ratio is
        // shown, with type -1 while fitMode is 0 and the clip's ratio type otherwise.
        boolean isOverTime = mediaClip.getPositionMode() == 7;
        view.setSelectedRatio(isOverTime ? -1.f : (float)clipManager.getRatio(), isOverTime ? 0 : fitMode == 0 ? -1 : mediaClip.getRatioType());
    }

    @Override
    public boolean apply() {
        FileLogger.log("VideoPositionPresenter", "点击应用Fit按钮");
        if (mediaClip == null) return false;
        int i = getCurrentClipIndex();
        seekToClip(i);
        view.removeFragment(VideoPositionFragment.class);
        saveHistory(false);
        return true;
    }

    @Override
    public void changePositionMode(int mode) {
        if (mediaClip == null) {
            FileLogger.log("VideoPositionPresenter", "changePositionMode failed, mMediaClip == null");
            return;
        }
        // This runs before the superclass change, so in mode 7 on the first clip the manager's
        // ratio already equals the clip's source ratio.
        applyModeToClip(mode);
        super.changePositionMode(mode);
        if (mode == 7) {
            view.setSelectedRatio(-1.0f, 0);
        }
        // Every clip's ratio type goes back to 0 after a mode change.
        for (int i = 0; i < clipManager.getClipCount(); i++) {
            clipManager.getClip(i).setRatioType(0);
        }
        view.setRatioLabel(currentClipLabel());
        view.setPositionMode(mode);
        setProgress(mediaClip.getScaleProgress() + 50);
        refreshPlayer();
        updateView();
    }

    private boolean isSpeedClip(MediaClip mediaClip) {
        boolean result = false;  // 默认为false
        // A clip with zero width or height gives false. Otherwise the source ratio is compared
        // with the clip's ratio, or with 1.0 in mode 7: a 16:9 source (about 1.78) in mode 7 gives
        // true, and a 9:16 source (0.5625) gives false.
        if (mediaClip != null && mediaClip.getWidth() != 0 && mediaClip.getHeight() != 0) {
            float ratio = (float) mediaClip.getRatio();
            if (mediaClip.getPositionMode() == 7) {
                ratio = 1.0f;
            }
            if (mediaClip.getSourceRatio() > ratio) {
                result = true;
            }
        }
        return result;
    }

    public void applyToAllClips() {  // 应用到所有片段
        if (mediaClip == null) {  // 如果为null
            return;  // 直接返回
        }
        int clipMode = mediaClip.getPositionMode();  // 获取片段模式
        int mediaClipIndex = 0;  // 初始化索引
        while (mediaClipIndex < clipManager.getClipCount()) {  // 遍历所有片段
            MediaClip infoForIndex = clipManager.getClip(mediaClipIndex);  // 获取片段
            if (infoForIndex != mediaClip) {  // 如果不是当前片段
                infoForIndex.setPositionMode(clipMode);  // 设置片段模式
                // For modes 3 to 6, the mode is kept only when both clips give the same
                // isSpeedClip result; a clip on the other side falls back to mode 1.
                if (clipMode == 3 || clipMode == 4 || clipMode == 5 || clipMode == 6) {
                    if (this.isSpeedClip(infoForIndex) != this.isSpeedClip(mediaClip)) {
                        infoForIndex.setPositionMode(1);  // 设置为模式1
                    }
                }
                // Each other clip loses its own offset and zoom, takes the current clip's base
                // scale and rebuilds its matrix.
                infoForIndex.resetPosition();
                infoForIndex.setBaseScale(mediaClip.getBaseScale());
                infoForIndex.updateMatrix();
            }
            ++mediaClipIndex;  // 索引递增
        }
        this.seekToClip(getCurrentClipIndex());
        this.refreshPlayer();
        saveHistory(true);
    }

    public void setClipDuration(int n) {
        if (mediaClip != null) {  // 如果不为null
            // Progress becomes an absolute scale, divided by the base scale to get the stored
            // factor: 2.0 over a base of 1.6 stores 1.25.
            mediaClip.setScaleFactor(mediaClip.progressToScale(n) / mediaClip.getBaseScale());
            refreshPlayer();
        }
    }

    public void dragClip(float x, float y) {  // 拖动片段
        if (mediaClip == null) {  // 如果为null
            return;  // 直接返回
        }
        final float[] position = mediaClip.getTranslate();
        // The translation is converted to pixels from the preview center, so the filter sees the
        // current offset beside the raw drag.
        final float offsetX = GlMatrixUtils.toPixelX(position[0], EditorScreenState.previewRect.width()) - EditorScreenState.previewRect.width() / 2.0f;  // 计算X坐标
        final float offsetY = GlMatrixUtils.toPixelY(position[1], EditorScreenState.previewRect.height()) - EditorScreenState.previewRect.height() / 2.0f;  // 计算Y坐标
        final PointF filtered = dragHelper.filterScroll(x, y, offsetX, offsetY);
        // Normalized by the preview size, so 250 pixels across a 1000-pixel preview becomes 0.25.
        x = filtered.x / EditorScreenState.previewRect.width();  // 计算归一化X坐标
        y = filtered.y / EditorScreenState.previewRect.height();  // 计算归一化Y坐标
        this.mediaClip.setTranslate(x, y);  // 设置片段位置
        refreshPlayer();
        this.view.showAlignLines(!dragHelper.isSnappedX(), !dragHelper.isSnappedY());
    }

    public String formatPosition(int n) {  // 格式化位置数值
        // Without a mapper the label is the offset from the slider center, so 70 shows as 20.
        return String.valueOf((valueMapper != null) ? valueMapper.map(n) : (n - 50));
    }

    public void setClipSpeed(float n) {
        if (mediaClip != null) {  // 如果不为null
            mediaClip.setScaleFactor(n);
            refreshPlayer();
        }
    }

    public int getClipMode() {  // 获取片段模式
        return (mediaClip == null) ? 1 : mediaClip.getPositionMode();  // 返回模式或默认值1
    }

    public void setFitMode(int fitMode) {  // 设置适合模式
        this.fitMode = fitMode;  // 保存模式
    }

    public void applyPosition(float ratio, int ratioType) {  // 应用位置
        if (mediaClip == null) {  // 如果为null
            return;  // 直接返回
        }
        // State is saved before the ratio changes. Mode 2 is kept if it is already active, and any
        // other mode becomes 1. Negative ratio types are stored on the clips as 0 but passed
        // unchanged to the view.
        saveState();  // 保存状态
        this.applyRatio(ratio);
        if (this.getClipMode() != 2) {  // 如果不是模式2
            this.changePositionMode(1);  // 设置为模式1
        } else {  // 否则
            this.changePositionMode(2);  // 设置为模式2
        }
        for (int i = 0; i < clipManager.getClipCount(); ++i) {  // 遍历所有片段
            clipManager.getClip(i).setRatioType(Math.max(ratioType, 0));
        }
        view.setSelectedRatio(ratio, ratioType);  // 更新UI
        view.setFitFullEnabled(isSpeedClip(mediaClip));
        view.setPositionMode(mediaClip.getPositionMode());
    }

    @Override
    protected boolean isClipEqual(VideoClip clip, VideoClip videoClip) {
        // Both clips must be non-null, with the same mode, ratio (compared with exact ==),
        // position matrix and scale matrix.
        return clip != null && videoClip != null && clip.getPositionMode() == videoClip.getPositionMode() && clip.getRatio() == videoClip.getRatio() && CompareUtils.isEqual(clip.getPositionMatrix(), videoClip.getPositionMatrix()) && CompareUtils.isEqual(clip.getScaleMatrix(), videoClip.getScaleMatrix());  // 比较所有属性
    }

    public void resetDrag() {  // 重置拖动
        dragHelper.reset();  // 重置拖动辅助
        view.showAlignLines(false, false);
        updateView();  // 更新状态
    }

    public void refreshView() {  // 刷新视图
        updateView();  // 更新状态
    }

    public void refreshPanel() {  // 刷新面板
        view.setRatioLabel(currentClipLabel());
        view.setFitFullEnabled(isSpeedClip(mediaClip));
        view.setPositionMode(mediaClip.getPositionMode());
        if (mediaClip.getPositionMode() != 7) {  // 如果不是模式7
            view.setOffsetProgress(50);
        }
        setProgress(mediaClip.getScaleProgress() + 50);  // 设置进度
    }

    @Override
    public void onResume() {
        super.onResume();
        // 更新UI标签和信息
        view.setRatioLabel(currentClipLabel());
    }

    @Override
    protected int getEventType() {
        return EventType.VIDEO_POSITION;
    }

    private void setProgress(int n) {  // 设置进度
        view.setZoomProgress(n);  // 设置进度
    }

    @Override
    protected void saveHistory(boolean b) {
        if (this.shouldSave(b)) {
            // Records the event type, a state built for it and the current clip, but only when
            // shouldSave accepts the flag.
            BackForwardManager.getInstance().recordAction(getEventType(), BackForwardManager.getInstance().buildState(getEventType()), this.mediaClip);
        }
    }

    private String currentClipLabel() {
        if (mediaClip == null) {
            return "";
        }
        if (mediaClip.getPositionMode() == 7) {
            return "";
        } else {
            return AspectRatioItem.toRatioLabel((float)this.mediaClip.getRatio());
        }
    }

    private void applyModeToClip(int mode) {
        // Only the manager's first clip, when set to mode 7, pushes its source ratio into the
        // manager's ratio.
        if (mode == 7 && clipManager.getClip(0) == mediaClip) {
            clipManager.setRatio(mediaClip.getSourceRatio());
        }
    }

    /** The panel's close and confirm: keeps the change and closes. */
    public void closePanel() {
        apply();
    }

    /** A ratio item without a ratio (free): the clip takes position mode type (7 = its own ratio). */
    public void setAspectType(int type) {
        if (mediaClip == null) {
            return;
        }
        saveState();
        changePositionMode(type);
        view.setSelectedRatio(-1f, 0);
        view.setPositionMode(mediaClip.getPositionMode());
    }
}
