/*
 * Builds a reusable settings row. Each constructor inflates one shared layout into this
 * ConstraintLayout, looks up two images and two text views by id, and fills them from the item's
 * styleable attributes when XML attributes are given. Callers can later change the text or images
 * through the setters. Every getter and every text or image setter throws
 * UninitializedPropertyAccessException while its field is null, so initView must run before them,
 * and all three constructors call it.
 */
package com.jalroria.app.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.DrawableIds;
import app.common.IdRes;
import app.common.LayoutIds;
import app.common.StyleableIds;

import kotlin.jvm.internal.Intrinsics;

public final class CommonSettingItem extends ConstraintLayout {
    /**
     * The four view fields are public and initView fills them; the setIv and setTv setters reject
     * null, and the getters throw if a field is still null.
     */
    public ImageView ivLeft;

    public ImageView ivRight;

    public TextView tvContent;

    public TextView tvHint;

    public final ImageView getIvLeft() {
        ImageView imageView = this.ivLeft;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivLeft");
        }
        return imageView;
    }

    public final ImageView getIvRight() {
        ImageView imageView = this.ivRight;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivRight");
        }
        return imageView;
    }

    public final TextView getTvContent() {
        TextView textView = this.tvContent;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvContent");
        }
        return textView;
    }

    public final TextView getTvHint() {
        TextView textView = this.tvHint;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvHint");
        }
        return textView;
    }

    /**
     * Throws for a null text, and throws UninitializedPropertyAccessException if initView has not
     * filled tvContent; otherwise it replaces the row's main text.
     */
    public final void setContentText(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        TextView textView = this.tvContent;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvContent");
        }
        if (textView != null) {
            textView.setText(text);
        }
    }

    public final void setHintText(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        TextView textView = this.tvHint;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvHint");
        }
        if (textView != null) {
            textView.setText(text);
        }
    }

    public final void setIvLeft(ImageView imageView) {
        Intrinsics.checkNotNullParameter(imageView, "<set-?>");
        this.ivLeft = imageView;
    }

    public final void setIvRight(ImageView imageView) {
        Intrinsics.checkNotNullParameter(imageView, "<set-?>");
        this.ivRight = imageView;
    }

    /**
     * res goes to setImageResource unchecked, so it must be a drawable resource id; the -1
     * sentinel used in applyAttributes has no meaning here.
     */
    public final void setLeftImage(int res) {
        ImageView imageView = this.ivLeft;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivLeft");
        }
        if (imageView != null) {
            imageView.setImageResource(res);
        }
    }

    public final void setRightImage(int res) {
        ImageView imageView = this.ivRight;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivRight");
        }
        if (imageView != null) {
            imageView.setImageResource(res);
        }
    }

    public final void setTvContent(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.tvContent = textView;
    }

    public final void setTvHint(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.tvHint = textView;
    }

    /**
     * Used for XML inflation; attr is required to be non-null here, so initView always applies the
     * attributes.
     */
    public CommonSettingItem(Context context, AttributeSet attr) {
        super(context, attr);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attr, "attr");
        initView(context, attr);
    }

    /**
     * Passes null attributes, so the row keeps whatever text and images the inflated layout
     * defines.
     */
    public CommonSettingItem(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        initView(context, null);
    }

    /**
     * defStyleAttr reaches only the superclass; applyAttributes reads attr without a default
     * style.
     */
    public CommonSettingItem(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attr, "attr");
        initView(context, attr);
    }

    public final void initView(Context context, AttributeSet attr) {
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below search them; a lookup whose id is missing from that layout
        // throws a NullPointerException at the check that follows.
        LayoutInflater.from(context).inflate(LayoutIds.common_setting_item, this, true);
        View leftView = findViewById(IdRes.iv_left);
        Intrinsics.checkNotNullExpressionValue(leftView, "findViewById(R.id.iv_left)");
        // The casts assume these ids name an ImageView and a TextView; any other view type throws
        // ClassCastException.
        this.ivLeft = (ImageView) leftView;
        View rightView = findViewById(IdRes.iv_right);
        Intrinsics.checkNotNullExpressionValue(rightView, "findViewById(R.id.iv_right)");
        this.ivRight = (ImageView) rightView;
        View contentView = findViewById(IdRes.tv_content);
        Intrinsics.checkNotNullExpressionValue(contentView, "findViewById(R.id.tv_content)");
        this.tvContent = (TextView) contentView;
        View hintView = findViewById(IdRes.tv_hint);
        Intrinsics.checkNotNullExpressionValue(hintView, "findViewById(R.id.tv_hint)");
        this.tvHint = (TextView) hintView;
        if (attr != null) {
            applyAttributes(context, attr);
        }
    }

    public final void applyAttributes(Context context, AttributeSet attr) {
        // All values are copied into locals before recycle, because the TypedArray must not be
        // read after it is recycled; only then are the views updated.
        TypedArray typeArray = context.obtainStyledAttributes(attr, StyleableIds.CommonSettingItem);
        if (typeArray != null) {
            String itemHint = typeArray.getString(StyleableIds.CommonSettingItem_itemHint);
            // A missing itemHint or itemContent becomes an empty string, so setText clears any
            // text the layout defined rather than keeping it.
            if (itemHint == null) {
                itemHint = "";
            }
            Intrinsics.checkNotNullExpressionValue(itemHint, "typeArray.getString(R.st…ttingItem_itemHint) ?: \"\"");
            String itemContent = typeArray.getString(StyleableIds.CommonSettingItem_itemContent);
            if (itemContent == null) {
                itemContent = "";
            }
            Intrinsics.checkNotNullExpressionValue(itemContent, "typeArray.getString(R.st…ngItem_itemContent) ?: \"\"");
            int leftImageTemp = typeArray.getResourceId(StyleableIds.CommonSettingItem_leftImage, -1);
            // Unlike the left image, the right image is set on every call: with no rightImage
            // attribute it falls back to the ic_me_details drawable.
            int rightImageTemp = typeArray.getResourceId(StyleableIds.CommonSettingItem_rightImage, DrawableIds.ic_me_details);
            typeArray.recycle();
            TextView hintView = this.tvHint;
            if (hintView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvHint");
            }
            hintView.setText(itemHint);
            TextView contentView = this.tvContent;
            if (contentView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvContent");
            }
            contentView.setText(itemContent);
            // -1 means no left image was configured
            if (leftImageTemp != -1) {
                ImageView leftView = this.ivLeft;
                if (leftView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ivLeft");
                }
                leftView.setImageResource(leftImageTemp);
            }
            ImageView rightView = this.ivRight;
            if (rightView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivRight");
            }
            rightView.setImageResource(rightImageTemp);
        }
    }
}
