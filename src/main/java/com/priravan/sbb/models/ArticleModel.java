/*
 * Holds one article's fields and fetches pages of articles from the web API. Both fetch methods
 * build a query string from their int arguments and pass it to OkGoUtil.Get together with an
 * adapter listener. In the adapter's map callback, fastjson parses the "list" entry into
 * ArticleModel objects, and the resulting list goes to the caller's listener. Failure messages are
 * passed through unchanged. Neither fetch method reads any field of the instance it is called on,
 * so an empty instance works as the caller.
 */
package com.priravan.sbb.models;

import com.alibaba.fastjson.JSON;
import com.priravan.sbb.interfaces.OnBaseResponseListener;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.utils.OkGoUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ArticleModel {
    private int Id;
    private String Tags;
    private String Title;
    private String Des;
    private String ImageUrl;
    private int AuthorId;
    private String AuthorName;
    private String AuthorHeadImageUrl;
    private int ViewCount;

    public void setId(int id) {
        Id = id;
    }

    public int getId() {
        return Id;
    }

    public int getAuthorId() {
        return AuthorId;
    }

    public int getViewCount() {
        return ViewCount;
    }

    public String getAuthorHeadImageUrl() {
        return AuthorHeadImageUrl;
    }

    public String getAuthorName() {
        return AuthorName;
    }

    public String getDes() {
        return Des;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getTitle() {
        return Title;
    }

    public String getTags() {
        return Tags;
    }

    public void setAuthorHeadImageUrl(String authorHeadImageUrl) {
        AuthorHeadImageUrl = authorHeadImageUrl;
    }

    public void setAuthorId(int authorId) {
        AuthorId = authorId;
    }

    public void setAuthorName(String authorName) {
        AuthorName = authorName;
    }

    public void setDes(String des) {
        Des = des;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public void setTags(String tags) {
        Tags = tags;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setViewCount(int viewCount) {
        ViewCount = viewCount;
    }

    /**
     * 获得文章列表
     *
     * @param pageIndex
     * @param pageSize
     * @param listener
     */
    @SuppressWarnings("unchecked")
    public void getNewArticleList(int pageIndex, int pageSize, OnNewResponseListener listener) {
        // Only the map overload forwards a result. If a response ever arrives through the object
        // overload, the caller's listener is not notified, because that body is empty.
        OkGoUtil.Get("https://webapi.service.example/api/article/getNewArticleList?pageIndex=" + pageIndex + "&pageSize=" + pageSize, new OnBaseResponseListener() {
            @Override
            public void OnSuccessCallback(Object data) throws JSONException {
            }

            @Override
            public void OnSuccessCallback(Map<String, Object> data) throws JSONException {
                // A missing "list" key makes data.get return null, so toString throws a
                // NullPointerException before the listener runs. The list is passed through the
                // raw listener type, so callers receive it as Object and cast it back to
                // List<ArticleModel>.
                List<ArticleModel> articleList = JSON.parseArray(data.get("list").toString(), ArticleModel.class);
                listener.OnSuccessCallback(articleList);
            }

            @Override
            public void OnFailedCallback(String msg) {
                listener.OnFailedCallback(msg);
            }
        });
    }

    /**
     * 获得文章列表
     *
     * @param pageIndex
     * @param pageSize
     * @param listener
     */
    @SuppressWarnings("unchecked")
    public void getArticleList(int pageIndex, int pageSize, int tagId, OnNewResponseListener listener) {
        // Same flow as getNewArticleList, with a tagId filter appended to the query. The ints are
        // concatenated as decimal text; for example, page 2, size 10 and tag 5 give
        // pageIndex=2&pageSize=10&tagId=5.
        OkGoUtil.Get("https://webapi.service.example/api/article/GetArticleList?pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&tagId=" + tagId, new OnBaseResponseListener() {
            @Override
            public void OnSuccessCallback(Object data) throws JSONException {
            }

            @Override
            public void OnSuccessCallback(Map<String, Object> data) throws JSONException {
                // The reply must carry its array under "list", exactly as in getNewArticleList; an
                // empty array yields an empty list.
                List<ArticleModel> articleList = JSON.parseArray(data.get("list").toString(), ArticleModel.class);
                listener.OnSuccessCallback(articleList);
            }

            @Override
            public void OnFailedCallback(String msg) {
                listener.OnFailedCallback(msg);
            }
        });
    }

}
