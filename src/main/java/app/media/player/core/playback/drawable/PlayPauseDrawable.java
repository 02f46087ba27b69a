package app.media.player.core.playback.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The play triangle, or the two pause bars, of the play/pause button.
 */
public class PlayPauseDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean pause;

    public PlayPauseDrawable() {
        paint.setColor(0xFFFFFFFF);
    }

    /** Shows the play shape; the change is drawn at once, animated or not. */
    public void showPlay(boolean animate) {
        pause = false;
        invalidateSelf();
    }

    /** Shows the pause shape; the change is drawn at once, animated or not. */
    public void showPause(boolean animate) {
        pause = true;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float w = b.width(), h = b.height(), left = b.left + w * 0.3f, top = b.top + h * 0.25f, bottom = b.bottom - h * 0.25f;
        if (pause) {
            canvas.drawRect(left, top, left + w * 0.14f, bottom, paint);
            canvas.drawRect(b.right - w * 0.3f - w * 0.14f, top, b.right - w * 0.3f, bottom, paint);
        } else {
            Path path = new Path();
            path.moveTo(left, top);
            path.lineTo(b.right - w * 0.25f, b.exactCenterY());
            path.lineTo(left, bottom);
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
