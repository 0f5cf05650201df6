/*
 * Filter values for department tree queries: name and status.
 */
package com.sellario.yao.module.system.entity.query;

import lombok.Data;

/**
 * 部门查询
 */
@Data
public class DeptQuery {
    private String deptName;
    private String status;
}
