/*
 * One pager page showing a drawable resource id. setImage updates the view at once when it already
 * exists, and the id survives recreation through the saved-state bundle.
 */
package app.media.player.core.util.slider;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * A page of the slide pager: one image.
 */
public class SlideFragment extends Fragment {
    private int image;

    public void setImage(int image) {
        this.image = image;
        // Before onCreateView the id is only stored; it is applied when the view is built.
        if (getView() != null) {
            ((ImageView) getView()).setImageResource(image);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system recreates the fragment without calling setImage, so without this restore the
        // page would show no image.
        if (savedInstanceState != null) {
            image = savedInstanceState.getInt("image");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("image", image);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView view = new ImageView(inflater.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageResource(image);
        return view;
    }
}
