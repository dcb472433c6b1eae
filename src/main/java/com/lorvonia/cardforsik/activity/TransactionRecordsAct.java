/*
 * Shows transaction records as two swipeable tabs, each backed by its own query fragment. onCreate
 * binds the views and sets up the toolbar, then initTabs builds the titles, icons and fragments.
 * It hands them to TabPagerAdapter, links the tab strip to the pager, and swaps in custom tab
 * views. New intents delivered to the activity are passed to readNfcCard on each
 * ICardQueryFragment the fragment manager holds.
 */
package com.lorvonia.cardforsik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.fragment.ECardQueryFragment;
import com.lorvonia.cardforsik.fragment.ICardQueryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易记录列表页面
 */
public class TransactionRecordsAct extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tabs)
    TabLayout mTabLayout;
    @Bind(R.id.viewpager)
    ViewPager mViewPager;
    @Bind(R.id.title)
    TextView title;

    /**
     * tabTitles and tabIcons are parallel: index 0 and 1 give the title and icon of the matching
     * tab and pager page.
     */
    private List<String> tabTitles;
    private int[] tabIcons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_records);
        ButterKnife.bind(this);
        initToolbar(this,toolbar,title,R.string.records);
        //设置返回图标
        toolbar.setNavigationIcon(R.drawable.back_white);

        //初始化选项卡
        initTabs();
    }

    private void initTabs() {

        mTabLayout = (TabLayout) findViewById(R.id.tabs);

        tabTitles = new ArrayList<String>();
        tabTitles.add(ResourceUtils.getString(this, R.string.internet_card));
        tabTitles.add(ResourceUtils.getString(this, R.string.entity_card));

        tabIcons = new int[]{R.drawable.record_list_tab, R.drawable.entity_list_tab};

        // Fragment order fixes page order: the ECardQueryFragment is page 0 and the
        // ICardQueryFragment page 1, each shown under the title and icon at the same index.
        List<Fragment> fragments = new ArrayList<Fragment>();
        ECardQueryFragment iOrderListFragment = ECardQueryFragment.newInstance("entity");
        ICardQueryFragment eOrderListFragment = ICardQueryFragment.newInstance("internet");

        fragments.add(iOrderListFragment);
        fragments.add(eOrderListFragment);

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles, tabIcons);
        mViewPager.setAdapter(adapter);

        // setupWithViewPager creates one tab per adapter page, so setupTabIcons has to run after
        // it, or getTabAt would find no tabs.
        mTabLayout.setupWithViewPager(mViewPager);
        setupTabIcons();
    }

    private void setupTabIcons() {
        // Indexes 0 and 1 are hard-coded to match the two fragments; adding a page needs another
        // line here.
        mTabLayout.getTabAt(0).setCustomView(createTabView(0));
        mTabLayout.getTabAt(1).setCustomView(createTabView(1));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every ICardQueryFragment currently held by the support fragment manager gets the new
        // intent; fragments of other types are skipped.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ICardQueryFragment) {
                ((ICardQueryFragment) fragment).readNfcCard(intent);
            }
        }
    }

    /**
     * Inflates tab_layout with no parent and fills its text and image from the arrays at position,
     * so a position outside 0..1 throws.
     */
    public View createTabView(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_layout, null);
        TextView tabTitle = (TextView) view.findViewById(R.id.tab_text);
        tabTitle.setText(tabTitles.get(position));
        ImageView tabIcon = (ImageView) view.findViewById(R.id.tab_img);
        tabIcon.setImageResource(tabIcons[position]);
        return view;
    }

    /**
     * Page count and page contents come straight from the fragments list passed in, in its order.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;
        private List<String> titles;
        private int[] icons;

        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles, int[] icons) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
            this.icons = icons;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * 返回选项卡标题
         * @param position the position
         * @return title
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the outer tabTitles list, which initTabs fills before the adapter
            // is created.
            return tabTitles.get(position);
        }
    }
}
