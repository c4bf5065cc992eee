/*
 * Shows either the news screen (image gallery plus a paged list) or the notice screen (a paged
 * list only), chosen by the "viewId" extra of 0 or 2. Every request goes through NewsHandle, which
 * answers on mhandler: what 0 carries gallery data, what 1 or 2 carries a list page, and -1 only
 * ends the refresh. For news, the gallery answer itself sends the list request, so the list always
 * loads after the gallery. The spinner, pull-to-refresh and pager clicks share fresh and
 * recordLine with initList, which uses them to choose between replacing and appending to the
 * adapter and to pick the scroll position. A Timer flings the gallery forward on a schedule,
 * paused through isRun and cancelled in onDestroy.
 */
package com.telsator.oa.ui.mianactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import com.telsator.oa.handle.NewsHandle;
import com.telsator.oa.ui.adapter.ListViewAdapter;
import com.telsator.oa.ui.adapter.NewsImageAdapter;
import com.telsator.oa.ui.adapter.SpinnerAdapter;
import com.telsator.oa.ui.view.GalleryFlow;
import com.telsator.oa.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName: NewsActivity
 * @Description:  新闻与通知公告页面  
 */
public class NewsActivity extends Activity{

	//通知公告 和 新闻 页面布局切换器
	private ViewFlipper mflipper;
	
	//顶部栏目spinner选择器
	private Spinner mSpinner;
	
	//顶部图片集
	private GalleryFlow mGallery;
	
	//新闻与通知列表
	private RefreshListView mListView;
	
	//保持访问的页面位置
	private int recordLine = 0;
	
	//接收到的视图标识
	private int viewId;
	
	//接收到的请求地址
	private String url;
	
	//是否刷列表
	private boolean fresh;
	//请求结果处理
	private Handler mhandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// For what == -1 the message object is never read; only the pull-to-refresh indicator
			// is closed.
			if(msg.what !=-1){
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				if(msg.what==0){//新闻频道
					// This answer is for the news channel, so the list is requested next with
					// request code 1, page "1", and the area code the handle already holds; that
					// reply comes back as what 1 into initList.
					initGallery(map);
					//请求新闻列表
					handle.sendRequeset(MobileOAApplication.getInstance().getmServerAddress()+"NewsList!newsList.action", 1, handle.initRequestParam(handle.getAreaCode(), "dir_1","1"), "0005");
				}else if(msg.what==1||msg.what==2){
					// Codes 1 (news) and 2 (notices) share one path, because both screens fill a
					// RefreshListView the same way.
					initList(map);
				}
			}else{
				mListView.onRefreshComplete();
			}
			super.handleMessage(msg);
		}
		
	};
	
	//业务处理器
	private NewsHandle handle;
	
	//定时器
	private Timer timer;
	
	private TimerTask task;
	
	//控制定时任务
	private boolean isRun = true;
	
	//监听器
	private AdapterView.OnItemClickListener mClickListener = new AdapterView.OnItemClickListener() {
		
		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			//点击分页项时加载对应页
			Object object = parent.getAdapter().getItem(position);
			// An Integer item is a pager entry holding a page number. It becomes recordLine, which
			// initList passes to setSelection after the page is appended. The endpoint, request
			// code and parameters are chosen from viewId the same way as in onRefresh.
			if(object instanceof Integer){
				recordLine = (Integer) object;
				handle.sendRequeset(viewId==0?MobileOAApplication.getInstance().getmServerAddress()+"NewsList!newsList.action":url, viewId==0?1:2, handle.initRequestParam(handle.getAreaCode(), (viewId==0?"dir_1":"dir_2"),String.valueOf(object)),(viewId==0?"0005":"0004"));
			}else{
				// Any other item, including a gallery image, is a row map whose NewsId and
				// NewsTitle are passed to the detail page along with viewId.
				Map<String, String> map = (Map<String, String>) parent.getAdapter().getItem(position);
				//新闻内容页面
				Intent intent =new Intent();
				intent.putExtra("NewsId", map.get("NewsId"));
				intent.putExtra("NewsTitle", map.get("NewsTitle"));
				intent.putExtra("viewId", viewId);
				intent.setClass(NewsActivity.this, NewsInsidePageActivity.class);
				startActivity(intent);
				((Map<String, Object>)(parent.getAdapter().getItem(position))).put("Importance", "0");
			}
		}

	};
	
	/* (non-Javadoc) 
	 * @see android.app.Activity#onCreate(android.os.Bundle) 
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		// 0 shows flipper child 0 with the gallery, list and spinner of the news layout; 2 shows
		// child 1 with the notice list and spinner.
		viewId = getIntent().getIntExtra("viewId", 0);
		mflipper = (ViewFlipper) findViewById(R.id.viewflipper);
		handle = new NewsHandle(this, mhandler);
		if(viewId==0){
			mflipper.setDisplayedChild(0);
			mGallery = (GalleryFlow) findViewById(R.id.news_gallery01);
			mListView = (RefreshListView) findViewById(R.id.news_listview);
			mSpinner = (Spinner) findViewById(R.id.spinner_news);
			// For news, url is the parse endpoint used only by the spinner request with code 0,
			// which yields the gallery; news list pages build the newsList address inline instead.
			url = MobileOAApplication.getInstance().getmServerAddress()+"NewsList!parse.action";
		}else if(viewId == 2){
			url =  MobileOAApplication.getInstance().getmServerAddress()+"NewsList!newsList.action";
			mflipper.setDisplayedChild(1);
			mListView = (RefreshListView) findViewById(R.id.notice_listview);
			mSpinner = (Spinner) findViewById(R.id.spinner_notice);
		}
		SpinnerAdapter adapter = new SpinnerAdapter(this,R.layout.spinner_item);
		// Channels arrive as a serialized list in the "bundle" extra under "data". Entries with an
		// empty or null Name or Code are not added, so adapter positions count only the kept
		// entries.
		ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>)getIntent().getBundleExtra("bundle").getSerializable("data");
		for (int i = 0; i < list.size(); i++) {
			String name = (String) list.get(i).get("Name");
			String code = (String) list.get(i).get("Code");
			if(name!=null&&name.length()>0&&code!=null&&code.length()>0){
				adapter.add(name);
				adapter.addAreaCode(code);
			}
		}
		handle.setAeraCode((String) list.get(0).get("Code"));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(adapter);
		mSpinner.setSelection(0);
		// The first load also comes through this listener, because a Spinner reports its initial
		// selection once laid out.
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The area code is read from the selected row view's tag, not looked up in the
				// list by position.
				String areaCode = (String) view.getTag();
				handle.setAeraCode(areaCode);
				// fresh makes initList build a new adapter instead of appending, and recordLine 0
				// scrolls back to the top.
				fresh = true;
				recordLine = 0;
				//请求新闻列表
				if(viewId==0){
					// The request code is viewId itself: 0 returns gallery data (handled as what
					// 0, which then chains the list request), while 2 goes straight to initList.
					handle.sendRequeset(url,viewId, handle.initRequestParam(areaCode, "5"), "0005");
				}else if(viewId==2){
					handle.sendRequeset(url,viewId, handle.initRequestParam(areaCode, "dir_2","1"), "0004");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			
			}
		});
		mListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull-to-refresh resets in the same way as a channel change, then reloads page
				// "1" of the current area.
				fresh = true;
				recordLine = 0;
				//动态更新
				handle.sendRequeset(viewId==0?MobileOAApplication.getInstance().getmServerAddress()+"NewsList!newsList.action":url, viewId==0?1:2, handle.initRequestParam(handle.getAreaCode(), (viewId==0?"dir_1":"dir_2"),"1"),(viewId==0?"0005":"0004"));
			
			}
		});
		mListView.setDivider(getResources().getDrawable(R.drawable.list_line));// 设置分割线
		mListView.setDividerHeight(2);// 设置分割线高度
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//停止轮播定时任务
		isRun = false;
	}

	@SuppressWarnings("unchecked")
	private void initList(Map<String, Object> map) {
		ListViewAdapter adapter;
		mListView.onRefreshComplete();
		// RefreshListView returns a HeaderViewListAdapter, so an existing ListViewAdapter is
		// unwrapped and reused. Later pages are then appended to it unless fresh asks for a new
		// one.
		if(mListView.getAdapter()==null||fresh){
			fresh =false;
			adapter = new ListViewAdapter(this,viewId);
		}else{
			adapter = (ListViewAdapter) (((HeaderViewListAdapter)mListView.getAdapter())).getWrappedAdapter();
		}
		//总页数设置
		if(map.get("PagesSize")!=null){
			// The page size is fixed at 10. PagesSize arrives as a String, and parseInt throws if
			// it is not a number.
			adapter.setmPerNum(10);
			int totalNum = Integer.parseInt((String) map.get("PagesSize"));
			adapter.setmTotalNum(totalNum);
		}
		adapter.addList((ArrayList<Map<String, String>>) map.get("News"));
		mListView.setAdapter(adapter);
		mListView.setSelection(recordLine);
		mListView.setOnItemClickListener(mClickListener);
	}
	@SuppressWarnings("unchecked")
	private void initGallery(Map<String, Object> map) {
		NewsImageAdapter adapter;
		//为浏览器添加适配器
		if(mGallery.getAdapter() == null){
			adapter = new NewsImageAdapter(this);
		}else{
			adapter = (NewsImageAdapter) mGallery.getAdapter();
		}
		ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) map.get("images");
		
		int size = list.size();
		adapter.setList(list);
		mGallery.setAdapter(adapter);
		mGallery.setOnItemClickListener(mClickListener);
		//调整初始页面
		if(size>0){
			// Starts from a multiple of size near the middle of the int range, so there is room to
			// fling in either direction. With size 4, Integer.MAX_VALUE/2 is 1073741823, the
			// remainder is 3, and the selection becomes 1073741820.
			mGallery.setSelection(Integer.MAX_VALUE/2-(Integer.MAX_VALUE/2)%size);
			//添加位置切换器的定时任务
			cancelTask();
			timer = new Timer();
			task = new TimerTask() {

				@Override
				public void run() {
					// Posted from the Timer thread to the UI thread. It flings forward, and if that
					// fails, flings back. onPause stops it through isRun.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if(isRun){
								if(!mGallery.onFling(null, null, -500, 0))
									mGallery.onFling(null, null, 500, 0);
							}
						}
					});
				}
			};
				
			// The first fling comes 3 seconds after scheduling, and later ones come every 5
			// seconds.
			timer.schedule(task, 3000, 5000);
		}
	}
	@Override
	protected void onResume() {
		isRun = true;
		// Refreshing the list on return lets rows marked read in the click listener show their new
		// state.
		synchronized (mListView) {
			if(mListView!=null&&mListView.getAdapter()!=null){
				mListView.onRefreshComplete();
				((ListViewAdapter)(((HeaderViewListAdapter)mListView.getAdapter())).getWrappedAdapter()).notifyDataSetChanged();
			}
		}
		Log.d("TAG", "onresume");
		super.onResume();
	}
	/**
	 * Both references are nulled, so a second call, as from onDestroy after initGallery, does
	 * nothing.
	 */
	private void cancelTask(){
		if(task!=null){
			task.cancel();
			task = null;
		}
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
	}
	/* (non-Javadoc) 
	 * @see android.app.Activity#onDestroy() 
	 */
	@Override
	protected void onDestroy() {
		cancelTask();
		MobileOAApplication.getInstance().unbindDrawables(findViewById(R.id.main_layout));
		super.onDestroy();
	}
	
}
