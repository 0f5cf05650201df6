/*
 * Lombok generates the accessors for one sys_dept row, and @TableId makes deptId its primary key
 * for the MyBatis-Plus CRUD methods.
 */
package com.sellario.yao.module.system.entity.domain;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 部门表
 */
@Data
@TableName("sys_dept")
public class SysDeptDO {

    @TableId
    private Long deptId;
    private Long parentId;
    private String deptName;
    private Integer sort;
    private String status;
    private Date createTime;
    private Date updateTime;
}
