/*
 * A single no-argument go() callback for the implementer to act on.
 */
package cn.torlevia.marry.listener;

public interface ILoadingGoListener {
    void go();
}
