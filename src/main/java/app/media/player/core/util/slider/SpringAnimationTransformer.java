package app.media.player.core.util.slider;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shrinks and fades the pages as they move away from the centre.
 */
public class SpringAnimationTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        page.setScaleX(1f - 0.2f * distance);
        page.setScaleY(1f - 0.2f * distance);
        page.setAlpha(1f - 0.5f * distance);
    }
}
