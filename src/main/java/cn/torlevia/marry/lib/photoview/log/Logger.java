/*
 * Logging contract with verbose, debug, info, warn and error levels, each taking a tag and
 * message, optionally a Throwable, and returning an int.
 */
package cn.torlevia.marry.lib.photoview.log;

public interface Logger {
    int v(String tag, String msg);

    int v(String tag, String msg, Throwable e);

    int d(String tag, String msg);

    int d(String tag, String msg, Throwable e);

    int i(String tag, String msg);

    int i(String tag, String msg, Throwable e);

    int w(String tag, String msg);

    int w(String tag, String msg, Throwable e);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable e);
}
