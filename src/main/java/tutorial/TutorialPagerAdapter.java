/*
 * Turns the slides list into pages. getCount reports the list's size, and getItem wraps the slide
 * at that position in a new fragment's arguments.
 */
package tutorial;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.tutorial.TutorialPageFragment;
import model.TutorialEntity;

import java.util.ArrayList;

/** Pages of a tutorial: one TutorialPageFragment per slide. */
public class TutorialPagerAdapter extends FragmentStatePagerAdapter {
    public ArrayList<TutorialEntity> slides;

    public TutorialPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public int getCount() {
        // A null slides list counts as zero pages.
        return slides != null ? slides.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        TutorialPageFragment fragment = new TutorialPageFragment();
        Bundle arguments = new Bundle();
        // The slide is stored as Serializable under this exact key string, so a page that reads
        // another key finds no entity.
        arguments.putSerializable("com.evrinex.a360.ui.base.viewpager.ViewPagerItemFragment.ARG_ENTITY", slides.get(position));
        fragment.setArguments(arguments);
        return fragment;
    }
}
