package com.sellario.yao.module.system.service;

/**
 * 用户第三方授权信息表 服务类
 */
public interface SysSocialUserService {
}
