/*
 * Maps one sys_user row with Lombok accessors, plus role and post id arrays that are not table
 * columns, and a static administrator check that needs only an id.
 */
package com.sellario.yao.module.system.entity.domain;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 用户表
 */
@Data
@TableName("sys_user")
public class SysUserDO {

    @TableId
    private Long userId;
    private Long deptId;
    private String username;
    private String nickName;
    private String password;
    private String phone;
    private String email;
    private String sex;
    private String avatar;
    private String status;
    private String remark;
    private Date lastLoginTime;
    private Date createTime;
    private Date updateTime;

    /**
     * Excluded from SQL by exist = false, so inserting or updating the user never writes these ids
     * to sys_user.
     */
    @TableField(exist = false)
    private Long[] roleIds;

    @TableField(exist = false)
    private Long[] postIds;

    /**
     * 用户 id 1 为管理员
     */
    public static boolean isAdmin(Long userId) {
        // Static, so an id can be checked without loading the user; the null test avoids an
        // unboxing NullPointerException.
        return userId != null && userId == 1L;
    }
}
