/*
 * Paging parameters plus the role whose allocated or unallocated users are listed.
 */
package com.sellario.yao.module.system.entity.query;

import lombok.Data;

/**
 * 角色下用户的分页查询
 */
@Data
public class UserRolePageQuery {
    private Integer pageNum = 1;
    private Integer pageSize = 10;
    private Long roleId;
}
