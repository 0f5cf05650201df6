/*
 * Role paging parameters, defaulting to page 1 with 10 rows.
 */
package com.sellario.yao.module.system.entity.query;

import lombok.Data;

/**
 * 角色分页查询
 */
@Data
public class RolePageQuery {
    private Integer pageNum = 1;
    private Integer pageSize = 10;
}
