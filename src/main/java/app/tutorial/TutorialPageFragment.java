/*
 * Shows one tutorial page. A TutorialEntity read from the fragment arguments fills an image, a
 * title and a description in the base layout. Each part with no content is set to GONE so the rest
 * of the page takes its space. Without an entity, the inflated view is returned untouched.
 */
package app.tutorial;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinex.fusion.R;
import com.evrinex.helpers.view.fragments.BaseFragment;

import model.TutorialEntity;

public class TutorialPageFragment<E extends TutorialEntity> extends BaseFragment {
    public TutorialEntity entity;
    public ImageView imageView;
    public TextView titleView;
    public TextView descriptionView;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_view_pager_item;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        Bundle arguments = getArguments();
        // If the key is absent, the entity field keeps any value it already had, so a null entity
        // leaves the page blank.
        if (arguments != null && arguments.containsKey("com.evrinex.a360.ui.base.viewpager.ViewPagerItemFragment.ARG_ENTITY")) {
            this.entity = (TutorialEntity) arguments.getSerializable("com.evrinex.a360.ui.base.viewpager.ViewPagerItemFragment.ARG_ENTITY");
        }
        if (this.entity == null) {
            return onCreateView;
        }
        // Views are looked up only once an entity exists and are kept in fields; a layout that
        // lacks any of them just skips that part.
        this.imageView = (ImageView) onCreateView.findViewById(R.id.fragment_view_pager_item_image);
        this.titleView = (TextView) onCreateView.findViewById(R.id.fragment_view_pager_item_title);
        this.descriptionView = (TextView) onCreateView.findViewById(R.id.fragment_view_pager_item_description);
        ImageView imageView = this.imageView;
        if (imageView != null) {
            // A non-positive resource id means no image, and the image frees its space.
            if (this.entity.imageResId > 0) {
                imageView.setImageResource(this.entity.imageResId);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
        if (this.titleView != null) {
            // Null or empty text hides the view rather than leaving an empty TextView in place.
            if (TextUtils.isEmpty(this.entity.title)) {
                this.titleView.setVisibility(View.GONE);
            } else {
                this.titleView.setText(this.entity.title);
            }
        }
        if (this.descriptionView != null) {
            if (TextUtils.isEmpty(this.entity.description)) {
                this.descriptionView.setVisibility(View.GONE);
            } else {
                this.descriptionView.setText(this.entity.description);
            }
        }
        return onCreateView;
    }
}
