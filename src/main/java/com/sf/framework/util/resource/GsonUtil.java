/*
 * Wraps Gson for JSON conversion behind one shared instance, created when getInstance first loads
 * the holder class. Every method builds a fresh Gson, so calls share no Gson state.
 */
package com.sf.framework.util.resource;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * json处理
 *
 */
public class GsonUtil {
	
	
	private GsonUtil(){}
	
	private static class SingletonContainer {
		private static GsonUtil instance = new GsonUtil();
	}
	
	
	public static GsonUtil getInstance() {
		return SingletonContainer.instance;
	}
	
	public String toJson(Object obj) {
		Gson gson = new Gson();
		return gson.toJson( obj );
	}
	
	public <T> T getObjectByJSON(String value,Class<T> clazz) {
		Gson gson = new Gson();
		return gson.fromJson(value, clazz);
	}
	
	public <T> T fromJson(String value,TypeToken<T> token) {
		Gson gson = new Gson();
		return gson.fromJson(value, token.getType());
	}

}
