/*
 * Builds one carousel page from its arguments: an image resource, a title and a subtitle, shown in
 * the inflated detail layout.
 */
package com.zalrotra.weatherinterface.carouselview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalrotra.digitalclockweather.R;

public class ViewPagerCarouselFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With attachToRoot false, the view is returned unattached and the container only supplies
        // layout parameters.
        View view = inflater.inflate(R.layout.premium_carousel_detail_page, container, false);

        ImageView carouselImg = (ImageView) view.findViewById(R.id.iv_carousel_image);
        TextView carouselTitle = (TextView) view.findViewById(R.id.txtTitle);
        TextView carouselSubtitle = (TextView) view.findViewById(R.id.txtSubtitle);

        // Arguments must be set before the view is created; missing keys fall back to
        // R.drawable.trans and to empty text.
        carouselImg.setImageResource(getArguments().getInt(
                "image_resource_id", R.drawable.trans));
        carouselTitle.setText(getArguments().getString("image_title", ""));
        carouselSubtitle.setText(getArguments().getString("image_subtitle", ""));

        return view;
    }
}
