/*
 * Text view that shows its text in the Google Sans Medium font from the app's assets. Every
 * constructor calls the matching superclass constructor first and then sets the typeface, so the
 * font applies however the view is created.
 */
package com.project.verbosetech.busdriverapp.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class GoogleSansMediumTextView extends AppCompatTextView {
    public GoogleSansMediumTextView(Context context) {
        super(context);
        Typeface tf = Typeface
                .createFromAsset(context.getAssets(), "GoogleSans-Medium.ttf");
        setTypeface(tf);
    }

    public GoogleSansMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface tf = Typeface
                .createFromAsset(context.getAssets(), "GoogleSans-Medium.ttf");
        setTypeface(tf);
    }

    public GoogleSansMediumTextView(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Setting the typeface after super overrides any typeface or fontFamily given in XML
        // attributes.
        Typeface tf = Typeface
                .createFromAsset(context.getAssets(), "GoogleSans-Medium.ttf");
        setTypeface(tf);
    }
}
