/*
 * MyBatis-Plus page that also carries a filter object, which mapper SQL reads as query.x through
 * the Lombok getter.
 */
package com.sellario.yao.support.datasource.base.pojo;

import lombok.Getter;

/**
 * 分页，带查询条件，mapper 中以 query.x 取值
 */
@Getter
public class Page<T> extends com.baomidou.mybatisplus.extension.plugins.pagination.Page<T> {

    private final Object query;

    public Page(long pageNum, long pageSize, Object query) {
        super(pageNum, pageSize);
        this.query = query;
    }
}
