package com.dalralor.sleepwell.widget.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.utils.AppUtils;
import com.dalralor.sleepwell.utils.ScreenUtils;

/**
 * Builds the question guide view: a text bubble showing the question string, a line image, and a
 * button image stacked vertically. Tapping the button calls the OnTextClickListener that is set at
 * that moment. The layout, colors and the getter constants (2, 32, 0, 100) match the sleep monitor
 * guide; only the text resource differs.
 */
public class SleepQuestionComponent {

    private OnTextClickListener listener;

    /**
     * Overwritten on each getView call and used for the dp conversions and the screen-width
     * lookup.
     */
    private Context mContext;

    /**
     * Each call creates a new LinearLayout and new children; earlier trees are not reused.
     */
    public View getView(LayoutInflater inflater) {
        mContext = inflater.getContext();
        LinearLayout ll = new LinearLayout(mContext);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(rootParams);

        TextView textView = new TextView(inflater.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Horizontal margins of 50 dp on each side, converted to pixels for this context.
        params.setMargins(AppUtils.dp2px(mContext, 50), 0, AppUtils.dp2px(mContext, 50), 0);
        textView.setLayoutParams(params);

        textView.setText(R.string.sleep_quity_guide_txt);
        textView.setTextColor(inflater.getContext().getResources().getColor(R.color.sleep_monitor_guide_color));
        // The value 12 is in sp, the unit setTextSize(float) uses.
        textView.setTextSize(12);
        textView.setBackgroundResource(R.drawable.icon_guide_content_bg);
        // These padding values are raw pixels, so the space they give shrinks in dp on denser
        // screens.
        textView.setPadding(20, 10, 20, 35);

        ImageView iv_v_line = new ImageView(inflater.getContext());
        iv_v_line.setImageResource(R.drawable.icon_v_line);

        // “我知道了”按钮，水平居中
        ImageView iv = new ImageView(inflater.getContext());
        iv.setImageResource(R.drawable.icon_i_know);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        int width = AppUtils.dp2px(mContext, 110);
        // Left and right margins are each half of the screen width minus 110 dp; for example, 720
        // px at density 2 gives (720 - 220) / 2 = 250.
        int margin = (screenWidth - width) / 2;
        buttonParams.setMargins(margin,
                AppUtils.dp2px(mContext, 66),
                margin,
                0);
        buttonParams.width = AppUtils.dp2px(mContext, 100);
        buttonParams.height = AppUtils.dp2px(mContext, 38);
        iv.setLayoutParams(buttonParams);
        // The listener field is read at click time, so setting it later still takes effect; a null
        // listener makes the tap do nothing.
        iv.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTextClick();
            }
        });

        ll.removeAllViews();
        ll.addView(textView);
        ll.addView(iv_v_line);
        ll.addView(iv);
        return ll;
    }

    public void setOnTextClickListener(OnTextClickListener listener) {
        this.listener = listener;
    }

    public int getAnchor() {
        return 2;
    }

    public int getFitPosition() {
        return 32;
    }

    public int getXOffset() {
        return 0;
    }

    public int getYOffset() {
        return 100;
    }
}
