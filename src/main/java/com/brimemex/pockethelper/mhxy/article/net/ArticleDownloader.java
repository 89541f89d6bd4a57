/*
 * Builds the article, comment and favorite requests against two API hosts and returns typed,
 * parsed results. Every method follows the same steps: it fills a new parameter map, creates a new
 * ArticleDownloaderTemplate bound to the stored Context, and passes the URL, a placeholder object
 * and a TypeToken describing the expected ArticleResult shape. Because each call makes its own map
 * and template, calls share no request state beyond mContext. List methods page by sending back
 * the downOffset cursor from the previous result. Comment posting is the exception: it goes
 * through the base DownloaderTemplate and returns its Result type.
 */
package com.brimemex.pockethelper.mhxy.article.net;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.brimemex.base.network.Result;
import com.brimemex.base.network.httpurlconnection.DownloaderTemplate;
import com.brimemex.pockethelper.mhxy.article.bean.ActicleCategoryModel;
import com.brimemex.pockethelper.mhxy.article.bean.ArticleComment;
import com.brimemex.pockethelper.mhxy.article.bean.ArticleCommentResult;
import com.brimemex.pockethelper.mhxy.article.bean.ArticleModel;
import com.brimemex.pockethelper.mhxy.article.bean.FavoriteStatus;
import com.brimemex.pockethelper.mhxy.person.bean.CollectArticleModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleDownloader {

	static String HOST_USER = "http://api.helper.example/mhxy/user_api/";

	public static final String HOST_CMS = "http://api.helper.example/mhxy/cms_api/";
	public static final String GET_COMMENT_LIST = HOST_CMS + "comment_list";// 获取评论列表

	private static final String GET_LIST_URL = HOST_CMS + "article_categories";

	private static final String GET_ARTICLE_LIST_URL = HOST_CMS + "article_list";

	public static final String COMMENT_POST = HOST_USER + "commit_comment";


	private static final String ARTICLE_COLLECTED_CHECK = HOST_USER + "article_collect_status";

	private static final String ARTICLE_FAVORITE = HOST_USER + "article_favorite";
	
	
	private static final String GET_FAVORITE_ARTICLE_LIST = HOST_USER + "favorite_article_list";

	public static final int HAS_FAV = 1;
	public static final int HAS_NO_FAV = 0;
			
	private Context mContext;

	public ArticleDownloader(Context context) {
		mContext = context;
	}

	/**
	 * 
	 * description:获取文章是否被收藏的状态
	 * 
	 * 返回收藏状态
	 */
	public ArticleResult<FavoriteStatus> articleFavoriteStatus(String article_id) {
		// The article id is the only parameter, and the request goes to the user host's
		// collect-status endpoint.
		Map<String, String> mPostParams = new HashMap<String, String>();
		mPostParams.put("article_id", article_id);
		ArticleDownloaderTemplate<FavoriteStatus> downloaderTemplate = new ArticleDownloaderTemplate<FavoriteStatus>(
				mContext);
		// Passing a new FavoriteStatus as the placeholder means a failed request or a parse error
		// still returns a non-null object whose status is false.
		return downloaderTemplate
				.getAppServerData(mPostParams, ARTICLE_COLLECTED_CHECK,
						new FavoriteStatus(),
						new TypeToken<ArticleResult<FavoriteStatus>>() {
						});
	}

	/**
	 * 
	 * description:获取评论列表
	 */
	public ArticleResult<ArrayList<ArticleComment>> getCommentList(
			String articleId, String downOffset) {
		Map<String, String> mPostParams = new HashMap<String, String>();
		// Leaving down_offset out requests the first page; to continue, pass the getDownOffset
		// value from the previous comment result.
		if (downOffset != null) {
			mPostParams.put("down_offset", downOffset);
		}
		// String.valueOf turns a null id into the text "null" instead of putting a null value in
		// the map.
		mPostParams.put("article_id", String.valueOf(articleId));

		ArticleDownloaderTemplate<ArrayList<ArticleComment>> downloaderTemplate = new ArticleDownloaderTemplate<ArrayList<ArticleComment>>(
				mContext);

		return downloaderTemplate
				.getAppServerData(mPostParams, GET_COMMENT_LIST,
						new ArrayList<ArticleComment>(),
						new TypeToken<ArticleResult<ArrayList<ArticleComment>>>() {
						});
	}

	/**
	 * 
	 * description:评论文章
	 * 
	 * 
	 * 返回加票数
	 * 
	 */

	public Result<ArticleCommentResult> postComment(String article_id,
			String replay_user_id, String reply_content, String reply_nickName,
			String articleUrl) {
		new ArticleDownloaderTemplate<ArticleCommentResult>(mContext);
		// This call uses the base template and Result type, so its error codes are not translated
		// by ArticleResult.getErrorCode.
		DownloaderTemplate<ArticleCommentResult> downloaderTemplate = new DownloaderTemplate<ArticleCommentResult>(
				mContext);
		Map<String, String> mPostParams = new HashMap<String, String>();
		mPostParams.put("article_id", article_id);
		// A null reply_user_id is sent as an empty value, so the key is always present in the
		// request.
		mPostParams.put("reply_user_id", replay_user_id == null ? ""
				: replay_user_id);
		mPostParams.put("reply_content", reply_content);
		mPostParams.put("nickname", reply_nickName);
		mPostParams.put("article_url", articleUrl);

		return downloaderTemplate
				.getAppServerData(mPostParams, COMMENT_POST,
						new ArticleCommentResult(),
						new TypeToken<Result<ArticleCommentResult>>() {
						});
	}

	/**
	 * 
	 * description:收藏文章
	 * 
	 */
	public static final int TO_COLLECT = 0;
	/**
	 * articleFavorite sends these as text: TO_COLLECT becomes "0" and TO_CANCEL becomes "1".
	 */
	public static final int TO_CANCEL = 1;

	public ArticleResult<Void> articleFavorite(String article_id, int favorite) {
		Map<String, String> mPostParams = new HashMap<String, String>();
		mPostParams.put("article_id", article_id);
		// The int is sent as decimal text; for example, TO_CANCEL produces favorite=1.
		mPostParams.put("favorite", favorite + "");
		ArticleDownloaderTemplate<Void> downloaderTemplate = new ArticleDownloaderTemplate<Void>(
				mContext);
		// The null placeholder means getResult returns null when the request fails, although the
		// wrapper object still exists.
		return downloaderTemplate.getAppServerData(
				mPostParams, ARTICLE_FAVORITE, null,
				new TypeToken<ArticleResult<Void>>() {
				});
	}

	/**
	 * 
	 * description:获取收藏文章列表
	 * 
	 */
	public ArticleResult<List<CollectArticleModel>> getCollectArticleList(
			String downOffset) {
		Map<String, String> mPostParams = new HashMap<String, String>();
		// The first page omits down_offset; later pages send back the cursor from the previous
		// favorite-list result.
		if (downOffset != null) {
			mPostParams.put("down_offset", String.valueOf(downOffset));
		}
		
		// The page size is fixed at 10 here, while getArticleList takes its limit from the caller.
		mPostParams.put("limit", "10");
		ArticleDownloaderTemplate<List<CollectArticleModel>> downloaderTemplate = new ArticleDownloaderTemplate<List<CollectArticleModel>>(
				mContext);
		return downloaderTemplate
				.getAppServerData(mPostParams, GET_FAVORITE_ARTICLE_LIST,
						new ArrayList<CollectArticleModel>(),
						new TypeToken<ArticleResult<List<CollectArticleModel>>>() {
						});
	}

	/**
	 * 
	 * description:获取类型列表
	 */

	public ArticleResult<ArrayList<ActicleCategoryModel>> getList() {
		// The category request sends an empty parameter map, so the same call always asks for the
		// full category list.
		Map<String, String> mPostParams = new HashMap<String, String>();
		ArticleDownloaderTemplate<ArrayList<ActicleCategoryModel>> downloaderTemplate = new ArticleDownloaderTemplate<ArrayList<ActicleCategoryModel>>(
				mContext);
		return downloaderTemplate
				.getAppServerData(mPostParams, GET_LIST_URL,
						new ArrayList<ActicleCategoryModel>(),
						new TypeToken<ArticleResult<ArrayList<ActicleCategoryModel>>>() {
						});
	}

	/**
	 * 
	 * description:获取单类型文章列表
	 */
	public ArticleResult<ArrayList<ArticleModel>> getArticleList(String tag,
			String downOffset, int limit, String article_category_id) {
		Map<String, String> mPostParams = new HashMap<String, String>();
		if (downOffset != null) {
			mPostParams.put("down_offset", downOffset);
		}
		// The limit is sent as decimal text, for example 20 becomes "20"; tag and category id are
		// put in even when they are null.
		mPostParams.put("limit", String.valueOf(limit));
		mPostParams.put("tag", tag);
		mPostParams.put("article_category_id", article_category_id);

		ArticleDownloaderTemplate<ArrayList<ArticleModel>> downloaderTemplate = new ArticleDownloaderTemplate<ArrayList<ArticleModel>>(
				mContext);

		return downloaderTemplate
				.getAppServerData(mPostParams, GET_ARTICLE_LIST_URL,
						new ArrayList<ArticleModel>(),
						new TypeToken<ArticleResult<ArrayList<ArticleModel>>>() {
						});
	}

}
