/*
 * A piano key drawn as a text view whose background drawable reflects its colour and hand marking.
 * Its first background and its colour flag come from the PianoKeyView styleable attributes.
 * updateBackground resets the key to the plain drawable for its colour, and setKeyBackground picks
 * the plain, _left or _right drawable from a hand mode number and two flags.
 */
package com.jalroria.app.music.score.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.core.content.ContextCompat;

import app.common.DrawableIds;
import app.common.StyleableIds;

/**
 * Description: Piano key view
 */
public final class PianoKeyView extends AppCompatTextView {

    /**
     * Only the first background uses this value; later updates choose drawables from isWhiteKey
     * alone.
     */
    public int backgroundResId;
    public boolean isWhiteKey;

    public PianoKeyView(Context context) {
        this(context, null);
    }

    public PianoKeyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PianoKeyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.PianoKeyView);
        // Without key_background the white-key drawable is used, while key_is_white defaults to
        // false. A key with neither attribute therefore starts white but is treated as black by
        // later updates.
        backgroundResId = typedArray.getResourceId(
                StyleableIds.PianoKeyView_key_background, DrawableIds.score_shape_piano_white_key);
        isWhiteKey = typedArray.getBoolean(
                StyleableIds.PianoKeyView_key_is_white, false);

        // Recycled only after both reads, since a recycled TypedArray must not be read again.
        typedArray.recycle();

        setBackground(ContextCompat.getDrawable(context, backgroundResId));
    }

    public final void updateBackground() {
        int newBackgroundResId = this.isWhiteKey ?
                DrawableIds.score_shape_piano_white_key : DrawableIds.score_shape_piano_black_key;

        setBackground(ContextCompat.getDrawable(getContext(), newBackgroundResId));
    }

    /**
     * The shorter overloads pass false for missing flags, so setKeyBackground(2) gives the _left
     * drawable and setKeyBackground(1) gives the _right one.
     */
    public final void setKeyBackground(int handMode) {
        setKeyBackground(handMode, false, false);
    }

    public final void setKeyBackground(int handMode, boolean isBothHand) {
        setKeyBackground(handMode, isBothHand, false);
    }

    public final void setKeyBackground(int handMode, boolean isBothHand, boolean hasLeftNote) {

        int newBackgroundResId;

        if (this.isWhiteKey) {

            // Mode 2 uses the _left drawable unless isBothHand is set, and mode 1 the _right
            // drawable unless hasLeftNote is set. Each mode ignores the other flag, and any other
            // number gives the plain key. For example, a white key with (1, false, true) stays
            // plain white.
            switch (handMode) {
                case 2:

                    if (isBothHand) {
                        newBackgroundResId = DrawableIds.score_shape_piano_white_key;
                    } else {
                        newBackgroundResId = DrawableIds.score_shape_piano_white_key_left;
                    }

                    break;
                case 1:

                    if (hasLeftNote) {
                        newBackgroundResId = DrawableIds.score_shape_piano_white_key;
                    } else {
                        newBackgroundResId = DrawableIds.score_shape_piano_white_key_right;
                    }

                    break;
                default:

                    newBackgroundResId = DrawableIds.score_shape_piano_white_key;

                    break;
            }

        } else {
            // Mirrors the white-key branch using the black drawables.
            switch (handMode) {
                case 2:

                    if (isBothHand) {
                        newBackgroundResId = DrawableIds.score_shape_piano_black_key;
                    } else {
                        newBackgroundResId = DrawableIds.score_shape_piano_black_key_left;
                    }

                    break;
                case 1:

                    if (hasLeftNote) {
                        newBackgroundResId = DrawableIds.score_shape_piano_black_key;
                    } else {
                        newBackgroundResId = DrawableIds.score_shape_piano_black_key_right;
                    }

                    break;
                default:

                    newBackgroundResId = DrawableIds.score_shape_piano_black_key;

                    break;
            }
        }

        setBackground(ContextCompat.getDrawable(getContext(), newBackgroundResId));

    }
}
