/*
 * Declares, as a nested View interface, the calls made on the home-record screen: loading and
 * error states, text, visibility toggles, a video path, and one icon setter per button and share
 * target.
 */
package com.torsavia.aorecorder.home.record;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.torsavia.aorecorder.common.base.mvp.BaseContract;

/**
 * View side of the home-record contract. Annotated int parameters are resource ids or colour
 * values, never text or drawables.
 */
public interface HomeRecordContract {
interface View extends BaseContract.View {

    Context getContext();

    /**
     * A packed ARGB colour value, not a colour resource id.
     */
    @ColorInt
    int getAccentColor();

    void setLoadingVisible(boolean loading);

    void showLoadingState();

    /**
     * Takes a string resource id; ready-made text goes through showMessage instead.
     */
    void showErrorRes(@StringRes int errorRes);

    void showMessage(String message);

    void setTitleRes(@StringRes int titleRes);

    /**
     * Unlike its neighbours, statusRes carries no resource annotation, so lint does not check what
     * kind of id is passed.
     */
    void setStatusIcon(int statusRes);

    void setSubtitle(String subtitle);

    void setMessageRes(@StringRes int messageRes);

    void setRateVisible(boolean visible);

    void setShareVisible(boolean visible);

    /**
     * Takes a string, unlike the resource-id setters around it.
     */
    void setVideoPath(String videoPath);

    void setCornerRadius(float cornerRadius);

    void setPlaceholderIcon(@DrawableRes int iconRes);

    void setThumbnailIcon(@DrawableRes int iconRes);

    void setVideoEnabled(boolean enabled);

    /**
     * accentColor is a boolean switch, not a colour value.
     */
    void setIconWithState(@DrawableRes int iconRes, boolean accentColor);

    void setPlayIcon(@DrawableRes int iconRes);

    void setCloseIcon(@DrawableRes int iconRes);

    void setEditIcon(@DrawableRes int iconRes);

    void setHomeIcon(@DrawableRes int iconRes);

    void setRecordIcon(@DrawableRes int iconRes);

    void setFavoriteIcon(@DrawableRes int iconRes);

    void setDeleteIcon(@DrawableRes int iconRes);

    void setSaveIcon(@DrawableRes int iconRes);

    void setBackgroundRes(@DrawableRes int backgroundRes);

    void setPreviewIcon(@DrawableRes int iconRes);

    void setSharingEnabled(boolean shareEnabled);

    /**
     * One setter per share target, each taking a drawable resource id for that button.
     */
    void setShareFacebookIcon(@DrawableRes int iconRes);

    void setShareInstagramIcon(@DrawableRes int iconRes);

    void setShareYouTubeIcon(@DrawableRes int iconRes);

    void setShareTelegramIcon(@DrawableRes int iconRes);

    void setShareWhatsAppIcon(@DrawableRes int iconRes);

    void setShareLastIcon(@DrawableRes int iconRes);

    void setShareMoreIcon(@DrawableRes int iconRes);

    void setRetryIcon(@DrawableRes int iconRes);
}
}
