/*
 * Shows a paged, pull-to-refresh list of look records for the logged-in user; requestType picks
 * which direction the server lists and which empty text appears. onActivityCreated wires the list
 * and asks for page 1, pull-down reloads from page 1, and pull-up asks for the next page.
 * RequestGetLookUserList reports back through getLookUserListSuccess or getLookUserListFailed on
 * this fragment. pageNum and itemTotalNum carry paging state between a request and its callback. A
 * successful reply replaces or extends the adapter and turns pull-up on or off. Tapping a row
 * opens that user's guest home page.
 */
package cn.torlevia.marry.ui.chat.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.lib.PullToRefresh.PullToRefreshBase;
import cn.torlevia.marry.lib.PullToRefresh.PullToRefreshListView;
import cn.torlevia.marry.listener.IGetLookUserListCallBack;
import cn.torlevia.marry.model.request.message.RequestGetLookUserList;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.ui.adapter.message.WhoSawMeAdapter;
import cn.torlevia.marry.ui.homepage.GuestHomePageActivity;
import cn.torlevia.marry.util.ActivityIntentUtils;
import cn.torlevia.marry.util.marryuserutil.ImageKeyUtil;
import cn.torlevia.marry.widget.EmptyLayout;

import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;

/**
 * 谁看过我Fragment
 * 
 */
public class WhoSawMeFragment extends KJFragment implements IGetLookUserListCallBack, PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

	/* ***************************** 控件 ****************************** */
	/**内容控件*/
	@BindView(id = R.id.plistview)
	private PullToRefreshListView listView;
	
	/**空界面*/
	@BindView(id = R.id.empty_layout)
	private EmptyLayout emptyLayout;

	/* ***************************** 适配器 ****************************** */
	private WhoSawMeAdapter adapter;

	/* ***************************** 请求接口 ****************************** */
	/**获取看过我的信息*/
	private RequestGetLookUserList requestGetLookUserList;

	/* ***************************** 请求参数 ****************************** */
	/**当前页数*/
	private int pageNum = 1;

	/**列表总的个数*/
	private int itemTotalNum = 0;
	
	/**列表默认每页的个数*/
	private int itemNumOnePage = 10;
	
	/** 看谁谁看I的类型 */
	private int requestType = RequestGetLookUserList.WhoSawMeType;
	
	/**
	 * 设置 看谁谁看I的类型
	 * @param requestType
	 *            设置看谁谁看I的类型
	 */
	public void setRequestType(int requestType) {
		// Call before onActivityCreated so the first request uses this type; it also picks the
		// text loadDataEmpty shows.
		this.requestType = requestType;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_who_saw_me, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new WhoSawMeAdapter(getActivity());
		// 新的列表从第一页加载: 切换标签后再显示时, Fragment还保留着上次的页数
		pageNum = 1;
		itemTotalNum = 0;
		
		// Starts with pull-down only; a successful reply turns on pull-up only while the server
		// reports more items than the adapter holds.
		this.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		this.listView.setOnItemClickListener(this);
		this.listView.setAdapter(adapter);
		this.listView.setOnRefreshListener(this);
		
		// Tapping the empty layout retries with the current pageNum and itemTotalNum.
		emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示加载中并重新请求
				emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				requestData();
			}
		});
		
		//如果有登录
		if(MarriedApplication.userInfo != null){
			// With no logged-in user nothing is requested, and the list and empty layout stay as
			// inflated.
			requestData();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Resetting to page 1 with a total of 0 makes the reply take the setList branch, so the
		// list is replaced rather than extended.
		pageNum = 1;
		itemTotalNum = 0;
		//如果有登录
		if(MarriedApplication.userInfo != null){
			requestData();
		}
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Asks for the next page, then pageNum goes back to the last page loaded: the success
		// callback sets the page the server reports, and a failed pull-up asks for the same page
		// again.
		++pageNum;
		requestData();
		--pageNum;
	}
	
	/* ******************************* 回调接口  ******************************* */
	/**获取看过我的信息成功的回调*/
	@Override
	public void getLookUserListSuccess(int code, Marriage.RspGetLookUserList getLookUserList) {
		listView.onRefreshComplete();
		
		// A nonzero code or null reply keeps any rows already shown; only an empty adapter
		// switches to the empty view.
		if (code == 0 && getLookUserList != null) {
			// The page comes from the server, not from the request, and decides below between
			// replacing and appending.
			pageNum = getLookUserList.getCurpage();
			itemTotalNum = getLookUserList.getTotalnum();
			
			if (itemTotalNum == 0) {
				// NODATA is set here without changing the text; the type-specific text is set only
				// by loadDataEmpty.
				emptyLayout.setErrorType(EmptyLayout.NODATA);
			} else {
				emptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			}

			final List<Marriage.LookUserInfo> list = getLookUserList.getUserinfolist().getLookuserinfoList();
			// Page 1 replaces the rows and later pages append. Example with a total of 25 and
			// pages of 10: page 1 leaves 10 rows, so the mode is BOTH; page 2 leaves 20, still
			// BOTH; page 3 leaves 25, which equals the total, so only pull-down remains.
			if (pageNum == 1) {
				adapter.setList(list);
			} else {
				adapter.appendToList(list);
			}
			// This is an exact equality test, so it needs the adapter count to match the server
			// total exactly for pull-up to turn off.
			if (itemTotalNum == adapter.getCount()) {
				// 已全部加载，不再支持上拉加载更多
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		} else if (adapter.isEmpty()) {
			loadDataEmpty();
		}
	}

	@Override
	public void getLookUserListFailed(String errorMsg) {
		// Stops the refresh indicator on failure too; rows already loaded stay and the empty view
		// appears only if there are none.
		listView.onRefreshComplete();
		if (adapter.isEmpty()) {
			loadDataEmpty();
		}
	}
	
	/**加载空数据时显示没数据界面*/
	private void loadDataEmpty() {
		// 切换标签后被替换下的Fragment已不在界面上, 它的应答晚到时不再显示(getString会抛出异常)
		if (!isAdded())
			return;
		emptyLayout.setErrorType(EmptyLayout.NODATA);
		if(requestType == RequestGetLookUserList.WhoSawMeType){
			emptyLayout.setTvShowText(getString(R.string.str_who_see_me_empty));
		}else{
			emptyLayout.setTvShowText(getString(R.string.str_i_see_empty));
		}
	}
	
	/** 列表项目点击事件处理 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reading the item through parent.getAdapter() keeps position and item consistent if the
		// list wraps the adapter, for example with headers. A null item, such as a non-data row,
		// opens nothing.
		Marriage.LookUserInfo lookUserInfo = (Marriage.LookUserInfo) parent.getAdapter().getItem(position);
		if (lookUserInfo != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("message_from_uid", lookUserInfo.getUid());
			bundle.putInt("message_sex", lookUserInfo.getSex());
			bundle.putString("message_username", lookUserInfo.getNick());

			// The head picture key is scaled for a 200 size before it is passed on.
			String imageKey = ImageKeyUtil.imageKeyWithWidthAndHeightAutoScaled(lookUserInfo.getHeadPicUrl(), 200);
			bundle.putString("message_userheadpickey", imageKey);
			// The bundle keys must match the ones the opened activity reads.
			ActivityIntentUtils.openActivity(getActivity(), GuestHomePageActivity.class, bundle);
		}
	}
	
	/* ******************************* 请求接口 ******************************* */
	/**请求获取看过我的信息*/
	private void requestData() {
		// One request object is created lazily and reused for every page and retry.
		if (requestGetLookUserList == null)
			requestGetLookUserList = new RequestGetLookUserList();
		// Sends the current page, the fixed page size of 10 and the last known total, with this
		// fragment as the callback.
		requestGetLookUserList.getLookUserList(getActivity(), MarriedApplication.userInfo.getUid(), 
				requestType, pageNum, itemNumOnePage, itemTotalNum, this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
