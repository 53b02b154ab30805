/*
 * Holds one uniform search-result row (id, image, title, target id and an action label) and also
 * sends the search requests that produce such rows. Each per-category method builds a GET query
 * from the encoded search text and the paging numbers and sends it through OkGoUtil. It then
 * parses the "list" array of the returned map into that category's model class and copies the
 * chosen fields into new SearchModel objects. search() merges the six categories into one method,
 * choosing both the endpoint and the parse branch from one type string, while getSearchTip returns
 * plain strings instead. Results and failure messages go to the caller's OnNewResponseListener.
 */
package com.priravan.sbb.models;

import com.alibaba.fastjson.JSON;
import com.priravan.sbb.interfaces.OnBaseResponseListener;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.utils.OkGoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class SearchModel {
    /**
     * Source item's id. Every converter in this class also copies the same value into goTo, so for
     * rows built here the two fields match.
     */
    private int id;
    private String imageUrl;
    private int goTo;
    private String title;
    /**
     * Action label shown with the row, set from a fixed literal for each category, e.g. "去阅读" for
     * articles. It is not the category key that search() switches on.
     */
    private String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getGoTo() {
        return goTo;
    }

    public String getType() {
        return type;
    }

    public void setGoTo(int goTo) {
        this.goTo = goTo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Fetches suggestions for partly typed text. The raw response object is turned back into text
     * with toString() and parsed as a JSON array of strings, so the endpoint must return a bare
     * array rather than a paged map. The resulting List<String> goes to the listener unchanged.
     */
    public void getSearchTip(String str,OnNewResponseListener listener){
        OkGoUtil.GetByObject("https://webapi.app.example/api/search/getTip?str="+OkGoUtil.encode(str), new OnBaseResponseListener() {
            // Does nothing: this request forwards results only from the Object overload below.
            @Override
            public void OnSuccessCallback(Map<String, Object> responseMap) throws JSONException {

            }

            @Override
            public void OnSuccessCallback(Object response) throws JSONException {
                List<String> list = JSON.parseArray(response.toString(),String.class);
                listener.OnSuccessCallback(list);
            }

            @Override
            public void OnFailedCallback(String strMsg) {
                // The failure text is passed on unchanged, so callers see the message OkGoUtil
                // produced.
                listener.OnFailedCallback(strMsg);
            }
        });
    }

    /**
     * Searches the "测试" category one page at a time. The text is URL-encoded before it is
     * appended, while pageIndex and pageSize are joined as decimal ints, e.g. str "ab", page 2 and
     * size 10 give the query str=ab&pageIndex=2&pageSize=10.
     */
    public void searchComputer(String str, int pageIndex, int pageSize,OnNewResponseListener listener){
        OkGoUtil.Get("https://webapi.app.example/api/search/SearchDianNao?str=" + OkGoUtil.encode(str) + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize, new OnBaseResponseListener() {

            // Empty: paged searches deliver their results only through the Map form below.
            @Override
            public void OnSuccessCallback(Object response) throws JSONException {

            }

            @Override
            public void OnSuccessCallback(Map<String, Object> responseMap) throws JSONException {
                // The response map must hold a "list" entry. Its toString() text is parsed again
                // as a JSON array of ComputerModel, so a missing key fails here before the
                // listener is called.
                List<ComputerModel> list = JSON.parseArray(responseMap.get("list").toString(),ComputerModel.class);
                // One SearchModel is made per parsed element, in server order, so an empty array
                // gives the listener an empty list rather than a failure.
                List<SearchModel> searchModels = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    SearchModel model = new SearchModel();
                    model.setId(list.get(i).getId());
                    // This category alone reads the "2" variants of the image and name getters, so
                    // the mapping differs from the other categories.
                    model.setImageUrl(list.get(i).getSmImageUrl2());
                    model.setTitle(list.get(i).getDisplayName2());
                    model.setGoTo(list.get(i).getId());
                    // The same literal is used in the "测试" branch of search(), so change both
                    // together.
                    model.setType("去测试");
                    searchModels.add(model);
                }
                listener.OnSuccessCallback(searchModels);
            }

            @Override
            public void OnFailedCallback(String strMsg) {
                listener.OnFailedCallback(strMsg);
            }
        });
    }

    /**
     * Same flow as searchComputer, but against the tool endpoint. It maps UniToolModel's small
     * image and name and labels the rows "去使用".
     */
    public void searchTool(String str, int pageIndex, int pageSize,OnNewResponseListener listener){
        OkGoUtil.Get("https://webapi.app.example/api/search/SearchTool?str=" + OkGoUtil.encode(str) + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize, new OnBaseResponseListener() {

            @Override
            public void OnSuccessCallback(Object response) throws JSONException {

            }

            @Override
            public void OnSuccessCallback(Map<String, Object> responseMap) throws JSONException {
                // Depends on the same "list" entry as the other paged searches.
                List<UniToolModel> list = JSON.parseArray(responseMap.get("list").toString(),UniToolModel.class);
                List<SearchModel> searchModels = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    SearchModel model = new SearchModel();
                    model.setId(list.get(i).getId());
                    model.setImageUrl(list.get(i).getSmImageUrl());
                    model.setTitle(list.get(i).getName());
                    model.setGoTo(list.get(i).getId());
                    model.setType("去使用");
                    searchModels.add(model);
                }
                listener.OnSuccessCallback(searchModels);
            }

            @Override
            public void OnFailedCallback(String strMsg) {
                listener.OnFailedCallback(strMsg);
            }
        });
    }

    /**
     * Same flow for the consultant category. The image comes from DaShiModel's head image rather
     * than a small image, and rows are labelled "去咨询".
     */
    public void searchTeacher(String str, int pageIndex, int pageSize,OnNewResponseListener listener){
        OkGoUtil.Get("https://webapi.app.example/api/search/SearchDaShi?str=" + OkGoUtil.encode(str) + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize, new OnBaseResponseListener() {

            @Override
            public void OnSuccessCallback(Object response) throws JSONException {

            }

            @Override
            public void OnSuccessCallback(Map<String, Object> responseMap) throws JSONException {
                List<DaShiModel> list = JSON.parseArray(responseMap.get("list").toString(),DaShiModel.class);
                List<SearchModel> searchModels = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    SearchModel model = new SearchModel();
                    model.setId(list.get(i).getId());
                    model.setImageUrl(list.get(i).getHeadImageUrl());
                    model.setTitle(list.get(i).getName());
                    model.setGoTo(list.get(i).getId());
                    model.setType("去咨询");
                    searchModels.add(model);
                }
                listener.OnSuccessCallback(searchModels);
            }

            @Override
            public void OnFailedCallback(String strMsg) {
                listener.OnFailedCallback(strMsg);
            }
        });
    }

    /**
     * Same flow for KuaiDaDetailModel items. It shares the "去提问" label with searchMingGao, so the
     * label alone does not tell these two categories apart.
     */
    public void searchKuaiDa(String str, int pageIndex, int pageSize,OnNewResponseListener listener){
        OkGoUtil.Get("https://webapi.app.example/api/search/SearchKuaiDa?str=" + OkGoUtil.encode(str) + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize, new OnBaseResponseListener() {

            @Override
            public void OnSuccessCallback(Object response) throws JSONException {

            }

            @Override
            public void OnSuccessCallback(Map<String, Object> responseMap) throws JSONException {
                List<KuaiDaDetailModel> list = JSON.parseArray(responseMap.get("list").toString(),KuaiDaDetailModel.class);
                List<SearchModel> searchModels = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    SearchModel model = new SearchModel();
                    model.setId(list.get(i).getId());
                    model.setImageUrl(list.get(i).getSmImageUrl());
                    model.setTitle(list.get(i).getName());
                    model.setGoTo(list.get(i).getId());
                    model.setType("去提问");
                    searchModels.add(model);
                }
                listener.OnSuccessCallback(searchModels);
            }

            @Override
            public void OnFailedCallback(String strMsg) {
                listener.OnFailedCallback(strMsg);
            }
        });
    }

    /**
     * Same flow for MingGaoDetailModel items, mapping small image and name, labelled "去提问".
     */
    public void searchMingGao(String str, int pageIndex, int pageSize,OnNewResponseListener listener){
        OkGoUtil.Get("https://webapi.app.example/api/search/SearchMingGao?str=" + OkGoUtil.encode(str) + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize, new OnBaseResponseListener() {

            @Override
            public void OnSuccessCallback(Object response) throws JSONException {

            }

            @Override
            public void OnSuccessCallback(Map<String, Object> responseMap) throws JSONException {
                List<MingGaoDetailModel> list = JSON.parseArray(responseMap.get("list").toString(),MingGaoDetailModel.class);
                List<SearchModel> searchModels = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    SearchModel model = new SearchModel();
                    model.setId(list.get(i).getId());
                    model.setImageUrl(list.get(i).getSmImageUrl());
                    model.setTitle(list.get(i).getName());
                    model.setGoTo(list.get(i).getId());
                    model.setType("去提问");
                    searchModels.add(model);
                }
                listener.OnSuccessCallback(searchModels);
            }

            @Override
            public void OnFailedCallback(String strMsg) {
                listener.OnFailedCallback(strMsg);
            }
        });
    }

    /**
     * Article rows take image and title straight from ArticleModel and are labelled "去阅读".
     */
    public void searchArticle(String str, int pageIndex, int pageSize,OnNewResponseListener listener){
        OkGoUtil.Get("https://webapi.app.example/api/search/SearchArticle?str=" + OkGoUtil.encode(str) + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize, new OnBaseResponseListener() {

            @Override
            public void OnSuccessCallback(Object response) throws JSONException {

            }

            @Override
            public void OnSuccessCallback(Map<String, Object> responseMap) throws JSONException {
                List<ArticleModel> list = JSON.parseArray(responseMap.get("list").toString(),ArticleModel.class);
                List<SearchModel> searchModels = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    SearchModel model = new SearchModel();
                    model.setId(list.get(i).getId());
                    model.setImageUrl(list.get(i).getImageUrl());
                    model.setTitle(list.get(i).getTitle());
                    model.setGoTo(list.get(i).getId());
                    model.setType("去阅读");
                    searchModels.add(model);
                }
                listener.OnSuccessCallback(searchModels);
            }

            @Override
            public void OnFailedCallback(String strMsg) {
                listener.OnFailedCallback(strMsg);
            }
        });
    }

    /**
     * Single entry point for all six categories. The type string is read twice, first to pick the
     * endpoint and then inside the callback to pick the model class and field mapping, so the case
     * labels of both switches must stay identical. Each branch produces the same rows as the
     * matching searchXxx method, e.g. type "工具" queries the tool endpoint and yields rows labelled
     * "去使用".
     */
    public void search(String type,String str, int pageIndex, int pageSize,OnNewResponseListener listener){
        // pick the endpoint for the selected category; unknown categories request an empty url
        String url = "";
        // A String switch compares with equals(), so a null type throws NullPointerException here
        // before any request is sent.
        switch (type){
            case "文章":
                url="https://webapi.app.example/api/search/SearchArticle?str=" + OkGoUtil.encode(str) + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
                break;
            case "咨询师":
                url="https://webapi.app.example/api/search/SearchDaShi?str=" + OkGoUtil.encode(str) + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
                break;
            case "命稿":
                url="https://webapi.app.example/api/search/SearchMingGao?str=" + OkGoUtil.encode(str) + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
                break;
            case "快答":
                url="https://webapi.app.example/api/search/SearchKuaiDa?str=" + OkGoUtil.encode(str) + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
                break;
            case "工具":
                url="https://webapi.app.example/api/search/SearchTool?str=" + OkGoUtil.encode(str) + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
                break;
            case "测试":
                url="https://webapi.app.example/api/search/SearchDianNao?str=" + OkGoUtil.encode(str) + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
                break;
        }
        OkGoUtil.Get(url, new OnBaseResponseListener() {

            @Override
            public void OnSuccessCallback(Object response) throws JSONException {

            }

            @Override
            public void OnSuccessCallback(Map<String, Object> responseMap) throws JSONException {
                // Created before the switch, so every path, including a type that matches no case,
                // hands the listener a list.
                List<SearchModel> searchModels = new ArrayList<>();
                // A type that matches no case adds nothing here, and the listener receives an
                // empty list.
                switch (type){
                    case "文章":
                        List<ArticleModel> articleList = JSON.parseArray(responseMap.get("list").toString(),ArticleModel.class);
                        for (int i = 0; i < articleList.size(); i++) {
                            SearchModel model = new SearchModel();
                            model.setId(articleList.get(i).getId());
                            model.setImageUrl(articleList.get(i).getImageUrl());
                            model.setTitle(articleList.get(i).getTitle());
                            model.setGoTo(articleList.get(i).getId());
                            model.setType("去阅读");
                            searchModels.add(model);
                        }
                        break;
                    case "咨询师":
                        List<DaShiModel> daShiList = JSON.parseArray(responseMap.get("list").toString(),DaShiModel.class);
                        for (int i = 0; i < daShiList.size(); i++) {
                            SearchModel model = new SearchModel();
                            model.setId(daShiList.get(i).getId());
                            model.setImageUrl(daShiList.get(i).getHeadImageUrl());
                            model.setTitle(daShiList.get(i).getName());
                            model.setGoTo(daShiList.get(i).getId());
                            model.setType("去咨询");
                            searchModels.add(model);
                        }
                        break;
                    case "命稿":
                        List<MingGaoDetailModel> mingGaoList = JSON.parseArray(responseMap.get("list").toString(),MingGaoDetailModel.class);
                        for (int i = 0; i < mingGaoList.size(); i++) {
                            SearchModel model = new SearchModel();
                            model.setId(mingGaoList.get(i).getId());
                            model.setImageUrl(mingGaoList.get(i).getSmImageUrl());
                            model.setTitle(mingGaoList.get(i).getName());
                            model.setGoTo(mingGaoList.get(i).getId());
                            model.setType("去提问");
                            searchModels.add(model);
                        }
                        break;
                    case "快答":
                        List<KuaiDaDetailModel> kuaiDaList = JSON.parseArray(responseMap.get("list").toString(),KuaiDaDetailModel.class);
                        for (int i = 0; i < kuaiDaList.size(); i++) {
                            SearchModel model = new SearchModel();
                            model.setId(kuaiDaList.get(i).getId());
                            model.setImageUrl(kuaiDaList.get(i).getSmImageUrl());
                            model.setTitle(kuaiDaList.get(i).getName());
                            model.setGoTo(kuaiDaList.get(i).getId());
                            model.setType("去提问");
                            searchModels.add(model);
                        }
                        break;
                    case "工具":
                        List<UniToolModel> toolList = JSON.parseArray(responseMap.get("list").toString(),UniToolModel.class);
                        for (int i = 0; i < toolList.size(); i++) {
                            SearchModel model = new SearchModel();
                            model.setId(toolList.get(i).getId());
                            model.setImageUrl(toolList.get(i).getSmImageUrl());
                            model.setTitle(toolList.get(i).getName());
                            model.setGoTo(toolList.get(i).getId());
                            model.setType("去使用");
                            searchModels.add(model);
                        }
                        break;
                    case "测试":
                        List<ComputerModel> computerList = JSON.parseArray(responseMap.get("list").toString(),ComputerModel.class);
                        for (int i = 0; i < computerList.size(); i++) {
                            SearchModel model = new SearchModel();
                            model.setId(computerList.get(i).getId());
                            model.setImageUrl(computerList.get(i).getSmImageUrl2());
                            model.setTitle(computerList.get(i).getDisplayName2());
                            model.setGoTo(computerList.get(i).getId());
                            model.setType("去测试");
                            searchModels.add(model);
                        }
                        break;
                }
                // Called exactly once per successful response, after the whole page has been
                // converted.
                listener.OnSuccessCallback(searchModels);
            }

            @Override
            public void OnFailedCallback(String strMsg) {
                listener.OnFailedCallback(strMsg);
            }
        });
    }
}
