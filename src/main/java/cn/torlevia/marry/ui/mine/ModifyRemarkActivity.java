/*
 * Lets the user set a remark name for another user. onStart turns the title-bar text into a save
 * button, and initData reads the target uid from the extras and prefills the current name. save
 * checks the text and sends an edit request with this activity as callback. On success the remark
 * is cached in UserRemarkListUtil and posted through EventBusUtil, where MyAttentionActivity picks
 * it up to relabel its row, and the screen closes.
 */
package cn.torlevia.marry.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.listener.IEditMyRelationUserCallBack;
import cn.torlevia.marry.model.request.mine.RequestEditMyRelationUser;
import cn.torlevia.marry.ui.TitleBarActivity;
import cn.torlevia.marry.util.ABAppUtil;
import cn.torlevia.marry.util.Util;
import cn.torlevia.marry.util.event.EventBusUtil;
import cn.torlevia.marry.util.event.MessageEventValue;
import cn.torlevia.marry.util.marryuserutil.UserRemarkListUtil;

import com.umeng.analytics.MobclickAgent;

import org.kymjs.kjframe.ui.BindView;

/**
 * CLASSNAME: ModifyRemarkActivity
 * FUNCTION: 好友设置-设置备注
 *
 */
public class ModifyRemarkActivity extends TitleBarActivity implements
        IEditMyRelationUserCallBack {

    /* 从私信跳转过来 */
    public final static int JUMP_FROM_MESSAGE = 1;
    /* 从关注跳转过来 */
    public final static int JUMP_FROM_ATTENTION = 2;
    /* 聊天对象名称 */
    public final static String SHOW_NAME = "show_name";

    @BindView(id = R.id.tab_mine_modify_remark_edit_text)
    private EditText modifyRemarkEditText;
    private int jumpFrom = JUMP_FROM_ATTENTION;
    private int targetUid;
    /**
     * Holds the text that save sent, so editMyRelationUserSuccess can cache and broadcast that
     * same value. The callback itself reports only the target uid.
     */
    private String remarkName;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_modify_remark);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(R.string.str_modify_remark_title);
        mTvDoubleClickTip.setVisibility(View.VISIBLE);
        mTvDoubleClickTip.setText(getString(R.string.str_modify_remark_save_title));
        mTvDoubleClickTip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                save();
            }
        });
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
            // A missing "user_uid" leaves targetUid at 0, and save then sends 0 as the target.
            targetUid = bundle.getInt("user_uid", 0);
            jumpFrom = bundle.getInt("jump_activity",
                    ModifyRemarkActivity.JUMP_FROM_ATTENTION);
            String name = bundle.getString(SHOW_NAME);
            if (!TextUtils.isEmpty(name)){
                modifyRemarkEditText.setText(name);
            }
        }
    }

    private void save() {
        String content = modifyRemarkEditText.getText().toString();
        // Empty input is checked first, then anything shorter than two chars. "" shows warning1,
        // "a" shows the nick toast, and "ab" is sent.
        if (TextUtils.isEmpty(content)) {
            Util.toastMessage(this, getString(R.string.str_modify_remark_warning1));
        }else if (content.length() < 2){
            Util.toastMessage(this, getString(R.string.str_nick_toast));
        }else {
            // remarkName is assigned before the request starts, so the value is already in place
            // when the success callback reads it.
            remarkName = modifyRemarkEditText.getText().toString();
            new RequestEditMyRelationUser().editMyRelationUser(
                    getApplicationContext(), MarriedApplication.userInfo.getUid(), 0,
                    10, targetUid, remarkName,
                    this);

        }
    }

    @Override
    public void editMyRelationUserSuccess(int retCode, int targetUserUID) {
        // Only retCode 0 updates the cache, notifies other screens and closes. Any other code
        // leaves the screen open with the entered text.
        if (retCode == 0) {
            MobclickAgent.onEvent(this, "modify_remark_name_success_count");
            // The shared map is written before the event is posted, so a receiver that looks names
            // up in UserRemarkListUtil already finds the new remark.
            UserRemarkListUtil.userRemarkInfoMap.put(targetUserUID, remarkName);
            EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_MINE_MODIFY_REMARK_NAME, targetUserUID, remarkName);
            finish();
        }
    }

    @Override
    public void editMyRelationUserFailed(String msg) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity, rather than being consumed by a child view, hides the
        // keyboard attached to the remark field.
        ABAppUtil.hideSoftInput(this, modifyRemarkEditText);
        return super.onTouchEvent(event);
    }


}
