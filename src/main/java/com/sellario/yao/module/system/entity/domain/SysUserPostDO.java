/*
 * One sys_user_post link row pairing a user id with a post id.
 */
package com.sellario.yao.module.system.entity.domain;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 用户和岗位关联表
 */
@Data
@TableName("sys_user_post")
public class SysUserPostDO {
    private Long userId;
    private Long postId;
}
