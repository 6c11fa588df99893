// Stand-in for the ad library's banner, which no registry here serves: loadAd reaches no ad
// service and only shows a plain placeholder strip.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.rgb(0xFF, 0xD5, 0x4F));
        setGravity(Gravity.CENTER);
        setText("Ad");
    }
}
