package com.sellario.yao.module.system.service.impl;

import com.sellario.yao.module.system.entity.domain.SysUserPostDO;
import com.sellario.yao.module.system.mapper.SysUserPostMapper;
import com.sellario.yao.module.system.service.SysUserPostService;
import com.sellario.yao.support.datasource.base.service.impl.BaseServiceImpl;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 用户和岗位关联表 业务实现接口
 * </p>
 *
 */
@Service
public class SysUserPostServiceImpl extends BaseServiceImpl<SysUserPostMapper, SysUserPostDO> implements SysUserPostService {

}
