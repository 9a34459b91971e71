/*
 * Builds one request to HttpClientManager from an action and a JSON parameter object, runs it
 * synchronously, and folds the outcome into a Result instead of throwing. The setters return this
 * so calls can be chained. All four post methods share the same error mapping: XLogicException
 * fills code, message and success=false, XHttpException marks the transport as failed with its
 * message, and IOException or JSONException set success=false with the exception message. The
 * methods differ only in what they read from the response.
 */
package com.valnolin.mela.work.data.dao;

import com.valnolin.mela.work.app.exception.XHttpException;
import com.valnolin.mela.work.app.exception.XLogicException;
import com.valnolin.mela.work.app.http.HttpClientManager;
import com.valnolin.mela.work.data.model.Result;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据访问类
 */
public class DataDao {

	// 请求地址
	private String action = "";
	// 提交数据
	private JSONObject params = new JSONObject();

	/**
	 * 设置请求地址
	 * 
	 * @param action
	 * @return
	 */
	public DataDao setAction(String action) {
		this.action = action;
		return this;
	}

	/**
	 * 添加参数
	 * 
	 * @param key
	 * @param value
	 */
	public DataDao addParams(String key, Object value) {
		try {
			// If put throws JSONException, the trace is printed and the chain continues without
			// that key.
			params.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public DataDao setParams(JSONObject params) {
		// Replaces the whole parameter object, so keys added earlier are dropped, and later
		// addParams calls write into the object passed here.
		this.params = params;
		return this;
	}

	/**
	 * 普通操作提交
	 * 
	 * @return
	 */
	public Result postCommit() {
		Result result = new Result();
		try {
			// 只提交数据，不获取数据
			HttpClientManager.post(action, params);
			result.setHttpSuccess(true);
			result.setSuccess(true);
			return result;
		} catch (XLogicException e) {
			result.setCode(e.getCode());
			result.setSuccess(false);
			result.setMsg(e.getMsg());
		} catch (XHttpException e) {
			result.setHttpSuccess(false);
			result.setHttpMsg(e.getMessage());
		} catch (IOException e) {
			result.setSuccess(false);
			result.setMsg(e.getMessage());
		} catch (JSONException e) {
			result.setSuccess(false);
			result.setMsg(e.getMessage());
		}
		// Reached only after a caught exception, because the success path returns from inside the
		// try.
		return result;
	}

	/**
	 * 单个数据提交
	 * 
	 * @return
	 */
	public Result post() {
		Result result = new Result();
		try {
			// 获取数据
			JSONObject jsonBean = HttpClientManager.post(action, params);
			result.setHttpSuccess(true);
			result.setSuccess(true);
			result.setBean(jsonBean);
			return result;
		} catch (XLogicException e) {
			result.setCode(e.getCode());
			result.setSuccess(false);
			result.setMsg(e.getMsg());
		} catch (XHttpException e) {
			result.setHttpSuccess(false);
			result.setHttpMsg(e.getMessage());
		} catch (IOException e) {
			result.setSuccess(false);
			result.setMsg(e.getMessage());
		} catch (JSONException e) {
			result.setSuccess(false);
			result.setMsg(e.getMessage());
		}
		return result;
	}

	/**
	 * 单个数据数组型提交
	 * 
	 * @return
	 */
	public Result postArray() {
		Result result = new Result();
		try {
			// 获取数据
			JSONArray jsonList = HttpClientManager.postArray(action, params);
			result.setHttpSuccess(true);
			result.setSuccess(true);
			result.setListDatas(jsonList);
			return result;
		} catch (XLogicException e) {
			result.setCode(e.getCode());
			result.setSuccess(false);
			result.setMsg(e.getMsg());
		} catch (XHttpException e) {
			result.setHttpSuccess(false);
			result.setHttpMsg(e.getMessage());
		} catch (IOException e) {
			result.setSuccess(false);
			result.setMsg(e.getMessage());
		} catch (JSONException e) {
			result.setSuccess(false);
			result.setMsg(e.getMessage());
		}
		return result;
	}

	/**
	 * 数据列表提交
	 * 
	 * @return
	 */
	public Result postPage() {
		Result result = new Result();
		try {
			// 获取数据
			JSONObject jsonBean = HttpClientManager.post(action, params);
			result.setHttpSuccess(true);
			result.setSuccess(true);
			// The response must carry an int "count" and an array "list"; if either is missing or
			// of another type, getInt or getJSONArray throws JSONException and the result comes
			// back with success=false and that message, e.g. a body holding only {"list":[]} fails
			// on "count".
			result.setDataCount(jsonBean.getInt("count"));
			result.setListDatas(jsonBean.getJSONArray("list"));
			return result;
		} catch (XLogicException e) {
			result.setCode(e.getCode());
			result.setSuccess(false);
			result.setMsg(e.getMsg());
		} catch (XHttpException e) {
			result.setHttpSuccess(false);
			result.setHttpMsg(e.getMessage());
		} catch (IOException e) {
			result.setSuccess(false);
			result.setMsg(e.getMessage());
		} catch (JSONException e) {
			result.setSuccess(false);
			result.setMsg(e.getMessage());
		}
		return result;
	}

}
