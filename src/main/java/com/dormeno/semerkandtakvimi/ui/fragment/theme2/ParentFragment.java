/*
 * Hosts a two-page vertical pager for one calendar page: the front page is index 0, and the back
 * page is reached by sliding up to index 1. When a page is selected, the position is stored in
 * CalendarManager, the back page is reset on return to the front, and the enclosing
 * CalendarFragment's horizontal pager is allowed to swipe only while the front page shows. A
 * custom page transformer moves the tagged page vertically and reports its offset to a listener.
 * The listener fades and blurs the front page from that offset.
 */
package com.dormeno.semerkandtakvimi.ui.fragment.theme2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.adapter.theme2.VerticalViewPagerAdapter;
import com.dormeno.semerkandtakvimi.manager.CalendarManager;
import com.dormeno.semerkandtakvimi.view.CalendarViewPager;
import com.dormeno.semerkandtakvimi.view.VerticalViewPager;

public class ParentFragment extends Fragment {

    private static String TAG = "ParentFragment";

    protected VerticalViewPager verticalViewPager;
    private VerticalViewPagerAdapter verticalViewPagerAdapter;
    /**
     * Page index taken from the "PAGE" argument and handed to the adapter before it is attached.
     */
    private int page;
    private ParentFragment.CustomPageTransformer customPageTransformer;
    /**
     * Cached the first time the adapter's current fragment turns out to be a FrontPageFragment,
     * then reused for every later offset callback.
     */
    private FrontPageFragment frontPageFragment;


    /**
     * Only instances built here carry the "PAGE" argument that onCreate reads; other construction
     * would leave getArguments() null.
     */
    public static ParentFragment newInstance(int page) {
        ParentFragment parentFragment = new ParentFragment();
        Bundle args = new Bundle();
        args.putInt("PAGE", page);
        parentFragment.setArguments(args);
        return parentFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = getArguments().getInt("PAGE", 0);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parent_2, container, false);
        verticalViewPager = (VerticalViewPager) view.findViewById(R.id.verticalViewPager);

        verticalViewPagerAdapter = new VerticalViewPagerAdapter(getChildFragmentManager());
        // The page must be set before the adapter is attached to the pager, so the child fragments
        // it creates see the right page.
        verticalViewPagerAdapter.setPage(page);
        verticalViewPager.setAdapter(verticalViewPagerAdapter);
        verticalViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }


            @Override
            public void onPageSelected(int position) {
                // CalendarManager keeps the last selected vertical position so other code can tell
                // whether the back page is showing.
                CalendarManager.setVerticalPosition(position);
                // Returning to the front page resets the back page (index 1), if the adapter still
                // holds it, so that it opens fresh next time.
                if(position==0){
                    BackPageFragment backPageFragment = (BackPageFragment) verticalViewPagerAdapter.getFragment(1);
                    if(backPageFragment!=null){
                        backPageFragment.reset();
                    }
                }
                // Assumes the parent fragment is a CalendarFragment whose pager is a
                // CalendarViewPager; any other parent fails this cast.
                CalendarViewPager calendarViewPager = (CalendarViewPager) ((CalendarFragment)getParentFragment()).getViewPager();
                // Horizontal swiping between days works only on the front page (position 0), so a
                // swipe on the back page cannot change the day.
                calendarViewPager.setPagingEnabled(position==0);
            }



            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        setupCustomPageTransformer();
        return view;
    }


    private void setupCustomPageTransformer() {
        customPageTransformer = new ParentFragment.CustomPageTransformer();
        customPageTransformer.setValueListener(new ParentFragment.ValueListener() {
            @Override
            public void onPositionChange(float position) {
                // The transformer reports the sliding page's offset, and alpha is its distance
                // from 1. For example, offset 1 gives alpha 0, offset 0.5 gives 0.5, and offset 0
                // gives 1.
                float last = 1f;
                float alpha = Math.abs(last - position);
                Fragment fragment = verticalViewPagerAdapter.getCurrentFragment();
                if(frontPageFragment==null && fragment instanceof FrontPageFragment){
                    frontPageFragment = (FrontPageFragment) fragment;
                }
                if(frontPageFragment != null) {
                    // Near offset 1 (alpha at most 0.05), the background image and blur view are
                    // hidden rather than drawn with a negligible blur.
                    if(alpha<=0.05){
                        frontPageFragment.getImageBackground().setVisibility(View.GONE);
                        frontPageFragment.getBlurView().setVisibility(View.GONE);
                    }
                    else {
                        frontPageFragment.setAlphaOfLayout(position);
                        // The blur grows linearly up to 20 at offset 0. For example, alpha 0.5
                        // gives radius 10.
                        float blurRadius = alpha * 20;
                        frontPageFragment.getImageBackground().setVisibility(View.VISIBLE);
                        frontPageFragment.getBlurView().setVisibility(View.VISIBLE);
                        // blur radius is kept at least 1
                        frontPageFragment.getBlurView().setBlurRadius(last > blurRadius ? last : blurRadius);
                    }
                }
            }
        });
        // The first argument false keeps the pager's normal child drawing order.
        verticalViewPager.setPageTransformer(false, customPageTransformer);
    }

    /**
     * Index 1 is the back page, the same index the reset logic above treats as the back page.
     */
    public void gotoBackPage() {
        setCurrentItem(1);
    }

    public void setCurrentItem(int item){
        verticalViewPager.setCurrentItem(item);
    }

    public VerticalViewPager getVerticalViewPager() {
        return verticalViewPager;
    }

    public interface ValueListener {
        void onPositionChange(float position);
    }

    /**
     * Inner (non-static) class, so it needs a ParentFragment instance. It forwards offsets only to
     * the one listener set through setValueListener.
     */
    public class CustomPageTransformer implements ViewPager.PageTransformer {
        private ParentFragment.ValueListener mValueListener;

        public void setValueListener(ParentFragment.ValueListener valueListener) {
            mValueListener = valueListener;
        }

        @Override
        public void transformPage(View page, float position) {
            if (position < -1) {//这是最左边的页面，从-∞到-1,将此页面透明
                page.setAlpha(0);
            } else if (position <= 1) { // [-1,1]
                page.setTranslationX(page.getWidth() * (-position));//使向左退出的页面有视差
                // Every page in the visible range must carry an Integer tag. Only the page tagged
                // 1 is moved vertically and reported to the listener.
                Integer tag = (Integer) page.getTag();
                if (tag == 1) { //只对能翻上去的页面做动画
                    page.setAlpha(1);
                    page.setTranslationY(page.getHeight() * position);//位移
                    if (mValueListener != null) {
                        mValueListener.onPositionChange(position);
                    }
                }
            } else {//最右边的页面，1到+∞，同样透明
                page.setAlpha(0);
            }
        }
    }
}
