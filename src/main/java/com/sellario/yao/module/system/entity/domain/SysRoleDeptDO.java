/*
 * One sys_role_dept link row; changeDataScope builds these with the all-args constructor in
 * (roleId, deptId) order.
 */
package com.sellario.yao.module.system.entity.domain;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 角色和部门关联表
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@TableName("sys_role_dept")
public class SysRoleDeptDO {
    private Long roleId;
    private Long deptId;
}
