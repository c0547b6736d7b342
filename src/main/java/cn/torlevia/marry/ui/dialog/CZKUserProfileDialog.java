/*
 * Wheel picker dialog for one user-profile attribute. Each constructor loads the option list for
 * the given type from UserProfileUtil, optionally filtered by sex. setDialogContentView then
 * inflates the layout, picks the title for the type and fills the wheel. The up and down arrows
 * move the selection by one. OK reports the type, the caller's conditions value and the selected
 * EntityUserProfile to the callback and closes the dialog, while Cancel only closes it.
 * setSelected uses wheelView, so it works only after the layout is inflated.
 */
package cn.torlevia.marry.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.entity.EntityUserProfile;
import cn.torlevia.marry.util.UserProfileUtil;
import cn.torlevia.marry.widget.WheelViewUserProfile;

import java.util.ArrayList;

/**
 * <p>
 * 用户属性，比如星座，学历等
 *
 */
public class CZKUserProfileDialog extends Dialog implements View.OnClickListener {
    private Context context = null;

    private TextView titleText;
    private int type;
    /**
     * Caller-supplied value that the dialog never reads; it is returned as-is in
     * selectUserProfileSuccess.
     */
    private int conditions;

    private WheelViewUserProfile wheelView;

    private boolean needShowEmptyOption = false;

    public interface SelectUserProfileCallBack {
        /**
         * @param type       分类类型
         * @param conditions
         * @param profile    选中的内容
         */
        void selectUserProfileSuccess(int type, int conditions,
                                      EntityUserProfile profile);
    }

    private SelectUserProfileCallBack callBack;
    /**
     * The options shown by the wheel, in order. Inserting the empty option modifies this same list
     * object returned by getLists.
     */
    private ArrayList<EntityUserProfile> list;

    public CZKUserProfileDialog(Context context, int type, int conditions,
                                int sex, SelectUserProfileCallBack callBack) {
        super(context, R.style.CustomDialog);
        this.type = type;
        this.context = context;
        this.conditions = conditions;
        this.callBack = callBack;
        // Must be assigned before setDialogContentView, which calls setSelected and so reads list.
        list = UserProfileUtil.getLists(type, sex);
        setDialogContentView();
    }

    public CZKUserProfileDialog(Context context, int type, int conditions,
                                SelectUserProfileCallBack callBack) {
        super(context, R.style.CustomDialog);
        this.type = type;
        this.context = context;
        this.conditions = conditions;
        this.callBack = callBack;
        list = UserProfileUtil.getLists(type);
        setDialogContentView();
    }

    /**
     * The delegated constructor has already filled the wheel, so after the optional empty option
     * is inserted at the front the wheel is refilled by setSelected(0).
     */
    public CZKUserProfileDialog(Context context, int type, int conditions,
                                boolean needShowEmptyOption, SelectUserProfileCallBack callBack) {
        this(context, type, conditions, callBack);
        if (needShowEmptyOption) {
            // 插入空选项
            EntityUserProfile e = new EntityUserProfile(type, 0,
                    context.getString(R.string.str_filter_empty_option_desc),
                    1);
            // The placeholder has id 0 and sits at index 0, so the setSelected(0) that follows
            // selects it first.
            list.add(0, e);
        }
        setSelected(0);
    }

    /**
     * Sets the wheel offset to 2, reloads the items, then selects the first entry whose id equals
     * lastID, so duplicate ids resolve to the earliest one. With no match the wheel goes to index
     * 2; for example, lastID 7 over ids {1,2,3,4} selects the third item, id 3.
     */
    public void setSelected(int lastID) {
        wheelView.setOffset(2);
        wheelView.setItems(list);
        int index = 2;
        for (int i = 0; i < list.size(); i++) {
            EntityUserProfile p = list.get(i);
            if (p.getId() == lastID) {
                index = i;
                break;
            }
        }
        wheelView.setSeletion(index);
    }

    private void setDialogContentView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.showdialog_userprofile, null);
        // All four controls route to this dialog's onClick, which dispatches on the view id.
        view.findViewById(R.id.dialog_iv_up).setOnClickListener(this);
        view.findViewById(R.id.dialog_iv_down).setOnClickListener(this);
        view.findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_btn_ok).setOnClickListener(this);

        titleText = (TextView) view.findViewById(R.id.dialog_tv_title);

        wheelView = (WheelViewUserProfile) view
                .findViewById(R.id.dialog_wheel_view_userprofile);

        setContentView(view);

        // A type not listed keeps the layout's default title. MY_WEIGHT_TYPE, MY_AGE_TYPE and
        // MY_HEIGHT_TYPE reuse the titles of WEIGHT_RANGE_TYPE, AGE_RANGE_TYPE and
        // HEIGHT_RANGE_TYPE, and INCOMING_TYPE and IMPRESSION_TYPE share the salary title.
        if (type == UserProfileUtil.CONSTELLATION_TYPE) {
            titleText.setText(R.string.str_main_profile_sub_title_constellation);
        } else if (type == UserProfileUtil.EDU_TYPE) {
            titleText.setText(R.string.str_main_profile_sub_title_education);
        } else if (type == UserProfileUtil.BLOOD_TYPE) {
            titleText.setText(R.string.str_main_profile_sub_title_bloodtype);
        } else if (type == UserProfileUtil.INCOMING_TYPE) {
            titleText.setText(R.string.str_main_profile_sub_title_salary);
        } else if (type == UserProfileUtil.LOVE_STATUS_TYPE) {
            titleText.setText(R.string.str_main_profile_sub_title_affective);
        } else if (type == UserProfileUtil.HOUSE_TYPE) {
            titleText.setText(R.string.str_main_profile_sub_title_house);
        } else if (type == UserProfileUtil.IS_PLACES_LOVE_TYPE) {
            titleText
                    .setText(R.string.str_main_profile_sub_title_same_city_love);
        } else if (type == UserProfileUtil.IS_LOVE_ACTION_TYPE) {
            titleText
                    .setText(R.string.str_main_profile_sub_title_accept_make_love);
        } else if (type == UserProfileUtil.LOVE_TYPE) {
            titleText
                    .setText(R.string.str_main_profile_sub_title_sex_orientation);
        } else if (type == UserProfileUtil.WANT_BABY_TYPE) {
            titleText.setText(R.string.str_main_profile_sub_title_want_child);
        } else if (type == UserProfileUtil.CAR_TYPE) {
            titleText.setText(R.string.str_main_profile_sub_title_vehicle);
        } else if (type == UserProfileUtil.HOBBY_TAG_TYPE) {
            titleText.setText(R.string.str_main_profile_sub_title_interests);
        } else if (type == UserProfileUtil.PERSONALITY_TAG_TYPE) {
            titleText.setText(R.string.str_main_profile_sub_title_character);
        } else if (type == UserProfileUtil.AGE_RANGE_TYPE) {
            titleText.setText(R.string.str_main_profile_sub_title_age_range);
        } else if (type == UserProfileUtil.WEIGHT_RANGE_TYPE) {
            titleText.setText(R.string.str_main_profile_sub_title_weight);
        } else if (type == UserProfileUtil.HEIGHT_RANGE_TYPE) {
            titleText.setText(R.string.str_main_profile_sub_title_height);
        } else if (type == UserProfileUtil.IMPRESSION_TYPE) {
            titleText.setText(R.string.str_main_profile_sub_title_salary);
        } else if (type == UserProfileUtil.WITH_PARENTS_LIVE_TYPE) {
            titleText
                    .setText(R.string.str_main_profile_sub_title_live_with_parents);
        } else if (type == UserProfileUtil.MY_HEIGHT_TYPE) {
            titleText.setText(R.string.str_main_profile_sub_title_height);
        } else if (type == UserProfileUtil.MY_WEIGHT_TYPE) {
            titleText.setText(R.string.str_main_profile_sub_title_weight);
        } else if (type == UserProfileUtil.MY_AGE_TYPE) {
            titleText.setText(R.string.str_main_profile_sub_title_age_range);
        } else if (type == UserProfileUtil.FILTER_PHOTO_NUM_TYPE) {// 相册数量
            titleText.setText(R.string.str_main_profile_sub_title_photo_num);
        } else if (type == UserProfileUtil.FILTER_DISTANCE_TYPE) {// 附近距离
            titleText.setText(R.string.str_main_profile_sub_title_distance);
        } else if (type == UserProfileUtil.FILTER_ONLINE_TIME_TYPE) {// 用户上线时间
            titleText.setText(R.string.str_main_profile_sub_title_online_time);
        } else if (type == UserProfileUtil.FILTER_REAL_TYPE) {
            titleText.setText(R.string.str_main_profile_sub_title_real);
        } else if (type == UserProfileUtil.FILTER_DATA_INTEGRITY_TYPE) {// 资料完整度
            titleText
                    .setText(R.string.str_main_profile_sub_title_data_integrity);
        }
        // Fills the wheel immediately and selects an entry with id 0 if one exists; callers can
        // pick another with setSelected afterwards.
        setSelected(0);
    }

    public void setTitle(String t) {
        if (titleText != null) {
            titleText.setText(t);
        }
    }

    /**
     * Overrides Dialog.setTitle(int) so the text goes into the layout's title view instead of the
     * window title.
     */
    @Override
    public void setTitle(int resId) {
        if (titleText != null) {
            titleText.setText(context.getString(resId));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_ok:
                if (callBack != null) {
                    // Reports whatever getSeletedItem returns for the current wheel position.
                    callBack.selectUserProfileSuccess(type, conditions,
                            wheelView.getSeletedItem());
                }
                // falls through: OK also closes the dialog
            case R.id.dialog_btn_cancel:
                dismiss();
                break;
            // Steps one position up or down from the current item. How out-of-range indices at
            // either end are handled is left to setSeletion.
            case R.id.dialog_iv_up:
                wheelView.setSeletion(wheelView.getCurrentItem() - 1);
                break;
            case R.id.dialog_iv_down:
                wheelView.setSeletion(wheelView.getCurrentItem() + 1);
                break;
        }
    }
}
