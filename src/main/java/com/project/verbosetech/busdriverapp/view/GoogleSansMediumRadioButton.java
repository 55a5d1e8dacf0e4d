/*
 * Radio button that draws its text in the Google Sans Medium font loaded from the app's assets.
 * Each of the three constructors, used for creation in code and for XML inflation with or without
 * a default style, applies the same typeface after the superclass has set up the view.
 */
package com.project.verbosetech.busdriverapp.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class GoogleSansMediumRadioButton extends AppCompatRadioButton {
    public GoogleSansMediumRadioButton(Context context) {
        super(context);
        // The font file is read from assets on every construction, and a missing asset makes
        // createFromAsset throw.
        Typeface tf = Typeface
                .createFromAsset(context.getAssets(), "GoogleSans-Medium.ttf");
        setTypeface(tf);
    }

    public GoogleSansMediumRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface tf = Typeface
                .createFromAsset(context.getAssets(), "GoogleSans-Medium.ttf");
        setTypeface(tf);
    }

    public GoogleSansMediumRadioButton(Context context, AttributeSet attrs,
                                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface tf = Typeface
                .createFromAsset(context.getAssets(), "GoogleSans-Medium.ttf");
        setTypeface(tf);
    }
}
