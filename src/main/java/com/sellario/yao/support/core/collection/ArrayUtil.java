package com.sellario.yao.support.core.collection;

/**
 * hutool 的 ArrayUtil
 */
public class ArrayUtil extends cn.hutool.core.util.ArrayUtil {
}
