/*
 * Maps one sys_dict row with Lombok accessors and dictId as key; the dict mapper's page query
 * filters it by partial dictName and exact dictType.
 */
package com.sellario.yao.module.system.entity.domain;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 字典表
 */
@Data
@TableName("sys_dict")
public class SysDictDO {

    @TableId
    private Long dictId;
    private String dictName;
    private String dictType;
    private String status;
    private Date createTime;
    private Date updateTime;
}
