/*
 * Schedules Runnables on one shared Handler and remembers them for each instance so they can be
 * cancelled later. post and postDelayed both record the task. removeCallbacks cancels and forgets
 * everything this instance scheduled, which the class comment requires before the owner is
 * discarded.
 */
package com.velrotor.album.take;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * 延时执行任务 单线执行
 * 在销毁时需要调用removeCallbacks 否则无法释放对象造成内存泄漏
 */
public class TimeTaskHandler {

    /**
     * Static, so every instance shares one Handler bound to the Looper of the thread that first
     * loads this class.
     */
    private static Handler mHandler = new Handler();

    private List<Runnable> mRunnables = new ArrayList<>();

    /**
     * 任务立即执行
     */
    public void post(Runnable callback) {
        if (callback != null) {
            mHandler.post(callback);
            addRunnable(callback);
        }
    }

    /**
     * 延迟任务 如果任务的ms小于0或等于0则立即执行
     */
    public void postDelayed(Runnable callback, long delayMillis) {
        if (callback != null) {
            if (delayMillis <= 0) {
                mHandler.post(callback);
            } else {
                mHandler.postDelayed(callback, delayMillis);
            }
            // Tasks that have already run stay in the list until they are removed. The same object
            // is recorded only once.
            addRunnable(callback);
        }
    }

    /**
     * 移除所有任务
     */
    public void removeCallbacks() {
        for (Runnable r : mRunnables) {
            mHandler.removeCallbacks(r);
        }
        mRunnables.clear();
    }

    /**
     * 移除某个任务
     */
    public void removeCallback(Runnable runnable) {
        for (Runnable r : mRunnables) {
            if (r == runnable) {
                mHandler.removeCallbacks(runnable);
                // The loop breaks right after removing, so the list is not iterated again once it
                // has changed.
                mRunnables.remove(runnable);
                break;
            }
        }
    }

    private void addRunnable(Runnable runnable) {
        for (Runnable r : mRunnables) {
            if (r == runnable) {
                return;
            }
        }
        mRunnables.add(runnable);
    }
}
