/*
 * Maps one sys_post row, keyed by postId through @TableId, with getters and setters generated by
 * Lombok.
 */
package com.sellario.yao.module.system.entity.domain;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 岗位表
 */
@Data
@TableName("sys_post")
public class SysPostDO {

    @TableId
    private Long postId;
    private String postName;
    private Date createTime;
    private Date updateTime;
}
