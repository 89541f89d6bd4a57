/*
 * Runs a request as a background task and sends its ArticleResult to one of two callbacks.
 * Subclasses supply onSendRequest, and when the task finishes, isHasReturnValidCode on the result
 * decides whether onRequestForSuc or onRequestForFail receives it.
 */
package com.brimemex.pockethelper.mhxy.article;

import com.androidplus.os.PriorityAsyncTask;
import com.brimemex.pockethelper.mhxy.article.net.ArticleResult;

/**
 * Description: 封装AsyncTask
 */
public abstract class ArticleAsyncTask<T> extends PriorityAsyncTask<Void, Void, ArticleResult<T>> {

    @Override
    protected ArticleResult<T> doInBackground(Void... params) {
        return onSendRequest();
    }

    protected abstract ArticleResult<T> onSendRequest();

    @Override
    protected void onPreExecute(Void... params) {
        super.onPreExecute(params);
    }

    @Override
    protected void onPostExecute(ArticleResult<T> result) {
        super.onPostExecute(result);
        // A result that comes back without a valid code goes to onRequestForFail, so subclasses
        // handle server-side rejections there.
        if (result.isHasReturnValidCode()) {
            onRequestForSuc(result);
        } else {
            onRequestForFail(result);
        }
    }

    protected abstract void onRequestForFail(ArticleResult<T> result);

    public abstract void onRequestForSuc(ArticleResult<T> result);

}
