/*
 * One group of links for the member page, with Item holding each link's image address, name and
 * target. getMemberLinkInfo calls OkGoUtil.GetByObject, which does not parse the body and hands
 * the raw text to the Object callback on the main thread. That text goes unchanged to the
 * listener, so the caller parses the groups and their items. A failure message is forwarded
 * unchanged.
 */
package com.priravan.sbb.models;

import com.priravan.sbb.interfaces.OnBaseResponseListener;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.utils.OkGoUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * One group of links on the member page. The server's config answers a JSON array of groups, each
 * {memberLinkItems: [{imageUrl, name, url}]}; getMemberLinkInfo hands on that array text, which
 * MemberFragment parses back into this class.
 */
public class MemberLinkModel {
    private List<Item> memberLinkItems;

    public List<Item> getMemberLinkItems() {
        return memberLinkItems;
    }

    public void setMemberLinkItems(List<Item> memberLinkItems) {
        this.memberLinkItems = memberLinkItems;
    }

    public void getMemberLinkInfo(OnNewResponseListener listener) {
        OkGoUtil.GetByObject("https://webapi.app.example/api/app/GetMemberLink", new OnBaseResponseListener() {
            // GetByObject delivers the body through the Object overload only, so this Map overload
            // stays empty.
            @Override
            public void OnSuccessCallback(Map<String, Object> data) throws JSONException {

            }

            @Override
            public void OnSuccessCallback(Object response) throws JSONException {
                // response is the body string, so toString returns the JSON array text as
                // received.
                listener.OnSuccessCallback(response.toString());
            }

            @Override
            public void OnFailedCallback(String msg) {
                listener.OnFailedCallback(msg);
            }
        });
    }

    /**
     * Field names match the JSON keys imageUrl, name and url, so a by-name parser can fill them
     * directly.
     */
    public static class Item {
        private String imageUrl;
        private String name;
        private String url;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
