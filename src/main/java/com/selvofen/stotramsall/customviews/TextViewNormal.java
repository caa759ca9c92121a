/*
 * A TextView that can load its typeface from an asset font file, named either by the first
 * attribute of the MyTextView styleable in XML or by a direct loadFont call. The two XML
 * constructors read that attribute after super has set up the view, while the code-only
 * constructor keeps the default typeface.
 */
package com.selvofen.stotramsall.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.selvofen.stotramsall.R;

public class TextViewNormal extends TextView {
    public TextViewNormal(Context context) {
        super(context);
    }

    public TextViewNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public TextViewNormal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }
    private void applyAttributes(Context context, AttributeSet attrs)
    {
        final TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.MyTextView);
        // Index 0 is the first attribute in the MyTextView styleable; recycle runs only after this
        // string has been read.
        final String fontName = styledAttrs.getString(0);
        loadFont(context, fontName);
        styledAttrs.recycle();
    }

    /**
     * Returns true and sets the font only when the asset loads; any exception is logged, false is
     * returned and the current typeface stays.
     */
    public boolean loadFont(Context context, String fontName)
    {
        Typeface typeface;

        try
        {
            typeface = Typeface.createFromAsset(context.getAssets(), fontName);
        }
        catch (Exception e)
        {
            Log.e("TeatView", "Unable to load typeface: " + e.getMessage());
            return false;
        }
        setTypeface(typeface);

        return true;
    }
}
