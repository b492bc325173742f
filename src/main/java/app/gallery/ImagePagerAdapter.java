/*
 * Feeds a ViewPager with image slides. Each page is inflated from the slider layout, loaded by
 * Glide from the string at the same index in images, and opens the string at that index in links
 * when tapped. images and links are parallel lists; the page count comes from images alone, so
 * links needs at least as many entries.
 */
package app.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.gardevan.R;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<String> images;
    private final List<String> links;

    public ImagePagerAdapter(Context context, List<String> images, List<String> links) {
        this.context = context;
        this.images = images;
        this.links = links;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public int getCount() {
        return this.images.size();
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.slider_item, container, false);
        ImageView imageView = view.findViewById(R.id.slider_image);
        Glide.with(this.context).load(this.images.get(position)).into(imageView);
        // position is captured separately for each page, so a tap opens the link that matches the
        // image shown.
        view.setOnClickListener(v -> openLink(position, v));
        container.addView(view);
        return view;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void openLink(int position, View v) {
        String url = this.links.get(position);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        this.context.startActivity(intent);
    }
}
