package cn.torlevia.marry.lib.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * createView builds the page view, and UpdateUI binds one item of type T to it by position.
 */
public interface Holder<T>{
    /**
     * 这里创建并生产ViewHolder
     * @param context 上下文
     */
    public View createView(Context context);

    /**
     * 更新UI，所有数据在这里和View进行绑定
     * @param context 上下文
     * @param position position
     * @param data 每个holder会被传输的数据
     */
    public void UpdateUI(Context context,int position, T data);
}
