/*
 * Reads Article rows through ActiveAndroid Select queries keyed by magazine id and article number.
 * It also maintains a separate ArticlesForFTS table through raw SQL. An article counts as playable
 * when its soundurl is not empty. The next and previous lookups find the nearest playable article
 * by number in one direction. The first and last helpers reuse them with the bounds 0 and
 * Integer.MAX_VALUE. Text written to ArticlesForFTS is quoted with DatabaseUtils.sqlEscapeString,
 * while numbers are concatenated directly into the SQL.
 */
package com.dormeno.semerkandtakvimi.manager;

import android.database.DatabaseUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.dormeno.semerkandtakvimi.data.Article;

import java.util.List;

public class ArticleManager {
    private static String TAG = "ArticleManager";

    public static List<Article> getAllArticles() {
        return new Select().from(Article.class).execute();
    }

    public static List<Article> getArticles(int magazineId) {
        return new Select()
                .from(Article.class)
                .where("magazineId=" + magazineId)
                .execute();
    }

    public static Article getArticleByNo(int magazineId, int no) {
        return new Select()
                .from(Article.class)
                .where("magazineId=" + magazineId + " and no=" + no)
                .executeSingle();
    }

    /**
     * isTeaser is matched against the isPreview column as 1 or 0.
     */
    public static Article getArticleByNo(int magazineId, int no, boolean isTeaser) {
        return new Select()
                .from(Article.class)
                .where("magazineId=" + magazineId + " and no=" + no + " and isPreview=" + (isTeaser ? "1": "0"))
                .executeSingle();
    }

    /**
     * Takes numbers strictly greater than no, sorts them ascending and keeps one row. With
     * playable articles 3, 5 and 8 and no = 3, this returns article 5. ActiveAndroid's
     * executeSingle gives null when nothing follows.
     */
    public static Article getNextPlayableArticle(int magazineId, int no) {
        return new Select()
                .from(Article.class)
                .where("magazineId=" + magazineId + " and no>" + no + " and soundurl !=''")
                .orderBy("no ASC")
                .limit(1)
                .executeSingle();
    }

    /**
     * Mirror of the next lookup: the largest playable number below no. In the same example, no = 8
     * returns article 5.
     */
    public static Article getPreviousPlayableArticle(int magazineId, int no) {
        return new Select()
                .from(Article.class)
                .where("magazineId=" + magazineId + " and no<" + no + " and soundurl !=''")
                .orderBy("no DESC")
                .limit(1)
                .executeSingle();
    }

    /**
     * Unlike the other queries, this one binds magazineId as a ? argument.
     */
    public static int getArticleCount(int magazineId) {
        return new Select()
                .from(Article.class)
                .where("magazineId=?", magazineId)
                .count();
    }

    public static int getPlayableArticleCount(int magazineId) {
        return new Select()
                .from(Article.class)
                .where("magazineId=" + magazineId + " and soundurl !=''")
                .count();
    }

    /**
     * Any playable article numbered above 0 qualifies; the lowest such number is returned.
     */
    public static Article getFirstPlayableArticle(int magazineId) {
        return getNextPlayableArticle(magazineId, 0);
    }

    /**
     * Integer.MAX_VALUE as the bound lets every number qualify, so the highest playable article is
     * returned.
     */
    public static Article getLastPlayableArticle(int magazineId) {
        return getPreviousPlayableArticle(magazineId, Integer.MAX_VALUE);
    }

    /**
     * Stores the article's page number in the no column and the preview flag as 1 or 0.
     * sqlEscapeString wraps each text value in quotes and doubles any embedded quotes.
     */
    public static void addArticleForFTS(Article article) {
        ActiveAndroid.execSQL(
                "INSERT INTO ArticlesForFTS (articleId, magazineId, no, name, subtitle, author, text, isPreview) "
                + " VALUES("
                + article.getArticleId() + ", " + article.getMagazineId() + ", " + article.getPageNo() + ", "
                + DatabaseUtils.sqlEscapeString(article.getName()) + ", "
                + DatabaseUtils.sqlEscapeString(article.getSubtitle()) + ", "
                + DatabaseUtils.sqlEscapeString(article.getAuthor()) + ", "
                + DatabaseUtils.sqlEscapeString(article.getText()) + ", " + (article.getIsPreview() ? 1 : 0)
                +")");
    }

    /**
     * Removes every ArticlesForFTS row belonging to the given magazine.
     */
    public static void deleteFromFTS(int magazineId) {
        ActiveAndroid.execSQL("DELETE FROM ArticlesForFTS WHERE magazineId=" + magazineId);
    }
}
