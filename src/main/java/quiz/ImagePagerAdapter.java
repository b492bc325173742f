/*
 * Feeds a ViewPager eleven image pages, each made from one inflated layout that holds both a GIF
 * view and a zoomable PhotoView. Three parallel arrays indexed by page position decide each page:
 * gifFlags picks which of the two views stays visible, and for PhotoView pages the language given
 * to the constructor picks between the two drawable arrays. The inflated view itself is the page
 * key, so destroyItem can remove it directly.
 */
package quiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;
import com.gardevan.R;

import pl.droidsonroids.gif.GifImageView;

public class ImagePagerAdapter extends PagerAdapter {
    /**
     * Its length sets the page count, and imageResourcesRu and gifFlags are read at the same
     * index, so all three arrays must keep eleven entries in the same order.
     */
    public int[] imageResources = new int[] {
            R.drawable.page01,
            R.drawable.page02,
            R.drawable.page03,
            R.drawable.page04,
            R.drawable.page10,
            R.drawable.page11,
            R.drawable.page16,
            R.drawable.page17,
            R.drawable.page15,
            R.drawable.page18,
            R.drawable.page19
    };
    /**
     * Read only for PhotoView pages when language is "ru"; it differs from imageResources only in
     * its last three entries, positions 8 to 10.
     */
    private int[] imageResourcesRu = new int[] {
            R.drawable.page01,
            R.drawable.page02,
            R.drawable.page03,
            R.drawable.page04,
            R.drawable.page10,
            R.drawable.page11,
            R.drawable.page16,
            R.drawable.page17,
            R.drawable.page15_1,
            R.drawable.page18_1,
            R.drawable.page19_1
    };
    // 1: page shown as GIF, 0: page shown in zoomable PhotoView
    public int[] gifFlags = new int[] {
            0,
            0,
            0,
            1,
            1,
            1,
            1,
            1,
            0,
            0,
            0
    };
    Context context;
    String language;

    public ImagePagerAdapter(Context context, String language) {
        this.context = context;
        this.language = language;
    }

    @Override
    public int getCount() {
        return imageResources.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.dialog_layout, container,
                false);

        GifImageView gifImageView = itemView
                .findViewById(R.id.dialogImageViewGif);
        PhotoView photoView = itemView
                .findViewById(R.id.dialogImageView);
        // GIF pages always take imageResources; their entries are identical in both arrays, so the
        // language has no effect on them.
        if(gifFlags[position] == 1) {
            photoView.setVisibility(View.GONE);
            gifImageView.setImageResource(imageResources[position]);
        } else {
            gifImageView.setVisibility(View.GONE);
            int resImage = (language.equals("ru"))?imageResourcesRu[position]:imageResources[position];
            photoView.setImageResource(resImage);
            // Lets the user zoom in up to a scale of 10.
            photoView.setMaximumScale(10f);
        }

        // The page must be added to the container here, and returning the same view is what
        // isViewFromObject's identity check expects.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
