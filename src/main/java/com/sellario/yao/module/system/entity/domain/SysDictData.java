/*
 * Maps one sys_dict_data row with Lombok accessors and dictDataId as key; dictType is the column
 * the data mapper's page query filters on when it is non-empty.
 */
package com.sellario.yao.module.system.entity.domain;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 字典数据表
 */
@Data
@TableName("sys_dict_data")
public class SysDictData {

    @TableId
    private Long dictDataId;
    private String dictType;
    private String dictLabel;
    private String dictValue;
    private String status;
    private Date createTime;
    private Date updateTime;
}
