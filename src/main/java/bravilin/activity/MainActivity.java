/*
 * Runs the home screen: a ViewPager of NewsFragment pages with a tab strip, a search header, a
 * scan icon and a dropdown for picking categories and channels. On create it records the screen
 * size, asks for storage permission, shows one placeholder tab and then requests the channel list.
 * The response is parsed into categoryClass, each category gets a leading recommended channel, and
 * the first category's channels become the tabs. The pager adapter reads the shared channelBeens
 * and mlist_fragment lists, which initData and refushData rebuild together. The popup is built on
 * demand from categoryClass and is refreshed by later responses.
 */
package bravilin.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import bravilin.CustomApplication;
import bravilin.adapter.CategoryAdapter;
import bravilin.adapter.ChannelAdapter;
import bravilin.bean.CategoryBean;
import bravilin.bean.CategoryClass;
import bravilin.bean.ChannelBean;
import bravilin.fragment.NewsFragment;
import bravilin.qingfeng.com.bravilin.R;
import bravilin.servlet.ChannelServlet;
import bravilin.util.JsonUtils;
import bravilin.view.CategoryTabStrip;
import bravilin.zxing.CameraZxingActivity;

public class MainActivity extends FragmentActivity {

	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	@ViewInject(R.id.view_pager)
	private ViewPager pager;

	/**
	 * the tabs in the title.
	 */
	@ViewInject(R.id.category_strip)
	private CategoryTabStrip tabs;

	/**
	 * Bundle key under which each NewsFragment receives its page index.
	 */
	private static final String ARG_POSITION = "position";

	private MyPagerAdapter adapter;

	private ImageView icon_category;

	/**
	 * Request code passed to requestPermissions; read and write storage are asked for in the same
	 * request.
	 */
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	private static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
	@ViewInject(R.id.et_head_editext)
	private  EditText editText;
	@ViewInject(R.id.iv_sao)
	private ImageView iv_sao;
	@ViewInject(R.id.head)
	private LinearLayout llRoot;
	/**
	 * Both the header layout and the hidden edit text open SearchActivity, so both switch branches
	 * do the same thing.
	 */
	@OnClick({R.id.head,R.id.et_head_editext})
	public void clickMethod(View v) {
		Intent intent = new Intent(MainActivity.this,SearchActivity.class);
        switch (v.getId()) {
		case R.id.head:
			startActivity(intent);
			break;
		case R.id.et_head_editext:
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	@OnClick({R.id.iv_sao})
	public void ivSaoMethod(View v) {
		Intent intent = new Intent(MainActivity.this,CameraZxingActivity.class);
        startActivity(intent);
	}


	/**
	 * Checks if the app has permission to write to device storage
	 * If the app does not has permission then the user will be prompted to grant permissions
	 * @param activity
	 */
	public static void verifyStoragePermissions(Activity activity) {
		// Any exception from the permission check is printed and swallowed, so onCreate carries on
		// either way.
		try {
			//检测是否有写的权限
			int permission = ActivityCompat.checkSelfPermission(activity,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
			// The request only starts a system dialog and returns at once, so the rest of onCreate
			// runs before the user answers.
			if (permission != PackageManager.PERMISSION_GRANTED) {
				// 没有写的权限，去申请写的权限，会弹出对话框
				ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		//获取屏幕的宽和高
		DisplayMetrics dm = new DisplayMetrics();
	 	// The size is stored in CustomApplication statics and later sizes the popup, so this must
	 	// run before initPopuptWindow.
	 	getWindowManager().getDefaultDisplay().getMetrics(dm);
		CustomApplication.screenW=dm.widthPixels;
		CustomApplication.screenH=dm.heightPixels;

		// The annotated fields (pager, tabs, editText, llRoot, iv_sao) stay null until this
		// injection, which needs the layout from setContentView above.
		ViewUtils.inject(this);  //此注解只在Activity和View里有效
		verifyStoragePermissions(this);


		// The edit text is hidden and disabled so that taps land on llRoot, which clickMethod
		// sends to SearchActivity.
		editText.setFocusable(false);
		editText.setVisibility(View.GONE);
		editText.setEnabled(false);
		llRoot.setFocusable(true);
		llRoot.setClickable(true);

		// The adapter must exist before initData, which calls adapter.notifyDataSetChanged.
		adapter = new MyPagerAdapter(getSupportFragmentManager());

		// Keeps one page on each side of the current page alive.
		pager.setOffscreenPageLimit(1);
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
		
		icon_category=findViewById(R.id.icon_category);

		// getPopupWindow builds the popup when none is held; showAsDropDown then anchors it under
		// the header.
		icon_category.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 弹出悬浮列表
				getPopupWindow();
				popupWindow.showAsDropDown(MainActivity.this.findViewById(R.id.head));
			}
		});

		// categoryClass is still null here, so this gives a single "推荐" tab with channel id "0"
		// until the response arrives.
		initData();
		/**
		 * 获取频道列表
		 */
		RequestChannelBean requestChannelBean = new RequestChannelBean();
		ChannelPage channelPage = new ChannelPage();
		channelPage.setPage(1);
		channelPage.setSize(20);
		requestChannelBean.setPage(channelPage);
		ChannelServlet.getInstance(MainActivity.this).actionGetChannelList(requestChannelBean, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Parses the reply, prepends the recommended channel to every category, pushes the
				// lists into any popup adapters that already exist, and finally rebuilds the pager
				// pages from the first category.
				categoryClass = JsonUtils.jsonObject(CategoryClass.class,responseInfo.result);
				categoryClass.setCategory(getCategoryBeans(categoryClass.getCategory()));
				if(channelAdapter!=null){
					// get(0) assumes the reply holds at least one category.
					channelAdapter.setmData(categoryClass.getCategory().get(0).getChannel());
					channelAdapter.notifyDataSetChanged();
				}
				if(categoryAdapter!=null){
					catelist = categoryClass.getCategory();
					categoryAdapter.setmData(catelist);
					categoryAdapter.notifyDataSetChanged();
				}
				Log.i("成功",responseInfo.result);
				// Only this callback rebuilds the pages; the one in getChannel updates just the
				// popup adapters.
				initData();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("失败",error.getMessage());
			}
		});

	}
	/**
	 * Last parsed channel reply; null until the first successful response.
	 */
	CategoryClass categoryClass=null;
	/**
	 * Changes the given lists in place: for each category it inserts a new ChannelBean("0","推荐")
	 * at index 0, so channels [A, B] become [推荐, A, B]. It runs once on each freshly parsed reply,
	 * so a category gets only one such entry.
	 */
	public ArrayList<CategoryBean> getCategoryBeans(ArrayList<CategoryBean> categoryBeens){

		for(int i=0;i<categoryBeens.size();i++){
			ChannelBean channelBean = new ChannelBean("0","推荐");
			categoryBeens.get(i).getChannel().add(0,channelBean);
		}
		return categoryBeens;

	}
	/**
	 * 获取频道列表
	 */
	public void getChannel(){
		RequestChannelBean requestChannelBean = new RequestChannelBean();
		ChannelPage channelPage = new ChannelPage();
		channelPage.setPage(1);
		channelPage.setSize(20);
		requestChannelBean.setPage(channelPage);
		ChannelServlet.getInstance(MainActivity.this).actionGetChannelList(requestChannelBean, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				categoryClass = JsonUtils.jsonObject(CategoryClass.class,responseInfo.result);

				categoryClass.setCategory(getCategoryBeans(categoryClass.getCategory()));
				if(channelAdapter!=null){
					channelAdapter.setmData(categoryClass.getCategory().get(0).getChannel());
					channelAdapter.notifyDataSetChanged();
				}
				if(categoryAdapter!=null){
					catelist = categoryClass.getCategory();
					categoryAdapter.setmData(catelist);
					categoryAdapter.notifyDataSetChanged();
				}
				Log.i("成功",responseInfo.result);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("失败",error.getMessage());
			}
		});

	}

	private boolean isFirst =true;
	/**
	 * catelist holds what categoryAdapter shows. channelBeens is read by MyPagerAdapter for the
	 * count and titles, so it must stay the same length as mlist_fragment.
	 */
	ArrayList<CategoryBean>  catelist = new ArrayList<>();
	ArrayList<ChannelBean>  channelBeens = new ArrayList<>();

	/**
	 * Rebuilds the fragment list from the first category's channels, or from a single placeholder
	 * when nothing usable has been parsed yet.
	 */
	private void initData(){
		if(mlist_fragment!=null&&mlist_fragment.size()>0){
			mlist_fragment.clear();
		}
		if(categoryClass!=null&&categoryClass.getCategory()!=null
				&&categoryClass.getCategory().size()>0
				&&categoryClass.getCategory().get(0).getChannel()!=null){
			channelBeens = categoryClass.getCategory().get(0).getChannel();
		}else{
			channelBeens =new ArrayList<>();
			ChannelBean channelBean = new ChannelBean("0","推荐");
			channelBeens.add(channelBean);
		}

		// Creates one NewsFragment per channel with its index and channel id. For example,
		// channels [推荐 id "0", X id "12"] give fragments at positions 0 and 1 with ids "0" and
		// "12".
		for (int i = 0; i < channelBeens.size(); i++) {
			NewsFragment f1 = new NewsFragment();
			Bundle b1 = new Bundle();
			b1.putInt(ARG_POSITION, i);
			b1.putString("channelId",channelBeens.get(i).getChannelId());
			f1.setArguments(b1);
			mlist_fragment.add(f1);

		}
		// Both the pager and the tab strip are told to redraw, because the count and the titles
		// both come from channelBeens.
		adapter.notifyDataSetChanged();
		tabs.notifyDataSetChanged();
	}

	/**
	 * 刷新数据
	 */
	public  void refushData(int position,ArrayList<ChannelBean> channelBeans){
		if(mlist_fragment!=null&&mlist_fragment.size()>0){
			mlist_fragment.clear();
		}
		if(channelBeans!=null){
			channelBeens = channelBeans;
		}else{
			channelBeens =new ArrayList<>();
			ChannelBean channelBean = new ChannelBean("0","推荐");
			channelBeens.add(channelBean);
		}


		for (int i = 0; i < channelBeens.size(); i++) {
			NewsFragment f1 = new NewsFragment();
			Bundle b1 = new Bundle();
			b1.putInt(ARG_POSITION, i);
			b1.putString("channelId",channelBeens.get(i).getChannelId());
			f1.setArguments(b1);
			mlist_fragment.add(f1);

		}

		// A new adapter makes the pager fetch every page again. With the default getItemPosition,
		// notifyDataSetChanged alone keeps fragments that were already created.
		adapter = new MyPagerAdapter(getSupportFragmentManager());

		pager.setOffscreenPageLimit(1);
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
		adapter.notifyDataSetChanged();
		tabs.notifyDataSetChanged();
		// ViewPager clamps position into 0 to count-1.
		pager.setCurrentItem(position);
	}


	private int CategoryIndex = 0;
	private int ChannelIndex = 0;
	/**
	 * Both adapters stay null until the popup is first built; the response callbacks check for
	 * that before using them.
	 */
	CategoryAdapter categoryAdapter=null;
	ChannelAdapter  channelAdapter=null;
	protected void initPopuptWindow() {

		// The request is asynchronous, so the adapters below start from the current categoryClass
		// and are refreshed by the callback when the reply arrives.
		getChannel();
		// 获取自定义布局文件layout_pop的视图
		View popupWindow_view = getLayoutInflater().inflate(R.layout.layout_pop, null,
				false);
		// This local shadows the field, so the popup's channel list never replaces the pager's
		// channelBeens.
		ArrayList<ChannelBean> channelBeens=null;
		if(categoryClass!=null&&categoryClass.getCategory()!=null
				&&categoryClass.getCategory().size()>0
				&&categoryClass.getCategory().get(0).getChannel()!=null){
			 channelBeens = categoryClass.getCategory().get(0).getChannel();
		}else{
			channelBeens =new ArrayList<>();
		}


		ArrayList<CategoryBean> CategoryBeans=null;
		if(categoryClass!=null&&categoryClass.getCategory()!=null&&categoryClass.getCategory().size()>0){

			CategoryBeans = categoryClass.getCategory();
		}else{
			CategoryBeans = new ArrayList<>();
		}


		LinearLayout linear_listview = popupWindow_view.findViewById(R.id.linear_listview);
		// The height uses integer division. For example, a width of 1080 gives (1080/7)*4 = 154*4
		// = 616 pixels.
		LinearLayout.LayoutParams layoutParams  =new LinearLayout.LayoutParams( CustomApplication.screenW, (CustomApplication.screenW/7)*4);
		linear_listview.setLayoutParams(layoutParams);

		RecyclerView recycle_channel = popupWindow_view
				.findViewById(R.id.recycle_channel);
		RecyclerView recycler_category = popupWindow_view
				.findViewById(R.id.recycler_category);


		// CategoryAdapter is handed the channel RecyclerView along with the categories.
		categoryAdapter = new CategoryAdapter(this, CategoryBeans, recycle_channel);
		channelAdapter = new ChannelAdapter(this, channelBeens);

		recycler_category.setLayoutManager(new LinearLayoutManager(this));
		recycler_category.setAdapter(categoryAdapter);

		// Channels are laid out in a grid of three columns.
		recycle_channel.setLayoutManager(new GridLayoutManager(this,3 ));
		recycle_channel.setAdapter(channelAdapter);


		// A full-screen, focusable popup, so touches outside its content do not reach the
		// activity.
		popupWindow = new PopupWindow(popupWindow_view, CustomApplication.screenW,
				CustomApplication.screenH, true);

		// A translucent black backdrop shows behind the lists.
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#43000000"));
		popupWindow.setBackgroundDrawable(dw);

		// Any touch the root view handles itself closes the popup. Returning false leaves the
		// event unconsumed.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow();
				return false;
			}

		});
	}
	private PopupWindow popupWindow;
	/**
	 * Works as a toggle: it closes the popup if one is held, otherwise it builds one. It never
	 * shows the popup itself.
	 */
	private void getPopupWindow() {
		if (null != popupWindow) {
			closePopupWindow();

		} else {
			initPopuptWindow();
		}
	}
	/**
	 * Acts only while the popup is showing. Clearing the reference makes the next getPopupWindow
	 * build a fresh popup, and the window alpha is reset to fully opaque.
	 */
	public void closePopupWindow() {
		if (null != popupWindow&&popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.alpha = 1f;
			getWindow().setAttributes(params);
		}
	}



	/**
	 * Index i holds the page for channelBeens.get(i).
	 */
	public List<Fragment> mlist_fragment = new ArrayList<Fragment>();

	/**
	 * Reads the outer lists on every call, so callers change those lists and then notify the
	 * adapter rather than passing data in.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The tab title is the channel name at the same index as the page.
			return channelBeens.get(position).getChannelName();
		}

		@Override
		public int getCount() {
			return channelBeens.size();
		}

		@Override
		public Fragment getItem(int position) {
			return mlist_fragment.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	}



}
