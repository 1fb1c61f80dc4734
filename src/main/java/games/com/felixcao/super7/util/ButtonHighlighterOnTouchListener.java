package games.com.felixcao.super7.util;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * Lightens an image button while it is pressed. It never consumes the touch, so the button's
 * click listener still runs.
 */
public class ButtonHighlighterOnTouchListener implements View.OnTouchListener {

    private static final int HIGHLIGHT = Color.argb(90, 255, 255, 255);

    private final ImageButton button;

    public ButtonHighlighterOnTouchListener(ImageButton button) {
        this.button = button;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            button.setColorFilter(HIGHLIGHT, PorterDuff.Mode.SRC_ATOP);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            button.clearColorFilter();
        }
        return false;
    }
}
