/*
 * Registers one interceptor class under the name LoginInterceptor in the map passed to handle;
 * other tables refer to interceptors by this exact string.
 */
package com.chenenyu.router.apt;

import com.chenenyu.router.RouteInterceptor;
import com.chenenyu.router.template.InterceptorTable;
import com.quavitor.chao.router.LoginInterceptor;

import java.util.Map;

public class AppInterceptorTable implements InterceptorTable {
  @Override
  public void handle(Map<String, Class<? extends RouteInterceptor>> interceptors) {
    interceptors.put("LoginInterceptor", LoginInterceptor.class);
  }
}
