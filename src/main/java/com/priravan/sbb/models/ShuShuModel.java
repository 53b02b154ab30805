/*
 * Describes one priced option (id, name, integer price, description) and fetches two lists of
 * them, one from the MingGao endpoint and one from the KuaiDa endpoint. Both fetch methods call
 * GetByObject, parse the raw response text as a JSON array of ShuShuModel and pass that list to
 * the listener, and both forward failures unchanged.
 */
package com.priravan.sbb.models;

import com.alibaba.fastjson.JSON;
import com.priravan.sbb.interfaces.OnBaseResponseListener;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.utils.OkGoUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ShuShuModel  {

    private int id;
    private String name;
    private int price;
    private String des;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPrice() {
        return price;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getDes() {
        return des;
    }

    /**
     * The fields of this instance are never read here, so any ShuShuModel, even an empty one, can
     * send the request.
     */
    public void getMingGaoShuShu(OnNewResponseListener listener){
        OkGoUtil.GetByObject("https://webapi.app.example/api/MingGao/GetMingGaoShushuList", new OnBaseResponseListener() {

            @Override
            public void OnSuccessCallback(Map<String, Object> responseMap) throws JSONException {

            }

            @Override
            public void OnSuccessCallback(Object response) throws JSONException {
                // fastjson builds each element through the implicit no-arg constructor and the
                // setters, so both must stay in place for parsing to fill the fields.
                List<ShuShuModel> shuShuModels = JSON.parseArray(response.toString(),ShuShuModel.class);
                listener.OnSuccessCallback(shuShuModels);
            }

            @Override
            public void OnFailedCallback(String strMsg) {
                listener.OnFailedCallback(strMsg);
            }
        });
    }

    /**
     * Identical to getMingGaoShuShu except for the endpoint, and the result is parsed the same
     * way.
     */
    public void getKuaiDaShuShu(OnNewResponseListener listener){
        OkGoUtil.GetByObject("https://webapi.app.example/api/kuaida/GetKuaiDaShushuList", new OnBaseResponseListener() {

            @Override
            public void OnSuccessCallback(Map<String, Object> responseMap) throws JSONException {

            }

            @Override
            public void OnSuccessCallback(Object response) throws JSONException {
                List<ShuShuModel> shuShuModels = JSON.parseArray(response.toString(),ShuShuModel.class);
                listener.OnSuccessCallback(shuShuModels);
            }

            @Override
            public void OnFailedCallback(String strMsg) {
                listener.OnFailedCallback(strMsg);
            }
        });
    }
}
