/*
 * User paging parameters; the user mapper applies deptIds through find_in_set only when it is
 * non-empty.
 */
package com.sellario.yao.module.system.entity.query;

import lombok.Data;

/**
 * 用户分页查询，deptIds 为部门及其下级部门的 id，逗号分隔
 */
@Data
public class UserPageQuery {
    private Integer pageNum = 1;
    private Integer pageSize = 10;
    private Long deptId;
    private String deptIds;
}
