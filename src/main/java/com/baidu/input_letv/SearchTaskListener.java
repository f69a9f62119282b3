/*
 * Watches network task states for the search page. In state 3, a failed task with error code 2 is
 * queued again through TaskRegistry. A successful task yields a URL and HTML that are shown in the
 * activity, after which exit is posted.
 */
package com.baidu.input_letv;

import com.baidu.input.network.task.LinkTask;
import com.baidu.input.network.task.HandlerLinkTask;
import com.baidu.input.network.task.TaskRegistry;
import com.baidu.input.network.task.TaskStateListener;

class SearchTaskListener implements TaskStateListener {
  final ImeSearchActivity activity;

  SearchTaskListener(ImeSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onStateChange(LinkTask task, int state) {
    if (state == 3 && !task.isSuccess() && task.getErrorCode() == 2)
      TaskRegistry.queueTask(activity, task);

    if (state == 3 && task.isSuccess()) {
      // A successful task is cast to HandlerLinkTask. Results hold the URL first, then the HTML.
      HandlerLinkTask handlerTask = (HandlerLinkTask) task;
      String[] result = handlerTask.getResults();


      // Results with fewer than two entries are dropped, which leaves url unchanged.
      if (result != null && result.length > 1) {
        activity.url = result[0];
        String html = result[1];

        activity.showPageResult((byte) 1, activity.url, html, null);
        // Posting defers the exit until after this callback returns.
        activity.handler.post(new ExitRunnable(this));
      }
    }
  }
}
