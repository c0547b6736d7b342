/*
 * Lets the user pick a province and then a city on two wheel pickers, and reports the pair to a
 * callback. Choosing a province refills the city wheel with only the cities whose pid matches it,
 * and moves that wheel back to its first entry. OK builds a new EntityAddress from the selected
 * city's cid and name and the selected province's pid and name. It passes that address to the
 * callback with the placeType and conditions given at construction, then dismisses. Building the
 * view ends with setSelected(0, 0), so both wheels are filled before the dialog is shown.
 */
package cn.torlevia.marry.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.entity.EntityAddress;
import cn.torlevia.marry.util.ProvinceUtil;
import cn.torlevia.marry.widget.WheelViewProvince;

import java.util.ArrayList;

public class CZKAddressDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Context context = null;
	/**
	 * Never read here except to pass back unchanged to the callback; the constants below give
	 * LIVE_PLACE or HOME_PLACE, and LIVE_PLACE is the default.
	 */
	private int placeType = LIVE_PLACE;
	private int conditions = 0;
	private WheelViewProvince wheelView;
	private WheelViewProvince wheelCity;
	public static final int HOME_PLACE = 1;
	public static final int LIVE_PLACE = 0;
	
	private SelectAddressCallBack callBack;
	private TextView titleText;
	
	private boolean needShowEmptyOption = false;
	
	public CZKAddressDialog(Context context, int placeType,int conditions,
			SelectAddressCallBack callBack) {
		this(context, placeType, conditions, false,  callBack);
	}
	
	public CZKAddressDialog(Context context,SelectAddressCallBack callBack) {
		this(context, LIVE_PLACE, 0, false, callBack);
	}
	public CZKAddressDialog(Context context, int placeType,int conditions, boolean needShowEmptyOption,
			SelectAddressCallBack callBack) {
		super(context, R.style.CustomDialog);
		this.needShowEmptyOption = needShowEmptyOption;
		this.context = context;
		this.callBack = callBack;
		this.placeType = placeType;
		this.conditions = conditions;
		setDialogContentView();
	}

	/**
	 * Reloads the province list and selects the entry whose pid equals pid, then loads that
	 * province's cities and selects the one whose cid equals cid. An unmatched pid falls back to
	 * index 2 and an unmatched cid to index 0. For example, setSelected(0, 0) selects the third
	 * province unless some province has pid 0.
	 */
	public void setSelected(int pid , int cid){
		wheelView.setOffset(2);
		ArrayList<EntityAddress> pLists = ProvinceUtil.getProvinceLists(context,needShowEmptyOption);
		wheelView.setItems(pLists);
		int index = 2;
		for (int i = 0 ; i<pLists.size();i++) {
			EntityAddress obj = pLists.get(i);
			if(obj.getPid() == pid){
				index = i;
				break;
			}
		}
		wheelView.setSeletion(index);
		EntityAddress province = pLists.get(index);

		
		// The same variable is reused as the city index, so it has to restart at 0 for the
		// unmatched-cid fallback.
		index = 0;
	
		wheelCity.setOffset(2);
		ArrayList<EntityAddress> sLists = getCityLists(province);
		wheelCity.setItems(sLists);

		for (int i = 0 ; i<sLists.size();i++) {
			EntityAddress obj = sLists.get(i);
			if(obj.getCid() == cid){
				index = i;
				break;
			}
		}
		
		wheelCity.setSeletion(index);
		
	}
	private void setDialogContentView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.showdialog_address, null);
		v.findViewById(R.id.dialog_iv_province_down).setOnClickListener(this);
		v.findViewById(R.id.dialog_iv_province_up).setOnClickListener(this);
		v.findViewById(R.id.dialog_iv_city_down).setOnClickListener(this);
		v.findViewById(R.id.dialog_iv_city_up).setOnClickListener(this);
		v.findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
		v.findViewById(R.id.dialog_btn_ok).setOnClickListener(this);
		titleText = (TextView) v.findViewById(R.id.dialog_tv_title);
		wheelView = (WheelViewProvince) v.findViewById(R.id.dialog_wheel_view_province);
		wheelCity = (WheelViewProvince) v.findViewById(R.id.dialog_wheel_view_city);
		
		setContentView(v);
		titleText.setText(R.string.str_home_address);
		wheelView.setOnWheelViewListener(new WheelViewProvince.OnWheelViewListener() {
			
			@Override
			public void onSelected(int selectedIndex, EntityAddress item) {
				//刷新市级城市
				wheelCity.setItems(getCityLists(item));
				// Resets to the first city, because the index selected before may be past the end
				// of the new list.
				wheelCity.setSeletion(0);
			}
		});
		wheelCity.setOnWheelViewListener(new WheelViewProvince.OnWheelViewListener() {
			
			@Override
			public void onSelected(int selectedIndex, EntityAddress item) {
			}
		});
		
		setSelected(0,0);
		

	}

	/**
	 * Scans every city from ProvinceUtil and keeps those whose pid equals the province's pid, in
	 * their original order; a null province yields an empty list rather than null.
	 */
	private ArrayList<EntityAddress> getCityLists(EntityAddress obj) {
		ArrayList<EntityAddress> city = new ArrayList<EntityAddress>();
		if (obj != null) {
			
			int pid = obj.getPid();
			ArrayList<EntityAddress> c = ProvinceUtil.getCityLists();
			for (int j = 0; j < c.size(); j++) {
				EntityAddress cObj = c.get(j);
				if (pid == cObj.getPid()) {
					city.add(cObj);
				}
			}
		}
		return city;
	}

	public void setTitle(String title){
		if (titleText != null) {
			titleText.setText(title);
		}
	}
	@Override
	public void setTitle(int titleID){
	
		if (titleText != null) {

			titleText.setText(context.getString(titleID));
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_btn_ok:
			if (callBack != null) {
				EntityAddress cityAddress = (EntityAddress) wheelCity.getSeletedItem();
				EntityAddress provinceAddress = (EntityAddress) wheelView.getSeletedItem();
				// City fields come from the city wheel and province fields from the province
				// wheel, so the result reflects both current selections.
				EntityAddress obj = new EntityAddress(cityAddress.getCid(),
						cityAddress.getcName(), provinceAddress.getPid(), provinceAddress.getpName());
				callBack.selectAddressSuccess(placeType,conditions,  obj);
			}

		// The OK case has no break, so after the callback runs, control continues into this case
		// and the dialog is dismissed.
		case R.id.dialog_btn_cancel:
			this.dismiss();
			break;
		default:
			break;
		}

	}

	public interface SelectAddressCallBack{
		public void selectAddressSuccess(int placeType, int conditions,EntityAddress address);
	}
}
