package com.sellario.yao.module.system.service.impl;

import com.sellario.yao.module.system.service.SysSocialUserService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 用户第三方授权信息表 业务实现接口，此处不接第三方登录
 * </p>
 *
 */
@Service
public class SysSocialUserServiceImpl implements SysSocialUserService {

}
