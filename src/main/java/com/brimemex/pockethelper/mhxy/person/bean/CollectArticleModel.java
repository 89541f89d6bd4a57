/*
 * A distinct type for favourite articles only; it adds nothing to ArticleModel, so every field and
 * behaviour is inherited.
 */
package com.brimemex.pockethelper.mhxy.person.bean;

import com.brimemex.pockethelper.mhxy.article.bean.ArticleModel;

/**
 * An article of the user's favourites (favorite_article_list): the article list's fields, so it
 * opens in ArticleDetailActivity as it is.
 */
public class CollectArticleModel extends ArticleModel {

	private static final long serialVersionUID = 1L;
}
