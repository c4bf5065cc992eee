/*
 * Keeps a TabHost and a ViewPager on the same position: page i is built from the i-th tab added.
 * The constructor makes the adapter the pager's adapter and the listener of both widgets, so a tab
 * change moves the pager and a selected page moves the tab. The TabHost shows only empty views,
 * because the page content lives in the pager.
 */
package com.telsator.oa.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.telsator.oa.utils.LogUtil;

import java.util.ArrayList;

/**
 * 功能：将TabHost的标签与ViewPager的页面联动<br>
 */
public class TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
	private Context context;
	private TabHost tabHost;
	private ViewPager viewPager;
	/**
	 * Tabs in the order they were added; an index here is both the tab index and the page
	 * position.
	 */
	private ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
	private TabFactory tabFactory;


	/**
	 * 功能：为标签生成空的内容视图<br>
	 */
	final class TabFactory implements TabHost.TabContentFactory {
		private final Context context;


		public TabFactory(Context _context) {
			context = _context;
		}


		@Override
		public View createTabContent(String tag) {
			// A blank view with no minimum size, so the TabHost's own content area takes no space.
			View v = new View(context);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}

	/**
	 * 功能：标签对应的Fragment类及参数<br>
	 */
	final class TabInfo {
		private final String tag;
		private final Class<?> cls;
		private final Bundle args;


		TabInfo(String _tag, Class<?> _cls, Bundle _args) {
			tag = _tag;
			cls = _cls;
			args = _args;
		}
	}


	/**
	 * @param activity
	 * @param _tabHost
	 * @param _viewPager
	 */
	public TabsAdapter(FragmentActivity activity, TabHost _tabHost, ViewPager _viewPager) {
		super(activity.getSupportFragmentManager());
		context = activity;
		tabHost = _tabHost;
		viewPager = _viewPager;
		tabFactory = new TabFactory(context);
		// Registering for both widgets links them in both directions, and setting the adapter last
		// gives the pager an adapter whose listeners are already wired.
		tabHost.setOnTabChangedListener(this);
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(this);
	}


	/**
	 * 功能：添加标签<br>
	 * 
	 * @param tabSpec
	 * @param clss
	 * @param args
	 */
	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		// Content comes from the factory's empty view because the pager, not the TabHost, shows
		// the fragment.
		tabSpec.setContent(tabFactory);
		String tag = tabSpec.getTag();

		TabInfo info = new TabInfo(tag, clss, args);
		tabs.add(info);
		tabHost.addTab(tabSpec);
		// Tells the pager that getCount grew so it can create the new page.
		notifyDataSetChanged();
	}


	@Override
	public Fragment getItem(int position) {
		LogUtil.getLog(this.getClass()).outLog("getItem:position: " + position);
		LogUtil.getLog(this.getClass()).outLog("getItem:tabHost.getCurrentTab(): " + tabHost.getCurrentTab());
		LogUtil.getLog(this.getClass()).outLog("getItem:tabHost.viewPager.getCurrentItem(): " + viewPager.getCurrentItem());
		// Builds the fragment from the stored class name and arguments; FragmentPagerAdapter calls
		// this only when no fragment exists yet for the position.
		TabInfo tabinfo = tabs.get(position);
		String tag = null;
		if (tabinfo.cls != null)
		{
			tag = tabinfo.cls.getName();
		}
		return Fragment.instantiate(context, tag, tabinfo.args);
	}


	@Override
	public int getCount() {
		return tabs.size();
	}


	@Override
	public void onPageScrollStateChanged(int state) {
		LogUtil.getLog(this.getClass()).outLog("onPageScrollStateChanged:state: " + state);

	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		LogUtil.getLog(this.getClass()).outLog("onPageScrolled:position: " + position);
		LogUtil.getLog(this.getClass()).outLog("onPageScrolled:positionOffset: " + positionOffset);
		LogUtil.getLog(this.getClass()).outLog("onPageScrolled:positionOffsetPixels: " + positionOffsetPixels);

	}


	/*
	 * 切换标签时暂时阻止标签栏获取焦点
	 */
	@Override
	public void onPageSelected(int position) {
		LogUtil.getLog(this.getClass()).outLog("onPageSelected:position: " + position);
		TabWidget widget = tabHost.getTabWidget();
		int oldFocusability = widget.getDescendantFocusability();
		// The old focusability is saved and restored right after, so the block lasts only for the
		// setCurrentTab call.
		widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		tabHost.setCurrentTab(position);
		widget.setDescendantFocusability(oldFocusability);
	}


	@Override
	public void onTabChanged(String tabId) {
		LogUtil.getLog(this.getClass()).outLog("onTabChanged:tabId: " + tabId);
		// The tab's index, not its tag, picks the page, which relies on tabs and pages sharing the
		// same order.
		int position = tabHost.getCurrentTab();
		LogUtil.getLog(this.getClass()).outLog("onTabChanged:position: " + position);
		viewPager.setCurrentItem(position);
	}
}
