package com.quavitor.chao.base.api.model;

import java.io.Serializable;

/**
 * 基类，其他的model都继承这个类，可以将一些公共属性放到这个类里,也可以用于一些泛型的地方
 */
public class BaseBean implements Serializable {
}
