/*
 * Factory whose createHolder returns a new holder of the type parameter.
 */
package cn.torlevia.marry.lib.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    /**
     * 创建Holder
     * @return 被创建的ViewHolder
     */
    public Holder createHolder();
}
