/*
 * Carries the outcome of one request: transport status and message, the server's success flag,
 * message and code, and either a single JSON object or a list with its count. setCode also raises
 * the relogin flag when the code matches MCode.CODE_RELOGIN.
 */
package com.valnolin.mela.work.data.model;

import com.valnolin.mela.config.MCode;

import org.json.JSONArray;
import org.json.JSONObject;

public class Result {
    private Boolean isNeedLogin = false;
    private Boolean httpSuccess = true;
    private String httpMsg = "";

    public Boolean getNeedLogin() {
        return isNeedLogin;
    }

    public void setNeedLogin(Boolean needLogin) {
        isNeedLogin = needLogin;
    }

    public Boolean getHttpSuccess() {
        return httpSuccess;
    }

    public void setHttpSuccess(Boolean httpSuccess) {
        this.httpSuccess = httpSuccess;
    }

    public String getHttpMsg() {
        return httpMsg;
    }

    public void setHttpMsg(String httpMsg) {
        this.httpMsg = httpMsg;
    }


    /**
     * Both success flags default to true, so a result counts as successful until a setter says
     * otherwise.
     */
    private Boolean success = true;
    private String msg = "";
    private int code = 0;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    /**
     * Setting CODE_RELOGIN turns isNeedLogin on. A later code does not turn it off again; only
     * setNeedLogin can.
     */
    public void setCode(int code) {

        if (code == MCode.CODE_RELOGIN) {
            this.isNeedLogin = true;
        }
        this.code = code;
    }


    private int dataCount = 0;
    private JSONArray listDatas;

    public int getDataCount() {
        return dataCount;
    }

    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }

    public JSONArray getListDatas() {
        return listDatas;
    }

    public void setListDatas(JSONArray listDatas) {
        this.listDatas = listDatas;
    }


    private JSONObject bean;

    public JSONObject getBean() {
        return bean;
    }

    public void setBean(JSONObject bean) {
        this.bean = bean;
    }
}
