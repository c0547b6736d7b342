/*
 * Lets the user pick up to five tags from a tag cloud, or one tag when opened from the guest home
 * page, and hands the choice back with RESULT_OK. initData reads the source, the preselected value
 * and, in the home-page case, the offered tags from the extras, and loads the trait and hobby
 * maps. onStart sets the texts, fills the cloud through getData and, on its first run only, seeds
 * the selected grid. onTagClick moves tapped tags from optionalList into the adapter's list, and
 * widgetClick returns that list either as parcelables or as a comma-joined id string.
 */
package cn.torlevia.marry.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.constant.AppConstants;
import cn.torlevia.marry.entity.EntityUserProfile;
import cn.torlevia.marry.ui.TitleBarActivity;
import cn.torlevia.marry.ui.adapter.mine.SpecialInfoAdapter;
import cn.torlevia.marry.ui.homepage.GuestHomePageActivity;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.UserProfileUtil;
import cn.torlevia.marry.util.Util;
import cn.torlevia.marry.widget.TagCloudView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * 用户特殊自定义信息：个性特征、兴趣爱好
 */
public class SpecialProfileActivity extends TitleBarActivity implements TagCloudView.OnTagClickListener {
    @BindView(id = R.id.special_info_tagcloudview)
    private TagCloudView tagCloudView;
    @BindView(id = R.id.special_info_tv_optional)
    private TextView tvOptional;
    @BindView(id = R.id.special_info_gridview)
    private GridView gridView;
    @BindView(id = R.id.special_info_tv_selected)
    private TextView tvSelected;

    private SpecialInfoAdapter adapter;
    /**
     * The trait and hobby maps are passed with selectValue to UserProfileUtil to rebuild the
     * preselected entries.
     */
    private HashMap<Integer, EntityUserProfile> traitsMaps;
    private HashMap<Integer, EntityUserProfile> hobbiesMaps;
    /**
     * Tags offered by the caller in the home-page case; this stays null in the other cases.
     */
    private ArrayList<EntityUserProfile> impressionOptionalList;

    /* 0：个性特征*/
    public static final int PERSONALITY_TRAITS = 0;
    /* 1：兴趣爱好*/
    public static final int INTERESTS_AND_HOBBIES = 1;
    /* 2：个人信息页印象*/
    public static final int GUEST_HOME_PAGE = 2;

    public static final String SPECIAL_PROFILE_ENTITY = "special_profile_entity";
    public static final String SPECIAL_PROFILE_FROM = "special_profile_from";
    public static final String SPECIAL_PROFILE_RESULT = "special_profile_result";

    /* 跳转来源*/
    private int from = 0;

    private List<EntityUserProfile> optionalList; // 可选择列表
    private String selectValue = ""; // 选中的值
    private boolean selectionShown = false; // 已选列表只在第一次显示时按传入的值填入, 回到前台时保留用户的选择

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_user_special_info);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvDoubleClickTip.setVisibility(View.VISIBLE);
        // Clicks on the save text reach widgetClick through this activity as the click listener.
        mTvDoubleClickTip.setOnClickListener(this);
        mTvDoubleClickTip.setText(R.string.str_modify_remark_save_title);

        // from selects one of three setups; any other value sets no titles and no tags.
        if (from == PERSONALITY_TRAITS) {
            mTvTitle.setText(R.string.str_main_profile_sub_title_character);
            tvSelected.setText(R.string.str_main_profile_special_personality_traits_selected);
            tvOptional.setText(R.string.str_main_profile_special_personality_traits_optional);

            getData(UserProfileUtil.PERSONALITY_TAG_TYPE);
            List<EntityUserProfile> selectLists = UserProfileUtil.getEntitiyUserProfileList(selectValue, traitsMaps);
            if (!selectionShown) {
                adapter.setList(selectLists);
            }
        } else if (from == INTERESTS_AND_HOBBIES) {
            mTvTitle.setText(R.string.str_main_profile_sub_title_interests);
            tvSelected.setText(R.string.str_main_profile_special_interests_and_hobbies_selected);
            tvOptional.setText(R.string.str_main_profile_special_interests_and_hobbies_optional);

            getData(UserProfileUtil.HOBBY_TAG_TYPE);
            List<EntityUserProfile> selectLists = UserProfileUtil.getEntitiyUserProfileList(selectValue, hobbiesMaps);
            if (!selectionShown) {
                adapter.setList(selectLists);
            }
        } else if (from == GUEST_HOME_PAGE) {
            mTvTitle.setText(R.string.str_main_profile_sub_title_impression);
            tvSelected.setText(R.string.str_main_profile_special_impression_selected);
            tvOptional.setText(R.string.str_main_profile_special_impression_optional);

            // The home-page case starts with nothing selected, whatever selectValue holds.
            if (!selectionShown) {
                adapter.setList(new ArrayList<EntityUserProfile>());
            }
            getData(UserProfileUtil.IMPRESSION_TYPE);
        }
        // Set after every branch, so later onStart calls keep the adapter's current list.
        selectionShown = true;
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key gives from 0, which is PERSONALITY_TRAITS, and selectValue null. With
            // no extras at all, selectValue keeps the empty string.
            from = bundle.getInt(SPECIAL_PROFILE_FROM);
            selectValue = bundle.getString(SPECIAL_PROFILE_RESULT);
            if (from == GUEST_HOME_PAGE) {
                // Only the home-page case takes its offered tags from the extras; the other cases
                // load theirs in getData.
                impressionOptionalList = bundle.getParcelableArrayList(SPECIAL_PROFILE_ENTITY);
            }
        }
        // Both maps are loaded whatever the value of from, so they are ready when onStart needs
        // them.
        traitsMaps = UserProfileUtil.getMaps(UserProfileUtil.PERSONALITY_TAG_TYPE);
        hobbiesMaps = UserProfileUtil.getMaps(UserProfileUtil.HOBBY_TAG_TYPE);
        // The grid shows the selected tags. Its adapter's list is the one onTagClick appends to
        // and widgetClick saves.
        adapter = new SpecialInfoAdapter(this);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void initWidget() {
        super.initWidget();

    }


    /**
     * Sets optionalList, whose order must match the tags given to tagCloudView, because onTagClick
     * looks tags up by position. In the home-page case only IMPRESSION_TYPE takes the caller's
     * list. Elsewhere the list depends on the user's sex and is left unchanged while no user info
     * is loaded. A null or empty list leaves the cloud and its click listener unset.
     */
    private void getData(int type) {
        if (from == GUEST_HOME_PAGE) {
            if (type == UserProfileUtil.IMPRESSION_TYPE) {
                optionalList = impressionOptionalList;
            }
        } else {
            if (MarriedApplication.userInfo != null) {
                int sex = MarriedApplication.userInfo.getSex();
                optionalList = UserProfileUtil.getLists(type, sex);
            }
        }
        if (optionalList != null && optionalList.size() > 0) {
            tagCloudView.setTags(optionalList);
            tagCloudView.setOnTagClickListener(this);
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.titlebar_text_exittip: // 保存选择结果
                List<EntityUserProfile> selectedList = adapter.getList();
                // With nothing selected, a toast appears and the screen stays open. This guard
                // also keeps deleteCharAt below from running on an empty buffer.
                if (selectedList != null && !selectedList.isEmpty()) {
                    if (from == GUEST_HOME_PAGE) {
                        // The home-page result is a copy of the selected entries as a parcelable
                        // list. The Intent's target class only carries the data back through
                        // setResult.
                        ArrayList<EntityUserProfile> resultArrayList = new ArrayList<>(selectedList);
                        Intent intent = new Intent(this, GuestHomePageActivity.class);
                        intent.putParcelableArrayListExtra(SPECIAL_PROFILE_ENTITY, resultArrayList);
                        setResult(RESULT_OK, intent);
                    } else {
                        // Appends each id followed by a comma, then drops the last character: ids
                        // 3, 8 and 12 give "3,8,12," and then "3,8,12".
                        StringBuffer buffer = new StringBuffer();
                        for (EntityUserProfile profile : selectedList) {
                            buffer.append(profile.getId()).append(",");
                        }
                        String result = buffer.deleteCharAt(buffer.length() - 1).toString();
                        LogUtil.i("mira", "选择的数据===" + result);
                        Intent intent = new Intent(this, MainProfileActivity.class);
                        intent.putExtra(SPECIAL_PROFILE_RESULT, result);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                } else {
                    Util.toastMessage(this, "请选择数据");
                }
                break;
            default:
                break;
        }
    }




    @Override
    public void onTagClick(int position) {
        List<EntityUserProfile> selectedList = adapter.getList();
        // Taps are ignored until both lists exist, and position -1 is ignored as well.
        if (optionalList == null || selectedList == null || position == -1) {
            return;
        }

        /* 最多选择5个*/
        int maxSelectNum = 5;
        // The limit is 5, or 1 in the home-page case. With one impression already picked, another
        // tap shows the toast with 1 and adds nothing.
        if (from == GUEST_HOME_PAGE) { // 选择一个
            maxSelectNum = 1;
        }
        if (selectedList.size() < maxSelectNum) {
            EntityUserProfile profile = optionalList.get(position);
            String showText = profile.getDesc();
            if (!TextUtils.isEmpty(showText)) {
                // The colour is set on the entry object in optionalList itself, which is the same
                // object added to the selected list. It is set even when that entry is already
                // selected.
                if (AppConstants.colorMap.containsKey(showText)) {
                    profile.setBgColor(AppConstants.colorMap.get(showText));
                }
            }
            // A tag already present, as judged by contains on EntityUserProfile, is not added a
            // second time.
            if (!selectedList.contains(profile)) {
                selectedList.add(optionalList.get(position));
            }
        } else {
            // 超出可添加的标签数量
            Util.toastMessage(this, getString(R.string.str_main_profile_special_the_most_left) + maxSelectNum + getString(R.string.str_main_profile_special_the_most_right));
        }
        // The adapter's own list was changed in place. Passing it back to setList refreshes the
        // grid, and this also runs after the limit toast.
        adapter.setList(selectedList);
    }
}
