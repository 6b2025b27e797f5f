/*
 * Wraps an AsyncTask so a subclass only supplies doInBackground and optional pre, post and cancel
 * hooks, with an optional progress dialog around the load. execute builds a task only when none is
 * held. On the main thread it runs onPreExecute and shows the dialog. On the worker thread it
 * checks the network and calls the subclass only when a connection is available. Afterwards
 * onPostExecute or onCancelled runs the matching hook and dismisses the dialog. Finishing clears
 * mLoadTask so execute can start a new load; cancel, get and isCancelled act on whichever task is
 * held.
 */
package com.elmenia;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.AsyncTask;

import com.elmenia.util.DialogUtils;
import com.elmenia.util.NetworkStateUtils;
import com.elmenia.util.widget.MyProgressDialog;
import com.milara.util.Log;

import java.util.concurrent.ExecutionException;

/**
 * 维护主线程与异步线程
 * 
 * @param <Params>
 * @param <Progress>
 * @param <Result>
 */
public abstract class AsyncLoader<Params, Progress, Result> {

	private static final String tag = Log.getTag(AsyncLoader.class);

	private Context mContext;
	/**
	 * Created lazily by getProgressDialog and set back to null by dismissDialog, so each load can
	 * build a fresh dialog.
	 */
	public MyProgressDialog dialog;
	/**
	 * Stays null with the single-argument constructor, so the dialog then shows no message text.
	 */
	private String mMessage;

	/** 是否显示dialog */
	private boolean showDialog = true;

	/**
	 * Only takes effect if set before execute, because the flag is read in the task's
	 * onPreExecute.
	 */
	public void setShowDialog(boolean show) {
		showDialog = show;
	}

	/**
	 * contructor：创建异步加载
	 */
	public AsyncLoader(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * contructor：资源id,根据get加载字符串显示
	 * 
	 * @param resId
	 */
	public AsyncLoader(Context mContext, int resId) {
		this.mContext = mContext;
		mMessage = mContext.getString(resId);
	}

	/**
	 * contructor:显示在dialog上的字符串
	 * 
	 * @param mMessage
	 */
	public AsyncLoader(Context mContext, String mMessage) {
		this.mContext = mContext;
		this.mMessage = mMessage;
	}

	/**
	 * Non-null from execute until the task finishes or is cancelled; while it is set, further
	 * execute calls do nothing.
	 */
	private AsyncTask<Params, Progress, Result> mLoadTask;

	/**
	 * 撤销加载
	 * 
	 * @param mayInterruptIfRunning
	 *            是否立即停止
	 */
	public final synchronized void cancel(boolean mayInterruptIfRunning) {

		if (mLoadTask != null) {
			mLoadTask.cancel(mayInterruptIfRunning);
		}
	}

	/**
	 * 获取异步加载
	 * 
	 * @return 加载的结果
	 * @throws InterruptedException
	 *             如果当前线程在等待时被中断，或在获得实际结果之前被中断
	 * @throws ExecutionException
	 *             如果计算抛出异常，或在取消计算之后尝试
	 * @see AsyncTask#get()
	 */
	public final synchronized Result get() throws InterruptedException, ExecutionException {

		// Blocks until the task finishes. It returns null when no task is held, including after a
		// run has completed, and also when the run found no network.
		return (mLoadTask != null) ? (mLoadTask.get()) : null;
	}

	/**
	 * 异步加载过程，是否已取消
	 * 
	 * @see AsyncTask#isCancelled()
	 */
	public final synchronized boolean isCancelled() {

		// With no task held, this reports true, so a loader that has never run or has already
		// finished counts as cancelled.
		return (mLoadTask != null) ? (mLoadTask.isCancelled()) : true;
	}

	public final synchronized void execute(Params... params) {

		if (mLoadTask == null) {

			mLoadTask = new AsyncTask<Params, Progress, Result>() {

				@Override
				protected void onPreExecute() {
					AsyncLoader.this.onPreExecute();

					if (showDialog) {
						getProgressDialog();
					}
				}

				@Override
				protected Result doInBackground(Params... params) {
					// 检查网络是否能用
					boolean available = NetworkStateUtils.checkNetworkInfo(mContext);
					// When offline, the subclass's doInBackground is skipped and onPostExecute
					// receives null.
					if (available) {
						return AsyncLoader.this.doInBackground(params);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Result result) {
					try {
						AsyncLoader.this.onPostExecute(result);
						dismissDialog();
					} catch (Exception e) {
						e.printStackTrace();
						if (e != null) {
							DialogUtils.info(mContext, "提示", "网络连接失败!", null);
							dismissDialog();
						}
						Log.w(tag, e.getMessage(), e);
					} finally {
						// Clearing the task after the callback, even one that failed, lets a later
						// execute start a new load.
						synchronized (AsyncLoader.this) {
							mLoadTask = null;
						}
					}

				}

				@Override
				protected void onCancelled() {
					try {
						// The subclass hook runs first; if it throws, clearing the task and
						// dismissing the dialog are both skipped and only a warning is logged.
						AsyncLoader.this.onCancelled();
						synchronized (this) {
							mLoadTask = null;
						}
						dismissDialog();
					} catch (Exception e) {
						Log.w(tag, e.getMessage(), e);
					}
				}

			};
			try {
				mLoadTask.execute(params);
			} catch (Exception e) {
				// Failures to start the task are logged, not thrown to the caller.
				Log.e(tag, e.getMessage(), e);
			}

		}
	}

	/**
	 * 加载前的初始方法，在主线程中
	 */
	protected void onPreExecute() {
	}

	/**
	 * 异步加载逻辑，在异步线程中
	 * 
	 * @param params
	 * @return
	 */
	protected abstract Result doInBackground(Params... params);

	/**
	 * 加载完成后的操作，在主线程中
	 * 
	 * @param result
	 */
	protected void onPostExecute(Result result) {
	}

	/**
	 * 异步加载未完成，被中断处理
	 * 
	 * @see AsyncTask#onCancelled()
	 */
	protected void onCancelled() {
	}

	protected void getProgressDialog() {
		try {
			if (dialog == null) {
				// Cancelling the dialog, for example with the back key, cancels the task with
				// interruption, which then leads to onCancelled.
				final OnCancelListener cancelListener = new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancel(true);
					}
				};
				dialog = new MyProgressDialog(mContext);
				dialog.setMessage(mMessage);
				dialog.setIndeterminate(true);
				dialog.setCancelable(true);
				// Touching outside the dialog does not cancel the load; only an explicit cancel
				// does.
				dialog.setCanceledOnTouchOutside(false);
				dialog.setOnCancelListener(cancelListener);
				dialog.show();
			}

			dialog.show();
		} catch (Exception e) {
			Log.w(tag, e.getMessage(), e);
		}
	}

	/** 销毁自定义dialog */
	public void dismissDialog() {
		// Dismisses only a dialog that is showing, but always drops the reference.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
