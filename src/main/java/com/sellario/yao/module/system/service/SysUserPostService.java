package com.sellario.yao.module.system.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.sellario.yao.module.system.entity.domain.SysUserPostDO;

/**
 * 用户和岗位关联表 服务类
 */
public interface SysUserPostService extends IService<SysUserPostDO> {
}
