package com.priravan.sbb;

import com.alibaba.fastjson.JSONArray;
import com.priravan.sbb.config.Constant;

import org.junit.rules.ExternalResource;

import standin.StandInServer;

/** The stand-in server for each test (@Rule) or a whole class (@ClassRule): named by sbb.server, and the token cleared after. */
public class ServerRule extends ExternalResource {
    private StandInServer server;

    @Override
    protected void before() {
        server = StandInServer.start();
        System.setProperty("sbb.server", server.url());
    }

    @Override
    protected void after() {
        server.shutdown();
        System.clearProperty("sbb.server");
        Constant.TOKEN = "";
    }

    public StandInServer get() {
        return server;
    }

    public JSONArray rows(String key) {
        return server.rows(key);
    }

    public String url() {
        return server.url();
    }
}
