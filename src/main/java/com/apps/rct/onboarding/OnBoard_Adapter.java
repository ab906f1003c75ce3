/*
 * Feeds the onboarding pages to a ViewPager. For each position it inflates one page layout and
 * fills the image, header and description from the OnBoardItem at that index. The pager then
 * creates, matches and removes pages through the adapter callbacks.
 */
package com.apps.rct.onboarding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.apps.rct.R;

import java.util.ArrayList;

class OnBoard_Adapter extends PagerAdapter {

    private Context mContext;
    ArrayList<OnBoardItem> onBoardItems = new ArrayList<OnBoardItem>();

    public OnBoard_Adapter(Context context, ArrayList<OnBoardItem> items) {
        mContext = context;
        this.onBoardItems = items;
    }

    @Override
    public int getCount() {
        return onBoardItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // attachToRoot is false, so the container only supplies layout params; the view is
        // attached explicitly further down.
        View layout = inflater.inflate(R.layout.onboard_item, container, false);

        // The position comes from the pager and ranges from 0 to getCount() - 1, so it always
        // indexes an existing item.
        OnBoardItem onBoardItem = onBoardItems.get(position);
        ((ImageView) layout.findViewById(R.id.iv_onboard)).setImageResource(onBoardItem.getImageID());
        ((TextView) layout.findViewById(R.id.tv_header)).setText(onBoardItem.getTitle());
        ((TextView) layout.findViewById(R.id.tv_desc)).setText(onBoardItem.getDescription());

        container.addView(layout);

        // Returning the view itself as the page key is what lets isViewFromObject match pages by
        // identity.
        return layout;
    }

    @Override
    public void destroyItem( ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
