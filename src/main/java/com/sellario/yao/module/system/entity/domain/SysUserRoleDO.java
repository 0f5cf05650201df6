/*
 * One sys_user_role link row; allocateUser builds these with the all-args constructor in (userId,
 * roleId) order.
 */
package com.sellario.yao.module.system.entity.domain;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 用户和角色关联表
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@TableName("sys_user_role")
public class SysUserRoleDO {
    private Long userId;
    private Long roleId;
}
