package com.mivorio.dev750372.app867710;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivorio.dev750372.app867710.ads.AdPlacement;

/**
 * Stand-in for the ad network: no ad is fetched; a plain placeholder banner is shown in the
 * given layout instead, once per placement.
 */
public final class AdHelper {
    private AdHelper() {
    }

    public static void loadBanner(Activity activity, LinearLayout layout, AdPlacement placement) {
        if (layout == null || layout.findViewWithTag(placement) != null) {
            return;
        }
        TextView banner = new TextView(activity);
        banner.setTag(placement);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0F, activity.getResources().getDisplayMetrics());
        layout.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
    }
}
