/*
 * Fluent front end over one DataDao: url and params fill the DAO, and one of post, postArray,
 * postPage or commit fires the request. Each of these four stores the callback, calls onBegin on
 * the calling thread, then creates an XTaskHelper whose doThread runs the matching DAO method into
 * the shared result field and whose onSuccess routes that result. Routing is the same in all four:
 * transport failure goes to onFailed(true, code, httpMsg), a logic failure goes to onNeedLogin
 * when the Result asks for login and otherwise to onFailed(false, code, msg), success hands over
 * the data, and onComplete comes last in every branch.
 */
package com.valnolin.mela.work.data.dao;

import com.valnolin.mela.work.app.task.XTaskHelper;
import com.valnolin.mela.work.data.listener.IRequestDataCallback;
import com.valnolin.mela.work.data.listener.IRequestDataCommitCallback;
import com.valnolin.mela.work.data.listener.IRequestDataListCallback;
import com.valnolin.mela.work.data.model.Result;

import org.json.JSONObject;

/**
 * 自定义网络请求
 * post：单个数据请求
 * postArray：数组数据请求
 * postPage：列表数据请求
 * commit：普通请求
 */
public class DataRequest {

    // 参数
    private DataDao dao = new DataDao();
    // 回调类
    private IRequestDataCallback requestDataCallback;
    /**
     * postArray and postPage both use this one field, so the last of them called on an instance
     * owns it.
     */
    private IRequestDataListCallback requestDataListCallback;
    private IRequestDataCommitCallback requestDataCommitCallback;
    // 结果
    private Result result;

    /**
     * 访问
     *
     * @param url
     */
    public DataRequest url(String url) {
        dao.setAction(url);
        return this;
    }

    /**
     * 参数
     *
     * @param key
     * @param value
     */
    public DataRequest params(String key, Object value) {
        // Forwards to DataDao.addParams, so a key given twice keeps the later value.
        dao.addParams(key, value);
        return this;
    }

    /**
     * 参数
     *
     * @param jsonParams
     */
    public DataRequest params(JSONObject jsonParams) {
        // Replaces the DAO's parameter object, and keys added before this call are dropped.
        dao.setParams(jsonParams);
        return this;
    }

    /**
     * 单个数据请求
     *
     * @param requestDataCallback
     */
    public void post(IRequestDataCallback requestDataCallback) {

        // 回调
        this.requestDataCallback = requestDataCallback;

        // 开始
        this.requestDataCallback.onBegin();

        // Only construction happens here; the code relies on XTaskHelper running doThread before
        // onSuccess, since onSuccess reads the result field that doThread assigns.
        new XTaskHelper() {

            // 成功
            @Override
            public void onSuccess() {
                super.onSuccess();
                // The transport flag is checked first, so a logic error code is looked at only
                // when the HTTP layer reported success.
                if (result.getHttpSuccess()) {
                    if (result.getSuccess()) {
                        DataRequest.this.requestDataCallback.onSuccess(result.getBean());
                    } else {
                        if (result.getNeedLogin()) {
                            DataRequest.this.requestDataCallback.onNeedLogin(result.getCode(), result.getMsg());
                        } else {
                            DataRequest.this.requestDataCallback.onFailed(false, result.getCode(), result.getMsg());
                        }
                    }
                } else {
                    // The message comes from getHttpMsg rather than getMsg, because DataDao stores
                    // transport errors there.
                    DataRequest.this.requestDataCallback.onFailed(true, result.getCode(), result.getHttpMsg());
                }
                // Runs after whichever of onSuccess, onNeedLogin or onFailed fired, so it is the
                // one callback made in every branch of a finished task.
                DataRequest.this.requestDataCallback.onComplete();
            }

            // 线程启动
            @Override
            public void doThread() {
                super.doThread();
                // The result field is shared by all four request methods, so one DataRequest
                // instance serves one request at a time.
                result = dao.post();
            }

        };

    }

    /**
     * 数组数据请求
     *
     * @param requestDataListCallback
     */
    public void postArray(IRequestDataListCallback requestDataListCallback) {

        // 回调
        this.requestDataListCallback = requestDataListCallback;

        // 开始
        this.requestDataListCallback.onBegin();

        new XTaskHelper() {

            // 成功
            @Override
            public void onSuccess() {
                super.onSuccess();
                if (result.getHttpSuccess()) {
                    if (result.getSuccess()) {
                        // The count passed is the array length, e.g. 3 for a response of three
                        // elements, whereas postPage passes the server's "count".
                        DataRequest.this.requestDataListCallback.onSuccess(result.getListDatas().length(), result.getListDatas());
                    } else {
                        if (result.getNeedLogin()) {
                            DataRequest.this.requestDataListCallback.onNeedLogin(result.getCode(), result.getMsg());
                        } else {
                            DataRequest.this.requestDataListCallback.onFailed(false, result.getCode(), result.getMsg());
                        }
                    }
                } else {
                    DataRequest.this.requestDataListCallback.onFailed(true, result.getCode(), result.getHttpMsg());
                }
                DataRequest.this.requestDataListCallback.onComplete();
            }

            // 线程启动
            @Override
            public void doThread() {
                super.doThread();
                result = dao.postArray();
            }

        };

    }

    /**
     * 列表数据请求
     *
     * @param requestDataListCallback
     */
    public void postPage(IRequestDataListCallback requestDataListCallback) {

        // 回调
        this.requestDataListCallback = requestDataListCallback;

        // 开始
        this.requestDataListCallback.onBegin();

        new XTaskHelper() {

            // 成功
            @Override
            public void onSuccess() {
                super.onSuccess();
                if (result.getHttpSuccess()) {
                    if (result.getSuccess()) {
                        // Passes the total from the response's "count" field, which is independent
                        // of the array length, e.g. count 42 with a list of 10 rows gives
                        // onSuccess(42, list).
                        DataRequest.this.requestDataListCallback.onSuccess(result.getDataCount(), result.getListDatas());
                    } else {
                        if (result.getNeedLogin()) {
                            DataRequest.this.requestDataListCallback.onNeedLogin(result.getCode(), result.getMsg());
                        } else {
                            DataRequest.this.requestDataListCallback.onFailed(false, result.getCode(), result.getMsg());
                        }
                    }
                } else {
                    DataRequest.this.requestDataListCallback.onFailed(true, result.getCode(), result.getHttpMsg());
                }
                DataRequest.this.requestDataListCallback.onComplete();
            }

            // 线程启动
            @Override
            public void doThread() {
                super.doThread();
                result = dao.postPage();
            }

        };

    }

    /**
     * 普通请求
     *
     * @param requestDataCommitCallback
     */
    public void commit(IRequestDataCommitCallback requestDataCommitCallback) {

        // 回调
        this.requestDataCommitCallback = requestDataCommitCallback;

        // 开始
        this.requestDataCommitCallback.onBegin();

        new XTaskHelper() {

            // 成功
            @Override
            public void onSuccess() {
                super.onSuccess();
                if (result.getHttpSuccess()) {
                    if (result.getSuccess()) {
                        // No data is passed, because postCommit discards the response body.
                        DataRequest.this.requestDataCommitCallback.onSuccess();
                    } else {
                        if (result.getNeedLogin()) {
                            DataRequest.this.requestDataCommitCallback.onNeedLogin(result.getCode(), result.getMsg());
                        } else {
                            DataRequest.this.requestDataCommitCallback.onFailed(false, result.getCode(), result.getMsg());
                        }
                    }
                } else {
                    DataRequest.this.requestDataCommitCallback.onFailed(true, result.getCode(), result.getHttpMsg());
                }
                DataRequest.this.requestDataCommitCallback.onComplete();

            }

            // 线程启动
            @Override
            public void doThread() {
                super.doThread();
                result = dao.postCommit();
            }

        };
    }

}
