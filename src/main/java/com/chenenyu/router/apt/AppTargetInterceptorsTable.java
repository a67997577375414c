/*
 * Ties three target classes to the names of the interceptors attached to them. Each class here
 * gets the single name LoginInterceptor, which must equal the key registered in
 * AppInterceptorTable to refer to that interceptor class.
 */
package com.chenenyu.router.apt;

import com.chenenyu.router.template.TargetInterceptorsTable;
import com.quavitor.chao.module.comment.InputCommentActivity;
import com.quavitor.chao.module.main.fragment.MeThirdFragment;
import com.quavitor.chao.module.member.MedalAcquiredActivity;

import java.util.Map;

public class AppTargetInterceptorsTable implements TargetInterceptorsTable {
  @Override
  public void handle(Map<Class<?>, String[]> targetInterceptors) {
    targetInterceptors.put(InputCommentActivity.class, new String[] {
        "LoginInterceptor"
    });
    targetInterceptors.put(MeThirdFragment.class, new String[] {
        "LoginInterceptor"
    });
    targetInterceptors.put(MedalAcquiredActivity.class, new String[] {
        "LoginInterceptor"
    });
  }
}
