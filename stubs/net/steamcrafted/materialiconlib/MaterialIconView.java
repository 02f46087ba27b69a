/*
 * Stand-in for the material icon library, which no registry serves: an ImageView that shows its
 * icon as a word (the icon's name, or the view's content description until an icon is set), in
 * its colour. Written from the app's calls.
 */
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Locale;

public class MaterialIconView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String label;

    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
        paint.setTextAlign(Paint.Align.CENTER);
        // The icon and colour attributes in the layout XML are not read here, unlike the library's
        // view, which takes them from XML; only setIcon and setColor change them.
        label = getContentDescription() == null ? "" : getContentDescription().toString();
        setImageDrawable(new LabelDrawable());
    }

    public void setIcon(MaterialDrawableBuilder.IconValue icon) {
        label = icon.name().replace('_', ' ').toLowerCase(Locale.ROOT);
        setContentDescription(label);
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    private class LabelDrawable extends Drawable {
        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            paint.setTextSize(bounds.height() / 4f);
            float y = bounds.exactCenterY();
            for (String word : label.split(" ")) {
                canvas.drawText(word, bounds.exactCenterX(), y, paint);
                y += paint.getTextSize();
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return 96;
        }

        @Override
        public int getIntrinsicHeight() {
            return 96;
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
