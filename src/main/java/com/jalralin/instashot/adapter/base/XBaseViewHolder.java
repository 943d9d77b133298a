/*
 * Extends the quick adapter's view holder with chainable setters for text shadows, backgrounds,
 * rounded-image borders, color filters, image URIs and size. Each setter looks up the child view
 * by id and returns this, so several calls can be chained in one statement.
 */
package com.jalralin.instashot.adapter.base;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

public class XBaseViewHolder extends BaseViewHolder {
    public XBaseViewHolder(View view) {
        super(view);
    }

    /**
     * The view must be a TextView, or the cast throws ClassCastException; the same holds for the
     * RoundedImageView and ImageView casts below.
     */
    public XBaseViewHolder setTextShadow(int viewId, float radius, float dx, float dy, int shadowColor) {
        ((TextView)getView(viewId)).setShadowLayer(radius, dx, dy, shadowColor);
        return this;
    }

    @Override
    public XBaseViewHolder setText(int viewId, CharSequence text) {
        super.setText(viewId, text);
        return this;
    }

    public XBaseViewHolder setBackgroundDrawable(int viewId, Drawable bg) {
        getView(viewId).setBackground(bg);
        return this;
    }
    public XBaseViewHolder setBackgroundResId(int viewId, int backgroundResId) {
        getView(viewId).setBackgroundResource(backgroundResId);
        return this;
    }

    public XBaseViewHolder setBorderColor(int viewId, int color) {
        ((RoundedImageView)getView(viewId)).setBorderColor(color);
        return this;
    }

    @Override
    public BaseViewHolder setGone(int viewId, boolean visible) {
        View view = this.getView(viewId);
        int temp = visible ? 0 : 8;
        if(view.getVisibility() != temp) {
            view.setVisibility(temp);
        }
        return this;
    }

     public XBaseViewHolder setBorderWidth(int viewId, float width) {
        ((RoundedImageView)getView(viewId)).setBorderWidth(width);
        return this;
    }

    public XBaseViewHolder setColorFilterMode(int viewId, int color, PorterDuff.Mode mode) {
        ((ImageView)getView(viewId)).setColorFilter(color, mode);
        return this;
    }

    public XBaseViewHolder setColorFilter(int viewId, ColorFilter colorFilter) {
        ((ImageView)getView(viewId)).setColorFilter(colorFilter);
        return this;
    }
    @Override
    public XBaseViewHolder setImageDrawable(int viewId, Drawable drawable) {
        super.setImageDrawable(viewId, drawable);
        return this;
    }

    public XBaseViewHolder setImageUri(int viewId, Uri uri) {
        ((ImageView)getView(viewId)).setImageURI(uri);
        return this;
    }

    /**
     * Height and width are written into the existing layout params in place; no relayout is
     * requested here.
     */
    public XBaseViewHolder setHeight(int viewId, int height) {
        View view = getView(viewId);
        if(view != null) {
            view.getLayoutParams().height = height;
        }
        return this;
    }

    public XBaseViewHolder setWidth(int viewId, int width) {
        View view = getView(viewId);
        if(view != null) {
            view.getLayoutParams().width = width;
        }
        return this;
    }
}
