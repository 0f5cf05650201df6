package com.sellario.yao.module.system.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.sellario.yao.module.system.entity.domain.SysPostDO;

/**
 * 岗位表 Mapper
 */
public interface SysPostMapper extends BaseMapper<SysPostDO> {
}
