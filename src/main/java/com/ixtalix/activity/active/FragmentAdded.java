/*
 * Shows the sponsor and the applicants of one activity. onCreateView inflates the layout, runs
 * initView to wire the views and a grid adapter over userList, then getData reads the activity id
 * and people count from the arguments and asks ActiveService for the sponsor. On success the
 * sponsor fields are filled, its thumbnail is loaded and the applicants are appended to userList.
 * Tapping an applicant opens a dialog whose ViewPager pages through all applicants starting at the
 * tapped one; tapping the thumbnail shows the sponsor's details. A downward swipe with the scroll
 * view at its top restores ActActiveDetail.lDetail to its initial height.
 */
package com.ixtalix.activity.active;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.baseview.MyGridView;
import com.ixtalix.baseview.RoundImageView;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.ImageLoader;
import com.ixtalix.model.MActiveSponsor;
import com.ixtalix.model.MUser;
import com.ixtalix.service.ActiveService;
import com.ixtalix.service.OnResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 已添加的用户
 *
 */

public class FragmentAdded extends Fragment {
	//views
    private MyGridView mGvAddedPeople;// 已添加的用户
    private TextView mTvPeopleCount;// 参加人数
    private TextView mTvApplyCount;// 申请人数
    private AdtAddedPeople adapter;
    private RoundImageView mIvThumb;
    private TextView mTvCreateName;// 创建人名称
    private TextView mTvLevel; // 级别
    private TextView mTvInfluence; // 影响
    private TextView mTvCreateNum; // 创建活动数

    //datas
    private List<MUser> userList;
    /**
     * Index in userList of the last tapped applicant; the pager dialog opens on this page.
     */
    private int currentItem;
    /**
     * Replaced with a new loader each time loadDrawable runs.
     */
    public ImageLoader imageLoader;
    private ActiveService mService;
    /**
     * Stays null until the service succeeds, so tapping the thumbnail before then does nothing.
     */
    private MActiveSponsor sponsor;// 活动发起人及申请用户
    private LayoutInflater mInflater;
    /**
     * Y of the last ACTION_DOWN on the scroll view, compared with the ACTION_UP position.
     */
    private float startY;
    private ScrollView mScrollView;
    private View mView;
    /**
     * X of the last ACTION_DOWN on the pager, used to tell a tap from a page swipe.
     */
    private float xStart;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for getView(MUser), which inflates detail views after this method returns.
		mInflater=inflater;
		mView=inflater.inflate(R.layout.fragment_added, null);
        // initView must run before getData because the result listener writes into the views and
        // the userList created there.
        initView();
        getData();
        return mView;
	}
	private void initView() {
        // 初始化控件
        mTvApplyCount = (TextView) mView.findViewById(R.id.applyCount);
        mTvPeopleCount = (TextView) mView.findViewById(R.id.peopleCount);
        mIvThumb = (RoundImageView) mView.findViewById(R.id.thumb);
        mTvCreateName = (TextView) mView.findViewById(R.id.createName);
        mTvLevel = (TextView) mView.findViewById(R.id.level);
        mTvInfluence = (TextView) mView.findViewById(R.id.influence);
        mTvCreateNum = (TextView) mView.findViewById(R.id.createNum);
        mGvAddedPeople=(MyGridView) mView.findViewById(R.id.added_people); 
        mScrollView=(ScrollView) mView.findViewById(R.id.scrollView);
        userList = new ArrayList<MUser>();
        // The adapter is built over userList, which the service result later fills in place before
        // notifyDataSetChanged.
        adapter = new AdtAddedPeople(getActivity(), userList, mGvAddedPeople);
        //加载适配器
        mGvAddedPeople.setAdapter(adapter);
        mGvAddedPeople.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped cell's hidden id text is matched against userList and the first equal
				// user id is used; if none matches, currentItem keeps its previous value,
				// initially 0.
				TextView tvId=(TextView) view.findViewById(R.id.tvScenicViewId);
				String userId=tvId.getText().toString();
				for(int i=0;i<userList.size();i++){
					MUser user=userList.get(i);
					if(userId.equals(user.getUserId())){
						currentItem=i;
						break;
					}
				}
				showDialog();
			}
        });
        mIvThumb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (sponsor != null) { // 如果有用户
					// Calls this class's getView(MUser), which builds a detail view for one user,
					// not Fragment.getView.
					View view = getView(sponsor.sponsorUser);
					final Dialog dialog = new Dialog(getActivity(),
							R.style.MyDialog);
					dialog.setContentView(view);
					dialog.show();
				}

			}
		});
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int scrollY = mScrollView.getScrollY(); // 获取ScrollView滑动的距离

				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN: //手指按下时
					startY = event.getY(); 
					break;
				case MotionEvent.ACTION_UP: // 手指抬起时
					float endY = event.getY();
					// Downward travel over 30 pixels counts as a pull; for example, down at 100
					// and up at 140 gives 40, and with scrollY at 0 the detail area height is
					// restored.
					if (endY - startY > 30) { // 下滑
						if (scrollY <= 0) { // 已经滑到顶部
							// 恢复原状态
							LinearLayout.LayoutParams lpDetail = (LinearLayout.LayoutParams) ActActiveDetail.lDetail.getLayoutParams();
							lpDetail.height = ActActiveDetail.initDetailHeight;// 设置高度
							ActActiveDetail.lDetail.setLayoutParams(lpDetail);
						}

					}
					break;
				default:
					break;
				}
				// Returning false lets the scroll view still handle the touch normally.
				return false;
			}
		});
	}
	private void showDialog() {
		final View v1 = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_user_detail, null);
		ViewPager viewPager=(ViewPager) v1.findViewById(R.id.viewPager);
		// Each dialog gets its own pager adapter reading the current userList.
		viewPager.setAdapter(new UserPagerAdapter());
		viewPager.setCurrentItem(currentItem);
		// 显示用户所有信息的对话框
		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.setContentView(v1);
		dialog.show();
		
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The userInfo panel's top and bottom bound the area that keeps the dialog open;
				// if no such panel is found, any touch dismisses it.
				RelativeLayout view=(RelativeLayout) v.findViewById(R.id.userInfo);
				if(view!=null){
					int maxHeight = view.getBottom();
					int minHeight = view.getTop();
					int y = (int) event.getY();
					int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						xStart = event.getX();
						break;
					case MotionEvent.ACTION_UP:
						float ex = event.getX();
						// Horizontal travel under 40 pixels counts as a tap, so swipes between
						// pages never dismiss; for example, down at x 200 and up at x 215 with y
						// above the panel's top closes the dialog.
						if(Math.abs(ex - xStart) < 40){
							if (y > maxHeight || y < minHeight) {
								// 点击了对话框以外的区域,就取消
								dialog.dismiss();
							}
						} 
						break;
					default:
						break;

					}
				}else{
					dialog.dismiss();
				}
				
				return false;
			}
		});
		
	}
	
	
	
	
	
	/**
	 * Fills one user-detail layout; used both for the sponsor dialog and for every pager page.
	 */
	private View getView(MUser user) {
		View view = mInflater.inflate(R.layout.show_user_detail, null);
		TextView tvName = (TextView) view.findViewById(R.id.userName);
		TextView tvPhone = (TextView) view.findViewById(R.id.phone);
		TextView tvDate = (TextView) view.findViewById(R.id.date);
		TextView tvInfluce = (TextView) view.findViewById(R.id.influce);
		TextView tvInNum = (TextView) view.findViewById(R.id.inNum);
		TextView tvCreateNum = (TextView) view.findViewById(R.id.createNum);
		tvName.setText(user.getUserName());
		tvPhone.setText(user.getTelephone());
		tvDate.setText(user.getUserRegistTime());
		tvInfluce.setText(user.getUserInfluence());
		tvInNum.setText(user.getPartInActivity());
		tvCreateNum.setText(user.getSendActivity());
		return view;
	}

	private void getData() {
        // Without arguments the request is sent with an empty id; with arguments but no activityid
        // key, getInt yields 0, sent as "0".
        String activityId="";
        Bundle b = getArguments();
        if(b != null){
        	activityId=String.valueOf(b.getInt("activityid"));
        	String peopleCount=b.getString("peopleCount");
        	mTvPeopleCount.setText(peopleCount);//添加人数
        }
        mService = new ActiveService();
        mService.setResultListener(new OnResultListener() {
			@Override
			public void onSuccess(Object resultList) {
				// Once the fragment is detached getActivity is null, so a late result is dropped.
				if (getActivity() == null) {
					return;
				}
				sponsor = (MActiveSponsor) resultList;
				// A non-empty path without a leading slash gains one, so "img/a.png" becomes
				// "/img/a.png" before HTTPURL is prepended.
				if (sponsor.picPath != null && sponsor.picPath.length() >= 1
						&& !sponsor.picPath.substring(0, 1).equals("/")) {
					sponsor.picPath = "/"
							+ sponsor.picPath;
				}
				loadDrawable(ConstDefinition.HTTPURL
						+ sponsor.picPath);
				mTvLevel.setText(sponsor.degree);
				mTvInfluence.setText(sponsor.influence);
				mTvCreateNum.setText(sponsor.activityCount);
				mTvCreateName.setText(sponsor.name);
				mTvApplyCount.setText(sponsor.applyCount);
				// Applicants are appended to the same list the grid and pager adapters read, then
				// the grid is refreshed.
				userList.addAll(sponsor.appleyUser);
				adapter.notifyDataSetChanged();
				// Returns the scroll view to its top after the new content is laid out.
				mScrollView.scrollTo(0, 0);
			}

			@Override
			public void onError(String error) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
				}
			}
		});
        // Sent only after the listener is registered, so the result always reaches it.
        mService.findApplyById(activityId);
    }
	/**
	 * Shows a cached thumbnail at once or the placeholder, and the callback swaps in the image
	 * when the download ends.
	 */
	private void loadDrawable(String path) {
        imageLoader = new ImageLoader(getActivity());
        Drawable cachedImage = imageLoader.loadDrawable(path,
                new ImageLoader.ImageCallback() {

                    @Override
                    public void imageLoaded(Drawable imageDrawable,
                            String imageUrl) {
                        if (mIvThumb != null
                                && imageDrawable != null) {
                            mIvThumb.setImageDrawable(imageDrawable);
                        }
                    }
                });
        if (cachedImage == null) {
            mIvThumb.setImageResource(R.drawable.downloadfalse);
        } else {
            mIvThumb.setImageDrawable(cachedImage);
        }
    }
	/**
	 * One page per applicant, each built with getView(MUser); the page view itself is the key, so
	 * isViewFromObject compares identity.
	 */
	class UserPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return userList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = getView(userList.get(position));
			((ViewPager)container).addView(view);
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view when the pager drops it, so only pages near the current one
			// stay attached.
			container.removeView((View) object);
		}
	}
}
