/*
 * Shows a folder's pictures full screen in a ViewPager, one picture per page, starting at the
 * tapped index. newInstance puts the list and the index into the fragment's arguments.
 * onCreateView reads them back, builds one ImageView per page that Glide fills from the picture
 * path, and removes each page's view when the pager destroys it.
 */
package app.media.player.core.ui.gallery.browser;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.media.player.core.ui.gallery.items.PictureItem;

import com.bumptech.glide.Glide;
import com.renranex.images.videoplayerfo.R;

import java.util.ArrayList;

/**
 * The folder's pictures full screen, one a page, opened at the tapped one.
 */
public class PictureBrowserFragment extends Fragment {
    /**
     * The list goes in as Serializable, which PictureItem is, so it survives the fragment being
     * recreated from its arguments.
     */
    public static PictureBrowserFragment newInstance(ArrayList<PictureItem> pictures, int position, Context context) {
        PictureBrowserFragment fragment = new PictureBrowserFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("pictures", pictures);
        arguments.putInt("position", position);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This reads back the list stored under "pictures" by newInstance. requireArguments throws
        // if the fragment was made without arguments.
        ArrayList<PictureItem> pictures = (ArrayList<PictureItem>) requireArguments().getSerializable("pictures");
        ViewPager pager = (ViewPager) inflater.inflate(R.layout.picture_browser, container, false);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup parent, int index) {
                // A new ImageView is built for every page that instantiateItem is called for.
                // Views are not reused.
                ImageView image = new ImageView(parent.getContext());
                Glide.with(image).load(pictures.get(index).getPicturePath()).into(image);
                // The PagerAdapter must add the page's view to the container itself. destroyItem
                // undoes this.
                parent.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup parent, int index, @NonNull Object object) {
                parent.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The object returned for a page is its own view, so identity is the whole check.
                return view == object;
            }
        });
        // The index is set after the adapter, so the pager can move to it. For example, a tap on
        // the third picture opens at index 2.
        pager.setCurrentItem(requireArguments().getInt("position"));
        return pager;
    }
}
