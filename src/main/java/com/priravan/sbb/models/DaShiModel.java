/*
 * Holds one DaShi profile as delivered by the web API, with a getter and setter for every field,
 * and also issues the GET requests that return such profiles. Each request method builds a URL
 * from its arguments and passes it to OkGoUtil with an anonymous OnBaseResponseListener. In the
 * success callback it turns the JSON into new DaShiModel objects with fastjson and hands them to
 * the caller's OnNewResponseListener, while failures forward their message unchanged. The request
 * methods read no fields of the instance they run on, so an empty instance can issue them.
 */
package com.priravan.sbb.models;

import com.alibaba.fastjson.JSON;
import com.priravan.sbb.interfaces.OnBaseResponseListener;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.utils.OkGoUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class DaShiModel {
    /**
     * Fields are private and the class has only the default constructor, so fastjson builds each
     * instance that way and fills it through the setters. Times are kept as the server's strings
     * and are never parsed into dates here.
     */
    private int id;
    private int memberId;
    private String name;
    private String smImageUrl;
    private String location;
    private String createTime;
    private int minPrice;

    /**
     * When a response lacks a key, the matching primitive stays at its Java default: 0 for counts
     * and scores, false for flags. Callers cannot tell that apart from a real 0 or false.
     */
    private String headImageUrl;
    private int additionalValue;
    private int answerCount;
    private int acceptedCount;
    private int status;
    private String label;
    private String workExperience;
    private int workYear;
    private int sex;
    private int score;
    private int commentCount;
    private String endOrderTime;
    /**
     * qualityScore, speedScore and attitudeScore are doubles while score is an int, so only the
     * first three can hold fractions.
     */
    private double qualityScore;
    private double speedScore;
    private String lastLockedKuaiDaTime;
    private boolean isAnswerKuaiDa;
    private boolean isAnswerMingGao;
    private String voiceUrl;
    private String workAptitude;
    private String honorImagesUrl;
    private boolean isShow;
    private int orderCount;
    private boolean isTakeKuaiDa;
    /**
     * articleCount is a String, unlike the other counts, and nothing in this class converts it to
     * a number.
     */
    private String articleCount;
    private double attitudeScore;
    private boolean isRecommend;
    private String workSummary;
    private int recommendType;
    private boolean isTakeMingGao;
    private int sort;
    private boolean isLockedTakeKuaiDa;
    private String planTime;
    private String startOrderTime;
    private String weiXinWorkUserId;

    private String topBannerUrl;
    public String getTopBannerUrl() {
        return topBannerUrl;
    }
    public void setTopBannerUrl(String topBannerUrl) {
        this.topBannerUrl = topBannerUrl;
    }
    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getEndOrderTime() {
        return endOrderTime;
    }

    /**
     * Boolean getters drop the is prefix of the field while their setters keep it, as in
     * setIsAnswerKuaiDa. Under JavaBeans naming the getter names the property answerKuaiDa and the
     * setter names it isAnswerKuaiDa, so keep both names in step with the response keys when
     * renaming.
     */
    public boolean isAnswerKuaiDa() {
        return isAnswerKuaiDa;
    }

    public boolean isAnswerMingGao() {
        return isAnswerMingGao;
    }

    public boolean isLockedTakeKuaiDa() {
        return isLockedTakeKuaiDa;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public boolean isTakeMingGao() {
        return isTakeMingGao;
    }

    public double getAttitudeScore() {
        return attitudeScore;
    }

    public double getQualityScore() {
        return qualityScore;
    }

    public double getSpeedScore() {
        return speedScore;
    }

    public int getRecommendType() {
        return recommendType;
    }

    public String getArticleCount() {
        return articleCount;
    }

    public String getHonorImagesUrl() {
        return honorImagesUrl;
    }

    public String getLastLockedKuaiDaTime() {
        return lastLockedKuaiDaTime;
    }

    public String getPlanTime() {
        return planTime;
    }

    public String getStartOrderTime() {
        return startOrderTime;
    }

    public String getWeiXinWorkUserId() {
        return weiXinWorkUserId;
    }

    public String getWorkSummary() {
        return workSummary;
    }

    public void setIsAnswerKuaiDa(boolean answerKuaiDa) {
        isAnswerKuaiDa = answerKuaiDa;
    }

    public void setIsAnswerMingGao(boolean answerMingGao) {
        isAnswerMingGao = answerMingGao;
    }

    public void setArticleCount(String articleCount) {
        this.articleCount = articleCount;
    }

    public void setAttitudeScore(double attitudeScore) {
        this.attitudeScore = attitudeScore;
    }

    public void setEndOrderTime(String endOrderTime) {
        this.endOrderTime = endOrderTime;
    }

    public void setHonorImagesUrl(String honorImagesUrl) {
        this.honorImagesUrl = honorImagesUrl;
    }

    public void setLastLockedKuaiDaTime(String lastLockedKuaiDaTime) {
        this.lastLockedKuaiDaTime = lastLockedKuaiDaTime;
    }

    public void setIsLockedTakeKuaiDa(boolean lockedTakeKuaiDa) {
        isLockedTakeKuaiDa = lockedTakeKuaiDa;
    }

    public void setPlanTime(String planTime) {
        this.planTime = planTime;
    }

    public void setQualityScore(double qualityScore) {
        this.qualityScore = qualityScore;
    }

    public void setIsRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public void setRecommendType(int recommendType) {
        this.recommendType = recommendType;
    }

    public void setSpeedScore(double speedScore) {
        this.speedScore = speedScore;
    }

    public void setStartOrderTime(String startOrderTime) {
        this.startOrderTime = startOrderTime;
    }

    public void setIsTakeMingGao(boolean takeMingGao) {
        isTakeMingGao = takeMingGao;
    }

    public void setWeiXinWorkUserId(String weiXinWorkUserId) {
        this.weiXinWorkUserId = weiXinWorkUserId;
    }

    public void setWorkSummary(String workSummary) {
        this.workSummary = workSummary;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getMemberId() {
        return memberId;
    }


    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public boolean isShow() {
        return isShow;
    }

    public boolean isTakeKuaiDa() {
        return isTakeKuaiDa;
    }

    public int getAdditionalValue() {
        return additionalValue;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getAcceptedCount() {
        return acceptedCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public int getScore() {
        return score;
    }

    public int getStatus() {
        return status;
    }

    public int getWorkYear() {
        return workYear;
    }

    public String getLabel() {
        return label;
    }

    public String getSmImageUrl() {
        return smImageUrl;
    }

    public String getWorkExperience() {
        return workExperience;
    }

    public void setAcceptedCount(int acceptedCount) {
        this.acceptedCount = acceptedCount;
    }

    public void setAdditionalValue(int additionalValue) {
        this.additionalValue = additionalValue;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setIsShow(boolean show) {
        isShow = show;
    }

    public void setSmImageUrl(String smImageUrl) {
        this.smImageUrl = smImageUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIsTakeKuaiDa(boolean takeKuaiDa) {
        isTakeKuaiDa = takeKuaiDa;
    }

    public void setWorkExperience(String workExperience) {
        this.workExperience = workExperience;
    }

    public void setWorkYear(int workYear) {
        this.workYear = workYear;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getSex() {
        return sex;
    }

    public String getLocation() {
        return location;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public String getWorkAptitude() {
        return workAptitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public void setWorkAptitude(String workAptitude) {
        this.workAptitude = workAptitude;
    }

    /**
     * 获取大师list
     *
     * @param pageIndex
     * @param pageSize
     * @param listener
     */
    public void getDaShiList(final int pageIndex, int pageSize, String shuShu, int productId, int orderBy, int sex, int status, final OnNewResponseListener listener) {
        // Every argument becomes a query value in this fixed order, and only shuShu is altered:
        // the text 全部 is sent as an empty value. For example, pageIndex 1, pageSize 10, shuShu 全部,
        // productId 3, orderBy 0, sex 0 and status 1 give
        // ...?pageIndex=1&pageSize=10&productId=3&shuShu=&orderBy=0&sex=0&status=1. A null shuShu
        // throws NullPointerException at equals before any request is sent.
        String url = "https://webapi.app.example/api/dashi/GetDaShiListToPage?pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&productId=" + productId + "&shuShu=" + (shuShu.equals("全部") ? "" : shuShu) + "&orderBy=" + orderBy + "&sex=" + sex + "&status=" + status;
        OkGoUtil.Get(url, new OnBaseResponseListener() {
            @Override
            public void OnSuccessCallback(Map<String, Object> response) throws JSONException {
                // The value under the list key is turned back into text and parsed as a JSON
                // array, giving one DaShiModel per element. If the key is absent, get returns null
                // and toString throws a NullPointerException here instead of calling the listener.
                List<DaShiModel> daShiList = JSON.parseArray(response.get("list").toString(), DaShiModel.class);
                listener.OnSuccessCallback(daShiList);
            }

            @Override
            public void OnFailedCallback(String message) {
                // The failure text passes through untouched, so the caller sees OkGoUtil's message
                // as it came.
                listener.OnFailedCallback(message);
            }

            // Only the Map overload forwards data; a response delivered to this overload is
            // dropped.
            @Override
            public void OnSuccessCallback(Object response) throws JSONException {

            }
        });
    }


    /**
     * Fetches one profile by id through GetByObject. Unlike the list methods, the Object overload
     * carries the data, and the whole response, not a list key, is parsed as a single DaShiModel.
     */
    public void getDaShiDetail(int id, final OnNewResponseListener listener) {
        String url = "https://webapi.app.example/api/dashi/GetDaShiDetailById?id=" + id;
        OkGoUtil.GetByObject(url, new OnBaseResponseListener() {
            @Override
            public void OnSuccessCallback(Object response) throws JSONException {
                DaShiModel model = JSON.parseObject(response.toString(), DaShiModel.class);
                listener.OnSuccessCallback(model);
            }

            @Override
            public void OnFailedCallback(String message) {
                listener.OnFailedCallback(message);
            }

            // Empty, so a Map-shaped delivery produces no callback at all.
            @Override
            public void OnSuccessCallback(Map<String, Object> response) throws JSONException {

            }
        });
    }

    /**
     * Same flow as getDaShiList against the kuaida path, with only paging and shuShu in the query.
     * shuShu goes in unchanged, so 全部 is sent literally, and a null becomes the text null through
     * string concatenation.
     */
    public void getKuaiDaTeacherList(int pageIndex, int pageSize, String shuShu, final OnNewResponseListener listener) {
        String url = "https://webapi.app.example/api/kuaida/GetDashiList?pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&shuShu=" + shuShu;
        OkGoUtil.Get(url, new OnBaseResponseListener() {
            @Override
            public void OnSuccessCallback(Map<String, Object> response) throws JSONException {
                // Same extraction as getDaShiList, including the NullPointerException when the
                // response has no list key.
                List<DaShiModel> daShiList = JSON.parseArray(response.get("list").toString(), DaShiModel.class);
                listener.OnSuccessCallback(daShiList);
            }

            @Override
            public void OnFailedCallback(String message) {
                listener.OnFailedCallback(message);
            }

            @Override
            public void OnSuccessCallback(Object response) throws JSONException {

            }
        });
    }

    /**
     * Identical to getKuaiDaTeacherList except for the minggao path. Both parse the list key the
     * same way, so changes to that parsing belong in both methods.
     */
    public void geMingGaoTeacherList(int pageIndex, int pageSize, String shuShu, final OnNewResponseListener listener) {
        String url = "https://webapi.app.example/api/minggao/GetDashiList?pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&shuShu=" + shuShu;
        OkGoUtil.Get(url, new OnBaseResponseListener() {
            @Override
            public void OnSuccessCallback(Map<String, Object> response) throws JSONException {
                List<DaShiModel> daShiList = JSON.parseArray(response.get("list").toString(), DaShiModel.class);
                listener.OnSuccessCallback(daShiList);
            }

            @Override
            public void OnFailedCallback(String message) {
                listener.OnFailedCallback(message);
            }

            @Override
            public void OnSuccessCallback(Object response) throws JSONException {

            }
        });
    }

}
